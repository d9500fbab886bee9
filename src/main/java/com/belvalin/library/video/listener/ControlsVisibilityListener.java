package com.belvalin.library.video.listener;

/**
 * Interface definition for a callback to be invoked when the media controls
 * visibility changes.
 */
public interface ControlsVisibilityListener {

    /**
     * Called when the player leaves full screen.
     */
    void onExitFullscreen();

    /**
     * Called when the player enters full screen.
     *
     * @param visibility the visibility of the controls.
     * @param animation  the animation type.
     */
    void onEnterFullscreen(boolean visibility, boolean animation);
}
