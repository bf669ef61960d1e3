// Stand-in for the consent SDK's form loader: the form loads on the main looper and goes to the
// success listener.
package com.google.android.gms.internal.consent_sdk;

import android.os.Handler;
import android.os.Looper;

public class zzbk {
    public void zzb(zzbi onLoaded, zzbj onFailure) {
        new Handler(Looper.getMainLooper()).post(onLoaded::zza);
    }
}
