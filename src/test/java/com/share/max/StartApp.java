/*
 * Resolves the app's launcher activity from the package manager rather than naming it, builds it
 * with Robolectric and lets pending work run before capturing. The decor view is drawn into a
 * bitmap sized to its laid-out bounds, which the NATIVE graphics mode renders as real pixels.
 */
package com.share.max;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README): starts the app the way Android does, through the launcher activity
 * that the manifest names, with its Application, against the stand-in server; saves a screenshot
 * to target/start.png and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Host {
    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // The first resolved launcher is taken; with none declared, get(0) throws
        // IndexOutOfBoundsException and the test fails here.
        ResolveInfo info = found.get(0);
        // Setting the class makes the intent explicit, so the built activity receives the same
        // intent a launcher would send.
        launcher.setClassName(app.getPackageName(), info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, launcher).setup();
        Host.settle();
        Activity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws IllegalArgumentException if the root has zero width or
        // height, which happens when it was never laid out.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory; if target/ does not exist the stream
        // constructor throws FileNotFoundException.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + info.activityInfo.name + " (" + app.getClass().getName() + ")");
        for (String text : Host.texts(root)) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        assertNotNull(activity);
    }
}
