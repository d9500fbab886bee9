/*
 * Portrait-locked base activity whose onCreate keeps a fixed order. It locks the orientation,
 * inflates the subclass layout from getLayoutId and caches the fragment manager. It then runs
 * initWindow, which sets a translucent pixel format, calls the beforeInit hook and registers the
 * activity with ActivityHelper. The activity is removed from ActivityHelper both on back press and
 * in onDestroy.
 */
package com.syvano.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;

import com.share.max.util.ActivityHelper;

import java.util.Locale;

/**
 * <p>
 * 基类Activity<br/>
 * <p>
 */
public abstract class BaseActivity extends BaseAppCompatActivity {

    /**
     * Assigned in onCreate, so addFragment works only after super.onCreate has run in a subclass;
     * an earlier call finds it null.
     */
    protected FragmentManager fragmentManager;

    /**
     * 添加Fragment
     *
     * @param contentId 要显示Fragment的容器View的id
     * @param fragment  要添加的Fragment
     */
    protected void addFragment(int contentId, Fragment fragment) {
        fragmentManager.beginTransaction().add(contentId, fragment).commit();
    }

    /**
     * 设置本地语言
     *
     * @param language 语言代码
     */
    protected void setLocale(String language) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.locale = new Locale(language);
        // Changes the shared Resources configuration in place, so strings and layouts read after
        // this call use the new locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * 设置屏幕竖直放置
     */
    protected void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 在initWindow中调用，子类可以重写
     */
    protected void beforeInit() {

    }

    protected abstract int getLayoutId();

    /**
     * 子类可以重写
     */
    protected void initWindow() {
        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
        // Runs after the window format is set and before ActivityHelper registration; an
        // initWindow override that skips super loses both steps.
        beforeInit();
        ActivityHelper.addActivity(this);
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.removeActivity(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        lockPortrait();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        fragmentManager = getFragmentManager();
        initWindow();
    }

    @Override
    protected void onDestroy() {
        ActivityHelper.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
