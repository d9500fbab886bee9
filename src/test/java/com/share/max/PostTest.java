/*
 * Drives post creation end to end under Robolectric. An in-memory MediaFiles provider serves the
 * gallery rows that setUp and addMedia insert, so CameraActivity lists real files. Each test opens
 * the camera screen, picks a gallery cell with pick, passes ChooseCategoryDialog and TagDialog
 * through chooseCategory or captionAndCategory, and taps post. It then checks the server's feeds
 * through http. setUp must run first: it saves a signed-in user, grants camera and storage
 * permissions, empties the cached categories and writes one blue JPEG dated today. Helpers such as
 * shown and toast read Robolectric's shadow records of dialogs and toasts and keep no state of
 * their own.
 */
package com.share.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.share.max.mvp.main.MainActivity;
import com.share.max.mvp.user.UserProfileActivity;
import com.syvano.CameraActivity;
import com.syvano.FeedCategoryManager;
import com.syvano.ImageEditDialog;
import com.syvano.crop.CropDialog;
import com.syvano.phoneverify.CodeVerifyDialog;
import com.syvano.phoneverify.PhoneVerifyDialog;
import com.syvano.post.ChooseCategoryDialog;
import com.syvano.post.TagDialog;
import com.syvano.stickers.SmartStickerView;
import com.syvano.storage.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * Job 24: create a post, from the main list's camera button through the gallery or the camera, the
 * editor, category and tag to the upload and the published feed; then the tag search, the crop, the
 * video branch with a failed upload, no network and a phone that is not yet verified.
 */
@RunWith(RobolectricTestRunner.class)
public class PostTest extends Host {
    /** The host's MediaStore: the files table that CameraActivity queries, in memory. */
    public static class MediaFiles extends ContentProvider {
        /**
         * Opened in onCreate and owned by this provider instance; setUp builds a new provider for
         * each test, so every test starts from an empty files table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database with the default cursor factory.
            db = SQLiteDatabase.create(null);
            // The column names match MediaStore.Files.FileColumns _ID, DATA, MEDIA_TYPE and
            // DATE_ADDED, so the app's projections, selections and sort orders on those constants
            // run unchanged against this table.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, media_type INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The Uri is ignored: any MediaStore query lands on the one files table, with
            // projection, selection, arguments and order passed straight through and no grouping.
            return db.query("files", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that number is
            // appended as the last path segment; the first row under the files Uri gets id 1.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported; the tests only query and insert.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Rows are never removed, so a row whose file does not exist on disk stays listed; the
            // gone.mp4 case in the video test relies on this.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // This user has a phone and the sms source; the phone-verification test swaps in a user
        // without them to get the verify dialog, while the other tests expect the post to go
        // straight to upload.
        UserProfile.getInstance().saveUser(new JSONObject().put("id", "u1").put("token", "seed-token-u1")
                .put("source", "sms").put("name", "Asha").put("phone", "5550001"));
        // Granting both permissions up front means the camera screen can read the gallery and save
        // pictures without a runtime permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering under MediaStore.AUTHORITY routes the app's ContentResolver calls on
        // MediaStore Uris to MediaFiles.
        Robolectric.buildContentProvider(MediaFiles.class).create(MediaStore.AUTHORITY);
        // An empty cache makes the category dialog load its list from the server, which is why
        // captionAndCategory waits for cells.
        FeedCategoryManager.getInstance().getCategories().clear();  // none cached on this phone yet
        // A 320x240 blue picture dated today (daysAgo 0) is the gallery's only entry, so the list
        // shows a date header at position 0 and this image at 1.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(addMedia("beach.jpg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 0))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Puts a file into the MediaStore as the phone's gallery holds it, added this many days ago. */
    private static File addMedia(String name, int mediaType, int daysAgo) {
        // Only the absolute path is recorded; the caller decides whether anything is written to
        // the file.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
        // DATE_ADDED is in seconds; the long literal keeps the product out of int range, so
        // daysAgo 2 gives now minus 172800 seconds.
        row.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000 - daysAgo * 86400L);
        // The insert goes through the resolver to MediaFiles; the returned Uri is not needed.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        return file;
    }

