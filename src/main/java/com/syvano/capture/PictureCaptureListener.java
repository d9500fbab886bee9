/*
 * Receives camera capture results: the taken bitmap, capture and save errors, and completion.
 */
package com.syvano.capture;

import android.graphics.Bitmap;

public interface PictureCaptureListener {
    public void onPictureTaken(Bitmap bitmap);

    public void onSaveError(Exception e);

    public void onCaptureError(Exception e);

    public void onCaptureDone();
}
