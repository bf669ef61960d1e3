/*
 * Handles the splash's app open ad load. A loaded ad is stored, given a type 1
 * InterstitialFullScreenCallback and shown at once over the splash; a failed load goes straight to
 * MainActivity, so the splash is left on every outcome.
 */
package oz.bottlesort.ozgame;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class SplashAdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final SplashActivity_OZ activity;

    public SplashAdLoadCallback(SplashActivity_OZ activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(AppOpenAd openAd) {

        SplashActivity_OZ.setAppOpenAd(activity,openAd);
        openAd.setFullScreenContentCallback(
                new InterstitialFullScreenCallback(this, 1));
        openAd.show(activity);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {

        SplashActivity_OZ.proceedToMain(activity);
    }
}
