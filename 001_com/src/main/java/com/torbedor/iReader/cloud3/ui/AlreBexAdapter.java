/*
 * Turns a list of cloud AlreBex records into list rows, adding bookshelf import and batch deletion
 * on top of the shared selection logic in BaseCloudAdapter. Binding a row first checks the record
 * against the local book database, then fills in the text. It then shows either the selection
 * controls or a status button, and finally loads the cover from a local file path or a remote URL
 * through VolleyLoader. Deletion collects the selected rows and runs DeleteBookTask; its listener
 * then posts removeBooks to the main handler with the same row string. The import and delete tasks
 * are kept in fields so their progress dialogs can cancel them.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cloud3.vo.AlreBex;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.view.DrawableCover;

import app.aldaRel.BookImportTask;
import app.aldaRel.AlreBexDatabase;
import app.aldaRel.DeleteBookTask;
import app.bookshelf.BookshelfSyncManager;
import app.util5.BitmapUtils;
import app.util2.StringUtil;

import w8.CartoonBookUtil;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.util.List;

import app.drm.DrmKeyUtil;

public class AlreBexAdapter extends BaseCloudAdapter<AlreBex> {

    /**
     * Kept so the delete progress dialog's cancel callback can stop the task that deleteListener
     * will later report on.
     */
    public DeleteBookTask deleteTask;
    /**
     * Kept so the bookshelf progress dialog can cancel the import; each addToBookshelf call
     * replaces it.
     */
    public BookImportTask addTask;

    public AlreBexAdapter(Context context) {
        super(context);
    }

    @Override
    public void addToBookshelf(CloudFragment.BookShelfAddListener listener) {
        // The dialog is shown before the task exists, but the cancel callback reads addTask only
        // when it fires, so it reaches the task assigned just below.
        APP.showProgressDialog(APP.getString(R.string.cloud_book_add_bookshelf), new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object o) {
                if (addTask != null) {
                    addTask.cancel();
                }
            }
        }, null);
        // Imports the whole books list and passes listener through for the result.
        addTask = new BookImportTask(listener, books);
        addTask.start();
    }

    @Override
    public void onDeleteFinished() {
        // A net type of -1 ends the call with a network error toast, and nothing is deleted.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        boolean isCannotDelete = false;
        StringBuilder sb = new StringBuilder();
        StringBuilder rows = new StringBuilder();
        if (books != null && books.size() > 0) {
            int len = books.size();
            for (int i = 0; i < len; i++) {
                AlreBex album = books.get(i);
                if (album.mSelect) {
                    // A selected book can only be deleted when the download manager has no entry
                    // for its path and its id is not locked; otherwise it is skipped and flagged
                    // for the tip toast.
                    if (EBK3DownloadManager.getInstance().getDownloadInfo(album.getFilePath()) == null && !DrmKeyUtil.isBookLocked(album.mBookId)) {
                        // Ids and row indices are appended in ascending row order. For example,
                        // selected rows 0 and 2 with ids 11 and 33 give "11,33," and "0,2,".
                        // removeBooks relies on this order when it removes from the end.
                        sb.append(String.valueOf(album.mBookId)).append(",");
                        rows.append(String.valueOf(i)).append(",");
                    } else {
                        isCannotDelete = true;
                    }
                }
            }
            // Drops the trailing comma from both strings; they always hold the same number of
            // entries because they grow together.
            if (sb.length() > 0) {
                sb = sb.deleteCharAt(sb.length() - 1);
                rows = rows.deleteCharAt(rows.length() - 1);
            }
        }

        final StringBuilder builder = sb;
        final StringBuilder rowArray = rows;
        // When nothing deletable was selected, no dialog or task starts, but the tip toast below
        // can still appear.
        if (builder.length() > 0) {
            APP.showProgressDialog(APP.getString(R.string.cloud_book_delete), new APP.DialogCancelListener() {
                @Override
                public void onCancel(Object o) {
                    if (deleteTask != null) {
                        deleteTask.cancel();
                    }

                }
            }, null);
            deleteTask = new DeleteBookTask(builder.toString(), rowArray.toString());
            deleteTask.start(deleteListener);
        }

        if (isCannotDelete) {
            APP.showToast(R.string.cloud_book_delete_tips);
        }
    }

    /**
     * Result callback for DeleteBookTask. It always hides the progress dialog; only code 5 shows
     * the success toast and removes rows, code 0 shows a network error, and any other code just
     * closes the dialog.
     */
    public DeleteBookTask.DeleteResultListener deleteListener = new DeleteBookTask.DeleteResultListener() {
        @Override
        public void onDeleteResult(int code, String bookIdArray, final String rowArray) {
            APP.hideProgressDialog();
            if (code != 0) {
                if (code == 5) {
                    APP.showToast(R.string.cloud_book_delete_success);
                    AlreBexDatabase.getInstance().containsBook(bookIdArray);

                    //数据刷新在主线程中处理
                    IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the row indices captured when deletion started, so the list
                            // must not be reordered while the task runs.
                            removeBooks(rowArray);
                        }
                    });
                }
            } else {
                APP.showToast(R.string.tip_net_error);
            }
        }
    };

    /**
     * Counts records whose mIsInBookShelf flag is false; a null list gives 0. The flags are
     * refreshed in bindView, so rows not yet bound may still carry their original flag.
     */
    public int countNotInBookshelf() {
        if (books == null) {
            return 0;
        }
        int count = 0;
        int len = books.size();
        for (int i = 0; i < len; i++) {
            if (!books.get(i).mIsInBookShelf) {
                count++;
            }
        }

        return count;
    }

    /**
     * Searches in order by exact path equality and returns the first match, or null if there is
     * none.
     */
    public AlreBex findBookByPath(String filePath) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            AlreBex book = getItem(i);
            if (book.getFilePath().equals(filePath)) {
                return book;
            }
        }
        return null;
    }

    @Override
    public void bindView(final BaseCloudAdapter<AlreBex>.ViewHolder holder, final AlreBex book) {
        // Only records not yet marked as shelved query the database, so once the flag is true it
        // is never checked again here.
        if (!book.mIsInBookShelf) {
            BookItem item = DBAdapter.getInstance().queryBookID(book.mBookId);
            if (item != null) {
                book.mIsInBookShelf = true;
                String bookDir = PATH.getBookDir();
                // The database path replaces the record's path only when it contains a dot and
                // lies under the book directory, so the cover and button logic below see the local
                // file.
                if (item.mFile != null && item.mFile.contains(".") && item.mFile.startsWith(bookDir)) {
                    book.setFilePath(item.mFile);
                }
            } else {
                book.mIsInBookShelf = false;
            }
        }

        holder.setAuthor(book.mAuthor, CloudPresenter.keyword);
        holder.setBookName(PATH.getBookNameNoQuotation(book.getBookName()), CloudPresenter.keyword);
        // date and dateFormat are adapter fields reused on every bind, so the time is set and
        // formatted in one step.
        date.setTime(book.mUpdateTime);
        String time = dateFormat.format(date);
        // Select mode shows the checkbox and the in-shelf marker and hides the status button;
        // normal mode does the reverse.
        if (selectMode) {
            holder.timeView.setText(time);
            if (book.mIsInBookShelf) {
                holder.includeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.includeLayout.setVisibility(View.INVISIBLE);
            }

            holder.selectBox.setChecked(book.mSelect);
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(book);
                }
            });
            holder.statusView.setVisibility(View.GONE);
            // toggleSelection does not rebind the row, so the checkbox is updated here by hand.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(book);
                    holder.selectBox.setChecked(book.mSelect);
                }
            });
        } else {
            // On screens at least 720 pixels wide, the date is wrapped in the purchase-time string
            // resource.
            if (metrics.widthPixels >= 720) {
                time = String.format(context.getResources().getString(R.string.cloud_buyBookTime), time);
            }
            holder.timeView.setText(time);
            holder.statusView.setVisibility(View.VISIBLE);
            bindButton(holder.statusView, book);
            holder.includeLayout.setVisibility(View.INVISIBLE);
            holder.selectBox.setVisibility(View.INVISIBLE);
            holder.selectBox.setChecked(false);
            // The tag lets itemClickListener find this record when the button is clicked.
            holder.statusView.setTag(book);
            holder.statusView.setOnClickListener(itemClickListener);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v);
                    }
                }
            });
        }
        final DrawableCover cover;
        // A downloaded file supplies the cover key from its local cover path; otherwise the key
        // comes from BookshelfSyncManager for this book id. The key is stored on the holder so
        // async callbacks can tell whether the row has been reused.
        if (FILE.isExist(book.getFilePath())) {
            holder.coverKey = PATH.getBookCoverPath(book.getFilePath());
        } else {
            holder.coverKey = BookshelfSyncManager.getCoverUrl(9, book.mBookId);
        }

        Bitmap cacheCover = VolleyLoader.getInstance().getCachedBitmap(holder.coverKey);

        // createOrBindView puts a DrawableCover on every new row, so any other drawable ends the
        // bind without loading. A valid cached bitmap is shown at once and the method returns;
        // otherwise the cover animation resets and a download is requested.
        Drawable drawable = holder.cover.getDrawable();
        if (drawable != null && drawable instanceof DrawableCover) {
            cover = (DrawableCover) drawable;
            if (BitmapUtils.isBitmapInvalid(cacheCover)) {
                cover.resetAnim(holder.cover);
            } else {
                cover.setCover(cacheCover);
                cover.invalidateSelf();
                return;
            }
        } else {
            return;
        }

        String bookId = String.valueOf(book.mBookId);
        if (!StringUtil.isEmpty(bookId)) {
            // The request URL is the download base plus the book id, with the app's parameters
            // appended, while the cache key is holder.coverKey rather than the URL.
            String coverUrl = URL.URL_COVER_DOWNLOAD + bookId;
            coverUrl = URL.appendURLParam(coverUrl);
            VolleyLoader.getInstance().get(coverUrl, holder.coverKey, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley erro) {
                    // An error paints the default cover only if its cache key still matches the
                    // row's current key, so a recycled row keeps its newer cover.
                    if (erro != null && erro.mCacheKey.equals(holder.coverKey)) {
                        Bitmap defaultCover = VolleyLoader.getInstance().get(context, R.drawable.booklist_channel_cover);
                        cover.resetDefaultBitmap(defaultCover);
                        cover.invalidateSelf();
                    }
                }

                @Override
                public void onResponse(ImageContainer container, boolean isImmediate) {
                    // A valid bitmap is applied only when the key matches; an invalid bitmap
                    // always falls back to the default cover.
                    if (!BitmapUtils.isBitmapInvalid(container.mBitmap) && container.mCacheKey.equals(holder.coverKey)) {
                        cover.setCoverAnim(container.mBitmap, holder.cover);
                        cover.invalidateSelf();
                    } else if (BitmapUtils.isBitmapInvalid(container.mBitmap)) {
                        Bitmap defaultCover = VolleyLoader.getInstance().get(context, R.drawable.booklist_channel_cover);
                        cover.setCoverAnim(defaultCover, holder.cover);
                        cover.invalidateSelf();
                    }
                }
            });
        }
    }

    /**
     * Chooses the button text, color and background from the record's shelf flag, resource type
     * and download status.
     */
    @Override
    public void bindButton(TextView button, AlreBex item) {
        String text;
        int buttonTextColor;
        int buttonBackground;
        // A status of 0 is worked out again on each bind. An existing file under the book
        // directory sets 4, and an existing file elsewhere stays 0. A missing file takes the
        // download manager's status when it has an entry.
        if (item.mDownStatus == 0) {
            String bookPath = item.getFilePath();
            if (FILE.isExist(bookPath)) {
                if (bookPath.startsWith(PATH.getBookDir())) {
                    item.mDownStatus = 4;
                } else {
                    item.mDownStatus = 0;
                }
            } else {
                DOWNLOAD_INFO info = EBK3DownloadManager.getInstance().getDownloadInfo(bookPath);
                if (info != null) {
                    item.mDownStatus = info.downloadStatus;
                }
            }
        }

        // Special resource types ignore download status: shelved ones show open, and the others
        // show add to bookshelf.
        if (CartoonBookUtil.isSpecialType(item.mResType)) {
            if (item.mIsInBookShelf) {
                text = APP.getString(R.string.plugin_open);
                buttonTextColor = context.getResources().getColor(R.color.colorOther4);
                buttonBackground = R.drawable.shape_cloud_button_blue_selector;
            } else {
                text = APP.getString(R.string.add_to_bookshelf);
                buttonTextColor = context.getResources().getColor(R.color.color_common_text_accent);
                buttonBackground = R.drawable.shape_cloud_button_red_selector;
            }
        } else {
            // Status 1 or 3 shows the downloading text on a transparent background. Status 4 shows
            // open when shelved, and any other status shows download when shelved. Records not in
            // the shelf show add to bookshelf in both of those cases.
            if (item.mDownStatus == 1 || item.mDownStatus == 3) {
                text = context.getString(R.string.cloud_down_ing);
                buttonTextColor = context.getResources().getColor(R.color.color_common_text_accent);
                buttonBackground = R.color.transparent;
            } else if (item.mDownStatus != 4) {
                if (item.mIsInBookShelf) {
                    text = APP.getString(R.string.plugin_down);
                    buttonTextColor = context.getResources().getColor(R.color.colorOther4);
                    buttonBackground = R.drawable.shape_cloud_button_blue_selector;
                } else {
                    text = context.getString(R.string.add_to_bookshelf);
                    buttonTextColor = context.getResources().getColor(R.color.color_common_text_accent);
                    buttonBackground = R.drawable.shape_cloud_button_red_selector;
                }
            } else {
                if (item.mIsInBookShelf) {
                    text = APP.getString(R.string.plugin_open);
                    buttonTextColor = context.getResources().getColor(R.color.colorOther4);
                    buttonBackground = R.drawable.shape_cloud_button_blue_selector;
                } else {
                    text = context.getString(R.string.add_to_bookshelf);
                    buttonTextColor = context.getResources().getColor(R.color.color_common_text_accent);
                    buttonBackground = R.drawable.shape_cloud_button_red_selector;
                }
            }
        }

        button.setBackgroundResource(buttonBackground);
        button.setText(text);
        button.setTextColor(buttonTextColor);
    }
}
