/*
 * Wraps three category endpoints under ApiConfig.baseUrl. Each method builds its URL in a
 * StringBuilder and hands sendRequest a listener that parses the JSON reply. It also passes the
 * same callback again as sendRequest's last argument. Results reach the callback with a null first
 * argument, and the listener delivers nothing when the callback is null.
 */
package com.syvano.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syvano.BaseApi;
import com.syvano.callback.BooleanCallback;
import com.syvano.callback.FeedCategoryCallback;
import com.syvano.config.ApiConfig;
import com.syvano.parser.StatusParser;
import com.syvano.parser.feed.CategoryParser;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CategoryApi extends BaseApi {

    /**
     * Asks for the tags in one category that match a text. The tag is URL-encoded into the query
     * string, so a tag "a b" is sent as "?tag=a+b" and an ampersand in it cannot start a new
     * parameter. The reply is parsed with CategoryParser.parseCategories, the same way
     * fetchCategory parses its reply.
     */
    public void searchTags(String categoryId, String tag,
                           final FeedCategoryCallback callback) {
        StringBuilder builder = new StringBuilder(ApiConfig.baseUrl);
        builder.append("v1/category/").append(categoryId).append("/tags/?tag=").append(URLEncoder.encode(tag));
        sendRequest(Request.Method.GET, builder.toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(null, CategoryParser.parseCategories(response));
                }
            }
        }, callback);
    }

    /**
     * Posts a title as a tag on one item in a category. The callback gets the parsed status as its
     * Boolean result.
     */
    public void addTag(String categoryId,  String itemId, String title,
                       final BooleanCallback callback) {
        StringBuilder builder = new StringBuilder(ApiConfig.baseUrl);
        builder.append("v1/category/").append(categoryId).append("/").append(itemId).append("/tag/");
        JSONObject params = new JSONObject();
        putSafely(params, "title", title);
        sendRequest(Request.Method.POST, builder.toString(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(null, StatusParser.getInstance().parseStatus(response));
                }
            }
        }, callback);
    }

    public void fetchCategory(String key, boolean changeLang,
                              final FeedCategoryCallback callback) {
        StringBuilder builder = new StringBuilder(ApiConfig.baseUrl);
        // changeLang becomes 1 or 0 in the query; key "x" with true gives
        // ".../v1/category/x/?change_lang=1".
        builder.append("v1/category/").append(key).append("/?change_lang=").append(changeLang ? 1 : 0);
        sendRequest(Request.Method.GET, builder.toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(null, CategoryParser.parseCategories(response));
                }
            }
        }, callback);
    }

}
