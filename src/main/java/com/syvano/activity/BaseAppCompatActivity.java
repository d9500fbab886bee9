/*
 * Base activity that tints the status bar light gray after each layout set through setContentView;
 * subclasses change the color by overriding setStatusBarColor. A stored permission listener is
 * handed one runtime-permission result and then cleared. On destroy the activity is released from
 * ActivityTracker before the framework teardown.
 */
package com.syvano.activity;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;

import com.share.max.util.ActivityTracker;
import com.syvano.permission.PermissionResultListener;
import com.syvano.statusbar.StatusBarHelper;

public abstract class BaseAppCompatActivity extends AppCompatActivity {

    protected void setStatusBarColor() {
        StatusBarHelper.setColor(this, Color.LTGRAY);
    }

    private PermissionResultListener permissionListener;

    @Override
    protected void onDestroy() {
        ActivityTracker.release(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionListener != null) {
            permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Cleared even when it was already null, so a listener hears at most one result.
        permissionListener = null;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBarColor();
    }
}
