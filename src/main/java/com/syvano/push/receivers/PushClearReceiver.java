/*
 * Receives a broadcast and does nothing with it, since onReceive is empty.
 */
package com.syvano.push.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushClearReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
    }
}
