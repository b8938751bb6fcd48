/*
 * Adds a home-screen shortcut through the launcher's install-shortcut broadcast. It checks for an
 * existing one by querying a launcher favorites provider for a row titled with the app label. A
 * preference flag stops further broadcasts once one has been sent.
 */
package app.bookshelf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.Util;

public final class ShortcutHelper
{

    public interface ShortcutCallback
    {
        void onIntentReady(Intent intent);
    }

    public static ShortcutHelper instance = null;

    public ShortcutHelper()
    {

    }

    /**
     * Created lazily on first use, without locking.
     */
    public static ShortcutHelper getInstance()
    {
        if (instance == null)
        {
            instance = new ShortcutHelper();
        }
        return instance;
    }

    public void addDesktopShortcut(Context context)
    {
        SPHelper spHelper = SPHelper.getInstance();
        boolean isAdd = spHelper.getBoolean("HasAddShorCut", false);
        // The flag is set right after the broadcast, whether or not the launcher created the
        // shortcut, so at most one request is sent while the flag stays set.
        if (isAdd)
        {
            return;
        }
        else
        {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

            // 快捷方式名称
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));

            // Asks the launcher not to create a second icon with the same name and intent.
            shortcut.putExtra("duplicate", false); // 不允许重复创建

            // 指定快捷方式启动的Activity

            ComponentName comp = new ComponentName(context.getPackageName(), "com.vellelor.iReader.ui.activity.WelcomeActivity");

            // The target activity is given as a hard-coded class name in the app's package, so
            // renaming that activity breaks the shortcut.
            Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(comp);

            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Launcher-style flags: the shortcut starts the app in its own task, resetting that
            // task if needed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

            // 快捷方式的图标
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.mipmap.icon);

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

            context.sendBroadcast(shortcut);
            SPHelper.getInstance().setBoolean("HasAddShorCut", true);
        }
    }

    public boolean hasDesktopShortcut(Context context)
    {
        Cursor cursor = null;
        String title = null;
        try
        {
            final PackageManager pm = context.getPackageManager();
            // If the label lookup fails, title stays null and the query below runs with it.
            title = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)).toString();
        }
        catch (Exception e)
        {
        }

        final String uriStr;
        uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
        final Uri CONTENT_URI = Uri.parse(uriStr);
        try
        {
            final ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(CONTENT_URI, null, "title=?", new String[] { title }, null);
            // Any matching row counts as present. A null cursor, which the resolver returns when
            // the provider is not found, gives false.
            if (cursor != null && cursor.getCount() > 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        finally
        {
            // Releases the cursor on both returns. Exceptions from the query itself are not caught
            // here.
            Util.close(cursor);
        }
    }
}
