/*
 * Stores the result of MainActivity's interstitial load on the activity: a loaded ad, or null on
 * failure. A loaded ad also gets a type 0 InterstitialFullScreenCallback, so dismissing the ad
 * clears it and loads the next one.
 */
package oz.bottlesort.ozgame;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class MainInterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final MainActivity activity;

    public MainInterstitialLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        MainActivity.setInterstitialAd(activity, interstitialAd);
        interstitialAd.setFullScreenContentCallback(
                new InterstitialFullScreenCallback(this, 0));
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        MainActivity.setInterstitialAd(activity, null);
    }
}
