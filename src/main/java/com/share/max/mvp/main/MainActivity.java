/*
 * Main feed screen that hosts the news list fragment, a right-hand drawer of category groups, a
 * language selector and the user avatar. Categories load through CategoryPresenter, which reports
 * back in showCategories. A language picked from the popup is committed only there, once that
 * language returns categories; otherwise the button label reverts. onEventMainThread events reload
 * the avatar or close the screen, and onDestroy releases the shared video player.
 */
package com.share.max.mvp.main;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.share.max.R;
import com.share.max.app.analytics.AnalyticsManager;
import com.share.max.base.VideoBaseActivity;
import com.share.max.image.ImageLoaderManager;
import com.share.max.image.ImageOptions;
import com.share.max.mvp.main.category.CategoryExpandAdapter;
import com.share.max.mvp.main.fragment.NewsListFragment;
import com.share.max.mvp.main.interaction.LanguagePopup;
import com.share.max.mvp.mainlist.video.player.Mp4VideoPlayer;
import com.share.max.mvp.mainlist.video.urlcache.CacheFileNameGenerator;
import com.share.max.mvp.user.UserProfileActivity;
import com.share.max.util.CollectionUtils;
import com.share.max.util.DeviceInfo;
import com.share.max.util.ShortcutHelper;
import com.share.max.util.ToastUtil;
import com.syvano.CateTag;
import com.syvano.FeedCategory;
import com.syvano.FeedCategoryManager;
import com.syvano.presenter.CategoryPresenter;
import com.syvano.storage.UserProfile;
import com.syvano.model.IntWrapper;
import com.syvano.util.DialogUtils;
import com.syvano.util.ScreenUtils;
import com.syvano.widgets.AnimatedExpandableListView;
import com.syvano.widgets.TextDrawableView;

import java.util.List;

public class MainActivity extends VideoBaseActivity implements CategoryPresenter.CategoryView {

    private NewsListFragment newsFragment;
    private ProgressDialog progressDialog;
    private DrawerLayout drawerLayout;
    private CategoryExpandAdapter categoryAdapter;
    private TextView retryView;

    /**
     * Created in setupLanguageSelector; the drawer's retry click and applyLanguage use it later.
     */
    CategoryPresenter categoryPresenter;
    /**
     * The committed language; only showCategories changes it after beforeInit.
     */
    private String currentLanguage;
    /**
     * Index of the group last tapped, or -1 before any tap.
     */
    private int selectedGroup = -1;
    ImageView avatarView;
    TextDrawableView languageButton;
    /**
     * languageNames and languageCodes are parallel arrays read with the same index.
     */
    String[] languageNames;
    /**
     * Index of the committed language; stays 0 when the profile language is not in languageCodes.
     */
    private int selectedLanguageIndex= 0;
    /**
     * Time of the last scroll-to-top tap, compared against the next tap.
     */
    long lastScrollToTopTime;
    String[] languageCodes;

    public static void start(Context context) {
       context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Sets the label right away; showCategories puts the old label back if the new language returns no
     * categories.
     */
    private void applyLanguage(TextDrawableView languageButton, int index) {
        languageButton.setText(languageNames[index]);
        // Picks up a fragment already in main_container when the field is unset, so showCategories
        // can refresh it.
        if (newsFragment == null) {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.main_container);
            if (fragment != null && fragment instanceof NewsListFragment) {
                newsFragment = ((NewsListFragment) fragment);
            }
        }
        // The language switch only takes effect in showCategories once categories arrive.
        categoryPresenter.refreshCategories(languageCodes[index], true);
    }

    /**
     * False when either side is empty, and the comparison ignores case, so "en" against "EN" is
     * not a change.
     */
    private boolean isLanguageChanged(String language) {
        return !TextUtils.isEmpty(currentLanguage) && !TextUtils.isEmpty(language)
                && !currentLanguage.equalsIgnoreCase(language);
    }

