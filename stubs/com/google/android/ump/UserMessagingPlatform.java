// Stand-in for the consent SDK's entry point: the consent form loads on the main looper, shows nothing
// and closes at once.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return ConsentInformation.of(context);
    }

    public static void loadAndShowConsentFormIfRequired(
            Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Never shows a form, unlike the SDK: the listener always receives null.
        new Handler(Looper.getMainLooper()).post(() -> {
            getConsentInformation(activity).formClosed = true;
            listener.onConsentFormDismissed(null);
        });
    }
}
