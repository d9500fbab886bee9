/*
 * Collects device, app and network details from Android system services and caches most of them in
 * static fields, so later calls skip the service lookup. Most getters check their cache field
 * first, fill it on a miss and then return it. The fields are process-wide and written without
 * locking. Phone-state identifiers come back empty when the app lacks the permission, and the
 * network helpers turn connectivity state into short labels. clearCachedOperatorInfo empties the
 * two public network fields so the next lookups query the system again.
 */
package com.share.max.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;
import java.util.List;

public class DeviceInfo {
    private static final String TAG = DeviceInfo.class.getSimpleName();

    /**
     * An empty string means no ID has been fetched yet, so a failed or null lookup is retried on
     * the next call.
     */
    private static volatile String advertisingId = "";
    static String appVersionCode;
    static String appVersionName;
    static String androidId = "";
    static String imei = "";
    static String macAddress = "";

    /**
     * Unlike the other identifiers, null marks "not fetched yet", so a missing subscriber ID is
     * queried only once and then cached as an empty string.
     */
    static String subscriberId = null;

    private static int screenHeight;
    private static int placeholderCount = 0;
    private static String placeholderText = "";

    public static String networkOperatorName = "";
    public static String networkType = "";

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // The height is measured on the first call only, and later calls return that value
        // whatever the orientation.
        if (screenHeight == 0) {
            screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getHeight();
        }
        return screenHeight;
    }

    public static int dipToPx(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 1 dip at density 2.75
        // gives 3.25, which becomes 3.
        return (int) (dip * scale + 0.5f);
    }

    public static void clearCachedOperatorInfo() {
        networkType = "";
        networkOperatorName = "";
    }

    public static void hideKeyboard(Activity activity) {
        if (null != activity && !activity.isFinishing()) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // The focused view's window token is used, and a null token is passed when nothing has
            // focus.
            inputMethodManager.hideSoftInputFromWindow(
                    null != activity.getCurrentFocus() ? activity.getCurrentFocus()
                            .getWindowToken() : null,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted.
        if (null != context) {
            PackageManager pm = context.getPackageManager();
            int perm = pm.checkPermission(permission, context.getPackageName());
            return perm == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    public static boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        boolean ret = false;
        // Only an EditText can produce true; a null or any other view always gives false.
        if (v != null && v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside, e.g. with
            // left 100 and width 200 only x from 101 to 299 is inside.
            if ((ev.getX() > left) && (ev.getX() < right) && (ev.getY() > top)
                    && (ev.getY() < bottom)) {
                // 点击事件坐标在编辑框内, 不触发隐藏键盘
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 获取当前应用的版本名字
     * 
     * @param ctx
     * @return
     */
    public static String getAppVersionName(Context ctx) {
        // An empty name triggers loadPackageInfo, which fills both version fields in one lookup.
        if (!TextUtils.isEmpty(appVersionName)) {
            return appVersionName;
        }

        loadPackageInfo(ctx);

        return appVersionName;
    }

    public static boolean isAppEnabled(Context ctx, String pacakgeName) {
        if (TextUtils.isEmpty(pacakgeName) || (null == ctx)) {
            return false;
        }

        ApplicationInfo applicationInfo;
        try {
            applicationInfo = ctx.getPackageManager().getApplicationInfo(pacakgeName,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        // A package that is not installed counts as not enabled.
        return ((null != applicationInfo) && applicationInfo.enabled);
    }

    /**
     * 获取应用的版本编号
     * 
     * @param ctx
     * @return
     */
    public static String getAppVersionCode(Context ctx) {
        if (!TextUtils.isEmpty(appVersionCode)) {
            return appVersionCode;
        }

        loadPackageInfo(ctx);

        return appVersionCode;
    }

    /**
     * 获取设备的device id
     * 
     * @param ctx
     * @return
     */
    public static String getImei(Context ctx) {
        // The permission is checked before the cache, so an empty string is returned without
        // permission even if an IMEI was stored earlier.
        if (!PermissionHelper.canReadPhoneState(ctx)) {
            return "";
        }

        if (TextUtils.isEmpty(imei)) {
            imei = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }

        // A null device ID becomes an empty string, which makes the next call query the system
        // again.
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    public static String getSubscriberId(Context ctx) {
        if (!PermissionHelper.canReadPhoneState(ctx)) {
            return "";
        }

        if (subscriberId == null) {
            subscriberId = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        }

        if (subscriberId == null) {
            subscriberId = "";
        }
        return subscriberId;
    }

    /**
     * 获取设备的android.id
     * 
     * @param ctx
     * @return
     */
    public static String getAndroidId(Context ctx) {
        // If the setting comes back null, null is stored and returned, and the next call looks it
        // up again.
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(ctx.getContentResolver(), 
                    Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    /**
     * 获取当前设备对应的谷歌广告设备标识
     * 
     * @param context
     * @return
     */
    public static String getAdvertisingId(Context context) {
        /*
         * 已获取过则直接返回缓存的结果
         */
        if (!TextUtils.isEmpty(advertisingId)) {
            return advertisingId;
        }
        try {
            // The Google Play services advertising client is reached by reflection, so the code
            // runs even when that library is absent. Any failure, including a missing class or the
            // library refusing a main-thread call, is printed and leaves the cached value
            // unchanged.
            Class<?> clientClass = Class
                    .forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method adInfoMethod = clientClass.getDeclaredMethod("getAdvertisingIdInfo",
                    Context.class);
            adInfoMethod.setAccessible(true);

            // 获取AdvertisingIdInfo对象
            Object info = adInfoMethod.invoke(null, context);

            // 根据AdvertisingIdInfo对象获取id
            Class<?> infoClass = info.getClass();
            Method idMethod = infoClass.getDeclaredMethod("getId");
            idMethod.setAccessible(true);
            // A null ID from the library is stored as null, so the isEmpty check retries on the
            // next call.
            advertisingId = (String) idMethod.invoke(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return advertisingId;
    }

    /**
     * 获取设备的网络信息
     * 
     * @param ctx
     * @return
     */
    public static String[] getNetworkInfo(Context ctx) {
        // Index 0 holds the connection label and index 1 the mobile subtype name, and both stay
        // "Unknown" unless a connected network is found.
        String[] info = { "Unknown", "Unknown" };

        int res = ctx.getPackageManager().checkPermission(
                android.Manifest.permission.ACCESS_NETWORK_STATE, ctx.getPackageName());
        if (res != PackageManager.PERMISSION_GRANTED) {
            info[0] = "Unknown";
            return info;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            info[0] = "Unknown";
            return info;
        }
        // Wi-Fi is checked before mobile, so when both are connected the label is Wi-Fi and index
        // 1 stays "Unknown".
        NetworkInfo ni1 = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (ni1 != null && ni1.getState() == NetworkInfo.State.CONNECTED) {
            info[0] = "Wi-Fi";
            return info;
        }

        ni1 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (ni1 != null && ni1.getState() == NetworkInfo.State.CONNECTED) {
            // Every connected mobile network is labelled "2G/3G" whatever its generation; the
            // actual subtype, such as LTE, is only in index 1.
            info[0] = "2G/3G";
            info[1] = ni1.getSubtypeName();
            return info;
        }
        return info;
    }

    public static boolean isWifi(Context ctx) {
        String[] netInfo = getNetworkInfo(ctx);
        return "Wi-Fi".equals(netInfo[0]);
    }

    public static boolean isNetworkAvailable(Context ctx) {
        boolean result = true;
        // Any exception, for example a missing network-state permission, makes the method report
        // the network as available.
        try {
            ConnectivityManager conn = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conn.getActiveNetworkInfo();
            if (info == null) {
                result = false;
            } else {
                // This is also true while a connection is still being set up.
                result = info.isConnectedOrConnecting(); // 判断是否处于连通或建立连接的过程中状态
            }
        } catch (Exception e) {
            result = true;
        }
        return result;
    }

    /**
     * Called only when a version field is empty. On any failure both fields get the fallback
     * values "1" and "1.0.0".
     */
    private static void loadPackageInfo(Context ctx) {
        PackageManager pm = ctx.getPackageManager();

        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);

            appVersionCode = String.valueOf(pi.versionCode);
            appVersionName = pi.versionName;
        } catch (Exception ex) {
            appVersionCode = "1";
            appVersionName = "1.0.0";
            ex.printStackTrace();
        }

    }

    public static String getMacAddress(Context ctx) {
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        } else {
            try {
                WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                // Without ACCESS_WIFI_STATE only a warning is logged and the current, still-empty
                // value is returned, so the next call tries again.
                if (hasPermission(ctx, "android.permission.ACCESS_WIFI_STATE")) {
                    WifiInfo info = wifi.getConnectionInfo();
                    macAddress = info.getMacAddress();
                } else {
                    Log.w(TAG, "Could not get mac address." + "[no permission "
                            + "android.permission.ACCESS_WIFI_STATE");
                }
            } catch (Exception e) {
                Log.w(TAG, "Could not get mac address." + e.toString());
            }
            return macAddress;
        }
    }

    public static double getScreenDiagonalInches(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The pixel diagonal divided by 160 times density gives inches, e.g. 1080x1920 at density
        // 3.0 is about 2202.9 px over 480, about 4.59 inches.
        double diagonalPixels = Math.sqrt(Math.pow(displayMetrics.widthPixels, 2)
                + Math.pow(displayMetrics.heightPixels, 2));
        return diagonalPixels / (DisplayMetrics.DENSITY_DEFAULT * displayMetrics.density);
    }

    /****
     * get current process name
     * 
     * @param context
     * @return
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE));
        // The process whose pid equals this one's supplies the name; null comes back when the list
        // is null or nothing matches.
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (int i = 0; i < runningProcesses.size(); i++) {
                if (android.os.Process.myPid() == runningProcesses.get(i).pid) {
                    return runningProcesses.get(i).processName;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    public static String getNetworkOperatorName(Context ctx) {
        if (!TextUtils.isEmpty(networkOperatorName)) {
            return networkOperatorName;
        }

        // With a null context the cached value, empty at this point, is returned.
        if (ctx != null) {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperatorName = tm.getNetworkOperatorName();
            // A null operator name is stored as null but returned as an empty string.
            return TextUtils.isEmpty(networkOperatorName) ? "" : networkOperatorName;
        }

        return networkOperatorName;
    }

    public static String getNetworkType(Context ctx) {
        if (!TextUtils.isEmpty(networkType)) {
            return networkType;
        } else {
            ConnectivityManager cm = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // Only the not-connected case stores a value, "unknown", which every later call
            // returns until clearCachedOperatorInfo. Wi-Fi and mobile labels are recomputed on
            // each call.
            if ((ni != null) && ni.isConnected()) {
                int type = ni.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return "WIFI";
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    int subType = ni.getSubtype();
                    // Mobile subtypes are grouped by generation, e.g. HSPAP gives "3G" and LTE
                    // gives "4G"; any subtype not listed gives "unknown".
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT: // = 7
                        case TelephonyManager.NETWORK_TYPE_CDMA: // = 4
                        case TelephonyManager.NETWORK_TYPE_EDGE: // = 2
                        case TelephonyManager.NETWORK_TYPE_GPRS: // = 1
                        case TelephonyManager.NETWORK_TYPE_IDEN: // = 11
                            return "2G";
                        case TelephonyManager.NETWORK_TYPE_EVDO_0: // = 5
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: // = 6
                        case TelephonyManager.NETWORK_TYPE_EVDO_B: // = 12
                        case TelephonyManager.NETWORK_TYPE_EHRPD: // = 14
                        case TelephonyManager.NETWORK_TYPE_HSDPA: // = 8
                        case TelephonyManager.NETWORK_TYPE_HSPA: // = 10
                        case TelephonyManager.NETWORK_TYPE_HSUPA: // = 9
                        case TelephonyManager.NETWORK_TYPE_UMTS: // = 3
                        case TelephonyManager.NETWORK_TYPE_HSPAP: // = 15
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_LTE: // = 13
                            return "4G";
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN: // = 0
                        default:
                            return "unknown";
                    }
                }
            } else {
                networkType = "unknown";
            }
            // Also reached for a connected network that is neither Wi-Fi nor mobile, which returns
            // the still-empty field.
            return networkType;
        }
    }

}
