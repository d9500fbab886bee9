// Stand-in for the sticker library's base Sticker: a drawable placed on a StickerView by a matrix.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

public abstract class Sticker {
    private final Matrix matrix = new Matrix();

    /** The drawable shown. */
    public abstract Drawable getDrawable();

    /** Width in sticker units. */
    public abstract int getWidth();

    /** Height in sticker units. */
    public abstract int getHeight();

    /** The matrix placing the sticker on the view. */
    public Matrix getMatrix() {
        return matrix;
    }

    /** Maps points from sticker units to view coordinates. */
    public void getMappedPoints(float[] dst, float[] src) {
        matrix.mapPoints(dst, src);
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        Drawable drawable = getDrawable();
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        drawContent(canvas);
        canvas.restore();
    }

    /** Draws on top of the drawable, in sticker units. */
    void drawContent(Canvas canvas) {
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }
}
