/*
 * Opens cloud and shelf entries in the reader screens and, on the shelf path, reloads a cover or
 * re-adds a book to the shelf. openCloudItem dispatches on the entry's runtime type to
 * openCloudNotebook or openAlreBex, and both cast the given Context to ActivityBase, so callers
 * must pass one. openBook forwards to openBookOrAddToShelf with addToShelf false. A true result
 * means the method itself showed a toast, asked for storage access or re-added the book, and false
 * leaves the open to the caller.
 */
package app.book.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import w8.CartoonBookUtil;
import com.torbedor.iReader.cloud3.vo.AlreBex;
import com.torbedor.iReader.cloud3.vo.CloudNotebookBean;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.ActivityRalvoLiaNotebook;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.bookshelf.BookRecordStore;
import app.bookshelf.TempAssetManager;

import app.util5.StorageUtils;

import app.book.BaseBook;
import app.permission.PermissionUtils;
import sync.BookEntry;

public class BookOpenUtil
{
    /**
     * Log tag for the error logged when re-adding a book to the shelf fails; its text differs from
     * the class name.
     */
    public static final String TAG = "OpenBookUtil";

    public static void openCloudItem(BookEntry item, Context context, int requestCode)
    {
        // Null and any other BookEntry type match neither instanceof test, so nothing is opened
        // for them.
        if (item instanceof CloudNotebookBean)
        {
            CloudNotebookBean noteBook = (CloudNotebookBean) item;
            openCloudNotebook(noteBook, context, requestCode);
        } else if (item instanceof AlreBex)
        {
            AlreBex book = (AlreBex) item;
            openAlreBex(book, context, requestCode);
        }
    }

    public static void openAlreBex(AlreBex book, Context context, int requestCode)
    {
        // Special resource types open in the cartoon reader and resume from the stored read
        // position when the book already has a local database record.
        if (CartoonBookUtil.isSpecialType(book.mResType))
        {
            BookItem bookItem = DBAdapter.getInstance().queryBookID(book.mBookId);
            if (bookItem != null)
            {
                // parseOpenPosition yields two ints, which are passed on as the first and second
                // position arguments.
                int[] cnId = CartoonBookUtil.parseOpenPosition(bookItem.mReadPosition);
                CartoonBookUtil.openCartoonWithCode(book.mBookId, cnId[0], cnId[1], requestCode);
            } else
            {
                // With no local record, the latest chapter id and 1 are used as the position.
                CartoonBookUtil.openCartoonWithCode(book.mBookId, book.mLastestCid, 1, requestCode);
            }
        } else
        {
            // Other types start the TXT reader with the book's path under the FilePath extra, so
            // its result returns to the calling activity with requestCode.
            Intent mIntent = new Intent(context, Activity_RalvoLia_TXT.class);
            mIntent.putExtra("FilePath", book.getFilePath());
            ((ActivityBase) context).startActivityForResult(mIntent, requestCode);
        }
        // This runs after either branch has started its screen; the cast throws ClassCastException
        // unless context is an ActivityBase.
        Util.overridePendingTransition((ActivityBase) context, 0, 0);
        // The remaining-limit notice is shown only for non-special books whose id, as a string,
        // has no key in BookRecordStore's expireTimes map.
        if (!BookRecordStore.getInstance().expireTimes.containsKey(String.valueOf(book.mBookId)))
        {
            if (!CartoonBookUtil.isSpecialType(book.mResType))
                TempAssetManager.getInstance().showRemainingLimit(String.valueOf(book.mBookId));
        }

    }

    public static void openCloudNotebook(CloudNotebookBean noteBook, Context context, int requestCode)
    {
        ActivityBase act = (ActivityBase) context;
        // requestCode is not used here, because the notebook screen is started through its own
        // start helper with just the file path.
        ActivityRalvoLiaNotebook.start(act, noteBook.getFilePath());
        Util.overridePendingTransition(act, 0, 0);

    }

    public static boolean openBook(Activity act, int bookId, String filePath, int bookType)
    {
        // Passing addToShelf false means a type 5 book is fully deleted before it is re-added.
        return openBookOrAddToShelf(act, bookId, filePath, bookType, false);
    }

