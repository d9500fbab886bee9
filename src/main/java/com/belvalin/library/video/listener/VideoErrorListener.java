package com.belvalin.library.video.listener;

/**
 * Receives an error from the video code as a plain message string.
 */
public interface VideoErrorListener {

    void onMessage(String messasge);
}
