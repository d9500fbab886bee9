/*
 * Eagerly created singleton that holds the device brand URL-encoded as UTF-8, so "Foo Bar" becomes
 * "Foo+Bar". If encoding fails, getBrand falls back to the raw brand with spaces turned into
 * underscores, giving "Foo_Bar".
 */
package com.syvano.util;

import android.os.Build;
import android.text.TextUtils;

import java.net.URLEncoder;

public class DeviceInfo {

    private boolean hasInit = false;

    private String brand = "";

    private static final DeviceInfo instance = new DeviceInfo();

    private DeviceInfo() {
        try {
            brand = URLEncoder.encode(Build.BRAND, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    public String getBrand() {

        return TextUtils.isEmpty(brand) ? Build.BRAND.replace(" ", "_") : brand;
    }
}
