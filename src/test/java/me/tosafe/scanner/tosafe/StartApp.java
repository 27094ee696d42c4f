/*
 * Launches the app's real launcher activity against the backend stub, waits about a second for
 * background replies, and renders the resulting screen to a PNG file.
 */
package me.tosafe.scanner.tosafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

/**
 * Starts the app the way its host does: the back-end stand-in, then the manifest's launcher
 * activity brought to resumed, and a PNG of its screen in target/start-screen.png.
 * Not a test: run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The stub is stopped in the finally block even when the launch or drawing throws.
        BackendStub backend = new BackendStub(BackendStub.PORT);
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launcher activity is resolved from the manifest through the package manager;
            // get(0) takes the first match and throws when there is none.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
            // Setting the class name makes the intent explicit for the activity built below.
            launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            // asSubclass fails early if the named class is not an Activity.
            Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
            // lets the update check answer
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View screen = activity.getWindow().getDecorView();
            // The decor view is measured exactly and laid out at 1080 by 1920, so drawing fills
            // the bitmap of the same size.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            Bitmap png = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(png));
            // The path is relative to the working directory.
            File file = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument has no effect.
                png.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(info.activityInfo.name + " resumed; its screen is in " + file.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }
}
