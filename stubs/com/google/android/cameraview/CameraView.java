// Stand-in for the camera view library's CameraView: there is no camera device here, so the preview is
// a plain dark surface and taking a picture produces a generated frame of the view's size.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class CameraView extends View {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean opened;
    private int facing = FACING_BACK;
    private int flash;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** The picture taken. */
    public interface PictureCallback {
        void onPictureTaken(Bitmap picture);
    }

    /** Taking the picture failed. */
    public interface CaptureErrorCallback {
        void onCaptureError(Exception error);
    }

    /** Saving the picture failed (the generated frame is not saved, so never here). */
    public interface SaveErrorCallback {
        void onSaveError(Exception error);
    }

    /** The capture is over. */
    public interface CaptureDoneCallback {
        void onCaptureDone();
    }

    /** Opens the camera (starts the preview). */
    public void start() {
        opened = true;
        invalidate();
    }

    /** Closes the camera. */
    public void stop() {
        opened = false;
        invalidate();
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    /**
     * Takes a picture: the callback gets the frame, then the capture is done; a closed camera reports a
     * capture error. Callbacks arrive on the main thread.
     */
    public <T extends PictureCallback & CaptureErrorCallback & SaveErrorCallback & CaptureDoneCallback> void takePicture(final T callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!opened) {
                    callback.onCaptureError(new IllegalStateException("camera is not opened"));
                    return;
                }
                int w = getWidth() > 0 ? getWidth() : 720, h = getHeight() > 0 ? getHeight() : 1280;
                Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                new Canvas(frame).drawColor(facing == FACING_FRONT ? Color.DKGRAY : Color.GRAY);
                callback.onPictureTaken(frame);
                callback.onCaptureDone();
            }
        });
    }
}
