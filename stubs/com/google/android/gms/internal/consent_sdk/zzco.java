// Stand-in for a consent SDK call made before a form loads; nothing to do here.
package com.google.android.gms.internal.consent_sdk;

public class zzco {
    public static void zza() {
    }
}
