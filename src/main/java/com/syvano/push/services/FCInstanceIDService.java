/*
 * When Firebase refreshes the instance ID token, hands the upload to PushRegistrar, tagged
 * onTokenRefresh.
 */
package com.syvano.push.services;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.syvano.push.PushRegistrar;

public class FCInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        PushRegistrar.uploadGcmToken("onTokenRefresh");
    }
}
