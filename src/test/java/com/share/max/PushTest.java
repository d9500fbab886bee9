package com.share.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.share.max.mvp.browser.BrowserActivity;
import com.share.max.mvp.comment.CommentsActivity;
import com.share.max.mvp.detail.ImgNewsDetailActivity;
import com.share.max.mvp.login.LoginActivity;
import com.share.max.util.FeedIntentHelper;
import com.syvano.event.EventManager;
import com.syvano.feed.cache.PushedNewsCache;
import com.syvano.push.PushChannel;
import com.syvano.push.PushConfig;
import com.syvano.push.services.FCInstanceIDService;
import com.syvano.push.services.FCMessagingService;
import com.syvano.storage.UserProfile;
import com.syvano.util.PreferenceStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import de.greenrobot.event.EventBus;
import server.StandInServer;

/** Issue 11: receive and open a push (job 22), bind the push token (23), analytics events (25). */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends Host {
    /** EventManager keeps the address of its first init in this JVM, maybe from before any server: the next start's init takes this class's server. */
    @BeforeClass
    public static void forgetEventAddress() throws Exception {
        // The field is private. Nulling it makes the next init build a new uploader with this
        // class's server address.
        Field uploader = EventManager.class.getDeclaredField("uploader");
        uploader.setAccessible(true);
        uploader.set(EventManager.getInstance(), null);
    }

    @Before
    public void forgetHandedFeeds() {
        // Sticky events left by an earlier test would hand an old feed to a newly opened screen.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void logout() {
        // Logging out after each test keeps the next test from inheriting a session.
        UserProfile.getInstance().logout();
    }

    private static void loginAsAsha() throws Exception {
        // Logging out first makes the seeded user the current one even if an earlier test left
        // someone logged in.
        UserProfile.getInstance().logout();
        Host.seedUser();
    }

    /** Ravi likes Asha's f1: the server notes it for her; returns that notification. */
    private static JSONObject likeNotification() throws Exception {
        // Ravi's token (u2) likes f1, so the server notes it for Asha (u1); the newest
        // notification is at index 0.
        http("POST", "v1/feeds/f1/like/", "seed-token-u2", "{}");
        return http("GET", "v1/users/mine/notifications/", "seed-token-u1", null).getJSONArray("notifications").getJSONObject(0);
    }

    /** The read flag of Asha's newest notification on the server. */
    private static int readState() {
        try {
            return http("GET", "v1/users/mine/notifications/", "seed-token-u1", null)
                    .getJSONArray("notifications").getJSONObject(0).getInt("status");
        } catch (Exception e) {
            // This is rethrown unchecked, so it can be called inside a waitFor lambda.
            throw new RuntimeException(e);
        }
    }

    /**
     * Every push points at image feed f1. notificationId may be "" when no server notification
     * backs the push.
     */
    private static Map<String, String> push(String pushId, String type, String notificationId) {
        Map<String, String> data = new HashMap<>();
        data.put("push_id", pushId);
        data.put("type", type);
        data.put("feed_id", "f1");
        data.put("feed_type", "image");
        data.put("title", "Ravi liked your post");
        data.put("notification_id", notificationId);
        return data;
    }

    /** The host's part: FCM hands the message to the app's service; then the dispatcher's spacing passes. */
    private static NotificationManager receive(Map<String, String> data, int seconds) {
        // The service is called directly, the way FCM would. Idling the main looper then lets the
        // spaced display run; 10 s covers the gap between pushes.
        Robolectric.setupService(FCMessagingService.class).onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<String> events(String pushId) {
        // Keeps only this push id's events, in arrival order, as their type names.
        return server.receivedEvents().stream().filter(e -> pushId.equals(e.optString("push_id")))
                .map(e -> e.optString("type")).collect(Collectors.toList());
    }

    private static Intent shownIntent(NotificationManager nm) {
        assertTrue(Host.waitFor(() -> shadowOf(nm).size() == 1));
        // Fails unless exactly one notification is shown, then returns the intent that tapping it
        // would fire.
        return shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    /** Job 22: a push shows a notification (title, the feed's image, the pinned small icon); tapping it opens the feed. */
    @Test
    public void pushShowsNotificationThatOpensTheFeed() throws Exception {
        loginAsAsha();
        JSONObject note = likeNotification();
        Map<String, String> data = push("p-open", "like", note.getString("id"));
        // The feed's real cover URL makes the notification load the wide cover rather than its
        // placeholder.
        data.put("img", server.feed("f1").getJSONObject("cover_image").getString("url"));
        NotificationManager nm = receive(data, 10);
        assertTrue(Host.waitFor(() -> shadowOf(nm).size() == 1));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Ravi liked your post", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0x7f0800eb, n.getSmallIcon().getResId());
        // The custom content view is inflated to read the image it actually shows.
        ImageView image = n.contentView.apply(RuntimeEnvironment.getApplication(), null).findViewById(R.id.news_imageview);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertTrue("the feed's 320x180 cover, not the square placeholder", shown.getWidth() > shown.getHeight());

        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ImgNewsDetailActivity.class.getName(), open.getComponent().getClassName());
        ImgNewsDetailActivity detail = Robolectric.buildActivity(ImgNewsDetailActivity.class, open).setup().get();
        assertTrue(Host.waitFor(() -> Host.texts(detail.getWindow().getDecorView()).contains("A plain red card  #Jokes")));
        assertTrue(Host.waitFor(() -> events("p-open").contains("push_click")));
        // The exact list means each event arrives once, in this order.
        assertEquals(List.of("push_arrive", "push_show", "push_click"), events("p-open"));
        // Opening the push marks the server notification read (status 1).
        assertTrue(Host.waitFor(() -> readState() == 1));
    }

    /** A comment push opens the comments over the loaded feed; a sys_inform push opens its page in the browser. */
    @Test
    public void commentAndSystemPushesOpenTheirScreens() throws Exception {
        loginAsAsha();
        Intent open = shownIntent(receive(push("p-comment", "comment", ""), 10));
        ImgNewsDetailActivity detail = Robolectric.buildActivity(ImgNewsDetailActivity.class, open).setup().get();
        // The detail screen starts the comments itself once the feed is loaded.
        assertTrue(Host.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("f1", FeedIntentHelper.getFeedFromIntent(comments).feedId);

        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Map<String, String> data = push("p-inform", "sys_inform", "");
        data.put("url", server.baseUrl() + "v1/feeds/f2/");
        Intent browse = shownIntent(receive(data, 10));
        assertEquals(BrowserActivity.class.getName(), browse.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, browse).setup().get();
        assertEquals(server.baseUrl() + "v1/feeds/f2/", shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(Host.waitFor(() -> events("p-inform").contains("push_click")));
    }

    /** Pushes that arrive together are shown 10 s apart; a push id already shown is not shown again. */
    @Test
    public void pushesAreSpacedAndARepeatedIdShowsNothing() throws Exception {
        loginAsAsha();
        // This push is delivered without idling, so both pushes arrive together.
        Robolectric.setupService(FCMessagingService.class).onMessageReceived(new RemoteMessage(push("p-first", "like", "")));
        NotificationManager nm = receive(push("p-second", "share", ""), 10);
        assertTrue(Host.waitFor(() -> shadowOf(nm).size() == 1));
        // After settling, the second push is still held back by the 10 s spacing.
        Host.settle();
        assertEquals(1, shadowOf(nm).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(Host.waitFor(() -> shadowOf(nm).size() == 2));

        // The same id again is a repeat, so the count stays 2.
        receive(push("p-first", "like", ""), 10);
        Host.settle();
        assertEquals(2, shadowOf(nm).size());

        // An id stored by an earlier run, which the memory list has not loaded, is a repeat too.
        new PushedNewsCache().insert("p-earlier");
        receive(push("p-earlier", "share", ""), 10);
        Host.settle();
        assertEquals(2, shadowOf(nm).size());
    }

    /** A message without push_id is dropped unreported; one of an unknown type is reported as arrived but not shown. */
    @Test
    public void pushWithoutIdOrOfUnknownTypeShowsNothing() throws Exception {
        loginAsAsha();
        Map<String, String> noId = push("p-none", "like", "");
        noId.remove("push_id");
        receive(noId, 10);
        NotificationManager nm = receive(push("p-odd", "poll", ""), 10);
        assertTrue(Host.waitFor(() -> events("p-odd").contains("push_arrive")));
        Host.settle();
        assertEquals(0, shadowOf(nm).size());
        // The id-less message must produce no event at all, neither under its intended id nor with
        // an empty push_id.
        assertTrue(server.receivedEvents().stream().noneMatch(e -> "p-none".equals(e.optString("push_id")) || e.optString("push_id").isEmpty()));
    }

    /** Job 23: registering binds the device's push token on the server for the new user, and keeps it in push-config. */
    @Test
    public void loginBindsThePushToken() throws Exception {
        UserProfile.getInstance().logout();
        String token = FirebaseInstanceId.getInstance().getToken();
        // bound a moment ago for someone else: a login must bind it again
        PushChannel.GCM.saveToken(token);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText("Mira");
        login.findViewById(R.id.btn_login_land).performClick();
        assertTrue(Host.waitFor(() -> UserProfile.getInstance().isLoggedIn()));
        String userId = UserProfile.getInstance().getCurrentUser().userId;
        // The server must hold the token under the new user's id on the gcm channel.
        assertTrue(Host.waitFor(() -> token.equals(server.pushToken(userId, "gcm"))));
        assertTrue(Host.waitFor(() -> token.equals(PushConfig.getInstance().getGcmToken())));
    }

    /** Time passing (the host's part): moves the bind time kept in push-config back by that many hours. */
    private static void lastBindHoursAgo(int hours) throws Exception {
        // Subtracts hours in milliseconds as a long, e.g. 25 h = 25*3600*1000 = 90,000,000 ms.
        Method prefs = PreferenceStore.class.getDeclaredMethod("getPreferences");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.invoke(PushConfig.getInstance())).edit()
                .putLong("gcm_token_upload_time", System.currentTimeMillis() - hours * 3600 * 1000L).commit();
    }

    /** A token refresh, and the next start, bind the unchanged token again only once 24 h have passed since the last bind. */
    @Test
    public void tokenIsBoundAgainOnlyAfter24Hours() throws Exception {
        Host.settle(); // this start's own registration has run while nobody was logged in
        loginAsAsha();
        String token = FirebaseInstanceId.getInstance().getToken();
        PushChannel.GCM.saveToken(token);
        FCInstanceIDService service = Robolectric.setupService(FCInstanceIDService.class);
        service.onTokenRefresh();
        // Calling onCreate again acts as the next app start.
        RuntimeEnvironment.getApplication().onCreate();
        Host.settle();
        // Both the refresh and the restart came within 24 h of the bind saved above, so neither
        // reached the server.
        assertNull(server.pushToken("u1", "gcm"));

        // 25 h is past the 24 h limit, so the next refresh binds again.
        lastBindHoursAgo(25);
        service.onTokenRefresh();
        assertTrue(Host.waitFor(() -> token.equals(server.pushToken("u1", "gcm"))));

        // Sets the server's token to "old" directly, so only a new bind can restore the real
        // token.
        http("POST", "v1/users/mine/binding/gcm/", "seed-token-u1", "{\"push_token\":\"old\"}");
        lastBindHoursAgo(25);
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(Host.waitFor(() -> token.equals(server.pushToken("u1", "gcm"))));
    }

    /** Job 25: after a start with a stored user, the push events reach the server's logs/ tagged with that session and the device. */
    @Test
    public void eventsReachTheServer() throws Exception {
        loginAsAsha();
        // A start with a stored user configures event upload with that user's session.
        RuntimeEnvironment.getApplication().onCreate();
        receive(push("p-log", "like", ""), 10);
        assertTrue(Host.waitFor(() -> events("p-log").contains("push_show")));
        JSONObject arrive = server.receivedEvents().stream().filter(e -> "p-log".equals(e.optString("push_id"))).findFirst().get();
        assertEquals("u1", arrive.getString("user_id"));
        assertEquals("u1", arrive.getJSONObject("_query").getString("did"));
        assertEquals("android", arrive.getJSONObject("_query").getString("os"));
        // A null default makes a missing android_id fail here, where an empty string would not.
        assertNotNull(arrive.getJSONObject("_query").optString("android_id", null));
    }

    /** An upload that fails while the server is away is retried and arrives once it is back. */
    @Test
    public void failedUploadIsRetried() throws Exception {
        loginAsAsha();
        // The port is kept, so the server comes back on the address the app already uses.
        int port = new URL(server.baseUrl()).getPort();
        server.stop();
        try {
            // A poll push is reported as arrived but not shown, so 1 s of idling is enough to
            // trigger the failing upload.
            receive(push("p-retry", "poll", ""), 1);
            Host.settle();
        } finally {
            // The restart is in finally, so later tests have a server even if this block throws.
            server = StandInServer.start(port, new File("stubs/server/seed.json"));
        }
        // Idling 10 s gives the retry time to fire against the restarted server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(Host.waitFor(() -> events("p-retry").contains("push_arrive")));
    }
}
