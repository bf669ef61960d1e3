package oz.bottlesort.ozgame;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manager for App Open Ads
 * This class handles loading and displaying app open ads
 */
public class AppOpenAdManager implements Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "OZ_AppOpenAdManager";
    
    // App Open Ad Unit ID
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    
    // Timeout for ad loading (30 seconds)
    private static final long AD_LOAD_TIMEOUT_MS = 30000;
    /**
     * With 2^n-second delays, five retries add 62 seconds of waiting after the first timeout.
     */
    private static final int MAX_RETRY_ATTEMPTS = 5;
    
    // Ad expiration time (4 hours)
    private static final long AD_EXPIRATION_TIME_MS = 4 * 60 * 60 * 1000;
    private static long AD_COOLDOWN_MS = 60 * 1000;
    
    // Singleton instance
    private static AppOpenAdManager instance;
    
    // Application the lifecycle callbacks are registered with
    private final Application application;
    
    // Current App Open Ad instance
    private AppOpenAd appOpenAd = null;
    
    // Time the ad was loaded
    private long loadTime = 0;
    
    // Number of times we've retried loading an ad
    private int retryAttempt = 0;
    
    // When the last ad was shown
    private long lastAdShowTime = 0;
    
    // Activities where we should show ads
    private final Set<Class<? extends Activity>> allowedActivities = new HashSet<>();
    
    // Activities where we should NOT show ads
    private final Set<Class<? extends Activity>> disallowedActivities = new HashSet<>();
    
    // Flag to track if app is in background or foreground
    private boolean isAppInBackground = true;
    
    // Activity counter to more accurately track app state
    private int activityStartCount = 0;
    
    // Flag to prevent multiple simultaneous ad loads
    private final AtomicBoolean isLoadingAd = new AtomicBoolean(false);
    
    // Listener for ad events
    private AppOpenAdListener adListener;

    private boolean isEnabled = true;
    
    // Whether to show ads only once per app session
    private boolean showOnlyOncePerSession = false;
    
    // Track if we've shown an ad this session
    private boolean hasShownAdThisSession = false;

    
    // Current activity reference
    private WeakReference<Activity> currentActivity;
    
    /**
     * Interface to notify about ad events
     */
    public interface AppOpenAdListener {
        /**
         * Called when an ad is successfully loaded
         */
        void onAdLoaded();
        
        /**
         * Called when an ad fails to load
         * @param errorMessage Error message describing the failure
         */
        void onAdFailedToLoad(String errorMessage);
        
        /**
         * Called when an ad is shown
         */
        void onAdShown();
        
        /**
         * Called when an ad is dismissed
         */
        void onAdDismissed();
        
        /**
         * Called when an ad fails to show
         * @param errorMessage Error message describing the failure
         */
        void onAdFailedToShow(String errorMessage);
    }

    /**
     * Private constructor to enforce singleton pattern
     */
    private AppOpenAdManager(Application application) {
        this.application = application;
        // Every instance receives lifecycle events from the moment it is built until cleanup is
        // called.
        application.registerActivityLifecycleCallbacks(this);
        
        // Only allow MainActivity to show ads, exclude splash screen
        allowedActivities.add(MainActivity.class);
        
        // Disallow splash screen
        disallowedActivities.add(SplashActivity_OZ.class);
    }

    /**
     * Get the singleton instance
     * Creates a new instance if the application context changes
     */
    public static synchronized AppOpenAdManager getInstance(Application application) {
        if (instance == null) {
            instance = new AppOpenAdManager(application);
        } else if (instance.application != application) {
            // If application context changed, recreate the instance
            Log.d(LOG_TAG, "Application context changed, cleaning up old instance and creating new one");
            // The old instance unregisters its lifecycle callbacks, so only the new one keeps
            // receiving activity events.
            instance.cleanup();
            instance = new AppOpenAdManager(application);
        }
        return instance;
    }

    /**
     * Check if an ad is available and not expired
     */
    private boolean isAdAvailable() {
        boolean isNotNull = appOpenAd != null;
        // Elapsed time since loadTime must stay under 14,400,000 ms (4 h). While loadTime is still
        // 0, elapsed is the whole epoch time, so the ad counts as expired.
        boolean isNotExpired = (new Date().getTime() - loadTime) < AD_EXPIRATION_TIME_MS;
        return isNotNull && isNotExpired;
    }

    /**
     * Handle ad load timeout
     */
    private void onLoadTimeout() {
        // Only process timeout if we're still in loading state
        if (isLoadingAd.get()) {
            Log.d(LOG_TAG, "Ad load timed out after 30 seconds.");
            // The flag is cleared before the retry is posted, because loadAd refuses to start
            // while isLoadingAd is still true.
            isLoadingAd.set(false);
            
            // Retry with exponential backoff if we haven't reached the max retry attempts
            if (retryAttempt < MAX_RETRY_ATTEMPTS) {
                // retryAttempt is raised before the power, so retries wait 2, 4, 8, 16 and 32
                // seconds; only destroyAd sets the count back to 0.
                long delayMs = (long) Math.pow(2, ++retryAttempt) * 1000; // 2^n seconds
                Log.d(LOG_TAG, "Retrying to load ad in " + (delayMs / 1000) + " seconds. Attempt: " + retryAttempt);
                
                // Posted on the main looper, so the retry runs on the UI thread whichever thread
                // ran the timeout.
                new Handler(Looper.getMainLooper()).postDelayed(new AppOpenAdTask(this,1), delayMs);
            }
            
            if (adListener != null) {
                adListener.onAdFailedToLoad("Ad load timed out");
            }
        }
    }

    /**
     * These static accessors give the load task, load listener and full-screen callback access to
     * the private members.
     */
    public static void onLoadTimeout(AppOpenAdManager manager) {
        manager.onLoadTimeout();
    }

    public static void setAppOpenAd(AppOpenAdManager manager, AppOpenAd ad) {
        manager.appOpenAd = ad;
    }

    public static void setLoadTime(AppOpenAdManager manager, long loadTime) {
        manager.loadTime = loadTime;
    }

    public static AtomicBoolean getIsLoadingAd(AppOpenAdManager manager) {
        return manager.isLoadingAd;
    }

    public static int getRetryAttempt(AppOpenAdManager manager) {
        return manager.retryAttempt;
    }

    public static void setRetryAttempt(AppOpenAdManager manager, int retryAttempt) {
        manager.retryAttempt = retryAttempt;
    }

    public static AppOpenAdListener getListener(AppOpenAdManager manager) {
        return manager.adListener;
    }

    public static void setLastShownTime(AppOpenAdManager manager, long lastAdShowTime) {
        manager.lastAdShowTime = lastAdShowTime;
    }

    /**
     * Add an allowed activity where ads should be shown
     */
    public void addAllowedActivity(Class<? extends Activity> activityClass) {
        // Backed by a set, so adding the same class twice has no effect.
        allowedActivities.add(activityClass);
    }

    /**
     * Add a disallowed activity where ads should NOT be shown
     */
    public void addDisallowedActivity(Class<? extends Activity> activityClass) {
        disallowedActivities.add(activityClass);
    }

    /**
     * Clean up resources to prevent memory leaks
     */
    public void cleanup() {
        destroyAd();
        if (currentActivity != null) {
            currentActivity.clear();
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Destroy the current ad
     */
    public void destroyAd() {
        if (appOpenAd != null) {
            // AppOpenAd doesn't have destroy method, just set to null
            appOpenAd = null;
        }
        // Clearing the flag here makes a pending timeout task find isLoadingAd false and do
        // nothing.
        isLoadingAd.set(false);
        retryAttempt = 0;
    }

    /**
     * Check if ads are enabled
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Load an App Open Ad if one is not already available
     * Ads are not loaded while a disallowed activity is current
     */
    public void loadAd() {
        if (!isEnabled) {
            Log.d(LOG_TAG, "App Open Ads are disabled, skipping ad load.");
            return;
        }
        
        // Check if we're in a disallowed activity
        if (currentActivity != null && currentActivity.get() != null) {
            Activity activity = currentActivity.get();
            // Matches the exact runtime class only; a subclass of a listed activity is not
            // excluded.
            if (disallowedActivities.contains(activity.getClass())) {
                Log.d(LOG_TAG, "Current activity is in disallowed list, not loading ad.");
                return;
            }
        }
        
        // Don't load if we already have an ad or are currently loading one
        if (isAdAvailable() || isLoadingAd.get()) {
            Log.d(LOG_TAG, "Ad already available or loading in progress.");
            return;
        }
        
        // Set the loading flag to prevent multiple simultaneous loads
        isLoadingAd.set(true);

        AdRequest request = new AdRequest.Builder().build();

        // The timeout is posted before the load starts, and both the handler and the task go to
        // the load listener.
        Handler handler = new Handler(Looper.getMainLooper());
        AppOpenAdTask timeoutTask = new AppOpenAdTask(this,0);
        handler.postDelayed(timeoutTask, AD_LOAD_TIMEOUT_MS);

        AppOpenAd.load(application, AD_UNIT_ID, request,
                new AppOpenAdLoadListener(this, handler, timeoutTask));
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // Not used
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity.clear();
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Not used
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // Not used
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Increment the activity counter
        activityStartCount++;
        
        // Skip if this is a disallowed activity
        if (disallowedActivities.contains(activity.getClass())) {
            Log.d(LOG_TAG, "Disallowed activity started, skipping ad display.");
            return;
        }
        
        // Only show ad when app comes to foreground from background and it's an allowed activity
        if (activityStartCount == 1 && isAppInBackground) {
            // App is coming from background to foreground
            if (allowedActivities.contains(activity.getClass())) {
                isAppInBackground = false;
                Log.d(LOG_TAG, "App moved to foreground.");
                
                // Load an ad if needed
                if (!isAdAvailable() && !isLoadingAd.get()) {
                    // A load started here cannot finish before the call below, so the ad that gets
                    // shown is one loaded earlier.
                    loadAd();
                }
                
                // Show the ad
                showAdIfAvailable(activity);
            }
        } else if (activityStartCount > 1) {
            // This is activity transition within the app - don't show ads
            if (allowedActivities.contains(activity.getClass())) {
                Log.d(LOG_TAG, "Activity transition within app, not showing ad.");
            }
        }
        
        // Keep track of current activity
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Decrement the activity counter
        activityStartCount--;
        
        // If counter reaches 0, the app is going to background
        if (activityStartCount == 0) {
            isAppInBackground = true;
            Log.d(LOG_TAG, "App moved to background.");
        }
        
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity.clear();
        }
    }

    /**
     * Remove an allowed activity
     */
    public void removeAllowedActivity(Class<? extends Activity> activityClass) {
        allowedActivities.remove(activityClass);
    }

    /**
     * Remove a disallowed activity
     */
    public void removeDisallowedActivity(Class<? extends Activity> activityClass) {
        disallowedActivities.remove(activityClass);
    }

    /**
     * Reset the cooldown timer to allow immediate ad display
     */
    public void resetCooldownTimer() {
        // A zero show time makes the elapsed time exceed any cooldown.
        lastAdShowTime = 0;
        Log.d(LOG_TAG, "Ad cooldown timer reset");
    }
    
    /**
     * Reset the session state (call this when starting a new user session)
     */
    public void resetSession() {
        hasShownAdThisSession = false;
    }
    
    /**
     * Set the ad cooldown period
     * @param cooldownMs Time in milliseconds between showing ads
     */
    public void setAdCooldownPeriod(long cooldownMs) {
        Log.d(LOG_TAG, "Setting ad cooldown period to " + cooldownMs + "ms");
        // Values under 5000 ms, including zero and negatives, are raised to 5000 ms.
        if (cooldownMs < 5000) {
            Log.d(LOG_TAG, "Cooldown period too short, setting to minimum 5000ms");
            cooldownMs = 5000;
        }
        
        // Use reflection to access private field
        try {
            Field field = AppOpenAdManager.class.getDeclaredField("AD_COOLDOWN_MS");
            field.setAccessible(true);
            field.set(null, cooldownMs);
            Log.d(LOG_TAG, "Ad cooldown period updated successfully");
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to update cooldown period: " + e.getMessage());
        }
    }

    /**
     * Set a listener for ad events
     */
    public void setAdListener(AppOpenAdListener listener) {
        this.adListener = listener;
    }


    /**
     * Enable or disable app open ads
     * @param enabled Whether to enable app open ads
     */
    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
        Log.d(LOG_TAG, "App Open Ads " + (enabled ? "enabled" : "disabled"));
    }
    
    /**
     * Set whether ads should only be shown once per app session
     * @param showOnlyOncePerSession True if ads should only show once per session
     */
    public void setShowOnlyOncePerSession(boolean showOnlyOncePerSession) {
        this.showOnlyOncePerSession = showOnlyOncePerSession;
        Log.d(LOG_TAG, "Show only once per session: " + showOnlyOncePerSession);
    }

    /**
     * Show the ad if it's available and we're not in a disallowed activity
     */
    public void showAdIfAvailable(final Activity activity) {
        // Check if app open ads are enabled
        if (!isEnabled) {
            Log.d(LOG_TAG, "App Open Ads are disabled, skipping ad display.");
            return;
        }
        
        // Check if we should only show ads once per session
        if (showOnlyOncePerSession && hasShownAdThisSession) {
            Log.d(LOG_TAG, "Ad already shown this session, skipping.");
            return;
        }
        
        // If activity is in disallowed list, don't show the ad
        if (activity != null && disallowedActivities.contains(activity.getClass())) {
            Log.d(LOG_TAG, "Activity is in disallowed list, skipping ad display.");
            return;
        }
        
        // Check if we're in the cooldown period after showing an ad
        long currentTime = new Date().getTime();
        // With lastAdShowTime at 0, the difference is the full epoch time, so the cooldown never
        // blocks.
        if (currentTime - lastAdShowTime < AD_COOLDOWN_MS) {
            Log.d(LOG_TAG, "Ad cooldown period active, skipping ad display. " +
                    "Next ad available in " + ((AD_COOLDOWN_MS - (currentTime - lastAdShowTime)) / 1000) + " seconds.");
            return;
        }

        if (isAdAvailable() && activity != null) {
            // Set the fullscreen content callback
            appOpenAd.setFullScreenContentCallback(new AppOpenAdFullScreenCallback(this));
            appOpenAd.show(activity);
            
            // Nullify the appOpenAd reference after showing
            appOpenAd = null;
            
            // Mark that we've shown an ad this session
            hasShownAdThisSession = true;
            
            Log.d(LOG_TAG, "Showing App Open Ad and clearing it.");
        } else {
            Log.d(LOG_TAG, "Ad not available, loading a new one.");
            loadAd();
        }
    }
}
