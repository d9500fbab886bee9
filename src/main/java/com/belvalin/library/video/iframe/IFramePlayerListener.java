package com.belvalin.library.video.iframe;

import com.belvalin.library.video.listener.PlayerStateListener;

/**
 * Events reported by the player page. IFramePlayer keeps listeners in a set, so each one is
 * registered once; onStateChanged comes from PlayerStateListener.
 */
public interface IFramePlayerListener extends PlayerStateListener {

    /**
     * Notifies the player progress.
     *
     * @param progress current progress
     */
    void onProgress(final int progress);

    /**
     * Called with the current playback time within the video.
     *
     * @param currentTime current playback time
     */
    void onCurrentTime(final double currentTime);

    /**
     * Called when the volume of the player changed.
     *
     * @param volume the new volume level
     */
    void onVolume(final float volume);

    /**
     * Called when the player state has changed.
     *
     * @param state state code
     */
    void onState(final int state);

    /**
     * Called when the player reports an error.
     *
     * @param reason error reason
     */
    void onError(final String reason);

    /**
     * Called when the playback rate changed.
     *
     * @param percent playback rate
     */
    void onPlaybackRate(final float percent);

    /**
     * Called when the playback quality changed.
     *
     * @param quality playback quality
     */
    void onPlaybackQuality(final int quality);

    /**
     * Called when a video finished loading.
     *
     * @param id video id
     */
    void onVideoLoaded(final String id);

    /**
     * Called when a video is cued.
     *
     * @param id video id
     */
    void onVideoCued(final String id);

    /**
     * Called when the player is ready for playback.
     */
    void onPlayerReady();

    /**
     * Called when playback ends.
     */
    void onPlayerEnded();
}
