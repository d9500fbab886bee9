// Stand-in for the sticker library's TextSticker (`j`): text laid out inside a (by default transparent)
// drawable box, the drawable sticker it extends.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class j extends d {
    /** c: the context. */
    protected Context c;
    /** h: the text. */
    protected String h = "";
    /** f_4: paint at the base text size, for measuring. */
    protected TextPaint f_4 = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint drawPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;

    public j(Context context, Drawable drawable) {
        super(drawable != null ? drawable : box(context));
        c = context;
        f_4.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32,
                context.getResources().getDisplayMetrics()));
        f_4.setColor(Color.WHITE);
        drawPaint.set(f_4);
    }

    /** The default box: two thirds of the screen wide, a quarter of that high. */
    private static Drawable box(Context context) {
        int w = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.TRANSPARENT);
        box.setSize(w, w / 4);
        return box;
    }

    /** a(String): sets the text. */
    public j a(String text) {
        h = text == null ? "" : text;
        return this;
    }

    /** a(int): sets the text colour. */
    public j a(int color) {
        f_4.setColor(color);
        drawPaint.setColor(color);
        return this;
    }

    /** a(Alignment): sets the text alignment. */
    public j a(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /** a(): resizes the text (from the base size down) so that it fits in the box. */
    public j a() {
        float size = f_4.getTextSize();
        float min = size / 4;
        drawPaint.setTextSize(size);
        while (size > min && layout().getHeight() > g()) {
            size -= 1;
            drawPaint.setTextSize(size);
        }
        return this;
    }

    /** c(): the text. */
    public String c() {
        return h;
    }

    private StaticLayout layout() {
        return StaticLayout.Builder.obtain(h, 0, h.length(), drawPaint, Math.max(1, f())).setAlignment(alignment).build();
    }

    @Override
    void drawContent(Canvas canvas) {
        StaticLayout layout = layout();
        canvas.translate(0, (g() - layout.getHeight()) / 2f);
        layout.draw(canvas);
    }
}
