/*
 * Keeps the signed-in accounts in a user_profile preference store: one user from SMS login and one
 * from the other login type. Each is saved as its raw JSON response under the key named by its
 * loginType and read back from the keys sms and android at construction. getCurrentUser picks the
 * SMS user if complete, then the other user, and otherwise a shared guest User. The token, user id
 * and login check all go through that choice. The class also stores the language and caches the
 * device advertising id in a static field.
 */
package com.syvano.storage;

import android.text.TextUtils;
import android.util.Log;

import com.share.max.util.DeviceInfo;
import com.syvano.User;
import com.syvano.util.PreferenceStore;
import com.syvano.env.AnalyticsAppContext;
import com.syvano.parser.user.UserFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends PreferenceStore {

    /**
     * Created when the class is first used. At that point it reads AnalyticsAppContext's context
     * and loads both stored users.
     */
    private static final UserProfile instance = new UserProfile();
    /**
     * Returned when neither stored user is complete. It is shared, so changes made to it, such as
     * setAvatar writing phone, are seen by every later caller.
     */
    private static final User guestUser = new User();
    private static String advertisingId = "";

    User smsUser;
    User androidUser;

    private UserProfile() {
        super(AnalyticsAppContext.getContext(), "user_profile");
        loadUsers();
    }

    public static UserProfile getInstance() {
        return instance;
    }

    /**
     * Stays empty until loadAdvertisingId has run.
     */
    public static String getAdvertisingId() {
        return advertisingId;
    }

    private void loadUsers() {
        //sms user
        try {
            // A missing or logged-out entry is "{}", so a user is still parsed from it.
            // getCurrentUser checks both null and isComplete before using it.
            JSONObject json = new JSONObject(getString("sms", "{}"));
            smsUser = UserFactory.getInstance().parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject json = new JSONObject(getString("android", "{}"));
            androidUser = UserFactory.getInstance().parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public User saveUser(JSONObject response) {
        User user = UserFactory.getInstance().parse(response);
        // An incomplete response is parsed and returned but is neither kept nor persisted.
        if (response != null && user.isComplete()) {
            if (user.isSmsLogin()) {
                smsUser = user;
            } else {
                androidUser = user;
            }
            putString(user.loginType, response.toString());
        }
        return user;
    }

    public void setLanguage(String lan) {
        putString("lan", lan);
    }

    public User getCurrentUser() {
        if (smsUser != null && smsUser.isComplete()) {
            return smsUser;
        } else if (androidUser != null && androidUser.isComplete()) {
            return androidUser;
        }
        return guestUser;
    }

    public void setAvatar(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Updates whichever user getCurrentUser returns, the guest included, and rewrites that
            // user's stored JSON with an avatar field.
            User u = getCurrentUser();
            try {
                // The avatar URL lives in User.phone, where the screens read it.
                u.phone = url;
                JSONObject json = new JSONObject(getString(u.loginType, "{}"));
                if (json != null) {
                    json.put("avatar", url);
                    putString(u.loginType, json.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getToken() {
        User u = getCurrentUser();
        return u.token;
    }

    public boolean isLoggedIn() {
        User u = getCurrentUser();
        return u.isComplete();
    }

    public boolean isSmsLoggedIn() {
        return smsUser != null && smsUser.isComplete();
    }

    /**
     * Verified means the phone was confirmed by SMS, i.e. an SMS user is stored.
     */
    public boolean isVerified() {
        return isSmsLoggedIn();
    }

    /**
     * The id returned is the current user's name field.
     */
    public String getUserId() {
        User u = getCurrentUser();
        return u.name;
    }

    public String getLanguage() {
        return getString("lan", "en");
    }

    public void logout() {
        // Resets both entries to the empty JSON that loadUsers treats as logged out, drops the
        // in-memory users, and stores an empty language.
        putString("android", "{}");
        putString("sms", "{}");
        smsUser = null;
        androidUser = null;
        setLanguage("");
    }

    /**
     * Reads the cached id first and asks DeviceInfo only when none is stored. A non-empty result
     * is saved under adverting_id, so later calls skip the lookup.
     */
    public void loadAdvertisingId() {
        advertisingId = getPreferences().getString("adverting_id", "");
        if (TextUtils.isEmpty(advertisingId)) {
            advertisingId = DeviceInfo.getAdvertisingId(AnalyticsAppContext.getContext());
            if (!TextUtils.isEmpty(advertisingId)) {
                getPreferences().edit().putString("adverting_id", advertisingId).apply();
            }
        }
        Log.e("", "### adverting_id : " + advertisingId);
    }


}
