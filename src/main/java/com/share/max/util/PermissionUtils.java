package com.share.max.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    /**
     * True only when READ_PHONE_STATE is actually granted at run time, not merely declared.
     */
    public static boolean hasPhonePermission(Context context) {
        // Context.checkSelfPermission exists from API 23. A null context yields false without
        // calling it.
        return context != null && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
