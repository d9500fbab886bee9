// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache).
// No local proxy: a video is played from its own url while a background download writes it to the
// cache directory (a ".download" file renamed when complete); once cached it is played from the file.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {

    private final File cacheDir;
    private final Md5FileNameGenerator nameGenerator;
    // Listeners by url; touched on the main thread only.
    private final Map<String, Set<CacheListener>> listeners = new HashMap<>();
    private final Set<String> downloading = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService downloader = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "video-cache");
        thread.setDaemon(true);
        return thread;
    });

    HttpProxyCacheServer(File cacheDir, Md5FileNameGenerator nameGenerator) {
        this.cacheDir = cacheDir;
        this.nameGenerator = nameGenerator;
    }

    /** The cache file's uri once cached; else starts caching it and returns the url itself. */
    public String getProxyUrl(String url) {
        if (isCached(url)) {
            return Uri.fromFile(getCacheFile(url)).toString();
        }
        startDownload(url);
        return url;
    }

    /** listener hears the caching progress of url. */
    public void registerCacheListener(CacheListener listener, String url) {
        // There is no null check here. The library throws when the listener or the url is null.
        Set<CacheListener> set = listeners.get(url);
        if (set == null) {
            listeners.put(url, set = new HashSet<>());
        }
        set.add(listener);
    }

    /** Removes listener from every url. */
    public void unregisterCacheListener(CacheListener listener) {
        for (Set<CacheListener> set : listeners.values()) {
            set.remove(listener);
        }
    }

    public boolean isCached(String url) {
        return getCacheFile(url).exists();
    }

    public File getCacheFile(String url) {
        return new File(cacheDir, nameGenerator.generate(url));
    }

    private void startDownload(final String url) {
        synchronized (downloading) {
            if (!downloading.add(url)) {
                return;
            }
        }
        downloader.execute(() -> {
            try {
                download(url);
            } catch (IOException e) {
                Log.w("VideoCache", "caching failed: " + url, e);
            } finally {
                synchronized (downloading) {
                    downloading.remove(url);
                }
            }
        });
    }

    private void download(String url) throws IOException {
        File file = getCacheFile(url);
        if (file.exists()) {
            return;
        }
        File part = new File(file.getPath() + ".download");
        cacheDir.mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent;
                    notifyListeners(part, url, percent);
                }
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot rename " + part + " to " + file);
        }
        notifyListeners(file, url, 100);
    }

    private void notifyListeners(final File file, final String url, final int percent) {
        mainHandler.post(() -> {
            Set<CacheListener> set = listeners.get(url);
            if (set != null) {
                for (CacheListener listener : new ArrayList<>(set)) {
                    listener.onCacheAvailable(file, url, percent);
                }
            }
        });
    }

    public static class Builder {
        private File cacheDir;
        private Md5FileNameGenerator nameGenerator = new Md5FileNameGenerator();

        /** Caches in the app's cache dir unless cacheDirectory sets another. */
        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        /** Names the cache files. */
        public Builder fileNameGenerator(Md5FileNameGenerator generator) {
            nameGenerator = generator;
            return this;
        }

        public Builder cacheDirectory(File dir) {
            cacheDir = dir;
            return this;
        }

        /**
         * This cache has no size limit and never evicts files. The library's builder by default
         * keeps its cache under 512 MB, evicting the least recently used files.
         */
        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDir, nameGenerator);
        }
    }
}
