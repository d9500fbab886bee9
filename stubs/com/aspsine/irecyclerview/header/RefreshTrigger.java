// Stand-in for the pull-to-refresh list library's refresh-header trigger: a refresh header view
// implements it to follow the pull and the refresh.
package com.aspsine.irecyclerview.header;

public interface RefreshTrigger {
    /** The refresh started. */
    void onRefresh();

    /** A pull started. */
    void onStart(boolean isUnderTouch, int status, int headerHeight);

    /** The pull moved; status 0 = back to rest. */
    void onMove(boolean isUnderTouch, boolean isComplete, int status, float percent);

    /** The refresh finished. */
    void onComplete();

    /** The pull was let go short of refreshing. */
    void onCancel();

    /** Back to rest. */
    void onReset();

    /** The pull was let go far enough to refresh. */
    void onRelease();

    /** Whether its refresh animation is running. */
    boolean isAnimating();
}
