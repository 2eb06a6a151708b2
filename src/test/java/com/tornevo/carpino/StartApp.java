/*
 * Drives the app from its launcher screen through each activity it starts, touching nothing. Each
 * screen is built with Robolectric and given time on the main looper, and its visible texts are
 * printed. The last screen reached is drawn to a PNG.
 */
package com.tornevo.carpino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app. Run with
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.driver=ok]
 * It starts the stand-in backend and broker, launches the manifest's launcher activity under
 * Robolectric, follows the screens it opens, prints each one (class and visible texts) and saves
 * the last one to target/start-screen.png. With -Dstart.driver=ok a driver with status OK is
 * registered on the backend and their session is stored first, as after a login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Must run before any screen starts: it sets the system properties the app reads for its
        // server, broker and web URLs.
        Backend backend = TestHost.backend();
        if ("ok".equals(System.getProperty("start.driver"))) {
            TestHost.storeSession(backend.addDriver("09120000001", "Reza", "Karimi"));
        }
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity activity = show(launch);
        // Follows at most six screens after the launcher; the loop ends early when twenty seconds
        // pass with no new activity started.
        for (int i = 0; i < 6; i++) {
            Intent[] next = new Intent[1];
            try {
                // getNextStartedActivity removes each intent as it is read, so a started intent
                // without a component is dropped and the wait goes on.
                TestHost.waitUntil("the next screen", 20000,
                        () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                                && next[0].getComponent() != null);
            } catch (AssertionError noMore) {
                break;
            }
            activity = show(next[0]);
        }
        // One more second of looper time for work the last screen posted after its setup.
        TestHost.idleFor(1000);
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        // The window is measured and laid out at a fixed 1080 by 1920 so it exactly fills the
        // bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/start-screen.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("=== screenshot: " + out.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume until it is visible.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        TestHost.idleFor(500);
        System.out.println("=== screen " + cls.getName() + " (title: " + activity.getTitle() + ")");
        dump(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    /**
     * Prints one line per visible TextView with text, in tree order and at a single indent; a
     * hidden view and all its children are skipped.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID) {
                // An id with no resource entry throws; the line is then printed without a name.
                try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
            }
            System.out.println(sb.append(" \"").append(((TextView) v).getText()).append('"'));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent);
        }
    }
}
