/*
 * Handles clicks on the two buttons of the splash's no-internet dialog: action 0 retries the
 * network check and any other action exits, each forwarding the activity, the dialog and the
 * clicked view to SplashActivity_OZ.
 */
package oz.bottlesort.ozgame;

import android.app.Dialog;
import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final int action;

    public final SplashActivity_OZ activity;
    public final Dialog dialog;

    public DialogClickListener(SplashActivity_OZ activity, Dialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                SplashActivity_OZ.onRetryClicked(activity, dialog, view);
                break;
            default:
                SplashActivity_OZ.onExitClicked(activity, dialog, view);
                break;
        }
    }
}
