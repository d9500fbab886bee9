package com.share.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.share.max.mvp.main.MainActivity;
import com.syvano.CameraActivity;
import com.syvano.ImageEditDialog;
import com.syvano.storage.UserProfile;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.StandInServer;

/** Job 24: create a post from the main list's camera button to the published feed. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {
    private static StandInServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = Host.startServer();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** The host's MediaStore: the files table that CameraActivity queries, in memory. */
    public static class MediaFiles extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, media_type INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("files", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        UserProfile.getInstance().saveUser(new JSONObject().put("id", "u1").put("token", "seed-token-u1")
                .put("source", "sms").put("name", "Asha").put("phone", "5550001"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(MediaFiles.class).create(MediaStore.AUTHORITY);
        File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "beach.jpg");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Files.FileColumns.DATA, picture.getAbsolutePath());
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        row.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
    }

    @Test
    public void createPost() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        main.findViewById(R.id.start_camera_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
        RecyclerView gallery = camera.findViewById(R.id.gallery_recyclerview);
        assertTrue(Host.waitFor(() -> gallery.getChildCount() == 2));
        System.out.println("GALLERY " + Host.texts(gallery));
        gallery.getChildAt(1).performClick();
        Host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + dialog);
        RecyclerView stickers = dialog.findViewById(R.id.sticker_recyclerView);
        assertTrue(Host.waitFor(() -> stickers.getChildCount() == 3));
        stickers.getChildAt(0).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.text_edit)).setText("Hello beach");
        input.findViewById(R.id.ok_btn).performClick();
        Host.settle();
        dialog.findViewById(R.id.toolbar_right_button).performClick();
        Host.settle();
        Dialog category = ShadowDialog.getLatestDialog();
        System.out.println("CATEGORY " + category + " " + Host.texts(category.getWindow().getDecorView()));
    }
}
