/*
 * Base for a single video player view that is moved between feed items: init creates the view once
 * and routes its state and error callbacks back here through holder adapters, attachPlayerView
 * places it into an item's container, and play loads a URL from position zero. State changes
 * update playback flags, clear the item's loading view and reach both listeners; an error or state
 * 8 triggers reset, which stops playback, leaves fullscreen, releases the current item and clears
 * the URL and listeners. Subclasses choose the concrete view through createPlayerView.
 */
package com.share.max.mvp.mainlist.video.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvalin.library.video.DogPlayerView;
import com.belvalin.library.video.PlayerViewContainer;
import com.belvalin.library.video.listener.PlayerStateListener;
import com.belvalin.library.video.listener.VideoErrorListener;
import com.belvalin.library.video.listener.base.TargetHolder;
import com.share.max.R;
import com.share.max.app.ShareMaxApp;
import com.share.max.mvp.main.holder.VideoFeedHolder;
import com.share.max.mvp.mainlist.video.exoplayer.Mp4ExoPlayerView;
import com.share.max.util.DeviceInfo;
import com.share.max.util.ToastUtil;

public abstract class BaseVideoPlayer {
    protected DogPlayerView playerView;

    /**
     * Empty string, not null, means nothing is loaded; reset restores it, and isCurrentUrl treats
     * empty as matching no URL.
     */
    protected String currentUrl = "";
    protected VideoFeedHolder feedItem;
    protected PlayerStateListener playStateListener;
    protected int playState;
    private boolean autoPlay = true;
    private FullscreenController fullscreenController;
    private PlayerSession playerSession = new PlayerSession();
    private PlaybackFlags playbackFlags = new PlaybackFlags();
    private PlayerStateListener stateListener;

