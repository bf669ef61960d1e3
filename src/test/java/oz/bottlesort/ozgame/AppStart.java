/*
 * Follows the app's chain of started activities. Each pass builds the activity the current intent
 * names, waits for the splash check and five seconds of frames, and prints the stored consent
 * flag. It then takes the next started intent, and reaching MainActivity ends the walk.
 */
package oz.bottlesort.ozgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Not a test: starts the app under Robolectric, its host here, and prints each screen it reaches.
 * JupiterApp is built from the manifest; the launcher activity is resolved from the MAIN/LAUNCHER
 * intent and started; each started activity is started in turn until MainActivity shows the page.
 * Run it with the README's start command.
 */
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = launcher();
        while (intent != null) {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (screen == MainActivity.class) {
                // The same paused frames as startMain, set before MainActivity is built with the
                // incoming intent.
                ShadowChoreographer.setPaused(true);
                MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
                System.out.println("Screen: MainActivity, showing " + shadowOf(main.browser).getLastLoadedUrl());
                return;
            }
            Robolectric.buildActivity(screen, intent).setup();
            System.out.println("Screen: " + screen.getSimpleName());
            awaitSplashCheck();
            // 5000 ms covers the splash's four-second wait before consent runs.
            idleFor(5000);
            System.out.println("Consent step stored: "
                    + app.getSharedPreferences("oz_settings_data", 0).getBoolean("gdpr", false));
            // Consumes the next started intent; null ends the loop.
            intent = nextStarted();
        }
        System.out.println("No further screen started");
    }
}
