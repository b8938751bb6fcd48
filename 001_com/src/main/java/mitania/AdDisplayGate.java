package mitania;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.idriver.ad.AdUtil;

import app.tts.TtsController;

/**
 * Decides whether the reader lays ads into its pages: only in the free (ad-supported) mode, with a
 * book open and nothing read aloud. A page action waits once for the ad to learn the chapter;
 * reset() lets the next action wait again.
 */
public class AdDisplayGate {
    private static final AdDisplayGate INSTANCE = new AdDisplayGate();
    private boolean waiting;

    public static AdDisplayGate getInstance() {
        return INSTANCE;
    }

    public boolean canShowAdInLayout(TtsController tts, LayoutCore core) {
        if (tts != null && tts.isActive()) {
            return false;
        }
        return core != null && core.isBookOpened() && FreeControl.getInstance().isFreeModeAndShowAd();
    }

    public synchronized boolean shouldDelay(String adTag, int chapterId, TtsController tts, LayoutCore core) {
        if (waiting || chapterId < 0 || !canShowAdInLayout(tts, core) || !AdUtil.isShowAd(adTag)) {
            return false;
        }
        waiting = true;
        return true;
    }

    public synchronized void reset() {
        waiting = false;
    }
}
