/*
 * Splits raw clicks into single and double taps: a first click is held back for the system
 * double-tap timeout on the main looper, and a second click inside that window cancels it and
 * fires the double tap instead.
 */
package com.share.max.mvp.mainlist.itemclick;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class DoubleTapClickListener implements View.OnClickListener {
  private final int doubleTapTimeout;
  private long lastClickTime;
  private final Handler handler;

  public DoubleTapClickListener() {
    doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    lastClickTime = 0;
    handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void onClick(final View view) {
    long clickTime = System.currentTimeMillis();
    long diffTime = clickTime - lastClickTime;
    // With a 300 ms timeout, clicks at 1000 and 1200 give a 200 ms gap and take this branch; a
    // lastClickTime of 0 makes the gap huge, so the next click starts over.
    if (diffTime < doubleTapTimeout) {
      // a second click within the timeout cancels the pending single tap
      handler.removeCallbacksAndMessages(null);
      lastClickTime = 0;
      onDoubleTap(view);
    } else {
      lastClickTime = clickTime;
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          onSingleTap(view);
          lastClickTime = 0;
        }
      }, doubleTapTimeout);
    }
  }

  public abstract void onSingleTap(View v);

  public abstract void onDoubleTap(View v);
}
