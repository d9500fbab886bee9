// Stands in for Volley's com.android.volley.toolbox.BasicNetwork (not served): sends a request through its HttpStack under the retry policy.
package com.android.volley.toolbox;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class BasicNetwork {
    private final HttpStack stack;

    public BasicNetwork(HttpStack stack) {
        this.stack = stack;
    }

    /** Returns a 2xx reply; timeouts are retried while the policy allows, other failures throw at once. */
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        while (true) {
            NetworkResponse response;
            try {
                response = stack.performRequest(request);
            } catch (SocketTimeoutException e) {
                request.getRetryPolicy().retry(new VolleyError(e));
                continue;
            } catch (IOException e) {
                throw new VolleyError(e);
            }
            if (VolleyLog.DEBUG) {
                Log.d("Volley", response.statusCode + " " + request.getUrl());
            }
            if (response.statusCode == 401 || response.statusCode == 403) {
                // Thrown at once here; Volley retries 401 and 403 under the retry policy.
                throw new AuthFailureError(response);
            }
            if (response.statusCode < 200 || response.statusCode > 299) {
                throw new VolleyError(response);
            }
            return response;
        }
    }
}
