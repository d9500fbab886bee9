/*
 * Builds one tab indicator view by inflating the custom tab layout and filling in its label and
 * icon.
 */
package com.share.max.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.share.max.R;

public class TabViewFactory {

    public static View createTabView(Context ctx, String tabTxt, int iconId) {
        // Inflated with no parent, so the caller must attach the returned view itself.
        View root = LayoutInflater.from(ctx).inflate(R.layout.layout_custom_tab, null);
        TextView tabTxtWidget = (TextView) root.findViewById(R.id.tv_tab_name);
        ImageView iconIdWidget = (ImageView) root.findViewById(R.id.iv_tab_icon);
        tabTxtWidget.setText(tabTxt);
        iconIdWidget.setImageResource(iconId);
        return root;
    }
}
