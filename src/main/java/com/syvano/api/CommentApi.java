/*
 * Sends comment requests for a feed, all under v1/feeds/{feedId}/comments/. Listing parses the
 * reply's "comments" array. Adding and replying post to that same URL through postComment, which
 * returns the new comment only when the reply's status is true. Reporting returns just the status.
 * Every result goes to the callback with a null error, and nothing is delivered when the callback
 * is null.
 */
package com.syvano.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syvano.BaseApi;
import com.syvano.FeedItem;
import com.syvano.callback.BooleanCallback;
import com.syvano.callback.Callback;
import com.syvano.callback.ItemListCallback;
import com.syvano.config.ApiConfig;
import com.syvano.parser.StatusParser;
import com.syvano.parser.feed.CommentParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentApi extends BaseApi {

    /**
     * If the status is false or missing, the callback gets no comment.
     */
    private void postComment(String url, int method, JSONObject data, final Callback<FeedItem> callback) {
        sendRequest(method, url, data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    Boolean status = StatusParser.getInstance().parseStatus(response);
                    // parseStatus yields a Boolean that may be null; testing for null first keeps
                    // the unboxing from throwing, and a null status is treated like false.
                    if (status != null && status) {
                        // optJSONObject gives null when "comment" is missing or is not an object,
                        // and that value is passed on to parseComment as it is.
                        JSONObject comment = response.optJSONObject("comment");
                        callback.onResult(null, CommentParser.getInstance().parseComment(comment));
                    } else {
                        callback.onResult(null, null);
                    }
                }
            }
        }, callback);
    }

    /**
     * fetch a feed's comments
     */
    public void fetchComments(String feedId, String readTag,
                              final ItemListCallback callback) {
        StringBuilder builder = new StringBuilder(ApiConfig.baseUrl);
        builder.append("v1/feeds/").append(feedId).append("/comments/");
        // read_tag is added only for a non-empty readTag, so null and "" both fetch without a
        // query; readTag "42" gives ".../comments/?read_tag=42".
        if (!TextUtils.isEmpty(readTag))
            builder.append("?read_tag=").append(readTag);
        sendRequest(Request.Method.GET, builder.toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    // optJSONArray returns null when "comments" is absent, and parseComments
                    // receives that null unchanged.
                    JSONArray array = response.optJSONArray("comments");
                    callback.onResult(null, CommentParser.parseComments(array));
                }
            }
        }, callback);
    }

    public void addComment(String feedId, String content,
                           final Callback<FeedItem> callback) {
        StringBuilder builder = new StringBuilder(ApiConfig.baseUrl);
        builder.append("v1/feeds/").append(feedId).append("/comments/");
        JSONObject params = new JSONObject();
        putSafely(params, "content", content);
        // Going through postComment means the callback gets the parsed new comment, or null when
        // the status is not true.
        postComment(builder.toString(), Request.Method.POST, params, callback);
    }

    public void reportComment(String feedId, String commentId, String reason,
                              final BooleanCallback callback) {
        StringBuilder builder = new StringBuilder(ApiConfig.baseUrl);
        // A report targets one comment under its feed: the reason goes in the JSON body and the
        // callback receives only the parsed status.
        builder.append("v1/feeds/").append(feedId).append("/comments/").append(commentId).append("/report/");
        JSONObject params = new JSONObject();
        putSafely(params, "reason", reason);
        sendRequest(Request.Method.POST, builder.toString(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(null, StatusParser.getInstance().parseStatus(response));
                }
            }
        }, callback);
    }

    public void replyComment(String feedId, String commentId, String content,
                             final Callback<FeedItem> callback) {
        JSONObject params = new JSONObject();
        putSafely(params, "content", content);
        // A reply differs from addComment only by this reply_to field carrying the target
        // comment's id; both requests go to the same URL with the same method.
        putSafely(params, "reply_to", commentId);
        StringBuilder builder = new StringBuilder(ApiConfig.baseUrl);
        builder.append("v1/feeds/").append(feedId).append("/comments/");
        postComment(builder.toString(), Request.Method.POST, params, callback);
    }

}
