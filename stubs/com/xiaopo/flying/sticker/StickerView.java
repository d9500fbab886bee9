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

/**
 * Unlike the library's StickerView, this view has no lock and gives icons no down or move events.
 * It runs an icon's event on lift only when the finger is still over that icon, where the library
 * calls the touched icon's up event wherever the finger lifts.
 */
public class StickerView extends FrameLayout {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, ICON = 3;
    /** Whether the selected sticker shows its border and icons. */
    protected boolean showIcons = true;
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix saved = new Matrix();
    private final int touchSlop;
    private Sticker current;
    private BitmapStickerIcon touchedIcon;
    private OnStickerOperationListener listener;
    private int mode = NONE;
    private boolean moved;
    private float downX, downY, startDistance, startAngle;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes in attrs reach only FrameLayout, and no default icons are set, so the selected
     * sticker shows none until setIcons; the library's StickerView reads its show-icons, border
     * and colour attributes and installs delete, zoom and flip icons itself.
     */
    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    /** Listener of sticker operations. */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        /** A sticker was tapped. */
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        /** A sticker was touched. */
        void onStickerTouchedDown(Sticker sticker);

        /** Scaling a sticker ended. */
        void onStickerZoomFinished(Sticker sticker);

        /** No flipping here. */
        void onStickerFlipped(Sticker sticker);

        /** Double taps are not detected here. */
        void onStickerDoubleTapped(Sticker sticker);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** Adds a sticker at the centre of the view and selects it. */
    public void addSticker(Sticker sticker) {
        float[] center = new float[2];
        sticker.getMappedPoints(center, new float[]{sticker.getWidth() / 2f, sticker.getHeight() / 2f});
        sticker.getMatrix().postTranslate(getWidth() / 2f - center[0], getHeight() / 2f - center[1]);
        transformSticker(sticker);
        stickers.add(sticker);
        current = sticker;
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
    }

    /** Sizes a newly added sticker (already centred): at most half the view. */
    protected void transformSticker(Sticker sticker) {
        // Only a sticker bigger than half the view is shrunk, and a smaller one keeps its size;
        // the library's StickerView scales every added sticker to fit half the view, enlarging
        // small ones too.
        float scale = Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight());
        if (scale > 0 && scale < 1) sticker.getMatrix().postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
    }

    public void removeAllStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    void removeCurrent() {
        if (current == null) return;
        Sticker removed = current;
        stickers.remove(removed);
        current = null;
        if (listener != null) listener.onStickerDeleted(removed);
        invalidate();
    }

    /** The view with its stickers (no border or icons) as a new bitmap. */
    public Bitmap createBitmap() {
        // The selection is put back after drawing; the library's createBitmap clears the selected
        // sticker and leaves it cleared.
        Sticker selected = current;
        current = null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        current = selected;
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) sticker.draw(canvas);
        if (!showIcons || current == null) return;
        float[] p = corners(current);
        canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, borderPaint);
        for (BitmapStickerIcon icon : icons) icon.draw(canvas, p[icon.gravity * 2], p[icon.gravity * 2 + 1]);
    }

    private float[] corners(Sticker sticker) {
        float[] dst = new float[8];
        sticker.getMappedPoints(dst, new float[]{0, 0, sticker.getWidth(), 0, 0, sticker.getHeight(), sticker.getWidth(), sticker.getHeight()});
        return dst;
    }

    private boolean hitIcon(BitmapStickerIcon icon, float x, float y) {
        float[] p = corners(current);
        return icon.hit(x, y, p[icon.gravity * 2], p[icon.gravity * 2 + 1]);
    }

    /** Picks an icon of the selected sticker or the sticker under the touch. */
    protected boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        mode = NONE;
        if (showIcons && current != null) {
            for (BitmapStickerIcon icon : icons) {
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
        saved.set(current.getMatrix());
        mode = DRAG;
        if (listener != null) listener.onStickerTouchedDown(current);
        return true;
    }

    /** Runs the touched icon's event, or reports a tap or the end of a drag. */
    protected void onTouchUp(MotionEvent event) {
        if (mode == ICON && current != null && hitIcon(touchedIcon, event.getX(), event.getY()) && touchedIcon.event != null) {
            touchedIcon.event.onTap(this);
        } else if (mode == DRAG && current != null && listener != null) {
            if (moved) listener.onStickerDragFinished(current);
            else listener.onStickerClicked(current);
        }
        mode = NONE;
        touchedIcon = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                if (current != null && mode != ICON) {
                    mode = ZOOM;
                    startDistance = distance(event);
                    startAngle = angle(event);
                    saved.set(current.getMatrix());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) moved = true;
                if (mode == DRAG && current != null) {
                    current.getMatrix().set(saved);
                    current.getMatrix().postTranslate(event.getX() - downX, event.getY() - downY);
                } else if (mode == ZOOM && current != null && event.getPointerCount() > 1 && startDistance > 0) {
                    float scale = distance(event) / startDistance;
                    current.getMatrix().set(saved);
                    current.getMatrix().postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    current.getMatrix().postRotate(angle(event) - startAngle, (event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM && current != null && listener != null) listener.onStickerZoomFinished(current);
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event);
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
