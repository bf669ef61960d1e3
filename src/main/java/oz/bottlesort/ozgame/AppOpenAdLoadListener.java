/*
 * Handles the outcome of one app open ad load for AppOpenAdManager, writing the ad, load time,
 * loading flag and retry count back into the manager and notifying its optional listener. On
 * failure it schedules a fresh load through AppOpenAdTask with exponential backoff, so a chain of
 * failures keeps calling loadAd until the counter reaches its limit.
 */
package oz.bottlesort.ozgame;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Load result handler for AppOpenAdManager; both outcomes first cancel the load-timeout task on the
 * given handler so it cannot fire after the result.
 */
public final class AppOpenAdLoadListener extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppOpenAdManager manager;
    public final Handler handler;
    public final Runnable timeoutTask;

    public AppOpenAdLoadListener(
            AppOpenAdManager manager, Handler handler, AppOpenAdTask timeoutTask) {
        this.manager = manager;
        this.handler = handler;
        this.timeoutTask = timeoutTask;
    }

    @Override
    public final void onAdLoaded(@NonNull AppOpenAd openAd) {
        handler.removeCallbacks(timeoutTask);
        AppOpenAdManager.setAppOpenAd(manager, openAd);
        AppOpenAdManager.setLoadTime(manager, new Date().getTime());
        AppOpenAdManager.getIsLoadingAd(manager).set(false);
        // The retry counter is reset only here, so a later series of failures starts its backoff
        // again at 2 seconds.
        AppOpenAdManager.setRetryAttempt(manager, 0);
        Log.d("OZ_AppOpenAdManager", "App Open Ad successfully loaded.");
        if (AppOpenAdManager.getListener(manager) != null) {
            AppOpenAdManager.getListener(manager).onAdLoaded();
        }
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        handler.removeCallbacks(timeoutTask);
        AppOpenAdManager.getIsLoadingAd(manager).set(false);
        AppOpenAdManager.setLoadTime(manager, 0L);
        Log.d("OZ_AppOpenAdManager", "App Open Ad failed to load: " + loadAdError.getMessage());
        if (AppOpenAdManager.getListener(manager) != null) {
            AppOpenAdManager.getListener(manager).onAdFailedToLoad(loadAdError.getMessage());
        }

        // Counter values 0 to 4 retry: the counter is raised first and the delay is 2^counter
        // seconds, giving 2, 4, 8, 16 and 32 s for five failures in a row; a sixth failure finds
        // the counter at 5 and stops.
        if (AppOpenAdManager.getRetryAttempt(manager) < 5) {
            AppOpenAdManager.setRetryAttempt(manager, AppOpenAdManager.getRetryAttempt(manager) + 1);
            long delay = (long) (Math.pow(2.0, AppOpenAdManager.getRetryAttempt(manager)) * 1000);
            Log.d(
                    "OZ_AppOpenAdManager",
                    "Retrying to load ad in " + (delay / 1000) + " seconds. Attempt: " + AppOpenAdManager.getRetryAttempt(manager));
            // Posted on a new main-looper Handler, so removeCallbacks(timeoutTask) does not cancel
            // it.
            new Handler(Looper.getMainLooper()).postDelayed(new AppOpenAdTask(manager, 1), delay);
        } else {
            // No further load is scheduled from here, and the counter stays at 5 until a load
            // succeeds.
            Log.d("OZ_AppOpenAdManager", "Max retry attempts reached, stopping ad load retries.");
        }
    }
}
