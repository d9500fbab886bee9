package com.share.max.mvp.user;

import android.net.Uri;

import com.share.max.base.BasePresenter;
import com.share.max.mvp.splash.SelectLanguageActivity;
import com.syvano.ItemData;
import com.syvano.UploadResult;
import com.syvano.User;
import com.syvano.api.FileUploadApi;
import com.syvano.api.UserApi;
import com.syvano.callback.BooleanCallback;
import com.syvano.callback.Callback;
import com.syvano.model.IntWrapper;
import com.syvano.storage.UserProfile;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * Saves the edited profile, uploads a new avatar and logs the user out.
 */
public class ProfilePresenter extends BasePresenter<ProfilePresenter.ProfileView> {

    private UserApi userApi = new UserApi();
    private FileUploadApi uploadApi = new FileUploadApi();

    /**
     * The edit screen keeps its fields where the app reads them (name in avatarUrl, description in
     * province, location in extra, birthday in city, phone in signature, adult switch in verified);
     * they are moved to the fields the profile request sends. The server's user is stored.
     */
    public void saveProfile(User user) {
        user.name = user.avatarUrl;
        user.announcement = user.province;
        user.address = user.extra;
        user.birthday = user.city;
        user.phone = user.signature;
        user.eighteen = user.verified;
        // Progress is shown only while a view is attached, and the request is sent either way.
        if (isViewAttached()) getView().showProgress();
        userApi.updateProfile(user, new Callback<User>() {
            @Override
            public void onResult(ItemData error, User saved) {
                // Once the screen is gone the result is dropped, and nothing is stored here.
                if (!isViewAttached()) return;
                if (saved != null) {
                    // Called before onSaveSuccess, which closes the edit screen.
                    getView().onProfileUpdated(saved);
                    getView().onSaveSuccess();
                } else {
                    getView().onSaveFailed();
                }
            }
        });
    }

    /**
     * The cropped picture (a file Uri) is uploaded, then its url and upload id become the avatar.
     */
    public void uploadAvatar(Uri uri) {
        if (isViewAttached()) getView().showProgress();
        // uri.getPath gives a usable file only for a file Uri, such as the one the crop screen
        // returns.
        uploadApi.uploadFile("image", new File(uri.getPath()), new Callback<UploadResult>() {
            @Override
            public void onResult(ItemData error, final UploadResult result) {
                // A missing result or one without a url counts as failure, and the error value is
                // not read.
                if (result == null || !result.hasUrl()) {
                    if (isViewAttached()) getView().onUpdateFailed();
                    return;
                }
                userApi.updateAvatar(result.url, result.uploadId, new BooleanCallback() {
                    @Override
                    public void onResult(ItemData error, Boolean ok) {
                        if (!isViewAttached()) return;
                        // A null Boolean counts as failure, and checking it first keeps the
                        // unboxing in ok from throwing.
                        if (ok != null && ok) {
                            getView().onAvatarUpdated(result.url);
                        } else {
                            getView().onUpdateFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * Forgets the stored users, closes the main screen (IntWrapper 3) and opens the first screen.
     */
    public void logout() {
        // The stored users are cleared before the language screen opens, so its isLoggedIn check
        // sees the user as logged out.
        UserProfile.getInstance().logout();
        EventBus.getDefault().post(new IntWrapper(3));
        SelectLanguageActivity.launch(getContext());
        // The view is closed last, after the language screen has been started.
        if (isViewAttached()) getView().onClose();
    }

    public interface ProfileView extends com.syvano.mvp.MvpView {
        void onProfileUpdated(User user);

        void onAvatarUpdated(String avatarUrl);

        void onSaveSuccess();

        void onUpdateFailed();

        void onSaveFailed();

        void onClose();
    }
}
