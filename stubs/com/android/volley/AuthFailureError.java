// Stands in for Volley's com.android.volley.AuthFailureError (not served): the server refused the credentials (401/403).
package com.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
