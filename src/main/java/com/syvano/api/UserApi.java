/*
 * Makes the user-account calls: registration, profile reads and updates, avatar change, and
 * favorites paging. Most methods go through the inherited sendRequest helper, while registerUser
 * builds its own Volley request with an ApiErrorListener and sends it through the two-argument
 * submit. Profile responses are saved through UserProfile.saveUser, and the saved user is what the
 * callback receives. A static referrer, set once through setReferrer, is shared by every instance
 * and added to the registration body.
 */
package com.syvano.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syvano.BaseApi;
import com.syvano.User;
import com.syvano.storage.UserProfile;
import com.syvano.callback.BooleanCallback;
import com.syvano.callback.Callback;
import com.syvano.callback.FeedListCallback;
import com.syvano.config.ApiConfig;
import com.syvano.parser.StatusParser;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends BaseApi {
    /**
     * Turns the favorites response into a feed list; only getFavorites uses it.
     */
    com.syvano.parser.feed.FeedListParser userParser = new com.syvano.parser.feed.FeedListParser();

    /**
     * Static, so a referrer set once applies to every later registration from any instance.
     */
    private static String referrer = "";
    /**
     * Produces {"user_info": {source, name, phone, lang, gender, eighteen[, referrer]}}, with the
     * source always "android".
     */
    private static JSONObject buildUserInfo(String lang, String name, String phone, String gender, boolean eighteen) {
        JSONObject root = new JSONObject();
        JSONObject userInfo = new JSONObject();

        try {
            userInfo.put("source", "android");
            userInfo.put("name", name);
            userInfo.put("phone", phone);
            userInfo.put("lang", lang);
            userInfo.put("gender", gender);
            userInfo.put("eighteen", eighteen);

            // The referrer key appears only when one was set; it is sent URL-encoded.
            if (!TextUtils.isEmpty(UserApi.referrer)) {
                userInfo.put("referrer", URLEncoder.encode(UserApi.referrer));
            }

            root.put("user_info", userInfo);
        } catch (JSONException e) {
            // As in the other request builders, a failed put is printed and the partial object is
            // still returned.
            e.printStackTrace();
        }

        return root;
    }

    public static void setReferrer(String referrer) {
        UserApi.referrer = referrer;
    }

    @SuppressWarnings("unchecked")
    public void updateProfile(User user, final Callback<User> callback) {
        String url = ApiConfig.baseUrl;
        StringBuilder urlBuilder = new StringBuilder(url);
        urlBuilder.append("v1/users/mine/profile/");

        JSONObject param = new JSONObject();
        // Each field of the user is copied as-is into a PUT to the caller's own profile endpoint.
        putSafely(param, "announcement", user.announcement);
        putSafely(param, "name", user.name);
        putSafely(param, "birthday", user.birthday);
        putSafely(param, "phone", user.phone);
        putSafely(param, "eighteen", user.eighteen);
        putSafely(param, "privacy", user.privacy);
        putSafely(param, "address", user.address);
        sendRequest(Request.Method.PUT, urlBuilder.toString(), param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    // The callback gets whatever saveUser returns for the response, not the raw
                    // JSON.
                    callback.onResult(null, UserProfile.getInstance().saveUser(response));
                }
            }
        }, callback);
    }


    public void getFavorites(String readTag, final FeedListCallback callback) {
        String url = ApiConfig.baseUrl;
        StringBuilder urlBuilder = new StringBuilder(url);
        urlBuilder.append("v1/users/mine/favorites/");
        // No read tag means the first page: ".../favorites/". A tag "t1" gives
        // ".../favorites/?read_tag=t1".
        if (!TextUtils.isEmpty(readTag)) {
            urlBuilder.append("?read_tag=").append(readTag);
        }

        sendRequest(Request.Method.GET, urlBuilder.toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(null, userParser.parseFeeds(response));
                }
            }
        }, callback);
    }


    public void getProfile(String ownerId, final Callback<User> callback) {
        String url = ApiConfig.baseUrl;
        StringBuilder urlBuilder = new StringBuilder(url);

        // the signed-in user's own profile has a dedicated endpoint
        if (ownerId.equalsIgnoreCase(UserProfile.getInstance().getCurrentUser().id)) {
            urlBuilder.append("v1/users/mine/profile/");
        } else {
            urlBuilder.append("v1/users/").append(ownerId).append("/profile/");
        }

        sendRequest(Request.Method.GET, urlBuilder.toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(null, UserProfile.getInstance().saveUser(response));
                }
            }
        }, callback);
    }

    public void updateAvatar(String imageUrl, String fileId, final BooleanCallback callback) {
        String url = ApiConfig.baseUrl;
        StringBuilder urlBuilder = new StringBuilder(url);
        // This PUT uses the same endpoint as updateProfile but carries only the avatar URL and
        // file id, and it reports a status instead of a saved user.
        urlBuilder.append("v1/users/mine/profile/");

        JSONObject param = new JSONObject();
        putSafely(param, "avatar", imageUrl);
        putSafely(param, "file_id", fileId);
        sendRequest(Request.Method.PUT, urlBuilder.toString(), param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(null, StatusParser.getInstance().parseStatus(response));
                }
            }
        }, callback);
    }

    @SuppressWarnings("unchecked")
    public void registerUser(String lang, String name, String phone, String gender, boolean eighteen, final Callback<JSONObject> callback) {
        String url = ApiConfig.baseUrl + "v1/users/";
        // The listener is built first because the request constructor needs it, and it is given
        // the request afterwards.
        ApiErrorListener errorListener = new ApiErrorListener(callback, url);

        JSONObject param = buildUserInfo(lang, name, phone, gender, eighteen);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResult(null, response);
                }
            }
        }, errorListener);

        errorListener.setRequest(request);
        // The second argument picks a different submit overload from the other calls in this
        // class.
        submit(request, true);
    }
}
