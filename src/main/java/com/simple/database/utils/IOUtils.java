/*
 * Forwards closeSilently to IoUtils.closeQuietly in com.share.max.util.
 */
package com.simple.database.utils;

import com.share.max.util.IoUtils;

import java.io.Closeable;

public class IOUtils {

    public static void closeSilently(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }
}
