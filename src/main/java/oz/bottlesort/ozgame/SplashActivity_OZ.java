/*
 * Runs the launch screen: a background check chooses between loading an app open ad right away
 * and, after a 4-second wait on the main thread, either an offline dialog or the UMP consent flow.
 * These paths end by starting MainActivity in a new task and finishing, except Exit in the offline
 * dialog and a Retry that still finds no network. Shared state is the gdpr_dialog_okay flag read
 * from the "oz_settings_data" preferences and no_internet written by the check; static methods
 * taking the instance let the package's listener and task classes reach the private steps.
 */
package oz.bottlesort.ozgame;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.splashscreen.SplashScreen;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("CustomSplashScreen")
public class SplashActivity_OZ extends AppCompatActivity {

    private AppOpenAd appOpenAd = null;
    private ExecutorService executorService;
    /**
     * Main-looper handler, so the step posted from the background check runs on the UI thread;
     * onDestroy removes its pending messages.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True once the consent step has been recorded under the "gdpr" key.
     */
    boolean gdpr_dialog_okay;
    /**
     * Set by the background check and read on the main thread when the next dialog is chosen.
     */
    boolean no_internet;
    private void initializeAdsAndLoadAd() {
        loadAppOpenAd();
    }

    /**
     * When ads can already be requested, no form is loaded and the dismissal path runs directly
     * with a null error; otherwise the UMP SDK calls the same listener once the form is done or
     * not needed.
     */
    private void showConsentIfNeededImpl() {
        SplashConsentFormListener splashConsentFormListener = new SplashConsentFormListener(this);
        if (UserMessagingPlatform
                .getConsentInformation(this)
                .canRequestAds()) {
            splashConsentFormListener.onConsentFormDismissed(null);
            return;
        }
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, splashConsentFormListener);
    }

    /**
     * The gdpr flag is not written on this path, so the next launch goes through the consent flow
     * again.
     */
    private void onConsentInfoFailedImpl(FormError error) {
        Log.w("Consent", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
        proceedToMainActivity();
    }

    /**
     * Two separate ConsentUpdateListener instances serve as the success listener and the failure
     * listener.
     */
    private void requestConsentInfoImpl() {
        UserMessagingPlatform.getConsentInformation(this)
                .requestConsentInfoUpdate(
                        this,
                        new ConsentRequestParameters.Builder().build(),
                        new ConsentUpdateListener(this),
                        new ConsentUpdateListener(this));
    }

    /**
     * Exit closes the splash without starting MainActivity.
     */
    private void onExitClickedImpl(Dialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    private static void startShakeAnimationImpl(ImageView dns_ic, Animation shake, View v) {
        dns_ic.startAnimation(shake);
    }

    /**
     * A passing network check goes straight to MainActivity and dismisses the dialog; while still
     * offline the dialog stays open for another retry or exit.
     */
    private void onRetryClickedImpl(Dialog dialog, View v) {
        if (isNetworkAvailable(this)) {
            proceedToMainActivity();
            dialog.dismiss();
        }
    }

    /**
     * The ad unit ID comes from the open_ad_id string; SplashAdLoadCallback then shows the ad or,
     * on failure, goes straight to MainActivity.
     */
    private void loadAppOpenAd() {
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                this,
                getString(R.string.open_ad_id),
                request,
                new SplashAdLoadCallback(this));


    }
    private static boolean alwaysFalseDefaultImpl() {
        return false;
    }

    private static boolean alwaysFalseImpl() {
        return false;
    }

    /**
     * Reports a network only when there is an active one with Wi-Fi, cellular or Ethernet
     * transport; a missing connectivity service, no active network, null capabilities or any other
     * transport give false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities =
                        connectivityManager.getNetworkCapabilities(network);

                return capabilities != null &&
                        (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
            }
        }

        return false;
    }

    private void decideNextDialogImpl() {
        if (no_internet) {
            showNoInternetDialog();
        } else {
            showGDPRDialog();

        }
    }

    /**
     * On a new instance no_internet is still false here, so the test reduces to gdpr_dialog_okay.
     * A recorded consent starts the ad load on the UI thread at once, with no network check;
     * otherwise the network is measured on this background thread and the next step is posted 4000
     * ms later.
     */
    private void checkConnectionAndProceedImpl() {
        if ( ! ( gdpr_dialog_okay && !no_internet ) ) {
            no_internet = !isNetworkAvailable(this);
            handler.postDelayed(new SplashTask(this, 1), 4000);
        }
        else{
            runOnUiThread(new SplashTask(this, 0));
        }
    }

    /**
     * The flag is written even when the form reported an error, so a form failure does not block
     * later launches, which then take the ad path.
     */
    private void onConsentFormDismissedImpl(FormError error) {
        if (error != null) {
            Log.w("Consent", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
        }

        // Remember that the consent step has been handled
        SharedPreferences.Editor editor = getSharedPreferences("oz_settings_data", MODE_PRIVATE).edit();
        editor.putBoolean("gdpr", true);
        editor.apply();
        proceedToMainActivity();
    }

    public static boolean alwaysFalseDefault() {

        return alwaysFalseDefaultImpl();
    }

    public static boolean alwaysFalse() {
        return alwaysFalseImpl();
    }

    public static void onExitClicked(SplashActivity_OZ instance, Dialog dialog, View v) {
        instance.onExitClickedImpl(dialog, v);
    }

    public static void startShakeAnimation(ImageView dns_ic, Animation shake, View v) {
        startShakeAnimationImpl(dns_ic, shake, v);
    }

    public static void setAppOpenAd(SplashActivity_OZ instance, AppOpenAd ad) {

        instance.appOpenAd = ad;

    }


    public static void proceedToMain(SplashActivity_OZ instance) {
        instance.proceedToMainActivity();
    }


    public static void requestConsentInfo(SplashActivity_OZ instance) {
        instance.requestConsentInfoImpl();
    }

    public static void checkConnectionAndProceed(SplashActivity_OZ instance) {
        instance.checkConnectionAndProceedImpl();
    }

    public static void onRetryClicked(SplashActivity_OZ instance, Dialog dialog, View v) {
        instance.onRetryClickedImpl(dialog, v);
    }


    public static void showConsentIfNeeded(SplashActivity_OZ instance) {
        instance.showConsentIfNeededImpl();
    }

    public static void decideNextDialog(SplashActivity_OZ instance) {
        instance.decideNextDialogImpl();
    }

    public static void runInitializeAds(SplashActivity_OZ instance) {
        instance.initializeAdsAndLoadAd();
    }

    public static void onConsentInfoFailed(
            SplashActivity_OZ instance, FormError error) {
        instance.onConsentInfoFailedImpl(error);
    }

    /**
     * NEW_TASK with CLEAR_TASK leaves MainActivity alone in a fresh task, so Back does not return
     * to the splash.
     */
    private void proceedToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    public static void onConsentFormDismissed(SplashActivity_OZ instance, FormError formError) {
        instance.onConsentFormDismissedImpl(formError);
    }

    @SuppressLint("SuspiciousIndentation")
    private void showNoInternetDialog() {



        Dialog dialog = new Dialog(this, R.style.DialogTheme);

            dialog.setContentView(R.layout.no_internet);

            // Not cancelable, so Back or an outside touch cannot close the dialog; only Retry or
            // Exit can.
            dialog.setCancelable(false);
            CardView retry_btn = dialog.findViewById(R.id.refresh);
            CardView exit = dialog.findViewById(R.id.exit);
            ImageView dns_ic = dialog.findViewById(R.id.img);
              Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);

              dns_ic.startAnimation(shake);
              dns_ic.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        startShakeAnimation(dns_ic,shake,v);
                  }
              });

                retry_btn.setOnClickListener(new DialogClickListener(this, dialog, 0));

                exit.setOnClickListener(new DialogClickListener(this, dialog, 1));

                dialog.show();


    }

    /**
     * No dialog is built here; the consent request is posted to the UI thread as SplashTask action
     * 3.
     */
    private void showGDPRDialog() {
        runOnUiThread(new SplashTask(this, 3));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);

        splashScreen.setKeepOnScreenCondition(new SplashKeepOnScreenCondition(9));

        setContentView(R.layout.activity_splash_oz);
        splashScreen.setKeepOnScreenCondition(new SplashKeepOnScreenCondition(10));

        SharedPreferences prefs_gdpr=getSharedPreferences("oz_settings_data",MODE_PRIVATE);

        // Defaults to false, so a first launch waits for the check and then shows the offline
        // dialog or starts the consent flow.
        gdpr_dialog_okay = prefs_gdpr.getBoolean("gdpr", false);


        // The connection check (SplashTask action 2) runs on this single background thread, not on
        // the main thread.
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new SplashTask(this, 2));



    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // shutdownNow stops the executor and interrupts a check that is still running on it.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
        }
        // The next-dialog step posted by the check must not run for a destroyed splash.
        handler.removeCallbacksAndMessages(null);
    }
}
