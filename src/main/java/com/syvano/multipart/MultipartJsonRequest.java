/*
 * Volley POST request that sends a multipart body and parses a JSON object reply. Callers fill in
 * the parts through getMultipartBuilder before queueing. Volley then reads both the body and its
 * boundary-bearing content type from that same builder, and the request is queued at IMMEDIATE
 * priority.
 */
package com.syvano.multipart;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class MultipartJsonRequest extends JsonObjectRequest {

    private MultipartBuilder multipartBuilder = new MultipartBuilder();

    public MultipartJsonRequest(String url, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
    }

    public MultipartBuilder getMultipartBuilder() {
        return multipartBuilder;
    }

    @Override
    public void addHeader(String name, String value) {
        try {
            // Any exception from writing into the map returned by getHeaders is printed and
            // dropped, so this call never throws.
            getHeaders().put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Rebuilt from the builder's buffer on every call; on any Throwable, only the bytes
            // written up to that point are returned.
            multipartBuilder.writeTo(bos);
        } catch (Throwable e) {
            Log.e("", "IOException writing to ByteArrayOutputStream");
            System.gc();
        }
        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        return multipartBuilder.getContentType();
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }
}
