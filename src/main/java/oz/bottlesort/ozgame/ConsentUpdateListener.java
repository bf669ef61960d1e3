/*
 * Receives both outcomes of the UMP consent-information update started by SplashActivity_OZ. On
 * success it goes on to the consent form check; on failure the error is logged there and the
 * splash moves straight to MainActivity.
 */
package oz.bottlesort.ozgame;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class ConsentUpdateListener
        implements ConsentInformation.OnConsentInfoUpdateSuccessListener, ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final SplashActivity_OZ activity;

    public ConsentUpdateListener(SplashActivity_OZ activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {

        SplashActivity_OZ.showConsentIfNeeded(activity);
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        SplashActivity_OZ.onConsentInfoFailed(activity, formError);
    }
}
