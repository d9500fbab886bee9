/*
 * Video feed card that plays its item through the shared Mp4VideoPlayer singleton. Binding
 * converts the media URL to a proxy cache URL, registers for cache progress and wires taps on the
 * loading view: one tap starts playback and a double tap plays the like animation. When the player
 * container detaches, the shared player is reset only if it is playing this holder's URL for this
 * holder, so a recycled card does not stop another card. Subclasses choose the player type and
 * whether playback resumes or reloads.
 */
package com.share.max.mvp.main.holder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.belvalin.library.video.DogPlayerView;
import com.belvalin.library.video.PlayerViewContainer;
import com.danikula.videocache.CacheListener;
import com.share.max.R;
import com.share.max.app.ShareMaxApp;
import com.share.max.mvp.feedcard.VideoBinder;
import com.share.max.mvp.main.interaction.LikeAnimator;
import com.share.max.mvp.mainlist.itemclick.DoubleTapClickListener;
import com.share.max.mvp.mainlist.video.player.BaseVideoPlayer;
import com.share.max.mvp.mainlist.video.player.Mp4VideoPlayer;
import com.share.max.mvp.mainlist.video.urlcache.ProxyCacheHolder;
import com.share.max.mvp.mainlist.video.urlcache.CacheFileNameGenerator;
import com.share.max.widgets.VideoLoadingView;
import com.syvano.Feed;

import java.io.File;

import xyz.hanks.library.bang.SmallBangView;

public class VideoFeedHolder extends FeedViewHolder implements CacheListener {

    private View videoContainerView;
    private PlayerViewContainer playerContainer;
    private String videoUrl;
    private DogPlayerView videoPlayerView;

    protected VideoBinder videoBinder;
    private VideoLoadingView loadingView;

    /**
     * Set on the loading view during bindFeed; the double tap uses the feed and position of the
     * last bind.
     */
    DoubleTapClickListener clickListener = new DoubleTapClickListener() {
        @Override
        public void onDoubleTap(View v) {
            LikeAnimator.playLikeAnimation((SmallBangView) itemView.findViewById(R.id.bv_layout), feed, position, getActionHelper());
        }

        @Override
        public void onSingleTap(View v) {
            onCoverClick();
        }
    };

    public VideoFeedHolder(View itemView) {
        super(itemView);
        videoContainerView = findView(R.id.news_video_player);
        loadingView = (VideoLoadingView) findView(R.id.video_loading_view);
        playerContainer = (PlayerViewContainer) findView(R.id.container);
        videoBinder = new VideoBinder();
        videoBinder.bindViews(itemView);
    }

    private void onCoverClick() {
        // Nothing plays before bindFeed has set a URL.
        if (TextUtils.isEmpty(videoUrl)) return;
        startPlayback();
    }

    private void startPlayback() {
        // The player is initialised with the application before this holder's view is attached to
        // it, and only then does playVideo, chosen by the subclass, run.
        initPlayer();
        videoPlayerView = getVideoManager().attachPlayerView(this, playerContainer, getVideoType());
        playVideo();
    }

    private void initPlayer() {
        Mp4VideoPlayer.getInstance().init(ShareMaxApp.getInstance());
    }

    private void resumePlayback() {
        resetLoading();
        // Saves the attached player view's playback position before resuming.
        BaseVideoPlayer.savePosition(videoPlayerView);
        getVideoManager().resume();
    }

    private BaseVideoPlayer getVideoManager() {
        return Mp4VideoPlayer.getInstance();
    }

    private void handleDetached() {
        unregisterCacheListener();

        // All three must hold: the player source equals 1, its URL is this card's, and its feed
        // item is this holder.
        if (isFeedListSource() && isCurrentUrl() && isCurrentPlayer()) {
            hideLoading();
            getVideoManager().reset();
        }
    }

    private boolean isFeedListSource() {
        return getVideoManager().getPlayerSource() == 1;
    }

    private boolean isCurrentUrl() {
        return getVideoManager().isCurrentUrl(videoUrl);
    }

    private boolean isCurrentPlayer() {
        return VideoFeedHolder.this.equals(getVideoManager().getFeedItem());
    }

    private void unregisterCacheListener() {
        ProxyCacheHolder.getProxy().unregisterCacheListener(this);
    }

    protected final void loadVideo() {
        // The loading indicator is shown before play starts; hideLoading turns it back to the
        // start state.
        showLoading();
        getVideoManager().play(videoUrl);
    }

    protected final void resumeOrLoadVideo() {
        // Resumes when the shared player is already playing this URL, otherwise loads it from the
        // start.
        if (isVideoReady()) resumePlayback();
        else loadVideo();
    }

    public boolean isVideoReady() {
        return getVideoManager().isPlayingUrl(videoUrl);
    }

    /**
     * Runs the shared player's onReset hook when it holds a different URL, then restarts
     * playback if this card has a URL.
     */
    public void resumeVideo() {
        if (!Mp4VideoPlayer.getInstance().isCurrentUrl(videoUrl))
            Mp4VideoPlayer.getInstance().onReset();

        if (!TextUtils.isEmpty(videoUrl))
            startPlayback();
    }

    public void showLoading() {
        loadingView.showLoading();
    }

    public void hideLoading() {
        loadingView.showStart();
    }

    public void resetLoading() {
        // The onVideoReset hook runs before the indicator is hidden; it does nothing here.
        onVideoReset();
        loadingView.hide();
    }

    protected void onVideoReset() {
    }

    public void clearPlayer() {
        if (playerContainer != null) playerContainer.removeAllViews();
    }

    public Feed getFeed() {
        return feed;
    }

    @Override
    public void bindFeed(int position, Feed newsNode) {
        super.bindFeed(position, newsNode);
        CacheFileNameGenerator.getInstance().addFeed(newsNode);
        // Registered on the raw media URL while playback uses the proxy URL below; the
        // registration is removed only when the container detaches.
        ProxyCacheHolder.getProxy().registerCacheListener(this, newsNode.mediaUrl);
        // videoUrl is the proxied form of the mediaUrl. All playback checks compare against
        // this value.
        videoUrl = ProxyCacheHolder.getProxy().getProxyUrl(newsNode.mediaUrl);
        loadingView.setOnClickListener(clickListener);
        // Each bind replaces the container's detach listener, so handleDetached always sees this
        // holder's current URL.
        playerContainer.setOnDetachListener(new PlayerViewContainer.DetachListener() {
            @Override
            public void onDetached() {
                handleDetached();
            }
        });
        videoBinder.bind(newsNode, position);
        // Sizes the cover to the video container after the binder has the new feed.
        videoBinder.syncCoverSize(videoContainerView);
    }

    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        Log.e("VIDEO_CACHE", String.format("onCacheAvailable. percents: %d, file: %s, url: %s", percentsAvailable, file, url));
    }

    protected void playVideo() {
        loadVideo();
    }

    /**
     * Player type passed to attachPlayerView; VideoCardHolder returns a different value.
     */
    protected int getVideoType() {
        return 1;
    }
}
