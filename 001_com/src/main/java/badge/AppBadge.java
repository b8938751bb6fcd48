package badge;

import android.content.Context;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.thirdplatform.push.LauncherBadge;

/**
 * The app icon's badge count raised by pushes that arrive while no screen of the app is open.
 */
public class AppBadge {
    public static final String KEY_BADGE_COUNT = "app_badge_count";

    /** Stores the count and tells the launcher. */
    public static void setBadgeCount(Context context, int count) {
        SPHelper.getInstance().setInt(KEY_BADGE_COUNT, count);
        LauncherBadge.getInstance().sendBadgeBroadcast(context, count);
    }
}
