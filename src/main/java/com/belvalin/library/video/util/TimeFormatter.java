package com.belvalin.library.video.util;

import com.share.max.util.IoUtils;

import java.io.Closeable;
import java.util.Locale;

/**
 * Formats player times for the controls and closes readers without throwing.
 */
public class TimeFormatter {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatTime(double millis) {
        // Negative times count as 0 and fractions of a second are dropped. Example: 3725000 ms is
        // 3725 s, shown as "1:02:05"; 65000 ms gives "01:05".
        long totalSeconds = (long) (Math.max(0, millis) / 1000);
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        // Locale.US keeps the digits ASCII.
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static void closeQuietly(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }
}
