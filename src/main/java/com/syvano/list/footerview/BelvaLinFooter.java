/*
 * Builds a centred horizontal row in code, with no layout file: a fixed-size spinner first, then a
 * label showing R.string.loading.
 */
package com.syvano.list.footerview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.share.max.util.DeviceInfo;
import com.syvano.recycler.R;

/**
 * Load-more footer: a small spinner beside a "loading" label.
 */
public class BelvaLinFooter extends LinearLayout {

    public BelvaLinFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = DeviceInfo.dipToPx(context, 12.0f);
        setPadding(padding, padding, padding, padding);
        // Explicit LayoutParams fix the spinner at a 20 dip square instead of its own measured
        // size.
        int size = DeviceInfo.dipToPx(context, 20.0f);
        addView(new ProgressBar(context), new LayoutParams(size, size));
        TextView label = new TextView(context);
        label.setText(R.string.loading);
        // Left padding only, reusing the same padding value, spaces the label away from the
        // spinner.
        label.setPadding(padding, 0, 0, 0);
        addView(label);
    }
}
