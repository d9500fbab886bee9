package com.syvano.phoneverify;

import com.syvano.mvp.MvpView;

/**
 * Callbacks from VerifyPresenter to a phone-verification screen.
 */
public interface PhoneVerifyView extends MvpView {
    /**
     * Indicate a code required, switch to page of inputting the code
     */
    public void onCodeRequired();

    /**
     * Code verified OK
     */
    public void onVerifySuccess();

    /**
     * Code request or verification failed
     */
    public void onVerifyFailed();
}
