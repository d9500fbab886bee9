/*
 * Checks the notification inbox and notification settings screens under Robolectric against the
 * test server, where replies by seed user u2 to the user's comment on f2 create notifications.
 * Tests register a user, make notifications over HTTP with the static helpers, then build
 * NotificationActivity or NotificationSettingActivity and compare the shown rows with the server's
 * notification list. Read and unread rows are told apart by the text colour of tv_content. The
 * settings tests see what reached the server by replying and checking whether the user's
 * notification count grows.
 */
package com.share.max;

import static com.share.max.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.share.max.mvp.browser.BrowserActivity;
import com.share.max.mvp.detail.ImgNewsDetailActivity;
import com.share.max.mvp.notification.NotificationActivity;
import com.share.max.mvp.notification.NotificationPrefs;
import com.share.max.mvp.notification.NotificationSettingActivity;
import com.syvano.User;
import com.syvano.api.NotificationApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Jobs 20-21: the notification inbox (pages, unread apart, a tap opens the feed and marks the
 * notification read) and the notification settings (kept, and sent to the server when changed).
 * Notifications come from the server when another seed user (u2) replies to the user's comment.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends Host {
    @Before
    public void signedOut() {
        // Each test starts signed out; register or seedUser then sets the user.
        Host.signOut();
    }

    /** The user comments on u2's feed f2; returns the comment id that u2 replies to. */
    static String commentOnF2(User user) throws Exception {
        // Returns the new comment's id, which u2's replies point to.
        return http("POST", "v1/feeds/f2/comments/", user.token, "{\"content\":\"hello\"}").getJSONObject("comment").getString("id");
    }

    static void reply(String commentId, String text) throws Exception {
        // u2 replies with reply_to set, which makes the server notify the commenter.
        http("POST", "v1/feeds/f2/comments/", "seed-token-u2",
                new JSONObject().put("content", text).put("reply_to", commentId).toString());
    }

    static JSONArray serverNotes(User user) throws Exception {
        // The user's notifications as the server lists them, each with a status.
        return http("GET", "v1/users/mine/notifications/", user.token, null).getJSONArray("notifications");
    }

    /** The shown inbox row with this text. */
    static View row(ViewGroup list, String content) {
        // Only children currently laid out are scanned, so a row scrolled out of view is not found
        // and null is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(content)) return list.getChildAt(i);
        }
        return null;
    }

    static int color(ViewGroup list, String content) {
        // Throws NullPointerException if no shown row has the text.
        return ((TextView) row(list, content).findViewById(R.id.tv_content)).getCurrentTextColor();
    }

    /**
     * Prefix the inbox is expected to show before each reply's text.
     */
    static final String R_ = "Ravi replied to your comment: ";

    @Test
    public void inboxPagesAndTapOpensTheFeed() throws Exception {
        User user = register("Nora");
        String comment = commentOnF2(user);
        // 21 replies, reply 0 to reply 20, so the inbox needs more than one page of 20.
        for (int i = 0; i <= 20; i++) reply(comment, "reply " + i + ".");

        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ViewGroup list = inbox.findViewById(R.id.recycler_view);
        assertTrue(Host.waitFor(() -> text(list).contains(R_ + "reply 20.")));
        // #333333 is the unread colour.
        assertEquals(Color.parseColor("#333333"), color(list, R_ + "reply 20."));

        // The first page holds 20; scrolling to its end loads the next page.
        assertTrue(Host.waitFor(() -> {
            // Each attempt scrolls down; the last shown text must become reply 0, the oldest,
            // which only the second page holds.
            list.scrollBy(0, 10000);
            return text(list).endsWith(R_ + "reply 0.");
        }));

        // Back to the top and wait for the newest row; the wait is not asserted, so a missing row
        // fails at the click with a NullPointerException.
        list.scrollBy(0, -100000);
        Host.waitFor(() -> row(list, R_ + "reply 20.") != null);
        // Tapping a reply must open ImgNewsDetailActivity for f2 with key_comment_push true.
        row(list, R_ + "reply 20.").performClick();
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ImgNewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("f2", open.getStringExtra("key_feed_id"));
        assertTrue(open.getBooleanExtra("key_comment_push", false));
        ImgNewsDetailActivity detail = Robolectric.buildActivity(ImgNewsDetailActivity.class, open).setup().get();
        // The detail screen built from that intent must show f2's content.
        assertTrue(Host.waitFor(() -> text(detail.getWindow().getDecorView()).contains("A plain green card")));
    }

    @Test
    public void tappedNotificationStaysReadOnTheServer() throws Exception {
        User user = register("Ines");
        String comment = commentOnF2(user);
        reply(comment, "first");
        reply(comment, "second");

        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ViewGroup list = inbox.findViewById(R.id.recycler_view);
        assertTrue(Host.waitFor(() -> text(list).contains(R_ + "first")));
        // Tapping the newer note turns it #999999, the read colour, and leaves the other unread.
        row(list, R_ + "second").performClick();
        assertEquals(Color.parseColor("#999999"), color(list, R_ + "second"));
        assertEquals(Color.parseColor("#333333"), color(list, R_ + "first"));
        // The server lists the tapped note at index 0; the wait ends when its status is 1, and the
        // other must keep status 0.
        assertTrue(Host.waitFor(() -> {
            try {
                return serverNotes(user).getJSONObject(0).getInt("status") == 1;
            } catch (Exception e) {
                // The HTTP helper's checked exceptions are wrapped because the polled lambda
                // cannot throw them.
                throw new AssertionError(e);
            }
        }));
        assertEquals(0, serverNotes(user).getJSONObject(1).getInt("status"));

        // A second inbox must read the read state back from the server.
        NotificationActivity again = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ViewGroup list2 = again.findViewById(R.id.recycler_view);
        assertTrue(Host.waitFor(() -> text(list2).contains(R_ + "first")));
        assertEquals(Color.parseColor("#999999"), color(list2, R_ + "second"));
        assertEquals(Color.parseColor("#333333"), color(list2, R_ + "first"));
    }

    /** The seed's system notice for u1: a tap opens the server's page for it in the browser and marks it read. */
    @Test
    public void systemNoticeOpensItsPageInTheBrowserAndIsRead() throws Exception {
        User user = Host.seedUser();
        // u1's first notification is a system notice with a url; the page there is fetched and
        // checked before the screen opens.
        JSONObject notice = serverNotes(user).getJSONObject(0);
        String url = notice.getString("url");
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Stickers for your posts</h1>"));

        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ViewGroup list = inbox.findViewById(R.id.recycler_view);
        // optString avoids a JSONException inside the polled condition.
        assertTrue(Host.waitFor(() -> row(list, notice.optString("title")) != null));
        row(list, notice.getString("title")).performClick();
        // Tapping the notice must open BrowserActivity with its url under "url", and the server
        // must then mark it read.
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("url"));
        assertTrue(Host.waitFor(() -> {
            try {
                return serverNotes(user).getJSONObject(0).getInt("status") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }

    /** A notification whose feed is gone (so neither an image nor a video) opens nothing when tapped. */
    @Test
    public void notificationOfAGoneFeedOpensNothing() throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        // Adds a like notification for u1 with a title and no feed, then restarts the server from
        // that seed.
        seed.getJSONArray("notifications").put(new JSONObject().put("user", "u1").put("type", "like").put("title", "Ravi liked your post"));
        File file = File.createTempFile("gone-feed-seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = Host.startServer(file);
        try {
            // Gets the seed user again on the new server.
            Host.seedUser();
            NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
            ViewGroup list = inbox.findViewById(R.id.recycler_view);
            assertTrue(Host.waitFor(() -> row(list, "Ravi liked your post") != null));
            row(list, "Ravi liked your post").performClick();
            // No activity may start for the gone feed.
            assertNull(shadowOf(inbox).getNextStartedActivity());
        } finally {
            // The finally replaces the server with one started without a seed argument, so later
            // tests have a server.
            server.stop();
            server = Host.startServer();
        }
    }

    /** u2 replies until one reply makes no notification (the switched-off type reached the server). */
    static boolean replyUntilSilent(User user, String comment) throws Exception {
        return Host.waitFor(() -> {
            try {
                // Counts notes, sends one reply, counts again; equal counts mean the reply made no
                // notification, and attempts repeat while replies still notify.
                int before = serverNotes(user).length();
                reply(comment, "probe");
                return serverNotes(user).length() == before;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void settingsAreKeptAndSentWhenChanged() throws Exception {
        User user = register("Tara");
        String comment = commentOnF2(user);
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        inbox.findViewById(R.id.btn_setting).performClick();
        Intent intent = shadowOf(inbox).getNextStartedActivity();
        assertEquals(NotificationSettingActivity.class.getName(), intent.getComponent().getClassName());

        // The preference starts on, so the click turns comment notifications off.
        NotificationPrefs.getInstance().setCommentNotify(true);
        ActivityController<NotificationSettingActivity> settings = Robolectric.buildActivity(NotificationSettingActivity.class, intent).setup();
        SwitchCompat commentSwitch = settings.get().findViewById(R.id.sc_notify_comment);
        commentSwitch.performClick();
        assertFalse(commentSwitch.isChecked());
        // The change must reach the server after the screen closes; replyUntilSilent must then
        // find a reply that makes no notification.
        settings.pause().stop().destroy();
        assertTrue(replyUntilSilent(user, comment));

        // A new settings screen must show the switch still off.
        SwitchCompat kept = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get().findViewById(R.id.sc_notify_comment);
        assertFalse(kept.isChecked());
    }

    @Test
    public void settingsClosedUnchangedSendNothing() throws Exception {
        User user = register("Uma");
        String comment = commentOnF2(user);
        // The server holds "comments off" (e.g. set on another phone) while this phone's switch is on.
        NotificationPrefs.getInstance().setCommentNotify(true);
        ActivityController<NotificationSettingActivity> settings = Robolectric.buildActivity(NotificationSettingActivity.class).setup();
        assertTrue(((SwitchCompat) settings.get().findViewById(R.id.sc_notify_comment)).isChecked());
        // Turns comments off on the server directly, while the screen is open with its switch on.
        http("POST", "v1/users/mine/notifications/type/", user.token,
                "{\"notification_types\":{\"like\":true,\"share\":true,\"comment\":false}}");
        // Closing without a change must not send the switch's on state.
        settings.pause().stop().destroy();

        // Anything the screen sent would go before this later request of the app.
        final boolean[] done = {false};
        new NotificationApi().getNotifications((error, notes) -> done[0] = true);
        assertTrue(Host.waitFor(() -> done[0]));
        int before = serverNotes(user).length();
        reply(comment, "still off");
        // With comments still off on the server, the reply must add no notification.
        assertEquals(before, serverNotes(user).length());
    }
}
