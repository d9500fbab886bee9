package com.share.max.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.share.max.app.init.InitThread;
import com.share.max.image.ImageTaskExecutor;
import com.share.max.image.cache.BitmapLruCache;
import com.share.max.mvp.browser.BrowserActivity;
import com.share.max.mvp.detail.ImgNewsDetailActivity;
import com.share.max.mvp.detail.VideoNewsDetailActivity;
import com.share.max.network.NetworkMonitor;
import com.share.max.network.SimpleNetworkMonitor;
import com.simple.database.DatabaseHelper;
import com.syvano.config.ApiConfig;
import com.syvano.env.AnalyticsAppContext;
import com.syvano.env.AppContext;
import com.syvano.env.AppEnv;
import com.syvano.event.EventManager;
import com.syvano.push.PushEnvironment;
import com.syvano.push.PushRegistrar;
import com.syvano.rom.RomDetector;
import com.syvano.storage.CameraConfig;
import com.syvano.storage.UserProfile;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Application: sets up the process-wide singletons in the order their static state needs.
 */
public class ShareMaxApp extends Application {
    private static ShareMaxApp instance;
    private NetworkMonitor networkMonitor;

    public static ShareMaxApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any init call below, so code they reach can already use getInstance.
        instance = this;
        // Debug comes from the manifest's debuggable flag; each context gets it before its own
        // init runs.
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AppContext.debug = debug;
        AppContext.init(this);
        // Creates the Volley queue and the context UserProfile reads when its class loads.
        AnalyticsAppContext.debug = debug;
        AnalyticsAppContext.init(this);
        AppEnv.debug = debug;
        AppEnv.init(this);
        new DatabaseHelper(this, "sharemax.db", 1).init();
        PushEnvironment.init(this);
        // Push notifications open the picture detail, the video detail or the browser.
        PushEnvironment.setComponentClasses(ImgNewsDetailActivity.class, VideoNewsDetailActivity.class, BrowserActivity.class);
        // At each start the token is bound again when it is new or its last bind is 24 h old.
        PushRegistrar.startPushService(this, "ShareMaxApp#onCreate");
        initImageLoader();
        networkMonitor = new SimpleNetworkMonitor(this);
        networkMonitor.register();
        // Events go to ApiConfig.baseUrl + "logs/".
        EventManager.getInstance().init(this, ApiConfig.baseUrl);
        // Runs after EventManager.init, so the session id lands on an initialised manager; with
        // nobody logged in no session id is set.
        if (UserProfile.getInstance().isLoggedIn()) {
            EventManager.getInstance().setSessionId(UserProfile.getInstance().getCurrentUser().name);
        }
        CameraConfig.getInstance().setContext(this);
        // Started last, so its work overlaps the rest of startup and onCreate returns without
        // waiting for it.
        new InitThread() {
            @Override
            public void run() {
                // The advertising id lookup blocks, so it stays off the main thread.
                UserProfile.getInstance().loadAdvertisingId();
                RomDetector.init();
            }
        }.start();
    }

    public NetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    /**
     * Does nothing when the loader is already initialised.
     */
    public synchronized void initImageLoader() {
        // The check and the init run under this object's lock, so concurrent calls through this
        // object initialise once.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .taskExecutor(new ImageTaskExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()))
                .memoryCache(new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 8), 0))
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
