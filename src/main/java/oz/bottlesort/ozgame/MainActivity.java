/*
 * Hosts a single WebView that runs a bundled HTML page and exposes a JavaScript bridge named
 * "Android", through which page scripts can show toasts, share text, open the store listing,
 * change orientation and flag that an interstitial may be shown. Interstitial ads are requested in
 * loadAd, and the result comes back asynchronously through MainInterstitialLoadCallback. initAd
 * later shows the ad only if the page has set intCanShow. All delayed work goes through adHandler,
 * and onDestroy clears all of it before tearing down the WebView. The public static wrappers at
 * the end let the separate helper Runnable, client and callback classes reach private methods.
 */
package oz.bottlesort.ozgame;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class MainActivity extends AppCompatActivity {

    WebView browser;
    ProgressBar progressBar;
    TextView loadingTextView;

    SharedPreferences sharedpreferences;
    private InterstitialAd mInterstitialAd;
    
    /**
     * Set to true from page script through WebAppInterface.showAd. It is only read and reset by
     * initAd, so it behaves as a one-shot request.
     */
    boolean intCanShow = false;
    /**
     * Filled from the "ispro" shared preference in loadAd. While true, loadAd returns at once and
     * initAd posts no follow-up task.
     */
    boolean ispro = false;
    
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, and
     * every delayed ad task in this class is posted through it.
     */
    private Handler adHandler = new Handler();
    /**
     * Keeps the most recent task posted by initAd, so the next initAd call or onDestroy can cancel
     * it; at most one such task is pending at a time.
     */
    private Runnable adRunnable;
    
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        browser.setWebChromeClient(new ProgressChromeClient(this));

        // WebSettings in ayarlarını yapılandır
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setDomStorageEnabled(true);
        browser.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Optimize performans için hızlandırılmış katmanları etkinleştir
        browser.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Cache ayarlarını yapılandır
        browser.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        browser.getSettings().setDatabaseEnabled(true);
        
        // Dosya sistemi erişimi güvenlik ayarları
        browser.getSettings().setAllowFileAccessFromFileURLs(false);
        browser.getSettings().setAllowUniversalAccessFromFileURLs(false);
        
        // Form verilerini ve şifreleri önbellekte saklama
        browser.getSettings().setSaveFormData(false);
        browser.getSettings().setSavePassword(false);
        
        // JavaScript interface ekle
        browser.addJavascriptInterface(new WebAppInterface(this), "Android");

        // İlk yüklemede yerel dosyayı yükle
        browser.loadUrl("file:///android_asset/info/file.html");
    }
    
    /**
     * Routing through runOnUiThreadSafely means the error task with code 3 is silently dropped
     * once the activity is finishing or destroyed.
     */
    private void handleNetworkError() {
        runOnUiThreadSafely(new MainActivityTask(this,3));
    }

    
    /**
     * Returns false when the connectivity service is missing or there is no active network. Only
     * the default active network is checked.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connMgr == null) return false;
        
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * runOnUiThread runs the action at once when already on the UI thread and otherwise posts it.
     * The guard stops UI work from reaching a dying activity.
     */
    private void runOnUiThreadSafely(Runnable action) {
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(action);
        }
    }
    
    /**
     * Alpha rises from 0.9 to 1 over 800 ms, then MainActivityTask with code 0 runs as the end
     * action.
     */
    private void setupLoadingAnimation() {
        // Animasyon başlangıcında görünürlüğü ayarla
        loadingTextView.setAlpha(0.9f);
        
        // Animasyonu başlat
        loadingTextView.animate()
            .alpha(1f)
            .setDuration(800)
            .withEndAction(new MainActivityTask(this,0))
            .start();
    }

    /**
     * true shows both indicators and dims the WebView to 30% opacity. false forces progress to
     * 100, hides both indicators and restores full opacity and visibility.
     */
    private void showLoadingUI(boolean isLoading) {
        if (isLoading) {
            // Yükleme UI'ını göster
            progressBar.setVisibility(View.VISIBLE);
            loadingTextView.setVisibility(View.VISIBLE);
            setupLoadingAnimation();
            browser.setAlpha(0.3f); // WebView'i solgun göster
        } else {
            // Yükleme UI'ını gizle
            progressBar.setProgress(100);
            progressBar.setVisibility(View.GONE);
            loadingTextView.setVisibility(View.GONE);
            browser.setAlpha(1f); // WebView'i normal göster
            browser.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The order matters: the ad is shown first, then the flag is cleared whether or not a show
     * happened. If showAd set the flag while mInterstitialAd was still null, initAd shows nothing
     * and the request is lost. Any earlier scheduled task is then cancelled, and unless ispro is
     * set, MainActivityTask with code 2 is posted to run after 1000 ms.
     */
    public void initAd()
    {
        if (intCanShow && mInterstitialAd != null)
            showInterstitial();

        // Reklam gösterim durumunu sıfırla
        intCanShow = false;

        // Mevcut reklamla ilgili callbackleri temizle
        if (adRunnable != null) {
            adHandler.removeCallbacks(adRunnable);
        }

        // Pro sürümünde reklam gösterme
        if (!ispro)
        {
            // Yeni bir reklam planla
            adRunnable = new MainActivityTask(this,2);
            adHandler.postDelayed(adRunnable, 1000); // 1 saniye sonra

        }
    }
    
    /**
     * The market: scheme needs a store app to handle it. If none is installed,
     * ActivityNotFoundException is caught and a toast is shown instead.
     */
    public void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    public void launchSharer(String m,String titles){

        try{
            Intent iv = new Intent(Intent.ACTION_SEND);
            iv.setType("text/plain");
            iv.putExtra(Intent.EXTRA_SUBJECT, titles);
            String body = m+"\n\n";
            String subl = "https://play.google.com/store/apps/details?id="+getPackageName()+"\n\n";
            iv.putExtra(Intent.EXTRA_TEXT, body + subl);
            startActivity(Intent.createChooser(iv, "Choose one"));
        }
        catch(Exception e){
            Toast.makeText(getApplicationContext(),"Unable to share content",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Unlike launchSharer, the text is passed through unchanged, with no store link appended.
     */
    public void launchTextSharer(String m,String titles){

        try{
            Intent iv = new Intent(Intent.ACTION_SEND);
            iv.setType("text/plain");
            iv.putExtra(Intent.EXTRA_SUBJECT, titles);
            iv.putExtra(Intent.EXTRA_TEXT, m);
            startActivity(Intent.createChooser(iv, "Choose one"));
        }
        catch(Exception e){
            Toast.makeText(getApplicationContext(),"Unable to share text",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The preference is read only after the ad request has started, so the ispro early return
     * takes effect on later calls, not on this one. MainActivityTask with code 1 is always posted
     * 5000 ms after the request.
     */
    public void loadAd()
    {
        if(ispro)
            return;

        // request new ad
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        InterstitialAd.load(this,getString(R.string.admob_interstitial), adRequest,
                new MainInterstitialLoadCallback(this));
        // Mode 0 is MODE_PRIVATE, and the preferences file is named after the package.
        sharedpreferences = getApplicationContext().getSharedPreferences(getPackageName(), 0);
        if(sharedpreferences.contains("ispro"))
            ispro = sharedpreferences.getBoolean("ispro",false);
        adHandler.postDelayed(new MainActivityTask(this,1),5000);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views must be bound before setupLoadingAnimation and configureWebView run, because
        // both dereference these fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        browser = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        loadingTextView = findViewById(R.id.loadingTextView);
        
        // Özel progress bar'ı ayarla
        progressBar.setProgressTintList(ColorStateList.valueOf(
                getResources().getColor(R.color.progress_bar_background_color)));

        
        // Animasyonu başlat ve yazıyı göster
        setupLoadingAnimation();
        
        // WebView'i yapılandır
        configureWebView();

        browser.setWebViewClient( new BrowserWebViewClient(this));

        loadAd();
    }

    /**
     * The back key steps back through the WebView's page history first. Only when there is no
     * history left does it fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Kaynakları serbest bırakmadan önce null kontrolü
        if (browser != null) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && browser.canGoBack()) {
                browser.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Pausing the WebView together with the activity stops page work while the activity is not in
     * the foreground; onResume undoes this.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (browser != null) {
            browser.onPause();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (browser != null) {
            browser.onResume();
        }
    }

    /**
     * Tam ekran modunu ayarla - sistem UI gizleme
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Sistem UI görünürlüğünü ayarla (immersive sticky mode)
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // Hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); // Sticky immersive mode
        }
    }
    
    @Override
    public void onDestroy() {
        // Handler'ı temizle
        if (adHandler != null && adRunnable != null) {
            // Pending handler work is cleared before the WebView is destroyed, so no delayed task
            // can reach the browser after it is released.
            adHandler.removeCallbacks(adRunnable);
            adRunnable = null;
        }
        // Also removes the itspro task that loadAd posted, so it cannot reach the destroyed view.
        adHandler.removeCallbacksAndMessages(null);
        
        // WebView'i güvenli şekilde temizle
        if (browser != null) {
            // Önce yükleme durdur
            browser.stopLoading();
            
            // WebViewClient ve WebChromeClient'ı kaldır
            browser.setWebChromeClient(null);
            // The clients are detached before destroy() so no callback fires into this activity
            // during teardown. Setting browser to null afterwards makes the null checks in
            // onKeyDown, onPause and onResume skip it.
            browser.setWebViewClient(null);

            // WebView'i son kez temizle ve serbest bırak
            browser.destroy();
            browser = null;
        }
        
        // Reklamla ilgili kaynakları temizle
        mInterstitialAd = null;
        
        super.onDestroy();
    }

    /**
     * WebView için JavaScript arayüzü
     */
    public class WebAppInterface {
        Context mContext;
        
        public WebAppInterface(Context c) {
            mContext = c;
        }
        
        /**
         * Bridge methods are invoked on the WebView's JavaScript thread, not the UI thread. Null
         * or empty messages are ignored.
         */
        @JavascriptInterface
        public void showAlert(String message) {
            // Güvenlik kontrolü
            if (message != null && !message.isEmpty()) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }

        @JavascriptInterface
        public void showAd() {
            // Only sets the flag; no ad appears until initAd runs and finds a loaded ad.
            intCanShow = true; // Reklam gösterme flag'ını ayarla
        }

        @JavascriptInterface
        public void hideAndroidBanner() {

        }

        @JavascriptInterface
        public void showAndroidBanner() {

        }
        
        /**
         * If either argument is null, the call is ignored without any message to the page.
         */
        @JavascriptInterface
        public void shareText(String text, String title) {
            // Güvenlik kontrolü
            if (text != null && title != null) {
                launchTextSharer(text, title);
            }
        }
        
        @JavascriptInterface
        public void shareThisApp(String text, String title) {
            // Güvenlik kontrolü
            if (text != null && title != null) {
                launchSharer(text, title);
            }
        }
        
        @JavascriptInterface
        public void rateThisApp() {
            launchMarket();
        }

        @JavascriptInterface
        public void landscape() {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @JavascriptInterface
        public void portrait()
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * These static wrappers give the helper Runnable, client and callback classes access to the
     * private members.
     */
    public static void setLoading(MainActivity instance, boolean isLoading) {
        // setLoading(true) shows the loading state and setLoading(false) hides it.
        instance.showLoadingUI(isLoading);
    }

    public static boolean isNetworkConnected(MainActivity instance) {
        return instance.isNetworkAvailable();
    }

    public static void showNetworkError(MainActivity instance) {
        instance.handleNetworkError();
    }

    public static void restartLoadingAnimation(MainActivity instance) {
        instance.setupLoadingAnimation();
    }

    /**
     * Despite its name, this only runs the given action on the UI thread, and only while the
     * activity is neither finishing nor destroyed.
     */
    public static void fadeOutProgress(MainActivity instance, Runnable action) {
        instance.runOnUiThreadSafely(action);
    }

    /**
     * Stores the loaded ad, which initAd and showInterstitial read later.
     */
    public static void setInterstitialAd(MainActivity instance, InterstitialAd ad) {
        instance.mInterstitialAd = ad;
    }

    /**
     * Does nothing when no ad is held.
     */
    public void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
    }

}
