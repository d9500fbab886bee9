// Stand-in for the sticker library's TextSticker: text laid out inside a (by default transparent)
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

public class TextSticker extends DrawableSticker {
    protected Context context;
    protected String text = "";
    /** Paint at the base text size, for measuring. */
    protected TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint drawPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;

    public TextSticker(Context context, Drawable drawable) {
        super(drawable != null ? drawable : box(context));
        this.context = context;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32,
                context.getResources().getDisplayMetrics()));
        textPaint.setColor(Color.WHITE);
        drawPaint.set(textPaint);
    }

    /** The default box: two thirds of the screen wide, a quarter of that high. */
    private static Drawable box(Context context) {
        int w = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.TRANSPARENT);
        box.setSize(w, w / 4);
        return box;
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        drawPaint.setColor(color);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /** Resizes the text (from the base size down) so that it fits in the box. */
    public TextSticker resizeText() {
        float size = textPaint.getTextSize();
        float min = size / 4;
        drawPaint.setTextSize(size);
        // Text still too tall at the smallest size just overflows here; the library's resizeText
        // cuts it and ends it with an ellipsis.
        while (size > min && layout().getHeight() > getHeight()) {
            size -= 1;
            drawPaint.setTextSize(size);
        }
        return this;
    }

    public String getText() {
        return text;
    }

    private StaticLayout layout() {
        return StaticLayout.Builder.obtain(text, 0, text.length(), drawPaint, Math.max(1, getWidth())).setAlignment(alignment).build();
    }

    @Override
    void drawContent(Canvas canvas) {
        StaticLayout layout = layout();
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
    }
}
