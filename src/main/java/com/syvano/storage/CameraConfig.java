/*
 * Lazily created singleton that stores the camera facing and flash mode as ints in a private
 * SharedPreferences file named CameraConfig. setContext must be called first. Without a context
 * the setters do nothing and both getters return 0.
 */
package com.syvano.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 摄像头参数
 *
 */

public class CameraConfig {

    private static CameraConfig instance = null;

    Context context;



    private CameraConfig() {
    }

    public static CameraConfig getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (CameraConfig.class) {
                if (instance == null) {
                    instance = new CameraConfig();
                }
            }
        }
        return instance;
    }

    public void setFacing(int facing) {
        SharedPreferences p = getPreferences();
        if (p != null) {
            // apply writes to disk asynchronously, but the new value is visible to getFacing at
            // once.
            p.edit().putInt("facing", facing).apply();
        }
    }

    /**
     * Stores the context that every preference read and write goes through. The file is reached
     * only once this has been set.
     */
    public void setContext(Context context) {
        this.context = context;
    }



    protected SharedPreferences getPreferences() {
        if (context != null) {
            return context.getSharedPreferences("CameraConfig", Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    public void setFlashMode(int flashMode) {
        SharedPreferences p = getPreferences();
        if (p != null) {
            p.edit().putInt("flash_mode", flashMode).apply();
        }
    }

    public int getFacing() {
        SharedPreferences p = getPreferences();
        if (p != null) {
            return p.getInt("facing", 0);
        }
        // Also the default when no facing has been saved yet.
        return 0;
    }

    public int getFlashMode() {
        SharedPreferences p = getPreferences();
        if (p != null) {
            return p.getInt("flash_mode", 0);
        }
        return 0;
    }

}
