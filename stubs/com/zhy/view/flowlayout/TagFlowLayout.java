// Stand-in for the zhy flow-layout library's TagFlowLayout: a FlowLayout of tags from a TagAdapter that
// can be tapped to select them, up to a maximum count.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private int maxSelectCount = -1;
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    /**
     * No attributes are read, so the maximum starts at -1 (no limit); the library's TagFlowLayout
     * takes it from its max_select attribute.
     */
    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setAdapter(TagAdapter adapter) {
        if (this.adapter != null) this.adapter.layout = null;
        this.adapter = adapter;
        adapter.layout = this;
        rebuild();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    /** At most this many tags can be selected; -1 for no limit. */
    public void setMaxSelectCount(int count) {
        // A selection already larger than the new maximum is kept here, whereas the library's
        // setMaxSelectCount clears it.
        maxSelectCount = count;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(tag, position);
                }
            });
            addView(tag);
        }
        applySelection();
    }

    void applySelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View tag = getChildAt(i);
            boolean on = adapter.selected.contains(i);
            tag.setSelected(on);
            if (on) adapter.onSelected(i, tag);
            else adapter.unSelected(i, tag);
        }
    }

    /** A tap toggles the tag's selection (a single-choice layout moves it), then the click listener runs. */
    private boolean onTagTapped(View tag, int position) {
        Set<Integer> selected = adapter.selected;
        boolean changed = true;
        if (selected.contains(position)) {
            selected.remove(position);
        } else if (maxSelectCount == 1) {
            selected.clear();
            selected.add(position);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            selected.add(position);
        } else {
            changed = false;
        }
        if (changed) {
            applySelection();
            if (onSelectListener != null) onSelectListener.onSelected(new HashSet<>(selected));
        }
        return onTagClickListener != null && onTagClickListener.onTagClick(tag, position, this);
    }
}
