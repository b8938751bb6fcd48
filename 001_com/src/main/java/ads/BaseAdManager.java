package ads;

/**
 * An ad manager of the overseas line: rewarded video (requestAd, isActive, matches shows it),
 * interstitial (loadAd, isFinished, showAdIfReady) and launch ad (preloadLauncherAd, isLoading,
 * isEnabled shows it).
 */
public abstract class BaseAdManager {

    /** Loads a rewarded video for the placement. */
    public abstract void requestAd(String placement);

    /** True while a rewarded video is loaded. */
    public abstract boolean isActive();

    /** Shows the loaded rewarded video for the placement; false when none is ready. */
    public abstract boolean matches(String placement);

    /** Loads an interstitial. */
    public abstract void loadAd();

    /** True while an interstitial is loaded. */
    public abstract boolean isFinished();

    /** Shows the loaded interstitial; false when none is ready. */
    public abstract boolean showAdIfReady();

    public abstract void preloadLauncherAd();

    /** True while a launch ad is loaded and may be shown. */
    public abstract boolean isLoading();

    /** Shows the launch ad when it is ready; false otherwise. */
    public abstract boolean isEnabled();

    public boolean isLauncherShowing() {
        return false;
    }

    /** A fee (unlock) view waits for the next rewarded video's reward. */
    public void markFeeViewPending() {
    }

    /** The launch ad is over (closed, failed, or its time ran out). */
    public void onLauncherAdFinished() {
    }

    public boolean isPaused() {
        return false;
    }

    public void release() {
    }

    public void reset() {
    }
}
