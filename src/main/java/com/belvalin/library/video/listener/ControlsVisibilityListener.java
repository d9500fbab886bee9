package com.belvalin.library.video.listener;

/**
 * Interface definition for a callback to be invoked when the media controls
 * visibility changes.
 */
public interface ControlsVisibilityListener {

    /**
     * Called when the controls are ready.
     */
    void onReady();

    /**
     * Called when the controls visibility changes.
     *
     * @param visibility the visibility of the controls.
     * @param animation  the animation type.
     */
    void onStateChanged(boolean visibility, boolean animation);
}
