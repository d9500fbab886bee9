/*
 * Base view for a video player that keeps its screen mode and playback state as int codes and
 * answers the VideoPlayer status queries from them. requestFullScreen and exitFullScreen check the
 * current mode and then call the overridable enterFullScreen or resetToNormal. Those methods
 * notify the registered visibility listeners first, then switch screenMode and pass it to the
 * attached controls. Subclasses set playbackState and controls and supply the playback methods
 * themselves.
 */
package com.belvalin.library.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.belvalin.library.video.controls.VideoControls;
import com.belvalin.library.video.listener.ControlsVisibilityListener;
import com.belvalin.library.video.listener.PlayerStateListener;
import com.belvalin.library.video.listener.VideoErrorListener;

import java.util.HashSet;
import java.util.Set;

public abstract class DogPlayerView extends FrameLayout implements VideoPlayer {

	public interface DetachListener {
		void onDetached();
	}

	/**
	 * Held in a HashSet, so registering the same listener twice keeps one entry and addListener
	 * returns false; the order of notification is not defined.
	 */
	protected final Set<ControlsVisibilityListener> listeners = new HashSet<>();

	// 100 = normal, 101 = full screen
	protected int screenMode = 100;

	/**
	 * Codes read by the is* queries: 3 playing, 4 paused, 5 loading, 6 stopped; any other value
	 * makes all four return false.
	 */
	protected int playbackState;
	protected float maxHeight = 0f;
	protected VideoControls controls;

	private int playerSource;
	private DetachListener detachListener;

	public DogPlayerView(Context context) {
		super(context);
	}

	public DogPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DogPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public boolean addListener(ControlsVisibilityListener listener) {
		return listeners.add(listener);
	}

	@Override
	public final void requestFullScreen(boolean showControls) {
		if (!isFullScreen()) {
			enterFullScreen(showControls);
		}
	}

	@Override
	public final boolean exitFullScreen() {
		// Returns true only when the view was in full screen and has been reset, false when
		// nothing changed.
		if (isFullScreen()) {
			resetToNormal();
			return true;
		} else {
			return false;
		}
	}

	protected void enterFullScreen(boolean showControls) {
		// Listeners run before screenMode changes, so during the callback isFullScreen() still
		// returns false. The second argument comes from isShowingControls(), which is false here
		// unless a subclass overrides it.
		notifyEnterFullscreen(showControls, isShowingControls());
		this.screenMode = 101;
		if (this.controls != null) {
			this.controls.onScreenModeChanged(this.screenMode);
		}
		Log.d("", "MODE_FULL_SCREEN");
	}

	protected boolean isShowingControls() {
		return false;
	}

	protected void resetToNormal() {
		// Same order as entering: listeners run while isFullScreen() is still true.
		notifyExitFullscreen();
		this.screenMode = 100;
		if (this.controls != null) {
			this.controls.onScreenModeChanged(this.screenMode);
		}
		Log.d("", "MODE_NORMAL");
	}

	protected void notifyEnterFullscreen(boolean visible, boolean animated) {
		for (ControlsVisibilityListener listener : listeners) {
			if (listener != null) {
				listener.onEnterFullscreen(visible, animated);
			}
		}
	}

	protected void notifyExitFullscreen() {
		for (ControlsVisibilityListener listener : listeners) {
			if (listener != null) {
				listener.onExitFullscreen();
			}
		}
	}

	@Override
	public boolean isFullScreen() {
		return this.screenMode == 101;
	}

	@Override
	public boolean isNormalMode() {
		return this.screenMode == 100;
	}

	@Override
	public boolean isLoading() {
		return this.playbackState == 5;
	}

	@Override
	public boolean isStopped() {
		return this.playbackState == 6;
	}

	@Override
	public boolean isPaused() {
		return this.playbackState == 4;
	}

	@Override
	public boolean isPlaying() {
		return this.playbackState == 3;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	public void setVideoErrorListener(VideoErrorListener videoErrorListener) {
		this.videoErrorListener = videoErrorListener;
	}

	protected PlayerStateListener playerListener;
	protected VideoErrorListener videoErrorListener;

	public void setPlayerListener(PlayerStateListener playerListener) {
		this.playerListener = playerListener;
	}

	public int getPlayerSource() {
		return this.playerSource;
	}

	public void setPlayerSource(int playerSource) {
		this.playerSource = playerSource;
	}

	public void setDetachListener(DetachListener detachListener) {
		this.detachListener = detachListener;
	}

	public void setTitle(String title) {
		if (this.controls != null) {
			this.controls.setTitle(title);
		}
	}

	/**
	 * PlayerViewContainer.detachPlayer calls this after removing the view; with no listener set it
	 * does nothing.
	 */
	public void notifyDetached() {
		if (this.detachListener != null) {
			this.detachListener.onDetached();
		}
	}

	public void setVideoMaxHeight(float height) {
		maxHeight = height;
	}
}
