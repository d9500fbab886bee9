/*
 * Hosts an HTML player page, read from a raw resource, in a web view and drives it by running
 * JavaScript calls such as loadVideo, cueVideo, seekTo, playVideo, pauseVideo and stopVideo.
 * initialize must run first. It configures the settings, registers a JavaScript bridge built from
 * the listener set and the main-thread handler, then loads the page under baseUrl. Each control
 * method posts its call to the main looper, so it may be called from any thread. destroy clears
 * the queued calls before the view shuts down.
 */
package com.belvalin.library.video.iframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.belvalin.library.video.util.TimeFormatter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class IFramePlayer extends AdvanceWebView {

    /**
     * Passed to the bridge created in initialize; being a set, adding the same listener twice
     * keeps one entry.
     */
    private Set<IFramePlayerListener> listeners = new HashSet<IFramePlayerListener>();
    /**
     * Bound to the main looper because web view calls must run on the UI thread; every control
     * call is posted here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Base URL the page is loaded under in initialize; replaced only when the constructor gets a
     * non-empty url.
     */
    private String baseUrl = "http://localhost:35643/";
    private int pageResId;

    public IFramePlayer(final Context context, final String url, final int pageResId) {
        super(context);
        if (!TextUtils.isEmpty(url)) {
            baseUrl = url;
        }
        this.pageResId = pageResId;
    }

    /**
     * Reads the resource as UTF-8 line by line and adds a newline after each line, so the lines a
     * and b give "a\nb\n". If reading fails, the error is printed and whatever was read so far is
     * returned, which may be empty.
     */
    private static String readRawResource(final Context context, final int resourceId) {
        final StringBuilder sb = new StringBuilder("");
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        String line;
        try {
            inputReader = new InputStreamReader(context.getResources().openRawResource(resourceId), "utf-8");
            bufReader = new BufferedReader(inputReader);
            while ((line = bufReader.readLine()) != null) {
                sb.append(line).append("\n");
            }

        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            TimeFormatter.closeQuietly(bufReader);
        }
        return sb.toString();
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(final String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public boolean addListener(final IFramePlayerListener listener) {
        // A null listener is refused with false; a listener already present also gives false.
        return listener != null ? listeners.add(listener) : false;
    }

    public void cueVideo(final String videoId, final float startSeconds) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For videoId a'b and 12.5 this runs javascript:cueVideo('a\'b', 12.5); the
                // escaping keeps the quote inside the string literal.
                loadUrl(new StringBuilder()
                        .append("javascript:")
                        .append("cueVideo('").append(escapeJs(videoId)).append("', ")
                        .append(startSeconds).append(")")
                        .toString());
            }
        });
    }

    @Override
    public void destroy() {
        if (handler != null) {
            // Drops posted calls that have not run yet, so none of them reach the page after it is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.destroy();
    }

    /**
     * Returns the live set, so changes made by the caller affect which listeners are kept.
     */
    public Set<IFramePlayerListener> getListeners() {
        return listeners;
    }

    public void initialize(final IFramePlayerListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        final WebSettings webSettings = getSettings();
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        getSettings().setSupportZoom(false);
        getSettings().setSupportMultipleWindows(false);
        getSettings().setAppCacheEnabled(true);
        String appCacheDir = getContext().getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath();
        getSettings().setAppCachePath(appCacheDir);
        // Three mebibytes, that is 3,145,728 bytes.
        getSettings().setAppCacheMaxSize(1024 * 1024 * 3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Auto playback video if possible
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }

        // Registered before the page loads so that the page can reach the bridge object by this
        // name.
        addJavascriptInterface(new IFramePlayerJsBridge(listeners, handler), "YouTubePlayerBridge");
        loadDataWithBaseURL(baseUrl, readRawResource(getContext(), pageResId), "text/html", "utf-8", null);
        setWebChromeClient(new WebChromeClient() {
            /**
             * Falls back to a 1x1 bitmap when no default poster is available.
             *
             * @return the default poster or a 1x1px bitmap
             */
            @Override
            public Bitmap getDefaultVideoPoster() {
                Bitmap result = null;
                try {
                    result = super.getDefaultVideoPoster();
                } catch (final Exception e) {
                }
                return result == null ? Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565) : result;
            }
        });
    }

    public void loadVideo(final String videoId, final float startSeconds) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Works like cueVideo but calls loadVideo in the page; id abc at 0 seconds gives
                // javascript:loadVideo('abc', 0.0).
                loadUrl(new StringBuilder()
                        .append("javascript:")
                        .append("loadVideo('").append(escapeJs(videoId)).append("', ")
                        .append(startSeconds).append(")")
                        .toString());
            }
        });
    }

    /**
     * Pauses the player.
     */
    public void pause() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:pauseVideo()");
            }
        });
    }

    /**
     * Starts or resumes the playback.
     */
    public void play() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:playVideo()");
            }
        });
    }

    public void seekTo(final int millis) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The int is written as it is, so seekTo(1500) runs javascript:seekTo(1500), and
                // the page decides its unit.
                loadUrl(new StringBuilder().append("javascript:seekTo(").append(millis).append(")").toString());
            }
        });
    }

    public void stop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:stopVideo()");
            }
        });
    }

}
