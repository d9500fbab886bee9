/*
 * Collects a user name, phone number, gender, age confirmation and country code on the login
 * screen and passes them to LoginPresenter.login when the submit button is tapped. Listeners on
 * the radios, switch and spinner keep the current choices in fields, which submitUserInfo reads at
 * tap time. The presenter reports back through the LoginView callbacks: showProgress and
 * hideProgress bracket the request, then onLoginSuccess opens the SMS check when a phone number
 * was entered, or the main screen when none was, and onLoginFailed shows a toast.
 */
package com.share.max.mvp.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.share.max.R;
import com.share.max.app.analytics.AnalyticsManager;
import com.share.max.feed.GoToMainEvent;
import com.share.max.base.BaseActionBarActivity;
import com.share.max.mvp.login.presenter.LoginPresenter;
import com.share.max.mvp.login.view.LoginView;
import com.share.max.mvp.main.MainActivity;
import com.share.max.mvp.smscheck.SmsCheckActivity;
import com.syvano.phoneverify.PhonePrefs;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActionBarActivity implements TextWatcher, LoginView {
    private EditText usernameInput, phoneInput;
    private RadioButton boyRadio, girlRadio;
    private Spinner areaSpinner;
    private TextView termsView;
    private SwitchCompat ageSwitch;
    private LoginPresenter loginPresenter;
    private ProgressDialog progressDialog;
    /**
     * Stays "" until a radio is checked, and that empty string is passed to login unchanged.
     */
    private String gender = "";
    /**
     * Mirrors the age switch; false until the user toggles it.
     */
    private boolean over18 = false;
    /**
     * Default used until the spinner reports a selection; buildFullPhone drops its first character
     * before use.
     */
    private String countryCode = "+32";
    /**
     * A second presenter, attached to the application context; loginPresenter does the login.
     */
    LoginPresenter presenter;
    /**
     * Written by buildFullPhone from the trimmed phone field; onLoginSuccess reads it to pick the
     * next screen.
     */
    private String phoneNumber;
    /**
     * Set once and never reset, so the begin-input event fires at most once per activity instance.
     */
    boolean inputStarted = false;

    /**
     * Each listener writes gender only when its radio becomes checked, so gender keeps the last
     * checked choice.
     */
    private void setupSexRadios() {
         boyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
              @Override
              public void onCheckedChanged(CompoundButton button, boolean checked) {
                  if (checked) {
                      gender = "boy";
                  }
              }
         });

        girlRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    gender = "girl";
                }
            }
        });
    }

    private void setupAgeSwitch() {
        ageSwitch = (SwitchCompat) findViewById(R.id.sc_login_18_year);
        ageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                over18 = checked;
            }
        });
    }

    /**
     * Entries come from R.array.areas, and the chosen string becomes countryCode as is; for
     * example, picking "+44" sets countryCode to "+44".
     */
    private void setupAreaSpinner() {
        areaSpinner = (Spinner) findViewById(R.id.spinner_login_select_area);
        String[] areas = getResources().getStringArray(R.array.areas);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_spinner_item, areas);
        adapter.setDropDownViewResource(R.layout.country_code_item_layout);
        areaSpinner.setAdapter(adapter);
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 countryCode = adapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * The empty-name check happens in the presenter, so this still calls buildFullPhone (which
     * saves to PhonePrefs) and still tracks the analytics event when login returns early.
     */
    private void submitUserInfo() {
        String name = usernameInput.getText().toString().trim();

        loginPresenter.login(name, buildFullPhone(), gender, over18);
        AnalyticsManager.getInstance().trackEvent("submit_userinfo");
    }

    /**
     * The first "<<" to the first ">>" gets the terms link and the last pair gets the policy link;
     * each span ends at the ">>" index plus 2, so the markers are inside the link and stay
     * visible. For "Agree <<Terms>> and <<Policy>>" the first span is [6,15), exactly "<<Terms>>".
     * With only one marked pair, both spans cover the same text.
     */
    private void setupTermsText() {
        termsView = (TextView) findViewById(R.id.tv_terms_policy);
        String text = getString(R.string.agree_terms);

        // Without both markers the text is shown plain and nothing is clickable.
        if (TextUtils.isEmpty(text) || !text.contains("<<") || !text.contains(">>")) {
            termsView.setText(text);
        } else {
            SpannableStringBuilder spanText = new SpannableStringBuilder(text);
            spanText.setSpan(new LinkSpan("http://www.videoapp.example/terms/"), text.indexOf("<<"), text.indexOf(">>") + 2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new LinkSpan("http://www.videoapp.example/policy/"), text.lastIndexOf("<<"), text.lastIndexOf(">>") + 2,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // ClickableSpan taps reach onClick only when the TextView has LinkMovementMethod.
            termsView.setMovementMethod(LinkMovementMethod.getInstance());
            termsView.setText(spanText);
        }
    }

    /**
     * Prefixes the trimmed number with countryCode minus its first character, e.g. "+32" and
     * "470123456" give "32470123456". An empty number returns "" and leaves PhonePrefs untouched.
     * As a side effect it refreshes phoneNumber and saves area and number to PhonePrefs.
     */
    private String buildFullPhone() {
        phoneNumber = phoneInput.getText().toString().trim();
        String fullPhone = "";
        if (!TextUtils.isEmpty(phoneNumber)) {
            fullPhone = countryCode.substring(1,
                    countryCode.length()) + phoneNumber;
            // setContext runs before the saves so PhonePrefs has a context to store with.
            PhonePrefs.getInstance().setContext(getApplicationContext());
            PhonePrefs.getInstance().saveArea(countryCode.substring(1,
                    countryCode.length()));
            PhonePrefs.getInstance().savePhoneNum(phoneNumber);
        }
        return fullPhone;
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        // This presenter is attached with the activity as both context and view and does the
        // actual login.
        loginPresenter = new LoginPresenter();
        loginPresenter.attach(this, this);

        usernameInput = (EditText) findViewById(R.id.et_login_username);
        phoneInput = (EditText) findViewById(R.id.et_login_phone_num);
        // Both fields share this activity as their TextWatcher.
        usernameInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(this);
        boyRadio = (RadioButton) findViewById(R.id.rb_login_sex_boy);
        girlRadio = (RadioButton) findViewById(R.id.rb_login_sex_girl);

        setupSexRadios();
        setupAgeSwitch();
        setupAreaSpinner();
        setupTermsText();

        findViewById(R.id.btn_login_land).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUserInfo();
            }
        });

        presenter = new LoginPresenter();
        presenter.attach(getApplicationContext(), this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Inner, non-static class so onClick can call the enclosing activity's startActivity.
     */
    class LinkSpan extends ClickableSpan {
        private String url = "";

        public LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // An empty url makes the click do nothing.
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the color is set and super is not called, so the link is drawn without
            // ClickableSpan's default underline.
            ds.setColor(Color.parseColor("#117f8f"));
        }
    }


    @Override
    public void onLoginSuccess() {
        // phoneNumber reflects the field as read at the last buildFullPhone call, i.e. at submit.
        if (TextUtils.isEmpty(phoneNumber)) {
            // The posted GoToMainEvent is received by onEventMainThread, which finishes this
            // screen.
            EventBus.getDefault().post(new GoToMainEvent());
            MainActivity.start(this);
        } else {
            // buildFullPhone re-reads the field at this point and saves to PhonePrefs again.
            SmsCheckActivity.launch(this, buildFullPhone());
        }
    }

    @Override
    public void onLoginFailed() {
        Toast.makeText(this, R.string.register_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // Created on first use and reused on later logins.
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
    protected void onDestroy() {
        super.onDestroy();
        presenter.clearReferences();
        loginPresenter.clearReferences();
    }

    /**
     * EventBus main-thread callback for the GoToMainEvent posted on login without a phone.
     */
    public void onEventMainThread(GoToMainEvent event) {
        finish();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Registered on the name and phone fields; the flag keeps it to the first change.
        if (!inputStarted) {
                inputStarted = true;
                AnalyticsManager.getInstance().trackEvent("begin_input_userinfo");
        }
    }
}
