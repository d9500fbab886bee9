/*
 * Result callbacks for LoginPresenter's register request, added to MvpView.
 */
package com.share.max.mvp.login.view;

import com.syvano.mvp.MvpView;

public interface LoginView extends MvpView {
    void onLoginSuccess();
    void onLoginFailed();
}
