/*
 * Sticker canvas that shrinks small stickers when they are placed and shows the control icons only
 * around a touch. When the base class handles a touch down, the icons turn on at once. Two seconds
 * after each release, a task on the main-thread handler hides them again.
 */
package com.syvano.stickers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

public class SmartStickerView extends StickerView {
    private Handler handler = new Handler(Looper.getMainLooper());

    public SmartStickerView(Context context) {
        super(context);
    }

    public SmartStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void transformSticker(Sticker sticker) {
        final Drawable drawable = sticker.getDrawable();
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        float stickerWidth = getWidth() / 1.5f;
        float stickerHeight = getHeight() / 1.5f;

        float scaleWidth = stickerWidth / (float)width;
        float scaleHeight = stickerHeight/(float) height;
        float scale = Math.min(scaleWidth, scaleHeight);

        // Stickers under 300 px on either side are scaled to half the fit scale, about the view
        // centre. Example: a 900x1200 view and a 200x200 drawable give scales 3 and 4, so the
        // minimum is 3 and the sticker is scaled by 1.5. Larger drawables keep scale 1.
        if (width < 300 || height < 300) {
            sticker.getMatrix().postScale(scale/2f, scale/2f, getWidth() / 2, getHeight() / 2);
        } else {
            sticker.getMatrix().postScale(1f, 1f, getWidth() / 2, getHeight() / 2);

        }
    }

    @Override
    protected boolean onTouchDown(MotionEvent event) {
        boolean result = super.onTouchDown(event);
        if (result && !showIcons) {
            // Pending hide tasks are cancelled before the icons are turned back on.
            handler.removeCallbacksAndMessages(null);
            showIcons = true;
            postInvalidate();
        }
        return result;
    }

    @Override
    protected void onTouchUp(MotionEvent event) {
        super.onTouchUp(event);
        // Each release queues its own hide task. Any queued tasks are cleared only by a later
        // touch down that finds the icons hidden.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showIcons = false;
                postInvalidate();
            }
        }, 2000);
    }
}
