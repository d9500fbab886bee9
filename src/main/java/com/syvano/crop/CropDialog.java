/*
 * Shows a full-screen dialog around a CropImageView, fed with a bitmap set before the dialog is
 * shown, and lets the user rotate, cancel or confirm. Confirming either closes at once, when the
 * options ask for no output image, or saves the crop asynchronously to the options' output Uri or
 * a fresh CropCache temp file. The view then calls onCropImageComplete, which dismisses the dialog
 * and hands the result bitmap to the callback. Listeners are attached in onStart and removed in
 * onStop, so results that arrive while the dialog is stopped are not delivered.
 */
package com.syvano.crop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.syvano.ui.AppResources;

public class CropDialog extends Dialog implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {

    private CropImageOptions options;

    private CropImageView cropImageView;

    /**
     * Set once saving begins. dismiss recycles the source bitmap only after this, so a dialog
     * closed without cropping leaves the caller's bitmap usable.
     */
    private boolean cropStarted = false;
    private Bitmap originalBitmap;
    private CropCallback callback;

    public CropDialog(Context context, CropImageOptions options) {
        super(context, AppResources.StyleRes.FullScreenDialogTheme);
        this.options = options;

    }

    /**
     * Must be called before the dialog is first shown, because onCreate is where the bitmap is
     * handed to the view.
     */
    public CropDialog setBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
        return this;
    }

    public CropDialog setCallback(CropCallback callback) {
        this.callback = callback;
        return this;
    }

    protected void cropImage() {
        if (options.noOutputImage) {
            // No file is written here. The dialog just closes and the callback is not invoked.
            finish(null, null, 1);
        } else {
            cropStarted = true;
            Uri outputUri = getOutputUri();
            cropImageView.saveCroppedImageAsync(
                    outputUri,
                    options.outputCompressFormat,
                    options.outputCompressQuality,
                    options.outputRequestWidth,
                    options.outputRequestHeight,
                    options.outputRequestSizeOptions);
        }
    }

    protected void rotateImage(int degrees) {
        cropImageView.rotateImage(degrees);
    }

    /**
     * Closes the dialog for every outcome. Because it is protected, a subclass can override it to
     * act on the uri, error and sample size.
     */
    protected void finish(Uri uri, Exception error, int sampleSize) {
        dismiss();
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // The initial crop rectangle and rotation are applied only after the image has loaded. A
        // negative initialRotation keeps the loaded rotation, while 0 or more is applied.
        if (error == null) {
            if (options.initialCropWindowRectangle != null) {
                cropImageView.setCropRect(options.initialCropWindowRectangle);
            }
            if (options.initialRotation > -1) {
                cropImageView.setRotatedDegrees(options.initialRotation);
            }
        } else {
            finish(null, error, 1);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // Dismisses first, which recycles the original bitmap because a crop has started, then
        // passes result.getBitmap() to the callback if one is set.
        finish(result.getUri(), result.getError(), result.getSampleSize());
        if (callback != null) callback.onCropped(result.getBitmap());
    }

    protected Uri getOutputUri() {
        Uri outputUri = options.outputUri;
        // Uri.EMPTY is treated the same as no Uri. The fallback itself is null when CropCache
        // could not create the temp file.
        if (outputUri == null || outputUri.equals(Uri.EMPTY)) {
            outputUri = CropCache.createTempImageUri(getContext(), options);
        }

        return outputUri;
    }

    protected void onCropCancelled() {
        dismiss();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Recycles only after a crop has started, since a cancel leaves the bitmap with its owner.
        // Setting the field to null stops a later dismiss from touching it again.
        if (cropStarted && originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels the dialog, and onCropCancelled then calls dismiss as well.
        super.onBackPressed();
        onCropCancelled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.crop_image_dialog_layout);
        cropImageView = (CropImageView) findViewById(AppResources.IdRes.cropImageView);
        // The left toolbar button dismisses directly and does not go through onCropCancelled.
        findViewById(AppResources.IdRes.toolbar_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(AppResources.IdRes.crop_tick_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImage();
            }
        });
        findViewById(AppResources.IdRes.toolbar_rorate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap rotates by the fixed step taken from options.rotationDegrees.
                rotateImage(options.rotationDegrees);
            }
        });
        if (originalBitmap != null) {
            Log.e("", "### use origin bitmap");
            cropImageView.setImageBitmap(originalBitmap);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attached here rather than in onCreate so they pair with the removal in onStop.
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        cropImageView.setOnSetImageUriCompleteListener(null);
        cropImageView.setOnCropImageCompleteListener(null);
    }

    public interface CropCallback {
        void onCropped(Bitmap result);
    }
}
