/*
 * Builds Volley JSON requests for API subclasses and hands them to a shared RequestSender along
 * with the current user token. Each sendRequest wraps the caller's Callback in an
 * ApiErrorListener, creates a JsonObjectRequest, links the listener back to that request, and
 * passes it through submit to dispatch. Success goes straight to the given Response.Listener.
 * Failures are turned into an ItemData and delivered through Callback.onResult with a null result.
 */
package com.syvano;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belvalin.net.RequestQueueHolder;
import com.syvano.callback.Callback;
import com.syvano.env.AnalyticsAppContext;
import com.syvano.request.RequestManager;
import com.syvano.request.RequestSender;
import com.syvano.storage.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi {
    protected static final String TAG = BaseApi.class.getSimpleName();

    /**
     * Set once in the static block at class load and shared by every BaseApi and ApiErrorListener.
     * The listener constructors read its token, so it must be assigned before any request is
     * built.
     */
    protected static RequestSender requestDispatcher;

    static {
        requestDispatcher = RequestManager.getInstance();
    }

    protected <T> void sendRequest(int method, String url,
                                      Response.Listener<JSONObject> listener,
                                      Callback<T> callback) {
        // Passes an empty, non-null map, so the params branch of the overload below runs with
        // nothing to copy.
        sendRequest(method, url, new HashMap<String, String>(), listener, callback);
    }

    protected <T> void sendRequest(final int method, final String url, final Map<String, String> paramsMap,
                                      final Response.Listener<JSONObject> listener,
                                      final Callback<T> callback) {
        // The listener is built before the request because the request constructor takes it;
        // setRequest then links it back to the request.
        final ApiErrorListener errListener = new ApiErrorListener(callback, url);
        JsonObjectRequest request = new JsonObjectRequest(method, url, listener, errListener);
        errListener.setRequest(request);
        if (paramsMap != null) {
            try {
                // Any exception while copying the params is caught and printed, and the request is
                // still sent.
                request.getParams().putAll(paramsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Turns off Volley's response cache for this request, so the response is not stored or
        // reused.
        request.setShouldCache(false);
        submit(request);
    }

    protected <T> void sendRequest(final int method, final String url,
	    final JSONObject jsonObject,
	    final Response.Listener<JSONObject> listener,
	    final Callback<T> callback) {
	    final ApiErrorListener errListener = new ApiErrorListener(callback, url);
	    // The JSON object becomes the request body; this overload leaves the cache setting at the
	    // request's default.
	    JsonObjectRequest request = new JsonObjectRequest(method, url, jsonObject, listener, errListener);
	    errListener.setRequest(request);
	    submit(request);
    }

    public void submit(Request<?> request) {
        // Requests sent through this path carry the auth header; use submit(request, true) to
        // send one without it.
        dispatch(request, RequestQueueHolder.getInstance().getRequestQueue(), false, UserProfile.getInstance().getToken());
    }

    protected void dispatch(Request<?> request, RequestQueue requestQueue, boolean skipAuth, String authToken) {
        // skipAuth and authToken are forwarded unchanged; what they do to the request is decided
        // by the RequestSender.
        requestDispatcher.send(request, requestQueue, skipAuth, authToken);
    }

    protected void submit(Request<?> request, boolean skipAuth) {
        dispatch(request, RequestQueueHolder.getInstance().getRequestQueue(), skipAuth, UserProfile.getInstance().getToken());
    }

    public static class ApiErrorListener<T> implements Response.ErrorListener {

        private Callback<T> callback;

        private Request request;

        private String url = "";

        private static List<Request> pendingRequests = new ArrayList<Request>();
        /**
         * Holds requestDispatcher's token as it was when this listener was created.
         */
        private String sessionId;

        public ApiErrorListener(Callback<T> callback) {
            this.callback = callback;
            sessionId = requestDispatcher.getAuthToken();
        }

        public ApiErrorListener(Callback<T> callback, String url) {
            this.callback = callback;
            this.url = url;
            sessionId = requestDispatcher.getAuthToken();
        }

        /**
         * Returns null when the error or its network response is absent, and the callback then
         * receives null for both arguments.
         */
        private ItemData parseError(VolleyError volleyError) {
            ItemData err = null;
            if (volleyError == null || volleyError.networkResponse == null) {
                handleMissingResponse(volleyError);
            } else {
                err = parseErrorBody(volleyError);
            }

            return err;
        }

        private void handleMissingResponse(VolleyError volleyError) {
        }

        private int getStatusCode(VolleyError volleyError) {
            if (volleyError != null && volleyError.networkResponse != null) {
                return volleyError.networkResponse.statusCode;
            }
            // -1 marks an error that carries no HTTP response.
            return -1;
        }

        private ItemData parseErrorBody(VolleyError volleyError) {
            ItemData err = null;
            try {
                // Decodes the body bytes with the platform default charset.
                String error = new String(volleyError.networkResponse.data);
                JSONObject jsonObject = new JSONObject(error);
                // optInt and optString give 0 and an empty string when err_code or err_msg is
                // missing, so a JSON body without them yields ItemData.create(0, "").
                err = ItemData.create(jsonObject.optInt("err_code"), jsonObject.optString("err_msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When parsing failed and err is still null, the status code and message are used: for
            // example, a non-JSON body with status 502 becomes ItemData.create(502,
            // volleyError.getMessage()).
            return err != null ? err : ItemData.create(getStatusCode(volleyError), volleyError.getMessage());
        }

        public void setRequest(Request request) {
            this.request = request;
            // Only fills url when none was given, so a url passed to the constructor takes
            // precedence over the request's own.
            if (TextUtils.isEmpty(this.url) && this.request != null) {
                this.url = this.request.getUrl();
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (callback != null) {
                callback.onResult(parseError(volleyError), null);
            }
        }

    }

    /**
     * Swallows the JSONException that put throws for a null key or a non-finite number, so callers
     * can build bodies without try blocks. The trace is printed only when
     * AnalyticsAppContext.debug is set.
     */
    protected void putSafely(JSONObject jsonObject, String key, Object obj) {
        try {
            jsonObject.put(key, obj);
        } catch (JSONException e) {
            if (AnalyticsAppContext.debug) {
                e.printStackTrace();
            }
        }
    }

}
