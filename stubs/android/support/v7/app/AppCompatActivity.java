// Stand-in for the support library's android.support.v7.app.AppCompatActivity: a plain Activity whose
// "support action bar" is the given Toolbar (the activity's theme has no action bar of its own).
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        supportActionBar = new ActionBar(toolbar, getTitle());
    }

    public ActionBar getSupportActionBar() {
        return supportActionBar;
    }
}
