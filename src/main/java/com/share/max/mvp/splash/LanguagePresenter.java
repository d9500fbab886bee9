/*
 * Loads the cached feed categories for the user's stored language. When the database query calls
 * back, it stores them in FeedCategoryManager and hands them to the attached LanguageView.
 */
package com.share.max.mvp.splash;

import com.share.max.base.BasePresenter;
import com.simple.database.callback.QueryCallback;
import com.simple.database.dao.base.DaoManager;
import com.simple.mvp.MvpView;
import com.syvano.FeedCategory;
import com.syvano.FeedCategoryManager;
import com.syvano.feed.cache.CategoryCache;
import com.syvano.storage.UserProfile;

import java.util.List;

public class LanguagePresenter extends BasePresenter<LanguagePresenter.LanguageView> {

    public interface LanguageView extends MvpView {
        void showCategories(List<FeedCategory> categories);
    }

    private DaoManager<FeedCategory> categoryDb = DaoManager.getDao(CategoryCache.class);

    public void loadCategories() {
        // Selects rows whose lang column equals the saved language, ordered by _order.
        categoryDb.query("lang=?", new String[]{UserProfile.getInstance().getLanguage()}, "_order", "", new QueryCallback<List<FeedCategory>>() {
            @Override
            public void onResult(List<FeedCategory> data) {
                FeedCategoryManager.getInstance().saveCategories(data);
                // The categories are saved even if the view has detached meanwhile; only the UI
                // update is skipped.
                if (isViewAttached()) {
                    getView().showCategories(data);
                }
            }
        });
    }
}
