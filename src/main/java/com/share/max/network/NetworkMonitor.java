/*
 * Tracks device connectivity through the platform connectivity broadcast. After register, each
 * change recomputes the stored network type, clears DeviceInfo's cached operator details and then
 * calls the subclass hook. isOnline asks DeviceInfo rather than using the stored type.
 */
package com.share.max.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.share.max.util.DeviceInfo;

public abstract class NetworkMonitor{

    /**
     * Starts as mobile and changes only when a connectivity broadcast arrives after register.
     */
    protected String networkType = "mobile";
    protected Context context;
    protected ConnectivityManager connectivityManager;

    public NetworkMonitor(Context context){
        this.context = context;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                networkType = currentNetworkType();
                DeviceInfo.clearCachedOperatorInfo();
                onConnectivityChanged(context,intent);
            }
        }
    };

    /**
     * Starts listening for connectivity broadcasts on the monitor's context.
     */
    public void register() {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public String currentNetworkType(){
        // The system service is looked up on first use and reused afterwards.
        if(connectivityManager == null){
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        // The type name is lower-cased, e.g. WIFI becomes wifi; with no active, available network
        // the result is an empty string.
        if (ni != null && ni.isAvailable())
          return ni.getTypeName().toLowerCase();
        return"";
    }

    public boolean isOnline() {
        return DeviceInfo.isNetworkAvailable(context);
    }

    protected abstract void onConnectivityChanged(Context context, Intent intent);


}
