package oz.bottlesort.ozgame;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

/**
 * Application class that initializes the ads
 */
public class JupiterApp extends Application {

    /**
     * Initialize Mobile Ads SDK
     */
    private void initializeAds() {
        // Initialize the Mobile Ads SDK with a completion listener
        MobileAds.initialize(this, new InitializationListener());
        
        // Initialize app open ad manager and load the first ad
        AppOpenAdManager.getInstance(this).loadAd();
    }
    
    /**
     * Completion step of MobileAds.initialize, reached through InitializationListener.
     */
    public static void onAdsInitialized(InitializationStatus initializationStatus) {
        // Nothing to do on completion
    }

    /**
     * Runs once per process start. refreshAdState repeats the same steps, and getInstance returns
     * the same manager for this Application, so a repeat call only asks that manager to load
     * again.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Initialize ads
        initializeAds();
    }
    
    /**
     * Refreshes the ad state
     * Can be called from other components when ad state changes
     */
    public void refreshAdState() {
        // Initialize ads again
        initializeAds();
    }
}
