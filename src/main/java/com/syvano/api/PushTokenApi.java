/*
 * Registers a push-notification token for the signed-in user on a per-channel binding endpoint.
 * bindPushToken checks its inputs and the login state from UserProfile, then POSTs the token
 * through the inherited sendRequest and reports a StatusParser result to the callback.
 */
package com.syvano.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syvano.BaseApi;
import com.syvano.storage.UserProfile;
import com.syvano.callback.BooleanCallback;
import com.syvano.config.ApiConfig;
import com.syvano.parser.StatusParser;

import org.json.JSONObject;

public class PushTokenApi extends BaseApi {

    private String buildBindingUrl(String channel) {
        // Example: channel "fcm" gives ApiConfig.baseUrl + "v1/users/mine/binding/fcm/".
        return ApiConfig.baseUrl + "v1/users/mine/binding/" + channel + "/";
    }

    public void bindPushToken(final String channel, final String pushToken, final BooleanCallback callback) {
        // Each early return here and below leaves the callback uncalled, so a caller waiting on it
        // gets no answer for an empty channel, an empty token or a logged-out user.
        if (TextUtils.isEmpty(channel)) {
            return;
        }

        if (TextUtils.isEmpty(pushToken)) {
            return;
        }

        UserProfile userProfile = UserProfile.getInstance();
        if (!userProfile.isLoggedIn()) {
            return;
        }

        JSONObject param = new JSONObject();
        putSafely(param, "push_token", pushToken);
        sendRequest(Request.Method.POST, buildBindingUrl(channel), param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(null, StatusParser.getInstance().parseStatus(response));
                }
            }
        }, callback);
    }
}
