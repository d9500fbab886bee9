package com.share.max.mvp.main.presenter;

import android.content.Context;

import com.syvano.util.PreferenceStore;

/**
 * store and check refreshed feed type.
 * if a feed type refreshed in 10 minutes, don't refresh it then.
 * Just like a watchdog to check something.
 */
public class RefreshTimeStore extends PreferenceStore {

  public RefreshTimeStore(Context context) {
    super(context, "RefreshWatchDog");
  }

  public void markRefreshed(String feedType) {
    getPreferences().edit().putLong(feedType, System.currentTimeMillis()).apply();
  }

  /**
   * A type never marked reads as now, so it is not due until marked at least ten minutes earlier.
   */
  public boolean isRefreshDue(String feedType) {
    long dueTime = System.currentTimeMillis();
    // Ten minutes is 600000 ms.
    return dueTime - getPreferences().getLong(feedType, dueTime) >= 10 * 60 * 1000l;
  }
}
