// Stand-in for the support library's android.support.v7.widget.GridLayoutManager: rows (vertical) of
// spanCount equal cells.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // No check that spanCount is at least 1, unlike GridLayoutManager, which throws.
        this.spanCount = spanCount;
    }

    @Override
    int spans() {
        return spanCount;
    }
}
