/*
 * Puts a launcher shortcut for the app on the home screen once by broadcasting the launcher's
 * install-shortcut intent, then records in SharedPreferences that it was sent. createShortcutAsync
 * does the same work on a new plain thread. The check and the record share one preferences file,
 * so clearing the app's data allows another attempt.
 */
package com.share.max.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.share.max.R;

/**
 * 主页ICON管理
 * 
 */
public final class ShortcutHelper {

    /**
     * 创建桌面图标的快捷方式. (异步线程]
     * @param context context
     */
    public static void createShortcutAsync(final Context context) {
        new Thread() {
            @Override
            public void run() {
                addShortcut(context);
            }
        }.start();
    }

    /**
     * 添加快捷方式
     */
    public static void addShortcut(Context context) {
        // The flag is written right after the broadcast, so whether the launcher actually created
        // the icon is never checked.
        if (!hasShortcut(context)) {
            // 启动应用的Intent
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // 不允许重复创建
            shortcutIntent.putExtra("duplicate", false);
            // 需要显示的名称
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    context.getString(R.string.app_name));
            // 快捷图标
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, R.drawable.sharemax));
            // 点击快捷图标，运行的程序主入口
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            // 发送广播
            context.sendBroadcast(shortcutIntent);
            // 标记已创建
            getShortcutPrefs(context).edit().putString("shortcut", "create").apply();
        }
    }

    private static SharedPreferences getShortcutPrefs(Context context) {
        return context.getSharedPreferences("shortcut.config", Context.MODE_PRIVATE);
    }

    /**
     * 是否已创建
     * 
     * @return true 已创建
     */
    private static boolean hasShortcut(Context context) {
        // Any non-empty value under the "shortcut" key counts as created; addShortcut writes
        // "create".
        return !TextUtils.isEmpty(getShortcutPrefs(context).getString("shortcut", ""));
    }

}
