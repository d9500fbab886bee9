// Stands in for Volley's com.android.volley.Response (not served): the success and error listener types.
package com.android.volley;

public final class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
