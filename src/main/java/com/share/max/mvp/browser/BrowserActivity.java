package com.share.max.mvp.browser;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvalin.library.video.iframe.AdvanceWebView;
import com.share.max.R;
import com.share.max.base.BaseActionBarActivity;
import com.syvano.api.NotificationApi;
import com.syvano.push.PushEventReporter;
import com.syvano.push.PushItem;

/**
 * Shows the page of a system notice (extra "url"), opened from the notification inbox or from a
 * push; a push opened here is reported and marked read, as the feed detail screen does.
 */
public class BrowserActivity extends BaseActionBarActivity {

    private AdvanceWebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        // Read back under the same key in beforeInit.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        final View progress = findViewById(R.id.pb_loading);
        webView = (AdvanceWebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible until the page reports 100 percent.
                progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));

        // Only a push puts this extra; start does not, so opening from the inbox reports nothing
        // and marks nothing read.
        PushItem item = getIntent().getParcelableExtra("key_push_item");
        if (item != null) {
            PushEventReporter.reportClick(item);
            // No callback is passed, so the result of marking it read is not handled here.
            new NotificationApi().markNotification(item.id, item.type, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages visited here before leaving the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }
}
