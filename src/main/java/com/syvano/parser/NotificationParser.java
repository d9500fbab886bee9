/*
 * Turns notification JSON into InboxNotification objects through one shared instance created when
 * the class loads. parseNotifications walks the "notifications" array and hands each element to
 * parseNotification. That method copies the scalar fields, passes the "user" object to an
 * AuthorParser, and mirrors title, status and the author's avatar into content, readState and
 * avatarUrl.
 */
package com.syvano.parser;

import com.syvano.InboxNotification;
import com.syvano.parser.feed.AuthorParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that turns notification JSON into InboxNotification objects.
 */
public class NotificationParser {

    private NotificationParser() {
        this.authorParser = new AuthorParser();
    }

    public static NotificationParser getInstance() {
        return instance;
    }

    private static final NotificationParser instance = new NotificationParser();

    private AuthorParser authorParser;

    public InboxNotification parseNotification(JSONObject o) {
        // A null object still yields an empty InboxNotification, never null.
        InboxNotification notification = new InboxNotification();
        if (o != null) {
            notification.id = (o.optString("id"));
            notification.title = (o.optString("title"));
            notification.type = (o.optString("type"));
            notification.status = (o.optInt("status"));
            notification.url = (o.optString("url"));
            notification.thumbNoti = (o.optString("thumb_noti"));
            notification.feedId = (o.optString("feed_id"));
            notification.feedType = (o.optString("feed_type"));
            // parseAuthor returns an empty Author rather than null when "user" is absent, so
            // reading user.avatar two lines down does not fail.
            notification.user = authorParser.parseAuthor(o.optJSONObject("user"));
            notification.content = notification.title;
            notification.readState = notification.status;
            notification.avatarUrl = notification.user.avatar;
        }
        return notification;
    }

    public List<InboxNotification> parseNotifications(JSONObject o) {
        List<InboxNotification> notifications;
        // Null input gives an immutable empty list, while a missing "notifications" array gives an
        // empty ArrayList.
        if (o == null) {
            notifications = Collections.emptyList();
        } else {
            notifications = new ArrayList<>();
            JSONArray array = o.optJSONArray("notifications");
            if (array != null) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    // A non-object element comes back as null and is parsed into an empty
                    // notification, so the list length always equals the array length.
                    JSONObject notiJson = array.optJSONObject(i);
                    InboxNotification notification = parseNotification(notiJson);
                    notifications.add(notification);
                }
            }
        }

        return notifications;
    }
}
