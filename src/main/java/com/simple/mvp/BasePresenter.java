/*
 * Presenter base that holds its context and view weakly, so an attached activity or view can be
 * collected while the presenter lives. A static application context backs getContext once the weak
 * context is gone. It is fetched by reflection when the class loads, or else taken from the first
 * attach.
 */
package com.simple.mvp;

import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public abstract class BasePresenter<T extends MvpView> {
    protected static Context appContext;

    static {
        try {
            // A failure in either reflective lookup is printed and leaves appContext null until
            // attach supplies one.
            Method method= Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            Application app= (Application) method.invoke(null, (Object[]) null);
            if(app!=null){
                appContext=app;
            }
            //获取不到时再尝试使用AppGlobals
            if(appContext==null){
                Method initApp=Class.forName("android.app.AppGlobals").getMethod("getInitialApplication");
                Application app2= (Application) initApp.invoke(null, (Object[]) null);
                if(app2!=null){
                    appContext=app2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected WeakReference<Context> contextRef;
    protected WeakReference<T> viewRef;

    public void clearReferences(){
        // Clearing keeps the reference objects, so afterwards getView returns null and
        // isViewAttached returns false.
        if(contextRef!=null){
            contextRef.clear();
        }
        if(viewRef!=null){
            viewRef.clear();
        }
    }

    public void attach(Context context,T view){
        this.contextRef=new WeakReference<>(context);
        this.viewRef=new WeakReference<>(view);
        if(appContext==null&&context!=null){
            appContext=context.getApplicationContext();
        }
    }

    public boolean isViewAttached(){
        return viewRef!=null&&viewRef.get()!=null;
    }

    protected Context getContext(){
        Context context=null;
        if(contextRef!=null){
            context= contextRef.get();
        }
        if(context!=null){
            return context;
        }else {
            //需要自己进行判空操作
            return appContext;
        }
    }

    /**
     * Returns null before attach, after clearReferences, or once the view has been collected.
     */
    protected T getView(){
        if(viewRef!=null){
            return viewRef.get();
        }else {
            return null;
        }
    }

}
