/*
 * Adapter that feeds a foldable grid with the books of one shelf folder, keeping each cell's look
 * in step with the selection set held by ShelfCache. onCreateViewHolder builds a fixed-height
 * BookImageFolderView per cell, and onBindViewHolder fills it from the shared items list, choosing
 * Normal, Edit or Selected status from the shelf mode and the cache. setItemChecked routes
 * selection changes through ShelfCache and, when the cache reports a change, redraws the whole
 * grid and tells the listener. refreshFoldGrid and setItems swap the list and redraw. The item
 * count never drops below one, so an empty folder still yields one blank cell.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.concurrent.CopyOnWriteArrayList;

import app.bookshelf.BookshelfSyncManager;
import app.bookshelf.listener.SelectableItems;
import app.shelf.update.BookshelfUpgradeManager;
import app.util5.BitmapUtils;

import shelfholder.BookHolder;

import grid.FoldableGridAdapter;

public class AdapterFoldGrid extends AbsRemindAdapter implements FoldableGridAdapter, SelectableItems {
    public Context context;
    /**
     * Default of -100 matches no adapter position, so every cell stays visible until the grid sets
     * a real index.
     */
    public int hiddenIndex = -100;
    public CopyOnWriteArrayList<BookHolder> items;
    public int selectedIndex = -1;
    public OnSelectListener listener;

    @Override
    public boolean isFoldable(int index) {
        // Every position can fold, including the blank cell shown for an empty list.
        return true;
    }

    @Override
    public int getHiddenIndex() {
        return this.hiddenIndex;
    }

    @Override
    public void setHiddenIndex(int hiddenIndex) {
        this.hiddenIndex = hiddenIndex;

    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    public interface OnSelectListener {
        void onItemSelected(int index, boolean selected);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the slot, not the book, when the list changes.
        return position;
    }

    public AdapterFoldGrid(Context mContext, CopyOnWriteArrayList<BookHolder> items) {
        this.context = mContext;
        this.items = items;
    }

    @Override
    public boolean isEditable(int index) {
        // An index outside the list throws from CopyOnWriteArrayList.get rather than returning
        // false.
        BookHolder holder = items == null ? null : items.get(index);
        if (holder != null) {
            return ShelfCache.getInstance().containsBook(holder.id);
        }
        return false;
    }

    /** every book of the folder can be picked */
    @Override
    public boolean isSelected(int index) {
        return items != null && items.get(index) != null;
    }

    @Override
    public void setItemChecked(int index, boolean checked) {
        BookHolder holder = items == null ? null : items.get(index);
        LOG.I("AbsViewGridBookShelf", "AbsViewGridBookShelf setSelected index:" + index + " selected:" + checked + " holder:" + holder);
        if (holder != null) {
            boolean needAnim;
            if (checked) {
                needAnim = ShelfCache.getInstance().addBook(holder);
            } else {
                needAnim = ShelfCache.getInstance().removeBook(holder);
            }
            // The redraw and callback happen only when ShelfCache returns true for the add or
            // remove, so a repeated check or uncheck of the same book produces neither.
            if (needAnim) {
                this.notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(index, checked);
                }
            }
        }
    }

    @Override
    public void refreshFoldGrid() {
        if (items != null && items.size() > 0) {
            BookHolder item = items.get(0);
            String key = item.bookClass;
            if (!TextUtils.isEmpty(key)) {
                // The folder is reloaded by the bookClass of its first book; with an empty key the
                // current list is kept but the grid is still redrawn.
                items = BookshelfSyncManager.getInstance().getFolderBooksByKey(key);
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RemindViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        BookImageFolderView item = (BookImageFolderView) holder.itemView;
        // The folder id of the book this recycled view showed before is read before clearBooks
        // wipes it, so anim offsets reset only when the view now shows a book from another folder.
        String preFolderId = item.getBookItem(0) != null ? item.getBookItem(0).bookClass : null;
        item.clearBooks();

        BookHolder renderItem = null;
        // Guards the blank cell that getDataCount adds for an empty list, where position 0 has no
        // book and renderItem stays null.
        if (items != null && position < items.size()) {
            renderItem = items.get(position);
        }

        {
            if (renderItem != null) {
                if (!TextUtils.equals(renderItem.bookClass, preFolderId)) {
                    item.resetAnimOffsets();
                }

                if (BookshelfSyncManager.getInstance().isDefaultTheme2()) {
                    item.setClickPath(renderItem.bookClass);
                    item.setDescText(renderItem.desc);
                }

                item.setCoverPath(renderItem.coverPath);
                // Outside the two edit modes every cell is Normal; inside them a cell is Selected
                // if ShelfCache holds its id, and the cached entry is refreshed with this holder,
                // otherwise Edit.
                if (ShelfCache.getInstance().getShelfMode() != BookShelfFragment.ShelfMode.Edit_Normal && ShelfCache.getInstance().getShelfMode() != BookShelfFragment.ShelfMode.Eidt_Drag) {
                    item.setImageStatus(BookImageView.ImageStatus.Normal);
                } else {
                    if (ShelfCache.getInstance().containsBook(renderItem.id)) {
                        item.setImageStatus(BookImageView.ImageStatus.Selected);
                        ShelfCache.getInstance().updateBook(renderItem);
                    } else {
                        item.setImageStatus(BookImageView.ImageStatus.Edit);
                    }
                }

                BookSHUtil.refreshDownloadState(renderItem);
                BookshelfUpgradeManager.getInstance().applyLabelIcon(renderItem);

                item.setBookInfo(renderItem);

                String str = PATH.getBookCoverPath(renderItem.path);
                // type 12 books show no local cover
                renderItem.coverPath = renderItem.type == 12 && str.equals(renderItem.coverPath) ? "" : renderItem.coverPath;
                item.bindBook(context, 10, BitmapUtils.getDefaultCover(renderItem.type), renderItem.coverPath, renderItem.coverFlag, false, renderItem.isSerial, renderItem.extraCoverFlag);
                Util.setContentDesc(item, "bookself_folder_ebook_cover");
                reportExposeEvent(renderItem, position);
            }
            // Runs even when renderItem is null, so the blank cell also follows hiddenIndex.
            if (position == hiddenIndex) {
                item.setVisibility(View.INVISIBLE);
            } else {
                item.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setItems(CopyOnWriteArrayList<BookHolder> holders) {
        items = holders;
        this.notifyDataSetChanged();
    }

    /**
     * Null or empty items gives 1, for example 0 books yields a count of 1; otherwise the true
     * size.
     */
    public int getDataCount() {
        int size = items == null ? 0 : items.size();
        if (size == 0) {
            size = 1;
        }
        return size;
    }

    public boolean isAllSelected() {
        try {
            // With an empty list the loop still reads index 0, which throws and is caught, and a
            // null list fails the same way, so both cases report false.
            for (int position = 0; position < getDataCount(); position++) {
                BookHolder holder = items.get(position);
                if (!ShelfCache.getInstance().containsBook(holder.id)) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @NonNull
    @Override
    public RemindViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        BookImageFolderView bookImageFolderView = new BookImageFolderView(context);
        bookImageFolderView.setId(R.id.iv_item_view);
        // Width fills the parent; the height is 172 dp converted to pixels by Util.dipToPixel2.
        bookImageFolderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel2(172)));
        return new RemindViewHolder(bookImageFolderView);
    }

    public void setSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
