package oz.bottlesort.ozgame;

/**
 * Action 0 reports a load timeout to the manager; 1, used for retries, or any other value starts a
 * new load.
 */
public final class AppOpenAdTask implements Runnable {
    public final int action;
    public final AppOpenAdManager target;

    public AppOpenAdTask(AppOpenAdManager target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                AppOpenAdManager.onLoadTimeout(target);
                break;
            case 1:
            default:
                target.loadAd();
                break;
        }
    }
}
