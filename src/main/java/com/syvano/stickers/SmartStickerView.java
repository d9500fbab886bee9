package com.syvano.stickers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.g;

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
    protected void a(g sticker) {
        final Drawable drawable = sticker.e();
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        float stickerWidth = getWidth() / 1.5f;
        float stickerHeight = getHeight() / 1.5f;

        float scaleWidth = stickerWidth / (float)width;
        float scaleHeight = stickerHeight/(float) height;
        float scale = Math.min(scaleWidth, scaleHeight);

        if (width < 300 || height < 300) {
            sticker.k().postScale(scale/2f, scale/2f, getWidth() / 2, getHeight() / 2);
        } else {
            sticker.k().postScale(1f, 1f, getWidth() / 2, getHeight() / 2);

        }
    }

    @Override
    protected boolean a(MotionEvent event) {
        boolean result = super.a(event);
        if (result && !a) {
            handler.removeCallbacksAndMessages(null);
            a = true;
            postInvalidate();
        }
        return result;
    }

    @Override
    protected void b(MotionEvent event) {
        super.b(event);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                a = false;
                postInvalidate();
            }
        }, 2000);
    }
}
