package com.belvalin.library.video.control;

/**
 * Minimal control surface: toggles controls visibility and reports playing and ready state.
 */
public interface PlaybackControl {

    /**
     * Sets controls visible or invisible
     *
     * @param visible boolean
     */
    void setControlsVisible(final boolean visible);

    /**
     * @return true if media is currently playing
     */
    boolean isPlaying();

    /**
     * @return true if media is ready to playback
     */
    boolean isReady();
}
