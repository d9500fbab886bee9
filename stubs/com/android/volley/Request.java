// Stands in for Volley's com.android.volley.Request (not served): one HTTP request, its headers, params and retry policy.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class Request<T> implements Comparable<Request<?>> {

    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    /** Queue order: IMMEDIATE requests are taken before NORMAL ones. */
    public enum Priority { NORMAL, IMMEDIATE }

    private final int method;
    private String url;
    private final Response.ErrorListener errorListener;
    private final Map<String, String> headers = new HashMap<String, String>();
    private final Map<String, String> params = new HashMap<String, String>();
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1f);
    int sequence;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The request's own header map; addHeader fills it and the stack sends it. */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /** The request's own mutable parameter map. */
    public Map<String, String> getParams() throws AuthFailureError {
        // Volley's default gives null; this gives the request's own map, empty until filled.
        return params;
    }

    public abstract byte[] getBody();

    public abstract String getBodyContentType();

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /** No response is ever cached here (see DiskBasedCache), so there is nothing to switch. */
    public void setShouldCache(boolean shouldCache) {
    }

    protected abstract T parseNetworkResponse(NetworkResponse response) throws Exception;

    protected abstract void deliverResponse(T response);

    /** Runs on a queue worker: sends through the network, parses, and delivers on the main looper. */
    void perform(com.android.volley.toolbox.BasicNetwork network) {
        Runnable delivery;
        try {
            final T result = parseNetworkResponse(network.performRequest(this));
            delivery = new Runnable() {
                public void run() {
                    deliverResponse(result);
                }
            };
        } catch (Exception e) {
            final VolleyError error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(e);
            delivery = new Runnable() {
                public void run() {
                    if (errorListener != null) errorListener.onErrorResponse(error);
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    @Override
    public int compareTo(Request<?> other) {
        int byPriority = other.getPriority().ordinal() - getPriority().ordinal();
        return byPriority != 0 ? byPriority : sequence - other.sequence;
    }
}
