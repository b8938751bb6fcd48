/*
 * Adds pinned home-screen shortcuts that open a book or a local file through WelcomeActivity. It
 * also builds and registers four dynamic launcher shortcuts that open the bookshelf with an action
 * extra. Pinning uses ShortcutManager on API 26 and above when the launcher supports it; otherwise
 * it falls back to the legacy install-shortcut broadcast. Both paths show a toast afterwards.
 * getSystemProperty runs getprop, and its result decides the intent flags for book shortcuts.
 */
package app.util4;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.widget.ShortCutReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import shelfholder.BookHolder;

public class ShortcutHelper {


    /**
     * Action of the broadcast used when ShortcutManager pinning is unavailable.
     */
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";


    public static final String VIVO_OS_VERSION_PROP = "ro.vivo.os.version";

    /**
     * %1$s is the book id and %2$s the format, so bookId 42 with format 3 yields
     * ...bookid=42&type=3.
     */
    public static final String SHORTCUT_URI_FORMAT = "ireader://com.vellelor.iReader/readbook?from=shortcut_book&bookid=%1$s&type=%2$s";
    /**
     * Fixed ids for the four dynamic shortcut slots, one for each builder below.
     */
    public static final String SHORTCUT_ID_ONE = "one";
    public static final String SHORTCUT_ID_TWO = "two";
    public static final String SHORTCUT_ID_THREE = "three";
    public static final String SHORTCUT_ID_FOUR = "four";
    public static final String EXTRA_IS_NEW_SHORTCUT_INTENT = "isNewShortcutIntent";
    public static final String EXTRA_IS_SHORTCUT = "isShortcut";
    public static final String EXTRA_SHORTCUT_INFO = "shortcutinfo";
    /**
     * Values stored under EXTRA_SHORTCUT_INFO that tell the bookshelf which dynamic shortcut
     * launched it.
     */
    public static final String ACTION_HISTORY = "action_history";
    public static final String ACTION_SEARCH = "action_serach";
    public static final String ACTION_SIGN = "action_sign";
    public static final String ACTION_FREE = "action_free";


    /**
     * 添加单本书快捷方式
     *
     * @param bookId   书籍Id
     * @param format   书籍类型
     * @param name     书籍名称
     * @param bitmap   位图Icon
     */

