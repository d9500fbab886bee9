/*
 * Fetches the raw sticker JSON for one file by GET and passes it to the callback unparsed.
 */
package com.syvano.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syvano.BaseApi;
import com.syvano.callback.Callback;
import com.syvano.config.ApiConfig;

import org.json.JSONObject;

public class StickerApi extends BaseApi {
    public void getStickers(String fileId, final Callback<JSONObject> callback) {
        StringBuilder builder = new StringBuilder(ApiConfig.baseUrl);
        // The id is appended as given; a null fileId becomes the text "null" in the path.
        builder.append("v1/file/").append(fileId).append("/sticker/");

        sendRequest(Request.Method.GET, builder.toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(null, response);
                }
            }
        }, callback);
    }
}
