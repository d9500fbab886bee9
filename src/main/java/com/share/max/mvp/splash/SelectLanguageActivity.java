/*
 * Entry screen that either skips ahead or asks for a language. For a logged-in user it has
 * LanguagePresenter load categories, and showCategories then opens MainActivity and finishes.
 * Otherwise it inflates the language picker. Picking a language stores it in UserProfile, logs it
 * and opens LoginActivity while this screen stays open, with a spinner in the tapped row for 600
 * ms. The screen closes when a GoToMainEvent arrives over EventBus; it registers in beforeInit and
 * unregisters in onDestroy.
 */
package com.share.max.mvp.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.share.max.R;
import com.share.max.app.analytics.AnalyticsManager;
import com.share.max.feed.GoToMainEvent;
import com.share.max.mvp.login.LoginActivity;
import com.share.max.mvp.main.MainActivity;
import com.syvano.FeedCategory;
import com.syvano.activity.BaseActivity;
import com.syvano.storage.UserProfile;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SelectLanguageActivity extends BaseActivity implements LanguagePresenter.LanguageView {

    LanguagePresenter presenter;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SelectLanguageActivity.class));
    }

    /**
     * Maps each row id to a language code. The tapped row switches to its spinner before the code
     * is applied, and unknown ids are left in that spinner state.
     */
    private View.OnClickListener languageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            toggleLanguageView(view, true);
            int id = view.getId();
            if (id == R.id.hi_tv) {
                applyLanguage("hi", view);
            } else if (id == R.id.en_tv) {
                applyLanguage("en", view);
            } else if (id == R.id.ta_tv) {
                applyLanguage("ta", view);
            } else if (id == R.id.te_tv) {
                applyLanguage("te", view);
            } else if (id == R.id.ml_tv) {
                applyLanguage("ml", view);
            } else if (id == R.id.kn_tv) {
                applyLanguage("kn", view);
            } else if (id == R.id.pa_tv) {
                applyLanguage("pa", view);
            } else if (id == R.id.mr_tv) {
                applyLanguage("mr", view);
            } else if (id == R.id.bn_tv) {
                applyLanguage("bn", view);
            } else if (id == R.id.gu_tv) {
                applyLanguage("gu", view);
            }
        }
    };

    /**
     * Expects a row with exactly three children, the tick at index 0 and the spinner at index 2;
     * any other view is left unchanged. Active hides the tick and shows the spinner, inactive does
     * the reverse.
     */
    private void toggleLanguageView(View view, boolean active) {
        if (view == null || !(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        if (viewGroup.getChildCount() != 3) {
            return;
        }
        View tickView = viewGroup.getChildAt(0);
        View progress = viewGroup.getChildAt(2);
        if (tickView == null || progress == null) {
            return;
        }
        if (active) {
            tickView.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        } else {
            tickView.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
    }

    private void applyLanguage(String lang, final View view) {
        Bundle bundle = new Bundle();
        bundle.putString("lang", lang);
        AnalyticsManager.getInstance().logEvent("choose_lang", bundle);
        // The language is stored before LoginActivity starts.
        UserProfile.getInstance().setLanguage(lang);

        Intent intent = new Intent(SelectLanguageActivity.this, LoginActivity.class);
        SelectLanguageActivity.this.startActivity(intent);

        // After 600 ms the row goes back to its tick state. The screen is not finished here, so it
        // stays behind LoginActivity until a GoToMainEvent closes it.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleLanguageView(view, false);
            }
        }, 600);
    }

    private void initLanguageViews() {
        ViewStub languageStub = (ViewStub) findViewById(R.id.vs_select_lang);
        // The picker rows exist only after the stub is inflated, so the findViewById calls below
        // must come after it.
        languageStub.inflate();

        // Only these three rows get the listener here, although the listener also handles seven
        // other ids.
        findViewById(R.id.hi_tv).setOnClickListener(languageClickListener);
        findViewById(R.id.ta_tv).setOnClickListener(languageClickListener);
        findViewById(R.id.te_tv).setOnClickListener(languageClickListener);
        AnalyticsManager.getInstance().logEvent("begin_choose_lang");
    }

    @Override
    public void showCategories(List<FeedCategory> categories) {
        // The loaded list is not used here; its arrival is the signal to move on to the main
        // screen.
        MainActivity.start(this);
        finish();
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        presenter = new LanguagePresenter();
        presenter.attach(this, this);
        // Logged-in users never see the picker, because the category load leads straight to
        // MainActivity.
        if (UserProfile.getInstance().isLoggedIn()) {
            presenter.loadCategories();
        } else {
            initLanguageViews();
        }
        // Registered so a GoToMainEvent, posted when another screen moves to the main
        // screen, closes this one.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_lang;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this handler by its method name and runs it on the main thread.
     */
    public void onEventMainThread(GoToMainEvent event) {
        finish();
    }
}
