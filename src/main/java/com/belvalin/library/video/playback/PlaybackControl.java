package com.belvalin.library.video.playback;

/**
 * Playback commands of a player view, on top of control.PlaybackControl's visibility and ready
 * state.
 */
public interface PlaybackControl extends com.belvalin.library.video.control.PlaybackControl {

    /**
     * Mp4ExoPlayerView calls this with true when its controls ask for full screen.
     */
    void requestFullScreen(boolean showControls);

    /**
     * @return true if the view was in full screen and left it
     */
    boolean exitFullScreen();

    boolean isFullScreen();

    /**
     * Opens the url and starts playing it at startMs once it is prepared.
     */
    void load(String url, long startMs);

    /**
     * Also usable while a load is still preparing.
     */
    void play();

    /**
     * Stops playback; never reports the completed state.
     */
    void stop();

    /**
     * Frees the decoder; load opens a new one.
     */
    void release();
}
