/*
 * Hosts the notification list: after the base setup, it wires the settings button to open
 * NotificationSettingActivity and adds a NotificationFragment into the activity_notification
 * container.
 */
package com.share.max.mvp.notification;

import android.view.View;

import com.share.max.R;
import com.share.max.base.BaseActionBarActivity;

public class NotificationActivity extends BaseActionBarActivity {

    @Override
    protected void beforeInit() {
        super.beforeInit();
        // btn_setting must exist in the layout from getLayoutId, or the listener call below fails
        // on null.
        View settingBtn = findViewById(R.id.btn_setting);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NotificationSettingActivity.start(NotificationActivity.this);
            }
        });
        NotificationFragment fragment = new NotificationFragment();
        addFragment(R.id.notification_container, fragment);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }
}
