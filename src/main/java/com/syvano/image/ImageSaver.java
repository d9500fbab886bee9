/*
 * Saves a bitmap as a JPEG file on this worker thread, then reports the outcome on the main
 * thread. run compresses and writes the file, then posts a runnable to a main-looper Handler. If
 * the save failed, the runnable shows a failure toast and calls onFailure. If it succeeded, it
 * calls onSuccess and then showSaved, which asks the media scanner to index the file, shows a
 * toast and posts the path on the default EventBus. An empty path from compressToFile is the only
 * failure signal.
 */
package com.syvano.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvano.util.IoUtils;
import com.syvano.res.AppResources;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class ImageSaver extends Thread {

    public static interface SaveCallback {
        void onSuccess(String path);

        void onFailure();
    }

    /**
     * The context is held weakly so the running thread does not keep it alive; it may be null by
     * the time the result is delivered.
     */
    final WeakReference<Context> contextRef;
    final Bitmap bitmap;
    /**
     * Bound to the main looper, so toasts, callbacks and the broadcast run on the UI thread
     * whichever thread runs run().
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private int quality = 80;
    private SaveCallback callback;
    private String path;


    public ImageSaver(Context context, Bitmap bitmap, int quality,String path) {
        this.contextRef = new WeakReference<>(context);
        this.bitmap = bitmap;
        this.quality = quality;
        this.path = path;
    }

    public ImageSaver(Context context, Bitmap bitmap,String path) {
        this(context, bitmap, 80,path);
    }

    /**
     * Returns the absolute path on success, or an empty string if creating, compressing or writing
     * throws. createNewFile returning false for an existing file is not treated as failure; the
     * FileOutputStream then overwrites that file.
     */
    private static String compressToFile(Bitmap bitmap, String imagePath, int quality) {
        File imageFile = new File(imagePath);
        String savedPath = "";
        try {
            imageFile.createNewFile();
        } catch (Exception e) {
            return savedPath;
        }

        BufferedOutputStream fOut = null;
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            // The whole JPEG is built in memory before the file is opened, so a compress failure
            // never leaves a partly written file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            byte[] byteArray = stream.toByteArray();
            // ByteArrayOutputStream.close has no effect, so closing it again in finally is
            // harmless.
            IoUtils.closeQuietly(stream);

            fOut = new BufferedOutputStream(new FileOutputStream(imageFile));
            fOut.write(byteArray);

            fOut.flush();
            // Set only after flush succeeds, so any exception above leaves the empty failure
            // value.
            savedPath = imageFile.getAbsolutePath();
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(stream);
            IoUtils.closeQuietly(fOut);
        }
        return savedPath;
    }

    private void showSaved(Context context, String path) {
        if (context != null) {
            //update gallery
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);

            Toast.makeText(context, context.getString(AppResources.StringRes.saved_image_tips) + path, Toast.LENGTH_SHORT).show();

            // Subscribers to String events receive the saved path.
            EventBus.getDefault().post(path);
        }
    }

    @Override
    public void run() {
        // Runs on the calling thread, so the thread must be started with start() to keep
        // compression off the UI thread.
        final String savedPath = compressToFile(bitmap, path, quality);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The context is taken only now, after the slow compression, so it is not held
                // meanwhile.
                Context context = contextRef.get();
                // displays a toast
                if (TextUtils.isEmpty(savedPath)) {
                    if (context != null) {
                        Toast.makeText(context, AppResources.StringRes.save_image_failed, Toast.LENGTH_SHORT).show();
                    }
                    if (callback != null) {
                        callback.onFailure();
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(savedPath);
                    }
                    // With a collected context, showSaved skips the scan, toast and event,
                    // although onSuccess has already run.
                    showSaved(context, savedPath);
                }
            }
        });
    }

}
