/*
 * Hands out the video caching proxy: getProxy checks, locks on the class, checks again and builds
 * once, after which every call returns the same server.
 */
package com.share.max.mvp.mainlist.video.urlcache;

import com.danikula.videocache.HttpProxyCacheServer;
import com.share.max.app.ShareMaxApp;

/**
 * Lazily builds one shared proxy with the file name generator and the video cache directory.
 */
public class ProxyCacheHolder {
    private static HttpProxyCacheServer proxy;

    public static HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            synchronized (ProxyCacheHolder.class) {
                if (proxy == null) {
                    proxy = createProxy();
                }
            }
        }
        return proxy;
    }

    private static HttpProxyCacheServer createProxy() {
        ShareMaxApp app = ShareMaxApp.getInstance();
        // File names come from the generator that appends a feed's format when the URL has no
        // extension, and files go under the external cache directory.
        return new HttpProxyCacheServer.Builder(app)
                .fileNameGenerator(CacheFileNameGenerator.getInstance())
                .cacheDirectory(VideoCacheDirectory.getCacheDir(app))
                .build();
    }
}
