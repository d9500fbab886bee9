/*
 * Moves a shared player view between its inline item container and a full-window container added
 * to the activity's content view. The view's fullscreen callbacks drive startFullscreen and
 * stopFullscreen through holder adapters: entering finds the activity from the view's parent,
 * reparents the view and sets landscape, fullscreen and keep-screen-on, while exiting clears those
 * window settings and returns the view to the inline container recorded by the last getPlayerView
 * call. The current feed item is kept so a detach outside fullscreen can hide its loading view.
 */
package com.share.max.mvp.mainlist.video.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belvalin.library.video.DogPlayerView;
import com.belvalin.library.video.PlayerViewContainer;
import com.belvalin.library.video.listener.ControlsVisibilityListener;
import com.belvalin.library.video.listener.base.TargetHolder;
import com.share.max.base.VideoBaseActivity;
import com.share.max.mvp.main.holder.VideoFeedHolder;

public class FullscreenController {
    /**
     * Match-parent params so the fullscreen container fills the content view.
     */
    private final ViewGroup.LayoutParams fullParams
            = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private Activity activity;
    private ViewGroup contentView;
    private DogPlayerView playerView;
    private PlayerViewContainer inlineContainer;
    private PlayerViewContainer fullscreenContainer;
    private boolean fullscreen = false;
    private VideoFeedHolder videoItem;

    public FullscreenController(DogPlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * Restores portrait and clears the fullscreen and keep-screen-on flags; the content container
     * is handed back only when non-null.
     */
    static final void exitFullscreen(VideoBaseActivity activity, ViewGroup content) {
        if (activity != null) {
            if (content != null) {
                activity.setFullscreenContainer(content, false);
            }

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    static final void enterFullscreen(VideoBaseActivity activity, ViewGroup content, boolean isRotated) {
        if (activity != null) {
            // Landscape is forced only when the device is not already rotated.
            if (!isRotated) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            if (content != null) {
                activity.setFullscreenContainer(content, true);
            }

            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void moveToFullscreen(boolean animate) {
        // The container is reused across sessions, so it is removed from any earlier parent first;
        // adding a view that still has a parent throws.
        ViewGroup parent = (ViewGroup) fullscreenContainer.getParent();
        if (parent != null) {
            parent.removeView(fullscreenContainer);
        }

        // getPlayerView records the inline container as a side effect, and restoreInline later
        // uses it to put the view back.
        fullscreenContainer.attachPlayer(getPlayerView(), 3);

        contentView.addView(fullscreenContainer, fullParams);

        // Position is saved after the reparent here, and again after returning inline.
        BaseVideoPlayer.savePosition(playerView);

        if (animate) {
            // Grows from half size to full over 250 ms.
            fullscreenContainer.setScaleX(0.5f);
            fullscreenContainer.setScaleY(0.5f);
            fullscreenContainer.animate()
                    .scaleX(1)
                    .scaleY(1)
                    .setDuration(250)
                    .start();
        }
    }

    private void startFullscreen(boolean isRotated, boolean animate) {
        // The flag is set even when no activity is found, so resetItem skips the item until
        // stopFullscreen clears it.
        fullscreen = true;
        findActivity();
        if (activity != null && contentView != null) {
            if (fullscreenContainer == null) {
                fullscreenContainer = new PlayerViewContainer(activity);
            }

            moveToFullscreen(animate);

            enterFullscreen((VideoBaseActivity) activity, contentView, animate);
        }
        if (videoItem != null && videoItem.getFeed() != null) {
        }
    }

    private void findActivity() {
        // Cleared first so stale references never outlive a failed lookup; both stay null unless
        // the parent's context is an Activity.
        activity = null;
        contentView = null;
        if (playerView != null && playerView.getParent() != null) {
            ViewGroup parent = (ViewGroup) playerView.getParent();
            Context context = parent.getContext();
            if (context != null && context instanceof Activity) {
                activity = (Activity) context;
                contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            }
        }
    }

    private void stopFullscreen() {
        // Without an activity nothing is moved back, but the fields and flag are still reset.
        if (activity != null && contentView != null) {
            restoreInline();
        }

        activity = null;
        contentView = null;
        fullscreen = false;
    }

    private void restoreInline() {
        exitFullscreen((VideoBaseActivity) activity, contentView);

        if (fullscreenContainer != null) {
            fullscreenContainer.detachPlayer(playerView);
        }

        if (inlineContainer != null) {
            inlineContainer.reattachPlayer(playerView);

            BaseVideoPlayer.savePosition(playerView);
        }
        // Runs after the view is back inline; contentView is non-null here because stopFullscreen
        // checks it.
        contentView.removeView(fullscreenContainer);
    }

    void bindListeners() {
        playerView.addListener(new FullscreenListenerAdapter(this));
        playerView.setDetachListener(new DetachListenerAdapter(this));
    }

    public void setVideoItem(VideoFeedHolder videoItem) {
        this.videoItem = videoItem;
    }

    DogPlayerView getPlayerView() {
        if (playerView != null) {
            // Each call detaches the view from its current PlayerViewContainer and remembers that
            // container, or null when the parent is of another kind.
            inlineContainer = getParentContainer();
        }
        return playerView;
    }

    PlayerViewContainer getParentContainer() {
        PlayerViewContainer container = null;
        if (playerView != null) {
            ViewGroup parent = (ViewGroup) playerView.getParent();
            if (parent != null && parent instanceof PlayerViewContainer) {
                ((PlayerViewContainer) parent).detachPlayer(playerView);
                container = (PlayerViewContainer) parent;
            }
        }
        return container;
    }

    public void resetItem() {
        // While fullscreen, the item and its loading view are left untouched.
        if (!fullscreen && videoItem != null) {
            videoItem.hideLoading();
            clearItem();
        }
    }

    public void clearItem() {
        videoItem = null;
    }

    void clearContainers() {
        // Empties and drops both containers, so the next fullscreen entry creates a new one.
        if (inlineContainer != null) {
            inlineContainer.removeAllViews();
            inlineContainer = null;
        }
        if (fullscreenContainer != null) {
            fullscreenContainer.removeAllViews();
            fullscreenContainer = null;
        }
    }

    static class DetachListenerAdapter extends TargetHolder<FullscreenController> implements DogPlayerView.DetachListener {

        public DetachListenerAdapter(FullscreenController target) {
            super(target);
        }

        @Override
        public void onDetached() {
            if (hasTarget()) {
                getTarget().resetItem();
            }
        }
    }

    private static class FullscreenListenerAdapter extends TargetHolder<FullscreenController>
            implements ControlsVisibilityListener {

        public FullscreenListenerAdapter(FullscreenController target) {
            super(target);
        }

        @Override
        public void onEnterFullscreen(boolean isRotated, boolean animate) {
            if (hasTarget()) {
                getTarget().startFullscreen(isRotated, animate);
            }
        }

        @Override
        public void onExitFullscreen() {
            if (hasTarget()) {
                getTarget().stopFullscreen();
            }
        }
    }
}
