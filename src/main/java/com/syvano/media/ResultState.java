package com.syvano.media;

import android.text.TextUtils;

public class ResultState {
    /**
     * code to identify a specific condition
     */
    public int code;
    public String name = "";
    /**
     * optional message
     */
    public String message = "";
    public int index;
    public int total;
    public int count;

    public ResultState() {
    }

    public ResultState(int code) {
        this.code = code;
    }

    public ResultState(String name, String message) {
        this.name = name;
        this.message = message;
    }

    public boolean isError() {
        return code == -1;
    }

    public boolean hasMessage() {
        return !TextUtils.isEmpty(message);
    }

}
