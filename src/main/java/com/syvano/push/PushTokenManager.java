/*
 * Binds a channel's push token to the server through PushTokenApi and, on success, saves it with
 * the channel, which also stamps the upload time. checkAndBind skips the call only when the token
 * is neither new nor due for its periodic re-upload. A failed bind is retried at once, up to five
 * times per manager instance. rebindPushToken clears both stored tokens and restarts registration,
 * so the next fetched token is compared against "".
 */
package com.syvano.push;

import android.text.TextUtils;

import com.syvano.ItemData;
import com.syvano.api.PushTokenApi;
import com.syvano.callback.BooleanCallback;
import com.syvano.time.TimeFormatter;
import com.syvano.util.Logger;

public class PushTokenManager {
    private PushTokenApi bindClient = new PushTokenApi();
    private int retryCount = 0;

    private PushTokenManager() {
    }

    public static PushTokenManager create() {
        return new PushTokenManager();
    }

    private boolean isTimeToUpload(long uploadTime) {
        long now = System.currentTimeMillis();
        // A stored time of 0 or less, the default for a time never saved, always counts as due;
        // otherwise the bind is due once hoursBetween reports 24 or more.
        if (uploadTime <= 0 || TimeFormatter.hoursBetween(now, uploadTime) >= (24)) {
            return true;
        }

        return false;
    }

    private boolean isValidNewToken(String rawToken, String oldToken) {
        // Example: a non-empty token equal to the stored one is not new; after rebindPushToken the
        // stored value is "", so any non-empty token counts as new.
        if (!TextUtils.isEmpty(rawToken) && !rawToken.equals(oldToken)) {
            return true;
        }

        return false;
    }

    private void bindPushToken(final PushChannel channel, final String token) {
        Logger.logError("REG-PUSH", "### 1. 绑定 push tk :: " + channel.getLabel());
        bindClient.bindPushToken(channel.getLabel(), token, new BooleanCallback() {
            @Override
            public void onResult(ItemData itemData, Boolean ret) {
                if (ret != null && ret) {
                    channel.saveToken(token);
                    Logger.logError("REG-PUSH", "### 2. 绑定 push tk 成功::: " + channel.getLabel() + "==> tk ::" + token);
                } else {
                    // retryCount belongs to the instance and is never reset, so all binds made
                    // through one manager share the same five retries.
                    if (retryCount < 5) {
                        retryCount ++;
                        // The retry is issued immediately, with no delay between attempts.
                        bindPushToken(channel, token);
                        Logger.logError("REG-PUSH", "### 重试~绑定 push tk :: " + channel.getLabel());
                    }
                }
            }
        });
    }

    public void checkAndBind(PushChannel channel, String token) {
        // A bind is skipped only when both checks fail. A new token binds regardless of time, and
        // a due time re-binds even an unchanged or empty token.
        if (!isValidNewToken(token, channel.getToken()) && !isTimeToUpload(channel.getUploadTime())) {
            Logger.logError("REG-PUSH", "### token/时间 不符合上传条件 :: " + channel.getLabel());
            return;
        }

        bindPushToken(channel, token);
    }

    public void rebindPushToken() {
        // With the stored tokens cleared, checkAndBind treats any non-empty token fetched next as
        // new and binds it.
        PushConfig.getInstance().setGcmToken("");
        PushConfig.getInstance().setXiaomiToken("");

        PushRegistrar.startPushService(PushEnvironment.getAppContext(), "PushTokenManager#rebindPushToken");
        Logger.logError("", "### =====> tk rebind start ");
    }
}
