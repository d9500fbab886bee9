/*
 * Builds a JPEG path in the public DCIM directory from the app name, a 14-digit local timestamp in
 * yyyyMMddHHmmss form and ".jpg". Two calls within the same second return the same path.
 */
package com.syvano.util;

import android.content.Context;
import android.os.Environment;

import com.syvano.res.AppResources;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class PhotoFileNamer {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public static String createPhotoPath(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) +
                File.separator + context.getString(AppResources.StringRes.app_name) + dateFormat.format(Calendar.getInstance().getTime()) + ".jpg";
    }
}
