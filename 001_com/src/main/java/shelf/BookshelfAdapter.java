/*
 * Feeds the bookshelf grid: each position becomes a BookImageView bound either to a shelf row from
 * the wrapped BookshelfCursor or, when ShelfManager has the shelf test enabled, to the pending
 * book from a ShelfRecommender. getCount adds the pending books to the cursor rows. getView first
 * tries bindPendingItem, then maps the position back to a cursor row past the pending slot. Rows
 * of type 2 are drawn as folders with up to four covers read from the database, and types 1, 3 and
 * 5 as a single book. Selection and edit mode come from the ShelfManager singleton, and
 * hidingPosition keeps one cell invisible.
 */
package shelf;

import bookshelf.EditMode;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.collection.ArraySet;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import shelfholder.BookHolder;
import app.shelf.ShelfHandler;
import app.util2.BitmapUtil;
import app.util2.StringUtil;

import kf.ShelfRecommender;

import event.ExposeTracker;

import q8.BookshelfCursor;
import q8.ShelfManager;

import drag.HidePositionAdapter;

public class BookshelfAdapter extends BaseAdapter implements HidePositionAdapter {
    public Context context;
    public BookshelfCursor shelfCursor;
    /**
     * Book ids gathered while getView runs over the positions; cleared at position 0 and written
     * to the database at the last position.
     */
    public ArraySet<Integer> selectedBookIds;
    /**
     * Column index of _id in folder member cursors, looked up on first use and reused for every
     * later folder.
     */
    public int idColumnIndex = -1;

    /**
     * Position that getView keeps invisible; positions are never negative, so -100 leaves every
     * cell shown.
     */
    public int hidingPosition = -100;

    public final ShelfHandler listener;

    /**
     * Source of the pending book used when the shelf test is on; may be null, and the methods here
     * check for that before using it.
     */
    public ShelfRecommender pendingBooks;

    public BookshelfAdapter(Context context, Cursor cursor, ShelfHandler listener) {
        this.context = context;
        this.listener = listener;
        // The raw cursor is wrapped once here; updateCursor later swaps the cursor inside this
        // same wrapper.
        shelfCursor = new BookshelfCursor(context, cursor);
    }

    public void setCursor(BookshelfCursor cursor) {
        this.shelfCursor = cursor;
    }

    public BookshelfCursor getShelfCursor() {
        return shelfCursor;
    }

