/*
 * Keeps the current feed categories in one process-wide list and writes them per language to a
 * CategoryCache table. setCategories and the one-argument saveCategories only replace the
 * in-memory list. The two-argument saveCategories only writes to the database, through a
 * DatabaseVoidTask.
 */
package com.syvano;

import android.text.TextUtils;

import com.share.max.util.CollectionUtils;
import com.simple.database.async.DatabaseVoidTask;
import com.simple.database.dao.base.DaoManager;
import com.syvano.feed.cache.CategoryCache;

import java.util.ArrayList;
import java.util.List;

public class FeedCategoryManager {
    private static final FeedCategoryManager INSTANCE = new FeedCategoryManager();
    private final List<FeedCategory> categories = new ArrayList<>();
    private DaoManager<FeedCategory> dao;

    private FeedCategoryManager() {
        dao = DaoManager.create(CategoryCache.class);
    }

    public static FeedCategoryManager getInstance() {
        return INSTANCE;
    }

    public void setCategories(List<FeedCategory> categories) {
        // A null or empty list is ignored, so the previous categories stay in place.
        if (categories != null && categories.size() > 0) {
            this.categories.clear();
            this.categories.addAll(categories);
        }
    }

    /**
     * Keeps the list in memory only (same as setCategories); the two-argument form writes the DB.
     */
    public void saveCategories(List<FeedCategory> categories) {
        setCategories(categories);
    }

    public void saveCategories(final List<FeedCategory> categories, final String lang) {
        if (CollectionUtils.isEmpty(categories) || TextUtils.isEmpty(lang)) {
            return;
        }
        // Rows are stored under the language they are saved for, which may differ from the
        // language the parser stamped on them.
        for (FeedCategory category : categories) {
            // This changes the caller's FeedCategory objects themselves, not copies of them.
            category.lang = lang;
        }
        new DatabaseVoidTask() {
            @Override
            protected Object queryData() {
                return runQuery();
            }

            protected Void runQuery() {
                final CategoryCache categoryCache = (CategoryCache) dao.getDao();
                // Deleting that language's rows before inserting makes the save a replacement:
                // saving 5 categories for a language that had 8 rows leaves 5 rows.
                categoryCache.delete("lang=?", new String[]{lang});
                categoryCache.insertAll(categories);
                return null;
            }
        }.execute();
    }

    public List<FeedCategory> getCategories() {
        // Returns the live list, which setCategories clears and refills in place.
        return categories;
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(categories);
    }
}
