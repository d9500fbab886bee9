package com.share.max;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvano.config.ApiConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The host's part for tests and the start command: the stand-in server on a free port of this
 * machine, with the app pointed at it, and waiting for work on other threads to reach the main looper.
 */
public final class Host {
    private Host() {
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
        ApiConfig.baseUrl = server.baseUrl();
        System.setProperty("standin.port", String.valueOf(android.net.Uri.parse(server.baseUrl()).getPort()));
        return server;
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Lets the main looper and the app's worker threads finish what they started (about 1 s). */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
}
