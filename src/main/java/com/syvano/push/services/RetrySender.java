/*
 * Hands a GCM registration id to the token manager for binding and retries when that throws.
 */
package com.syvano.push.services;

import android.text.TextUtils;

import com.syvano.push.PushChannel;
import com.syvano.push.PushEnvironment;
import com.syvano.push.PushTokenManager;
import com.syvano.util.Logger;

public class RetrySender {

	private static int retryCount = 0;
	private static String lastError = "";
	
	private static void onRetriesExhausted() {
	}

	public static final void send(String gcmRegId) {
		if(!TextUtils.isEmpty(gcmRegId)) {
			retryCount = 0;
			sendWithRetry(gcmRegId);
		}
	}

	private static void sendWithRetry(String gcmRegId) {
		// send resets retryCount, so one call makes at most three attempts. Each failure records
		// its message in lastError and sleeps three seconds on the calling thread before
		// recursing. After the third failure, the empty onRetriesExhausted runs.
		if(retryCount >= 3) {
			onRetriesExhausted();
		} else {
			try {
				sendToChannel(gcmRegId);
				retryCount = 0;
			} catch (Exception e) {
				lastError = e.getMessage();
				if(PushEnvironment.debug) {
					e.printStackTrace();
				}
				try {
					Thread.sleep(3000);
				} catch (Exception ex) {
					Logger.logError("", ex.getLocalizedMessage());
				}
				retryCount ++;
				sendWithRetry(gcmRegId);
			}
		}
	}

	private static void sendToChannel(String gcmRegId) {
		PushTokenManager.create().checkAndBind(PushChannel.GCM, gcmRegId);
	}

}
