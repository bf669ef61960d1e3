/*
 * Relays the full-screen events of an app open ad owned by an AppOpenAdManager to that manager's
 * optional listener. It records the show time when the ad appears and starts the next load once
 * the ad is dismissed. The listener is fetched from the manager on every event, so a listener set
 * or cleared later is still honoured.
 */
package oz.bottlesort.ozgame;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.Date;

public final class AppOpenAdFullScreenCallback extends FullScreenContentCallback {
    public final AppOpenAdManager manager;

    public AppOpenAdFullScreenCallback(AppOpenAdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        Log.d("OZ_AppOpenAdManager", "Ad dismissed.");
        if (AppOpenAdManager.getListener(manager) != null) {
            AppOpenAdManager.getListener(manager).onAdDismissed();
        }
        // Only dismissal reloads here; a failure to show starts no new load.
        manager.loadAd();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        Log.d("OZ_AppOpenAdManager", "Ad failed to show: " + adError.getMessage());
        if (AppOpenAdManager.getListener(manager) != null) {
            AppOpenAdManager.getListener(manager).onAdFailedToShow(adError.getMessage());
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        Log.d("OZ_AppOpenAdManager", "Ad showed fullscreen content.");
        AppOpenAdManager.setLastShownTime(manager, new Date().getTime());
        if (AppOpenAdManager.getListener(manager) != null) {
            AppOpenAdManager.getListener(manager).onAdShown();
        }
    }
}
