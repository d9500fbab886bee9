package com.share.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.simple.database.async.DatabaseTask;
import com.simple.database.dao.core.DaoManager;
import com.syvano.Feed;
import com.syvano.FeedCategory;
import com.syvano.FeedItem;
import com.syvano.ItemData;
import com.syvano.UploadResult;
import com.syvano.User;
import com.syvano.api.AccountApi;
import com.syvano.api.CommentApi;
import com.syvano.api.FeedActionApi;
import com.syvano.api.FeedApi;
import com.syvano.api.FileUploadApi;
import com.syvano.api.UserApi;
import com.syvano.config.ApiConfig;
import com.syvano.event.Event;
import com.syvano.event.EventManager;
import com.syvano.feed.cache.FeedCache;
import com.syvano.parser.user.UserFactory;
import com.syvano.storage.UserProfile;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/** The API classes as the app calls them, against the stand-in server (issue 2). */
@RunWith(RobolectricTestRunner.class)
public class ApiTest extends Host {
    private final Object[] got = new Object[3];

    /** Each test starts logged out, in English; no user is left to later test classes. */
    @Before
    public void loggedOut() {
        Host.signOut();
    }

    @AfterClass
    public static void leaveNoUser() {
        Host.signOut();
    }

    /** A callback for any API call; await() returns its data after checking the error. */
    private void done(ItemData error, Object data) {
        got[0] = error;
        got[1] = data;
        got[2] = Boolean.TRUE;
    }

    @SuppressWarnings("unchecked")
    private <T> T await(boolean ok) {
        assertTrue("no callback", Host.waitFor(() -> got[2] != null));
        Object error = got[0], data = got[1];
        got[2] = null;
        assertEquals(ok, error == null);
        return (T) (ok ? data : error);
    }

    /** Registers as LoginPresenter does: the response minus its categories goes to saveUser. */
    private User signUp(String name) {
        new UserApi().registerUser("en", name, "", "girl", true, this::done);
        JSONObject response = await(true);
        assertTrue(response.optJSONArray("categories").length() > 0);
        response.remove("categories");
        return UserProfile.getInstance().saveUser(response);
    }

    private static Feed feedWithId(String id) {
        Feed feed = new Feed();
        feed.feedId = id;
        return feed;
    }

    @Test
    public void registeringAndSmsVerifyingSaveTheUserUnderItsLoginType() throws Exception {
        User user = signUp("Mia");
        assertTrue(user.isComplete());
        assertEquals("android", user.loginType);
        assertTrue(UserProfile.getInstance().isLoggedIn());
        // Stored under the key that UserProfile.loadUsers reads at the next start.
        User stored = UserFactory.getInstance().parse(new JSONObject(UserProfile.getInstance().getString("android", "{}")));
        assertEquals(user.token, stored.token);
        // The saved id and token reach the server's own-profile endpoint and come back as this user.
        new UserApi().getProfile(user.id, this::done);
        User profile = await(true);
        assertEquals(user.id, profile.id);
        assertEquals("Mia", profile.avatarUrl);

        new AccountApi().requestSmsCode("5550101", this::done);
        assertTrue(this.<Boolean>await(true));
        new AccountApi().registerPhone("5550101", server.lastSmsCode("5550101"), this::done);
        User sms = UserProfile.getInstance().saveUser(this.<JSONObject>await(true));
        assertEquals("sms", sms.loginType);
        assertEquals(user.id, sms.id);
        assertTrue(UserProfile.getInstance().isVerified());
        assertEquals(sms.token, UserProfile.getInstance().getUserName());
    }

    @Test
    public void feedPageIsParsedCachedAndReadBack() {
        new FeedApi().fetchFeedPage("trending", "", "next", 0, this::done);
        List<Feed> page = await(true);
        Feed first = page.get(page.indexOf(feedWithId("f3")));
        assertFalse(page.contains(feedWithId("f4")));
        assertEquals("A plain orange card", first.caption);
        assertEquals("u1", first.author.id);
        assertEquals("c3", first.category.name);
        assertTrue(first.getUrl().startsWith(server.baseUrl()));
        // Cached the way FeedsPresenter does, then read back through FeedCache on a DatabaseTask.
        for (Feed feed : page) {
            feed.categoryName = "trending";
        }
        DaoManager<Feed> cache = DaoManager.of(FeedCache.class);
        cache.saveAll(page);
        new DatabaseTask<List<Feed>>(data -> done(null, data)) {
            @Override
            protected List<Feed> queryData() {
                return ((FeedCache) cache.getDao()).queryByCategoryWithLimit("trending", "en", 16);
            }
        }.execute();
        List<Feed> cached = await(true);
        assertEquals(page, cached);
        Feed back = cached.get(cached.indexOf(first));
        assertEquals(first.caption, back.caption);
        assertEquals("Asha", back.author.name);
        assertEquals("c3", back.category.name);
        assertEquals(first.getUrl(), back.getUrl());
        assertEquals(first.timestamp, back.timestamp);
        assertEquals(first.deeplink, back.deeplink);
    }

