/*
 * Forwards CameraView's picture, error and done callbacks to a PictureCaptureListener that is held
 * only through a WeakReference, so the camera does not keep the listener reachable. Each callback
 * first checks that the listener is still alive and silently drops the event once the listener has
 * been collected.
 */
package com.syvano.capture;

import android.graphics.Bitmap;

import com.google.android.cameraview.CameraView;

import java.lang.ref.WeakReference;

public class WeakPictureCallback implements CameraView.PictureCallback, CameraView.CaptureErrorCallback,
        CameraView.SaveErrorCallback, CameraView.CaptureDoneCallback {
    final WeakReference<PictureCaptureListener> listenerRef;

    public WeakPictureCallback(PictureCaptureListener listener) {
        listenerRef = new WeakReference<PictureCaptureListener>(listener);
    }

    @Override
    public void onCaptureDone() {
        if (isListenerAlive()) {
            getListener().onCaptureDone();
        }
    }

    @Override
    public void onPictureTaken(Bitmap pictureBitmap) {
        if (isListenerAlive()) {
            getListener().onPictureTaken(pictureBitmap);
        }
    }

    @Override
    public void onCaptureError(Exception exception) {
        if (isListenerAlive()) {
            getListener().onCaptureError(exception);
        }
    }

    @Override
    public void onSaveError(Exception exception) {
        if (isListenerAlive()) {
            getListener().onSaveError(exception);
        }
    }

    protected boolean isListenerAlive() {
        return listenerRef != null && listenerRef.get() != null;
    }

    /**
     * Returns null after the listener has been garbage collected, which is why every forwarding
     * method checks isListenerAlive first.
     */
    public PictureCaptureListener getListener() {
        return listenerRef.get();
    }
}
