// Stand-in for the sticker library's StickerView: a frame that draws stickers over its children; a touch
// selects the sticker under it, one finger moves it, two fingers scale and turn it, and the icons of
// the selected sticker run their events (e.g. delete).
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, ICON = 3;
    /** a: whether the selected sticker shows its border and icons. */
    protected boolean a = true;
    private final List<g> stickers = new ArrayList<>();
    private final List<b_2> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix saved = new Matrix();
    private final int touchSlop;
    private g current;
    private b_2 touchedIcon;
    private a_2 listener;
    private int mode = NONE;
    private boolean moved;
    private float downX, downY, startDistance, startAngle;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    /** Listener of sticker operations. */
    public interface a_2 {
        /** a: a sticker was added. */
        void a(g sticker);

        /** b: a sticker was tapped. */
        void b(g sticker);

        /** c: a sticker was deleted. */
        void c(g sticker);

        /** d: dragging a sticker ended. */
        void d(g sticker);

        /** e: a sticker was touched. */
        void e(g sticker);

        /** f: scaling a sticker ended. */
        void f(g sticker);

        /** g: a sticker was flipped (no flipping here). */
        void g(g sticker);

        /** h: a sticker was double-tapped (not detected here). */
        void h(g sticker);
    }

    /** a(a_2): sets the operation listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void setIcons(List<b_2> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** e(g): adds a sticker at the centre of the view and selects it. */
    public void e(g sticker) {
        float[] center = new float[2];
        sticker.a(center, new float[]{sticker.f() / 2f, sticker.g() / 2f});
        sticker.k().postTranslate(getWidth() / 2f - center[0], getHeight() / 2f - center[1]);
        a(sticker);
        stickers.add(sticker);
        current = sticker;
        if (listener != null) listener.a(sticker);
        invalidate();
    }

    /** a(g): sizes a newly added sticker (already centred): at most half the view. */
    protected void a(g sticker) {
        float scale = Math.min(getWidth() / 2f / sticker.f(), getHeight() / 2f / sticker.g());
        if (scale > 0 && scale < 1) sticker.k().postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
    }

    /** f(): removes all stickers. */
    public void f() {
        stickers.clear();
        current = null;
        invalidate();
    }

    void removeCurrent() {
        if (current == null) return;
        g removed = current;
        stickers.remove(removed);
        current = null;
        if (listener != null) listener.c(removed);
        invalidate();
    }

    /** g(): the view with its stickers (no border or icons) as a new bitmap. */
    public Bitmap g() {
        g selected = current;
        current = null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        current = selected;
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (g sticker : stickers) sticker.draw(canvas);
        if (!a || current == null) return;
        float[] p = corners(current);
        canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, borderPaint);
        for (b_2 icon : icons) icon.draw(canvas, p[icon.gravity * 2], p[icon.gravity * 2 + 1]);
    }

    private float[] corners(g sticker) {
        float[] dst = new float[8];
        sticker.a(dst, new float[]{0, 0, sticker.f(), 0, 0, sticker.g(), sticker.f(), sticker.g()});
        return dst;
    }

    private boolean hitIcon(b_2 icon, float x, float y) {
        float[] p = corners(current);
        return icon.hit(x, y, p[icon.gravity * 2], p[icon.gravity * 2 + 1]);
    }

    /** a(MotionEvent): touch down; picks an icon of the selected sticker or the sticker under the touch. */
    protected boolean a(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        mode = NONE;
        if (a && current != null) {
            for (b_2 icon : icons) {
                if (hitIcon(icon, downX, downY)) {
                    touchedIcon = icon;
                    mode = ICON;
                    return true;
                }
            }
        }
        current = null;
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(downX, downY)) {
                current = stickers.get(i);
                break;
            }
        }
        invalidate();
        if (current == null) return false;
        saved.set(current.k());
        mode = DRAG;
        if (listener != null) listener.e(current);
        return true;
    }

    /** b(MotionEvent): touch up; runs the touched icon's event, or reports a tap or the end of a drag. */
    protected void b(MotionEvent event) {
        if (mode == ICON && current != null && hitIcon(touchedIcon, event.getX(), event.getY()) && touchedIcon.event != null) {
            touchedIcon.event.onTap(this);
        } else if (mode == DRAG && current != null && listener != null) {
            if (moved) listener.d(current);
            else listener.b(current);
        }
        mode = NONE;
        touchedIcon = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return a(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                if (current != null && mode != ICON) {
                    mode = ZOOM;
                    startDistance = distance(event);
                    startAngle = angle(event);
                    saved.set(current.k());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) moved = true;
                if (mode == DRAG && current != null) {
                    current.k().set(saved);
                    current.k().postTranslate(event.getX() - downX, event.getY() - downY);
                } else if (mode == ZOOM && current != null && event.getPointerCount() > 1 && startDistance > 0) {
                    float scale = distance(event) / startDistance;
                    current.k().set(saved);
                    current.k().postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    current.k().postRotate(angle(event) - startAngle, (event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM && current != null && listener != null) listener.f(current);
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                b(event);
                break;
        }
        return true;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(0) - e.getY(1), e.getX(0) - e.getX(1)));
    }
}