    /**
     * 书籍信息缺失时的处理：类型 26、27 重新加载封面，其余类型从书架删除后重新加入书架。
     *
     * @param addToShelf 为 false 且类型为 5 时先删除书籍
     */
    public static boolean openBookOrAddToShelf(Activity act, final int bookId, String filePath, int bookType, boolean addToShelf)
    {
        // A null activity or path, or a path containing com.vellelor.iReader, returns false and is
        // left to the caller.
        if (act == null || filePath == null || filePath.contains("com.vellelor.iReader"))
        {
            return false;
        }
        // With storage access already granted the file is read where it is: false lets the caller
        // open it as usual. Without it, the access is asked for and the book is handled below.
        if (PermissionUtils.requestStoragePermission(act))
        {
            return false;
        }
        // 索引数据库

        DBAdapter db = DBAdapter.getInstance();
        BookItem bookItem = null;
        // A negative bookType skips the type filter, and the book is looked up by id alone.
        if (bookType >= 0)
        {
            bookItem = db.queryBookID(bookId, bookType);
        } else
        {
            bookItem = db.queryBookID(bookId);
        }
        // With id 0 or no record, storage access is requested again, and true tells the caller not
        // to open the file.
        if (bookId == 0 || bookItem == null)
        {
            PermissionUtils.requestStoragePermission(act);
            return true;
        } else
        {

            // Net type -1 shows a toast and returns true, so nothing more is attempted.
            if (Device.getNetType() == -1)
            {
                APP.showToast(R.string.cartoon_net_invalid);
                return true;
            }
            // For types 26 and 27 with both cover URL and cover path set, the cover is downloaded
            // again to the rebuilt path and the record is saved; false still lets the caller open
            // the book.
            if (bookType == 27 || bookType == 26)
            {
                if (!TextUtils.isEmpty(bookItem.mPicUrl) && !TextUtils.isEmpty(bookItem.mCoverPath))
                {
                    // 计算实际路径
                    String extPathName = StorageUtils.getAppStorageDir();
                    int bit = bookItem.mCoverPath.indexOf("iReader");
                    String name = bookItem.mCoverPath;
                    // Rebuilds the cover path under the current storage dir, keeping the part from
                    // "iReader" onward, e.g. "/old/iReader/c.jpg" becomes dir + "iReader/c.jpg"; a
                    // path without "iReader" is kept as it is.
                    name = bit < 0 ? name : extPathName + name.substring(bit);
                    bookItem.mCoverPath = name;
                    // The download is asynchronous, and updateBook below stores the new path at
                    // once; only a successful response sends message 10110, and errors are
                    // ignored.
                    VolleyLoader.getInstance().get(bookItem.mPicUrl, bookItem.mCoverPath, new ImageListener()
                    {
                        @Override
                        public void onErrorResponse(ErrorVolley error)
                        {
                        }

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate)
                        {
                            APP.sendEmptyMessage(10110);
                        }
                    });
                    DBAdapter.getInstance().updateBook(bookItem);
                }
                return false;

            } else
            {
                try
                {
                    APP.showProgressDialog("");
                    // A type 5 book is deleted entirely unless the caller asked to add it to the
                    // shelf, while every other type only loses its shelf entry by id.
                    if (bookType == 5 && !addToShelf)
                    {
                        BaseBook.deleteBookAll(bookItem);
                    }
                    DBAdapter.getInstance().deleteShelfItemBookById(bookId);
                    APP.sendEmptyMessage(10110);
                    // Re-adding runs 200 ms later on the current handler, after message 10110 has
                    // been sent, and the progress dialog shown above is hidden there.
                    APP.getCurrHandler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            PluginRely.addToBookShelf(bookId);
                            APP.hideProgressDialog();
                        }
                    }, 200);

                } catch (Exception e)
                {
                    // Any exception from the delete steps is logged with the book id, and false is
                    // returned.
                    LOG.E(TAG, "addToBookShelf error: " + bookId, e);
                    return false;
                }
                return true;
            }

        }
    }

}