    private static JSONArray myFeeds() throws Exception {
        return feedsOf("u1");
    }

    private static JSONArray feedsOf(String userId) throws Exception {
        // Every list is read with u1's token, including feedsOf("u2").
        return http("GET", "v1/users/" + userId + "/feeds/", "seed-token-u1", null).getJSONArray("feeds");
    }

    /** A tap on a button that ClickThrottle guards: the previous tap is more than 500 ms ago. */
    private static void throttledTap(View view) {
        Host.settle();
        view.performClick();
    }

    private static CameraActivity openCamera() {
        // setup() carries the activity through create, start, resume and becoming visible, so its
        // views are laid out when returned.
        return Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    /** Picks the gallery cell at this adapter position (0 is the first day's header). */
    private static Dialog pick(CameraActivity camera, int position) {
        RecyclerView gallery = camera.findViewById(R.id.gallery_recyclerview);
        // The child index is used as the adapter position, which holds while the list is not
        // scrolled; the assertion fails the test if position+1 rows never appear.
        assertTrue(Host.waitFor(() -> gallery.getChildCount() > position));
        throttledTap(gallery.getChildAt(position));
        Host.settle();
        // getLatestDialog returns whatever dialog was shown last, so a tap that opens nothing
        // yields the earlier dialog; the video test compares against that.
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the last toast, as the app's own toast layout or a plain toast shows it. */
    private static String toast() {
        Toast last = ShadowToast.getLatestToast();
        // Null when no toast was shown; a toast without a view falls back to its plain text, while
        // the app's custom toast view has all its texts joined with no separator.
        return last == null ? null : last.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join("", Host.texts(last.getView()));
    }

    /** The last shown dialog of this kind. */
    private static Dialog shown(Class<? extends Dialog> kind) {
        Dialog last = null;
        // Scanning every shown dialog and keeping the last match returns the newest of that kind,
        // or null if none was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (kind.isInstance(d)) last = d;
        return last;
    }

    /** From the editor's "next": caption, the first category, then the tag dialog. */
    private static Dialog chooseCategory(Dialog editor, String caption) {
        // The editor's right toolbar button is the "next" step that opens ChooseCategoryDialog.
        editor.findViewById(R.id.toolbar_right_button).performClick();
        return captionAndCategory(caption);
    }

    private static Dialog captionAndCategory(String caption) {
        Dialog category = shown(ChooseCategoryDialog.class);
        ((EditText) category.findViewById(R.id.category_textview)).setText(caption);
        RecyclerView cells = category.findViewById(R.id.category_recyclerview);
        // Categories arrive from the server after the dialog opens, so the test waits for the
        // first cell before tapping it.
        assertTrue(Host.waitFor(() -> cells.getChildCount() > 0));
        cells.getChildAt(0).performClick();
        return shown(TagDialog.class);
    }

    private static View chip(Dialog tagDialog, String title) {
        ViewGroup flow = tagDialog.findViewById(R.id.tag_flowlayout);
        // Matches the chip's whole text exactly; on a miss the error lists every chip text to show
        // what was offered.
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (((TextView) flow.getChildAt(i)).getText().toString().equals(title)) return flow.getChildAt(i);
        }
        throw new AssertionError("no tag chip " + title + " in " + Host.texts(flow));
    }

    @Test
    public void createPost() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        // The camera button does not open the screen itself; the shadow records the started
        // intent, and the test builds CameraActivity from it.
        main.findViewById(R.id.start_camera_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
        RecyclerView gallery = camera.findViewById(R.id.gallery_recyclerview);
        // Two rows: today's date header and the blue JPEG from setUp.
        assertTrue(Host.waitFor(() -> gallery.getChildCount() == 2));
        // The header text is the current date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), Host.texts(gallery.getChildAt(0)).get(0));
        Dialog editor = pick(camera, 1);
        assertTrue(editor instanceof ImageEditDialog);

        // The server's stickers follow the text tile; their thumbnails are on disk once shown.
        RecyclerView strip = editor.findViewById(R.id.sticker_recyclerView);
        // The text tile comes first, followed by the two server stickers, three cells in all.
        assertTrue(Host.waitFor(() -> strip.getChildCount() == 3));
        // Child 1 is the first server sticker, added straight to the picture; child 0, the text
        // tile, opens a text input dialog instead.
        strip.getChildAt(1).performClick();
        strip.getChildAt(0).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // The editor draws with the text colour picker shown (its drawing cache must not recurse).
        editor.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        ((EditText) input.findViewById(R.id.text_edit)).setText("Hello beach");
        // Confirming the text adds it as a second sticker beside the image sticker.
        input.findViewById(R.id.ok_btn).performClick();
        assertTrue(Host.waitFor(() -> ((SmartStickerView) editor.findViewById(R.id.sticker_layout)).getStickerCount() == 2));

        Dialog tags = chooseCategory(editor, "Blue sky");
        throttledTap(chip(tags, "Memes"));
        throttledTap(tags.findViewById(R.id.post_btn));
        // A successful post finishes the camera screen, and that is what this waits for.
        assertTrue(Host.waitFor(camera::isFinishing));
        assertEquals("Posted", toast());

        // Index 0 is read as the post just made.
        JSONObject feed = myFeeds().getJSONObject(0);
        assertEquals("Blue sky", feed.getString("title"));
        assertEquals("Memes", feed.getJSONObject("category").getJSONArray("tags").getJSONObject(0).getString("title"));
        JSONArray stickers = feed.getJSONArray("stickers");
        assertEquals(2, stickers.length());
        // Both checks are substring matches on the serialized array, so sticker order does not
        // matter but key order inside each object does.
        assertTrue(stickers.toString().contains("{\"type\":\"image\",\"id\":\"s1\"}"));
        assertTrue(stickers.toString().contains("{\"type\":\"text\",\"text\":\"Hello beach\"}"));
        // A 200 from the feed's url shows the uploaded picture is served back.
        java.net.HttpURLConnection file = (java.net.HttpURLConnection) new java.net.URL(feed.getString("url")).openConnection();
        assertEquals(200, file.getResponseCode());
        // The user's own list shows it.
        View profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get().getWindow().getDecorView();
        // The profile list renders the caption and tag as "title  #tag", with two spaces.
        assertTrue(Host.waitFor(() -> Host.texts(profile).contains("Blue sky  #Memes")));
    }

    /** Opens the tag search from the last chip and searches for the keyword. */
    private static Dialog findTag(Dialog tagDialog, String keyword) {
        // "+ Find tag" is a chip in the same flow layout as the tags, so chip finds it by its
        // text.
        chip(tagDialog, "+ Find tag").performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        EditText input = search.findViewById(R.id.search_edit);
        input.setText(keyword);
        // Firing the editor action with IME_ACTION_SEARCH submits the query the way the keyboard's
        // search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    @Test
    public void searchAndCreateTag() throws Exception {
        Dialog tags = chooseCategory(pick(openCamera(), 1), "Evening");
        Dialog search = findTag(tags, "Sunset");
        RecyclerView rows = search.findViewById(R.id.search_tag_recyclerview);
        // No tag matches "Sunset", so the only row offered is the one that creates it.
        assertTrue(Host.waitFor(() -> rows.getChildCount() == 1));
        assertEquals("[Create tag, \"Sunset\"]", Host.texts(rows).toString());
        rows.getChildAt(0).performClick();
        assertTrue(Host.waitFor(() -> !search.isShowing()));
        Host.settle();
        // The created tag appears as a new chip and is already selected.
        assertTrue(chip(tags, "Sunset").isSelected());
        JSONObject funny = http("GET", "v1/category/en/", "seed-token-u1", null).getJSONArray("categories").getJSONObject(0);
        // The new tag is stored on the server under category c1, the first category the dialog
        // offered.
        assertTrue(funny.getString("id").equals("c1") && funny.getJSONArray("tags").toString().contains("\"title\":\"Sunset\""));
        // After the new chip, the others keep their own titles.
        throttledTap(chip(tags, "Jokes"));
        // Post uses the Jokes tag, tapped just before, rather than the new Sunset chip.
        throttledTap(tags.findViewById(R.id.post_btn));
        assertTrue(Host.waitFor(() -> !tags.isShowing()));
        assertEquals("Jokes", myFeeds().getJSONObject(0).getJSONObject("category").getJSONArray("tags").getJSONObject(0).getString("title"));

        // A search hit in another category switches to it with its tag chosen.
        Dialog again = captionAndCategory("Match day");
        // "cri" matches a tag in another category, so captionAndCategory's first category is not
        // the one the post ends in.
        Dialog found = findTag(again, "cri");
        RecyclerView hits = found.findViewById(R.id.search_tag_recyclerview);
        assertTrue(Host.waitFor(() -> hits.getChildCount() == 2));
        // Each hit row shows the tag and then its category.
        assertEquals("[Cricket, Sports]", Host.texts(hits.getChildAt(0)).toString());
        hits.getChildAt(0).performClick();
        // Choosing the hit switches the tag dialog to that category with the tag selected.
        assertTrue(chip(again, "Cricket").isSelected());
        throttledTap(again.findViewById(R.id.post_btn));
        assertTrue(Host.waitFor(() -> !again.isShowing()));
        JSONObject feed = myFeeds().getJSONObject(0);
        assertEquals("Match day", feed.getString("title"));
        // The post is filed under c2, the category of the hit, not the first category picked.
        assertEquals("c2", feed.getJSONObject("category").getString("id"));
    }

    @Test
    public void takePictureRotateAndCrop() throws Exception {
        CameraActivity camera = openCamera();
        throttledTap(camera.findViewById(R.id.btn_take_picture));
        assertTrue(Host.waitFor(() -> shown(ImageEditDialog.class) != null));
        // The saved path is only known from the toast, so the test waits for the toast that starts
        // with this prefix.
        assertTrue(Host.waitFor(() -> String.valueOf(toast()).startsWith("Image saved: ")));
        File saved = new File(toast().substring("Image saved: ".length()));
        // The shot is written to a DCIM folder and is not empty.
        assertTrue(saved.getParentFile().getName().equals("DCIM") && saved.length() > 0);
        Dialog editor = shown(ImageEditDialog.class);
        ImageView preview = editor.findViewById(R.id.prev_imageview);
        Bitmap taken = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        int width = taken.getWidth(), height = taken.getHeight();
        // A square picture would look the same after rotation, so the check needs unequal sides.
        assertTrue(width != height);

        editor.findViewById(R.id.toolbar_crop_button).performClick();
        Dialog crop = shown(CropDialog.class);
        // One tap on the rotate button turns the picture once, and the tick then applies the crop.
        crop.findViewById(R.id.toolbar_rorate_button).performClick();
        crop.findViewById(R.id.crop_tick_btn).performClick();
        assertTrue(Host.waitFor(() -> !crop.isShowing()));
        Bitmap cropped = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // After one turn, sides swap: a picture width x height comes back height x width.
        assertEquals(height + "x" + width, cropped.getWidth() + "x" + cropped.getHeight());

        Dialog tags = chooseCategory(editor, "Turned");
        throttledTap(chip(tags, "Jokes"));
        throttledTap(tags.findViewById(R.id.post_btn));
        assertTrue(Host.waitFor(camera::isFinishing));
        JSONObject cover = myFeeds().getJSONObject(0).getJSONObject("cover_image");
        // The uploaded cover keeps the rotated size.
        assertEquals(height + "x" + width, cover.getInt("width") + "x" + cover.getInt("height"));
    }

    @Test
    public void videosSkipTheEditorAndAFailedUploadEndsTheWait() throws Exception {
        addMedia("gone.mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 1);  // deleted since it was listed
        // Exactly 15 MiB (15728640 bytes), added two days ago.
        try (RandomAccessFile big = new RandomAccessFile(addMedia("big.mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 2), "rw")) {
            big.setLength(15L * 1024 * 1024);
        }
        CameraActivity camera = openCamera();
        RecyclerView gallery = camera.findViewById(R.id.gallery_recyclerview);
        // Six rows, newest day first: header and beach.jpg for today (0, 1), header and gone.mp4
        // for one day ago (2, 3), header and big.mp4 for two days ago (4, 5).
        assertTrue(Host.waitFor(() -> gallery.getChildCount() == 6));
        // The type icon marks videos only: hidden on the image, shown on gone.mp4.
        assertEquals(View.GONE, gallery.getChildAt(1).findViewById(R.id.item_type_imageview).getVisibility());
        assertEquals(View.VISIBLE, gallery.getChildAt(3).findViewById(R.id.item_type_imageview).getVisibility());

        Dialog before = ShadowDialog.getLatestDialog();
        // A file of exactly 15 MB is already refused: no dialog opens, so the latest dialog is
        // still the earlier one.
        assertEquals(before, pick(camera, 5));
        assertEquals("Video must be under 15 MB", toast());

        int posts = myFeeds().length();
        pick(camera, 3);
        // A video goes from the gallery straight to the category dialog, skipping the image
        // editor.
        assertEquals(null, shown(ImageEditDialog.class));
        Dialog tags = captionAndCategory("Lost clip");
        throttledTap(chip(tags, "Jokes"));
        throttledTap(tags.findViewById(R.id.post_btn));
        // gone.mp4 has no file behind it, so the upload fails; the wait ends when the progress
        // dialog is hidden.
        assertTrue(Host.waitFor(() -> !shown(ProgressDialog.class).isShowing()));
        // After the failure the tag dialog stays open and the feed count is unchanged.
        assertTrue(tags.isShowing());
        assertEquals(posts, myFeeds().length());
    }

    @Test
    public void noNetwork() throws Exception {
        Dialog tags = chooseCategory(pick(openCamera(), 1), "Offline");
        throttledTap(chip(tags, "Jokes"));
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app reads as no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        int posts = myFeeds().length();
        throttledTap(tags.findViewById(R.id.post_btn));
        Host.settle();
        // Posting stops at the network check with a toast and leaves the dialog open.
        assertEquals("No network connection", toast());
        assertTrue(tags.isShowing());
        assertEquals(posts, myFeeds().length());

        // Clearing the recorded toasts makes sure the next check sees the search's own toast, not
        // the one from posting.
        ShadowToast.reset();
        RecyclerView rows = findTag(tags, "cri").findViewById(R.id.search_tag_recyclerview);
        Host.settle();
        assertEquals("No network connection", toast());
        // Offline search shows no rows at all.
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void anUnverifiedUserVerifiesThePhoneFirst() throws Exception {
        UserProfile.getInstance().logout();
        UserProfile.getInstance().setLanguage("en");
        // This user has the android source and no phone, which is the case that asks for phone
        // verification before posting.
        UserProfile.getInstance().saveUser(new JSONObject().put("id", "u2").put("token", "seed-token-u2").put("source", "android"));
        Dialog tags = chooseCategory(pick(openCamera(), 1), "Checked");
        throttledTap(chip(tags, "Jokes"));
        throttledTap(tags.findViewById(R.id.post_btn));
        // Tapping post opens PhoneVerifyDialog instead of uploading.
        Dialog phone = shown(PhoneVerifyDialog.class);
        ((EditText) phone.findViewById(R.id.phone_edit)).setText("5550123");
        phone.findViewById(R.id.yes_btn).performClick();
        assertTrue(Host.waitFor(() -> {  // the code dialog follows 50 ms after the code was sent
            // Each poll advances the main looper's clock by 50 ms so the delayed code dialog can
            // appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shown(CodeVerifyDialog.class) != null;
        }));
        Dialog code = shown(CodeVerifyDialog.class);
        ((EditText) code.findViewById(R.id.code_edit)).setText(server.lastSmsCode("915550123"));
        // A correct code finishes verification and the post then goes ahead: the tag dialog closes
        // and the user counts as sms-logged-in.
        code.findViewById(R.id.yes_btn).performClick();
        assertTrue(Host.waitFor(() -> !tags.isShowing()));
        assertTrue(UserProfile.getInstance().isSmsLoggedIn());
        // The post is listed under the new user's feeds.
        assertEquals("Checked", feedsOf("u2").getJSONObject(0).getString("title"));
    }
}
