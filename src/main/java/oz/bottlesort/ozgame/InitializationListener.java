/*
 * Passes the Mobile Ads SDK initialization status, once initialization completes, to the static
 * JupiterApp.onAdsInitialized.
 */
package oz.bottlesort.ozgame;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class InitializationListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        JupiterApp.onAdsInitialized(initializationStatus);
    }
}
