/*
 * Builds an AlertDialog around a single EditText with OK and Cancel buttons, where only OK reports
 * the text. The setters return the dialog so calls can chain.
 */
package com.share.max.mvp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialog with one text field; OK hands the trimmed text to the listener.
 */
public class InputDialog extends AlertDialog {
    private final EditText editText;
    private InputListener listener;

    public InputDialog(Context context) {
        super(context);
        editText = new EditText(context);
        setView(editText);
        // The listener is read when OK is clicked, so it may be set after the dialog is shown.
        // Text "  hi " arrives as "hi", and blank input arrives as an empty string.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener, OK just closes the dialog.
                if (listener != null) {
                    listener.onInput(editText.getText().toString().trim());
                }
            }
        });
        // A null click listener means Cancel only dismisses, and the InputListener is never
        // called.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public InputDialog setListener(InputListener listener) {
        this.listener = listener;
        return this;
    }

    public InputDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /**
     * Listeners override either method: onInput passes the text on to onConfirm unless overridden.
     */
    public interface InputListener {
        default void onInput(String text) {
            onConfirm(text);
        }

        /**
         * A listener that overrides neither method ignores the text, since this default is empty.
         */
        default void onConfirm(String text) {
        }
    }
}
