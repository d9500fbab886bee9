/*
 * Drives a player's on-screen control bar. It binds the title, time labels, play and full-screen
 * buttons, seek bar and loading spinner from a layout, and turns taps and seeks into calls on the
 * VideoPlayer. The player reports state codes through onStateChanged, which swaps icons, shows the
 * spinner and starts or stops two timers. One is a 300 ms polling task that refreshes the seek bar
 * and times on the main thread; the other is a countdown that hides the bar. The flags userSeeking
 * and controlsVisible are shared by these paths, and reset returns everything to the hidden,
 * zeroed state.
 */
package com.belvalin.library.video.controls;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvalin.library.video.VideoPlayer;
import com.belvalin.library.video.listener.PlayerStateListener;
import com.belvalin.library.video.util.TimeFormatter;
import com.video.player.R;

import java.util.Timer;
import java.util.TimerTask;

public class VideoControls implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlayerStateListener {

    private final VideoPlayer player;
    private final View panel;
    private final View controlsRoot;
    private final TextView titleView;
    private final TextView currentTimeView;
    private final TextView durationView;
    private final ImageView playButton;
    private final ImageView fullscreenButton;
    private final SeekBar seekBar;
    private final ProgressBar loadingView;
    /**
     * Main-looper handler, so ticks from the Timer thread touch views only on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Timer progressTimer;
    private TimerTask progressTask;
    private CountDownTimer hideTimer;
    private boolean userSeeking = false;
    /**
     * Tracks whether controlsRoot was last shown; toggleControls flips it.
     */
    private boolean controlsVisible;

    public VideoControls(VideoPlayer player, View view) {
        this.player = player;
        this.panel = view.findViewById(R.id.panel);
        this.controlsRoot = view.findViewById(R.id.controls_root);
        // The bar starts hidden, so the first panel tap shows it.
        this.controlsRoot.setVisibility(View.GONE);
        this.titleView = (TextView) view.findViewById(R.id.video_title);
        this.currentTimeView = (TextView) view.findViewById(R.id.video_current_time);
        this.durationView = (TextView) view.findViewById(R.id.video_duration);
        this.playButton = (ImageView) view.findViewById(R.id.play_button);
        this.fullscreenButton = (ImageView) view.findViewById(R.id.fullscreen_button);
        this.seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        this.loadingView = (ProgressBar) view.findViewById(R.id.loading);

        // One listener object serves all four views; onClick tells them apart by identity.
        this.seekBar.setOnSeekBarChangeListener(this);
        this.panel.setOnClickListener(this);
        this.playButton.setOnClickListener(this);
        this.fullscreenButton.setOnClickListener(this);
    }

    private void handleFullScreenClick(boolean showControls) {
        if (this.player.isNormalMode()) {
            this.player.requestFullScreen(showControls);
        } else if (this.player.isFullScreen()) {
            this.player.exitFullScreen();
        }
    }

    private void onPlayClicked() {
        final VideoPlayer player = this.player;
        // Loading counts as playing, so a tap during buffering pauses; states other than these
        // four do nothing.
        if (player.isPlaying() || player.isLoading()) {
            player.onPause();
        } else {
            if (player.isPaused() || player.isStopped()) {
                player.onPlay();
            }
        }
    }

