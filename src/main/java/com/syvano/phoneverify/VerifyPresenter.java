/*
 * Presenter behind both phone dialogs: it sends SMS-code requests and code checks through
 * AccountApi and reports outcomes to the attached PhoneVerifyView. requestCode turns a successful
 * reply into onCodeRequired and anything else into onVerifyFailed. verifyCode saves the returned
 * user through UserProfile, and only a complete user counts as success. Without a network
 * connection both methods show a toast and do not call the view.
 */
package com.syvano.phoneverify;

import android.content.Context;
import android.text.TextUtils;

import com.share.max.util.DeviceInfo;
import com.share.max.util.ToastUtil;
import com.simple.mvp.BasePresenter;
import com.syvano.ItemData;
import com.syvano.User;
import com.syvano.api.AccountApi;
import com.syvano.callback.BooleanCallback;
import com.syvano.callback.Callback;
import com.syvano.model.IntWrapper;
import com.syvano.push.PushTokenManager;
import com.syvano.res.AppResources;
import com.syvano.event.EventManager;
import com.syvano.storage.UserProfile;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class VerifyPresenter extends BasePresenter<PhoneVerifyView> {
    /**
     * A new AccountApi is created on every attach, including the reattach PhoneVerifyDialog makes
     * after the code dialog is cancelled.
     */
    AccountApi api;


    @Override
    public void attach(Context context, PhoneVerifyView view) {
        super.attach(context, view);
        api = new AccountApi();
    }

    /**
     * Requests an SMS code for the given phone number
     */
    public void requestCode(String phoneNumber) {
        if (!DeviceInfo.isNetworkAvailable(getContext())) {
            ToastUtil.showToastResource(getContext(), AppResources.StringRes.no_network);
        } else if (TextUtils.isEmpty(phoneNumber)) {
            if (isViewAttached()) {
                getView().onVerifyFailed();
            }
        } else {
            if (isViewAttached()) {
                getView().showProgress();
            }
            api.requestSmsCode(phoneNumber, new BooleanCallback() {
                @Override
                public void onResult(ItemData error, Boolean success) {
                    // The reply is dropped if the view was detached in the meantime, for example
                    // after its dialog was dismissed.
                    if (isViewAttached()) {
                        getView().hideProgress();
                        // Success needs a null error and a true Boolean; a null Boolean counts as
                        // failure.
                        if (error == null && success != null && success) {
                            getView().onCodeRequired();
                        } else {
                            getView().onVerifyFailed();
                        }
                    }
                }

            });
        }
    }

    /**
     * Verify code sent to the registered phone, then a user profile returned to local
     */
    public void verifyCode(String phoneNumber, String code) {
        if (!DeviceInfo.isNetworkAvailable(getContext())) {
            ToastUtil.showToastResource(getContext(), AppResources.StringRes.no_network);
        } else {
            getView().showProgress();
            api.registerPhone(phoneNumber, code, new Callback<JSONObject>() {
                @Override
                public void onResult(ItemData error, JSONObject userJson) {
                    User user;
                    if (userJson != null) {
                        // The "categories" key is removed from the user JSON before it is saved.
                        userJson.remove("categories");
                        user = UserProfile.getInstance().saveUser(userJson);
                        // Only for a complete user: posts an IntWrapper event on the default
                        // EventBus, sets EventManager's session id to the user's name and rebinds
                        // the push token.
                        if (user != null && user.isComplete()) {
                            EventBus.getDefault().post(new IntWrapper(2));
                            EventManager.getInstance().setSessionId(user.name);
                            PushTokenManager.create().rebindPushToken();
                        }
                    } else {
                        user = null;
                    }
                    if (isViewAttached()) {
                        getView().hideProgress();
                        // A user that was saved but is not complete still leads to onVerifyFailed,
                        // just as an error or a missing user does.
                        if (error != null || user == null || !user.isComplete()) {
                            getView().onVerifyFailed();
                        } else {
                            getView().onVerifySuccess();
                        }
                    }
                }
            });
        }
    }
}
