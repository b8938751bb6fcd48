/*
 * Adapter that fills a grid of folder tiles for moving books into a folder. Each tile is a
 * BookImageFolderView that shows a folder name, its book count and up to four book covers, all
 * read from DBAdapter when the tile is bound. When showWithoutCategory is set, an extra tile for
 * books without a category comes first and shifts every folder position by one. The selection
 * methods report nothing as editable or selected, so tile state here comes only from binding.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.Util;

import shelfholder.BookHolder;

import app.util5.BitmapUtils;

import app.shelf.update.BookshelfUpgradeManager;

import app.bookshelf.listener.FolderDrawable;
import app.bookshelf.listener.SelectableItems;
import app.bookshelf.listener.ShelfCursor;
import app.bookshelf.listener.ShelfItem;

public class AdapterMoveToFolder extends AbsRemindAdapter implements SelectableItems {
    public Context context;
    public ShelfCursor folderData;
    /**
     * When true, position 0 is the uncategorised tile and folder rows start at position 1;
     * getCount and onBindViewHolder both rely on this offset.
     */
    public boolean showWithoutCategory;

    /**
     * The grid argument is not kept; only the context and the cursor, wrapped in a ShelfCursor,
     * are stored.
     */
    public AdapterMoveToFolder(Context context, ViewGridMoveToFolder grid, Cursor cursor,
                               boolean showUnclassified) {
        this.context = context;
        this.folderData = new ShelfCursor(context, cursor);
        this.showWithoutCategory = showUnclassified;
    }

    @NonNull
    @Override
    public RemindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BookImageFolderView folderView = new BookImageFolderView(context);
        folderView.setId(R.id.iv_item_view);
        // Width fills the parent and height is a fixed 172 dp, converted to pixels by
        // Util.dipToPixel2.
        folderView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel2(172)));
        return new RemindViewHolder(folderView);
    }

    @Override
    public void onBindViewHolder(@NonNull RemindViewHolder holder, int position) {
            Cursor bookList = null;
            super.onBindViewHolder(holder, position);
            BookImageFolderView folderView = (BookImageFolderView) holder.itemView;
            //执行显示position位置的data
            if (showWithoutCategory && position == 0) {//无分组
                bookList = DBAdapter.getInstance().queryAllBookWithoutCategory();
                folderView.setClickPath(APP.getString(R.string.bookshelf__general__without_category));
                if (bookList != null) {
                    folderView.setBookCount(bookList.getCount());
                } else {
                    folderView.setBookCount(0);
                }
                FolderDrawable drawable = new FolderDrawable();
                drawable.setTitle(context.getResources().getString(R.string.bookshelf__general__without_category));
                folderView.setFolderDrawable(drawable);
            } else {
                // Maps an adapter position to a folder row. With showWithoutCategory true,
                // position 3 reads item 2; with it false, position 3 reads item 3.
                int index = position - (showWithoutCategory ? 1 : 0);
                ShelfItem item = folderData.getItem(index);
                folderView.setClickPath(item.name);
                bookList = DBAdapter.getInstance().queryShelfItemBooks(
                        item.name, null, null);
                FolderDrawable drawable = new FolderDrawable();
                drawable.setTitle(item.name);
                folderView.setFolderDrawable(drawable);
                // As in the uncategorised branch, a null result sets the count to 0 so a
                // recycled view does not keep the previous count.
                if (bookList != null) {
                    folderView.setBookCount(bookList.getCount());
                } else {
                    folderView.setBookCount(0);
                }
            }
            // Clears books left from an earlier bind, because holders are recycled and addBookItem
            // only appends.
            folderView.clearBooks();
            // 可以编辑选择
            folderView.setEditable(true);
            if (bookList != null) {
                // Fills at most four cover slots, numbered 0 to 3. Each pass advances bookList by
                // one row. Once the rows run out, every remaining pass calls postInvalidate
                // instead; with two books, passes 2 and 3 each call it.
                for (int i = 0; i < 4; i++) {
                    if (bookList.moveToNext()) {
                        Cursor cursor = null;
                        BookHolder bookInfo2 = DBAdapter.getInstance().creatHolder(bookList);
                        if (bookInfo2 != null) {
                            // Type 5 books take their resource fields from the catalog row that
                            // matches bookId. If there is no such row, or any exception is thrown,
                            // those fields keep the values creatHolder gave them, and the finally
                            // block still closes the catalog cursor.
                            if (bookInfo2.type == 5) {
                                try {
                                    cursor = DBAdapter.getInstance()
                                            .queryCatalogItemById(bookInfo2.bookId);
                                    if (cursor.moveToFirst()) {
                                        bookInfo2.resourceType = cursor.getInt(cursor
                                                .getColumnIndex("resource_type"));
                                        bookInfo2.resourceName = cursor.getString(cursor
                                                .getColumnIndex("resource_name"));
                                        bookInfo2.resourceId = cursor.getInt(cursor
                                                .getColumnIndex("resource_id"));
                                        bookInfo2.resourceVersion = cursor.getInt(cursor
                                                .getColumnIndex("resource_version"));
                                    }
                                } catch (Exception e) {
                                } finally {
                                    Util.close(cursor);
                                }
                            }
                            // 封面为本地封面路径时置空
                            if (bookInfo2.type == 12
                                    && PATH.getBookCoverPath(bookInfo2.name)
                                            .equals(bookInfo2.coverPath))
                                bookInfo2.coverPath = "";
                            // Download state and the label icon are set before addBookItem, so the
                            // holder stored in the view already carries both.
                            BookSHUtil.refreshDownloadState(bookInfo2);
                            // 设置角标
                            BookshelfUpgradeManager.getInstance().applyLabelIcon(bookInfo2);
                            folderView.addBookItem(bookInfo2);
                            // The slot passed to bindBook always equals i, and every case passes
                            // the same arguments, including false for the sixth parameter.
                            switch (i) {
                                case 0:
                                    folderView.bindBook(context, 0,
                                            BitmapUtils.getDefaultCover(bookInfo2.type),
                                            bookInfo2.coverPath, bookInfo2.coverFlag, false,
                                            bookInfo2.isSerial, bookInfo2.extraCoverFlag);
                                    break;
                                case 1:
                                    folderView.bindBook(context, 1,
                                            BitmapUtils.getDefaultCover(bookInfo2.type),
                                            bookInfo2.coverPath, bookInfo2.coverFlag, false,
                                            bookInfo2.isSerial, bookInfo2.extraCoverFlag);
                                    break;
                                case 2:
                                    folderView.bindBook(context, 2,
                                            BitmapUtils.getDefaultCover(bookInfo2.type),
                                            bookInfo2.coverPath, bookInfo2.coverFlag, false,
                                            bookInfo2.isSerial, bookInfo2.extraCoverFlag);
                                    break;
                                case 3:
                                    folderView.bindBook(context, 3,
                                            BitmapUtils.getDefaultCover(bookInfo2.type),
                                            bookInfo2.coverPath, bookInfo2.coverFlag, false,
                                            bookInfo2.isSerial, bookInfo2.extraCoverFlag);
                                    break;
                            }

                        }
                    } else {
                        folderView.postInvalidate();
                    }
                }
            }
            // bookList is opened again on every bind, so it is closed here after the covers are
            // read.
            if (bookList != null) {
                bookList.close();
            }
    }

    /**
     * No tile is editable or selected through this adapter, and setItemChecked ignores its
     * arguments.
     */
    @Override
    public boolean isEditable(int position) {
        return false;
    }

    @Override
    public boolean isSelected(int position) {
        return false;
    }

    @Override
    public void setItemChecked(int position, boolean selected) {

    }

    /**
     * Always returns null, so callers cannot fetch a row object through this method.
     */
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id follows the slot rather than the folder when
        // the data changes.
        return position;
    }

    public int getCount() {
        // The count is the folder rows plus one for the uncategorised tile when it is shown; three
        // folders give 4, or 3 without it.
        return showWithoutCategory ? folderData.getCount() + 1 : folderData.getCount();
    }
}
