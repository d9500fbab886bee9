package com.syvano.capture;

import android.graphics.Bitmap;

import com.google.android.cameraview.f;

import java.lang.ref.WeakReference;

/**
 * Passes camera callbacks on to the listener through a weak reference, so a pending capture does
 * not keep the listener alive.
 */
public class WeakPictureCallback implements f.a_2, f.b_2, f.c_2, f.d {
    final WeakReference<PictureCaptureListener> listenerRef;

    public WeakPictureCallback(PictureCaptureListener listener) {
        listenerRef = new WeakReference<PictureCaptureListener>(listener);
    }

    @Override
    public void a() {
        // Callbacks that arrive after the listener has been collected are dropped without notice.
        if (isListenerAlive()) {
            getListener().onCaptureDone();
        }
    }

    @Override
    public void a(Bitmap pictureBitmap) {
        if (isListenerAlive()) {
            getListener().onPictureTaken(pictureBitmap);
        }
    }

    @Override
    public void a(Exception exception) {
        if (isListenerAlive()) {
            getListener().onCaptureError(exception);
        }
    }

    @Override
    public void b(Exception exception) {
        if (isListenerAlive()) {
            getListener().onSaveError(exception);
        }
    }

    protected boolean isListenerAlive() {
        return listenerRef != null && listenerRef.get() != null;
    }

    public PictureCaptureListener getListener() {
        // May return null once the listener is collected; check isListenerAlive first.
        return listenerRef.get();
    }
}