    public static void addBookShortcut(int bookId, int format, String name, Bitmap bitmap) {


        // 1.构建快捷方式Intent
        Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.addCategory(Intent.CATEGORY_DEFAULT);


        intent.setDataAndType(Uri.parse(String.format(SHORTCUT_URI_FORMAT, bookId, format)), "text/*");
        // The explicit class sends the shortcut straight to WelcomeActivity, which receives the
        // URI as data.
        intent.setClass(APP.getAppContext(), WelcomeActivity.class);
        // The flags are added on every device except a Vivo brand reporting OS version 3.1, where
        // needsVivoWorkaround returns false.
        if (needsVivoWorkaround()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // The id is the decimal book id, so repeated requests for the same book reuse one shortcut
        // id.
        String strBookId = String.valueOf(bookId);
        requestPinShortcut(strBookId, name, intent,bitmap);
    }


    /**
     * 添加本地书快捷方式
     *
     * @param name     书籍名称，同时作为快捷方式Id
     * @param filePath 文件路径
     * @param bitmap   位图Icon
     */

    public static void addFileShortcut(String name, String filePath,Bitmap bitmap){
        // A file URI built from the path, with no MIME type set.
        Intent updateProgressIntent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(filePath)));
        updateProgressIntent.setClass(APP.getAppContext(), WelcomeActivity.class);
        // The name serves as both id and label, so two files with the same name share one shortcut
        // id.
        requestPinShortcut(name, name, updateProgressIntent, bitmap);
    }

    public static void addShortcutForBook(BookHolder book) {
        // A null book is silently ignored.
        if (book == null) {
            return;
        }
        int bookId = book.bookId;
        int format = book.type;
        String name = book.name;
        String bookPath = book.path;
        String photoUrl = book.coverUrl;
        // 书籍Id为0时按本地文件添加
        if (bookId == 0){
            addFileShortcut(name,bookPath,null);
            return;
        }
        VolleyLoader loader = VolleyLoader.getInstance();
        // The cover comes from VolleyLoader for the cover URL; a null bitmap falls back to the
        // default icon in requestPinShortcut.
        addBookShortcut(bookId,format, name, loader.get(APP.getAppContext(), photoUrl));
    }


    /**
     * @param id      唯一标识符
     * @param label   标签
     * @param intent  点击后应响应的 intent
     * @param bitmap  位图 Icon
     */
    public static void requestPinShortcut(String id, String label, Intent intent, Bitmap bitmap) {
        // API 26 and above try ShortcutManager pinning; older versions go straight to the
        // broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //1. 获取 ShortcutManager 对象
            ShortcutManager shortcutManager = APP.getAppContext().getSystemService(ShortcutManager.class);
            // No manager service means falling back to the broadcast.
            if (shortcutManager == null) {
                sendInstallShortcutBroadcast(intent, label);
            } else {
                //2.判断当前Launcher是否支持“固定快捷方式”功能。
                if (shortcutManager.isRequestPinShortcutSupported()) {
                    //3.设置可添加快捷方式时，要Launcher显示的快捷方式信息。
                    ShortcutInfo pinShortcutInfo =
                            new ShortcutInfo.Builder(APP.getAppContext(), id)
                                    .setShortLabel(label)
                                    .setLongLabel(label)
                                    .setIntent(intent)
                                    .setIcon(bitmap != null ? Icon.createWithBitmap(bitmap) : Icon.createWithResource(APP.getAppContext(), R.drawable.shortcut_icon_default)).build();
                    //4.创建Launcher用来添加快捷方式完成后的响应结果。
                    Intent pinnedShortcutCallbackIntent = new Intent(APP.getAppContext(), ShortCutReceiver.class);
                    //5.创建 PendingIntent 对象。
                    PendingIntent successCallback = PendingIntent.getBroadcast(APP.getAppContext(), 0,
                            pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    //6.请求创建固定快捷方式。
                    shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());
                    // The tip is shown as soon as the request is sent, before the user confirms
                    // anything in the launcher.
                    showCreateShortcutTip();
                } else {
                    sendInstallShortcutBroadcast(intent, label);
                }
            }
        } else {
            //1.使用广播添加快捷方式。
            sendInstallShortcutBroadcast(intent, label);
        }
    }

    /**
     * Always uses the default drawable as the icon, because the caller's bitmap is not passed
     * here. It ends with the same tip toast as the pinning path.
     */
    public static void sendInstallShortcutBroadcast(Intent intent, String label) {
        //2.通过广播添加快捷方式。
        //2.1 为 Intent 设置 action
        Intent shortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
        //2.2 为 Intent 设置快捷方式名称。
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        //2.3 为 Intent 设置 Icon
        Bitmap defaultIcon = BitmapFactory.decodeResource(APP.getResources(), R.drawable.shortcut_icon_default);
        // The decoded bitmap is preferred; if decoding yields null, a resource reference is sent
        // instead.
        if (defaultIcon != null) {
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, defaultIcon);
        } else {
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(APP.getAppContext(), R.drawable.shortcut_icon_default));
        }
        //2.4 禁止创建重复快捷方式
        shortcutIntent.putExtra("duplicate", false);
        //2.5 设置启用快捷方式的 Intent
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        //3 发送广播添加创建快捷方式。
        APP.getAppContext().sendBroadcast(shortcutIntent);
        showCreateShortcutTip();
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static ShortcutInfo buildHistoryShortcut(Activity context) {
        //1.构造启用快捷启用方式的 intent
        Intent intent = new Intent(context, ActivityBookShelf.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(EXTRA_IS_SHORTCUT, true);
        intent.putExtra(EXTRA_SHORTCUT_INFO, ACTION_HISTORY);
        // Each of the four builders follows the same pattern: an explicit intent to
        // ActivityBookShelf carrying EXTRA_IS_SHORTCUT and one action value, with its own id,
        // label string and icon.
        return new ShortcutInfo.Builder(context, SHORTCUT_ID_ONE)
                .setShortLabel(context.getResources().getString(R.string.shortcutLongLabel1))
                .setLongLabel(context.getResources().getString(R.string.shortcutLongLabel1))
                .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_history))
                .setIntent(intent)
                .build();
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static ShortcutInfo buildSearchShortcut(Activity context) {
        //1.构造启用快捷启用方式的 intent
        Intent intent = new Intent(context, ActivityBookShelf.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(EXTRA_IS_SHORTCUT, true);
        intent.putExtra(EXTRA_SHORTCUT_INFO, ACTION_SEARCH);
        return new ShortcutInfo.Builder(context, SHORTCUT_ID_TWO)
                .setShortLabel(context.getResources().getString(R.string.shortcutLongLabel2))
                .setLongLabel(context.getResources().getString(R.string.shortcutLongLabel2))
                .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_search))
                .setIntent(intent)
                .build();
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static ShortcutInfo buildSignShortcut(Activity context) {
        //1.构造启用快捷启用方式的 intent
        Intent intent = new Intent(context, ActivityBookShelf.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(EXTRA_IS_SHORTCUT, true);
        intent.putExtra(EXTRA_SHORTCUT_INFO, ACTION_SIGN);
        return new ShortcutInfo.Builder(context, SHORTCUT_ID_THREE)
                .setShortLabel(context.getResources().getString(R.string.shortcutLongLabel3))
                .setLongLabel(context.getResources().getString(R.string.shortcutLongLabel3))
                .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_sign))
                .setIntent(intent)
                .build();
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static ShortcutInfo buildFreeShortcut(Activity context) {
        //1.构造启用快捷启用方式的 intent
        Intent intent = new Intent(context, ActivityBookShelf.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(EXTRA_IS_SHORTCUT, true);
        intent.putExtra(EXTRA_SHORTCUT_INFO, ACTION_FREE);
        return new ShortcutInfo.Builder(context, SHORTCUT_ID_FOUR)
                .setShortLabel(context.getResources().getString(R.string.shortcutLongLabel4))
                .setLongLabel(context.getResources().getString(R.string.shortcutLongLabel4))
                .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_freetoday))
                .setIntent(intent)
                .build();
    }


    /**
     * Runs "getprop <name>" and returns the first line of its output. The result is null if exec
     * or the read throws IOException, or if the output is empty.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LOG.e(e);
                }
            }
        }
        return line;
    }


    public static boolean needsVivoWorkaround() {
        String versionText = getSystemProperty(VIVO_OS_VERSION_PROP);
        // Brand "Vivo" with version "3.1" makes both negations false, so the result is false; any
        // other brand, any other version, or a null version gives true.
        return (!"Vivo".equalsIgnoreCase(Build.BRAND)) || (!"3.1".equalsIgnoreCase(versionText));
    }

    /**
     * 添加动态快捷方式
     */
    public static void addDynamicShortcuts(Activity context) {
        // Dynamic shortcuts need API 25; older devices get nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        //1.获取 ShortcutManager 对象
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> infoList = new ArrayList<ShortcutInfo>();
        ShortcutInfo historyShortcutInfo = buildHistoryShortcut(context);
        ShortcutInfo searchShortcutInfo = buildSearchShortcut(context);
        ShortcutInfo signShortcutInfo = buildSignShortcut(context);
        ShortcutInfo freeShortcutInfo = buildFreeShortcut(context);
        // The shortcuts are handed over in this order: sign, history, free, search.
        infoList.add(signShortcutInfo);
        infoList.add(historyShortcutInfo);
        infoList.add(freeShortcutInfo);
        infoList.add(searchShortcutInfo);

        // Without a manager, the built shortcuts are simply discarded.
        if (shortcutManager != null) {
            //3.为 ShortcutManager 设置动态快捷方式集合。
            shortcutManager.addDynamicShortcuts(infoList);
        }
    }

    public static void removeDynamicShortcuts(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }

        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (shortcutManager != null) {
            // Removes every dynamic shortcut of the app, not only the four added above.
            shortcutManager.removeAllDynamicShortcuts();
        }
    }

    public static void showCreateShortcutTip() {
        APP.showToast(APP.getString(R.string.create_shortcut_tip), 300L);
    }

}
