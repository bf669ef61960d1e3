// Stand-in base for the ads SDK's full-screen ads: a load answers on the main looper with a new ad;
// show reports the ad shown at once and posts its dismissal, as a user closing it would.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    protected static <AdT> void answer(AdLoadCallback<AdT> loadCallback, AdT ad) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        FullScreenContentCallback shown = callback;
        if (shown != null) {
            shown.onAdShowedFullScreenContent();
            // Dismissal is posted at once here, where the SDK waits for the user to close the ad.
            new Handler(Looper.getMainLooper()).post(shown::onAdDismissedFullScreenContent);
        }
    }
}
