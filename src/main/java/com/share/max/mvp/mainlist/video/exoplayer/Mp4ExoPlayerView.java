/*
 * Load resets or builds the MediaPlayer, prepares it asynchronously and reports 0, 1, then 5.
 * OnPrepared then seeks to the start position and either starts or reports paused, depending on
 * the last play or pause. The prepared and playWhenReady flags are shared by every command and
 * callback: until prepared is set, getters return 0 and seeks are dropped; stop, release and
 * errors clear it. The TextureView's surface comes and goes on its own and is bound to whichever
 * player exists.
 */
package com.share.max.mvp.mainlist.video.exoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Toast;

import com.belvalin.library.video.DogPlayerView;
import com.belvalin.library.video.controls.VideoControls;
import com.video.player.R;

import java.io.IOException;

/**
 * Plays one url at a time with android.media.MediaPlayer on a TextureView, under the VideoControls
 * overlay. Reports the state codes of PlayerStateListener (-1 error, 0 idle, 1 opening, 3 playing,
 * 4 paused, 5 buffering, 6 stopped, 8 completed) to the controls and the player listener.
 */
public class Mp4ExoPlayerView extends DogPlayerView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

    private final TextureView textureView;
    /**
     * Null before the first load and after release; load builds a new one then.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Non-null only while the TextureView has a surface texture.
     */
    private Surface surface;
    private String url;
    private long startMs;
    /**
     * Gates every call that needs a prepared player.
     */
    private boolean prepared;
    // False after a pause during preparation, so onPrepared does not start playback.
    private boolean playWhenReady;
    private int bufferPercent;
    /**
     * Zero until the player reports a size; onMeasure skips fitting the texture while either is
     * zero.
     */
    private int videoWidth;
    private int videoHeight;

    public Mp4ExoPlayerView(Context context) {
        super(context);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // The texture is added before the layout is inflated, so the controls drawn later sit over
        // the video.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        LayoutInflater.from(context).inflate(R.layout.video_player_view, this, true);
        controls = new VideoControls(this, this);
    }

    private void setState(int state) {
        // The code is stored before the controls and the listener hear it.
        playbackState = state;
        controls.onStateChanged(state);
        if (playerListener != null) {
            playerListener.onStateChanged(state);
        }
    }

    @Override
    public void load(String url, long startMs) {
        this.url = url;
        this.startMs = startMs;
        prepared = false;
        playWhenReady = true;
        bufferPercent = 0;
        controls.reset();
        setState(0);
        // A new player gets its listeners once; a reused one is reset to idle so it accepts a new
        // data source and keeps its listeners.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        } else {
            mediaPlayer.reset();
        }
        // With no surface yet, onSurfaceTextureAvailable binds it when one appears.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            Log.e("Mp4ExoPlayerView", "cannot open " + url, e);
            // Reports -1 and the error listener without preparing; the state never reaches 1.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        setState(1);
        mediaPlayer.prepareAsync();
        setState(5);
    }

    @Override
    public void play() {
        onPlay();
    }

    @Override
    public void onPlay() {
        // With no branch matching, as after stop or an error, the last url is loaded again from 0,
        // and a null url does nothing.
        playWhenReady = true;
        if (prepared) {
            mediaPlayer.start();
            setState(3);
        } else if (isLoading() || isPaused()) {
            // still preparing; onPrepared starts playback
            setState(5);
        } else if (url != null) {
            load(url, 0);
        }
    }

    @Override
    public void onPause() {
        // Reports 4 even before preparation ends, so onPrepared then reports 4 instead of
        // starting.
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        setState(4);
    }

    @Override
    public void onPositionChanged(long position) {
        // Seeks requested during preparation are dropped.
        if (prepared) {
            mediaPlayer.seekTo((int) position);
        }
    }

    /**
     * Reports 6, never 8: the completed state makes the owner reset, which calls stop again.
     */
    @Override
    public void stop() {
        if (mediaPlayer != null) {
            // The url and the player stay, so a later play reloads from 0.
            mediaPlayer.reset();
        }
        prepared = false;
        setState(6);
        controls.reset();
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        controls.reset();
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public boolean isReady() {
        return prepared;
    }

    @Override
    public void setControlsVisible(boolean visible) {
        controls.setControlsVisible(visible);
    }

    @Override
    public void onFullScreenEntered() {
        requestFullScreen(true);
    }

    @Override
    public void onFullScreenExited() {
        exitFullScreen();
    }

    @Override
    public void onStatusMessage(String message, int duration) {
        Toast.makeText(getContext(), message, duration).show();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // A start of 0 skips the seek, and startMs lasts until the next load.
        if (startMs > 0) {
            mp.seekTo((int) startMs);
        }
        if (playWhenReady) {
            mp.start();
            setState(3);
        } else {
            setState(4);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(8);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("Mp4ExoPlayerView", "error " + what + "/" + extra + " playing " + url);
        prepared = false;
        setState(-1);
        if (videoErrorListener != null) {
            videoErrorListener.onVideoError(url);
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(5);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && isLoading()) {
            // While playWhenReady holds, the end of buffering reports 3; otherwise 4.
            setState(playWhenReady ? 3 : 4);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    /**
     * Caps the height at maxHeight outside full screen and fits the video surface to the video's
     * aspect ratio.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (maxHeight > 0 && isNormalMode()
                && (heightMode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(heightMeasureSpec) > maxHeight)) {
            // An EXACTLY height stays exact but capped, so 1200 becomes 600 when maxHeight is 600;
            // UNSPECIFIED or a larger AT_MOST becomes AT_MOST 600.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) maxHeight,
                    heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Products are compared in long to avoid overflow. For a 1080x800 view and a 1920x1080
            // video, 1,536,000 > 1,166,400, so the height becomes 607. For 1080x600 the width
            // becomes 600*1920/1080 = 1066.
            if ((long) videoWidth * height > (long) videoHeight * width) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
            textureView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    // The surface goes away whenever the view leaves a window (moves between containers) and
    // comes back on attach; the decoder is re-bound to each new one.
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            // The player is unbound before the Surface is released, so it never holds a released
            // one; returning true lets the TextureView release the texture.
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
