/*
 * Runs a deferred UI step whose payload type depends on the action. Action 0 expects a
 * MainActivityTask and continues the loading-text pulse; any value other than 0 or 1 expects a
 * ProgressChromeClient and starts the progress fade-out; 1 is the end step of that fade. A payload
 * of the wrong type for its action fails with ClassCastException.
 */
package oz.bottlesort.ozgame;

import android.view.View;

public final class DelayedActionRunnable implements Runnable {
    public final int action;
    public final Object payload;

    public DelayedActionRunnable(Object payload, int action) {
        this.action = action;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                MainActivityTask mainActivityTask = (MainActivityTask) payload;
                // The pulse starts over only if the loading text is still visible after the fade.
                if (mainActivityTask.activity.loadingTextView.getVisibility() == View.VISIBLE) {
                    MainActivity.restartLoadingAnimation(mainActivityTask.activity);
                }
                break;

            case 1:
                // Here the payload is the outer runnable created by the default branch, whose own
                // payload is the ProgressChromeClient.
                DelayedActionRunnable delayedActionRunnable = (DelayedActionRunnable) payload;
                MainActivity.setLoading(((ProgressChromeClient) delayedActionRunnable.payload).activity, false);
                ((ProgressChromeClient) delayedActionRunnable.payload).activity.browser.setAlpha(1.0f);
                break;

            default:
                ProgressChromeClient progressChromeClient = (ProgressChromeClient) payload;
                MainActivity.fadeOutProgress(progressChromeClient.activity, new DelayedActionRunnable(this, 1));
                break;
        }
    }
}
