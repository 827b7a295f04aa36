/*
 * Starts the app the way a phone's launcher would and saves a picture of each screen. The LAUNCHER
 * activity is resolved from the manifest and run through show(). The guide is then moved to its
 * last page, its enter button is clicked, and the activity that click asked for goes through
 * show() as well. show() brings an activity to resumed, lets queued work and Glide's loads finish,
 * lays the window out at the configured screen size, draws it into a bitmap and writes it as a PNG
 * under target. The native graphics mode is what makes the drawing produce real pixels.
 */
package com.obvenix.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): `mvn -B -q test -Dtest=StartApp`. Robolectric is the host: it creates
 * the manifest's CreditApplication; this does the rest of the host's part — the stand-in server with
 * api.base pointed at it (AppTestBase), the manifest's LAUNCHER activity — then prints the texts on
 * screen and, once the pictures have arrived, draws it to target/start-guide.png; a user's tap on
 * the guide's enter button leads to the main screen, target/start-main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Resolving through the package manager follows whatever activity the manifest marks as
        // MAIN/LAUNCHER, instead of naming a class here.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity guide = show(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch, "start-guide");

        ((ViewPager) guide.findViewById(R.id.guide_viewPage)).setCurrentItem(3);
        guide.findViewById(R.id.btn_login).performClick();
        // Robolectric records activity starts instead of performing them, so the intent the click
        // asked for is read back here and started by hand on the next line.
        Intent next = nextStarted(guide);
        Activity main = show(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next, "start-main");
        assertEquals(MainActivity.class, main.getClass());
    }

    private static Activity show(Class<? extends Activity> type, Intent intent, String name) throws Exception {
        // setup() runs create, start, postCreate and resume and makes the window visible, so the
        // views exist before they are drawn.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        waitForPictures(activity);
        View root = activity.getWindow().getDecorView();
        // The qualifiers give density 2, so w is 720 and h is 1280 pixels.
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        // ARGB_8888 takes 4 bytes a pixel: 720 × 1280 × 4 = 3,686,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println(type.getSimpleName() + " " + texts(root) + " -> " + png);
        return activity;
    }

    /** Runs the main looper until Glide has delivered every picture asked for: its engine keeps a job per load in flight. */
    private static void waitForPictures(Context context) throws Exception {
        Field engine = Glide.class.getDeclaredField("engine");
        engine.setAccessible(true);
        Field jobs = Engine.class.getDeclaredField("jobs");
        jobs.setAccessible(true);
        // The map is fetched once and checked on each pass; entries leave it as their loads
        // complete.
        Map<?, ?> inFlight = (Map<?, ?>) jobs.get(engine.get(Glide.get(context)));
        long deadline = System.currentTimeMillis() + 15000;
        while (!inFlight.isEmpty()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the pictures did not arrive");
            }
            // Decoding runs on Glide's own threads, so the sleep gives them time; idling the main
            // looper then delivers the results they posted there, which ends their jobs.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
