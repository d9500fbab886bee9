package com.syvano.media.preload;

import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvano.Feed;

import java.util.HashSet;
import java.util.Set;

/**
 * Fetches the cover images of the feeds on screen into the image caches ahead of display.
 */
public class FeedPreloader {
    /**
     * Created eagerly and shared. The methods are synchronized because the set and the category
     * are shared state.
     */
    private static final FeedPreloader instance = new FeedPreloader();
    private final Set<String> requested = new HashSet<>();
    private String category = "";

    public static FeedPreloader getInstance() {
        return instance;
    }

    /**
     * A new list category forgets what was requested for the previous one.
     */
    public synchronized void setCategory(String category) {
        if (!TextUtils.equals(this.category, category)) {
            this.category = category;
            requested.clear();
        }
    }

    /**
     * Each image is requested once per category.
     */
    public synchronized void preload(Feed feed, int position) {
        String url = feed.getUrl();
        // add returns false for a URL already in the set, so a repeat is skipped. Empty URLs are
        // never recorded.
        if (TextUtils.isEmpty(url) || !requested.add(url)) {
            return;
        }
        // No listener is passed, so the image only lands in the loader's caches.
        ImageLoader.getInstance().loadImage(url, null);
    }
}
