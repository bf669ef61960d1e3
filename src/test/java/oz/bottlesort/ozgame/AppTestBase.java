/*
 * Base for the app's Robolectric tests: it fetches the application before each test. Its helpers
 * move the main looper forward, fake the network state, and read the intents the app has started.
 */
package oz.bottlesort.ozgame;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** The app as Robolectric hosts it: JupiterApp built from the manifest. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void hostApp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Starts MainActivity with frames advancing only with the clock, so that the loading text's
     * endless pulse does not keep the main looper busy forever.
     */
    static ActivityController<MainActivity> startMain() {
        // This pause is global to Choreographer, so later frames in the same test also wait for
        // the clock.
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager =
                (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online gives a connected Wi-Fi network; offline leaves no active network at all (null).
        shadowOf(manager).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Advances the clock a frame at a time, so that animations step as they would on a device. */
    static void idleFor(long millis) {
        // Steps are at most 16 ms, so idleFor(40) runs 16, then 16, then 8.
        for (long step; millis > 0; millis -= step) {
            step = Math.min(16, millis);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    /**
     * Waits, in real time, for the splash's executor to hand its next step to the main looper, or
     * for that step to have run already.
     */
    void awaitSplashCheck() throws InterruptedException {
        // Polls at most 1000 times, 5 ms apart, so about 5 s of real time. It ends early once a
        // main-looper task is pending or an activity has been started, and otherwise gives up
        // silently.
        for (int i = 0; i < 1000 && shadowOf(getMainLooper()).getNextScheduledTaskTime().isZero()
                && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(5);
        }
    }

    /** The MAIN/LAUNCHER intent, resolved from the manifest. */
    Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    Intent nextStarted() {
        // Each call removes the intent it returns, so calls step through the starts in order; null
        // means none is left.
        return shadowOf(app).getNextStartedActivity();
    }
}
