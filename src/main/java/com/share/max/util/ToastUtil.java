/*
 * Shows centered toasts with a custom layout, taking the text directly or from a string resource,
 * short by default or long on request. Each public method ends in showToast, which builds a new
 * Toast every time and gets its view from createToastView.
 */
package com.share.max.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvano.resources.ResourceIds;

/**
 * ToastUtil
 */
public final class ToastUtil {

    /**
     * Toast View Cache. Key is view type.
     */
    private static final SparseArray<View> toastViewCache = new SparseArray<>();

    public static void showToastResource(Context ctx, int textResId) {
        if (null != ctx) {
            String string = ctx.getResources().getString(textResId);
            showToastText(ctx, string);
        }
    }

    /**
     * A null context shows nothing; showToast itself does no null check and relies on these
     * wrappers.
     */
    public static void showToastText(Context ctx, String text) {
        if (null != ctx) {
            showToast(ctx, text, Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(Context ctx, String text, int duration) {
        final Toast toast = new Toast(ctx);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, //
                0, // xOffset
                0);// yOffset

        // Type 1 falls into the default branch, so the standard custom layout, which holds the
        // toast_tv text view, is used.
        View view = createToastView(ctx, 1);
        ((TextView) view.findViewById(ResourceIds.id.toast_tv)).setText(text);
        toast.setView(view);
        toast.show();
    }

    public static void showLongToastResource(Context ctx, int textResId) {
        if (null != ctx) {
            String string = ctx.getResources().getString(textResId);

            showToast(ctx, string, Toast.LENGTH_LONG);
        }
    }

    private static View createToastView(Context ctx, int type) {
        // A cached view is handed out and removed from the cache at once, so no two toasts share a
        // view. On a miss the layout is inflated, and type 2 selects the news-fetched layout.
        View view = toastViewCache.get(type);
        if (null == view) {
            switch (type) {
            case 2:
                view = LayoutInflater.from(ctx).inflate(ResourceIds.layout.toast_news_fetched_layout,
                        null);
                break;
            default:
                view = LayoutInflater.from(ctx).inflate(ResourceIds.layout.toast_custom_layout, null);
                break;
            }            
        } else {
            toastViewCache.remove(type);
        }
        return view;
    }

}