    /**
     * With no phone, only a girl user gets the female icon and the view is otherwise unchanged;
     * with a phone, that value is passed to the image loader as the source.
     */
    private void loadAvatar() {
        if (TextUtils.isEmpty(UserProfile.getInstance().getCurrentUser().phone)) {
            if (UserProfile.getInstance().getCurrentUser().isGirl()) {
                avatarView.setImageResource(R.drawable.icon_female);
            }
        } else {
            ImageLoaderManager.getInstance().displayWithOptions(UserProfile.getInstance().getCurrentUser().phone, avatarView, ImageOptions.getMaleIconOptions());
        }

    }

    /**
     * The adapter starts from the cached categories in FeedCategoryManager, and the retry view is
     * shown when that cache is empty. Retry reloads with the profile language and a false flag.
     */
    private void setupDrawer() {
        retryView = (TextView) findViewById(R.id.try_again_tv);
        final AnimatedExpandableListView expandableListView = (AnimatedExpandableListView) findViewById(R.id.drawer_cate_list);
        categoryAdapter = new CategoryExpandAdapter(this);
        categoryAdapter.setCategories(FeedCategoryManager.getInstance().getCategories());
        categoryAdapter.setListener(new CategoryExpandAdapter.CategoryClickListener() {
            @Override
            public void onTagSelected(CateTag tag) {
                Bundle bundle = new Bundle();
                bundle.putString("tag", tag.tagTitle);
                AnalyticsManager.getInstance().trackEvent("click_main_menu_tag", bundle);
                TagFeedsActivity.start(MainActivity.this, tag);
            }
        });
        expandableListView.setAdapter(categoryAdapter);
        // Returning true marks the click as handled, so the default expand toggle does not also
        // run. Example: group 2 open, tap group 5, then 5 expands, 2 collapses and selectedGroup
        // becomes 5; tapping 5 again only collapses it.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroupAnimated(groupPosition);
                } else {
                    expandableListView.expandGroupAnimated(groupPosition);
                }

                // only one group stays expanded at a time
                if (selectedGroup != -1 && selectedGroup != groupPosition) {
                    expandableListView.collapseGroupAnimated(selectedGroup);
                }

                selectedGroup = groupPosition;

