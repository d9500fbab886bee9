/*
 * Builds an UploadResult from the "id" and "url" of an upload response, using an instance created
 * on first request under a class lock.
 */
package com.syvano.parser;

import com.syvano.UploadResult;

import org.json.JSONObject;

public class ThumbParser {

    private static ThumbParser instance = null;

    private ThumbParser() {
    }

    public static ThumbParser getInstance() {
        if (instance == null) {
            synchronized (ThumbParser.class) {
                // Checked again inside the lock so a thread that waited there does not create a
                // second instance.
                if (instance == null) instance = new ThumbParser();
            }
        }
        return instance;
    }

    public UploadResult parseThumb(JSONObject o) {
        // Null input yields empty id and url, never a null result.
        if (o == null) return new UploadResult("", "");
        return new UploadResult(o.optString("id"), o.optString("url"));
    }
}
