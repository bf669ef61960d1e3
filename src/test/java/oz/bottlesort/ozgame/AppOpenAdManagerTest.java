/*
 * Checks AppOpenAdManager's rules for when an app-open ad loads and shows. Every listener callback
 * is logged as a string into events, and tests compare that log. Loads answer on the main looper,
 * so each test runs idle or idleFor before it expects a "loaded". A show logs "shown" at once, but
 * its dismissal, and the load that follows it, are logged only after the looper runs. The changed
 * cooldown period is put back in a finally block.
 */
package oz.bottlesort.ozgame;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppOpenAdManagerTest extends AppTestBase {
    /**
     * An ordered log of callbacks; tests compare whole lists, so order and repeats both count.
     */
    private final List<String> events = new ArrayList<>();
    private AppOpenAdManager manager;
    private Activity main;

    @Before
    public void listen() {
        manager = AppOpenAdManager.getInstance(app);
        manager.setAdListener(new AppOpenAdManager.AppOpenAdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailedToLoad(String errorMessage) { events.add("failed to load: " + errorMessage); }
            public void onAdShown() { events.add("shown"); }
            public void onAdDismissed() { events.add("dismissed"); }
            public void onAdFailedToShow(String errorMessage) { events.add("failed to show: " + errorMessage); }
        });
        // Built but never created; it only serves as the activity argument to showAdIfAvailable.
        main = Robolectric.buildActivity(MainActivity.class).get();
    }

    /**
     * Milliseconds until the next pending main-looper task. Read right after a failure, it gives
     * the retry delay: 2000 after the first timeout.
     */
    private static long nextTaskDelay() {
        return shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    private int shown() {
        return Collections.frequency(events, "shown");
    }

    @Test
    public void appStartLoadsTheFirstAd() {
        // Runs the load begun at app start, so an ad is ready when showAdIfAvailable is called.
        idle();
        manager.showAdIfAvailable(main);
        assertEquals("shown", events.get(events.size() - 1));
    }

    @Test
    public void returningToMainActivityShowsTheAdAndLoadsTheNext() {
        ActivityController<SplashActivity_OZ> splash = Robolectric.buildActivity(SplashActivity_OZ.class).setup();
        ActivityController<MainActivity> screen = startMain();
        splash.pause().stop().destroy();
        // No ad is shown while the splash runs or on MainActivity's first start.
        assertEquals(0, shown());

        // Stopping and restarting MainActivity is a return to the app. The ad shows, its posted
        // dismissal runs within the 100 ms, and a new load follows.
        screen.pause().stop();
        screen.restart();
        idleFor(100);
        assertEquals(List.of("loaded", "shown", "dismissed", "loaded"), events);
        // A second return right after shows nothing more, since the last show was just now.
        screen.pause().stop();
        screen.restart();
        assertEquals(1, shown());
    }

    @Test
    public void cooldownHoldsItsSetPeriodOfAtLeastFiveSeconds() {
        idle();
        // 30 s ago is still inside the period the finally block restores (60 000 ms), so nothing
        // shows.
        AppOpenAdManager.setLastShownTime(manager, System.currentTimeMillis() - 30_000);
        manager.showAdIfAvailable(main);
        assertEquals(0, shown());
        // With the timer reset, the same ad shows at once.
        manager.resetCooldownTimer();
        manager.showAdIfAvailable(main);
        assertEquals(1, shown());
        // Lets the dismissal and the following load run, so an ad is ready for the next show.
        idle();

        try {
            // Asking for 1000 ms still blocks a show 4 s after the last one and allows one 6 s
            // after. The period is therefore held at no less than 5 s.
            manager.setAdCooldownPeriod(1000);
            AppOpenAdManager.setLastShownTime(manager, System.currentTimeMillis() - 4000);
            manager.showAdIfAvailable(main);
            assertEquals(1, shown());
            AppOpenAdManager.setLastShownTime(manager, System.currentTimeMillis() - 6000);
            manager.showAdIfAvailable(main);
            assertEquals(2, shown());
        } finally {
            // Restored even when an assertion fails, so the changed period does not outlast this
            // test.
            manager.setAdCooldownPeriod(60_000);
        }
    }

    @Test
    public void disabledAndOncePerSessionRulesSkipTheAd() {
        idle();
        // A disabled manager skips the show; it is enabled again before the count is checked.
        manager.setEnabled(false);
        manager.showAdIfAvailable(main);
        manager.setEnabled(true);
        assertEquals(0, shown());

        // The dismissal has run and the cooldown has been reset, so only the once-per-session rule
        // can be what skips the second request.
        manager.setShowOnlyOncePerSession(true);
        manager.showAdIfAvailable(main);
        idle();
        manager.resetCooldownTimer();
        manager.showAdIfAvailable(main);
        assertEquals(1, shown());
        // A new session allows one more show.
        manager.resetSession();
        manager.showAdIfAvailable(main);
        assertEquals(2, shown());
    }

    @Test
    public void disallowedSplashNeitherShowsNorLoadsUntilRemovedFromTheList() {
        idle();
        SplashActivity_OZ splash = Robolectric.buildActivity(SplashActivity_OZ.class).setup().get();
        // SplashActivity_OZ is on the disallowed list from the start. The show is skipped, and
        // after destroyAd the explicit loadAd loads nothing, so only the start-up load remains.
        manager.showAdIfAvailable(splash);
        manager.destroyAd();
        manager.loadAd();
        idle();
        assertEquals(List.of("loaded"), events);

        manager.removeDisallowedActivity(SplashActivity_OZ.class);
        // With no ad held, the first call starts a load instead of showing; once idle has
        // delivered it, the second call shows.
        manager.showAdIfAvailable(splash);
        idle();
        manager.showAdIfAvailable(splash);
        assertEquals(List.of("loaded", "loaded", "shown"), events);
    }

    @Test
    public void expiredAdIsReplacedInsteadOfShown() {
        idle();
        // A load time just over 4 h ago makes the ad expired. The show call therefore loads a
        // fresh one, logging a second "loaded" and no "shown".
        AppOpenAdManager.setLoadTime(manager, System.currentTimeMillis() - 4 * 60 * 60 * 1000 - 1000);
        manager.showAdIfAvailable(main);
        idle();
        assertEquals(List.of("loaded", "loaded"), events);
        manager.showAdIfAvailable(main);
        assertEquals(1, shown());
    }

    @Test
    public void timeoutAndLoadFailuresRetryAfterTwoToThirtyTwoSecondsAtMostFiveTimes() {
        idle();
        manager.destroyAd();
        manager.loadAd();
        // Running the timeout task directly reports "Ad load timed out" and counts retry attempt
        // 1, without waiting for the timeout.
        new AppOpenAdTask(manager, 0).run();
        assertEquals("failed to load: Ad load timed out", events.get(events.size() - 1));
        assertEquals(1, AppOpenAdManager.getRetryAttempt(manager));
        idle();
        // The first retry waits 2000 ms, that is 1000 << 1.
        assertEquals(2000, nextTaskDelay());

        idleFor(2000);
        manager.destroyAd();
        manager.setEnabled(false);
        // A listener built directly, with its own handler and timeout task, so failures can be fed
        // one at a time.
        AppOpenAdLoadListener listener =
                new AppOpenAdLoadListener(manager, new Handler(getMainLooper()), new AppOpenAdTask(manager, 0));
        // Each failure doubles the wait: attempts 1 to 5 wait 2, 4, 8, 16 and 32 s. Each wait is
        // idled through, so the next failure sees an empty looper.
        for (int attempt = 1; attempt <= 5; attempt++) {
            listener.onAdFailedToLoad(new LoadAdError("no fill"));
            assertEquals(1000L << attempt, nextTaskDelay());
            idleFor(1000L << attempt);
        }
        // A sixth failure schedules nothing, leaving no task on the main looper.
        listener.onAdFailedToLoad(new LoadAdError("no fill"));
        assertTrue(shadowOf(getMainLooper()).getNextScheduledTaskTime().isZero());
    }

    @Test
    public void failedShowIsReportedAndCleanupStopsTheManager() {
        idle();
        // The show failure's message reaches the listener, and no "dismissed" is logged.
        new AppOpenAdFullScreenCallback(manager).onAdFailedToShowFullScreenContent(new AdError("expired"));
        idle();
        assertEquals(List.of("loaded", "failed to show: expired"), events);

        // After cleanup, starting MainActivity and waiting adds no further events.
        manager.cleanup();
        startMain();
        idleFor(100);
        assertEquals(2, events.size());
    }
}
