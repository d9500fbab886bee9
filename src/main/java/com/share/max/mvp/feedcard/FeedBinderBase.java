/*
 * Shared base for feed card binders: subclasses find their own views and call the protected
 * helpers here to size and load a cover, build a caption with a clickable tag, and pass image URLs
 * to the app's image loader. Cover loading moves between threads. displayCover runs on a
 * background thread that reads or decodes a thumbnail bitmap, then posts to the main thread to set
 * it and start the full image load. The view's tag holds the URL requested last, so a recycled
 * view ignores a late post meant for an earlier feed. The executor and handler are static, so
 * every binder instance shares one worker thread, and the work submitted to it runs one task at a
 * time in order.
 */
package com.share.max.mvp.feedcard;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.share.max.R;
import com.share.max.app.ShareMaxApp;
import com.share.max.app.analytics.AnalyticsManager;
import com.share.max.image.ImageLoaderManager;
import com.share.max.image.ImageOptions;
import com.share.max.mvp.main.TagFeedsActivity;
import com.share.max.mvp.mainlist.imagecache.BitmapCache;
import com.share.max.util.BitmapUtils;
import com.syvano.CateTag;
import com.syvano.Feed;
import com.syvano.util.ScreenUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FeedBinderBase<T> {

    /**
     * 子线程池
     */
    protected static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 主线程Handler
     */
    protected static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Upper bound on cover height in pixels, where 0 means no cap. setMaxHeight accepts only
     * positive values, so it cannot clear a cap once one is set.
     */
    private int maxHeight;

    /**
     * 缓存里面获取封面的缓存值
     */
    private Bitmap loadCover(Feed feed) {
        String thumbnail = feed.getThumbnail();
        // The cache is keyed by feedId. On a miss, the thumbnail string is decoded and stored
        // under that id, so a later bind of the same feed skips the decode.
        Bitmap bmp = BitmapCache.getInstance().getBitmap(feed.feedId);
        if (bmp == null) {
            bmp = BitmapUtils.decodeBase64Bitmap(thumbnail);
            BitmapCache.getInstance().putBitmap(feed.feedId, bmp);
        }
        return bmp;
    }

    /**
     * 先显示缓存里面的封面，再使用Imageloader拉取图片
     */
    private void showCoverAsync(ImageView iv, Feed feed) {
        final Bitmap bmp = loadCover(feed);
        final ImageView view = iv;
        final String url = feed.getUrl();
        // The URL is written to the tag before posting. If the view is rebound to another feed
        // before the post runs, the tag no longer matches and both the stale thumbnail and its
        // load are dropped.
        iv.setTag(url);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Object objTag = view.getTag();
                if (objTag instanceof String && ((String) objTag).equalsIgnoreCase(url)) {
                    view.setImageBitmap(bmp);
                    FeedBinderBase.this.displayImage(url, view);
                }
            }
        });
    }

    /**
     * Subclasses can override this to change loading options; displayImageWithListener asks for
     * them again on every call.
     */
    protected DisplayImageOptions displayOptions() {
        return ImageOptions.getPlainOptions();
    }

    public void setMaxHeight(int maxHeight) {
        if (maxHeight > 0) {
            this.maxHeight = maxHeight;
        }
    }

    /**
     * 封面显示
     */
    protected void displayCover(final ImageView view, final Feed feed) {
        // The choice is made off the main thread because the thumbnail path may decode a bitmap.
        // Both branches end with a post to the main thread, which does the actual view work.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The thumbnail goes first unless there is none or the full image is already in
                // the loader's memory cache.
                if (!TextUtils.isEmpty(feed.getThumbnail()) && ImageLoader.getInstance().getMemoryCache().get(feed.getUrl()) == null) {
                    showCoverAsync(view, feed);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            displayImage(feed.getUrl(), view);
                        }
                    });
                }
            }
        });
    }

    protected void bindTitle(TextView tv, Feed feed) {
        if (tv == null) {
            return;
        }

        CateTag tag = feed.getTag();
        if (!TextUtils.isEmpty(tag.tagId)) {
            // The two leading spaces separate the caption from the tag inside the same string, and
            // they fall inside the clickable span.
            String tagText = "  #" + tag.tagTitle;
            // A missing caption shows as an empty title before the tag.
            String title = feed.caption != null ? feed.caption : "";
            // Captions longer than 150 characters are cut to their first 150 and given "...". For
            // example, a 200-character caption becomes 153 characters before the tag.
            if (!TextUtils.isEmpty(title) && title.length() > 150) {
                title = title.substring(0, 150) + "...";
            }
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(title + tagText);
            ClickableSpan tagSpan = new TagClickSpan(tag);
            // Without LinkMovementMethod, the ClickableSpan would be drawn but taps would not
            // reach it.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            // The span starts right after the caption, which may have been cut, and covers the
            // spaces, the "#" and the title. For example, caption "Hi" and tag "news" give "Hi
            // #news" with the span from 2 to 9.
            int start = title.length();
            ssBuilder.setSpan(tagSpan,
                    start, start + tagText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(ssBuilder);
        } else {
            tv.setText(feed.caption);
        }

    }

    /**
     * 封面宽高处理
     */
    protected void bindCoverSize(Feed feed, ImageView iv) {

        int oriWidth = feed.getWidth();
        int targetWidth = ScreenUtils.getScreenWidth(iv.getContext());
        // Example: a screen 1080 wide and a feed 540 wide give a ratio of 2.0, so a feed height of
        // 300 becomes 600 before any maxHeight cap. When the width is 0, the ratio computed here
        // is not used.
        float ratio = (targetWidth * 1.0f) / oriWidth;
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        // Without a known width there is no ratio, and the view keeps the size its layout gives.
        if (lp != null && oriWidth > 0) {
            lp.width = targetWidth;
            lp.height = (int) (ratio * feed.getHeight());

            if (maxHeight > 0) {
                lp.height = Math.min(maxHeight, lp.height);
            }
            iv.setLayoutParams(lp);

        }

        // Loading starts after the size is set, and whether or not the size was changed.
        displayCover(iv, feed);

    }

    /**
     * 暴露一个基础的显示图片方法
     *
     * @param url url of image.
     * @param view ImageView.
     */
    protected void displayImage(String url, ImageView view) {
        displayImageWithListener(url, view, null);
    }

    protected void displayImageWithListener(String url, ImageView view, ImageLoadingListener listener){
        try {
            // A URL equal to the text "null", in any letter case, is not passed to the loader.
            if (!"null".equalsIgnoreCase(url)) {
                ImageLoaderManager.getInstance().displayWithRetry(url, view, displayOptions(), listener);
            }
        } catch (OutOfMemoryError error) {
            ImageLoaderManager.getInstance().clearMemoryCache();
        }
    }

    /**
     * Span for the tag part of a title. A tap logs an analytics event with the tag title and then
     * opens the tag feed screen. It is drawn in the tag colour with no underline.
     */
    static class TagClickSpan extends ClickableSpan {

        CateTag tag;

        public TagClickSpan(CateTag tag) {
            this.tag = tag;
        }


        @Override
        public void onClick(View view) {

            Bundle bundle = new Bundle();
            // The null check guards only the analytics bundle; the tag is still passed to the
            // screen start below.
            if (tag != null) {
                bundle.putString("tag", tag.tagTitle);
            }
            AnalyticsManager.getInstance().logEvent("click_feed_tag", bundle);

            TagFeedsActivity.start(view.getContext(), tag);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ShareMaxApp.getInstance().getResources().getColor(R.color.tag_color));
            ds.setUnderlineText(false);
        }
    }
}
