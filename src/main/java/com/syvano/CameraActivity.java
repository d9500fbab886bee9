package com.syvano;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.cameraview.CameraView;
import com.share.max.base.BaseActionBarActivity;
import com.share.max.util.ClickThrottle;
import com.share.max.util.ToastUtil;
import com.syvano.capture.PictureCaptureListener;
import com.syvano.capture.WeakPictureCallback;
import com.syvano.gallery.GalleryHeaderAdapter;
import com.syvano.image.ImageSaver;
import com.syvano.media.MediaItem;
import com.syvano.model.Stub;
import com.syvano.post.ChooseCategoryDialog;
import com.syvano.res.R;
import com.syvano.storage.CameraConfig;
import com.syvano.task.BackgroundTask;
import com.syvano.util.PermissionUtils;
import com.syvano.util.PhotoFileNamer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Start of a new post: the camera preview with capture, camera switch and flash, over a grid of
 * the phone's pictures and videos grouped by day. A picture (taken or picked) opens the editor, a
 * video goes straight to the category choice; the screen closes once the post is published.
 */
public class CameraActivity extends BaseActionBarActivity implements PictureCaptureListener {

    private CameraView cameraView;
    private View flashButton;
    private final GalleryHeaderAdapter galleryAdapter = new GalleryHeaderAdapter();

    public static void launch(Context context) {
        context.startActivity(new Intent(context, CameraActivity.class));
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        // Facing and flash are kept between visits (CameraConfig gets its context in ShareMaxApp).
        cameraView = (CameraView) findViewById(R.id.camera_view);
        cameraView.setFacing(CameraConfig.getInstance().getFacing());
        cameraView.setFlash(CameraConfig.getInstance().getFlashMode());
        flashButton = findViewById(R.id.btn_flash);
        // Flash 0 is off; any other mode shows the button as selected.
        flashButton.setSelected(cameraView.getFlash() != 0);
        initButtons();

        RecyclerView galleryView = (RecyclerView) findViewById(R.id.gallery_recyclerview);
        galleryView.setLayoutManager(new GridLayoutManager(this, 3));
        galleryView.setAdapter(galleryAdapter);
        galleryAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaItem item = galleryAdapter.getItem(position);
                // Videos are posted as they are, so they skip the image editor.
                if (item.isVideo()) {
                    new ChooseCategoryDialog(CameraActivity.this, item).show();
                } else {
                    new ImageEditDialog(CameraActivity.this, item).show();
                }
            }
        });

        // The grid loads only if both permissions are already held; otherwise both are requested,
        // and onRequestPermissionsResult handles the answer without checking the request code 1.
        if (PermissionUtils.hasCameraPermission(this) && PermissionUtils.hasWriteExternalStoragePermission(this)) {
            loadMedia();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    private void initButtons() {
        findViewById(R.id.btn_take_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too soon after the last one are dropped, so one press starts one
                // capture.
                if (!ClickThrottle.isRapidClick()) {
                    cameraView.takePicture(new WeakPictureCallback(CameraActivity.this));
                }
            }
        });
        findViewById(R.id.btn_switch_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any facing other than back switches to back; the choice is saved for the next
                // visit.
                int facing = cameraView.getFacing() == CameraView.FACING_BACK ? CameraView.FACING_FRONT : CameraView.FACING_BACK;
                cameraView.setFacing(facing);
                CameraConfig.getInstance().setFacing(facing);
            }
        });
        // Flash toggles between off (0) and on (1); the button shows it as its selected state.
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any flash mode other than 0 turns flash off.
                int flash = cameraView.getFlash() == 0 ? 1 : 0;
                cameraView.setFlash(flash);
                CameraConfig.getInstance().setFlashMode(flash);
                flashButton.setSelected(flash != 0);
            }
        });
    }

    private void loadMedia() {
        new BackgroundTask<List<MediaItem>>() {
            @Override
            protected List<MediaItem> doInBackground() {
                return queryMedia();
            }

            @Override
            protected void onPostExecute(List<MediaItem> items) {
                // Clearing before appending makes each load replace the grid, so reloading after a
                // save adds no duplicate rows.
                galleryAdapter.clear();
                galleryAdapter.appendItems(items);
            }
        }.execute();
    }

    /**
     * Pictures and videos of the MediaStore, newest first. Each day starts with a header row
     * (view type 0, the date in url); media rows have view type 1, which the adapter shows as cells.
     */
    private List<MediaItem> queryMedia() {
        List<MediaItem> items = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.DATE_ADDED},
                MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?)",
                new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                        String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)},
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        // A null cursor yields an empty list.
        if (cursor == null) return items;
        // Uses the device's time zone, so a header follows the local calendar date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String lastDate = "";
        while (cursor.moveToNext()) {
            // date_added is in seconds
            String date = dateFormat.format(new Date(cursor.getLong(3) * 1000));
            // Rows come newest first, so rows from the same day are adjacent and each day gets one
            // header. Example: three pictures from one day give a header plus three rows.
            if (!date.equals(lastDate)) {
                items.add(MediaItem.fromUrl(date));
                lastDate = date;
            }
            // Column indexes follow the projection order: 0 _ID, 1 DATA, 2 MEDIA_TYPE, 3
            // DATE_ADDED.
            MediaItem item = MediaItem.create(cursor.getLong(0), cursor.getInt(2), cursor.getString(1));
            item.viewType = 1;
            items.add(item);
        }
        cursor.close();
        return items;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission is handled on its own here: camera alone starts the preview, and storage
        // alone loads the grid.
        if (PermissionUtils.hasCameraPermission(this)) {
            cameraView.start();
        }
        if (PermissionUtils.hasWriteExternalStoragePermission(this)) {
            loadMedia();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without camera permission the preview starts only once the permission result arrives.
        if (PermissionUtils.hasCameraPermission(this)) {
            cameraView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is stopped whenever the screen leaves the foreground; onResume starts it
        // again.
        cameraView.stop();
    }

    /**
     * The picture is saved to DCIM in the background (ImageSaver posts its path when done) and
     * opened in the editor at once.
     */
    @Override
    public void onPictureTaken(Bitmap bitmap) {
        // The editor gets the in-memory bitmap, so it opens before the file has been written.
        String path = PhotoFileNamer.createPhotoPath(this);
        new ImageSaver(this, bitmap, path).start();
        new ImageEditDialog(this, bitmap, MediaItem.fromPath(path)).show();
    }

    @Override
    public void onSaveError(Exception e) {
        ToastUtil.showToastResource(this, R.string.save_image_failed);
    }

    @Override
    public void onCaptureError(Exception e) {
        ToastUtil.showToastResource(this, R.string.capture_failed);
    }

    @Override
    public void onCaptureDone() {
    }

    /**
     * A picture was saved (ImageSaver): the grid is read again so it shows there.
     */
    public void onEventMainThread(String savedPath) {
        loadMedia();
    }

    /**
     * The post was published: the flow ends here.
     */
    public void onEventMainThread(Stub posted) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }
}
