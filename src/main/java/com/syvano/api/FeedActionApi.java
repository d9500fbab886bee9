/*
 * Sends single actions on a feed (like, share, favorite and report) and reports the result through
 * a BooleanCallback. Each public method builds a URL from the feed's feedId and refreshId, then
 * calls sendAction. sendAction sends the request and passes the parsed status with a null error.
 * Like and favorite work as toggles: the HTTP method follows the item's current liked or favorited
 * flag, so that flag must still hold the state from before the action when the method is called.
 */
package com.syvano.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syvano.BaseApi;
import com.syvano.Feed;
import com.syvano.callback.BooleanCallback;
import com.syvano.config.ApiConfig;
import com.syvano.parser.StatusParser;

import org.json.JSONObject;

public class FeedActionApi extends BaseApi {

    /**
     * params may be null, and like, share and favorite all pass null; only report sends a body.
     */
    private void sendAction(String url, int method, JSONObject params,
                            final BooleanCallback callback) {
        sendRequest(method, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(null, StatusParser.getInstance().parseStatus(response));
                }
            }
        }, callback);
    }

    public void like(Feed item, BooleanCallback callback) {
        StringBuilder builder = new StringBuilder(ApiConfig.baseUrl);
        // refresh_id travels in the query string of every action URL, next to the feed id in the
        // path.
        builder.append("v1/feeds/").append(item.feedId).append("/like/?refresh_id=").append(item.refreshId);
        // The HTTP method comes from item.liked: DELETE when it is true, POST otherwise.
        sendAction(builder.toString(), item.liked ? Request.Method.DELETE : Request.Method.POST, null, callback);
    }

    /**
     * @param platform the platform the feed is shared to
     */
    public void share(Feed item, String platform, BooleanCallback callback) {
        StringBuilder builder = new StringBuilder(ApiConfig.baseUrl);
        // share puts two query parameters on the URL: platform first, then refresh_id.
        builder.append("v1/feeds/").append(item.feedId).append("/share/?platform=").append(platform).append("&refresh_id=").append(item.refreshId);
        sendAction(builder.toString(), Request.Method.POST, null, callback);
    }

    public void favorite(Feed item, BooleanCallback callback) {
        StringBuilder builder = new StringBuilder(ApiConfig.baseUrl);
        // Unlike the other actions, favorite uses the user path
        // "v1/users/mine/favorites/{feedId}/" and not the feed path.
        builder.append("v1/users/mine/favorites/").append(item.feedId).append("/?refresh_id=").append(item.refreshId);
        // The HTTP method comes from item.favorited: DELETE when it is true, POST otherwise.
        sendAction(builder.toString(), item.favorited ? Request.Method.DELETE : Request.Method.POST, null, callback);
    }

    public void report(Feed item, String reason, BooleanCallback callback) {
        StringBuilder builder = new StringBuilder(ApiConfig.baseUrl);
        // The reason goes in the JSON body, while refresh_id stays in the query string.
        builder.append("v1/feeds/").append(item.feedId).append("/report/?refresh_id=").append(item.refreshId);
        JSONObject params = new JSONObject();
        putSafely(params, "reason", reason);
        sendAction(builder.toString(), Request.Method.POST, params, callback);
    }

}
