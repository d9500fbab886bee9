// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager: items one after another,
// vertically or horizontally; RecyclerView does the placing with these settings.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = VERTICAL;
    private boolean stackFromEnd;

    public LinearLayoutManager(Context context) {
    }

    /** HORIZONTAL or VERTICAL */
    public void setOrientation(int orientation) {
        // Any value but VERTICAL lays out horizontally here; LinearLayoutManager throws
        // IllegalArgumentException for an invalid orientation.
        this.orientation = orientation;
        if (recyclerView != null) recyclerView.requestLayout();
    }

    /** A short list sits at the end of the view, and a list scrolled to its end stays there as it changes. */
    public void setStackFromEnd(boolean stackFromEnd) {
        this.stackFromEnd = stackFromEnd;
        if (recyclerView != null) recyclerView.requestLayout();
    }

    /** Pixels beyond each end of the view within which items are laid out and attached. */
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return 0;
    }

    /** -1 if none */
    public int findFirstVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.visiblePosition(true);
    }

    /** -1 if none */
    public int findLastVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.visiblePosition(false);
    }

    @Override
    boolean vertical() {
        return orientation == VERTICAL;
    }

    @Override
    int extra(RecyclerView.State state) {
        return getExtraLayoutSpace(state);
    }

    @Override
    boolean fromEnd() {
        return stackFromEnd;
    }
}
