// Stand-in for the Android Image Cropper library's CropImage: starts the crop screen
// (CropImageActivity) for a picture and reads its result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    static final int REQUEST_CODE = 203;
    static final int RESULT_ERROR = 204;
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_ICON = "crop_icon";
    static final String EXTRA_RESULT_URI = "crop_result_uri";
    static final String EXTRA_RESULT_ERROR = "crop_result_error";

    private CropImage() {
    }

    /** A builder for the crop screen of this picture. */
    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The result the crop screen returned with; null without data. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return null;
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private boolean fixAspect;
        private int aspectX = 1, aspectY = 1;
        private int icon;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Rectangle only here. */
        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            return this;
        }

        /** Keep the crop window at the aspect ratio. */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            fixAspect = fixAspectRatio;
            return this;
        }

        /**
         * Unlike the library, which also fixes the ratio here, this stub applies the ratio only
         * after setFixAspectRatio(true).
         */
        public ActivityBuilder setAspectRatio(int x, int y) {
            aspectX = x;
            aspectY = y;
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonIcon(int iconRes) {
            icon = iconRes;
            return this;
        }

        /** Opens the crop screen; its result comes back with request code 203. */
        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class)
                    .putExtra(EXTRA_SOURCE, source).putExtra(EXTRA_ICON, icon);
            if (fixAspect) intent.putExtra(EXTRA_ASPECT_X, aspectX).putExtra(EXTRA_ASPECT_Y, aspectY);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    public static final class ActivityResult extends CropImageView.CropResult {
        ActivityResult(Uri uri, Exception error) {
            // The sample size is always 1 here, while the library reports the one the image was
            // loaded with.
            super(null, uri, error, 1);
        }
    }
}
