// Stand-in for the support library's android.support.v4.graphics.ColorUtils.
package android.support.v4.graphics;

public class ColorUtils {
    /** The color with its alpha byte replaced by alpha (0-255). */
    public static int setAlphaComponent(int color, int alpha) {
        // There is no 0-255 check; the library throws.
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
