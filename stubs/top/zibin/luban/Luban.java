// Stand-in for the Luban image compressor (top.zibin.luban): writes a smaller JPEG and calls back.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private final Context context;
    private int ignoreKb = 100;
    private OnCompressListener listener;
    private String path;

    private Luban(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A new compression request. */
    public static Luban with(Context context) {
        return new Luban(context);
    }

    /** Files up to this many KB are passed on as they are. */
    public Luban ignoreBy(int kb) {
        ignoreKb = kb;
        return this;
    }

    /** The listener told of start, result and error. */
    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** The image file to compress. */
    public Luban load(String path) {
        // Only one path is kept and a second load replaces the first, whereas Luban's load adds to
        // a list and launch compresses each file.
        this.path = path;
        return this;
    }

    /** Starts: compresses on a background thread and calls back on the main thread. */
    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File out = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(out);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "image-compress").start();
    }

    private Bitmap decode(BitmapFactory.Options opts) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    private File compress() throws IOException {
        File src = new File(path);
        if (!src.isFile()) throw new IOException("no such image: " + path);
        if (src.length() <= ignoreKb * 1024L) return src;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decode(opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = decode(opts);
        if (bitmap == null) throw new IOException("not an image: " + path);

        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            float scale = (float) MAX_SIDE / side;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File dir = new File(context.getCacheDir(), "compressed");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
        } finally {
            fos.close();
            bitmap.recycle();
        }
        return out;
    }
}
