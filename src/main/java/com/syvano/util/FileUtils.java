/*
 * Copies one file to another through 8192-byte buffered streams, deleting any existing target
 * first.
 */
package com.syvano.util;

import com.share.max.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static boolean copyFile(File sourceFile, File targetFile) {
        boolean result = false;
        // Returns false without touching either file when the source is null or missing or the
        // target is null.
        if (sourceFile != null && sourceFile.exists() && targetFile != null) {
            // Assumed true from here on. Only an IOException while opening, reading or writing
            // turns it false; an empty source still yields true and an empty target.
            result = true;
            BufferedInputStream in = null;
            BufferedOutputStream out = null;
            try {
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                in = new BufferedInputStream(new FileInputStream(sourceFile));
                out = new BufferedOutputStream(new FileOutputStream(targetFile));
                byte[] buffer = new byte[8192];
                int cnt;
                while ((cnt = in.read(buffer)) > 0) {
                    out.write(buffer, 0, cnt);
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            } finally {
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(out);
            }
        }
        return result;
    }
}
