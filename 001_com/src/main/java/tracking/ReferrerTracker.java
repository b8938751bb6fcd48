package tracking;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The install referrer handed to the app by the store, kept for later reports.
 */
public class ReferrerTracker {
    public static String referrer;

    public static void onReferrerReceived() {
        SPHelper.getInstance().setString("install_referrer", referrer);
    }
}
