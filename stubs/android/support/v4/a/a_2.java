// Stand-in for the support library's color helper (obfuscated android.support.v4.a.a; the decompiler added "_2").
package android.support.v4.a;

public class a_2 {
    /** setAlphaComponent: the color with its alpha byte replaced by alpha (0-255) */
    public static int b(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
