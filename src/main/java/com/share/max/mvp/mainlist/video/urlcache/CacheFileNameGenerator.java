package com.share.max.mvp.mainlist.video.urlcache;

import android.text.TextUtils;

import com.danikula.videocache.file.Md5FileNameGenerator;
import com.syvano.Feed;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that can append a per-url suffix to the name produced by the base class.
 */
public class CacheFileNameGenerator extends Md5FileNameGenerator {
    /**
     * Created lazily on the first getInstance call; every later call returns this same object.
     */
    private static CacheFileNameGenerator instance = null;
    /**
     * Keyed by a feed's mediaUrl, holding its format, which generate appends after a dot.
     */
    private final Map<String, String> extras = new HashMap<>();

    private CacheFileNameGenerator() {
    }

    public static CacheFileNameGenerator getInstance() {
        if (instance == null) {
            // The lock is taken only while instance is still null, and the second check inside it
            // stops two threads from each creating one.
            synchronized (CacheFileNameGenerator.class) {
                if (instance == null) {
                    instance = new CacheFileNameGenerator();
                }
            }
        }
        return instance;
    }

    @Override
    public String generate(String url) {
        String extra = extras.get(url);

        // The suffix is added only when an extra exists for this url and it has no extension.
        if (!TextUtils.isEmpty(extra) && TextUtils.isEmpty(getExtension(url))) {
            return super.generate(url) + "." + extra;
        }

        return super.generate(url);
    }

    /**
     * Feeds with a seqId of zero or less are ignored; a later feed with the same mediaUrl
     * replaces the earlier extra.
     */
    public void addFeed(Feed feed) {
        if (feed != null && feed.seqId > 0) {
            extras.put(feed.mediaUrl, feed.format);
        }
    }

    public void clearExtras() {
        // After this, generate returns the plain base-class name for every url.
        extras.clear();
    }
}
