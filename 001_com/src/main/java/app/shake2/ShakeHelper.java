/*
 * Picks a book to open when the device is shaken and launches the matching reader. handleShake
 * first tries the book id remembered in SPHelperTemp, then scans the shelf cursor for the first
 * usable book or a folder. It hands the result to openBook, which picks a cartoon, office, HTML or
 * text reader by type. isShakeAllowed keeps both steps away from reader and fee screens.
 * handleShake closes the cursor after a pick.
 */
package app.shake2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_HTML;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.read.R;

import java.io.File;

import app.book.model.BookFile;
import shelfholder.BookHolder;
import shelfholder.DownloadState;
import app.navigation.Launcher;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;

import q8.BookshelfCursor;
import shelf.ShelfItem;

import wps.WpsLauncher;

import w8.CartoonBookUtil;

public class ShakeHelper {

    /**
     * Shelf cursor supplied by the caller; handleShake reads it through BookshelfCursor and then
     * closes it.
     */
    public Cursor cursor;

    public ShakeHelper(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * 摇一摇随机推荐打开书籍
     *
     */
    public void handleShake(Activity activity) {
        // Returns early, without closing the cursor, when shaking is blocked on this screen or the
        // cursor is already closed.
        if (!isShakeAllowed(activity) || cursor.isClosed()) {
            return;
        }
        BookHolder bookItem = null;
        BookshelfCursor bookshelfCursor = new BookshelfCursor(cursor);
        try {
            // Any failure in this remembered-book lookup is swallowed and leaves bookItem null, so
            // the scan below runs.
            long bookId = SPHelperTemp.getInstance()
                    .getLong("shake_sort_rencent_book", -1);
            bookItem = DBAdapter.getInstance().queryBookWithHolder(bookId);
        } catch (Throwable e) {
        }
        if (bookItem != null) {
            openBook(activity, bookItem);
            try {
                cursor.close();
            } catch (Throwable e) {
            }
            return;
        }
        // getCountSafe is read on each pass, and the first acceptable item in cursor order ends
        // the scan.
        for (int i = 0; i < bookshelfCursor.getCountSafe(); i++) {
            ShelfItem shelfSource = bookshelfCursor.getShelfItem(i);
            // 1: book, 2: folder
            if (shelfSource.type == 1) {
                bookItem = DBAdapter.getInstance().queryBookWithHolder(
                        shelfSource.bookId);
                DownloadState position = bookItem != null ? bookItem.downloadState : null;
                // Only a book with no download state is picked; any book being downloaded is
                // skipped and the scan goes on.
                if (bookItem != null && (position == null || position.status == 0)) {
                    break;
                } else {
                    bookItem = null;
                }
            } else {
                // A folder item opens the first book of the first class from
                // queryShelfItemAllClass, with no download-state check, and ends the scan.
                if (shelfSource.type == 2) {
                    String defClass = DBAdapter.getInstance()
                            .queryShelfItemAllClass().get(0);
                    Cursor cs = DBAdapter.getInstance().queryShelfItemBooks(defClass, null,
                            null);
                    int bookId;
                    try {
                        // Only the first row's _id is read, and the cursor is closed in finally
                        // even if reading it fails.
                        cs.moveToFirst();
                        bookId = cs.getInt(cs.getColumnIndex("_id"));
                    } finally {
                        cs.close();
                    }

                    bookItem = DBAdapter.getInstance().queryBookWithHolder(bookId);
                    break;
                }
            }
        }

        // bookItem is still null here when no item qualified; openBook then does nothing, but the
        // cursor is closed either way.
        openBook(activity, bookItem);
        try {
            cursor.close();
        } catch (Throwable e) {
        }
    }

    /**
     * 切换到书城
     *
     */
    public static void openBookStore(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("shake_to_book_store", true);
        activity.startActivity(intent);
    }

    public static boolean isShakeAllowed(Activity activity) {
        // The PDF screen is matched by class name string rather than by type; every other activity
        // allows shaking.
        if (activity.getClass().getName()
                .equals("com.torbedor.iReader.PDF2.ui.ActivityPDF2")
                || activity instanceof Activity_RalvoLia_TXT
                || activity instanceof ActivityCartoon
                || activity instanceof Activity_RalvoLia_HTML
                || activity instanceof ActivityFee) {
            return false;
        }

        return true;
    }

    /**
     * 打开摇一摇推荐的书籍
     *
     */
    public static void openBook(Activity activity, BookHolder bookItem) {
        if (!isShakeAllowed(activity)) {
            return;
        }
        if (bookItem == null) {
            return;
        }
        // Cartoon books open from a position parsed from readPosition and never need a local file.
        if (CartoonBookUtil.isSpecialType(bookItem.resourceType)) {
            // parseOpenPosition yields two ints from readPosition, which are passed on with the
            // fixed code 6.
            int[] off = CartoonBookUtil.parseOpenPosition(bookItem.readPosition);
            CartoonBookUtil.openCartoonWithCode(bookItem.bookId, off[0], off[1], 6);
            return;
        }

        // A missing local file ends the call quietly, with no toast.
        if (!new File(bookItem.path).exists()) {
            return;
        }
        Class<?> activityClass = null;
        BookFile bookFile = new BookFile(new File(bookItem.path));
        // PDF files are not opened here; a failure toast is shown and no activity starts.
        if (bookFile.isPdf()) {
            APP.showToast(R.string.tip_openbook_fail);
        } else {
            if (bookFile.isOffice()) {
                // Office files never set activityClass. Without the office plugin the plugin page
                // opens; otherwise WPS is asked, and a false result shows the failure toast.
                if (!PluginFactory.createPlugin("plugin_office")
                        .isInstall(0, false)) {
                    Launcher.openOfficePlugin(activity);
                } else if (!WpsLauncher.openBook(bookFile.file.getAbsolutePath())) {
                    APP.showToast(R.string.tip_openbook_fail);
                }
            } else if (bookFile.isHtm() || bookFile.isChm()) {
                activityClass = Activity_RalvoLia_HTML.class;
            } else {
                // Every other file type, unknown types included, goes to the text reader.
                activityClass = Activity_RalvoLia_TXT.class;
            }
        }


        if (null != activityClass) {
            Intent intent = new Intent(activity, activityClass);
            intent.putExtra("FilePath", bookItem.path);
            activity.startActivity(intent);
        }
    }

    /**
     * 提示已在书城
     *
     */
    public static void showAlreadyInStore(Activity activity) {
        // The dialog has an empty title, one OK button and no listener, so dismissing it triggers
        // nothing else.
        APP.showDialog("",
                APP.getString(R.string.dialog_shake_already_in_bookstore),
                R.array.btn_ok,
                (ListenerDialogEvent) null);
    }
}
