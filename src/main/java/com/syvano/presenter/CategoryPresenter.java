package com.syvano.presenter;

import com.share.max.util.CollectionUtils;
import com.simple.mvp.BasePresenter;
import com.syvano.FeedCategory;
import com.syvano.FeedCategoryManager;
import com.syvano.ItemData;
import com.syvano.storage.UserProfile;
import com.syvano.api.CategoryApi;
import com.syvano.callback.FeedCategoryCallback;
import com.syvano.view.MvpView;

import java.util.List;

public class CategoryPresenter extends BasePresenter<CategoryPresenter.CategoryView> {
    final CategoryApi categoryApi = new CategoryApi();


    /**
     * Shows loading only when a view is attached; loadCategories hides it again.
     */
    public void refreshCategories(final String tag, final boolean all) {
        // Without a view the request still runs; only the loading display is skipped.
        if (isViewAttached()) {
            getView().showLoading();
        }

        loadCategories(tag, all);
    }

    public void loadCategories(final String tag, final boolean all) {
        // tag is both the request parameter and the key the fetched categories are saved under.
        categoryApi.fetchCategory(tag, all, new FeedCategoryCallback() {
            @Override
            public void onResult(ItemData error, List<FeedCategory> categories) {
                // Only a non-empty list replaces and saves the cached categories, stored under the
                // requested language; an empty or null result keeps the old cache.
                if (CollectionUtils.isNotEmpty(categories)) {
                    FeedCategoryManager.getInstance().setCategories(categories);
                    FeedCategoryManager.getInstance().saveCategories(categories, tag);
                }
                
                // The view may detach before the reply arrives. In that case the result only
                // updates the cache.
                if (isViewAttached()) {
                    getView().hideLoading();
                    // The view still gets the empty or null list, so it has to handle the case of
                    // no categories.
                    getView().showCategories(tag, categories);
                }
            }
        });
    }

    /**
     * Extends the loading-capable MvpView, so hideLoading falls back to hideProgress in views that
     * implement only the progress pair.
     */
    public interface CategoryView extends MvpView {
        void showCategories(String tag, List<FeedCategory> categories);
    }
}
