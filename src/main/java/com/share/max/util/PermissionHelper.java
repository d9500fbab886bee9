package com.share.max.util;

import android.content.Context;

/**
 * The phone-state check under the name DeviceInfo uses; PermissionUtils holds it.
 */
public class PermissionHelper {

    /**
     * Same result as hasPhonePermission, including false for a null context.
     */
    public static boolean canReadPhoneState(Context context) {
        return PermissionUtils.hasPhonePermission(context);
    }
}
