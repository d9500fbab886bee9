/*
 * A compound button view with an icon, a label, a count badge and a burst-animation wrapper. It
 * inflates its layout into itself, takes its starting icon and label from styled attributes, and
 * then lets callers swap the icon or label, show a count, or play the burst. The constructors
 * chain down to the three-argument one, so all setup happens there.
 */
package com.share.max.mvp.mainlist.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.share.max.R;
import com.share.max.ResourceAttrs;
import com.share.max.util.NumberFormatter;

import xyz.hanks.library.bang.SmallBangView;

public class NewsActionButton extends RelativeLayout {
    private SmallBangView bangView;
    private ImageView actionIcon;
    private TextView nameView;
    private TextView countView;
    public NewsActionButton(Context context) {
        this(context, null);
    }
    public NewsActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With this view passed as the root, the layout's children are attached to this
        // RelativeLayout. The lookups below search those attached children.
        View rootView = View.inflate(context, R.layout.layout_news_action, this);
        bangView = (SmallBangView) rootView.findViewById(R.id.bv_layout);
        actionIcon = (ImageView) rootView.findViewById(R.id.iv_image);
        nameView = (TextView) rootView.findViewById(R.id.tv_text);
        countView = (TextView) rootView.findViewById(R.id.tv_count);

        // Index 0 is read as the icon and index 1 as the label, so the attribute order in
        // ResourceAttrs.Styleables.NewsActionButton must match. The array is recycled right after
        // the reads.
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, ResourceAttrs.Styleables.NewsActionButton, defStyle, 0);
        Drawable iconDrawable = arr.getDrawable(0);
        CharSequence text = arr.getText(1);
        arr.recycle();
        // Without an icon attribute, the background set in the layout stays.
        if (iconDrawable != null) {
            actionIcon.setBackgroundDrawable(iconDrawable);
        }

        // When the label attribute is absent, text is null and the label shows empty.
        nameView.setText(text);
        bangView.setCircleStartColor(Color.parseColor("#999999"));
        bangView.setCircleEndColor(Color.parseColor("#fcc524"));
    }

    public void playAnimation() {
        if (null != bangView) {
            bangView.likeAnimation();
        }
    }

    public void setActionImage(int resId) {
        actionIcon.setBackgroundResource(resId);
    }
    public void setActionName(int resId) {
        nameView.setText(resId);
    }

    /**
     * A zero or negative count hides the badge with GONE, so it takes no space. A positive count
     * is shown after formatting by NumberFormatter.
     */
    public void setBadgeCount(int count) {
        if (count > 0) {
            countView.setVisibility(VISIBLE);
            countView.setText(NumberFormatter.formatCount(count));
        } else {
            countView.setVisibility(GONE);
        }
    }

}
