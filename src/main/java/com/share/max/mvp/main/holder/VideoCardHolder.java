package com.share.max.mvp.main.holder;

import android.view.View;

/**
 * 视频卡片。
 */

public class VideoCardHolder extends VideoFeedHolder {

    public VideoCardHolder(View contentView) {
        super(contentView);
    }

    /**
     * This card resumes a video already playing on its URL instead of loading it again.
     */
    @Override
    protected void playVideo() {
        resumeOrLoadVideo();
    }

    @Override
    protected int getVideoType() {
        // Passed to the player attach call in place of the base holder's 1.
        return 4;
    }
}
