/*
 * Text sticker that measures its text with the inherited paint and scales its matrix so the
 * drawable fits that size. resizeText first runs updateTextSize, which calls measure, then hands
 * over to the base class. For multi-line text, measure takes the widest line and multiplies the
 * line count by the height of an 'A'. For one line it measures only the width. Both results are
 * capped by the setMaxSize limits. The width ratio is kept in scaleRatio and textWidth, which
 * getMappedPoints uses to shift the mapped point.
 */
package com.syvano.stickers;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.syvano.util.ScreenUtils;

/**
 * @description: TextSticker scales its drawable to fit the text
 */
public class TextSticker extends com.xiaopo.flying.sticker.TextSticker {
    /**
     * Last measured width, set by updateTextSize; 0 until then.
     */
    int textWidth = 0;
    /**
     * Measured width divided by drawable width; 0 until the first update, and unchanged when the
     * size matches.
     */
    float scaleRatio;
    private int lineHeight;
    private int lineCount = 1;
    private int maxWidth;
    private int maxHeight;

    public TextSticker(Context context) {
        this(context, null);
    }

    public TextSticker(Context context, Drawable drawable) {
        super(context, drawable);
        // Line height is taken once, with the paint as it is at construction.
        computeLineHeight();
    }

    private int[] measure() {
        int width = getWidth();
        int height = getHeight();
        // One-line text keeps the drawable's height and changes only the width.
        if (!TextUtils.isEmpty(text)) {
            if (text.contains("\n")) {
                // split drops trailing empty strings, so "a\nb\n" counts as two lines.
                String[] textLines = text.split("\n");
                lineCount = textLines.length;
                float lineWidth;
                float maxLineWidth = 0;
                for (int i = 0, length = lineCount; i < length; i++) {
                    lineWidth = textPaint.measureText(textLines[i]);
                    if (lineWidth > maxLineWidth) maxLineWidth = lineWidth;
                    Log.e("", "### measure text : " + textLines[i] + ", width : " + width + ", max width : " + maxLineWidth);
                }
                width = (int) maxLineWidth;

                height = lineCount * lineHeight;
            } else {
                width = (int) textPaint.measureText(text);
                lineCount = 1;
            }
        }
        // A limit of 0 means no cap in that direction.
        if (maxWidth > 0 && width > maxWidth) width = Math.min(width, maxWidth);
        if (maxHeight > 0 && height > maxHeight) height = maxHeight;
        return new int[]{width, height};
    }

    private void computeLineHeight() {
        String text = "A";
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        lineHeight = bounds.height();
    }

    public TextSticker setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        return this;
    }

    @Override
    public com.xiaopo.flying.sticker.TextSticker resizeText() {
        updateTextSize();
        return super.resizeText();
    }

    @Override
    public void getMappedPoints(float[] dst, float[] src) {
        super.getMappedPoints(dst, src);
        if (dst == null || dst.length < 2) return;
        // Example: drawable width 500 and textWidth 200 give ratio 0.4, so x moves right by
        // (500-200-20)/2 = 140, using integer division.
        if (scaleRatio > 0 && scaleRatio < 0.6f) { // scale the text to too small, make text center-inside
            if (textWidth > 0) {
                dst[0] += (getWidth() - textWidth - 20) / 2;
            } else {
                int delta = ScreenUtils.dpToPx(context, 36);
                dst[0] += delta;
            }
        }
        // Applies to any one-line text under 25 characters, whatever the scale.
        if (lineCount == 1 && text.length() < 25) {
            int delta = ScreenUtils.dpToPx(context, 36);
            dst[1] += delta;
        }
    }

    protected void updateTextSize() {
        int[] size = measure();
        textWidth = size[0];
        int textHeight = size[1];
        if (textWidth != getWidth() || textHeight != getHeight()) {
            scaleRatio = textWidth * 1.0f / getWidth();
            float scale = textHeight * 1.0f / getHeight();
            if (scaleRatio > scale) scale = scaleRatio;
            Log.e("", "### stickerWidth : " + textWidth + ", " +
                    "drawable width : " + getWidth() + ", scale : " + scale);
            float limitedScale = Math.min(3f, scale);
            getMatrix().postScale(limitedScale, limitedScale);
        }
    }

}
