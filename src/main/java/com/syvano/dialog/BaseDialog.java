/*
 * Dialog base that centres itself at wrap-content size when attached. When autoDismiss is set it
 * closes itself five seconds after show(), and when decorClickDismiss is set it closes on a tap on
 * its decor view. show() reads both flags, so subclasses must set them before calling it. A static
 * counter shared by all instances goes up on each show() and down on each dismiss(), and it never
 * drops below zero.
 */
package com.syvano.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialog extends Dialog {
    protected boolean autoDismiss = false;
    protected boolean decorClickDismiss = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    protected View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BaseDialog.this.dismiss();
        }
    };
    private static int openCount = 0;

    public BaseDialog(Context context) {
        super(context);
    }

    protected void bindDecorClick() {
        getWindow().getDecorView().setOnClickListener(dismissClickListener);
    }

    @Override
    public void dismiss() {
        // The guard keeps the shared count from going negative when dismiss() runs more often than
        // show().
        if (openCount > 0) {
            openCount--;
        }
        super.dismiss();
        // Clearing pending callbacks cancels the five-second auto-dismiss, so it cannot fire after
        // a manual dismiss.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAttachedToWindow() {
        Window window = this.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        super.onAttachedToWindow();
    }

    @Override
    public void show() {
        openCount++;
        super.show();
        if (autoDismiss) {
            // Posted on the main looper, so the delayed dismiss runs on the UI thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 5000);
        }
        if (decorClickDismiss) {
            bindDecorClick();
        }
    }
}
