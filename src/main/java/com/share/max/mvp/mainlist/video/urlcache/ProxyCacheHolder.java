package com.share.max.mvp.mainlist.video.urlcache;

import com.a.a.f;
import com.share.max.app.ShareMaxApp;

/**
 * Lazily builds one shared proxy using the url builder and the video cache directory.
 */
public class ProxyCacheHolder {
    private static f proxy;

    public static f getProxy() {
        if (proxy == null) {
            synchronized (ProxyCacheHolder.class) {
                if (proxy == null) {
                    proxy = createProxy();
                }
            }
        }
        return proxy;
    }

    private static f createProxy() {
        ShareMaxApp app = ShareMaxApp.getInstance();
        return new f.a_2(app)
                .a(ProxyUrlBuilder.getInstance())
                .a(VideoCacheDirectory.getCacheDir(app))
                .a();
    }
}
