// Stand-in for the consent SDK's form-loaded listener: the form shows nothing and closes at once.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

public class zzbi {
    private final Activity activity;
    private final c.c_2 listener;

    public zzbi(Activity activity, c.c_2 listener) {
        this.activity = activity;
        this.listener = listener;
    }

    void zza() {
        zza.zza(activity).formClosed = true;
        listener.a(null);
    }
}
