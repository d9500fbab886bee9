/*
 * Vertical pill-shaped slider that fills its body with a top-to-bottom gradient and reports the
 * colour under the user's finger. onSizeChanged derives centre, cap radius and gradient bounds
 * from the view size and resets the marker. onDraw paints the outline and fill, and on the first
 * pass after needsCache is set captures the view as a bitmap instead of drawing the marker line.
 * onTouchEvent clamps the touch to the gradient bounds and samples that bitmap at the centre
 * column for the listener. Only the two-argument constructor reads the border and colour
 * attributes.
 */
package com.syvano.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvano.app.AppResources;

public class VerticalSlideColorPicker extends View {

    public interface OnColorChangeListener {
        /**
         * Called whenever a new color is picked
         */
        public void onColorChanged(int color);
    }

    private Paint fillPaint;
    private Paint strokePaint;
    private Path path;
    private RectF bounds;
    private float radius;
    private float borderWidth;
    private int centerX;
    private int width, height;
    private int[] colors;
    private int borderColor;
    /**
     * Marker position in view pixels; touches keep it within bounds.top..bounds.bottom.
     */
    private float selectedY;
    /**
     * Bitmap of the rendered picker that touches sample for their colour.
     */
    private Bitmap drawingCache;
    /**
     * True until a draw captures the drawing cache; setColors sets it again.
     */
    private boolean needsCache = true;
    private OnColorChangeListener listener;

    public VerticalSlideColorPicker(Context context) {
        super(context);
        init();
    }

    public VerticalSlideColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
            AppResources.ColorPickerAttrs.VerticalSlideColorPicker, 0, 0);

        try {
            borderColor = typedArray.getColor(
                AppResources.ColorPickerAttrs.VerticalSlideColorPicker_borderColor, -1);
            // getDimension returns pixels; 10 is used when the attribute is absent.
            borderWidth = typedArray.getDimension(
                AppResources.ColorPickerAttrs.VerticalSlideColorPicker_borderWidth, 10);
            // Falls back to the default_colors array when no colour list is given.
            int colorsId = typedArray.getResourceId(
                AppResources.ColorPickerAttrs.VerticalSlideColorPicker_colors,
                AppResources.ColorResources.default_colors);
            colors = typedArray.getResources().getIntArray(colorsId);
        } finally {
            typedArray.recycle();
        }
        // init copies borderColor and borderWidth into strokePaint, so the attributes are read
        // before calling it.
        init();
    }

    public VerticalSlideColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VerticalSlideColorPicker(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

        setWillNotDraw(false);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        path = new Path();

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(borderColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(borderWidth);

        // Lets onDraw obtain the rendered view through getDrawingCache.
        setDrawingCacheEnabled(true);
    }

    public VerticalSlideColorPicker setSelectedY(float y) {
        selectedY = y;
        return this;
    }

    public void resetPosition() {
        // Puts the marker at the centre of the top cap and reports colour 0, e.g. borderWidth 10
        // and radius 20 give y 30.
        selectedY = borderWidth + radius;
        if (listener != null) {
            listener.onColorChanged(0);
        }
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // First draw all the shapes
        path.reset();
        // Top cap circle, body rectangle and bottom cap circle together form the pill outline.
        path.addCircle(centerX, borderWidth + radius, radius, Path.Direction.CW);
        path.addRect(bounds, Path.Direction.CW);
        path.addCircle(centerX, height - (borderWidth + radius), radius, Path.Direction.CW);

        // Draw the border and color the surface
        canvas.drawPath(path, strokePaint);
        // The fill goes after the border so it covers the inner half of the stroke.
        canvas.drawPath(path, fillPaint);

        // Cache the drawing so we can determine the
        // selected color from the users touch coordinates
        if (needsCache) {
            // Cleared first: getDrawingCache draws this view again, which must not recurse.
            needsCache = false;
            drawingCache = getDrawingCache();
            // A second frame is requested so the marker line gets drawn on the next pass.
            invalidate();
        } else {
            // Only draw the selected line
            canvas.drawLine(bounds.left, selectedY, bounds.right, selectedY, strokePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        this.width = w;
        this.height = h;

        // Determine some important units
        centerX = width / 2;
        // E.g. width 60 and borderWidth 10 give centerX 30, radius 20 and bounds left 10, right
        // 50, top 30, bottom height-30.
        radius = (width / 2) - borderWidth;

        bounds = new RectF(
            centerX - radius,
            radius + borderWidth,
            centerX + radius,
            height - (radius + borderWidth)
        );

        // Colours are spread evenly from bounds.top to bounds.bottom, and CLAMP carries the end
        // colours into the caps.
        Shader shader = new LinearGradient(
            0, bounds.top, 0, bounds.bottom, colors, null, Shader.TileMode.CLAMP);
        fillPaint.setShader(shader);
        // Each size change moves the marker back to the top and reports colour 0.
        resetPosition();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {

        // Get the event coordinates
        float y = event.getY();
        // E.g. with bounds 30..170 a touch at 200 becomes 170 and one at -5 becomes 30.
        y = Math.min(y, bounds.bottom);
        selectedY = Math.max(bounds.top, y);

        // Samples the cached bitmap at the centre column; the cast drops the fraction of
        // selectedY, and a draw must have filled drawingCache first.
        int rgb = drawingCache.getPixel(width / 2, (int) selectedY);

        // Call the listener
        if (listener != null) {
            listener.onColorChanged(rgb);
        }

        // Redraw the view
        invalidate();
        return true;
    }

    /**
     * Stores the colour and requests a redraw.
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    public void setBorderWidth(float width) {
        this.borderWidth = width;
        invalidate();
    }

    /**
     * You can define your own custom gradient colors
     */
    public void setColors(int[] colors) {
        // needsCache is raised so the next draw recaptures the bitmap that touches sample.
        this.colors = colors;
        this.needsCache = true;
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        // May be null; colour callbacks are then skipped.
        this.listener = listener;
    }
}
