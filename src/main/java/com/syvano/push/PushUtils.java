/*
 * Static helpers for push handling: the notification small icon chosen by API level, the push id
 * and type read from a push Bundle, whether notifications are enabled, and whether the device ROM
 * falls outside a fixed vendor list. Two process-wide string maps are filled through putCustomData
 * and putCustomType. Both are plain HashMaps with no synchronization.
 */
package com.syvano.push;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.syvano.rom.RomConfig;

import java.util.HashMap;
import java.util.Map;

public class PushUtils {
    public static final Map<String, String> customData = new HashMap<>();
    public static final Map<String, String> customTypes = new HashMap<>();

    public static int getSmallIcon() {
        // Devices on API 21 and above get icon_21, older ones get icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.icon_21;
        }

        return R.drawable.icon;
    }

    public static String getPushId(Bundle bundle) {
        // A missing push_id gives "", whereas getPushType returns null when type is absent.
        return bundle.getString("push_id", "");
    }

    public static void putCustomData(String key, String value) {
        customData.put(key, value);
    }

    public static boolean areNotificationsEnabled(Context context) {
        if (context != null) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        // Without a context, the check reports notifications as enabled.
        return true;
    }

    public static String getPushType(Bundle bundle) {
        return bundle.getString("type");
    }

    public static void putCustomType(String type, String processor) {
        customTypes.put(type, processor);
    }

    public static boolean isNotVendorRom() {
        String romName = RomConfig.getInstance().getRomName();
        // Example: an empty or null name returns true, "MIUI" returns false, and any name outside
        // the five listed returns true. The comparison is case-sensitive, so "miui" also returns
        // true.
        return TextUtils.isEmpty(romName) ||
                !TextUtils.isEmpty(romName)
                        && !romName.equals("EMUI") && !romName.equals("MIUI") && !romName.equals("FLYME")
                        && !romName.equals("VIVO") && !romName.equals("OPPO");
    }
}
