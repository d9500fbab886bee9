// Stand-in for AppsFlyer's AppsFlyerProperties: no attribution SDK here, so there is no install referrer.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerProperties {
    private static final AppsFlyerProperties INSTANCE = new AppsFlyerProperties();

    public static AppsFlyerProperties getInstance() {
        return INSTANCE;
    }

    /** No install referrer is known without the AppsFlyer SDK. */
    public String getReferrer(Context context) {
        return null;
    }
}
