/*
 * A presenter base that reads the app-wide network monitor when constructed and stores an
 * application-context holder on attach, so subclasses can check connectivity before doing work.
 */
package com.share.max.base;

import android.content.Context;

import com.share.max.app.ShareMaxApp;
import com.share.max.network.NetworkMonitor;
import com.share.max.util.ActivityTracker;
import com.simple.mvp.MvpView;

public abstract class BasePresenter<T extends MvpView> extends com.simple.mvp.BasePresenter<T> {

    protected ContextHolder holder;
    protected NetworkMonitor networkMonitor;

    public BasePresenter(){
        networkMonitor = ShareMaxApp.getInstance().getNetworkMonitor();
    }

    @Override
    public void clearReferences() {
        ActivityTracker.track(this);
        super.clearReferences();
    }

    @Override
    public void attach(Context context, T view) {
        super.attach(context, view);
        // The application context is kept rather than the attaching one, so the holder does not
        // hold on to the activity itself.
        setHolder(new ContextHolder( context.getApplicationContext()));
    }

    public void setHolder(ContextHolder holder) {
        this.holder = holder;
    }

    public boolean isNetworkAvailable() {
        // With no monitor available, the network is assumed to be online.
        return networkMonitor != null? networkMonitor.isOnline() : true;
    }

    public static class ContextHolder {
        Context appContext;

        public ContextHolder(Context context) {
            this.appContext = context;
           }
    }
}
