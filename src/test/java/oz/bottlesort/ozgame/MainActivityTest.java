/*
 * Drives MainActivity through its WebView's shadow. The registered "Android" bridge, the
 * WebViewClient and the WebChromeClient are called directly. Results are read from the WebView's
 * state, the latest toast and the intents the activity started. Each test starts MainActivity with
 * startMain, so its frames wait for idleFor. CountingAd is handed to the interstitial load
 * callback so shows of that one ad can be counted.
 */
package oz.bottlesort.ozgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
    /**
     * The asset page MainActivity loads on start.
     */
    private static final String PAGE = "file:///android_asset/info/file.html";
    private static final String LINK = "https://www.example.com/";
    /**
     * The exact toast text for a missing network, compared verbatim.
     */
    private static final String OFFLINE =
            "Network connection unavailable. Please check your connection and try again.";

    /** An interstitial that counts how often the app shows it. */
    static class CountingAd extends InterstitialAd {
        int shown;

        @Override
        public void show(Activity activity) {
            shown++;
            super.show(activity);
        }
    }

    private static MainActivity.WebAppInterface bridge(MainActivity main) {
        // The bridge object registered under the name "Android".
        return (MainActivity.WebAppInterface) shadowOf(main.browser).getJavascriptInterface("Android");
    }

    private static WebViewClient client(MainActivity main) {
        return shadowOf(main.browser).getWebViewClient();
    }

    private static String lastUrl(MainActivity main) {
        return shadowOf(main.browser).getLastLoadedUrl();
    }

    @Test
    public void mainScreenLoadsThePageWithLoadingUiUntilProgressEnds() {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        WebView web = main.browser;
        assertEquals(PAGE, lastUrl(main));
        // JavaScript and DOM storage are on, and file URLs are barred from reaching other files or
        // origins.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        assertTrue(bridge(main) != null);

        // The loading text fades to 0.8 and then pulses up again while the page loads.
        idleFor(3000);
        // After 3 s the alpha is above 0.85, so it has turned up from its 0.8 low and is still
        // pulsing.
        assertTrue(main.loadingTextView.getAlpha() > 0.85f);
        assertEquals(View.VISIBLE, main.progressBar.getVisibility());
        // Progress 100 ends loading. After a 200 ms settle, the bar and the text are gone and the
        // page is fully opaque.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        idleFor(200);
        assertEquals(View.GONE, main.progressBar.getVisibility());
        assertEquals(View.GONE, main.loadingTextView.getVisibility());
        assertEquals(1f, web.getAlpha(), 0f);

        main.onWindowFocusChanged(true);
        int flags = main.getWindow().getDecorView().getSystemUiVisibility();
        // Masked to the three flags, so any other flags set on the decor view do not affect the
        // check.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN,
                flags & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));

        shadowOf(web).setCanGoBack(true);
        // With history available, back goes back in the WebView and the key is consumed.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        controller.pause();
        assertTrue(shadowOf(web).wasOnPauseCalled());
        // Destroy also destroys the WebView and nulls the field.
        controller.stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertNull(main.browser);
        // The itspro task that loadAd posted for 5 s after the start does not run once destroyed.
        idleFor(2000);
    }

    @Test
    public void pageEventsDimAndRestoreThePageAndErrorsToast() {
        MainActivity main = startMain().get();
        WebView web = main.browser;
        // A page start shows the loading text and dims the page to 0.3.
        client(main).onPageStarted(web, PAGE, null);
        assertEquals(View.VISIBLE, main.loadingTextView.getVisibility());
        assertEquals(0.3f, web.getAlpha(), 0f);
        client(main).onPageFinished(web, PAGE);
        assertEquals(View.GONE, main.loadingTextView.getVisibility());

        // Online, the toast carries the error's description; offline, the fixed offline text
        // replaces it.
        client(main).onReceivedError(web, -2, "net::ERR_FAILED", LINK);
        assertEquals("Error loading page: net::ERR_FAILED", ShadowToast.getTextOfLatestToast());
        setOnline(false);
        client(main).onReceivedError(web, -2, "net::ERR_FAILED", LINK);
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpLinksOpenOutsideWhileOtherUrlsLoadInPlace() {
        MainActivity main = startMain().get();
        // An https link is handled here (true). An ACTION_VIEW intent carries the URL, and the
        // progress bar is hidden.
        assertTrue(client(main).shouldOverrideUrlLoading(main.browser, LINK));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LINK, view.getDataString());
        assertEquals(View.GONE, main.progressBar.getVisibility());

        String local = "file:///android_asset/info/other.html";
        // Another scheme is not overridden (false), yet it becomes the last URL loaded, so the
        // client loads it into the WebView itself.
        assertFalse(client(main).shouldOverrideUrlLoading(main.browser, local));
        assertEquals(local, lastUrl(main));
    }

    @Test
    public void missingViewersAndNetworkEndInToasts() {
        MainActivity main = startMain().get();
        // From here, starting an activity that nothing resolves throws, as on a device with no
        // browser or market app.
        shadowOf(app).checkActivities(true);
        assertTrue(client(main).shouldOverrideUrlLoading(main.browser, LINK));
        assertEquals("Unable to open URL", ShadowToast.getTextOfLatestToast());
        // The market toast text begins with a space and is compared as is.
        bridge(main).rateThisApp();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        // Offline, the link is still claimed (true), but only the offline toast results and
        // nothing starts.
        setOnline(false);
        assertTrue(client(main).shouldOverrideUrlLoading(main.browser, LINK));
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void javascriptBridgeReachesTheApp() {
        MainActivity main = startMain().get();
        MainActivity.WebAppInterface bridge = bridge(main);
        bridge.showAlert("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        bridge.showAd();
        // A page request only sets intCanShow.
        assertTrue(main.intCanShow);

        bridge.shareText("text", "title");
        // Sharing goes through a chooser, so the text sits on the wrapped intent in EXTRA_INTENT.
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text", shared.getStringExtra(Intent.EXTRA_TEXT));
        bridge.shareThisApp("text", "title");
        shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The store link is appended after a blank line and followed by another.
        assertEquals("text\n\nhttps://play.google.com/store/apps/details?id=oz.bottlesort.ozgame\n\n",
                shared.getStringExtra(Intent.EXTRA_TEXT));
        bridge.rateThisApp();
        // Rating opens the market URI for this package.
        assertEquals("market://details?id=oz.bottlesort.ozgame", nextStarted().getDataString());

        bridge.landscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        bridge.portrait();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    public void emptyAlertsAreIgnored() {
        MainActivity main = startMain().get();
        bridge(main).showAlert("");
        bridge(main).showAlert(null);
        // Neither an empty nor a null message makes a toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void interstitialThePageAsksForShowsOnTheNextTickAndIsReplaced() {
        MainActivity main = startMain().get();
        idleFor(5000);
        // 5 s after start, the page is told it is not pro (0).
        assertEquals("javascript:awebapp.itspro(0)", lastUrl(main));
        CountingAd ad = new CountingAd();
        // The load callback gets the counting ad directly; with no request from the page, it is
        // not shown.
        new MainInterstitialLoadCallback(main).onAdLoaded(ad);
        idleFor(1000);
        assertEquals(0, ad.shown);

        bridge(main).showAd();
        // Replaces the last URL, so the itspro call checked below is known to be a new one.
        main.browser.loadUrl("about:blank");
        idleFor(1000);
        // Shown once, within a second of the request.
        assertEquals(1, ad.shown);
        // Dismissed: cleared, and loadAd ran again, which tells the page 5 s later.
        idleFor(5000);
        assertEquals("javascript:awebapp.itspro(0)", lastUrl(main));
        // The counting ad was cleared at dismissal, so a new request does not show it again. What
        // loadAd fetched is a plain InterstitialAd, which is not counted here.
        bridge(main).showAd();
        idleFor(1000);
        assertEquals(1, ad.shown);
    }

    @Test
    public void failedInterstitialsAndEarlyRequestsShowNothing() {
        MainActivity main = startMain().get();
        idleFor(5000);
        CountingAd ad = new CountingAd();
        MainInterstitialLoadCallback loaded = new MainInterstitialLoadCallback(main);
        loaded.onAdLoaded(ad);
        // A failed show drops the held ad, so the request below shows nothing.
        new InterstitialFullScreenCallback(loaded, 0).onAdFailedToShowFullScreenContent(new AdError("busy"));
        bridge(main).showAd();
        idleFor(1000);

        loaded.onAdLoaded(ad);
        // Loaded again but not requested, so it stays unshown; the load failure then clears it
        // before the request.
        idleFor(1000);
        loaded.onAdFailedToLoad(new LoadAdError("no fill"));
        bridge(main).showAd();
        idleFor(1000);
        assertEquals(0, ad.shown);
    }

    @Test
    public void proUserGetsNoInterstitialTicksAndThePageIsToldItsPro() {
        // Pro status is read from the preferences named after the package, under the key "ispro".
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("ispro", true).commit();
        MainActivity main = startMain().get();
        idleFor(5000);
        // A pro user's page is told 1.
        assertEquals("javascript:awebapp.itspro(1)", lastUrl(main));
        CountingAd ad = new CountingAd();
        new MainInterstitialLoadCallback(main).onAdLoaded(ad);
        // Even a loaded ad plus a page request shows nothing for a pro user.
        bridge(main).showAd();
        idleFor(2000);
        assertEquals(0, ad.shown);

        // Each finished page repeats the pro call. Loading about:blank first means the match below
        // proves a new call.
        main.browser.loadUrl("about:blank");
        client(main).onPageFinished(main.browser, PAGE);
        assertEquals("javascript:awebapp.itspro(1)", lastUrl(main));
    }
}
