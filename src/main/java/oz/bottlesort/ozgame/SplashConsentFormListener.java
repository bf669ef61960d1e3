package oz.bottlesort.ozgame;

public final class SplashConsentFormListener implements c.c_2 {
    public final SplashActivity_OZ activity;

    public SplashConsentFormListener(SplashActivity_OZ activity) {
        this.activity = activity;
    }

    /**
     * Called with null when no form was needed; either way the consent step ends and MainActivity
     * starts.
     */
    @Override
    public final void a(c.i formError) {
        SplashActivity_OZ.onConsentFormDismissed(activity, formError);
    }
}
