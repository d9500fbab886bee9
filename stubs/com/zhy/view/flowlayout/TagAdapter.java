// Stand-in for the zhy flow-layout library's TagAdapter: makes the tag views of a TagFlowLayout and
// holds which tags are selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class TagAdapter<T> {
    private final List<T> data;
    final Set<Integer> selected = new TreeSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Called when the tag at this position becomes selected. */
    public void onSelected(int position, View view) {
    }

    /** Called when the tag at this position is not (or no longer) selected. */
    public void unSelected(int position, View view) {
    }

    /** Rebuilds the tag views from the data; the selection is cleared. */
    public void notifyDataChanged() {
        // Drops the selection; the library re-applies the positions from setSelectedList.
        selected.clear();
        if (layout != null) layout.rebuild();
    }

    /** Selects exactly these positions (none for an empty list). */
    public void setSelectedList(int... positions) {
        selected.clear();
        for (int p : positions) selected.add(p);
        if (layout != null) layout.applySelection();
    }
}
