// Stand-in for the pull-to-refresh list library's listener interfaces (`d.a_2`, `d.b_2`).
package com.aspsine.irecyclerview;

public final class d {
    private d() {
    }

    /** Load-more listener: a() runs when the end of the list is reached. */
    public interface a_2 {
        void a();
    }

    /** Refresh listener: a() runs when a refresh starts. */
    public interface b_2 {
        void a();
    }
}
