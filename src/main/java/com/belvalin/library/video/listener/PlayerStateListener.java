package com.belvalin.library.video.listener;

/**
 * Player state callback; IFramePlayerListener extends it with the page's player events.
 */
public interface PlayerStateListener {

    /**
     * Notifies a player state change.
     *
     * @param state -1 error, 0 idle, 1 opening, 3 playing, 4 paused, 5 buffering, 6 stopped, 8 completed
     */
    void onStateChanged(final int state);
}
