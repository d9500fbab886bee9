/*
 * On each touch-down, checks whether the touch lies outside the focused EditText and, if so, hides
 * the keyboard of the activity given to setHostActivity. It only observes the event and returns
 * the parent's intercept result unchanged.
 */
package com.syvano.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.share.max.util.DeviceInfo;

/**
 * RelativeLayout that hides the host activity's keyboard when a touch starts outside the focused
 * EditText.
 */
public class InterceptRelativeLayout extends RelativeLayout {
    private Activity hostActivity;

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHostActivity(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Nothing is checked until a host activity has been set.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && hostActivity != null) {
            // The check compares window coordinates.
            int[] location = new int[2];
            getLocationInWindow(location);
            // A copy is shifted into window coordinates so the original event passed on is left
            // untouched; the copy is recycled afterwards.
            MotionEvent inWindow = MotionEvent.obtain(ev);
            inWindow.offsetLocation(location[0], location[1]);
            if (DeviceInfo.isTouchOutsideEditText(findFocus(), inWindow)) {
                DeviceInfo.hideKeyboard(hostActivity);
            }
            inWindow.recycle();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
