/*
 * Starts push registration: startPushService leads to uploadGcmToken, which fetches the Firebase
 * instance token on a new background thread and hands any non-empty token to RetrySender. An empty
 * token schedules another fetch five seconds later through the main thread. All fetches share a
 * static retry counter that resets after a success. Errors in registration or fetching are logged
 * and not rethrown.
 */
package com.syvano.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.syvano.push.services.RetrySender;
import com.syvano.util.Logger;

public final class PushRegistrar {
    private static int retryCount = 0;

    /**
     * Returns true unconditionally, so registerGcm always takes the upload path.
     */
    private static boolean checkGooglePlay(Context context) {
        return true;
    }

    private static void registerGcm(Context context) {
        try {
            boolean gpEnabled = checkGooglePlay(context);
            if (gpEnabled) {
                uploadGcmToken("start_up");
            } else {
                PushEventReporter.init(context);
            }
        } catch (Throwable e) {
            Logger.logError("REG-PUSH", "### registerGcm exception : " + e.getMessage());
        }

    }

    public static void startPushService(Context context, String source) {
        Logger.logError("REG-PUSH", source + ": 调用" + "startPushService");
        registerGcm(context);
    }

    public static void uploadGcmToken(String source) {
        Logger.logError("REG-PUSH", source + ":调用" + "uploadGcmToken");
        (new TokenFetchThread()).start();
    }


    private static class TokenFetchThread extends Thread {
        private TokenFetchThread() {
        }

        private void scheduleRetry() {
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                public void run() {
                    PushRegistrar.uploadGcmToken("get_retry");
                }
            }, 5000L);
        }

        public void run() {
            try {
                String token = FirebaseInstanceId.getInstance().getToken();
                Log.e("REG-PUSH", "spring ### tk >> " + token);
                if (TextUtils.isEmpty(token)) {
                    // The post-increment compares the old value, so counts 0 through 3 pass. A run
                    // of empty tokens therefore gives four retries after the first try, five
                    // fetches in all. Once the counter passes 3, later empty fetches schedule
                    // nothing until a success resets it.
                    if (retryCount++ <= 3) {
                        this.scheduleRetry();
                    }
                } else {
                    // Reset so that a later empty token gets a full set of retries again.
                    PushRegistrar.retryCount = 0;
                    RetrySender.send(token);
                }
            } catch (Exception e) {
                Log.e("REG-PUSH", "get gcm tk error : " + e);
                e.printStackTrace();
            }

        }
    }
}
