/*
 * Reports whether a response's "status" string equals "OK", ignoring case, through one eagerly
 * created instance.
 */
package com.syvano.parser;

import android.text.TextUtils;

import org.json.JSONObject;

public class StatusParser {
    private static final StatusParser instance = new StatusParser();

    private StatusParser() {
    }

    public static StatusParser getInstance() {
        return instance;
    }

    public Boolean parseStatus(JSONObject jsonObject) {
        String status = jsonObject.optString("status");
        // A missing key gives an empty string and so false; "ok" and "OK" both give true.
        if (TextUtils.isEmpty(status)) {
            return false;
        } else {
            return "OK".equalsIgnoreCase(status);
        }
    }

}
