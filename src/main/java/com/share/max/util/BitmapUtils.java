package com.share.max.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    /**
     * Returns null when the bytes are not a decodable image, while malformed Base64 makes decode
     * throw.
     */
    public static Bitmap decodeBase64Bitmap(String base64) {
        byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Returns true only when the bitmap decoded and the JPEG was compressed, written and flushed
     * without an IOException.
     */
    public static boolean saveBase64Image(String base64, File file) {
        boolean success = false;
        Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(base64);
        if (null != bitmap) {
            OutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(file));
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                success = compressed;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the file handle even when compress or flush throws.
                IoUtils.close(outputStream);
                // The decoded bitmap is owned here and recycled after writing, so callers never
                // see it.
                if (null != bitmap)
                    bitmap.recycle();
            }
        }
        return success;
    }
}
