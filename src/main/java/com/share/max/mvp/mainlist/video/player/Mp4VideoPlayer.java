/*
 * Concrete player that builds an Mp4ExoPlayerView; one eagerly created instance is shared through
 * getInstance, so every caller moves the same view between items.
 */
package com.share.max.mvp.mainlist.video.player;

import android.content.Context;

import com.belvalin.library.video.DogPlayerView;
import com.share.max.mvp.mainlist.video.exoplayer.Mp4ExoPlayerView;

public class Mp4VideoPlayer extends BaseVideoPlayer {

    private static final Mp4VideoPlayer instance = new Mp4VideoPlayer();

    public static Mp4VideoPlayer getInstance() {
        return instance;
    }

    @Override
    DogPlayerView createPlayerView(Context context) {
        return new Mp4ExoPlayerView(context);
    }
}
