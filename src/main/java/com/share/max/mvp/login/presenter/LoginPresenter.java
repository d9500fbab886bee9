/*
 * Validates the login input, registers the user through UserApi, and turns the response into
 * stored state before telling the view. An empty name or a lack of network is reported by a toast
 * and ends the call with no request. On a good response the categories are parsed and stored,
 * removed from the JSON, and the rest saved as the current user. A complete user also sets the
 * event session id and rebinds the push token.
 */
package com.share.max.mvp.login.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.appsflyer.AppsFlyerProperties;
import com.share.max.R;
import com.share.max.base.BasePresenter;
import com.share.max.mvp.login.view.LoginView;
import com.syvano.FeedCategory;
import com.syvano.FeedCategoryManager;
import com.syvano.ItemData;
import com.syvano.User;
import com.syvano.api.UserApi;
import com.syvano.parser.feed.CategoryParser;
import com.syvano.push.PushTokenManager;
import com.syvano.storage.UserProfile;
import com.syvano.callback.Callback;
import com.syvano.event.EventManager;

import java.util.List;

import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * One UserApi per presenter, reused for every login call.
     */
    private UserApi loginApi = new UserApi();
    /**
     * Only the name is checked here; phone and gender may arrive as "" from LoginActivity.
     */
    public void login(String username, String phone, String gender, boolean over18) {
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(getContext(), R.string.user_name_empty_tips, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isNetworkAvailable() && getContext() != null) {
            Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        if (isViewAttached()) {
            getView().showProgress();
        }

        // The referrer is set statically on UserApi before the request.
        String referrer = AppsFlyerProperties.getInstance().getReferrer(getContext());
        UserApi.setReferrer(referrer);

        loginApi.registerUser(UserProfile.getInstance().getLanguage(), username, phone, gender, over18, new Callback<JSONObject>() {
            @Override
            public void onResult(ItemData error, JSONObject result) {
                // All storing happens inside this check, so a result that arrives after the view
                // is gone is dropped without saving categories or user.
                if (isViewAttached()) {
                    getView().hideProgress();

                    if (error == null && result != null) {
                        List<FeedCategory> categories = CategoryParser.parseCategories(result);
                        FeedCategoryManager.getInstance().saveCategories(categories);
                        // Categories are stored twice: once plain and once under the current
                        // profile language.
                        FeedCategoryManager.getInstance().saveCategories(categories, UserProfile.getInstance().getLanguage());

                        // Removed after parsing, so the JSON passed to saveUser no longer carries
                        // the category list.
                        result.remove("categories");

                        User user = UserProfile.getInstance().saveUser(result);
                        if (user != null && user.isComplete()) {
                            EventManager.getInstance().setSessionId(user.name);
                            PushTokenManager.create().rebindPushToken();
                        }
                        // Reached on any good response, even when saveUser returns null or an
                        // incomplete user.
                        getView().onLoginSuccess();
                    } else {
                        // Either an error came back or the result was null.
                        getView().onLoginFailed();
                    }
                }
            }
        });
    }
}
