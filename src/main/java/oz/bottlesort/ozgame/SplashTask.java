/*
 * Runs the splash step chosen by action: 0 loads the app open ad, 1 chooses the next dialog, 2
 * runs the connection check, and 3 or any other value requests consent information. The activity
 * runs action 2 on its executor, posts 1 to its main handler and hands 0 and 3 to runOnUiThread.
 */
package oz.bottlesort.ozgame;

public final class SplashTask implements Runnable {
    public final int action;
    public final SplashActivity_OZ activity;

    public SplashTask(SplashActivity_OZ activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                SplashActivity_OZ.runInitializeAds(activity);
                break;

            case 1:
                SplashActivity_OZ.decideNextDialog(activity);
                break;

            case 2:
                SplashActivity_OZ.checkConnectionAndProceed(activity);
                break;
            case 3:
            default:
                SplashActivity_OZ.requestConsentInfo(activity);
                break;

        }
    }
}
