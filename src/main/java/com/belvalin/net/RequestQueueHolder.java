package com.belvalin.net;

import com.android.volley.RequestQueue;
import com.belvalin.network.RequestManager;

/**
 * Gives out the process-wide queue that com.belvalin.network.RequestManager holds, so both names
 * reach the same queue.
 */
public final class RequestQueueHolder {

	private static final RequestQueueHolder INSTANCE = new RequestQueueHolder();

	public static RequestQueueHolder getInstance(){
		return INSTANCE;
	}

	public RequestQueue getRequestQueue(){
		// Looked up on every call rather than cached, so it always follows the queue
		// RequestManager holds.
		return RequestManager.getInstance().getRequestQueue();
	}
}
