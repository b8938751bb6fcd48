package router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Opens the app's own deep links: the link goes to the activity of this app that declares it
 * (its intent filters), with where it came from as the extra "from".
 */
public class DeepLinkRouter {
    /** Whether a recommended book's link still waits to be opened. */
    public static final AtomicBoolean pending = new AtomicBoolean(false);

    public static boolean openDeepLink(String url, String from) {
        return openDeepLinkWithFlag(url, from, false, null);
    }

    /** A link from an install or campaign source; name only goes to the log. */
    public static boolean handleDeepLink(String source, String url, String name) {
        LOG.D("DeepLink", source + " " + name + " " + url);
        return openDeepLink(url, source);
    }

    public static boolean openDeepLinkWithFlag(String url, String from, boolean finishCurrent) {
        return openDeepLinkWithFlag(url, from, finishCurrent, null);
    }

    /** True when an activity of the app takes the link; finishCurrent closes the front one after. */
    public static boolean openDeepLinkWithFlag(String url, String from, boolean finishCurrent, Bundle extras) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Context c = APP.getCurrentContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(c.getPackageName());
        intent.putExtra("from", from);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ResolveInfo target = c.getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            LOG.D("DeepLink", "no screen for " + url);
            return false;
        }
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(intent);
        if (finishCurrent && c instanceof Activity) {
            ((Activity) c).finish();
        }
        return true;
    }
}
