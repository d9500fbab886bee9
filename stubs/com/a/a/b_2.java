// Stand-in for AndroidVideoCache's CacheListener (com.danikula.videocache), obfuscated as com.a.a.b_2.
package com.a.a;

import java.io.File;

public interface b_2 {

    /** onCacheAvailable: percentsAvailable percent of url's video is written to cacheFile. */
    void a(File cacheFile, String url, int percentsAvailable);
}