    private void setPlayState(int state) {
        playState = state;
        // Taken before the switch, because state 8's reset nulls both fields.
        PlayerStateListener playListener = playStateListener, listener = stateListener;
        switch (state) {
            case 1:
                playbackFlags.markStarted();
                break;
            case 3:
                playbackFlags.markResumed();
                // For state 3 the item's loading view is cleared only when isStreamSource is
                // false; otherwise it is left as it is.
                if (feedItem != null && !isStreamSource()) {
                    feedItem.resetLoading();
                }
                if (fullscreenController != null) {
                    fullscreenController.setVideoItem(feedItem);
                }
                break;
            // State 8 clears the flags and runs a full reset, which also nulls both listener
            // fields; the listeners taken above are still notified below.
            case 8:
                playbackFlags.clearFlags();
                reset();
                break;
            default:
                break;
        }
        if (playListener != null) {
            playListener.onStateChanged(state);
        }
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public static void savePosition(DogPlayerView playerView) {
        // Only Mp4ExoPlayerView instances record their position; any other view, or null, is
        // ignored.
        if (playerView != null && playerView instanceof Mp4ExoPlayerView) {
            playerView.onPositionChanged(playerView.getCurrentPosition());
        }
    }

    private void onPlayError(String url) {
        Log.e("video#error", "url-->" + url);
        // The report line is logged only when the failing URL is the one currently loaded and an
        // item with a feed is attached; reset and the toast follow in every case.
        if (!TextUtils.isEmpty(url) && currentUrl.equals(url)) {
            if (feedItem != null && feedItem.getFeed() != null) {
                Log.e("ytb#error", "error-->report : " + url);
            }
        }
        reset();
        showErrorTips();
    }

    private void stopPlayerView() {
        if (playerView != null) {
            playerView.stop();
        }
    }

    private void showErrorTips() {
        Context context = ShareMaxApp.getInstance();
        String errorMsg = context.getString(R.string.video_error_tips);
        boolean isConnect = DeviceInfo.isNetworkAvailable(ShareMaxApp.getInstance());
        // The no-network text is shown when no connection is available, otherwise the general
        // video error text.
        String tips = isConnect ? errorMsg : context.getString(R.string.no_network);
        ToastUtil.showToast(context, tips, 1);
    }

    public DogPlayerView getPlayerView() {
        // After init the controller's getter is used, which also detaches the view from its
        // current container and records it; before init the field, possibly null, is returned.
        return fullscreenController != null ? fullscreenController.getPlayerView() : playerView;
    }

    public DogPlayerView attachPlayerView(VideoFeedHolder itemView, PlayerViewContainer container, int feedType) {
        // The view is pulled from its previous container before being attached to the new one with
        // the given feed type.
        DogPlayerView playerView = getPlayerView();
        container.attachPlayer(playerView, feedType);
        feedItem = itemView;
        if (fullscreenController != null) {
            fullscreenController.setVideoItem(itemView);
        }
        return playerView;
    }

    public void init(Context context) {
        // Repeated calls keep the same view and listeners; after release the field is null and the
        // next call builds a new view and controller.
        if (playerView == null) {
            playerView = createPlayerView(context);
            // Caps video height at 80 % of the screen height, so 1600 px becomes 1280.
            playerView.setVideoMaxHeight(DeviceInfo.getScreenHeight(context) * 0.8f);
            playerView.setPlayerListener(new PlayStateListenerAdapter(this));
            playerView.setVideoErrorListener(new ErrorListenerAdapter(this));
            fullscreenController = new FullscreenController(playerView);
            fullscreenController.bindListeners();
        }
    }

    public void play(String url) {
        if (playerView != null) {
            // Does nothing before init or after release; the URL is recorded only when a load
            // actually starts.
            currentUrl = url;
            playerView.load(url, 0);
        }
    }

    abstract DogPlayerView createPlayerView(Context context);

    public VideoFeedHolder getFeedItem() {
        return feedItem;
    }

    public boolean isCurrentUrl(String url) {
        return !TextUtils.isEmpty(currentUrl) && !TextUtils.isEmpty(url) && currentUrl.equals(url);
    }

    public int getPlayerSource() {
        return playerView != null ? playerView.getPlayerSource() : -1;
    }

    public boolean isPlayingUrl(String url) {
        // True only for the loaded URL once the position has moved past 0.01.
        return isCurrentUrl(url) && hasPlaybackStarted();
    }

    public void resume() {
        if (playerView != null) {
            playerView.play();
        }
    }

    public boolean isFullScreen() {
        return playerView != null && playerView.isFullScreen();
    }

    public void exitFullScreen() {
        if (playerView != null) {
            playerView.exitFullScreen();
        }
    }

    public void reset() {
        // onReset runs first, so a subclass still sees the item and URL before they are cleared.
        onReset();
        stopPlayerView();
        if (isFullScreen()) {
            playerView.exitFullScreen();
        }
        if (feedItem != null) {
            feedItem.hideLoading();
            feedItem.clearPlayer();
            feedItem = null;
        }
        currentUrl = "";
        playStateListener = null;
        stateListener = null;
        if (fullscreenController != null) {
            fullscreenController.clearContainers();
        }
    }

    public void release() {
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }
    }

    public void clearCallbacks() {
        if (fullscreenController != null) {
            fullscreenController.clearItem();
        }
    }

    public boolean hasPlaybackStarted() {
        return playerView != null && playerView.getCurrentPosition() > 0.01f;
    }

    public boolean isStreamSource() {
        return playerView != null && playerView.getPlayerSource() == 2;
    }

    public void onReset() {
    }

    // forwards state changes to the player while it is still held
    private static class PlayStateListenerAdapter extends TargetHolder<BaseVideoPlayer> implements PlayerStateListener {
        public PlayStateListenerAdapter(BaseVideoPlayer target) {
            super(target);
        }

        @Override
        public void onStateChanged(int state) {
            if (hasTarget()) {
                getTarget().setPlayState(state);
            }
        }
    }

    /**
     * Routes error callbacks to onPlayError when hasTarget reports a target.
     */
    private static class ErrorListenerAdapter extends TargetHolder<BaseVideoPlayer> implements VideoErrorListener {
        public ErrorListenerAdapter(BaseVideoPlayer target) {
            super(target);
        }

        @Override
        public void onVideoError(String errorUrl) {
            if (hasTarget()) {
                getTarget().onPlayError(errorUrl);
            }
        }
    }
}
