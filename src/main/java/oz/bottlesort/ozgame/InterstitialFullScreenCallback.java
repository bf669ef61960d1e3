/*
 * Serves as the full-screen callback for two ad flows, chosen by type: 0 serves MainActivity's
 * interstitial and expects a MainInterstitialLoadCallback, while 1 or any other value serves the
 * splash's app open ad and expects a SplashAdLoadCallback. The stored callback is used only to
 * reach its activity.
 */
package oz.bottlesort.ozgame;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialFullScreenCallback extends FullScreenContentCallback {
    public final int type;
    public final AdLoadCallback callback;

    public InterstitialFullScreenCallback(AdLoadCallback callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (type) {
            case 0:
                MainInterstitialLoadCallback mainInterstitialLoadCallback = (MainInterstitialLoadCallback) callback;
                // The shown ad is dropped before the next one is loaded, so a dismissed ad is not
                // kept as the current one.
                MainActivity.setInterstitialAd(mainInterstitialLoadCallback.activity, null);
                mainInterstitialLoadCallback.activity.loadAd();

                break;
            case 1:
            default:
                SplashAdLoadCallback splashAdLoadCallback = (SplashAdLoadCallback) callback;
                SplashActivity_OZ.proceedToMain(splashAdLoadCallback.activity);
                break;
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        switch (type) {
            case 0:
                MainInterstitialLoadCallback mainInterstitialLoadCallback =
                        (MainInterstitialLoadCallback) callback;
                // A failure to show also drops the ad but starts no new load.
                MainActivity.setInterstitialAd(mainInterstitialLoadCallback.activity, null);
                break;
            case 1:
            default:
                // Whether the splash ad closes or cannot be shown, the splash moves on to
                // MainActivity, so neither outcome leaves the user on it.
                SplashAdLoadCallback splashAdLoadCallback = (SplashAdLoadCallback) callback;
                SplashActivity_OZ.proceedToMain(splashAdLoadCallback.activity);
                break;
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        switch (type) {
            case 0:
                return;
            case 1:
            default:
                super.onAdShowedFullScreenContent();
                break;
        }
    }
}
