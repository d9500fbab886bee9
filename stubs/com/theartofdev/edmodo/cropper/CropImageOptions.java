// Stand-in for the Android Image Cropper library's CropImageOptions: the settings of one crop
// (field letters as the callers use them).
package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

public class CropImageOptions {
    /** h: zoom in automatically while the crop window shrinks (no zoom in this stand-in). */
    public boolean h = true;
    /** k: padding of the first crop window, as a part of the image size. */
    public float k = 0.1f;
    /** F: where to save the result; null or Uri.EMPTY for a new temporary file. */
    public Uri F;
    /** G: compress format of the saved result. */
    public Bitmap.CompressFormat G = Bitmap.CompressFormat.JPEG;
    /** H: compress quality of the saved result. */
    public int H = 90;
    /** I, J: requested width and height of the result (0 for the crop's own size). */
    public int I;
    public int J;
    /** K: how I and J apply. */
    public CropImageView.RequestSizeOptions K = CropImageView.RequestSizeOptions.NONE;
    /** L: close without producing an image. */
    public boolean L;
    /** M: initial crop rectangle, or null. */
    public Rect M;
    /** N: initial rotation in degrees, -1 for none. */
    public int N = -1;
    /** R: degrees turned by one press of rotate. */
    public int R = 90;
    /** V: icon of the crop button. */
    public int V;
}
