/*
 * Uploads one file as a multipart form to v1/file/upload/ and turns the reply into an UploadResult
 * with ThumbParser. The request is built first; then the "type" field and the file are added to
 * its MultipartBuilder. It is submitted only if the file part was added. Request errors go to an
 * ApiErrorListener wrapping the callback. Other failures reach the callback as an ItemData with
 * code -1 and a null result.
 */
package com.syvano.api;

import android.util.Log;

import com.android.volley.Response;
import com.syvano.BaseApi;
import com.syvano.ItemData;
import com.syvano.UploadResult;
import com.syvano.callback.Callback;
import com.syvano.config.ApiConfig;
import com.syvano.multipart.MultipartBuilder;
import com.syvano.multipart.MultipartJsonRequest;
import com.syvano.parser.StatusParser;
import com.syvano.parser.ThumbParser;

import java.io.File;

import org.json.JSONObject;

public class FileUploadApi extends BaseApi {
    /**
     * Uploads a file as a multipart request; nothing is sent if the file is missing.
     */
    public void uploadFile(String name, File file, final Callback<UploadResult> callback) {
        StringBuilder builder = new StringBuilder(ApiConfig.baseUrl);
        builder.append("v1/file/upload/");
        MultipartJsonRequest request = new MultipartJsonRequest(builder.toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("","### response : " + response);
                if (callback != null) {
                    Boolean status = StatusParser.getInstance().parseStatus(response);
                    if(status){
                        // When the status is true, the UploadResult is parsed from the reply's
                        // "urls" object.
                        JSONObject urls = response.optJSONObject("urls");
                        callback.onResult(null, ThumbParser.getInstance().parseThumb(urls));
                    } else {
                        // A reply without a true status is reported as code -1 with the message
                        // "failed".
                        callback.onResult(ItemData.create(-1,"failed"), null);
                    }
                }
            }
        },new ApiErrorListener<UploadResult>(callback));
        MultipartBuilder multipartBuilder = request.getMultipartBuilder();
        // If the file is null, missing or unreadable, nothing is submitted and the callback gets a
        // failure.
        if (file != null && file.exists()) {
            // The name argument is sent as the form field "type", added before the file part.
            multipartBuilder.addFormField("type", name);
            // submit runs only when addFile reports that the part was added; a false result is
            // reported as "no file" with code -1.
            if (multipartBuilder.addFile("file", file)) {
                submit(request);
            } else if (callback != null) {
                callback.onResult(ItemData.create(-1, "no file"), null);
            }
        } else if (callback != null) {
            callback.onResult(ItemData.create(-1, "no file"), null);
        }
    }
}
