/*
 * Fades the child rows of an expandable list in as their group expands and out before it
 * collapses. expandGroupAnimated marks the group in the adapter's expandingGroup, so getChildView
 * starts each row of that group at alpha 0 and animates it to 1, clearing the mark at the last
 * child. Each bound row records its group in a weak map, and collapseGroupAnimated fades the
 * laid-out rows of that group and posts the real collapse after the same duration. The adapter
 * must be an AnimatedAdapter and must be set before either animated call.
 */
package com.syvano.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * ExpandableListView whose child rows fade in when a group expands and fade out before it
 * collapses. Needs an {@link AnimatedAdapter}.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    /**
     * Fade length in milliseconds, used for the fade-in, the fade-out and the delay before the
     * real collapse.
     */
    private static final long DURATION = 300;
    private AnimatedAdapter adapter;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException for any other adapter type; the animated methods read
        // this field, so they need setAdapter first.
        this.adapter = (AnimatedAdapter) adapter;
    }

    public boolean expandGroupAnimated(int groupPosition) {
        // Set before expandGroup so the child views bound for this expansion already see the mark.
        adapter.expandingGroup = groupPosition;
        return expandGroup(groupPosition);
    }

    /**
     * Fades out the group's rows on screen, then collapses it; with none on screen it collapses at
     * once.
     */
    public boolean collapseGroupAnimated(final int groupPosition) {
        boolean animating = false;
        // Collapsing before the last child was bound clears the mark, so rows bound later are not
        // faded in.
        if (adapter.expandingGroup == groupPosition) {
            adapter.expandingGroup = -1;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            // Only laid-out rows are checked; group headers have no entry and give null, and a
            // recycled row carries the group it was last bound to.
            Integer group = adapter.rowGroups.get(row);
            if (group != null && group == groupPosition) {
                row.animate().alpha(0f).setDuration(DURATION);
                animating = true;
            }
        }
        if (!animating) {
            return collapseGroup(groupPosition);
        }
        // The collapse waits for the fade to end, so this returns true before the group has
        // actually collapsed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPosition);
            }
        }, DURATION);
        return true;
    }

    public static abstract class AnimatedAdapter extends BaseExpandableListAdapter {
        /**
         * Group whose rows fade in as they are bound, or -1 for none.
         */
        int expandingGroup = -1;
        /**
         * The group each child row view was last bound to.
         */
        final Map<View, Integer> rowGroups = new WeakHashMap<>();

        public abstract int getChildRowCount(int groupPosition);

        public abstract View getChildRowView(int groupPosition, int childPosition, boolean isLastChild,
                                             View convertView, ViewGroup parent);

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getChildRowCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            View row = getChildRowView(groupPosition, childPosition, isLastChild, convertView, parent);
            // A view handed back for reuse may still be mid-fade, so its animation is cancelled
            // and alpha reset before it is shown again.
            row.animate().cancel();
            row.setAlpha(1f);
            // Weak keys let row views the list drops be collected without being removed here.
            rowGroups.put(row, groupPosition);
            if (groupPosition == expandingGroup) {
                row.setAlpha(0f);
                row.animate().alpha(1f).setDuration(DURATION);
                // Binding the last child ends the expansion, so later rebinds show rows at full
                // alpha at once.
                if (isLastChild) {
                    expandingGroup = -1;
                }
            }
            return row;
        }
    }
}
