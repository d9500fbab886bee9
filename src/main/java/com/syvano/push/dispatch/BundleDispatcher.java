/*
 * Queues incoming push bundles and shows them one at a time on the main thread, spaced apart.
 * handle passes each bundle to scheduleDispatch, which delays it by ten seconds for every bundle
 * still pending. When the delay ends, dispatch drops bundles without a push id or type. It also
 * skips ids already seen, unless the bundle is marked cached_msg, and passes the rest to the
 * notification chosen for its type.
 */
package com.syvano.push.dispatch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.syvano.push.PushDeduplicator;
import com.syvano.push.PushStrategyFactory;
import com.syvano.push.PushUtils;
import com.syvano.push.notification.BaseNotification;

public final class BundleDispatcher {

	private static volatile BundleDispatcher instance = null;

	private Handler handler;
	private volatile int pendingCount;

	/* 消息调度
	 * 设置 push 到达之间的间隔
	 */
	private BundleDispatcher() {
		handler = new Handler(Looper.getMainLooper());
		pendingCount = 0;
	}

	public static BundleDispatcher getInstance() {
		if(instance == null) {
			synchronized (BundleDispatcher.class) {
				if(instance == null) {
					instance = new BundleDispatcher();
				}
			}
		}
		return instance;
	}

	private static final int delayDelta = 10 * 1000;

	private void scheduleDispatch(final Bundle bundle) {
		// 消息间时间间隔
		pendingCount++; 
		// The count is raised before the delay is worked out, so with nothing pending the first
		// bundle waits 10 s, and a second one arriving during that wait waits 20 s.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pendingCount--;
				if(pendingCount < 0) {
					pendingCount = 0;
				}
				if(bundle != null) {
					dispatch(bundle);
				}
			}
		}, pendingCount * delayDelta);
	}

	private void dispatch(Bundle bundle) {
		Log.e("psh_data","data: "+bundle.toString());
		String pushId = PushUtils.getPushId(bundle);
		if(TextUtils.isEmpty(pushId)) {
			return;
		}
		String pushType = PushUtils.getPushType(bundle);
		if(TextUtils.isEmpty(pushType)) {
			return;
		}
		if(!PushDeduplicator.isDuplicate(pushId)  || bundle.getBoolean("cached_msg")) {
			BaseNotification baseNotification = PushStrategyFactory.createPushStrategy(pushType);
			if(baseNotification != null) {
				baseNotification.show(bundle);
			}
		}
	}

	public final synchronized void handle(Bundle bundle) {
		if(bundle != null) {
			scheduleDispatch(bundle);
		}
	}
}