    /** A feed the user liked comes back from the server marked liked (pinned), so the next like takes it back. */
    @Test
    public void aLikedFeedComesBackLikedAndTheNextLikeUnlikes() throws Exception {
        signUp("Liker");
        FeedActionApi actions = new FeedActionApi();
        new FeedApi().fetchFeed("f2", this::done);
        Feed feed = await(true);
        assertFalse(feed.pinned);
        actions.like(feed, this::done);
        assertTrue(this.<Boolean>await(true));
        assertEquals(1, server.feed("f2").getInt("like_count"));
        new FeedApi().fetchFeed("f2", this::done);
        feed = await(true);
        assertTrue(feed.pinned);
        actions.like(feed, this::done);
        assertTrue(this.<Boolean>await(true));
        assertEquals(0, server.feed("f2").getInt("like_count"));
    }

    @Test
    public void commentAndReplyPostAndListAndAnErrorBodyReachesTheCallback() {
        signUp("Talker");
        CommentApi api = new CommentApi();
        api.addComment("f3", "Nice one", this::done);
        FeedItem comment = await(true);
        assertEquals("Nice one", comment.title);
        assertEquals(UserProfile.getInstance().getCurrentUser().id, comment.author.id);
        api.replyComment("f3", comment.itemId, "Thanks", this::done);
        assertEquals(comment.itemId, this.<FeedItem>await(true).source.itemId);
        api.fetchComments("f3", "", this::done);
        List<FeedItem> list = await(true);
        assertEquals("Thanks", list.get(0).title);
        assertEquals("Nice one", list.get(0).source.title);
        assertEquals(comment.itemId, list.get(1).itemId);

        api.addComment("f3", " ", this::done);
        ItemData error = await(false);
        assertEquals(1006, error.id);
        assertEquals("empty comment", error.name);
        assertNull(got[1]);
    }

    @Test
    public void anUploadThenAPublishAddsAFeed() throws Exception {
        signUp("Poster");
        File file = File.createTempFile("post", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        new FileUploadApi().uploadFile("image", file, this::done);
        UploadResult upload = await(true);
        try (InputStream in = new URL(upload.url).openStream()) {
            assertEquals(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"), new String(in.readAllBytes(), "ISO-8859-1"));
        }

        Feed post = Feed.create();
        post.caption = "Fresh post";
        post.description = upload.uploadId;
        post.mediaType = "image";
        post.category = new FeedCategory();
        post.category.name = "c1";
        new FeedApi().publishFeed(post, "Jokes", null, this::done);
        assertTrue(this.<Boolean>await(true));
        new FeedApi().fetchUserFeeds("", "", this::done);
        Feed mine = this.<List<Feed>>await(true).get(0);
        assertEquals("Fresh post", mine.caption);
        assertEquals(40, mine.getWidth());
        assertEquals("Jokes", mine.getCategory().tagTitle);
    }

    @Test
    public void anEventBatchUploadsToLogs() throws Exception {
        // EventManager keeps the address of its first init in this JVM, maybe another test class's server.
        Field uploader = EventManager.class.getDeclaredField("uploader");
        uploader.setAccessible(true);
        uploader.set(EventManager.getInstance(), null);
        EventManager.getInstance().init(RuntimeEnvironment.getApplication(), ApiConfig.baseUrl);
        Event event = new Event("push_arrive");
        event.putString("push_id", "p-api");
        EventManager.getInstance().addEvent(event);
        assertTrue(Host.waitFor(() -> server.receivedEvents().stream().anyMatch(e -> "p-api".equals(e.optString("push_id")))));
        JSONObject sent = server.receivedEvents().stream().filter(e -> "p-api".equals(e.optString("push_id"))).findFirst().get();
        assertEquals("push_arrive", sent.optString("type"));
        assertNotNull(sent.optJSONObject("_query").optString("android_id", null));
    }
}
