/*
 * Profile edit screen. fillFields copies the current user's stored fields into the inputs, and any
 * edit reveals the save button. submitProfile then writes the inputs into a copy of the user for
 * ProfilePresenter to save. The save button's visibility doubles as the unsaved-changes flag, so
 * back navigation asks whether to save while it is shown. A new avatar is picked from the gallery,
 * cropped to a square and uploaded through the presenter, which reports back through
 * onAvatarUpdated.
 */
package com.share.max.mvp.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.share.max.R;
import com.share.max.base.BaseToolBarActivity;
import com.share.max.image.ImageOptions;
import com.share.max.mvp.user.dialog.LogoutDialog;
import com.share.max.util.ToastUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.syvano.User;
import com.syvano.model.IntWrapper;
import com.syvano.storage.UserProfile;
import com.syvano.util.DialogUtils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class EditProfileActivity extends BaseToolBarActivity implements ProfilePresenter.ProfileView {

    /**
     * Each input is stored into a User field whose name differs from the input's, and
     * submitProfile and fillFields use the same mapping in both directions.
     */
    private EditText nameInput, descInput, locationInput, phoneInput;
    private TextView birthdayView;
    private SwitchCompat adultSwitch;
    private ProgressDialog progressDialog;

    private ImageView avatarImage;
    private View saveButton;


    ProfilePresenter profilePresenter = new ProfilePresenter();
    /**
     * Birthday as yyyy-MM-dd text from the date picker, or whatever the user's city field held
     * when the screen loaded. It is written back to city on save.
     */
    private String birthday = "";

    public static void launch(Context context) {
        context.startActivity(new Intent(context, EditProfileActivity.class));
    }

    /**
     * Any text change shows the save button, which is what marks the form as changed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            saveButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Moves the caret past the last character before asking for the soft keyboard.
     */
    private void showKeyboard(EditText input) {
        input.requestFocus();
        input.setSelection(input.getText().length());
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_edit_select_user_birthday) {
                showDatePicker();
            } else if (id == R.id.tv_edit_change_user_phone) {
                showKeyboard(phoneInput);
            } else if (id == R.id.ll_user_log_out) {
                showLogoutDialog();
            }
        }
    };

    /**
     * Expects a 1-based month and zero-pads month and day to two digits: (1990, 3, 7) gives
     * 1990-03-07 and (2001, 11, 25) gives 2001-11-25. The year is appended unchanged.
     */
    private static String formatDate(int year, int month, int day) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(year);
        if (month <= 9) {
            buffer.append("-0").append(month);
        } else {
            buffer.append("-").append(month);
        }
        if (day <= 9) {
            buffer.append("-0").append(day);
        } else {
            buffer.append("-").append(day);
        }

        return buffer.toString();
    }

    private void initViews() {
        avatarImage = (ImageView) findViewById(R.id.user_imageview);
        // Female users get the female placeholder. When a phone value is present, it is then
        // loaded as the avatar image on top of that placeholder.
        if (UserProfile.getInstance().getCurrentUser().isGirl()) {
            avatarImage.setImageResource(R.drawable.icon_female);
        }
        if (UserProfile.getInstance().getCurrentUser().hasPhone()) {
            ImageLoader.getInstance().displayImage(UserProfile.getInstance().getCurrentUser().phone, avatarImage, ImageOptions.getPlainOptions());
        }
        nameInput = (EditText) findViewById(R.id.et_edit_user_name);
        descInput = (EditText) findViewById(R.id.et_edit_user_desc);
        birthdayView = (TextView) findViewById(R.id.tv_edit_select_user_birthday);
        phoneInput = (EditText) findViewById(R.id.tv_edit_user_phone);
        findViewById(R.id.tv_edit_select_user_birthday).setOnClickListener(clickListener);

        findViewById(R.id.tv_edit_change_user_phone).setOnClickListener(clickListener);
        findViewById(R.id.ll_user_log_out).setOnClickListener(clickListener);
        locationInput = (EditText) findViewById(R.id.et_edit_user_location);
        adultSwitch = (SwitchCompat) findViewById(R.id.sc_edit_user_18);

        findViewById(R.id.user_name_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(nameInput);
            }
        });

        findViewById(R.id.user_desc_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(descInput);
            }
        });

        findViewById(R.id.user_loc_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(locationInput);
            }
        });

        // A view keeps only one click listener, so this replaces clickListener on the same view;
        // both open the keyboard on the phone field.
        findViewById(R.id.tv_edit_change_user_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(phoneInput);
            }
        });

        findViewById(R.id.change_user_avatar_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickAvatar();
            }
        });
        findViewById(R.id.user_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickAvatar();
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        saveButton = findViewById(R.id.save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitProfile();
            }
        });

        // watch for edits only after the initial values have been filled in
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                nameInput.addTextChangedListener(textWatcher);
                descInput.addTextChangedListener(textWatcher);
                phoneInput.addTextChangedListener(textWatcher);
                locationInput.addTextChangedListener(textWatcher);
                // The switch listener is added after the delay for the same reason as the
                // watchers, so setChecked in fillFields does not count as a user change.
                adultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        saveButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 500);

        profilePresenter.attach(this, this);
        // The phone row is hidden, but phoneInput is still filled and its text is still saved into
        // signature.
        findViewById(R.id.phone_edit_layout).setVisibility(View.GONE);
        findViewById(R.id.phone_divide_view).setVisibility(View.GONE);
    }

    /**
     * Reads every input on each save, including hidden and unchanged ones. Name goes to avatarUrl,
     * description to province, location to extra, the switch to verified, birthday to city and
     * phone to signature.
     */
    private void submitProfile() {
        User user = UserProfile.getInstance().getCurrentUser().copy();
        user.avatarUrl = nameInput.getText().toString().trim();
        user.province = descInput.getText().toString().trim();
        user.extra = locationInput.getText().toString().trim();
        user.verified = adultSwitch.isChecked();
        user.city = birthday;
        user.signature = phoneInput.getText().toString().trim();
        profilePresenter.saveProfile(user);
    }

    /**
     * Runs after initViews in beforeInit, while no watcher is attached yet, so loading the stored
     * values does not reveal the save button.
     */
    private void fillFields() {
        nameInput.setText(UserProfile.getInstance().getCurrentUser().avatarUrl);
        descInput.setText(UserProfile.getInstance().getCurrentUser().province);
        phoneInput.setText(UserProfile.getInstance().getCurrentUser().signature);
        locationInput.setText(UserProfile.getInstance().getCurrentUser().extra);
        birthday = UserProfile.getInstance().getCurrentUser().city;
        // With no stored birthday the view shows a prompt. birthday keeps that empty or null
        // value, which is saved back to city unless a date is picked.
        if (!TextUtils.isEmpty(birthday)) {
            birthdayView.setText(birthday);
        } else {
            birthdayView.setText(R.string.when_is_birthday);
        }
        adultSwitch.setChecked(UserProfile.getInstance().getCurrentUser().verified);
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();

        // Opens on today's date. The picker's month is 0-based, hence the +1: choosing March gives
        // month 2, which is stored as -03.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                birthday = formatDate(year, month + 1, dayOfMonth);
                birthdayView.setText(birthday);
                saveButton.setVisibility(View.VISIBLE);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerDialog.show();
    }

    private void showLogoutDialog() {
        LogoutDialog dialog = new LogoutDialog(this);
        dialog.setCallback(new LogoutDialog.LogoutCallback() {
            @Override
            public void onConfirm() {
                profilePresenter.logout();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    @Override
    public void onProfileUpdated(User user) {

    }

    @Override
    public void onAvatarUpdated(String avatarUrl) {
        hideProgress();
        UserProfile.getInstance().setAvatar(avatarUrl);
        ImageLoader.getInstance().displayImage(avatarUrl, avatarImage);
        // Posts IntWrapper(1) on the default EventBus after the new URL has been stored and
        // displayed.
        EventBus.getDefault().post(new IntWrapper(1));
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        initViews();
        fillFields();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    public void onSaveSuccess() {
        // Hiding the button first clears the unsaved-changes flag before the screen closes.
        saveButton.setVisibility(View.GONE);
        hideProgress();
        finish();
    }

    @Override
    public void onUpdateFailed() {
        hideProgress();
        ToastUtil.showToastResource(this, R.string.update_failed);
    }

    @Override
    public void showProgress() {
        // Created on first use and reused on later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        DialogUtils.dismissSafely(progressDialog);
    }

    @Override
    public void onSaveFailed() {
        hideProgress();
        ToastUtil.showToastResource(this, R.string.update_failed);
    }

    @Override
    public void onClose() {
        finish();
    }

    private void pickAvatar() {
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhotoIntent.setType("image/*");
        // 7723 is this screen's own request code, matched again in onActivityResult.
        startActivityForResult(pickPhotoIntent, 7723);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image goes to the crop screen with a fixed 1:1 ratio, so the uploaded avatar is
        // square.
        if (requestCode == 7723 && resultCode == RESULT_OK && data != null) {
            CropImage.activity(data.getData()).setCropShape(CropImageView.CropShape.RECTANGLE).setFixAspectRatio(true).setAspectRatio(1,1).setCropMenuCropButtonIcon(R.drawable.tick_icon).start(this);
        } else if (requestCode == 203) {
            // result of the crop screen
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Only a successful crop is uploaded. Result code 204 shows the crop error as a long
            // toast, and any other code is ignored.
            if (resultCode == RESULT_OK) {
                profilePresenter.uploadAvatar(result.getUri());
            } else if (resultCode == 204) {
                Toast.makeText(this, result.getError().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reuses the logout dialog with a different title: confirm saves the edits, and cancel closes
     * the screen without saving.
     */
    private void confirmDiscard() {
        LogoutDialog dialog = new LogoutDialog(this);
        dialog.setTitleText(getString(R.string.update_profile_changes));
        dialog.setCallback(new LogoutDialog.LogoutCallback() {
            @Override
            public void onConfirm() {
                submitProfile();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // isShown is true only while the save button and all its ancestors are visible, which
        // after loading means some edit has happened.
        if (saveButton.isShown()) {
            confirmDiscard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter and closes any progress dialog that is still open.
        profilePresenter.clearReferences();
        DialogUtils.dismissSafely(progressDialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key here as well and returns true, so the default back handling does
        // not also run while the save prompt is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK && saveButton.isShown()) {
            confirmDiscard();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
