// Stand-in for the pull-to-refresh list library's refresh listener.
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    /** A refresh started. */
    void onRefresh();
}
