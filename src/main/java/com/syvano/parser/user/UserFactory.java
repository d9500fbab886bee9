package com.syvano.parser.user;

import com.syvano.User;

import org.json.JSONObject;

/**
 * Maps user JSON (server reply or the copy UserProfile stores) onto User. Several User fields
 * hold another value than their name says, as the screens read them: name = id, avatarUrl =
 * display name, phone = avatar URL, signature = phone, province = announcement, city = birthday,
 * extra = address, verified = eighteen.
 */
public class UserFactory {
    private static final UserFactory instance = new UserFactory();

    private UserFactory() {
    }

    public static UserFactory getInstance() {
        return instance;
    }

    /**
     * Never null; a null or empty object gives an incomplete user. loginType is "sms" for an SMS
     * login and "android" otherwise, the keys UserProfile stores users under.
     */
    public User parse(JSONObject o) {
        User user = new User();
        if (o == null) {
            return user;
        }
        // optString gives an empty string for a missing key, so such fields are empty rather than
        // null.
        user.userId = o.optString("id");
        // userId, id and name all carry the same id string.
        user.id = user.userId;
        user.name = user.userId;
        user.token = o.optString("token");
        // Any other source, including a missing one, maps to android.
        user.loginType = "sms".equalsIgnoreCase(o.optString("source")) ? "sms" : "android";
        user.avatarUrl = o.optString("name");
        user.phone = o.optString("avatar");
        user.signature = o.optString("phone");
        user.gender = o.optString("gender");
        user.announcement = o.optString("announcement");
        user.province = user.announcement;
        user.birthday = o.optString("birthday");
        user.city = user.birthday;
        user.address = o.optString("address");
        user.extra = user.address;
        // optBoolean gives false for a missing key, so verified is false as well.
        user.eighteen = o.optBoolean("eighteen");
        user.verified = user.eighteen;
        user.privacy = o.optString("privacy");
        user.vip = o.optBoolean("vip");
        user.level = o.optInt("level");
        return user;
    }
}
