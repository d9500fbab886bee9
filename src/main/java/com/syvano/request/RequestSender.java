/*
 * Contract for preparing and queuing a Volley request and supplying its default auth token.
 */
package com.syvano.request;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public interface RequestSender {

    void send(Request<?> Request, RequestQueue queue, boolean skipAuth, String authToken);

    String getAuthToken();
}
