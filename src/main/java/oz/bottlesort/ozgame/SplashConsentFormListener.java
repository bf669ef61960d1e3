/*
 * Forwards consent-form dismissal, error or not, to SplashActivity_OZ, which records the gdpr flag
 * and opens MainActivity; the splash also calls it with null when ads can already be requested.
 */
package oz.bottlesort.ozgame;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class SplashConsentFormListener implements ConsentForm.OnConsentFormDismissedListener {
    public final SplashActivity_OZ activity;

    public SplashConsentFormListener(SplashActivity_OZ activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        SplashActivity_OZ.onConsentFormDismissed(activity, formError);
    }
}
