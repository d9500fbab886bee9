/*
 * Dialog where the user picks an area from a spinner and enters a phone number to request an SMS
 * code. The yes button saves the area and number to PhonePrefs and asks the VerifyPresenter for a
 * code. On onCodeRequired this dialog dismisses itself and, 50 ms later, opens a CodeVerifyDialog
 * for the same number. A success in that dialog goes to this dialog's listener. A cancel there
 * shows this dialog again and reattaches the presenter, whose references dismiss had cleared.
 */
package com.syvano.phoneverify;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.share.max.util.ToastUtil;
import com.syvano.res.AppResources;

public class PhoneVerifyDialog extends Dialog implements PhoneVerifyView {
    private ProgressDialog progressDialog;
    EditText phoneEdit;
    /**
     * Holds the spinner entry exactly as shown; buildFullNumber drops its first character.
     */
    private String selectedArea = "";
    Spinner areaSpinner;

    Listener listener;
    VerifyPresenter verifyPresenter;
    Handler handler = new Handler(Looper.getMainLooper());

    public interface Listener {
        public void onSuccess();

        public void onCancel();
    }

    public PhoneVerifyDialog(Context context) {
        super(context, AppResources.StyleRes.compat_share_dialog_style);
        setContentView(AppResources.LayoutRes.sms_verify_dialog);

        // Has to come before loadSavedPhone and getAreaIndex, which read PhonePrefs and would get
        // only defaults without a context.
        PhonePrefs.getInstance().setContext(context.getApplicationContext());
        areaSpinner = (Spinner) findViewById(AppResources.IdRes.language_spinner);
        phoneEdit = (EditText) findViewById(AppResources.IdRes.phone_edit);

        loadSavedPhone();

        String[] areas = getContext().getResources().getStringArray(AppResources.ColorResources.areas);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, areas);
        adapter.setDropDownViewResource(AppResources.LayoutRes.country_code_item_layout);
        areaSpinner.setAdapter(adapter);
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each selection stores its index so the next dialog starts on the same area.
                selectedArea = adapter.getItem(i);
                PhonePrefs.getInstance().saveAreaIndex(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Restores the stored index, which is 0 when nothing was saved.
        areaSpinner.setSelection(PhonePrefs.getInstance().getAreaIndex());

        findViewById(AppResources.IdRes.no_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });

        findViewById(AppResources.IdRes.yes_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyPresenter.requestCode(buildFullNumber());
            }
        });

        verifyPresenter = new VerifyPresenter();
        verifyPresenter.attach(getContext(), this);
    }

    /**
     * load saved phone from SharedPreferences
     */
    private void loadSavedPhone() {
        String phoneNum = PhonePrefs.getInstance().getPhoneNum();
        phoneEdit.setText(phoneNum);
        // Places the cursor after the restored number.
        phoneEdit.setSelection(phoneNum.length());
    }

    /**
     * Build full phone number including area code
     */
    private String buildFullNumber() {
        String phoneNumber = phoneEdit.getText().toString().trim();
        // Drops the first character of the entry: an entry "a12" with the number "555" gives area
        // "12" and the result "12555". Both parts are also saved to PhonePrefs as a side effect.
        String currentArea = selectedArea.substring(1, selectedArea.length());
        PhonePrefs.getInstance().saveArea(currentArea);
        PhonePrefs.getInstance().savePhoneNum(phoneNumber);
        return currentArea + phoneNumber;
    }

    /**
     * Show code input dialog
     */
    private void showCodeDialog() {
        // buildFullNumber runs again here; it reads the still-filled phone field and saves the
        // area and number to PhonePrefs again.
        new CodeVerifyDialog(getContext(), buildFullNumber()).setListener(new Listener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
                // The code dialog's cancel brings this dialog back so the number can be changed.
                show();
                // dismiss cleared the presenter's references, so without this reattach its replies
                // would no longer reach this dialog.
                if (!verifyPresenter.isViewAttached()) {
                    verifyPresenter.attach(getContext(), PhoneVerifyDialog.this);
                }
            }
        }).show();
    }

    public PhoneVerifyDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        verifyPresenter.clearReferences();
    }

    /**
     * A code required by server successfully: tells the user it was sent, then shows the code
     * input dialog
     */
    @Override
    public void onCodeRequired() {
        // Order matters: toast, then dismiss, and only afterwards the code dialog, which opens
        // from a handler message 50 ms later.
        ToastUtil.showLongToastResource(getContext(), AppResources.StringRes.sms_code_sent);
        dismiss();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCodeDialog();
            }
        }, 50);
    }

    @Override
    public void showProgress() {
        // The progress dialog is created once on first use and then reused.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onVerifySuccess() {
        //Empty method
    }

    @Override
    public void onVerifyFailed() {
        // A failed code request reports a cancel but leaves this dialog open.
        if (listener != null) {
            listener.onCancel();
        }
    }
}
