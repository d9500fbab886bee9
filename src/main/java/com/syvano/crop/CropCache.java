/*
 * Manages a crop_images folder inside the app's cache directory. One method creates a uniquely
 * named empty file there and returns its file Uri, picking the suffix from the crop options'
 * compression format. The other method removes the folder and all its contents, deleting files
 * depth-first before the folder itself.
 */
package com.syvano.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.theartofdev.edmodo.cropper.CropImageOptions;

import java.io.File;
import java.io.IOException;

public class CropCache {
    public static Uri createTempImageUri(Context context, CropImageOptions options) {
        // JPEG maps to .jpg and PNG to .png. Any other format, including null, falls back to
        // .webp.
        String ext = options.outputCompressFormat == Bitmap.CompressFormat.JPEG ? ".jpg" :
                options.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";

        Uri uri = null;
        try {
            File dir = new File(context.getCacheDir() + File.separator + "crop_images");
            if (!dir.exists()) {
                dir.mkdir();
            }
            // createTempFile puts a random part between prefix and suffix, so repeated crops get
            // distinct files. On IOException the method returns null.
            File imageFile = File.createTempFile("cropped_", ext, dir);
            uri = Uri.fromFile(imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static void clearCache(Context context) {
        File dir = new File(context.getCacheDir() + File.separator + "crop_images");
        if (dir.exists()) {
            deleteDirectory(dir);
        }
    }

    /**
     * Returns true only when every entry and then the folder itself were deleted. The folder is
     * not tried when any of its contents failed.
     */
    private static boolean deleteDirectory(File directory) {
        if (deleteContents(directory)) {
            return directory.delete();
        } else {
            return false;
        }
    }

    private static boolean deleteContents(File directory) {
        File[] files = directory.listFiles();
        boolean success = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Empties a subdirectory first because File.delete cannot remove a non-empty
                    // directory. The delete below is still tried even when the recursion reported
                    // a failure.
                    success &= deleteContents(file);
                }

                if (!file.delete()) {
                    Log.w("", "Failed to delete " + file);
                    success = false;
                }
            }
        }
        return success;
    }

}
