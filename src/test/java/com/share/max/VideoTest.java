/*
 * Runs MainActivity and VideoNewsDetailActivity against a local server seeded with two extra video
 * feeds, and observes playback through Robolectric's ShadowMediaPlayer, whose media info provider
 * records each opened source. Tests advance the main looper by fixed milliseconds to move the fake
 * player through preparation, playback, completion or a scheduled error. Each test signs in a
 * fresh user first, and every MainActivity it starts is kept so tearDown can destroy it.
 */
package com.share.max;

import static com.share.max.Host.find;
import static com.share.max.Host.first;
import static com.share.max.Host.one;
import static com.share.max.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import com.belvalin.library.video.DogPlayerView;
import com.share.max.mvp.detail.VideoNewsDetailActivity;
import com.share.max.mvp.main.MainActivity;
import com.share.max.mvp.mainlist.video.urlcache.ProxyCacheHolder;
import com.syvano.config.ApiConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * Job 16, play a video: a tap on a video card of the trending list plays it in the card, the video
 * detail autoplays and goes full screen, errors toast, and a second card takes the one player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Started once for the class in serve and shared by every test; stop shuts it down.
     */
    private static StandInServer server;
    /** The media the player opened, in order; the host's media info: 2 s long, ready after 100 ms. */
    private final List<DataSource> opened = new ArrayList<>();
    /**
     * Filled only by startMain; a detail controller a test builds itself must be torn down by that
     * test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** The shared seed plus two video feeds with a short file (any bytes: the player is Robolectric's). */
    @BeforeClass
    public static void serve() throws Exception {
        File dir = Files.createTempDirectory("video-seed").toFile();
        Files.write(new File(dir, "clip.mp4").toPath(), new byte[4096]);
        Files.write(new File(dir, "clip.movie").toPath(), new byte[4096]);  // v1's url has no extension the cache knows
        // Starts from the shared seed and appends the two video feeds, so the newest-first list
        // shows them above the seed's own feeds.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8));
        for (String id : new String[]{"v1", "v2"}) {
            // Both feeds belong to user u1 in category c1 with tag t1; only v1 points at the
            // .movie file.
            seed.getJSONArray("feeds").put(new JSONObject().put("id", id).put("title", "Clip " + id).put("type", "video")
                    .put("file", id.equals("v1") ? "clip.movie" : "clip.mp4").put("user", "u1").put("category", "c1").put("tag", "t1"));
        }
        File seedFile = new File(dir, "seed.json");
        Files.write(seedFile.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server pick any free port; baseUrl reads the chosen one back.
        server = StandInServer.start(0, seedFile);
        // Must be set before any activity starts so the app's requests reach this server.
        ApiConfig.baseUrl = server.baseUrl();
    }

    @AfterClass
    public static void stop() {
        server.stop();
        Host.signOut();
    }

    @Before
    public void setUp() throws Exception {
        // Signing out before registering gives every test the same fresh account regardless of
        // what an earlier test left behind.
        Host.signOut();
        Host.register("Vikram");
        // Replaced per test before any player opens media; each source is appended to opened, so
        // opened.get(0) is the first video played in that test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(2000, 100);
        });
    }

    @After
    public void tearDown() {
        // Destroying the main screens releases their players so one test's playback cannot reach
        // the next.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void tapPlaysTheFeedAndGoesBackToTheCoverOnCompletion() throws Exception {
        View root = startMain();
        View cover = one(root, R.id.video_loading_view, 0);
        tap(cover);
        DogPlayerView player = player(root);
        // The tap moves the single player into the first card's container.
        assertSame(one(root, R.id.container, 0), player.getParent());
        // The loading indicator is visible while the player is still preparing.
        assertEquals(View.VISIBLE, one(root, R.id.video_loading, 0).getVisibility());
        // the newest feed (v2) is first; played from its url, or from the cache file once cached
        String url = server.feed("v2").getString("url");
        DataSource source = opened.get(0);
        // Whether the proxy already holds the file decides which source is used, so either form is
        // accepted.
        assertTrue(source.equals(DataSource.toDataSource(url))
                || source.equals(DataSource.toDataSource(Uri.fromFile(ProxyCacheHolder.getProxy().getCacheFile(url)).toString())));

        // 200 ms passes the 100 ms preparation delay, so playback has begun and the cover is
        // hidden.
        idleFor(200);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, cover.getVisibility());

        // Another 2000 ms covers the whole 2000 ms clip, so completion fires and the player is
        // detached from the card.
        idleFor(2000);
        assertFalse(player.isPlaying());
        assertNull(player.getParent());
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(View.VISIBLE, one(root, R.id.video_start, 0).getVisibility());
    }

    /** The detail opened from the card autoplays; full screen in, Back out, Back again leaves. */
    @Test
    public void detailAutoplaysAndGoesFullScreenUntilBack() {
        View root = startMain();
        // Starting from the title, the loop climbs to the view whose parent is the RecyclerView,
        // the card item itself, so the tap lands on the card rather than the title.
        View card = one(root, R.id.tv_news_title, 0);
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        tap(card);
        // The detail screen is not started by Robolectric on its own; its intent is taken from
        // what MainActivity requested and built by hand.
        Intent intent = shadowOf((Activity) screens.get(0).get()).getNextStartedActivity();
        ActivityController<VideoNewsDetailActivity> controller = Robolectric.buildActivity(VideoNewsDetailActivity.class, intent).setup();
        Activity detail = controller.get();
        View droot = detail.getWindow().getDecorView();
        idleFor(200);
        DogPlayerView player = player(droot);
        ViewGroup inline = (ViewGroup) one(droot, R.id.container, 0);
        assertSame(inline, player.getParent());
        assertTrue(player.isPlaying());
        // half buffered shows as half of the bar, whose range is the 2000 ms duration
        ((MediaPlayer.OnBufferingUpdateListener) player).onBufferingUpdate(null, 50);
        SeekBar bar = (SeekBar) player.findViewById(R.id.seek_bar);
        assertTrue(Host.waitFor(() -> bar.getMax() == 2000 && bar.getSecondaryProgress() == 1000));

        player.findViewById(R.id.panel).performClick();
        player.findViewById(R.id.fullscreen_button).performClick();
        // In full screen the player's grandparent is the activity's content frame, showing it was
        // moved out of the inline container.
        assertSame(detail.findViewById(android.R.id.content), player.getParent().getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        assertTrue((detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // The first Back only leaves full screen: the activity stays open, orientation returns to
        // portrait and the fullscreen flag is cleared.
        detail.onBackPressed();
        assertFalse(detail.isFinishing());
        assertSame(inline, player.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        assertEquals(0, detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // After 100 ms the player is still playing, so leaving full screen did not stop it.
        idleFor(100);
        assertTrue(player.isPlaying());

        // The second Back finishes the activity; the pause that follows stops playback and
        // detaches the player.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        controller.pause();
        assertFalse(player.isPlaying());
        assertNull(player.getParent());
        assertEquals(View.VISIBLE, one(droot, R.id.video_start, 0).getVisibility());
        controller.stop().destroy();
    }

    @Test
    public void playbackErrorToastsVideoErrorOrNoNetworkWhenOffline() {
        // Overrides the provider from setUp for this test only; the error is scheduled 500 ms into
        // playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 100);
            info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return info;
        });
        View root = startMain();
        tap(one(root, R.id.video_loading_view, 0));
        // 1000 ms covers the 100 ms preparation plus the 500 ms to the error.
        idleFor(1000);
        // toast() returns the list of texts as a string, hence the square brackets around the
        // expected message.
        assertEquals("[" + root.getContext().getString(R.string.video_error_tips) + "]", toast());
        assertEquals(View.VISIBLE, one(root, R.id.video_start, 0).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) root.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the same playback error now
        // produces the no-network message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(one(root, R.id.video_loading_view, 0));
        idleFor(1000);
        assertEquals("[" + root.getContext().getString(R.string.no_network) + "]", toast());
    }

    /** A tap on another card moves the player there; that card scrolled off screen stops it. */
    @Test
    public void secondCardTakesThePlayerUntilItLeavesTheScreen() {
        View root = startMain();
        tap(one(root, R.id.video_loading_view, 0));
        idleFor(200);
        DogPlayerView player = player(root);
        tap(one(root, R.id.video_loading_view, 1));
        idleFor(200);
        assertSame(one(root, R.id.container, 1), player.getParent());
        // The first card's container is left empty, so the one player has been moved rather than
        // copied.
        assertEquals(0, ((ViewGroup) one(root, R.id.container, 0)).getChildCount());
        assertEquals(View.VISIBLE, one(root, R.id.video_start, 0).getVisibility());
        assertEquals(View.GONE, one(root, R.id.video_loading_view, 1).getVisibility());
        assertTrue(player.isPlaying());
        // Two different sources opened means the second card played its own feed.
        assertNotEquals(opened.get(0), opened.get(1));

        // Held before scrolling because the card's views are detached once it leaves the screen.
        View start = one(root, R.id.video_start, 1);
        one(root, R.id.recycler_view, 0).scrollTo(0, 100000);
        idleFor(100);
        assertFalse(start.isAttachedToWindow());
        assertFalse(player.isPlaying());
        assertNull(player.getParent());
        assertEquals(View.VISIBLE, start.getVisibility());
    }

    /** v1 cached from its card is shared to WhatsApp as the cache file md5(url) + "." + format. */
    @Test
    public void sharingACachedVideoSendsTheCacheFileNamedByMd5AndFormat() throws Exception {
        // Gives the share flow a WhatsApp target to send to.
        Host.installWhatsApp();
        View root = startMain();
        View card = one(root, R.id.video_loading_view, 1);
        tap(card);
        String url = server.feed("v1").getString("url");
        // Sharing uses the cache file, so the test waits until the proxy reports v1 as fully
        // cached.
        assertTrue(Host.waitFor(() -> ProxyCacheHolder.getProxy().isCached(url)));
        while (!(card.getParent() instanceof RecyclerView)) card = (View) card.getParent();
        Intent send = FeedActionsTest.share((Activity) screens.get(0).get(), card);
        assertEquals("video/*", send.getType());
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // Signum 1 keeps the digest positive, and %032x restores leading zeros that BigInteger
        // drops: a digest starting with byte 0x0f would otherwise give 31 hex digits instead of
        // 32.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))));
        // The suffix is movie because v1's file is clip.movie.
        assertEquals(md5 + ".movie", file.getName());
        // 4096 is the byte count written for the clip in serve, so the shared file holds the whole
        // video.
        assertEquals(4096, file.length());
    }

    private View startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(controller);
        View root = controller.get().getWindow().getDecorView();
        // Tests use the cards at index 0 and 1, so at least two video covers must be loaded before
        // returning.
        assertTrue(Host.waitFor(() -> find(root, R.id.video_loading_view, new ArrayList<>()).size() >= 2));
        return root;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static DogPlayerView player(View root) {
        return first(root, v -> v instanceof DogPlayerView);
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null if no toast has been shown yet.
        return toast == null ? null : Host.texts(toast.getView()).toString();
    }
}
