/*
 * Returns device identifiers encrypted with AesUtil.encrypt and then URL-encoded. Each result is
 * cached in a static field, so the lookup and encryption run once per process as long as the value
 * is non-empty. An empty result is stored as empty and is recomputed on the next call.
 */
package com.syvano.crypto;

import android.text.TextUtils;

import com.syvano.env.AppContext;

import java.net.URLEncoder;

/**
 * @description: Device information encryption
 */
public class DeviceInfo {
    private static String imei = "";
    private static String imsi = "";
    private static String mac = "";
    private static String androidId = "";
    private static String serial = "";

    public static String getImei() {
        // A non-empty cached value is returned without querying the device again.
        if (!TextUtils.isEmpty(imei)) return imei;
        String deviceId = com.share.max.util.DeviceInfo.getImei(AppContext.getContext());
        // Escaping makes the ciphertext usable as a query value. If encryption fails, AesUtil
        // returns the raw identifier, and that raw value is what gets URL-encoded and cached here.
        String encryptDeviceId = URLEncoder.encode(AesUtil.encrypt(deviceId));
        if (TextUtils.isEmpty(encryptDeviceId)) encryptDeviceId = "";
        imei = encryptDeviceId;
        return imei;
    }

    public static String getImsi() {
        if (!TextUtils.isEmpty(imsi)) return imsi;
        String deviceId = com.share.max.util.DeviceInfo.getSubscriberId(AppContext.getContext());
        String encryptDeviceId = URLEncoder.encode(AesUtil.encrypt(deviceId));
        if (TextUtils.isEmpty(encryptDeviceId)) encryptDeviceId = "";
        imsi = encryptDeviceId;
        return imsi;
    }

    public static String getMac() {
        if (!TextUtils.isEmpty(mac)) return mac;
        String deviceId = com.share.max.util.DeviceInfo.getMacAddress(AppContext.getContext());
        String encryptDeviceId = URLEncoder.encode(AesUtil.encrypt(deviceId));
        if (TextUtils.isEmpty(encryptDeviceId)) encryptDeviceId = "";
        mac = encryptDeviceId;
        return mac;
    }

    public static String getAndroidId() {
        if (!TextUtils.isEmpty(androidId)) return androidId;
        String deviceId = com.share.max.util.DeviceInfo.getAndroidId(AppContext.getContext());
        String encryptDeviceId = URLEncoder.encode(AesUtil.encrypt(deviceId));
        if (TextUtils.isEmpty(encryptDeviceId)) encryptDeviceId = "";
        androidId = encryptDeviceId;
        return androidId;
    }

}
