/*
 * A network monitor that keeps the base class's type tracking but does nothing extra when
 * connectivity changes.
 */
package com.share.max.network;

import android.content.Context;
import android.content.Intent;

public class SimpleNetworkMonitor extends NetworkMonitor {

    public SimpleNetworkMonitor(Context context) {
        super(context);
    }

    @Override
    protected void onConnectivityChanged(Context context, Intent intent) {

    }
}
