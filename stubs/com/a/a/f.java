// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache), obfuscated as com.a.a.f.
// No local proxy: a video is played from its own url while a background download writes it to the
// cache directory (a ".download" file renamed when complete); once cached it is played from the file.
package com.a.a;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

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

public class f {

    private final File cacheDir;
    private final com.a.a.a.f nameGenerator;
    // Listeners by url; touched on the main thread only.
    private final Map<String, Set<b_2>> listeners = new HashMap<>();
    private final Set<String> downloading = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService downloader = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "video-cache");
        thread.setDaemon(true);
        return thread;
    });

    f(File cacheDir, com.a.a.a.f nameGenerator) {
        this.cacheDir = cacheDir;
        this.nameGenerator = nameGenerator;
    }

    /** getProxyUrl: the cache file's uri once cached; else starts caching it and returns the url itself. */
    public String a(String url) {
        if (isCached(url)) {
            return Uri.fromFile(getCacheFile(url)).toString();
        }
        startDownload(url);
        return url;
    }

    /** registerCacheListener: listener hears the caching progress of url. */
    public void a(b_2 listener, String url) {
        Set<b_2> set = listeners.get(url);
        if (set == null) {
            listeners.put(url, set = new HashSet<>());
        }
        set.add(listener);
    }

    /** unregisterCacheListener: removes listener from every url. */
    public void a(b_2 listener) {
        for (Set<b_2> set : listeners.values()) {
            set.remove(listener);
        }
    }

    public boolean isCached(String url) {
        return getCacheFile(url).exists();
    }

    public File getCacheFile(String url) {
        return new File(cacheDir, nameGenerator.a(url));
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
            Set<b_2> set = listeners.get(url);
            if (set != null) {
                for (b_2 listener : new ArrayList<>(set)) {
                    listener.a(file, url, percent);
                }
            }
        });
    }

    /** HttpProxyCacheServer.Builder. */
    public static class a_2 {
        private File cacheDir;
        private com.a.a.a.f nameGenerator = new com.a.a.a.f();

        /** Builder(context): caches in the app's cache dir unless a(File) sets another. */
        public a_2(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        /** fileNameGenerator: names the cache files. */
        public a_2 a(com.a.a.a.f generator) {
            nameGenerator = generator;
            return this;
        }

        /** cacheDirectory. */
        public a_2 a(File dir) {
            cacheDir = dir;
            return this;
        }

        /** build. */
        public f a() {
            return new f(cacheDir, nameGenerator);
        }
    }
}
