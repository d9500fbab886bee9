package com.share.max.mvp.user;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.share.max.R;
import com.share.max.image.ImageOptions;
import com.share.max.mvp.notification.NotificationActivity;
import com.share.max.util.TabViewFactory;
import com.syvano.User;
import com.syvano.model.IntWrapper;
import com.syvano.storage.UserProfile;

/**
 * The signed-in user's page: name, description and avatar, the way to edit them and to the
 * notifications, and two tabs with the user's own posts and the posts the user liked.
 */
public class UserProfileActivity extends BaseUserActivity {

    /**
     * Array order is the tab index: 0 is own posts and 1 is liked posts. The names and icons in
     * initTabs must follow the same order and length.
     */
    private final Fragment[] pages = {UserFeedFragment.newInstanceByType(257), UserFeedFragment.newInstanceByType(256)};
    private final View[] tabs = new View[pages.length];

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserProfileActivity.class));
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        findViewById(R.id.btn_edit_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditProfileActivity.launch(UserProfileActivity.this);
            }
        });
        findViewById(R.id.btn_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserProfileActivity.this, NotificationActivity.class));
            }
        });
        initTabs();
    }

    private void initTabs() {
        ViewGroup tabBar = (ViewGroup) findViewById(R.id.ll_profile_tabs);
        int[] names = {R.string.my_posts, R.string.liked_posts};
        int[] icons = {R.drawable.ic_notification_feed, R.drawable.ic_notifications_like};
        // One transaction adds both pages. selectTab(0) then hides every page but the first in a
        // second transaction.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            final int index = i;
            tabs[i] = TabViewFactory.createTabView(this, getString(names[i]), icons[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            // Width 0 with weight 1 splits the bar evenly between the tabs.
            tabBar.addView(tabs[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            transaction.add(R.id.fl_profile_feeds, pages[i]);
        }
        transaction.commit();
        selectTab(0);
    }

    /**
     * Both lists stay loaded; a tab only shows its own list and marks itself selected.
     */
    private void selectTab(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            // The selected state drives how the tab view looks.
            tabs[i].setSelected(i == index);
            if (i == index) {
                transaction.show(pages[i]);
            } else {
                transaction.hide(pages[i]);
            }
        }
        transaction.commit();
    }

    /**
     * Same fields as the main screen and the edit screen: the display name is kept in avatarUrl, the
     * description in province and the avatar url in phone.
     */
    private void showUser() {
        User user = UserProfile.getInstance().getCurrentUser();
        nameView.setText(user.avatarUrl);
        descView.setText(user.province);
        if (user.isGirl()) {
            avatarView.setImageResource(R.drawable.icon_female);
        }
        // When a url is present, the loaded image replaces the female icon set just above. Without
        // one, the view keeps its current image.
        if (!TextUtils.isEmpty(user.phone)) {
            ImageLoader.getInstance().displayImage(user.phone, avatarView, ImageOptions.getMaleIconOptions());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown again on each return, so edits made on the edit screen appear.
        showUser();
    }

    /**
     * 1 and 2: the avatar changed; 3: the user logged out, so this screen closes too.
     */
    public void onEventMainThread(IntWrapper wrapper) {
        // Any value other than 3 redraws the user.
        if (wrapper.value == 3) {
            finish();
        } else {
            showUser();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_profile;
    }
}
