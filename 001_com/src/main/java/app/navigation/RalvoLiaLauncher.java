/*
 * Opens a book in Activity_RalvoLia_TXT in one of two ways. A chain of openRalvoLia overloads
 * fills in defaults and launches from the current activity, while short helpers put only the file
 * path. The full overload sets the reader's static flag, packs every option and trace extra into
 * one intent, and may then queue the app-lock screen on top.
 */
package app.navigation;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.applock.ActivityAppLock;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.Util;

import trace.TraceHelper;

public class RalvoLiaLauncher {

    public static void openRalvoLia(String filePath, int chapIndex, boolean onlineRead,
                                       boolean isShelfHide, boolean fromWeb, int requestCode,
                                       String name, String channel, String traceInfo) {
        // Defaults isSkipDetail to false, source to "0" and bookDetail to null.
        openRalvoLia(filePath, chapIndex, onlineRead, isShelfHide, fromWeb, requestCode,
                name, channel, traceInfo, false, "0", null);
    }

    public static void openRalvoLia(String filePath, int chapIndex, boolean onlineRead,
                                       boolean isShelfHide, boolean fromWeb, int requestCode,
                                       String name, String channel, String traceInfo,
                                       boolean isSkipDetail, String source,
                                       java.io.Serializable bookDetail) {
        // Defaults both deepLink and isDeepLink to empty strings before calling the full overload.
        openRalvoLia(filePath, chapIndex, onlineRead, isShelfHide, fromWeb, requestCode,
                name, channel, traceInfo, isSkipDetail, source, bookDetail, "", "");
    }

    public static void openRalvoLia(final String filePath, final int chapIndex, boolean onlineRead,
                                       boolean isShelfHide, boolean fromWeb, int requestCode,
                                       String name, String channel, String traceInfo,
                                       boolean isSkipDetail, String source,
                                       java.io.Serializable bookDetail, String deepLink, String isDeepLink) {
        // With no current activity there is nothing to launch from, so the call returns without
        // setting the flag or opening anything.
        if (APP.getCurrActivity() == null)
            return;

        // Set before the launch, so the flag is already true when the reader activity starts.
        Activity_RalvoLia_TXT.sFileUnavailable = true;
        Intent intent = new Intent(APP.getCurrActivity(), Activity_RalvoLia_TXT.class);
        intent.putExtra("FilePath", filePath);
        intent.putExtra("ChapIndex", chapIndex);
        intent.putExtra("ShelfHide", isShelfHide);
        intent.putExtra("OnlineRead", onlineRead);
        intent.putExtra("FromWeb", fromWeb);
        intent.putExtra("isSkipDetail", isSkipDetail);
        // source is stored under both "bookId" and "book", so either key yields the same value.
        intent.putExtra("bookId", source);
        intent.putExtra("book", source);
        intent.putExtra("bookDetail", bookDetail);
        intent.putExtra("deepLink", deepLink);
        intent.putExtra("isDeepLink", isDeepLink);
        TraceHelper.INSTANCE.putTraceExtras(intent, name, channel, traceInfo);
        // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_CLEAR_TOP alone. If
        // a reader instance already exists in the task, the activities above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // requestCode 0 means a plain launch through APP; any other value starts for a result with
        // that code.
        if (requestCode == 0) {
            APP.startActivity(intent);
        } else {
            APP.startActivityForResult(intent, requestCode);
        }

        // 需要时在阅读页之上显示应用锁界面
        if (APP.appIsLock && ConfigMgr.getInstance().getGeneralConfig().enableAppLock) {
            // The lock screen is queued only when appIsLock, enableAppLock and isWeixinOpen are
            // all true.
            if (APP.isWeixinOpen) {
                // Posting to the handler runs the lock launch after the current message, so it
                // starts after the reader launch above; the 0, 0 transition removes its animation.
                APP.getCurrHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        APP.startActivity(new Intent(APP.getCurrActivity(), ActivityAppLock.class));
                        Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
                    }
                });

            }
        }

    }

    public static void openBookForResult(Activity context, String filePath, int requestCode) {
        // These helpers put only FilePath: no CLEAR_TOP flag, no trace extras, no transition and
        // no static flag.
        Intent intent = new Intent(context, Activity_RalvoLia_TXT.class);
        intent.putExtra("FilePath", filePath);
        context.startActivityForResult(intent, requestCode);
    }

    public static void openBookForResultWith(Activity context, String filePath, int requestCode,
                                             Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("FilePath", filePath);
        context.startActivityForResult(intent, requestCode);
    }

    public static void openBook(Activity context, String filePath) {
        Intent intent = new Intent(context, Activity_RalvoLia_TXT.class);
        intent.putExtra("FilePath", filePath);
        context.startActivity(intent);
    }

    public static void openBookWith(String filePath, Class<? extends Activity> activityClass) {
        // Uses the current activity as the intent context and starts through APP, so no caller
        // activity is needed.
        Intent intent = new Intent(APP.getCurrActivity(), activityClass);
        intent.putExtra("FilePath", filePath);
        APP.startActivity(intent);
    }
}
