// Stand-in for the consent SDK's entry point (ad consent services are not rebuilt here). One instance
// per application, so per process; it is its own consent information: ads can be requested once a
// consent form has been shown and closed.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class zza {
    private static zza instance;

    private final Context application;
    boolean formClosed;

    private zza(Context application) {
        this.application = application;
    }

    public static synchronized zza zza(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new zza(application);
        }
        return instance;
    }

    public zza zzb() {
        return this;
    }

    public zzbk zzc() {
        return new zzbk();
    }

    public boolean canRequestAds() {
        return formClosed;
    }

    public void requestConsentInfoUpdate(Activity activity, c.h parameters, c.f_2 onSuccess, c.e_2 onFailure) {
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }
}
