package com.share.max;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.share.max.mvp.main.MainActivity;
import com.share.max.mvp.user.UserFeedFragment;
import com.share.max.mvp.user.UserProfileActivity;
import com.syvano.storage.UserProfile;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static StandInServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = Host.startServer();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** One request to the stand-in server as the given seed user. */
    static JSONObject http(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "HIN " + token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Before
    public void login() throws Exception {
        UserProfile.getInstance().saveUser(http("GET", "v1/users/mine/profile/", "seed-token-u1", null));
    }

    @Test
    public void ownProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        main.findViewById(R.id.iv_user_avatar).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), next.getComponent().getClassName());
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, next).setup().get();
        Host.settle();
        System.out.println(Host.texts(profile.getWindow().getDecorView()));
        for (Fragment f : profile.getFragmentManager().getFragments()) {
            System.out.println(f + " " + ((UserFeedFragment) f).getFeedAdapter().getDataCount());
        }
    }
}
