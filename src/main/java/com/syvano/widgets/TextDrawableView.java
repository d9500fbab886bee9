/*
 * Text view that rescales its compound drawables to a width or height given in layout attributes,
 * keeping each drawable's aspect ratio. The attribute constructors let the superclass set up the
 * drawables first, then read drawableWidth and drawableHeight and rescale every non-null
 * drawable's bounds once.
 */
package com.syvano.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.syvano.resources.ResourceIds;

public class TextDrawableView extends AppCompatTextView {

    private int drawableWidth;
    private int drawableHeight;

    public TextDrawableView(Context context) {
        // With null attributes both sizes stay -1, so no resizing happens.
        this(context, null);
    }

    public TextDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public TextDrawableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void applyDrawableSize() {
        Drawable[] drawables = getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                Rect rect = drawable.getBounds();
                // Ratio is height over width, e.g. 0.5 for a 20x10 drawable, so drawableWidth 40
                // gives height 20.
                float ratio = rect.height() / (float)rect.width();
                float width = rect.width();
                float height = rect.height();
                if (drawableWidth > 0) {
                    height = drawableWidth * ratio;
                    width = drawableWidth;
                }
                // When both sizes are set the height wins: with ratio 0.5, width 40 and height 30
                // end as width 60, height 30.
                if (drawableHeight > 0) {
                    width = drawableHeight / ratio;
                    height = drawableHeight;
                }
                // Left and top stay put; only right and bottom move.
                rect.right = rect.left + Math.round(width);
                rect.bottom = rect.top + Math.round(height);
                drawable.setBounds(rect);
            }
        }
        // Passing the drawables back makes the view lay them out with their new bounds.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray =
            context.obtainStyledAttributes(attrs, ResourceIds.TextDrawableAttrs.TextDrawableView);
        try {
            drawableWidth =
                typedArray.getDimensionPixelSize(ResourceIds.TextDrawableAttrs.TextDrawableView_drawableWidth,
                    -1);
            drawableHeight = typedArray.getDimensionPixelSize(
                ResourceIds.TextDrawableAttrs.TextDrawableView_drawableHeight, -1);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }
        if (drawableWidth > 0 || drawableHeight > 0) {
            applyDrawableSize();
        }
    }
}
