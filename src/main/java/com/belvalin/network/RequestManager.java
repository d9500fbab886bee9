/*
 * Holds one process-wide Volley RequestQueue behind an eagerly built singleton. initialize creates
 * the queue on its first call, optionally over a substitute HttpStack, and ignores later calls.
 * getRequestQueue returns null until initialize has run.
 */
package com.belvalin.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;

public final class RequestManager {

	private static final RequestManager INSTANCE = new RequestManager();
	private static HttpStack mockStack = null;
	private RequestQueue requestQueue;

	private RequestManager() {
		// Runs once when INSTANCE is created, turning off Volley's debug logging for the process.
		VolleyLog.DEBUG = false;
	}

	public static RequestManager getInstance(){
		return INSTANCE;
	}

	public static RequestQueue createRequestQueue(Context c, boolean useMockStackIfAvailable){
		RequestQueue result;
		// Without a stored stack the flag has no effect and Volley's default stack is used.
		if(mockStack != null && useMockStackIfAvailable){
			Log.e("", "### use mock stack : "+mockStack.getClass().getName());
			result = Volley.newRequestQueue(c, mockStack);
		}else{
			result = Volley.newRequestQueue(c);
		}
		return result;
	}

	public void initialize(Context c, boolean useMockStackIfAvailable){
		if(requestQueue == null){
			requestQueue = createRequestQueue(c, useMockStackIfAvailable);
		}
	}

	public RequestQueue getRequestQueue(){
		return requestQueue;
	}

}
