/*
 * Shows a confirm/cancel dialog from the dialog_logout layout and routes its two button clicks to
 * an optional LogoutCallback. The title text can be replaced after construction, and the callback
 * can be set or swapped at any time before a click.
 */
package com.share.max.mvp.user.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.share.max.R;
import com.syvano.dialog.BaseDialog;

public class LogoutDialog extends BaseDialog {

    private LogoutCallback callback;
    private TextView titleView;

    public interface LogoutCallback {
        void onConfirm();

        void onCancel();
    }

    public LogoutDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_logout);

        titleView = findViewById(R.id.title);
        findViewById(R.id.tv_yes).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    public void setCallback(LogoutCallback callback) {
        this.callback = callback;
    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it to both buttons. Either button dismisses the dialog first and then
     * runs the matching callback; with no callback set, a click only dismisses.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            dismiss();
            if (id == R.id.tv_yes) {
                if (callback != null)
                    callback.onConfirm();
            } else if (id == R.id.tv_cancel) {
                if (callback != null)
                    callback.onCancel();
            }
        }
    };

}