                return true;
            }
        });

        // Puts the group indicator in the rightmost 50dp of a 280dp drawer.
        int drawerWidth = ScreenUtils.dpToPx(this, 280.0F);
        int arrowWidth = ScreenUtils.dpToPx(this, 50.0F);

        // setIndicatorBoundsRelative exists only from API 18, so older devices use the absolute
        // form.
        if (Build.VERSION.SDK_INT < 18) {
            expandableListView.setIndicatorBounds(drawerWidth - arrowWidth, drawerWidth);
        } else {
            expandableListView.setIndicatorBoundsRelative(drawerWidth - arrowWidth, drawerWidth);
        }

        if (FeedCategoryManager.getInstance().isEmpty()) {
            retryView.setVisibility(View.VISIBLE);
        }

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPresenter.refreshCategories(UserProfile.getInstance().getLanguage(), false);
            }
        });
    }

    /**
     * The profile language is matched to an index with case-sensitive equals, and that name is
     * shown on the button. A popup choice is ignored without network or when it equals the
     * committed language. The first category load starts at the end, after the button and code
     * arrays are set.
     */
    private void setupLanguageSelector() {
        languageButton = (TextDrawableView) findViewById(R.id.select_lang);
        languageNames = getResources().getStringArray(R.array.language);
        languageCodes = getResources().getStringArray(R.array.language_code);
        String language = UserProfile.getInstance().getLanguage();

        for (int i = 0; i < languageCodes.length; i++) {
            if (languageCodes[i].equals(language)) {
                selectedLanguageIndex = i;
                break;
            }
        }

        languageButton.setText(languageNames[selectedLanguageIndex]);

        languageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LanguagePopup.getInstance().show(languageButton, new LanguagePopup.OnLanguageSelectedListener() {
                    @Override
                    public void onLanguageSelected(int index) {
                        if (!DeviceInfo.isNetworkAvailable(MainActivity.this)) {
                            ToastUtil.showToastResource(MainActivity.this, R.string.no_network);
                        } else if (TextUtils.isEmpty(currentLanguage) || !currentLanguage.equalsIgnoreCase(languageCodes[index])) {
                            applyLanguage(languageButton, index);
                        }
                    }
                });
            }
        });

        categoryPresenter = new CategoryPresenter();
        categoryPresenter.attach(this, this);
        categoryPresenter.loadCategories(UserProfile.getInstance().getLanguage(), false);
    }

    /**
     * Creates the "trending" list only when no fragment is held yet.
     */
    private void setupNewsFragment() {
        if (newsFragment == null) {
            newsFragment =  NewsListFragment.newInstance("trending");
        }

        addFragment(R.id.main_container, newsFragment);
    }

    /**
     * Returns whether the drawer was open, so callers act only when nothing was closed.
     */
    private boolean closeDrawerIfOpen() {
        boolean opened = drawerLayout.isDrawerOpen(Gravity.RIGHT);
        if (opened) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
        return opened;
    }

    /**
     * Three cases: a changed language with no categories puts back the old button label; any
     * non-empty list updates the drawer and, when the language changed, commits it to the profile
     * and locale and refreshes the news list; an empty list for the same language shows retry only
     * if the drawer has no groups, so cached categories stay visible.
     */
    @Override
    public void showCategories(String language, List<FeedCategory> categories) {
        if (isLanguageChanged(language) && CollectionUtils.isEmpty(categories)) {
            languageButton.setText(languageNames[selectedLanguageIndex]);
        } else if (CollectionUtils.isNotEmpty(categories)) {
            if (isLanguageChanged(language)) {
                currentLanguage = language;
                // After applyLanguage, language is one of languageCodes, so this finds its index.
                selectedLanguageIndex = java.util.Arrays.asList(languageCodes).indexOf(language);
                UserProfile.getInstance().setLanguage(currentLanguage);
                setLocale(currentLanguage);

                if (newsFragment != null) {
                    newsFragment.refreshData();
                }
            }
            categoryAdapter.setCategories(categories);
            retryView.setVisibility(View.GONE);
        } else {
            if (categoryAdapter.getGroupCount() <= 0) {
                retryView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        // Must be set before setupLanguageSelector so that the first showCategories is not treated as a
        // change.
        currentLanguage = UserProfile.getInstance().getLanguage();
        drawerLayout = ((DrawerLayout) findViewById(R.id.drawer_layout));

        // The nav button toggles the drawer: it closes when open and opens otherwise.
        findViewById(R.id.btn_feed_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closeDrawerIfOpen()) {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });


        avatarView = (ImageView) findViewById(R.id.iv_user_avatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileActivity.start(MainActivity.this);
            }
        });

        loadAvatar();

        // Order matters: setupDrawer creates retryView and categoryAdapter, which showCategories uses
        // after the load started in setupLanguageSelector.
        setupNewsFragment();
        setupDrawer();
        setupLanguageSelector();
        // Applies the saved profile language at start.
        setLocale(currentLanguage);
        setupScrollToTop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Touches outside the dialog do not dismiss it.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        // Null check: hideProgress may be called before any showProgress.
        if (progressDialog != null) {
            DialogUtils.dismissSafely(progressDialog);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer shut does the screen go back.
        if (!closeDrawerIfOpen()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mp4VideoPlayer is a shared instance; its callbacks are cleared before it is released.
        Mp4VideoPlayer.getInstance().clearCallbacks();
        Mp4VideoPlayer.getInstance().release();
        CacheFileNameGenerator.getInstance().clearExtras();
        DialogUtils.dismissSafely(progressDialog);
    }

    public void onEventMainThread(IntWrapper wrapper) {
        // Value 1 reloads the avatar without options, 2 runs loadAvatar, 3 closes the screen;
        // other values are ignored.
        switch (wrapper.value) {
            case 1:
                ImageLoaderManager.getInstance().display(UserProfile.getInstance().getCurrentUser().phone, avatarView);
                break;
            case 2:
                loadAvatar();
                break;
            case 3:
                finish();
                break;
        }
    }

    private void setupScrollToTop() {
        findViewById(R.id.view_scroll_to_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a second tap within 800 ms scrolls the list back to the top
                if (lastScrollToTopTime + 800L > System.currentTimeMillis() && newsFragment != null) {
                    newsFragment.scrollToTop();
                }

                lastScrollToTopTime = System.currentTimeMillis();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        ShortcutHelper.createShortcutAsync(getApplicationContext());
    }

}
