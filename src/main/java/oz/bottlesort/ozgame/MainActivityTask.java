/*
 * Carries one of four MainActivity steps selected by action: 0 pulses the loading text, 1 applies
 * the pro state to ads and the page, 2 only initialises ads, and 3 or any other value reports a
 * missing connection and clears the loading state.
 */
package oz.bottlesort.ozgame;

import android.view.View;
import android.widget.Toast;

public final class MainActivityTask implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:

                // The pulse runs only while the text is visible, so once the text is hidden the
                // animation chain ends.
                if (activity.loadingTextView.getVisibility() == View.VISIBLE) {

                    // Fades the loading text to 0.8 over 800 ms; DelayedActionRunnable action 0
                    // then starts the pulse over.
                    activity.loadingTextView
                            .animate()
                            .alpha(0.8f)
                            .setDuration(800)
                            .withEndAction(new DelayedActionRunnable(this, 0))
                            .start();
                }
                break;
            case 1:
                // Non-pro users get ads set up and the page is told itspro(0); pro users skip ad
                // setup and the page is told itspro(1).
                if (!activity.ispro) {

                    activity.initAd();
                    activity.browser.loadUrl("javascript:awebapp.itspro(0)");

                } else {

                    activity.browser.loadUrl("javascript:awebapp.itspro(1)");

                }
                break;
            case 2:
                activity.initAd();
                break;
            case 3:
            default:
                Toast.makeText(
                                activity.getApplicationContext(),
                                "Network connection unavailable. Please check your connection and try again.",
                                Toast.LENGTH_LONG)
                        .show();
                MainActivity.setLoading(activity, false);
                break;
        }
    }
}
