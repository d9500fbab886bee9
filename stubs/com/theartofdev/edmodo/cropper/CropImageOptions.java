// Stand-in for the Android Image Cropper library's CropImageOptions: the settings of one crop.
package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

public class CropImageOptions {
    /** Not applied here. */
    public boolean autoZoomEnabled;
    public float initialCropWindowPaddingRatio;
    public int cropMenuCropButtonIcon;
    /** Null or Uri.EMPTY for a new temporary file. */
    public Uri outputUri;
    public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;
    public int outputCompressQuality = 90;
    /** Requested width and height of the result; the size options say how they apply (NONE: the crop's own size). */
    public int outputRequestWidth;
    public int outputRequestHeight;
    public CropImageView.RequestSizeOptions outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;
    /** Close without producing an image. */
    public boolean noOutputImage;
    /** Or null. */
    public Rect initialCropWindowRectangle;
    /** In degrees, -1 for none. */
    public int initialRotation = -1;
    /** Degrees turned by one press of rotate. */
    public int rotationDegrees = 90;
}
