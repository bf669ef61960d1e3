/*
 * Drives the WebView's page lifecycle for MainActivity: it marks loading and dims the browser when
 * a page starts, restores it when a page finishes or fails, and routes every link containing
 * "http" out to an external app while other URLs stay in the WebView. ProgressChromeClient raises
 * the alpha from the 0.3 set here once progress passes 50.
 */
package oz.bottlesort.ozgame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public final class BrowserWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public BrowserWebViewClient(MainActivity context) {
        this.activity = context;
    }



    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        MainActivity.setLoading(activity, false);
        activity.browser.setVisibility(View.VISIBLE);
        // A failing URL containing "http" while the device is offline gets the shared
        // network-error handling; any other failure only shows a toast with the WebView's
        // description.
        if (failingUrl.contains("http") && !MainActivity.isNetworkConnected(activity)) {
            MainActivity.showNetworkError(activity);
        } else {
            Toast.makeText(
                            activity.getApplicationContext(),
                            "Error loading page: " + description,
                            Toast.LENGTH_SHORT)
                    .show();
        }

    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        MainActivity.setLoading(activity, true);
        activity.progressBar.setProgress(10);
        activity.browser.setAlpha(0.3f);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        MainActivity.setLoading(activity, false);
        activity.browser.setVisibility(View.VISIBLE);
        activity.browser.animate().alpha(1f).setDuration(300);

        // For pro users the page's awebapp.itspro(1) function is called after every finished load,
        // so each newly loaded page receives it.
        if(activity.ispro){
            activity.browser.loadUrl("javascript:awebapp.itspro(1)");
        }

    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        MainActivity.setLoading(activity, true);
        activity.progressBar.setProgress(5);

        // This is a substring test, so http and https links both leave the app and the WebView
        // loads nothing for them (true is returned); a URL without "http", such as a file: URL, is
        // loaded in the WebView.
        if (url.contains("http")) {
            if (MainActivity.isNetworkConnected(activity)) {
                try{
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    // open in external browser
                }
                catch (Exception e){
                    Toast.makeText(activity.getApplicationContext(),"Unable to open URL",Toast.LENGTH_SHORT).show();


                }
                // No page load follows here, so the loading state is cleared again; offline,
                // showNetworkError clears it.
                MainActivity.setLoading(activity, false);
            } else {
                MainActivity.showNetworkError(activity);
            }
            return true;
        } else {
            view.loadUrl(url);
            return false;
        }
    }
}
