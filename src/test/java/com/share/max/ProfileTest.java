/*
 * Checks the profile screens under Robolectric with native graphics, so drawn bitmaps have real
 * pixels for isBlue to sample. Each test starts signed out, then registers or seeds a user through
 * Host, opens activities, and compares screen text (text, find) with the server's copy of the
 * profile (serverProfile). openEditor advances the main looper clock 500 ms. Without this, edits
 * would not count as changes. pickAndCrop answers the gallery request, runs the cropper activity
 * to its result and hands back the crop request and result; the caller decides when to feed them
 * to the edit screen, as the failed-upload test needs.
 */
package com.share.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.share.max.mvp.author.AuthorActivity;
import com.share.max.mvp.main.MainActivity;
import com.share.max.mvp.notification.NotificationActivity;
import com.share.max.mvp.splash.SelectLanguageActivity;
import com.share.max.mvp.user.EditProfileActivity;
import com.share.max.mvp.user.UserProfileActivity;
import com.syvano.User;
import com.syvano.config.ApiConfig;
import com.syvano.list.RefreshFragment;
import com.syvano.storage.UserProfile;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 17-19: own profile, author page, edit profile / change avatar / log out, against the
 * stand-in server; then the edit screen's unsaved-changes prompt and a failed avatar upload.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends Host {
    /**
     * Runs before each test so none inherits a saved user from another.
     */
    @Before
    public void signedOut() {
        Host.signOut();
    }

    /**
     * The "|" separator lets assertions match an ordered run of labels, such as the profile
     * header.
     */
    static String text(View root) {
        return String.join("|", Host.texts(root));
    }

    /** The shown view with this id in the smallest part of the screen that shows this text (a row). */
    static View find(View root, int id, String text) {
        // Gathers every shown view with the id, then for each walks up its parents to the nearest
        // one whose texts include the wanted text. The candidate whose matching ancestor shows the
        // fewest texts wins, so a card row beats the whole list. Ties keep the first found, and
        // the result is null when no candidate sits under that text.
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        View best = null;
        int bestSize = Integer.MAX_VALUE;
        for (View v : found) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                List<String> texts = Host.texts(p);
                if (texts.contains(text)) {
                    if (texts.size() < bestSize) {
                        best = v;
                        bestSize = texts.size();
                    }
                    // Only the nearest ancestor showing the text is scored; outer ones are not
                    // looked at.
                    break;
                }
            }
        }
        return best;
    }

    private static void collect(View v, int id, List<View> out) {
        // Hidden views are skipped, and the tree is walked depth first in child order.
        if (v.getId() == id && v.isShown()) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** The edit screen starts watching for edits 500 ms after it opens. */
    static EditProfileActivity openEditor() {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // Advancing the clock 500 ms lets the delayed watcher start; without it, setText calls
        // made at once would not count as edits, and back would leave without asking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return edit;
    }

    static String next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null when the activity started nothing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void ownProfileShowsUserOwnAndLikedPosts() throws Exception {
        Host.seedUser();
        // User u1 likes post f2, so the Liked tab has something to show.
        http("POST", "v1/users/mine/favorites/f2/", "seed-token-u1", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_user_avatar).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), intent.getComponent().getClassName());

        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        assertTrue(Host.waitFor(() -> text(root(profile)).contains("A plain orange card")));
        String shown = text(root(profile));
        // The header order is fixed: the two toolbar buttons, name, description, then the two tab
        // titles.
        assertTrue(shown, shown.startsWith("Notifications|Edit|Asha|Jokes every day|Posts|Liked"));
        assertTrue(shown, shown.contains("A plain red card"));
        // The Posts tab lists only the user's own cards; the liked card shows up only after
        // switching tabs.
        assertFalse(shown, shown.contains("A plain green card"));

        ((ViewGroup) profile.findViewById(R.id.ll_profile_tabs)).getChildAt(1).performClick();
        assertTrue(Host.waitFor(() -> text(root(profile)).contains("A plain green card")));
        assertFalse(text(root(profile)).contains("A plain red card"));

        profile.findViewById(R.id.btn_edit_profile).performClick();
        // Each button only starts an activity, and next reads the class that was started.
        assertEquals(EditProfileActivity.class.getName(), next(profile));
        profile.findViewById(R.id.btn_notification).performClick();
        assertEquals(NotificationActivity.class.getName(), next(profile));
    }

    /** A list left empty stops waiting for data when its screen closes. */
    @Test
    public void anEmptyListStopsWaitingForDataWhenItsScreenCloses() throws Exception {
        // A newly registered user has no posts, so the list is left empty and keeps polling for
        // data.
        Host.register("Kiran");
        ActivityController<UserProfileActivity> controller = Robolectric.buildActivity(UserProfileActivity.class).setup();
        Host.settle();
        // The handler and the pending task are private to RefreshFragment, so reflection is the
        // only way to check whether the poll is still queued.
        Field handler = RefreshFragment.class.getDeclaredField("handler"), poll = RefreshFragment.class.getDeclaredField("waitForDataTask");
        handler.setAccessible(true);
        poll.setAccessible(true);
        // Fragment 0 is taken to be the posts list.
        RefreshFragment<?> posts = (RefreshFragment<?>) controller.get().getFragmentManager().getFragments().get(0);
        assertTrue(((Handler) handler.get(posts)).hasCallbacks((Runnable) poll.get(posts)));
        controller.pause().stop().destroy();
        // After pause, stop and destroy, the poll is no longer queued on the handler.
        assertFalse(((Handler) handler.get(posts)).hasCallbacks((Runnable) poll.get(posts)));
    }

    @Test
    public void cardAvatarOpensAuthorPage() throws Exception {
        register("Tara");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The avatar is found inside the card that shows the other author's name, not in the
        // signed-in user's header.
        assertTrue(Host.waitFor(() -> find(root(main), R.id.iv_user_avatar, "Ravi") != null));
        find(root(main), R.id.iv_user_avatar, "Ravi").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthorActivity.class.getName(), intent.getComponent().getClassName());

        AuthorActivity author = Robolectric.buildActivity(AuthorActivity.class, intent).setup().get();
        assertTrue(Host.waitFor(() -> text(root(author)).contains("A plain green card")));
        String shown = text(root(author));
        // The author page starts with the author's name and description, and only that author's
        // cards appear.
        assertTrue(shown, shown.startsWith("Ravi|Cricket and food|"));
        assertTrue(shown, shown.contains("A plain blue card"));
        assertFalse(shown, shown.contains("Asha"));
    }

    @Test
    public void editSaveChangeAvatarAndLogOut() throws Exception {
        User user = register("Mina");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();

        EditProfileActivity edit = openEditor();
        assertEquals("Mina", ((EditText) edit.findViewById(R.id.et_edit_user_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_edit_user_name)).setText("Mina Rao");
        ((EditText) edit.findViewById(R.id.et_edit_user_desc)).setText("Tea and trains");
        // The save button shows only once something has changed.
        assertTrue(edit.findViewById(R.id.save_btn).isShown());
        edit.findViewById(R.id.save_btn).performClick();
        assertTrue(Host.waitFor(edit::isFinishing));
        // The server holds the new name and description under the keys name and announcement.
        JSONObject saved = serverProfile(user);
        assertEquals("Mina Rao", saved.getString("name"));
        assertEquals("Tea and trains", saved.getString("announcement"));
        assertEquals("Mina Rao", UserProfile.getInstance().getCurrentUser().avatarUrl);

        // Avatar: gallery pick -> crop screen -> upload -> the profile's avatar, and the main screen's.
        edit = openEditor();
        Intent[] crop = pickAndCrop(edit);
        // Feeding the crop result back triggers the avatar upload.
        shadowOf(edit).receiveResult(crop[0], Activity.RESULT_OK, crop[1]);
        String before = saved.getString("avatar");
        assertTrue(Host.waitFor(() -> !before.equals(UserProfile.getInstance().getCurrentUser().phone)));
        assertEquals(serverProfile(user).getString("avatar"), UserProfile.getInstance().getCurrentUser().phone);
        ImageView mainAvatar = main.findViewById(R.id.iv_user_avatar);
        // The main screen's avatar turns to the blue cropped picture once the upload lands.
        assertTrue(Host.waitFor(() -> isBlue(mainAvatar.getDrawable())));

        // Log out: confirm in the dialog; the main screen closes and the first screen opens.
        edit.findViewById(R.id.ll_user_log_out).performClick();
        // tv_yes is the confirm button in the log-out dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertFalse(UserProfile.getInstance().isLoggedIn());
        // Logging out finishes all three open screens, not just the edit screen.
        assertTrue(main.isFinishing());
        assertTrue(profile.isFinishing());
        assertTrue(edit.isFinishing());
        Intent first = shadowOf(edit).getNextStartedActivity();
        assertEquals(SelectLanguageActivity.class.getName(), first.getComponent().getClassName());
        SelectLanguageActivity language = Robolectric.buildActivity(SelectLanguageActivity.class, first).setup().get();
        // The language screen opens again with its choices shown.
        assertTrue(language.findViewById(R.id.hi_tv).isShown());
    }

    /**
     * Taps "change avatar", answers the gallery with a blue picture and crops it on the crop screen;
     * returns the crop screen's request and its result data.
     */
    static Intent[] pickAndCrop(EditProfileActivity edit) throws Exception {
        edit.findViewById(R.id.change_user_avatar_btn).performClick();
        // The gallery request is answered by hand: a 60x40 blue PNG in the cache directory,
        // returned as a file Uri.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(edit.getCacheDir(), "picked.png");
        Bitmap blue = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // The cropper is built from the intent the edit screen started for result, so it gets the
        // picked Uri and crop options.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        // Child 0 of the cropper layout is the picture and child 1 holds the buttons; the second
        // button finishes with the crop, so a layout change there breaks these indices.
        View picture = root.getChildAt(0);
        // The test waits until the picture is actually drawn blue before cropping.
        assertTrue(Host.waitFor(() -> isBlue(snapshot(picture))));
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        assertTrue(Host.waitFor(cropper::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Both the request and the result are returned, because receiveResult needs the original
        // request to route the answer.
        return new Intent[]{crop.intent, shadowOf(cropper).getResultIntent()};
    }

    @Test
    public void backWithUnsavedChangesAsksToSave() throws Exception {
        User user = register("Lena");
        EditProfileActivity edit = openEditor();
        edit.findViewById(R.id.btn_back).performClick();
        // With nothing changed, back closes the screen without a dialog.
        assertTrue("nothing changed: leaves without asking", edit.isFinishing());

        edit = openEditor();
        ((EditText) edit.findViewById(R.id.et_edit_user_name)).setText("Lena B");
        edit.findViewById(R.id.btn_back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // An edit followed by back opens the save prompt with the update_profile_changes title and
        // keeps the screen open.
        assertEquals(edit.getString(R.string.update_profile_changes), ((TextView) ask.findViewById(R.id.title)).getText().toString());
        assertFalse(edit.isFinishing());
        ask.findViewById(R.id.tv_cancel).performClick();
        // Cancel drops the edit and closes the screen; the next open still shows the old name.
        assertTrue(edit.isFinishing());

        edit = openEditor();
        assertEquals("Lena", ((EditText) edit.findViewById(R.id.et_edit_user_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_edit_user_desc)).setText("Hills");
        edit.findViewById(R.id.btn_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // Confirming saves the edit before closing, so the description reaches the server while
        // the discarded name change does not.
        assertTrue(Host.waitFor(edit::isFinishing));
        JSONObject saved = serverProfile(user);
        assertEquals("Lena", saved.getString("name"));
        assertEquals("Hills", saved.getString("announcement"));
    }

    @Test
    public void failedAvatarUploadKeepsTheOldAvatar() throws Exception {
        User user = register("Omar");
        String before = user.phone;
        EditProfileActivity edit = openEditor();
        Intent[] crop = pickAndCrop(edit);
        String base = ApiConfig.baseUrl;
        // Binding port 0 gets a free port; closing the socket leaves nothing listening there, so
        // requests to that base URL are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            ApiConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        try {
            shadowOf(edit).receiveResult(crop[0], Activity.RESULT_OK, crop[1]);
            assertTrue(Host.waitFor(() -> ShadowToast.getLatestToast() != null));
        } finally {
            // The base URL is restored even if the wait fails, so later tests reach the server
            // again.
            ApiConfig.baseUrl = base;
        }
        // The failure is reported by an update_failed toast.
        assertEquals(edit.getString(R.string.update_failed), text(ShadowToast.getLatestToast().getView()));
        assertEquals(before, UserProfile.getInstance().getCurrentUser().phone);
        assertEquals(before, serverProfile(user).getString("avatar"));
        // The edit screen stays open after the failed upload.
        assertFalse(edit.isFinishing());
    }

    private static Bitmap snapshot(View view) {
        // Math.max keeps both sides at 1 or more, because createBitmap rejects zero sizes for a
        // view that has not been laid out.
        Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private static boolean isBlue(Drawable d) {
        // Anything other than a BitmapDrawable counts as not blue.
        return d instanceof BitmapDrawable && isBlue(((BitmapDrawable) d).getBitmap());
    }

    private static boolean isBlue(Bitmap b) {
        // Only the centre pixel is sampled, so pure blue (0xFF0000FF) passes, while a picture that
        // is red or only blue at its edges does not.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.blue(c) > 200 && Color.red(c) < 60;
    }
}
