// Stand-in for the consent SDK's consent form; only its listener for a closed form is used.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        // Called with null when there was no error.
        void onConsentFormDismissed(FormError formError);
    }
}
