/*
 * Mirrors WebView load progress in MainActivity's bar, loading text and browser alpha, and at 100
 * hands off to DelayedActionRunnable for the delayed fade-out.
 */
package oz.bottlesort.ozgame;

import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ProgressChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public ProgressChromeClient(MainActivity context) {
        this.activity = context;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {


        if (newProgress < 100) {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.loadingTextView.setVisibility(View.VISIBLE);

            activity.progressBar.setProgress(newProgress);

            if (newProgress > 50) {
                // Alpha climbs linearly from 0.3 at 50 to 1.0 at 100; at 75, for example, it is
                // 0.3 + 0.5 × 0.7 = 0.65.
                float opacity = 0.3f + ((newProgress - 50) / 50.0f) * 0.7f;
                activity.browser.setAlpha(opacity);
            }
        } else {
            activity.progressBar.setProgress(100);

            new Handler().postDelayed(new DelayedActionRunnable(this, 2), 200);
        }

        super.onProgressChanged(view, newProgress);
    }
}
