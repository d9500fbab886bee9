// Stand-in for the Android Image Cropper library's CropImageView: shows a bitmap with a crop window that
// can be moved and resized by touch, rotates the bitmap, and crops and saves the result.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends View {
    private static final int MAX_SIDE = 2048;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix toView = new Matrix();
    private final RectF crop = new RectF();
    private Bitmap source;
    private Bitmap shown;
    private int degrees;
    private int sampleSize = 1;
    private int aspectX, aspectY;
    private int dragging = -1;
    private float lastX, lastY;
    private OnSetImageUriCompleteListener uriListener;
    private OnCropImageCompleteListener cropListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only RECTANGLE exists here. The library also offers OVAL.
     */
    public enum CropShape { RECTANGLE }

    /** Only NONE (no resizing) is asked for. */
    public enum RequestSizeOptions { NONE }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;
        private final Uri uri;
        private final Exception error;
        private final int sampleSize;

        CropResult(Bitmap bitmap, Uri uri, Exception error, int sampleSize) {
            this.bitmap = bitmap;
            this.uri = uri;
            this.error = error;
            this.sampleSize = sampleSize;
        }

        /** The cropped bitmap (always a new one). */
        public Bitmap getBitmap() {
            return bitmap;
        }

        /** Where the crop was saved. */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        /** The sample size the image was loaded with. */
        public int getSampleSize() {
            return sampleSize;
        }
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        uriListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropListener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        shown = bitmap;
        degrees = 0;
        resetCrop();
    }

    /** Keeps the crop window at x:y (the crop screen's fixed aspect ratio). */
    void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        resetCrop();
    }

    /** Loads the picture on a background thread, then tells the uri listener. */
    void setImageUriAsync(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    decode(uri, opts);
                    opts.inSampleSize = 1;
                    while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) opts.inSampleSize *= 2;
                    opts.inJustDecodeBounds = false;
                    bitmap = decode(uri, opts);
                    if (bitmap == null) throw new IOException("not an image: " + uri);
                    sampleSize = opts.inSampleSize;
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap loaded = bitmap;
                final Exception failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) setImageBitmap(loaded);
                        if (uriListener != null) uriListener.onSetImageUriComplete(CropImageView.this, uri, failure);
                    }
                });
            }
        }).start();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException {
        InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : getContext().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    /** Sets the crop window, in the coordinates of the bitmap as now rotated. */
    public void setCropRect(Rect rect) {
        if (shown == null) return;
        crop.set(rect);
        if (!crop.intersect(0, 0, shown.getWidth(), shown.getHeight())) resetCrop();
        invalidate();
    }

    /** Turns the picture by this many degrees. */
    public void rotateImage(int delta) {
        setRotatedDegrees(degrees + delta);
    }

    /** Turns the picture to this rotation; the crop window starts again. */
    public void setRotatedDegrees(int rotation) {
        // The crop window is reset instead of kept. The library turns the crop window along with
        // the picture.
        degrees = ((rotation % 360) + 360) % 360;
        if (source == null) return;
        Matrix m = new Matrix();
        m.setRotate(degrees);
        shown = degrees == 0 ? source : Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
        resetCrop();
    }

    private void resetCrop() {
        if (shown == null) return;
        float w = shown.getWidth(), h = shown.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            float cw = Math.min(w, h * aspectX / aspectY), ch = cw * aspectY / aspectX;
            crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        } else {
            crop.set(0, 0, w, h);
        }
        invalidate();
    }

    /**
     * Crops now (at the crop's own size: the options are
     * always NONE), then saves the crop to the Uri on a background thread and tells the crop listener on
     * the main thread.
     */
    public void saveCroppedImageAsync(final Uri uri, final Bitmap.CompressFormat format, final int quality, int reqWidth,
                                      int reqHeight, RequestSizeOptions options) {
        // There is no check that a crop listener is set; with none, the result is simply dropped.
        // The library throws IllegalArgumentException when the listener is missing.
        if (shown == null) return;
        Rect r = new Rect();
        crop.round(r);
        r.intersect(0, 0, shown.getWidth(), shown.getHeight());
        // Crops from the loaded bitmap, so a downsampled picture keeps the reduced size. For
        // example, a 4000 px wide picture loads at sample 2 (4000 > 2048, 4000 / 2 = 2000), and
        // the crop comes from the 2000 px bitmap. The library instead decodes the crop again from
        // the source uri at full resolution.
        Bitmap out = Bitmap.createBitmap(shown, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
        if (out == shown || out == source) out = out.copy(Bitmap.Config.ARGB_8888, false);
        final Bitmap cropped = out;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                if (uri != null) {
                    try {
                        OutputStream os = "file".equals(uri.getScheme()) ? new FileOutputStream(new File(uri.getPath()))
                                : getContext().getContentResolver().openOutputStream(uri);
                        try {
                            cropped.compress(format, quality, os);
                        } finally {
                            os.close();
                        }
                    } catch (Exception e) {
                        error = e;
                    }
                }
                // The result keeps the cropped bitmap even after it is saved. The library's result
                // has a null bitmap when the crop was saved to a uri.
                final CropResult result = new CropResult(cropped, uri, error, sampleSize);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cropListener != null) cropListener.onCropImageComplete(CropImageView.this, result);
                    }
                });
            }
        }).start();
    }

    private void updateMatrix() {
        float s = Math.min((float) getWidth() / shown.getWidth(), (float) getHeight() / shown.getHeight());
        toView.setScale(s, s);
        toView.postTranslate((getWidth() - shown.getWidth() * s) / 2, (getHeight() - shown.getHeight() * s) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shown == null || shown.isRecycled() || getWidth() == 0) return;
        updateMatrix();
        canvas.drawBitmap(shown, toView, paint);
        RectF img = new RectF(0, 0, shown.getWidth(), shown.getHeight());
        RectF win = new RectF();
        toView.mapRect(img);
        toView.mapRect(win, crop);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(img.left, img.top, img.right, win.top, paint);
        canvas.drawRect(img.left, win.bottom, img.right, img.bottom, paint);
        canvas.drawRect(img.left, win.top, win.left, win.bottom, paint);
        canvas.drawRect(win.right, win.top, img.right, win.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawRect(win, paint);
    }

    /** Dragging a corner resizes the crop window, dragging inside it moves it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the four corners and the inside of the window respond to touch. The library also
        // resizes the window from its edges.
        if (shown == null) return false;
        updateMatrix();
        Matrix inverse = new Matrix();
        toView.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = 24 * getResources().getDisplayMetrics().density / toView.mapRadius(1);
                float[] cx = {crop.left, crop.right, crop.left, crop.right};
                float[] cy = {crop.top, crop.top, crop.bottom, crop.bottom};
                dragging = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(p[0] - cx[i]) < slop && Math.abs(p[1] - cy[i]) < slop) dragging = i;
                }
                if (dragging < 0 && crop.contains(p[0], p[1])) dragging = 4;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 4) {
                    float dx = Math.max(-crop.left, Math.min(p[0] - lastX, shown.getWidth() - crop.right));
                    float dy = Math.max(-crop.top, Math.min(p[1] - lastY, shown.getHeight() - crop.bottom));
                    crop.offset(dx, dy);
                } else if (dragging >= 0) {
                    resizeCorner(dragging, p[0], p[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                break;
        }
        lastX = p[0];
        lastY = p[1];
        return dragging >= 0 || event.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    private void resizeCorner(int corner, float x, float y) {
        float min = Math.min(shown.getWidth(), shown.getHeight()) / 10f;
        boolean left = corner % 2 == 0, top = corner < 2;
        float ax = left ? crop.right : crop.left, ay = top ? crop.bottom : crop.top;
        float w = Math.max(min, Math.min(Math.abs(x - ax), left ? ax : shown.getWidth() - ax));
        float h = Math.max(min, Math.min(Math.abs(y - ay), top ? ay : shown.getHeight() - ay));
        if (aspectX > 0 && aspectY > 0) {
            h = w * aspectY / aspectX;
            float maxH = top ? ay : shown.getHeight() - ay;
            if (h > maxH) {
                h = maxH;
                w = h * aspectX / aspectY;
            }
        }
        crop.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
    }
}
