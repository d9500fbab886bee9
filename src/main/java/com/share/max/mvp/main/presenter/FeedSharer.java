/*
 * Shares a feed's media to WhatsApp and counts the share only when the user comes back after a
 * plausible delay. share records the pending feed and its position, then starts ShareIntentThread.
 * That thread finds a local media file, stamps the start time, records the activity's class name
 * as the last target and launches the send intent for a result. onActivityResult measures the
 * elapsed time, logs it, and on success increments shareCount and posts a FeedItem. pendingFeed
 * and position are reset in either case, so each share matches at most one return.
 */
package com.share.max.mvp.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.share.max.R;
import com.share.max.app.analytics.AnalyticsManager;
import com.share.max.feed.FeedItem;
import com.share.max.mvp.feedcard.NewsActionBinder;
import com.share.max.mvp.mainlist.video.urlcache.ProxyCacheHolder;
import com.share.max.util.BitmapUtils;
import com.share.max.util.DeviceInfo;
import com.syvano.Feed;
import com.syvano.util.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;

public class FeedSharer {
  NewsActionBinder view;
  Feed pendingFeed;
  private String lastShareTarget = "";
  private long startTime;
  private int position;

  public FeedSharer setStartTime(long startTime) {
    this.startTime = startTime;
    return this;
  }

  public FeedSharer setView(NewsActionBinder view) {
    this.view = view;
    return this;
  }

  /**
   * A share counts only when the return comes 3,000 to 180,000 ms, that is 3 seconds to 3 minutes,
   * after the thread stamped startTime. Returning after 2 seconds, for example, logs result false
   * and leaves shareCount unchanged.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // request code used when starting the share activity
    if (requestCode == 4321) {
      long time = System.currentTimeMillis() - startTime;
      Bundle bundle = new Bundle();
      boolean result = time >= 3000l && time <= 180000l;
      bundle.putBoolean("result", result);
      bundle.putLong("return_time", time);
      AnalyticsManager.getInstance().logEvent("share_return", bundle);
      if (result && pendingFeed != null) {
        pendingFeed.shareCount++;
        // event type 5: shared to social app
        EventBus.getDefault().post(new FeedItem(pendingFeed, 5, position, view));
      }
      pendingFeed = null;
      position = 0;
    }
  }

  /**
   * Resolves the media file off the main thread and then launches the share. Context and sharer
   * are held through weak references so this thread does not keep them alive, and toasts are
   * posted back through a Handler on the main looper.
   */
  private static class ShareIntentThread extends Thread {
    final WeakReference<Context> contextRef;
    final WeakReference<FeedSharer> sharerRef;
    Feed feed;
    Intent intent;
    Handler handler = new Handler(Looper.getMainLooper());

    public ShareIntentThread(Context context, Feed feed, Intent to,
        FeedSharer sharer) {
      this.contextRef = new WeakReference<>(context);
      this.feed = feed;
      intent = to;
      sharerRef = new WeakReference<>(sharer);
    }

    /**
     * Returns the proxy cache's file for the video URL only when the proxy reports it as cached.
     * Otherwise it returns null, so the caller can warn that the video is not downloaded.
     */
    private static File videoCacheFile(Feed feed) {
      if (ProxyCacheHolder.getProxy().isCached(feed.mediaUrl)) {
        return ProxyCacheHolder.getProxy().getCacheFile(feed.mediaUrl);
      }
      return null;
    }

    @Override public void run() {
      try {
        if (sharerRef.get() != null) {
          sharerRef.get().setStartTime(System.currentTimeMillis());
        }

        final Context context = contextRef.get();
        File mediaFile = null;
        if (Feed.isVideo(feed.mediaType)) {
          mediaFile = videoCacheFile(feed);
          intent.setType("video/*");
          // Without a cached video no file is attached and the activity is not started; the toast
          // is the only result.
          if (mediaFile == null) {
            handler.post(new Runnable() {
              @Override public void run() {
                Toast.makeText(context, R.string.video_not_downloaded, Toast.LENGTH_SHORT).show();
              }
            });
          }
        } else {
          mediaFile = copyCachedImage(feed);
          intent.setType("image/*");
          // Falls back to a thumbnail file named after the feed id in the app's "thumbnails" cache
          // directory. The file is written from the feed's base64 thumbnail unless an earlier
          // share already created it.
          if (mediaFile == null && context != null) {
            File outputDir = StorageUtils.getOwnCacheDirectory(context, "thumbnails");
            File thumbnail = new File(outputDir, feed.feedId + "_thumbnail.jpg");
            boolean saveImage = false;
            if (thumbnail.exists()) {
              saveImage = true;
            } else {
              String base64Image = feed.getThumbnail();
              saveImage = BitmapUtils.saveBase64Image(base64Image, thumbnail);
            }
            if (saveImage) {
              mediaFile = thumbnail;
            }
          }
        }

        if (mediaFile != null && context != null) {

          if (sharerRef.get() != null) {
            sharerRef.get().lastShareTarget = context.getClass().getSimpleName();
          }
          // The sharer itself is posted on EventBus so that subscribers learn a share is being
          // launched.
          EventBus.getDefault().post(sharerRef.get());

          Uri uri = Uri.fromFile(mediaFile);
          intent.putExtra(Intent.EXTRA_STREAM, uri);
          ((Activity) context).startActivityForResult(intent, 4321);
        }
      } catch (Throwable tr) {
        tr.printStackTrace();
      }
    }

    /**
     * Copies the cached image with an extension so the receiving app can recognize its type;
     * ".webp" is used when format is empty or "null".
     */
    private static File copyCachedImage(Feed feed) {
      File cachedFile = ImageLoader.getInstance().getDiskCache().get(feed.getUrl());

      File picture = null;
      if (cachedFile != null && cachedFile.exists()) {
        String fileName = cachedFile.getName();
        String fileExt = feed.format;
        if (TextUtils.isEmpty(fileExt) || "null".equalsIgnoreCase(fileExt)) fileExt = ".webp";
        // The copy sits next to the cached file and is named after it with the feed's format
        // appended as an extension; a cached file "abc" with format "jpg" becomes "abc.jpg".
        picture = new File(cachedFile.getParent(), fileName + "." + fileExt);
        FileUtils.copyFile(cachedFile, picture);
      }
      return picture;
    }
  }

  /**
   * Only feeds flagged shareable can be shared, and only when WhatsApp is installed and enabled;
   * otherwise nothing is started.
   */
  public void share(Context context, Feed feed, int position) {

    Bundle bundle = new Bundle();
    bundle.putBoolean("shareable", feed.shareable);
    AnalyticsManager.getInstance().logEvent("click_share", bundle);
    if (!feed.shareable) {
      Toast.makeText(context, R.string.shareable_tips, Toast.LENGTH_SHORT).show();
    } else {
      pendingFeed = feed;
      this.position = position;
      if (DeviceInfo.isAppEnabled(context, "com.whatsapp")) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, feed.caption + " " + feed.shareUrl);
        new ShareIntentThread(context, feed, intent, this).start();
      }
    }
  }

  /**
   * Compares, ignoring case, with the simple class name of the activity that last launched a
   * share; an empty or null name never matches.
   */
  public boolean isLastTarget(String simpleName) {
    return !TextUtils.isEmpty(simpleName) && simpleName.equalsIgnoreCase(lastShareTarget);
  }
}
