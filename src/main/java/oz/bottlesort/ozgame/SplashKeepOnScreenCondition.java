/*
 * Supplies the answer the androidx splash screen asks for before each frame; the splash stays up
 * while shouldKeepOnScreen returns true. The action code fixed at construction picks which
 * SplashActivity_OZ static method answers.
 */
package oz.bottlesort.ozgame;

import androidx.core.splashscreen.SplashScreen;

/**
 * The app's keep-on-screen conditions for the splash screen: 9 answers with
 * SplashActivity_OZ.alwaysFalseDefault, 10 or any other value with SplashActivity_OZ.alwaysFalse.
 */
public final class SplashKeepOnScreenCondition implements SplashScreen.KeepOnScreenCondition {
    public final int action;

    public SplashKeepOnScreenCondition(int action) {
        this.action = action;
    }

    @Override
    public final boolean shouldKeepOnScreen() {
        switch (action) {
            case 9:
                return SplashActivity_OZ.alwaysFalseDefault();
            case 10:
            default:
                return SplashActivity_OZ.alwaysFalse();
        }
    }
}
