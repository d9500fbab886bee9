// Stand-in for the sticker library's base Sticker (`g`): a drawable placed on a StickerView by a matrix.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

public abstract class g {
    private final Matrix matrix = new Matrix();

    /** e(): the drawable shown. */
    public abstract Drawable e();

    /** f(): width in sticker units. */
    public abstract int f();

    /** g(): height in sticker units. */
    public abstract int g();

    /** k(): the matrix placing the sticker on the view. */
    public Matrix k() {
        return matrix;
    }

    /** a(dst, src): maps points from sticker units to view coordinates. */
    public void a(float[] dst, float[] src) {
        matrix.mapPoints(dst, src);
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        Drawable drawable = e();
        drawable.setBounds(0, 0, f(), g());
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
        return p[0] >= 0 && p[0] <= f() && p[1] >= 0 && p[1] <= g();
    }
}
