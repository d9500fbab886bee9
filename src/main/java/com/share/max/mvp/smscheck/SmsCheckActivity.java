/*
 * Shows a one-time SMS code screen. The phone number arrives as the "phone" intent extra, the
 * typed code goes to a VerifyPresenter, and the presenter reports back through the PhoneVerifyView
 * callbacks. A Runnable on a main-looper Handler ticks once a second, decrementing secondsLeft and
 * rendering it until it runs out, then swaps in the time-out text and a resend link. Resending
 * resets secondsLeft and asks the presenter for a new code, while onCodeRequired posts the
 * countdown again. A verify success and the skip button both post GoToMainEvent, open MainActivity
 * and finish.
 */
package com.share.max.mvp.smscheck;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.share.max.R;
import com.share.max.app.analytics.AnalyticsManager;
import com.share.max.base.BaseActionBarActivity;
import com.share.max.feed.GoToMainEvent;
import com.share.max.mvp.main.MainActivity;
import com.share.max.util.ToastUtil;
import com.syvano.phoneverify.PhonePrefs;
import com.syvano.phoneverify.PhoneVerifyView;
import com.syvano.phoneverify.VerifyPresenter;

import de.greenrobot.event.EventBus;

public class SmsCheckActivity extends BaseActionBarActivity implements PhoneVerifyView {

    /**
     * Created and attached in beforeInit and released in onDestroy; the verify button's handler
     * calls it.
     */
    VerifyPresenter smsPresenter;
    private TextView timerView;
    String phone = "";
    private EditText codeInput;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds remaining. countDown decrements it and the resend link resets it to 60. It ends at
     * -1 once the time-out branch has run.
     */
    private int secondsLeft = 60;

    private TextView resendView;
    private ProgressDialog progressDialog;

    /**
     * The number put in the extra here is the one verifyCode sends together with the typed code.
     */
    public static void launch(Context context, String phone) {
        Intent intent = new Intent(context, SmsCheckActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    /**
     * Each run decrements first and tests the old value. From 60 the first tick shows 0:59, and
     * the tick that finds 1 shows 0:00 and still reposts. The next run sees 0, leaves secondsLeft
     * at -1 and shows the time-out text without reposting, which ends the loop.
     */
    Runnable countDown = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft-- > 0) {
                handler.postDelayed(this, 1000);
                timerView.setText("0:" + formatCountdown());
                resendView.setVisibility(View.INVISIBLE);
            } else {  //  time out
                timerView.setText(R.string.time_out);
                resendView.setText(R.string.resend);
                resendView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Pads to two digits for the 0:ss text: 7 gives "07" and 42 gives "42". It is only called
     * after a decrement that left a value of 0 or more.
     */
    private String formatCountdown() {
        return secondsLeft >= 10? String.valueOf(secondsLeft) : ("0" + secondsLeft);
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        timerView = (TextView) findViewById(R.id.tv_timer_down);
        codeInput = (EditText) findViewById(R.id.et_verify_code);
        phone = getIntent().getStringExtra("phone");

        findViewById(R.id.btn_verify_land).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsPresenter.verifyCode(phone, codeInput.getText().toString().trim());
                AnalyticsManager.getInstance().logEvent("submit_otp");
            }
        });
        findViewById(R.id.skip_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
                AnalyticsManager.getInstance().logEvent("ingore_otp");
            }
        });

        smsPresenter = new VerifyPresenter();
        smsPresenter.attach(this, this);

        // The first tick comes after one second, so the initial 60 is never rendered; until then
        // the timer shows whatever the layout holds.
        handler.postDelayed(countDown, 1000);

        AnalyticsManager.getInstance().logEvent("begin_otp");
        resendView = (TextView) findViewById(R.id.tv_resend);
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondsLeft = 60;
                // Resend uses the area and number saved in PhonePrefs, not the phone extra, and
                // does not repost countDown itself; the countdown restarts only when
                // onCodeRequired runs.
                smsPresenter.requestCode(PhonePrefs.getInstance().getArea() + PhonePrefs.getInstance().getPhoneNum());
                ToastUtil.showToastResource(SmsCheckActivity.this, R.string.sms_code_sent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_check;
    }

    void goToMain() {
        EventBus.getDefault().post(new GoToMainEvent());
        Intent intent = new Intent(SmsCheckActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onCodeRequired() {
        // Restarts the ticking after a new code is requested; the resend handler has already put
        // secondsLeft back to 60.
        handler.postDelayed(countDown, 1000);
        resendView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showProgress() {
        // Created on the first call and reused on later ones.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void onVerifySuccess() {
        goToMain();
    }

    @Override
    public void onVerifyFailed() {
        Toast.makeText(this, R.string.sms_verify_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops countDown from writing to the views after the activity
        // is destroyed.
        super.onDestroy();
        smsPresenter.clearReferences();
        handler.removeCallbacks(countDown);
    }
}
