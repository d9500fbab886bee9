/*
 * An activity base that, during init, installs the layout's toolbar as the support action bar with
 * its title hidden and routes its navigation icon to back handling.
 */
package com.share.max.base;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.share.max.R;

public class BaseToolBarActivity extends VideoBaseActivity {

    @Override
    protected void beforeInit() {
        super.beforeInit();
        initToolbar();
    }

    protected void initToolbar() {
        // The layout must contain a toolbar view with this id.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override protected int getLayoutId() {return 0;}
}
