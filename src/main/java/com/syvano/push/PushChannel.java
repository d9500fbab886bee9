/*
 * Lists the two push providers, each with a label and its own token and upload-time accessors
 * backed by the PushConfig singleton. Saving a token also stamps the current time, which
 * getUploadTime later returns. Callers such as PushTokenManager can therefore treat both channels
 * alike through the abstract methods.
 */
package com.syvano.push;

public enum PushChannel {
    GCM("gcm") {
        @Override
        public void saveToken(String token) {
            PushConfig.getInstance().setGcmToken(token);
            PushConfig.getInstance().saveGcmTokenUploadTime();
        }

        @Override
        public String getToken() {
            return PushConfig.getInstance().getGcmToken();
        }

        @Override
        public long getUploadTime() {
            return PushConfig.getInstance().getGcmTokenUploadTime();
        }
    },
    XIAOMI("xiaomi") {
        @Override
        public void saveToken(String token) {
            PushConfig.getInstance().setXiaomiToken(token);
            PushConfig.getInstance().saveMiTokenUploadTime();
        }

        @Override
        public String getToken() {
            return PushConfig.getInstance().getXiaomiToken();
        }

        @Override
        public long getUploadTime() {
            return PushConfig.getInstance().getMiTokenUploadTime();
        }
    };

    /**
     * Provider name passed to the token-binding API and written into log lines.
     */
    private String label;

    PushChannel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public abstract void saveToken(String token);

    public abstract String getToken();

    public abstract long getUploadTime();
}
