/*
 * Extends the platform web view so that, once destroy has run, every later load or reload call
 * returns without doing anything, and getUrl gives an empty string instead of null or empty.
 */
package com.belvalin.library.video.iframe;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.Map;

public class AdvanceWebView extends WebView {
    /**
     * Volatile so that a destroy on one thread is seen by load calls made on another.
     */
    private volatile boolean destroyed = false;

    public AdvanceWebView(final Context context) {
        this(context, null);
    }

    public AdvanceWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvanceWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Destroys the internal state of the WebView and marks it as destroyed, so that
     * later load and reload calls are ignored.
     */
    @Override
    public void destroy() {
        try {
            super.destroy();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // Set in finally so the view counts as destroyed even when the platform destroy
            // throws.
            destroyed = true;
        }
    }

    /**
     * Returns an empty string instead of a null or empty url.
     *
     * @return current url for this WebView
     */
    @Override
    public String getUrl() {
        final String webViewUrl = super.getUrl();
        // For a view with nothing loaded this returns "", so callers need no null check.
        return TextUtils.isEmpty(webViewUrl) ? "" : webViewUrl;
    }

    @Override
    public void loadDataWithBaseURL(final String baseUrl, final String data, final String mimeType, final String encoding, final String historyUrl) {
        // The same early return guards each load and reload override below.
        if (destroyed) {
            return;
        }

        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(final String url) {
        if (destroyed) {
            return;
        }

        super.loadUrl(url);
    }

    @Override
    public void loadUrl(final String url, final Map<String, String> additionalHttpHeaders) {
        if (destroyed) {
            return;
        }

        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void reload() {
        if (destroyed) {
            return;
        }

        super.reload();
    }


}
