/*
 * Bottom-anchored dialog with one text field, used by ImageEditDialog both to type a new text
 * sticker and to edit an existing one. The OK button hands the trimmed text to the listener,
 * clears the field and closes. show raises the soft keyboard once the layout is about to draw.
 * editSticker also fills the field with the sticker's current text.
 */
package com.syvano;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syvano.res.R;
import com.syvano.widgets.InterceptRelativeLayout;
import com.xiaopo.flying.sticker.TextSticker;

public class TextInputDialog extends Dialog {

    TextSubmitListener listener;
    EditText editText;
    int textColor;
    Context context;
    InterceptRelativeLayout inputLayout;
    Handler handler = new Handler();

    /**
     * The context must be an Activity because it is cast for
     * InterceptRelativeLayout.setHostActivity; any other context throws a ClassCastException here.
     */
    public TextInputDialog(Context context) {
        super(context, R.style.share_dialog_style);
        setContentView(R.layout.create_text_dialog_layout);
        this.context = context;
        inputLayout = (InterceptRelativeLayout) findViewById(R.id.input_layout);
        inputLayout.setHostActivity((Activity) this.context);
        editText = (EditText) findViewById(R.id.text_edit);
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The text is trimmed before delivery; a null listener means the text is
                    // simply dropped.
                    listener.onTextSubmit(editText.getText().toString().trim());
                }
                editText.setText("");
                dismiss();
            }
        });
    }

    private void showKeyboard() {
        editText.requestFocus();
        ((InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Stores the colour, applies it to the field at once, and returns this for chaining.
     */
    public TextInputDialog setTextColor(int textColor) {
        this.textColor = textColor;
        if (editText != null){
            editText.setTextColor(textColor);
        }
        return this;
    }

    public TextInputDialog setOnTextSubmitListener(TextSubmitListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The 100 ms delay lets the window appear before the field is filled and the cursor is placed
     * after the last character.
     */
    public void editSticker(final TextSticker sticker) {
        show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
                editText.setText(sticker.getText());
                editText.setSelection(sticker.getText().length());
            }
        },100);

    }

    /**
     * Clearing on every dismissal means the next show starts with an empty field unless
     * editSticker refills it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        editText.setText("");
    }

    /**
     * Full width and content height at the bottom of the screen. The flags are replaced rather
     * than added to, leaving only FLAG_DIM_BEHIND.
     */
    @Override
    public void onAttachedToWindow() {
        Window window = getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
        super.onAttachedToWindow();
    }

    @Override
    public void show() {
        super.show();
        // The pre-draw listener removes itself at once, so it acts on one frame per show.
        // Returning false cancels that draw pass, and the keyboard request is posted to run after
        // it.
        inputLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                inputLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard();
                    }
                });
                return false;
            }
        });
    }

    public interface TextSubmitListener {
        void onTextSubmit(String text);
    }
}
