// Stand-in for the pull-to-refresh list library's load-more listener.
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    /** The end of the list is reached. */
    void onLoadMore();
}
