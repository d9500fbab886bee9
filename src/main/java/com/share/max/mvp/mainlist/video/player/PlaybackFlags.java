/*
 * Two flags set on start and resume and cleared together; repeated marks leave them true, and only
 * clearFlags resets them.
 */
package com.share.max.mvp.mainlist.video.player;

public class PlaybackFlags {
    private boolean started = false;
    private boolean resumed = false;

    public PlaybackFlags() {
    }

    public void markStarted() {
        if (!started) {
            started = true;
        }
    }

    public void markResumed() {
        if (!resumed) {
            resumed = true;
        }
    }

    public void clearFlags() {
        started = false;
        resumed = false;
    }
}
