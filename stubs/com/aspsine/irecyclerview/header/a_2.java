// Stand-in for the pull-to-refresh list library's refresh-header trigger (`header.a_2`): a refresh
// header view implements it to follow the pull and the refresh.
package com.aspsine.irecyclerview.header;

public interface a_2 {
    /** a(): the refresh started. */
    void a();

    /** a(underTouch, status, headerHeight): a pull started. */
    void a(boolean isUnderTouch, int status, int headerHeight);

    /** a(underTouch, complete, status, percent): the pull moved; status 0 = back to rest. */
    void a(boolean isUnderTouch, boolean isComplete, int status, float percent);

    /** b(): the refresh finished. */
    void b();

    /** c(): the pull was let go short of refreshing. */
    void c();

    /** d(): back to rest. */
    void d();

    /** e(): the pull was let go far enough to refresh. */
    void e();

    /** f(): whether its refresh animation is running. */
    boolean f();
}
