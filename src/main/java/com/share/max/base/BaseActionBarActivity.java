/*
 * An activity base that applies the stored user language before locking portrait. It also wires an
 * optional back button to the back handling inherited from VideoBaseActivity.
 */
package com.share.max.base;

import android.view.View;

import com.share.max.R;
import com.syvano.storage.UserProfile;

public class BaseActionBarActivity extends VideoBaseActivity {

    private View backButton;

    @Override
    protected void lockPortrait() {
        setLocale(UserProfile.getInstance().getLanguage());
        super.lockPortrait();
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        backButton = findViewById(R.id.btn_back);
        // Layouts without a btn_back view get no listener and no error.
        if (backButton != null) backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override protected int getLayoutId() {return 0;}
}
