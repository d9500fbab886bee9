/*
 * Stores each channel's push token and its last upload time in the preference store named
 * "push-config", through one eagerly created instance. Getters return "" for a missing token and 0
 * for a missing time, and PushTokenManager reads 0 as "never uploaded". Writes use apply(), so
 * they return before the data reaches disk.
 */
package com.syvano.push;

import com.syvano.util.PreferenceStore;

public class PushConfig extends PreferenceStore {

    /**
     * Built when the class loads, so PushEnvironment.init must run before PushConfig is first
     * used, or the store receives a null context.
     */
    private static PushConfig instance = new PushConfig();

    public PushConfig() {
        super(PushEnvironment.getAppContext(), "push-config");
    }

    public static PushConfig getInstance() {
        return instance;
    }

    public void setGcmToken(String token) {
        getPreferences().edit().putString("gcm_token", token).apply();
    }

    public String getGcmToken() {
        return getPreferences().getString("gcm_token", "");
    }

    public void setXiaomiToken(String token) {
        getPreferences().edit().putString("xiaomi_token", token).apply();
    }

    public String getXiaomiToken() {
        return getPreferences().getString("xiaomi_token", "");
    }


    /**
     * Records the current wall-clock time in milliseconds; PushChannel calls it right after saving
     * the GCM token.
     */
    public void saveGcmTokenUploadTime() {
        getPreferences().edit().putLong("gcm_token_upload_time", System.currentTimeMillis()).apply();
    }

    public long getGcmTokenUploadTime() {
        return getPreferences().getLong("gcm_token_upload_time", 0);
    }

    public void saveMiTokenUploadTime() {
        getPreferences().edit().putLong("mi_token_upload_time", System.currentTimeMillis()).apply();
    }

    public long getMiTokenUploadTime() {
        return getPreferences().getLong("mi_token_upload_time", 0);
    }
}