    /**
     * Returns no object; getView reads its rows straight from shelfCursor.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cursor rows plus the pending books when the test is on: with 10 rows and a shelfCount of 1,
     * the grid has 11 cells.
     */
    @Override
    public int getCount() {
        int count = shelfCursor.getCountSafe();
        if (ShelfManager.getInstance().isShelfTestEnabled() && pendingBooks != null) {
            count += pendingBooks.shelfCount();
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookImageView bookImageView;
        // A recycled convertView is reused; otherwise a fresh cell is inflated from
        // bookshelf_grid_item.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                bookImageView = (BookImageView) inflater.inflate(R.layout.bookshelf_grid_item, parent, false);
            } else {
                bookImageView = null;
            }
        } else {
            bookImageView = (BookImageView) convertView;
        }
        String plusType = "";
        BookHolder holder = null;
        // The pending book is tried first; only when it does not claim this position is a cursor
        // row bound.
        boolean pendingBound = bindPendingItem(bookImageView, position);
        if (!pendingBound) {
            int realPosition = position;
            int pendingIndex = getPendingCount();
            // Cells after the pending slot sit one ahead of their cursor row: with the slot at
            // index 3, position 5 reads row 4. getPendingCount returns that slot index, or -1 when
            // the test is off.
            if (pendingIndex >= 0 && pendingBooks.shelfCount() > 0 && position > pendingIndex) {
                realPosition = position - 1;
            }
            ShelfItem shelfItem = shelfCursor.getShelfItem(realPosition);
            // type picks the binding below; any value other than 1, 2, 3 and 5 leaves the cell
            // with only the folder background set.
            int type = shelfItem.type;
            int id = shelfItem.bookId;
            bookImageView.setDrawableResource(R.drawable.shape_bg_shelf_folder);
            switch (type) {
                // Folder branch: the cell is refreshed unless one of the first four member books
                // matches the book the recycled cell showed first.
                case 2: {
                    boolean needReFresh = true;
                    int oladHolder = -1;
                    if (null != bookImageView.getHolder(0)) {
                        oladHolder = bookImageView.getHolder(0).bookId;
                    }
                    bookImageView.reset();
                    plusType = "bookshelf_folder_cover/" + shelfItem.folderId;
                    bookImageView.setFolder(true);
                    bookImageView.setFolderName(shelfItem.folderId);
                    bookImageView.setBookName(shelfItem.folderId);
                    Cursor psCur = DBAdapter.getInstance().queryShelfItemBooks(shelfItem.folderId, null, null);
                    // The cached index is reused for later folders, so it relies on every folder
                    // cursor placing _id in the same column.
                    if (idColumnIndex == -1) {
                        idColumnIndex = psCur.getColumnIndex("_id");
                    }
                    int index = 0;
                    int selectedBookCount = 0;
                    while (psCur.moveToNext()) {
                        // Only the first four members that give a holder are added, each into
                        // cover slot 0 to 3; index advances only for non-null holders.
                        if (index < 4) {
                            holder = DBAdapter.getInstance().creatHolder(psCur);
                            if (null != holder) {
                                // Holder type 5 takes its resource fields from the catalog row
                                // with the same book id; any failure there is swallowed.
                                if (5 == holder.type) {
                                    Cursor catalogCur = null;
                                    try {
                                        catalogCur = DBAdapter.getInstance().queryCatalogItemById(holder.bookId);
                                        if (catalogCur.moveToFirst()) {
                                            holder.resourceType = catalogCur.getInt(catalogCur.getColumnIndex("resource_type"));
                                            holder.resourceName = catalogCur.getString(catalogCur.getColumnIndex("resource_name"));
                                            holder.resourceId = catalogCur.getInt(catalogCur.getColumnIndex("resource_id"));
                                            holder.resourceVersion = catalogCur.getInt(catalogCur.getColumnIndex("resource_version"));
                                        }
                                    } catch (Exception e) {
                                        // a missing catalog row leaves the holder unchanged
                                    } finally {
                                        Util.close(catalogCur);
                                    }
                                }
                                String seriesName = PATH.getBookName(holder.path);
                                // For type 12, a cover path equal to the book name taken from the
                                // path is cleared to an empty string before the cover loads.
                                holder.coverPath = (holder.type == 12 && seriesName.equals(holder.coverPath)) ? "" : holder.coverPath;
                                if (oladHolder == holder.bookId) {
                                    needReFresh = false;
                                }
                                bookImageView.addBookItem(holder);
                                switch (index) {
                                    case 0:
                                        bookImageView.loadCoverBitmap(holder, 0);
                                        break;
                                    case 1:
                                        bookImageView.loadCoverBitmap(holder, 1);
                                        break;
                                    case 2:
                                        bookImageView.loadCoverBitmap(holder, 2);
                                        break;
                                    case 3:
                                        bookImageView.loadCoverBitmap(holder, 3);
                                        break;
                                }
                                index++;
                            }
                        }
                        // Every member, covered or not, is checked against the selection by its
                        // shelf row _id and counted for the folder badge.
                        long shelfId = psCur.getLong(idColumnIndex);
                        if (ShelfManager.getInstance().isSelected(Long.valueOf(shelfId))) {
                            selectedBookCount++;
                            // A holder is created for this cursor row, so a selected book that is
                            // not covered is added to the selection too.
                            BookHolder selectedHolder = DBAdapter.getInstance().creatHolder(psCur);
                            if (null != selectedHolder) {
                                ShelfManager.getInstance().addSelected(selectedHolder);
                            }
                        }
                    }
                    Util.close(psCur);
                    if (needReFresh) {
                        bookImageView.refresh();
                    }
                    // The count covers all selected members, not only the four with covers.
                    bookImageView.setFolderSelectedBookCounts(selectedBookCount);
                    break;
                }
                case 5:
                    bookImageView.refresh();
                    plusType = "bookshelf_plus_cover";
                    // falls through: the add slot is then bound like a single book
                case 1:
                case 3: {
                    bookImageView.setDraging(false);
                    // plusType is still empty only for types 1 and 3, because type 5 arrives with
                    // its own value.
                    if ("".equals(plusType)) {
                        plusType = "bookshelf_ebook_cover";
                    }
                    int oladHolder = -1;
                    if (null != bookImageView.getHolder(0)) {
                        oladHolder = bookImageView.getHolder(0).bookId;
                    }
                    bookImageView.reset();
                    bookImageView.setFolder(false);
                    holder = DBAdapter.getInstance().queryBookWithHolder(id);
                    // Called before the null check, because it returns early on a null holder
                    // itself.
                    updateSelectedIds(holder, position);
                    if (null != holder) {
                        if (5 == holder.type) {
                            Cursor cursor = null;
                            try {
                                cursor = DBAdapter.getInstance().queryCatalogItemById(holder.bookId);
                                if (cursor.moveToFirst()) {
                                    holder.resourceType = cursor.getInt(cursor.getColumnIndex("resource_type"));
                                    holder.resourceName = cursor.getString(cursor.getColumnIndex("resource_name"));
                                    holder.resourceId = cursor.getInt(cursor.getColumnIndex("resource_id"));
                                    holder.resourceVersion = cursor.getInt(cursor.getColumnIndex("resource_version"));
                                }
                            } catch (Exception e) {
                                // a missing catalog row leaves the holder unchanged
                            } finally {
                                Util.close(cursor);
                            }
                        }
                        // The cell is refreshed only when this book differs from the one the
                        // recycled cell held.
                        if (holder.bookId != oladHolder) {
                            bookImageView.refresh();
                        }
                        bookImageView.addBookItem(holder);
                        // In Edit_Normal and Edit_Drag each book shows as Selected or Edit, and
                        // selected ones are re-registered with ShelfManager, while holder type 13
                        // is hidden. In other modes type 13 is shown and the rest use Normal.
                        if ((ShelfManager.getInstance().getEditMode() == EditMode.Edit_Normal) || (ShelfManager.getInstance().getEditMode() == EditMode.Edit_Drag))
                        {
                            if (13 == holder.type) {
                                bookImageView.setVisibility(View.INVISIBLE);
                            } else {
                                if (ShelfManager.getInstance().isSelected(Long.valueOf(holder.id))) {
                                    ShelfManager.getInstance().addSelected(holder);
                                    bookImageView.setImageStatus(BookImageView.ImageStatus.Selected);
                                } else {
                                    bookImageView.setImageStatus(BookImageView.ImageStatus.Edit);
                                }
                            }
                        } else {
                            if (holder.type != 13) {
                                bookImageView.setImageStatus(BookImageView.ImageStatus.Normal);
                            }
                            if (holder.type == 13) {
                                bookImageView.setVisibility(View.VISIBLE);
                            }
                        }
                        if (!ConfigMgr.getInstance().getGeneralConfig().showReadProgress) {
                            bookImageView.setShowReadProgress(false);
                        } else {
                            switch (holder.type) {
                                case 13:
                                case 3:
                                case 4:
                                    bookImageView.setShowReadProgress(false);
                                    break;
                                default:
                                    bookImageView.setShowReadProgress(true);
                                    // readProgress is scaled down by 10,000,000: a stored
                                    // 5,000,000 gives 0.5.
                                    float per = (holder.readProgress) / 10000000f;
                                    bookImageView.setReadProgress(per);
                                    break;
                            }
                        }
                        String seriesName = PATH.getBookName(holder.path);
                        String series = (holder.type == 12 && seriesName.equals(holder.coverPath)) ? "" : holder.coverPath;
                        holder.coverPath = series;
                        bookImageView.loadCoverBitmap(holder, 10);
                        // Once the book is bound, the content description carries its holder type
                        // and author.
                        plusType = "bookshelf_ebook_cover/" + holder.type + "/" + holder.author;
                    }
                    break;
                }

                default:
                    break;
            }
        } else {
            plusType = "";
        }
        Util.setContentDesc(bookImageView, plusType);
        // hidingPosition is applied only when the holder bound last is not type 13, or the pending
        // book was bound; a type 13 book keeps the visibility set by edit mode.
        if ((holder != null && holder.type != 13) || pendingBound) {
            if (hidingPosition == position)
                bookImageView.setVisibility(View.INVISIBLE);
            else
                bookImageView.setVisibility(View.VISIBLE);
        }
        // On API level 15 only, the first cell is invalidated again after binding.
        if (position == 0 && Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 == Build.VERSION.SDK_INT) {
            bookImageView.invalidate();
        }
        return bookImageView;
    }

    /**
     * Walks every cursor row: a type 1 book must have its shelf row id selected, and so must every
     * member of a type 2 folder; other types are not checked. An empty shelf gives true, and any
     * exception gives false.
     */
    public boolean isAllSelected() {
        try {
            BookshelfCursor cursor = getShelfCursor();
            Cursor realCursor = cursor.getCursor();

            for (int position = 0; position < realCursor.getCount(); position++) {
                if (realCursor.moveToPosition(position)) {
                    ShelfItem shelfItem = cursor.toShelfItem(realCursor);
                    if (shelfItem.type == 1) {
                        BookHolder lishi = DBAdapter.getInstance().queryBookWithHolder(shelfItem.bookId);
                        // Single books and folder members are both checked by shelf row _id.
                        if (!ShelfManager.getInstance().isSelected(lishi.id)) {
                            return false;
                        }
                    } else if (shelfItem.type == 2) {
                        Cursor psCur = DBAdapter.getInstance().queryShelfItemBooks(shelfItem.folderId, null, null);
                        if (psCur != null) {
                            psCur.getCount();
                            while (psCur.moveToNext()) {
                                int shelfId = psCur.getInt(psCur.getColumnIndex("_id"));
                                if (!ShelfManager.getInstance().isSelected(Long.valueOf(shelfId))) {
                                    Util.close(psCur);
                                    return false;
                                }
                            }
                        }
                        Util.close(psCur);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the single row is of type 5 or when there are no rows; more than one row gives
     * false, as does an exception.
     */
    public boolean isPlusOnly() {
        try {
            if (shelfCursor.getCount() == 1)
                return shelfCursor.getShelfItem(0).type == 5;
            else
                return shelfCursor.getCount() <= 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null observer is ignored instead of being passed to BaseAdapter.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Collects book ids as getView binds each position: the set is cleared at position 0, books
     * with an empty bookClass and a positive bookId are added, and at position getCount() - 1 the
     * set goes to updateBooksLanguageInfo. The batch is written only when that last position binds
     * a non-null holder.
     */
    private void updateSelectedIds(BookHolder listen, int index) {
        if (listen == null) {
            return;
        }
        if (selectedBookIds == null) {
            // The capacity hint is the current cell count.
            selectedBookIds = new ArraySet<>(getCount());
        }
        if (index == 0) {
            selectedBookIds.clear();
        }
        if (TextUtils.isEmpty(listen.bookClass) && listen.bookId > 0) {
            selectedBookIds.add(listen.bookId);
        }
        if (index == getCount() - 1 && selectedBookIds.size() > 0) {
            DBAdapter.getInstance().updateBooksLanguageInfo(selectedBookIds);
        }
    }

    /**
     * Returns the pending slot's position index rather than a count, or -1 when the test is off or
     * no recommender is set.
     */
    public int getPendingCount() {
        if (ShelfManager.getInstance().isShelfTestEnabled() && pendingBooks != null) {
            return pendingBooks.getTestPositionIndex();
        }
        return -1;
    }

    /**
     * Swaps the cursor inside the existing wrapper and notifies the grid; setCursor replaces the
     * wrapper without notifying.
     */
    public void updateCursor(Cursor cursor) {
        shelfCursor.swapCursor(cursor);
        super.notifyDataSetChanged();
    }

    @Override
    public void setHidingPosition(int hidingPosition) {
        this.hidingPosition = hidingPosition;
    }

    @Override
    public int getHidingPosition() {
        return hidingPosition;
    }

    public void setPendingBooks(ShelfRecommender offlineBooks) {
        this.pendingBooks = offlineBooks;
    }

    /**
     * Binds the pending book into the cell and returns true when it belongs at this position. Once
     * the test is on, expose tracking is reset for each non-negative position, even when the cell
     * ends up bound to a shelf row.
     */
    private boolean bindPendingItem(BookImageView bookImageView, int position) {
        if (!ShelfManager.getInstance().isShelfTestEnabled() || bookImageView == null || position < 0) {
            return false;
        }
        ExposeTracker.helper.reset(bookImageView);
        if (pendingBooks == null) {
            return false;
        }
        BookHolder pendingBook = pendingBooks.currentBookHolder();
        if (pendingBook == null) {
            return false;
        }
        int cursorCount = shelfCursor.getCountSafe();
        // The book goes at the test index, or, when that index lies past the cursor rows, at any
        // position past them. With 10 rows and an index of 15, position 10 binds it and position 4
        // does not.
        if (position != pendingBooks.getTestPositionIndex()) {
            if (pendingBooks.getTestPositionIndex() < cursorCount || position < cursorCount) {
                return false;
            }
        }
        bookImageView.setDraging(false);
        bookImageView.reset();
        bookImageView.setFolder(false);
        bookImageView.addBookItem(pendingBook);
        bookImageView.setImageStatus(BookImageView.ImageStatus.Normal);
        bookImageView.setShowReadProgress(false);
        String seriesName = PATH.getBookName(pendingBook.path);
        String series = (pendingBook.type == 12 && seriesName.equals(pendingBook.coverPath)) ? "" : pendingBook.coverPath;
        pendingBook.coverPath = series;
        bookImageView.loadCoverBitmap(pendingBook, 10);
        // Records an exposure with the author under book_name, the book id and the shelf test id.
        ExposeTracker.helper.expose(bookImageView, "bookshelf_test_expose");
        ExposeTracker.helper.putExposeParams(bookImageView, "book_name", StringUtil.trimOrEmpty(pendingBook.author), "book_id",
                String.valueOf(pendingBook.bookId),
                "bookshelf_test_id",
                String.valueOf(pendingBooks.getShelfTestId()));
        return true;
    }

    /**
     * Unlike bindPendingItem, this matches only the exact test index and also needs a non-zero
     * shelfCount.
     */
    public boolean isPendingPosition(int position) {
        if (ShelfManager.getInstance().isShelfTestEnabled() && pendingBooks != null && pendingBooks.shelfCount() > 0 && pendingBooks.getTestPositionIndex() == position) {
            return true;
        }
        return false;
    }
}
