/*
 * An activity base that ties the shared video player and a feed sharer to the activity lifecycle.
 * It registers on the default EventBus during init and unregisters on destroy. While registered, a
 * posted FeedSharer is held weakly, so a later activity result can be forwarded to it when it
 * names this activity class as its last target. Pausing resets the player, and configuration
 * changes reapply the stored language.
 */
package com.share.max.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.share.max.mvp.main.presenter.FeedSharer;
import com.share.max.mvp.mainlist.video.player.Mp4VideoPlayer;
import com.syvano.activity.BaseActivity;
import com.syvano.statusbar.StatusBarHelper;
import com.syvano.storage.UserProfile;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class VideoBaseActivity extends BaseActivity {

    /**
     * Held weakly so a pending sharer is not kept alive by this activity.
     */
    private WeakReference<FeedSharer> sharerRef;

    /**
     * Enabling full screen hides the status bar, and disabling it shows the bar again.
     */
    public void setFullscreenContainer(ViewGroup container, boolean enable) {
        StatusBarHelper.setStatusBarVisibility(this, enable ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {return 0;}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(sharerRef != null && sharerRef.get() !=null
                &&sharerRef.get().isLastTarget(getClass().getSimpleName())){
            sharerRef.get().onActivityResult(requestCode, resultCode, data);
        }
        // Dropped after every result, whether it was forwarded or not, so a sharer receives at
        // most one result.
        sharerRef = null;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen playback and only leaves the screen on the next press.
        if (Mp4VideoPlayer.getInstance().isFullScreen()) {
            Mp4VideoPlayer.getInstance().exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLocale(UserProfile.getInstance().getLanguage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(FeedSharer sharer){
        if(sharer != null){
            sharerRef = new WeakReference<FeedSharer>(sharer);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mp4VideoPlayer.getInstance().reset();
    }
}
