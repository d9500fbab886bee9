// Stand-in for the Android Image Cropper library's crop screen: shows the picture in a CropImageView
// with rotate and crop buttons; the crop is saved to a cache file and returned (203 result, 204 on error).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.File;

public class CropImageActivity extends Activity implements CropImageView.OnSetImageUriCompleteListener,
        CropImageView.OnCropImageCompleteListener {
    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        cropView = new CropImageView(this);
        int ax = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int ay = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        if (ax > 0 && ay > 0) cropView.setAspectRatio(ax, ay);
        cropView.setOnSetImageUriCompleteListener(this);
        cropView.setOnCropImageCompleteListener(this);

        int icon = intent.getIntExtra(CropImage.EXTRA_ICON, 0);
        LinearLayout bar = new LinearLayout(this);
        bar.addView(button(android.R.drawable.ic_menu_rotate, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.rotateImage(90);
            }
        }), new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(button(icon != 0 ? icon : android.R.drawable.ic_menu_crop, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri out = Uri.fromFile(new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));
                cropView.saveCroppedImageAsync(out, Bitmap.CompressFormat.JPEG, 90, 0, 0, CropImageView.RequestSizeOptions.NONE);
            }
        }), new LinearLayout.LayoutParams(0, -2, 1));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(cropView, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        // A null source ends the screen with the error result 204, reported through
        // onSetImageUriComplete. The library instead opens an image picker when no source is
        // given.
        cropView.setImageUriAsync((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
    }

    private ImageButton button(int icon, View.OnClickListener listener) {
        ImageButton b = new ImageButton(this);
        b.setImageResource(icon);
        b.setOnClickListener(listener);
        return b;
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (error != null) finishWith(null, error);
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        finishWith(result.getUri(), result.getError());
    }

    private void finishWith(Uri uri, Exception error) {
        Intent data = new Intent().putExtra(CropImage.EXTRA_RESULT_URI, uri)
                .putExtra(CropImage.EXTRA_RESULT_ERROR, error);
        setResult(error == null ? RESULT_OK : CropImage.RESULT_ERROR, data);
        finish();
    }
}