    public void setControlsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (this.titleView != null) {
            this.titleView.setVisibility(visibility);
        }
        this.controlsRoot.setVisibility(visibility);
        this.controlsVisible = visible;
        if (visible) {
            // Auto-hide runs only while media is moving, so a paused or stopped player keeps the
            // bar up until it is tapped.
            if (!this.player.isPaused() && !player.isStopped()) {
                startHideTimer();
            }
        } else {
            cancelHideTimer();
        }
    }

    private void toggleControls() {
        setControlsVisible(!this.controlsVisible);
    }

    private void updateProgress() {
        // While the user drags, polling leaves the bar alone so it does not jump under the finger.
        if (!this.userSeeking) {
            final VideoPlayer player = this.player;
            SeekBar seekBar = this.seekBar;
            // Example: 40 percent buffered of a 200000 ms video gives secondary progress 80000.
            // The multiply is done in long, so large durations do not overflow before the
            // division.
            int bufferPercent = player.getBufferPercentage();

            // The bar's range is the duration in ms, so the buffered percentage is scaled to it.
            seekBar.setSecondaryProgress((int) (bufferPercent * player.getDuration() / 100));
            // Position, max and time labels refresh only while playing, so a paused bar keeps its
            // last values.
            if (player != null && player.isPlaying()) {
                long currentDuration = player.getCurrentPosition();
                long totalDuration = player.getDuration();
                seekBar.setProgress((int) currentDuration);
                seekBar.setMax((int) totalDuration);
                this.currentTimeView.setText(TimeFormatter.formatTime(currentDuration));
                this.durationView.setText(TimeFormatter.formatTime(totalDuration));
            }
        }
    }

    private void startProgressUpdates() {
        // A cancelled Timer, or a TimerTask that was already scheduled, cannot be scheduled again,
        // so both are torn down and rebuilt; this also stops a second call from running two
        // pollers.
        stopProgressUpdates();
        if (this.progressTimer == null) {
            this.progressTimer = new Timer();
        }

        if (this.progressTask == null) {
            this.progressTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                }
            };
        }
        // The first refresh runs at once, then one every 300 ms.
        this.progressTimer.schedule(this.progressTask, 0, 300);
    }

    private void stopProgressUpdates() {
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
            this.progressTimer = null;
        }
        if (this.progressTask != null) {
            this.progressTask.cancel();
            this.progressTask = null;
        }
    }

    private void startHideTimer() {
        // Cancelling and then starting restarts the countdown, so each call grants a full interval
        // from now; the CountDownTimer object is built once and reused.
        cancelHideTimer();
        if (this.hideTimer == null) {
            // hides the controls after 5 seconds
            this.hideTimer = new CountDownTimer(5000, 5000) {
                @Override
                public void onFinish() {
                    setControlsVisible(false);
                }

                @Override
                public void onTick(long millisUntilFinished) {

                }
            };
        }
        this.hideTimer.start();
    }

    private void cancelHideTimer() {
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
        }
    }

    /**
     * Title text and time labels are left as they are, and the full-screen icon returns to the
     * enter image whatever the player's mode.
     */
    public void reset() {
        this.controlsVisible = false;

        stopProgressUpdates();
        cancelHideTimer();

        this.seekBar.setProgress(0);
        this.seekBar.setSecondaryProgress(0);

        this.fullscreenButton.setImageResource(R.drawable.ic_fullscreen_24dp);
        this.loadingView.setVisibility(View.GONE);
        this.controlsRoot.setVisibility(View.GONE);
    }

    /**
     * Codes match DogPlayerView's screenMode; any other value changes nothing.
     */
    public void onScreenModeChanged(int screenMode) {
        switch (screenMode) {
            case 100: // normal
                fullscreenButton.setImageResource(R.drawable.ic_fullscreen_24dp);
                fullscreenButton.setVisibility(View.VISIBLE);
                break;
            case 101: // full screen
                fullscreenButton.setVisibility(View.VISIBLE);
                fullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit_24dp);
                break;
            default:
        }
    }

    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Codes 3 to 6 match DogPlayerView's playbackState checks. -1 and 8 both stop polling and
        // hide the bar, 0 zeroes the time labels, and 1 hides the root without changing
        // controlsVisible.
        switch (state) {
            case -1:
                stopProgressUpdates();
                setControlsVisible(false);
                break;
            case 0:
                this.currentTimeView.setText(TimeFormatter.formatTime(0.0f));
                this.durationView.setText(TimeFormatter.formatTime(0.0f));
                break;
            case 1:
                this.controlsRoot.setVisibility(View.GONE);
                break;
            case 3: // playing
                this.loadingView.setVisibility(View.GONE);
                this.playButton.setImageResource(R.drawable.ic_pause_36dp);
                // Each start rebuilds the poller and restarts the countdown, so repeated playing
                // reports do not stack timers.
                startProgressUpdates();
                startHideTimer();
                break;
            case 4: // paused
                this.loadingView.setVisibility(View.GONE);
                this.playButton.setImageResource(R.drawable.ic_play_36dp);
                // The paused bar is forced visible only in full screen; in normal mode visibility is
                // left as it is, with no auto-hide, and the flag follows it.
                if (this.player.isFullScreen()) {
                    this.controlsRoot.setVisibility(View.VISIBLE);
                    this.controlsVisible = true;
                    startHideTimer();
                } else {
                    this.controlsVisible = this.controlsRoot.getVisibility() == View.VISIBLE;
                    cancelHideTimer();
                }
                break;
            case 5: // loading
                this.loadingView.setVisibility(View.VISIBLE);
                this.playButton.setImageResource(R.drawable.ic_pause_36dp);
                startHideTimer();
                break;
            case 6: // stopped
                // Only the countdown is cancelled; polling keeps running, but updateProgress skips
                // position updates while not playing.
                this.loadingView.setVisibility(View.VISIBLE);
                this.playButton.setImageResource(R.drawable.ic_play_36dp);
                cancelHideTimer();
                break;
            case 8:
                stopProgressUpdates();
                setControlsVisible(false);
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.panel) {
            toggleControls();
        } else if (v == this.playButton) {
            onPlayClicked();
        } else if (v == this.fullscreenButton) {
            handleFullScreenClick(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing for the drag keeps playback from moving under the user, and userSeeking then
        // blocks polling updates.
        if (player.isPlaying()) {
            player.onPause();
        }
        this.userSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is in milliseconds because setMax used the duration. After the seek a paused or
        // stopped player is started, even one that was already paused before the drag began.
        player.onPositionChanged(seekBar.getProgress());
        this.userSeeking = false;
        if (player.isStopped() || player.isPaused()) {
            player.onPlay();
        }
        startHideTimer();
    }
}
