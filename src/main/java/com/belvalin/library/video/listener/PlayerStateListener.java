package com.belvalin.library.video.listener;

/**
 * Progress callback; IFramePlayerListener extends it with the other player events.
 */
public interface PlayerStateListener {

    /**
     * Notifies the player progress.
     *
     * @param progress current progress
     */
    void onProgress(final int progress);
}
