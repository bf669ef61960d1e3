// Stand-in for the consent SDK's form-load failure listener; the stand-in form never fails to load.
package com.google.android.gms.internal.consent_sdk;

public class zzbj {
    public zzbj(c.c_2 listener) {
    }
}
