package com.share.max.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * The one close helper; com.syvano.util.IoUtils and the database IOUtils point here.
 */
public class IoUtils {

    /**
     * Null-safe; an IOException on close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same behaviour as closeQuietly; an IOException never reaches the caller.
     */
    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }
}
