/*
 * Process-wide singleton that stores the phone area, the spinner index and the phone number in the
 * "phone_info" SharedPreferences. It needs setContext before use: until then getPreferences
 * returns null, every write is dropped and reads return "" or 0.
 */
package com.syvano.phoneverify;

import android.content.Context;
import android.content.SharedPreferences;

public class PhonePrefs {
    private static PhonePrefs instance = null;
    Context context;

    private PhonePrefs() {
    }

    /**
     * Checks for an instance again under the class lock, so two threads racing past the first
     * check still create a single instance.
     */
    public static PhonePrefs getInstance() {
        if (instance == null) {
            synchronized (PhonePrefs.class) {
                if (instance == null) {
                    instance = new PhonePrefs();
                }
            }
        }
        return instance;
    }

    public void saveAreaIndex(int index) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, without a result.
            prefs.edit().putInt("num_area_index", index).apply();
        }
    }

    public void setContext(Context context) {
        // PhoneVerifyDialog passes the application context here.
        this.context = context;
    }

    public void saveArea(String area) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().putString("num_area", area).apply();
        }
    }

    protected SharedPreferences getPreferences() {
        return context != null ? context.getSharedPreferences("phone_info", Context.MODE_PRIVATE) : null;
    }

    public void savePhoneNum(String phoneNumber) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().putString("phone_num", phoneNumber).apply();
        }
    }

    public String getArea() {
        SharedPreferences prefs = getPreferences();
        return prefs != null ? prefs.getString("num_area", "") : "";
    }

    public int getAreaIndex() {
        SharedPreferences prefs = getPreferences();
        // Returns 0 when nothing is saved, which selects the first spinner entry.
        return prefs != null ? prefs.getInt("num_area_index", 0) : 0;
    }

    public String getPhoneNum() {
        SharedPreferences prefs = getPreferences();
        return prefs != null ? prefs.getString("phone_num", "") : "";
    }
}
