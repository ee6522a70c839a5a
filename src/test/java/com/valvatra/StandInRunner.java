package com.valvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.valvatra.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.StandInServer;

/**
 * Runs the app's screens under Robolectric with the stand-in servers answering, and waits for
 * what their worker threads post back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInRunner {
    private static final String PORT = System.getProperty("http.proxyPort");

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandInServer.start();
    }

    /** What a worker thread threw and did not catch: on a device that ends the app. */
    private static volatile Throwable crash;

    @Before
    public void watchWorkers() {
        crash = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
    }

    @After
    public void serverBack() {
        System.setProperty("http.proxyPort", PORT);
        if (crash != null) {
            throw new AssertionError("a worker thread crashed", crash);
        }
    }

    /** Points the app at a port where nothing answers, as if there were no server. */
    static void noServer() {
        System.setProperty("http.proxyPort", "1");
    }

    /** Runs the main looper until the condition holds; fails after about ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 500) {
                fail("the screen did not reach the expected state");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The manifest's launcher intent, which opens MainActivity as a user opens the app. */
    static Intent launcher() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.valvatra");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static MainActivity launch() {
        return open(MainActivity.class, launcher());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the app started last, then leaves it with Back at once, before its fetch answers. */
    static <T extends Activity> T leftAtOnce(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, started(screen)).create().start().resume();
        controller.get().finish();
        return controller.pause().stop().destroy().get();
    }

    /** Runs the main looper for about a second, long enough for the stand-in to answer. */
    static void idleASecond() throws InterruptedException {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** The real intent of the screen that the app started last, which the manifest must declare. */
    static Intent started(Class<? extends Activity> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertNotNull(intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0));
        return intent;
    }

    /** Opens the screen that the app started last, from its real intent, as the manifest declares it. */
    static <T extends Activity> T next(Class<T> screen) {
        return open(screen, started(screen));
    }

    /** Opens the screen that the app started last and waits until its waiting banner hides. */
    static <T extends Activity> T nextLoaded(Class<T> screen) throws InterruptedException {
        T opened = next(screen);
        waitFor(() -> !shown(opened, R.id.waitting_newwork));
        return opened;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static int rows(Activity screen, int id) {
        return ((LinearLayout) screen.findViewById(id)).getChildCount();
    }

    static View row(Activity screen, int id, int i) {
        return ((LinearLayout) screen.findViewById(id)).getChildAt(i);
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
