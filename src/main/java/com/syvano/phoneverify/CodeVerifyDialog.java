/*
 * Dialog where the user enters an SMS code for a phone number and can ask for a new code once a
 * 60-second countdown runs out. The yes button hands the code to a VerifyPresenter, which answers
 * through the PhoneVerifyView methods; success and cancellation go on to a
 * PhoneVerifyDialog.Listener. countdownTask reposts itself once a second on a main-looper handler
 * until countdown runs out, then enables resend. resendPending lets onCodeRequired and
 * onVerifyFailed tell a reply to a resend from a reply to a verification. dismiss removes the
 * pending tick and clears the presenter's references.
 */
package com.syvano.phoneverify;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.share.max.util.ToastUtil;
import com.syvano.res.AppResources;

public class CodeVerifyDialog extends Dialog implements PhoneVerifyView {
    EditText codeEdit;
    TextView titleView;
    /**
     * Seconds left; each resend click sets it back to 60.
     */
    private int countdown = 60;//s
    Handler handler = new Handler(Looper.getMainLooper());
    PhoneVerifyDialog.Listener listener;
    VerifyPresenter verifyPresenter;
    TextView resendView;
    private boolean resendPending = false;
    private String phoneNumber = "";

    public CodeVerifyDialog(Context context, String phone) {
        super(context, AppResources.StyleRes.compat_share_dialog_style);
        setContentView(AppResources.LayoutRes.sms_verify_code_dialog);
        this.phoneNumber = phone;

        codeEdit = (EditText) findViewById(AppResources.IdRes.code_edit);
        titleView = (TextView) findViewById(AppResources.IdRes.title_tv);
        resendView = (TextView) findViewById(AppResources.IdRes.tv_resend);

        findViewById(AppResources.IdRes.yes_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // verifyPresenter is assigned later in this constructor, and the click can only
                // run after construction, so it is set by then.
                verifyPresenter.verifyCode(phoneNumber, codeEdit.getText().toString().trim());
            }
        });

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stays disabled until the new code is sent or the request fails.
                resendPending = true;
                resendView.setEnabled(false);
                countdown = 60;
                // The resend number is rebuilt from the area and phone number stored in
                // PhonePrefs, not taken from the phoneNumber field.
                verifyPresenter.requestCode(PhonePrefs.getInstance().getArea() + PhonePrefs.getInstance().getPhoneNum());
            }
        });

        verifyPresenter = new VerifyPresenter();
        verifyPresenter.attach(getContext(), this);
    }

    private String formatCountdown() {
        // Pads to two digits: 7 gives "07", 12 gives "12".
        return countdown >= 10 ? String.valueOf(countdown) : "0" + countdown;
    }

    public CodeVerifyDialog setListener(PhoneVerifyDialog.Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        verifyPresenter.clearReferences();
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public void onCodeRequired() {
        // Only a resend starts a countdown here; the first countdown is started by show().
        if (resendPending) {
            resendPending = false;
            ToastUtil.showToastResource(getContext(), AppResources.StringRes.sms_code_sent);
            handler.post(countdownTask);
        }
    }

    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Post-decrement: with countdown 1 the test passes and "0:00" is shown; the next tick
            // sees 0, fails and shows time_out, leaving countdown at -1 until a resend sets it
            // back to 60.
            if (countdown-- > 0) {
                // The next tick is scheduled before the views are updated, and the else branch
                // schedules none, so the loop ends there.
                handler.postDelayed(this, 1000);
                titleView.setText("0:" + formatCountdown());
                resendView.setVisibility(View.INVISIBLE);
            } else {
                titleView.setText(AppResources.StringRes.time_out);
                resendView.setEnabled(true);
                resendView.setText(AppResources.StringRes.resend);
                resendView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onVerifySuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
        dismiss();
    }

    @Override
    public void onVerifyFailed() {
        // A failed resend only re-enables the button; a failed verification reports a cancel and
        // closes the dialog.
        if (resendPending) {
            resendPending = false;
            resendView.setEnabled(true);
        } else {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // The first tick runs one second after the dialog is shown, so the first title shown is
        // "0:59".
        handler.postDelayed(countdownTask, 1000);
    }
}
