// Stand-in for the like-burst library's SmallBangView: a frame whose content pops while a circle and
// dots burst out around it, driven by one ValueAnimator.
package xyz.hanks.library.bang;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SmallBangView extends FrameLayout {
    private static final int DOTS = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argb = new ArgbEvaluator();
    private int circleStartColor = Color.GRAY;
    private int circleEndColor = Color.YELLOW;
    private float fraction = -1;
    private ValueAnimator animator;

    public SmallBangView(Context context, AttributeSet attrs) {
        // The attributes only reach FrameLayout here, so the circle goes from grey to yellow
        // unless the setters are called, whereas the library reads its colours from XML.
        super(context, attrs);
        setWillNotDraw(false);
        setClipChildren(false);
    }

    public void setCircleStartColor(int color) {
        circleStartColor = color;
    }

    public void setCircleEndColor(int color) {
        circleEndColor = color;
    }

    /** Plays the burst. */
    public void likeAnimation() {
        likeAnimation(null);
    }

    /** Plays the burst and reports its start and end to the listener. */
    public void likeAnimation(Animator.AnimatorListener listener) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                float scale = fraction < 0.5f ? 1f - fraction : fraction;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
                invalidate();
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fraction = -1;
                invalidate();
            }
        });
        if (listener != null) animator.addListener(listener);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fraction < 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float maxR = Math.min(cx, cy);
        paint.setColor((Integer) argb.evaluate(fraction, circleStartColor, circleEndColor));
        paint.setAlpha((int) (255 * (1 - fraction)));
        canvas.drawCircle(cx, cy, maxR * fraction, paint);
        float dotR = maxR * 0.12f * (1 - fraction);
        // Dots use the circle's paint, so they share its colour and fade, where the library has
        // separate dot colours.
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            float r = maxR * (0.6f + 0.6f * fraction);
            canvas.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), dotR, paint);
        }
    }
}
