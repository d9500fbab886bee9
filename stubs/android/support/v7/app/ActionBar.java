// Stand-in for the support library's android.support.v7.app.ActionBar: the toolbar set by
// AppCompatActivity.setSupportActionBar, showing the activity title until told not to.
package android.support.v7.app;

import android.support.v7.widget.Toolbar;

public class ActionBar {
    private final Toolbar toolbar;
    private final CharSequence title;

    ActionBar(Toolbar toolbar, CharSequence title) {
        this.toolbar = toolbar;
        this.title = title;
        toolbar.setTitle(title);
    }

    /** Shows or hides the title on the toolbar */
    public void setDisplayShowTitleEnabled(boolean show) {
        toolbar.setTitle(show ? title : null);
    }
}
