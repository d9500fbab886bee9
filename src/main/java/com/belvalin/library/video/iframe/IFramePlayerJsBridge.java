/*
 * Turns calls from the player page into listener callbacks on the main thread. Each public method
 * parses its string argument on the calling thread, wraps the call in an Event and hands it to
 * post. Post queues one task that delivers the event to each listener in the shared set. State
 * changes go out twice: once as the page's raw code and once as the PlayerStateListener code.
 */
package com.belvalin.library.video.iframe;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import java.util.Set;

/**
 * The page's "YouTubePlayerBridge" object. The page calls these methods on the WebView's
 * JavaScript thread; each event is posted to the main handler, which calls every listener.
 * Numbers come in as strings. State codes follow the YouTube IFrame API (-1 unstarted, 0 ended,
 * 1 playing, 2 paused, 3 buffering, 5 cued).
 */
public class IFramePlayerJsBridge {

    /**
     * One callback with its already-parsed arguments, replayed once for each listener.
     */
    private interface Event {
        void sendTo(IFramePlayerListener listener);
    }

    private final Set<IFramePlayerListener> listeners;
    private final Handler mainHandler;

    public IFramePlayerJsBridge(final Set<IFramePlayerListener> listeners, final Handler mainHandler) {
        this.listeners = listeners;
        this.mainHandler = mainHandler;
    }

    /**
     * The set is read when the queued task runs, not when the page calls, so the event reaches the
     * listeners registered at that moment. All of them get it before the handler runs the next
     * queued event.
     */
    private void post(final Event event) {
        mainHandler.post(() -> {
            for (IFramePlayerListener listener : listeners) {
                event.sendTo(listener);
            }
        });
    }

    // Page state code -> player state code of PlayerStateListener.
    private static int toPlayerState(final int state) {
        // Codes without a case, including -1 unstarted and 5 cued, become 0 idle; for example 2
        // paused becomes 4.
        switch (state) {
            case 0: return 8;
            case 1: return 3;
            case 2: return 4;
            case 3: return 5;
            default: return 0;
        }
    }

    @JavascriptInterface
    public void sendReady() {
        post(l -> l.onPlayerReady());
    }

    @JavascriptInterface
    public void sendStateChange(final String state) {
        // Parsed as a double and then truncated, so "1" and "1.0" both give 1. A string that is
        // not a number throws here, on the JavaScript thread, and nothing is posted.
        final int code = (int) Double.parseDouble(state);
        post(l -> {
            // Each listener hears the raw code, then the mapped one, then the end for code 0; "1"
            // gives onState(1) and then onStateChanged(3).
            l.onState(code);
            l.onStateChanged(toPlayerState(code));
            if (code == 0) {
                l.onPlayerEnded();
            }
        });
    }

    @JavascriptInterface
    public void sendError(final String reason) {
        post(l -> l.onError(reason));
    }

    @JavascriptInterface
    public void sendPlaybackQualityChange(final String quality) {
        final int value = (int) Double.parseDouble(quality);
        post(l -> l.onPlaybackQuality(value));
    }

    @JavascriptInterface
    public void sendPlaybackRateChange(final String rate) {
        final float value = Float.parseFloat(rate);
        post(l -> l.onPlaybackRate(value));
    }

    @JavascriptInterface
    public void sendVideoCurrentTime(final String seconds) {
        final double value = Double.parseDouble(seconds);
        post(l -> l.onCurrentTime(value));
    }

    @JavascriptInterface
    public void sendVolume(final String volume) {
        final float value = Float.parseFloat(volume);
        post(l -> l.onVolume(value));
    }

    @JavascriptInterface
    public void sendVideoLoaded(final String id) {
        post(l -> l.onVideoLoaded(id));
    }

    @JavascriptInterface
    public void sendVideoCued(final String id) {
        post(l -> l.onVideoCued(id));
    }

    @JavascriptInterface
    public void sendProgress(final String progress) {
        // Fractional values are truncated, so "42.9" becomes 42.
        final int value = (int) Double.parseDouble(progress);
        post(l -> l.onProgress(value));
    }
}
