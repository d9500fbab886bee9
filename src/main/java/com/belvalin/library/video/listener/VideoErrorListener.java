package com.belvalin.library.video.listener;

/**
 * Receives a playback error with the url that failed.
 */
public interface VideoErrorListener {

    void onVideoError(String url);
}
