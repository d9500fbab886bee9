/*
 * A settings screen with like, share and comment notification switches. Each switch starts from
 * NotificationPrefs, and its state is copied into a JSON object. Toggling a switch updates both
 * the preference and that JSON entry and sets a changed flag. When the screen is destroyed, if
 * anything changed, the whole JSON is sent to the server once.
 */
package com.share.max.mvp.notification;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.share.max.R;
import com.share.max.base.BaseActionBarActivity;
import com.syvano.api.NotificationApi;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingActivity extends BaseActionBarActivity {

    private SwitchCompat likeSwitch;
    private SwitchCompat shareSwitch;
    private SwitchCompat commentSwitch;

    /**
     * Any toggle sets this, even one switched back to its starting value, so the upload can happen
     * with the values unchanged.
     */
    private boolean changed = false;

    /**
     * Holds one boolean per type under the keys like, share and comment, and is sent in full by
     * uploadSettings.
     */
    private JSONObject settings = new JSONObject();

    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The like, share and comment branches write the same value to the JSON and to local
            // prefs, which keeps the two in step.
            changed = true;
            int id = buttonView.getId();
            if (id == R.id.sc_notify_follow) {
                NotificationPrefs.getInstance().setFollowNotify(isChecked);
            } else if (id == R.id.sc_notify_like) {
                saveSetting("like", isChecked);
                NotificationPrefs.getInstance().setLikeNotify(isChecked);
            } else if (id == R.id.sc_notify_share) {
                saveSetting("share", isChecked);
                NotificationPrefs.getInstance().setShareNotify(isChecked);
            } else if (id == R.id.sc_notify_comment) {
                saveSetting("comment", isChecked);
                NotificationPrefs.getInstance().setCommentNotify(isChecked);
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, NotificationSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * A repeated call for the same type overwrites the earlier value, so settings keeps a single
     * entry per type.
     */
    private void saveSetting(String type, boolean enabled) {
        try {
            settings.put(type, enabled);
        } catch (JSONException e) {
           e.printStackTrace();
        }
    }

    private void uploadSettings() {
            NotificationApi notificationApi = new NotificationApi();
            notificationApi.updateNotificationTypes(settings, null);
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        likeSwitch = (SwitchCompat) findViewById(R.id.sc_notify_like);
        boolean likeEnabled = NotificationPrefs.getInstance().isLikeNotify();
        likeSwitch.setChecked(likeEnabled);
        // Seeding settings here means the upload carries all three types, even when only one was
        // toggled.
        saveSetting("like", likeEnabled);
        shareSwitch = (SwitchCompat) findViewById(R.id.sc_notify_share);
        boolean shareEnabled = NotificationPrefs.getInstance().isShareNotify();
        shareSwitch.setChecked(shareEnabled);
        saveSetting("share", shareEnabled);

        commentSwitch = (SwitchCompat) findViewById(R.id.sc_notify_comment);
        boolean commentEnabled = NotificationPrefs.getInstance().isCommentNotify();
        commentSwitch.setChecked(commentEnabled);
        saveSetting("comment", commentEnabled);

        // The listeners are attached after setChecked, so setting the starting values neither
        // fires them nor marks the screen as changed.
        likeSwitch.setOnCheckedChangeListener(checkListener);
        shareSwitch.setOnCheckedChangeListener(checkListener);
        commentSwitch.setOnCheckedChangeListener(checkListener);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_setting;
    }

    @Override
    protected void onDestroy() {
        // The upload passes a null callback, so a failed request is not reported and the local
        // prefs keep the new values.
        if (changed) {
            uploadSettings();
        }
        super.onDestroy();
    }
}
