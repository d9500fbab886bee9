/*
 * Holds the header row of a category group, showing the category's icon, loaded through the app's
 * image loader, and its title.
 */
package com.share.max.mvp.main.category;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.share.max.R;
import com.share.max.image.ImageLoaderManager;
import com.syvano.FeedCategory;
import com.syvano.list.holder.BaseViewHolder;

public class CategoryViewHolder extends BaseViewHolder {
    private ImageView iconView;
    private TextView nameView;


    /**
     * Fallback colors for categories without a usable bgColor. CategoryExpandAdapter picks one by
     * group position modulo the array length, so the ten entries repeat every ten groups.
     */
    public static final int[] PALETTE = new int[] {
            Color.parseColor("#de5454"),
            Color.parseColor("#f9bf45"),
            Color.parseColor("#e2943b"),
            Color.parseColor("#00838f"),
            Color.parseColor("#66c3b1"),
            Color.parseColor("#2b80b9"),
            Color.parseColor("#b4316c"),
            Color.parseColor("#4e4f97"),
            Color.parseColor("#029688"),
            Color.parseColor("#354161"),
    };

    public CategoryViewHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) findView(R.id.iv_cate_icon);
        nameView = (TextView) findView(R.id.tv_cate_name);
    }

    public void bind(int groupPosition, FeedCategory category) {
        // The icon URL goes straight to the shared image loader singleton, which fills iconView.
        ImageLoaderManager.getInstance().display(category.iconUrl, iconView);
        nameView.setText(category.title);
    }
}
