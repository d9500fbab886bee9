/*
 * Dismisses a dialog when it is non-null, printing and swallowing any exception that dismiss
 * throws.
 */
package com.syvano.util;

import android.content.DialogInterface;

public final class DialogUtils {

    public static final void dismissSafely(DialogInterface dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
