/*
 * Prepares Volley requests and queues them. send sets a 15-second timeout with one retry and
 * merges common parameters into the request's params. It then disables caching and appends all
 * params to the URL for GET, DELETE, PUT and POST. Unless told not to, it adds an Authorization
 * header, and finally it adds the request to the queue. The common parameters live in a static
 * map. Fixed app and device values are filled into it once, while user id, network type,
 * advertising id, language and operator are refreshed on every call, along with encrypted IMEI and
 * IMSI when phone permission is granted.
 */
package com.syvano.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.share.max.util.DeviceInfo;
import com.share.max.util.PermissionUtils;
import com.syvano.channel.ChannelConfig;
import com.syvano.env.AnalyticsAppContext;
import com.syvano.storage.UserProfile;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class RequestManager implements RequestSender {
    private static RequestManager instance = null;
    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) instance = new RequestManager();
            }
        }
        return instance;
    }
    /**
     * Shared by all requests. buildCommonParams returns this map itself, so callers receive the
     * live map.
     */
    protected static Map<String, String> commonParams = new HashMap<String, String>();

    private void applyRetryPolicy(Request<?> request) {
        int timeout = 15 * 1000;
        // One retry is allowed. In Volley the retry's timeout grows by timeout times the
        // multiplier, so with 1f it becomes 30 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, 1, 1f));
    }

    private void addAuthHeader(Request<?> request, String token) {
        // add authorization
        String requestToken;
        // An explicit token wins, and an empty one falls back to the stored user token. If both
        // are empty, no header is added; otherwise the value is "HIN " followed by the token.
        if (TextUtils.isEmpty(token)) {
            requestToken = getAuthToken();
        } else {
            requestToken = token;
        }
        if (!TextUtils.isEmpty(requestToken)) {
            request.addHeader("Authorization", "HIN " + requestToken);
        }
    }

    private void addCommonParams(Request<?> request) {
        try {
            // Any exception is printed, and the request continues without the common parameters.
            Map<String, String> map = buildCommonParams();
            Map<String, String> params = request.getParams();
            params.putAll(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void appendParamsToUrl(Request<?> request) {
        String url = request.getUrl();
        StringBuilder builder = new StringBuilder(url);
        // Uses '&' when the URL already has a query and '?' otherwise.
        boolean b = url.contains("?");
        builder.append(b ? "&" : "?");
        try {
            // Values are appended as they are. Only values that buildCommonParams or the crypto
            // DeviceInfo URL-encoded are escaped. If getParams throws, the separator is still left
            // on the URL.
            String params = buildQuery(request.getParams());
            builder.append(params);
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        url = builder.toString();
        request.setUrl(url);
    }

    /**
     * Joins entries as key=value separated by '&' in the map's iteration order, then removes the
     * final '&'. For example, {os=android, vcode=5} gives os=android&vcode=5, in either order for
     * a HashMap. An empty map gives an empty string, and a null value prints as null.
     */
    public String buildQuery(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        Set<String> strings = params.keySet();
        for (String key : strings) {
            builder.append(key).append("=");
            builder.append(params.get(key));
            builder.append("&");
        }
        String s = builder.toString();
        if (s.endsWith("&")) {
            s = s.substring(0, s.length() - 1);
            builder.delete(s.length(), builder.length());
        }
        return builder.toString();
    }

    protected void enqueue(Request<?> request, RequestQueue requestQueue) {
        if (request == null || requestQueue == null) {
            return;
        }

        requestQueue.add(request);
    }

    @Override
    public void send(Request<?> request, RequestQueue requestQueue, boolean headerDisabled, String token) {
        // Order matters: common params must be merged before appendParamsToUrl so that they appear
        // in the query string.
        applyRetryPolicy(request);//set retry policy
        addCommonParams(request);//add common params
        request.setShouldCache(false);//disable the cache
        int method = request.getMethod();
        // POST and PUT also get their params in the URL. Methods outside this list, such as PATCH,
        // do not.
        boolean b = method == Request.Method.GET || method == Request.Method.DELETE
                || method == Request.Method.PUT || method == Request.Method.POST;

        if (b) appendParamsToUrl(request);
        if (!headerDisabled) {
            addAuthHeader(request, token);
        }
        enqueue(request, requestQueue);
    }

    public Map<String, String> buildCommonParams() {
        Context context = AnalyticsAppContext.getContext();
        // The fixed fields are written only while the map is empty. Later keys are always added,
        // so this block runs only on the first call.
        if (commonParams.size() == 0) {
            commonParams.put("os", "android");
            commonParams.put("version", DeviceInfo.getAppVersionName(context));
            commonParams.put("vcode", DeviceInfo.getAppVersionCode(context));
            commonParams.put("mac", com.syvano.crypto.DeviceInfo.getMac());
            commonParams.put("android_id", com.syvano.crypto.DeviceInfo.getAndroidId());
            String channel = ChannelConfig.getInstance().channel;
            commonParams.put("channel", channel);
            try {
                String model = com.syvano.util.DeviceInfo.getInstance().getBrand();
                commonParams.put("brand", model);
                // A failure inside this try skips the remaining puts in the block, but os_v below
                // is still added.
                commonParams.put("device", URLEncoder.encode(Build.MODEL, "utf-8"));

                String timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
                // The short name, such as GMT+05:30, is escaped to GMT%2B05%3A30.
                commonParams.put("timezone", URLEncoder.encode(timezone, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            commonParams.put("os_v", String.valueOf(Build.VERSION.SDK_INT));
        }
        String uId = UserProfile.getInstance().getUserId();
        commonParams.put("did", uId);
        String ntype = DeviceInfo.getNetworkType(context);
        commonParams.put("ntype", ntype);
        String aid = UserProfile.getAdvertisingId();
        commonParams.put("aid", aid);

        String operatorName = DeviceInfo.getNetworkOperatorName(context);
        if (TextUtils.isEmpty(operatorName)) {
            operatorName = "unknown";
        }
        try {
            String lang = UserProfile.getInstance().getLanguage();
            commonParams.put("lang", lang);
            commonParams.put("operator", URLEncoder.encode(operatorName, "utf-8"));
            // Once added, imei and imsi stay in the shared map even if the permission check later
            // fails.
            if (PermissionUtils.hasPhonePermission(context)) {
                commonParams.put("imei", com.syvano.crypto.DeviceInfo.getImei());
                commonParams.put("imsi", com.syvano.crypto.DeviceInfo.getImsi());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonParams;
    }

    @Override
    public String getAuthToken() {
        return UserProfile.getInstance().getToken();
    }


}
