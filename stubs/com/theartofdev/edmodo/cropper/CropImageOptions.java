// Stand-in for the Android Image Cropper library's CropImageOptions: the settings of one crop
// (field letters as the callers use them).
package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

public class CropImageOptions {
    /** h, k, V: auto-zoom, padding of the first crop window, icon of the crop button (not applied here). */
    public boolean h;
    public float k;
    public int V;
    /** F: where to save the result; null or Uri.EMPTY for a new temporary file. */
    public Uri F;
    /** G: compress format of the saved result. */
    public Bitmap.CompressFormat G = Bitmap.CompressFormat.JPEG;
    /** H: compress quality of the saved result. */
    public int H = 90;
    /** I, J: requested width and height of the result; K: how they apply (NONE: the crop's own size). */
    public int I;
    public int J;
    public CropImageView.RequestSizeOptions K = CropImageView.RequestSizeOptions.NONE;
    /** L: close without producing an image. */
    public boolean L;
    /** M: initial crop rectangle, or null. */
    public Rect M;
    /** N: initial rotation in degrees, -1 for none. */
    public int N = -1;
    /** R: degrees turned by one press of rotate. */
    public int R = 90;
}
