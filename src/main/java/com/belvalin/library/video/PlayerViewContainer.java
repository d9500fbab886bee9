/*
 * Hosts a DogPlayerView stretched to fill the container and remembers the source code passed when
 * it was attached. attachPlayer and detachPlayer add or remove the view and keep the player's own
 * source and detach callback in step. reattachPlayer moves a player here from whatever parent it
 * has, reusing the stored source.
 */
package com.belvalin.library.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PlayerViewContainer extends FrameLayout {

    public interface DetachListener {
        void onDetached();
    }

    private static final ViewGroup.LayoutParams fillParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private DetachListener detachListener;
    private int playerSource;

    public PlayerViewContainer(Context context) {
        this(context, null);
    }

    public PlayerViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Notifies the player's own DetachListener, not the container's, which fires only when the
     * container itself leaves the window.
     */
    public void detachPlayer(DogPlayerView dogPlayer) {
        if (dogPlayer != null) {
            super.removeView(dogPlayer);
            dogPlayer.notifyDetached();
        }
    }

    public void attachPlayer(DogPlayerView dogPlayer, int playerSource) {
        if (dogPlayer != null) {
            this.playerSource = playerSource;
            super.addView(dogPlayer, fillParams);
            dogPlayer.setPlayerSource(playerSource);
        }
    }

    /**
     * Unlike attach and detach, dogPlayer must be non-null here because getParent is called on it.
     * It is removed from its current parent first because a view can have only one parent and
     * addView would throw otherwise. Before any attachPlayer call, playerSource is 0.
     */
    public void reattachPlayer(DogPlayerView dogPlayer) {
        ViewGroup parent = (ViewGroup) dogPlayer.getParent();
        if (parent != null) {
            parent.removeView(dogPlayer);
        }
        attachPlayer(dogPlayer, playerSource);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.detachListener != null) {
            this.detachListener.onDetached();
        }
    }

    public void setOnDetachListener(DetachListener listener) {
        detachListener = listener;
    }
}
