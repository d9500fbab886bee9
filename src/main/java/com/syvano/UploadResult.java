/*
 * Holds the id and URL returned for an upload.
 */
package com.syvano;

import android.text.TextUtils;

public class UploadResult {
    public String uploadId = "";
    public String url = "";

    public UploadResult(String id, String url) {
        this.uploadId = id;
        this.url = url;
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so both give false.
     */
    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }

    @Override
    public String toString() {
        return "UploadResult{" +
                "id='" + uploadId + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
