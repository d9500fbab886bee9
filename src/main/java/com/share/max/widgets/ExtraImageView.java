/*
 * Image view that paints up to two white text labels near its lower-left edge on top of the normal
 * image, with an optional icon slot. Sizes and the icon come from XML attributes read once in the
 * constructor. onDraw lets the superclass draw the image first and then paints the overlays over
 * it.
 */
package com.share.max.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.share.max.R;
import com.share.max.ResourceAttrs;
import com.syvano.util.ScreenUtils;

public class ExtraImageView extends android.support.v7.widget.AppCompatImageView {
    //左下角显示的图标
    Drawable drawable;
    int iconWidth,iconHeight;//图标的宽度与高度
    Paint textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
    int textGap;
    int textSize;
    int textStartX;//文本的开始X坐标
    int textBottomMargin;
    private String firstText;
    private String secondText;
    private boolean drawEnabled=true;

    public ExtraImageView(Context context) {
        this(context,null);
    }

    public ExtraImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs);
    }

    /**
     * Missing attributes fall back to 0 for the icon size, 10 dp for the gap and 12 sp for the
     * text size, and the typed array is recycled even if reading fails. The start x and the bottom
     * margin are fixed at 24 dp and 18 dp.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta=null;
        try {
            ta=getContext().obtainStyledAttributes(attrs, ResourceAttrs.Styleables.ExtraImageView);
            drawable=ta.getDrawable(R.styleable.ExtraImageView_extraIcon);
            iconWidth=ta.getDimensionPixelSize(R.styleable.ExtraImageView_extraIconWidth,0);
            iconHeight=ta.getDimensionPixelSize(R.styleable.ExtraImageView_extraIconHeight,0);
            textGap=ta.getDimensionPixelSize(R.styleable.ExtraImageView_extraTextGap, ScreenUtils.dpToPx(context,10));
            textSize=ta.getDimensionPixelSize(R.styleable.ExtraImageView_extraTextSize,ScreenUtils.spToPx(context,12));
        }finally {
            if(ta!=null){
                ta.recycle();
            }
        }
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textStartX=ScreenUtils.dpToPx(context,24);
        textBottomMargin=ScreenUtils.dpToPx(context,18);
    }

    private void drawIcon(Canvas canvas) {
        if(drawable!=null&&iconWidth>0&&iconHeight>0){
            //TODO 绘制图标

        }
    }

    private void drawTexts(Canvas canvas) {
        // Both labels share a baseline placed textBottomMargin above the measured bottom edge.
        int textBottom=getMeasuredHeight()-textBottomMargin;//文本底部
        if(!TextUtils.isEmpty(firstText)){
            canvas.drawText(firstText,textStartX,textBottom,textPaint);
        }
        if(!TextUtils.isEmpty(secondText)){
            canvas.save();
            //先平移,每次都是从最左边开始绘制,等于rtl始终从左边开始算起,因此从第二个就开始累加它们的宽度
            canvas.translate(textPaint.measureText(firstText),0);
            canvas.drawText(secondText,textStartX+textGap,textBottom,textPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(drawEnabled) {
            drawIcon(canvas);
            drawTexts(canvas);
        }
    }

}
