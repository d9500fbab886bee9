// Stands in for Volley's com.android.volley.toolbox.HttpStack (not served): the thing that performs one HTTP exchange.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.io.IOException;

public interface HttpStack {
    /** Sends the request once, with the retry policy's current timeout; any status code is returned, not thrown. */
    NetworkResponse performRequest(Request<?> request) throws IOException;
}
