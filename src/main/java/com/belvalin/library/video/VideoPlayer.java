/*
 * Player contract that joins PlayerListener callbacks and PlaybackControl with state, position,
 * duration and buffering queries.
 */
package com.belvalin.library.video;

import com.belvalin.library.video.playback.PlaybackControl;

public interface VideoPlayer extends PlayerListener, PlaybackControl {

	boolean isLoading();

	boolean isStopped();

	int getBufferPercentage();

	long getCurrentPosition();

	long getDuration();

	boolean isPlaying();

	boolean isPaused();

	boolean isNormalMode();
}
