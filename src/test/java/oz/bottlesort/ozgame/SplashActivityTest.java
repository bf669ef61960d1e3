/*
 * Checks SplashActivity_OZ's start paths: consent on the first launch, an app-open ad on later
 * launches once "gdpr" is stored in oz_settings_data, the offline dialog, and leaving early. Every
 * path that goes on ends with MainActivity started as a new cleared task and the splash finishing,
 * which assertMainStarted checks. Listener classes are built around a created splash and called
 * directly. This reaches failure branches that ConsentInformation and AppOpenAd here never
 * produce.
 */
package oz.bottlesort.ozgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTestBase {
    private SplashActivity_OZ splash;

    private void launch() throws InterruptedException {
        // Launched with the MAIN/LAUNCHER intent. It then waits for the splash's background check
        // to hand its result to the main looper.
        splash = Robolectric.buildActivity(SplashActivity_OZ.class, launcher()).setup().get();
        awaitSplashCheck();
    }

    /**
     * Created without the launcher intent or the wait, for tests that call its listeners directly.
     */
    private static SplashActivity_OZ create() {
        return Robolectric.buildActivity(SplashActivity_OZ.class).setup().get();
    }

    private SharedPreferences settings() {
        return app.getSharedPreferences("oz_settings_data", 0);
    }

    private void assertMainStarted(SplashActivity_OZ from) {
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The whole flag set is compared, so any extra flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(from.isFinishing());
    }

    private Dialog offlineDialog() throws InterruptedException {
        // Offline before launch; 4000 ms of frames then brings up the dialog.
        setOnline(false);
        launch();
        // Frames wait for the clock from here, so the icon's shake is still running when the dialog opens.
        ShadowChoreographer.setPaused(true);
        idleFor(4000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstLaunchOnlineRunsConsentAfterFourSecondsThenStartsMain() throws Exception {
        assertEquals(SplashActivity_OZ.class.getName(), launcher().getComponent().getClassName());
        launch();
        // At 3900 ms nothing has started and ads cannot yet be requested. 200 ms more, 4100 in
        // all, passes the 4 s wait: the consent form closes, main starts and "gdpr" is stored.
        idleFor(3900);
        assertNull(nextStarted());
        assertFalse(UserMessagingPlatform.getConsentInformation(app).canRequestAds());

        idleFor(200);
        assertMainStarted(splash);
        assertTrue(settings().getBoolean("gdpr", false));
        assertTrue(UserMessagingPlatform.getConsentInformation(app).canRequestAds());
    }

    @Test
    public void consentInfoFailureSkipsTheFlagButFormFailureStoresIt() {
        SplashActivity_OZ first = create();
        // A failed consent-info update still moves on to main but leaves no "gdpr" key at all.
        new ConsentUpdateListener(first).onConsentInfoUpdateFailure(new FormError(1, "no network"));
        assertMainStarted(first);
        assertFalse(settings().contains("gdpr"));

        SplashActivity_OZ again = create();
        // A form closed with an error still counts, and the flag is stored.
        new SplashConsentFormListener(again).onConsentFormDismissed(new FormError(2, "form unavailable"));
        assertMainStarted(again);
        assertTrue(settings().getBoolean("gdpr", false));
    }

    @Test
    public void laterLaunchShowsAppOpenAdAtOnceThenStartsMain() throws Exception {
        // With the flag stored, consent is skipped. Idle alone, with no time passing, runs the
        // ad's load and show and starts main, and no form ever unlocks ads.
        settings().edit().putBoolean("gdpr", true).commit();
        launch();
        idle();
        assertMainStarted(splash);
        assertFalse(UserMessagingPlatform.getConsentInformation(app).canRequestAds());
    }

    @Test
    public void appOpenAdThatFailsToShowOrLoadStillStartsMain() {
        SplashActivity_OZ first = create();
        // An app-open ad that cannot be shown still moves on to main, as does one that fails to
        // load.
        new InterstitialFullScreenCallback(new SplashAdLoadCallback(first), 1)
                .onAdFailedToShowFullScreenContent(new AdError("not ready"));
        assertMainStarted(first);

        SplashActivity_OZ again = create();
        new SplashAdLoadCallback(again).onAdFailedToLoad(new LoadAdError("no fill"));
        assertMainStarted(again);
    }

    @Test
    public void offlineDialogShakesAndRetryGoesOnOnceNetworkIsBack() throws Exception {
        Dialog dialog = offlineDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so only its buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        View icon = dialog.findViewById(R.id.img);
        assertNotNull(icon.getAnimation());
        // Clearing the shake and clicking the icon starts it again.
        icon.clearAnimation();
        icon.performClick();
        assertNotNull(icon.getAnimation());

        setOnline(true);
        // With the network back, retry closes the dialog and starts main.
        dialog.findViewById(R.id.refresh).performClick();
        assertMainStarted(splash);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void retryWhileOfflineKeepsTheDialogAndExitFinishes() throws Exception {
        Dialog dialog = offlineDialog();
        // Still offline, retry keeps the dialog and starts nothing.
        dialog.findViewById(R.id.refresh).performClick();
        assertTrue(dialog.isShowing());
        assertNull(nextStarted());
        assertFalse(splash.isFinishing());

        // Exit closes the dialog and finishes the splash without starting main.
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftBeforeTheCheckEndsGoesNowhere() throws Exception {
        ActivityController<SplashActivity_OZ> left =
                Robolectric.buildActivity(SplashActivity_OZ.class, launcher()).setup();
        awaitSplashCheck();
        // Destroyed before the 4 s wait ends, so 4100 ms later nothing has been started.
        left.pause().stop().destroy();
        idleFor(4100);
        assertNull(nextStarted());
    }
}
