/*
 * Screen-size and unit-conversion helpers. Width and height are read once, from the first context
 * passed in, and cached in static fields for all later calls, with 0 meaning not yet read. A null
 * context makes either getter return -1.
 */
package com.syvano.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    private static int screenWidth = 0;

    private static int screenHeight = 0;

    public static int getScreenWidth(Context context) {
        if (context == null) return -1;
        if (screenWidth == 0) {
            initScreenSize(context);
        }
        return screenWidth;
    }

    public static int dpToPx(final Context ctx, final float dp) {
        if (ctx == null) return 0;
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Adds 0.5 to round to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5
        // px.
        return (int) (dp * scale + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        if (context == null) return -1;
        if (screenHeight == 0) {
            initScreenSize(context);
        }
        return screenHeight;
    }

    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    private static void initScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

    }

}
