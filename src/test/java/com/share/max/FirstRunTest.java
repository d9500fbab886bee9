package com.share.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.share.max.mvp.login.LoginActivity;
import com.share.max.mvp.main.MainActivity;
import com.share.max.mvp.splash.SelectLanguageActivity;
import com.syvano.storage.UserProfile;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 5's start test and jobs 1-2: the launcher's first run and its start with a stored user. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest extends Host {
    @Before
    public void noUser() {
        // The profile singleton outlives a test, so a user stored earlier would skip the language
        // screen.
        UserProfile.getInstance().logout();
    }

    /** First run: the language rows are offered; a row shows its spinner, stores the language and opens login. */
    @Test
    public void firstRunOffersLanguagesAndOpensLogin() {
        SelectLanguageActivity first = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        View tamil = first.findViewById(R.id.ta_tv);
        assertEquals(View.VISIBLE, first.findViewById(R.id.hi_tv).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.te_tv).getVisibility());

        tamil.performClick();
        // Child 2 of the row is its spinner, shown from the tap while login opens.
        assertEquals(View.VISIBLE, ((ViewGroup) tamil).getChildAt(2).getVisibility());
        assertEquals("ta", UserProfile.getInstance().getLanguage());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // After 600 ms of main-looper time the row's spinner must be hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, ((ViewGroup) tamil).getChildAt(2).getVisibility());
    }

    /** A stored user goes on to the main screen, whose list shows the server's trending feeds. */
    @Test
    public void storedUserGoesToMainWithTrendingFeeds() throws Exception {
        UserProfile.getInstance().setLanguage("en");
        Host.seedUser();
        SelectLanguageActivity first = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        // With a stored user the language rows are never shown, so the lookup returns null.
        assertNull(first.findViewById(R.id.hi_tv));
        // The move to the main screen can come after work off the main thread; waitFor runs the
        // looper until the screen finishes.
        assertTrue(Host.waitFor(first::isFinishing));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The main screen is built from the intent the first screen sent.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View root = main.getWindow().getDecorView();
        // Newest first: the two cards that fit on the screen.
        assertTrue(Host.waitFor(() -> String.join("|", Host.texts(root)).contains("A plain orange card")));
        assertTrue(String.join("|", Host.texts(root)).contains("A plain green card"));
    }
}
