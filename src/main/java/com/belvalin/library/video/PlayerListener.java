/*
 * Callbacks for play, pause, seeking, full-screen changes and timed status messages.
 */
package com.belvalin.library.video;

public interface PlayerListener {
	void onPlay();

	void onPause();

	void onPositionChanged(long position);

	void onFullScreenEntered();

	void onFullScreenExited();

	void onStatusMessage(String message, int duration);
}
