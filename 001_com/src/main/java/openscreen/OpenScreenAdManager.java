package openscreen;

import fe.SplashAdManager;

/** The open-screen ad of the launch. There is no ad here: prepare marks the splash as skipped. */
public class OpenScreenAdManager {
    public static final OpenScreenAdManager INSTANCE = new OpenScreenAdManager();

    public void prepare() {
        SplashAdManager.setShowAdFlag(false);
    }
}
