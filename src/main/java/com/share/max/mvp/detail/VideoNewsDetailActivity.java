/*
 * Detail screen for video feeds: it binds a VideoCardHolder to the whole content view as item 0,
 * starts playback, and releases the player when the screen is destroyed.
 */
package com.share.max.mvp.detail;

import android.view.View;

import com.share.max.R;
import com.share.max.mvp.main.holder.VideoCardHolder;
import com.share.max.mvp.mainlist.video.player.Mp4VideoPlayer;

public class VideoNewsDetailActivity extends FeedDetailActivity {

    private VideoCardHolder videoHolder;
    View videoView;

    /**
     * The player is hidden before super.beforeInit, which may already run setupContent and show it
     * again; on the fetch-by-id path it stays hidden until showFeed supplies the feed.
     */
    @Override
    protected void beforeInit() {
        videoView = findViewById(R.id.news_video_player);
        if(videoView != null){
            videoView.setVisibility(View.GONE);
        }
        super.beforeInit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_news_detail;
    }

    @Override
    protected void setupViews() {
        if (feed != null) {
            super.setupViews();
        }
    }

    @Override
    protected void setupContent() {
        if (feed == null) {
            return;
        }

        if(videoView != null){
            videoView.setVisibility(View.VISIBLE);
        }
        videoHolder = new VideoCardHolder(findViewById(android.R.id.content));
        if (videoHolder.getActionHelper() != null) {
            videoHolder.getActionHelper().markAttached();
        }
        videoHolder.bindFeed(0, feed);
        videoHolder.resumeVideo();
    }

    /**
     * Clears the holder's player and the shared Mp4VideoPlayer callbacks only if content was
     * bound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoHolder != null) {
            videoHolder.clearPlayer();
            Mp4VideoPlayer.getInstance().clearCallbacks();
            videoHolder = null;
        }
    }
}
