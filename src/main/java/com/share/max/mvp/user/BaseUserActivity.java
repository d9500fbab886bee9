/*
 * Base screen for user profile pages. Once the base init has run, it looks up the shared name,
 * description and avatar views so that subclasses can fill them.
 */
package com.share.max.mvp.user;

import android.widget.TextView;

import com.share.max.R;
import com.share.max.base.BaseToolBarActivity;
import com.syvano.widgets.CircleImageView;

public class BaseUserActivity extends BaseToolBarActivity {

    protected TextView nameView;
    protected TextView descView;
    protected CircleImageView avatarView;

    @Override
    protected void beforeInit() {
        super.beforeInit();
        initViews();
    }

    /**
     * Protected so subclasses can look up more views; an override should call super to keep these
     * three fields set.
     */
    protected void initViews() {
        nameView = (TextView) findViewById(R.id.tv_profile_user_name);
        descView = (TextView) findViewById(R.id.tv_profile_user_desc);
        avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
    }
}
