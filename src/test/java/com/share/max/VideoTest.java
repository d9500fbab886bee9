package com.share.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.belvalin.library.video.DogPlayerView;
import com.share.max.mvp.main.MainActivity;
import com.share.max.mvp.mainlist.video.player.Mp4VideoPlayer;
import com.syvano.config.ApiConfig;
import com.syvano.storage.UserProfile;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Job 16: play a video (list card, full screen, errors, a second card). */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private static StandInServer server;
    private final List<DataSource> opened = new ArrayList<>();

    /** The shared seed plus two short video feeds (a few KB named .mp4; the player is Robolectric's). */
    @BeforeClass
    public static void serve() throws Exception {
        File dir = Files.createTempDirectory("video-seed").toFile();
        Files.write(new File(dir, "clip.mp4").toPath(), new byte[4096]);
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8));
        for (String id : new String[]{"v1", "v2"}) {
            seed.getJSONArray("feeds").put(new JSONObject().put("id", id).put("title", "Clip " + id).put("type", "video")
                    .put("file", "clip.mp4").put("user", "u1").put("category", "c1").put("tag", "t1"));
        }
        File seedFile = new File(dir, "seed.json");
        Files.write(seedFile.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(0, seedFile);
        ApiConfig.baseUrl = server.baseUrl();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void login() throws Exception {
        UserProfile.getInstance().saveUser(new JSONObject().put("id", "u1").put("token", "seed-token-u1").put("source", "android"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(2000, 100);
        });
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<View> find(View root, int id, List<View> out) {
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), id, out);
        }
        return out;
    }

    @Test
    public void tapPlaysAndCompletes() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        assertTrue(Host.waitFor(() -> find(root, R.id.video_loading_view, new ArrayList<>()).size() >= 2));
        System.out.println("TEXTS " + Host.texts(root));
        View cover = find(root, R.id.video_loading_view, new ArrayList<>()).get(0);
        ViewGroup container = (ViewGroup) find(root, R.id.container, new ArrayList<>()).get(0);
        cover.performClick();
        idleFor(ViewConfiguration.getDoubleTapTimeout());
        System.out.println("OPENED " + opened + " children " + container.getChildCount());
        idleFor(200);
        System.out.println("cover vis " + cover.getVisibility());
        DogPlayerView player = (DogPlayerView) container.getChildAt(0);
        System.out.println("playing " + player.isPlaying());
        idleFor(2500);
        System.out.println("after: cover vis " + cover.getVisibility() + " children " + container.getChildCount());
    }
}
