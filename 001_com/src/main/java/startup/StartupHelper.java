package startup;

import android.webkit.CookieManager;

/** Prepares the web engine before an online screen loads its first page: pages keep the login session in cookies. */
public class StartupHelper {
    public static void init() {
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
