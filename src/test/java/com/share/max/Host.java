package com.share.max;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvano.User;
import com.syvano.api.UserApi;
import com.syvano.config.ApiConfig;
import com.syvano.storage.UserProfile;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.StandInServer;

/**
 * The host's part for tests and the start command: the stand-in server on a free port of this
 * machine, with the app pointed at it, and waiting for work on other threads to reach the main looper.
 * A test class that extends Host gets the server from the seed for its tests; the setup and view
 * helpers below are the ones the test classes share.
 */
public class Host {
    /** The server of a test class that extends Host: started from the seed before its tests, stopped after them. */
    protected static StandInServer server;

    protected Host() {
    }

    @BeforeClass
    public static void serve() throws Exception {
        // Runs before any test of the subclass builds the app, so the app starts pointed at this
        // server.
        server = startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Starts the stand-in server from its seed; call before the Application is created (@BeforeClass).
     * Every test class gets a fresh server on the same port of this JVM, because the app's
     * singletons (EventManager's upload address among them) outlive a test class.
     */
    public static StandInServer startServer() throws IOException {
        return startServer(new File("stubs/server/seed.json"));
    }

    public static StandInServer startServer(File seed) throws IOException {
        StandInServer server = StandInServer.start(Integer.getInteger("standin.port", 0), seed);
        // Points the app's API at this server.
        ApiConfig.baseUrl = server.baseUrl();
        // The app's singletons keep the first address, which is why the port must not change
        // between servers.
        System.setProperty("standin.port", String.valueOf(android.net.Uri.parse(server.baseUrl()).getPort()));
        return server;
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        // A 20 000 ms deadline; a condition still false then returns false, and the caller's
        // assertTrue fails.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Runs queued main-looper work before each check, so answers posted from worker
            // threads are delivered before the condition reads them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The sleep gives worker threads time between looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** Lets the main looper and the app's worker threads finish what they started (about 1 s). */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // The condition depends only on the clock, so this always runs the looper for about 1 s.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so none of its texts are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels never appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** No user stored, content in English (the app's singletons outlive a test). */
    public static void signOut() {
        UserProfile.getInstance().logout();
        UserProfile.getInstance().setLanguage("en");
    }

    /** One request to the stand-in server as the user with this token (none: null); the JSON it answers. */
    public static JSONObject http(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiConfig.baseUrl + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "HIN " + token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Answers with code 400 or above carry their body on the error stream, where
        // getInputStream would throw. Both bodies are parsed as JSON, so a body that is not JSON
        // throws here.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static JSONObject serverProfile(User user) throws Exception {
        return http("GET", "v1/users/mine/profile/", user.token, null);
    }

    /** The seed user u1 (Asha), stored as the app stores users: UserProfile.saveUser with the server's user JSON. */
    public static User seedUser() throws Exception {
        // seed-token-u1 is u1's token; storing the profile the server returns logs the app in as
        // u1.
        return UserProfile.getInstance().saveUser(http("GET", "v1/users/mine/profile/", "seed-token-u1", null));
    }

    /** A new user registered through the app's UserApi and stored as the login screen stores it. */
    public static User register(String name) {
        // A one-slot array lets the callback lambda hand its result out; waitFor polls until it is
        // set.
        final JSONObject[] reply = {null};
        new UserApi().registerUser("en", name, "", "girl", true, (error, result) -> reply[0] = result);
        assertTrue(waitFor(() -> reply[0] != null));
        reply[0].remove("categories");
        return UserProfile.getInstance().saveUser(reply[0]);
    }

    /** WhatsApp on this phone, for sharing. */
    public static void installWhatsApp() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        whatsapp.applicationInfo.enabled = true;
        // Only a package record is added; no activity of that package is registered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
    }

    /** A single tap: the click, then the double-tap timeout that turns it into one. */
    public static void tap(View view) {
        view.performClick();
        // Advancing main-looper time by the double-tap timeout lets the pending single tap fire; a
        // second tap before that would count as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The views with this id under root, in layout order. */
    public static List<View> find(View root, int id, List<View> out) {
        // Depth-first, each view before its children, so matches come in layout order.
        if (root.getId() == id) out.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), id, out);
        return out;
    }

    public static View one(View root, int id) {
        return one(root, id, 0);
    }

    public static View one(View root, int id, int index) {
        // Throws IndexOutOfBoundsException when fewer than index + 1 views carry the id.
        return find(root, id, new ArrayList<>()).get(index);
    }

    /** The first view under root (itself included) that meets the condition, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T first(View root, Predicate<View> condition) {
        // Unchecked cast: a caller expecting the wrong view type gets a ClassCastException at its
        // own assignment.
        if (condition.test(root)) return (T) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), condition);
            if (found != null) return found;
        }
        return null;
    }

    /** The first TextView under root showing exactly this text, or null. */
    public static View withText(View root, String text) {
        // Matches the whole text exactly and case-sensitively; a partial text finds nothing.
        return first(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }
}
