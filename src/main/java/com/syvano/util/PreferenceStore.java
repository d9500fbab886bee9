/*
 * Base class for a named SharedPreferences file, opened in private mode on each access. Its string
 * and boolean get and put methods ignore null or empty keys: puts do nothing and gets return the
 * given default. Writes use apply, so they reach memory at once and disk asynchronously.
 */
package com.syvano.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class PreferenceStore {

    protected String prefsName;

    private Context context;

    public PreferenceStore(Context ctx, String prefsName) {
        this.prefsName = prefsName;
        if (TextUtils.isEmpty(this.prefsName)) {
            // An empty name falls back to the concrete subclass's simple name, so each unnamed
            // subclass gets its own file.
            this.prefsName = this.getClass().getSimpleName();
        }
        this.context = ctx;
    }

    public void putString(String k, String v) {
        if (!TextUtils.isEmpty(k)) {
            getPreferences().edit().putString(k, v).apply();
        }
    }

    public void putBoolean(String k, boolean v) {
        if (!TextUtils.isEmpty(k)) {
            getPreferences().edit().putBoolean(k, v).apply();
        }
    }

    public String getString(String k, String defaultV) {
        if (!TextUtils.isEmpty(k)) {
            return getPreferences().getString(k, defaultV);
        }
        return defaultV;
    }

    public boolean getBoolean(String k, boolean defaultV) {
        if (!TextUtils.isEmpty(k)) {
            return getPreferences().getBoolean(k, defaultV);
        }
        return defaultV;
    }

    protected SharedPreferences getPreferences() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
