/*
 * Reads and updates the signed-in user's inbox notifications through the inherited sendRequest
 * helper. getNotifications is fetchNotifications with no paging, and fetchNotifications builds the
 * query from an action and an optional read tag, then turns the response into a notification list
 * through NotificationParser. markNotification and updateNotificationTypes POST small JSON bodies
 * and report a StatusParser result. Every success path calls the callback with a null error and
 * skips the call when the callback is null.
 */
package com.syvano.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syvano.BaseApi;
import com.syvano.InboxNotification;
import com.syvano.callback.BooleanCallback;
import com.syvano.callback.Callback;
import com.syvano.config.ApiConfig;
import com.syvano.parser.NotificationParser;
import com.syvano.parser.StatusParser;

import java.util.List;

import org.json.JSONObject;

public class NotificationApi extends BaseApi {
    public void getNotifications(final Callback<List<InboxNotification>> callback) {
        // Empty strings add no query parameters, so this requests the plain notifications URL.
        fetchNotifications("", "", callback);
    }

    public void markNotification(String notificationId, String type, final BooleanCallback callback) {
        // This is the same path that fetchNotifications reads with GET; here it is a POST that
        // marks a single notification.
        String url = ApiConfig.baseUrl + "v1/users/mine/notifications/";

        JSONObject param = new JSONObject();
        putSafely(param, "notification_id", notificationId);
        putSafely(param, "type", type);
        sendRequest(Request.Method.POST, url, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(null, StatusParser.getInstance().parseStatus(response));
                }
            }
        }, callback);
    }

    /**
     * Example: action "prev" with readTag "abc" gives
     * ".../notifications/?action=prev&read_tag=abc". With action "next", that readTag is dropped,
     * giving ".../notifications/?action=next".
     */
    public void fetchNotifications(final String readTag, final String action, final Callback<List<InboxNotification>> callback) {
        String url = ApiConfig.baseUrl + "v1/users/mine/notifications/";
        StringBuilder urlBuilder = new StringBuilder(url);
        if (!TextUtils.isEmpty(action)) {
            urlBuilder.append("?action=").append(action);
        }

        // the read tag is only sent when paging backwards
        if (!TextUtils.isEmpty(readTag) && "prev".equalsIgnoreCase(action)) {
            // Because a read tag needs the action to be "prev", the action parameter is already
            // present whenever this line runs.
            urlBuilder.append(TextUtils.isEmpty(action) ? "?" : "&").append("read_tag=").append(readTag);
        }

        sendRequest(Request.Method.GET, urlBuilder.toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(null, NotificationParser.getInstance().parseNotifications(response));
                }
            }
        }, callback);
    }

    public void updateNotificationTypes(JSONObject notificationTypes, final BooleanCallback callback){
        String url = ApiConfig.baseUrl + "v1/users/mine/notifications/type/";

        JSONObject param = new JSONObject();
        // The caller's object is nested under the single key "notification_types" and is not
        // merged into the body.
        putSafely(param, "notification_types", notificationTypes);
        sendRequest(Request.Method.POST, url, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(null, StatusParser.getInstance().parseStatus(response));
                }
            }
        }, callback);
    }
}
