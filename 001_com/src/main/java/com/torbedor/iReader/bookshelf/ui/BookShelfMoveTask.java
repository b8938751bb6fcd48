/*
 * Walks the entries of ShelfCache.copyBooks() and moves each book either back to the shelf, when
 * folderName equals the without-category string, or into folderName, updating the cache and both
 * database tables item by item. Each branch sets the fragment busy, loops while its dialog is
 * showing, and dismisses loading. It then hands the collected source classes to clearInvalidClass
 * and posts a runnable with the moved count to the fragment's handler. The folder branch also
 * creates the folder row if needed and pushes the folder to first order.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import shelfholder.BookHolder;

public class BookShelfMoveTask implements Runnable {
    public final String folderName;
    public final BookShelfFragment fragment;
    public final Runnable callback;
    public final BookImageView coverView;

    @Override
    public void run() {
        boolean fromRecent = APP.getString(R.string.bookshelf__general__without_category).equals(folderName);
        // 移回书架（未分类）需要特殊处理
        if (fromRecent) {
            int count = 0;// 移动成功的数量
            ConcurrentHashMap<Long, BookHolder> recentCopy = ShelfCache
                    .getInstance().copyBooks();
            Set<Entry<Long, BookHolder>> set = recentCopy.entrySet();
            Iterator<Entry<Long, BookHolder>> iter = set.iterator();

            // Orders are handed out downward from one below the current first order. If
            // queryFirstOrder returns 10, the moved items get 9, 8, 7 and so on, all below the
            // returned value.
            int currentOrder = DBAdapter.getInstance().queryFirstOrder() - 1;
            LinkedList<String> deleteClassSet = new LinkedList<>();

            BookShelfFragment.setBusy(fragment, true);
            // The loop stops once the dialog is no longer showing, so closing it ends the move
            // part-way and count holds only the items already written.
            while (iter.hasNext() && BookShelfFragment.isDialogShowingOf(fragment)) {
                Long actionItemId = iter.next().getKey();
                BookHolder book = recentCopy.get(actionItemId);

                String actionItemClass = DBAdapter.getInstance().queryShelfItemClassById(actionItemId);
                // Only classes that are not folder-type are collected here, once each, for
                // clearInvalidClass after the loop.
                if (!DBAdapter.isFolderTypeBookShelf(actionItemClass)) {
                    if (!deleteClassSet.contains(actionItemClass)) {
                        deleteClassSet.add(actionItemClass);
                    }
                }

                book.bookClass = "\u4e66\u67b6";
                ShelfCache.getInstance().addFolder(book);
                // 更新bookshelf表
                // 更新booklist表
                DBAdapter.getInstance().updateBookClass(actionItemId, "\u4e66\u67b6");
                DBAdapter.getInstance().updateShelfItemAll(actionItemId, "\u4e66\u67b6", -1, currentOrder--, 1);
                count++;
            }
            BookShelfFragment.dismissLoading(fragment);
            DBAdapter.getInstance().clearInvalidClass(deleteClassSet);
            fragment.getHandler().post(new BookShelfMovePostFirst(this, count));
            return;
        }

        // 移动到指定文件夹
        int count = 0;// 移动成功的数量
        ConcurrentHashMap<Long, BookHolder> recentCopy = ShelfCache
                .getInstance().copyBooks();
        Set<Entry<Long, BookHolder>> set = recentCopy.entrySet();
        Iterator<Entry<Long, BookHolder>> iter = set.iterator();

        // Uses the same downward numbering as the shelf branch, starting one below the folder's
        // first in-folder order.
        int currentOrder = DBAdapter.getInstance().queryFirstInFolderOrder(folderName)- 1;

        LinkedList<String> deleteClassSet = new LinkedList<>();

        BookShelfFragment.setBusy(fragment, true);
        while (iter.hasNext() && BookShelfFragment.isDialogShowingOf(fragment)) {
            Long actionItemId = iter.next().getKey();
            BookHolder book = recentCopy.get(actionItemId);

            String actionItemClass = DBAdapter.getInstance().queryShelfItemClassById(actionItemId);
            // Unlike the shelf branch, every source class is collected here, folder-type ones
            // included.
            if (!deleteClassSet.contains(actionItemClass)) {
                deleteClassSet.add(actionItemClass);
            }

            ShelfCache.getInstance().removeFolder(actionItemId);

            // 更新bookshelf表
            // 更新booklist表
            DBAdapter.getInstance().updateBookClass(actionItemId, folderName);
            DBAdapter.getInstance().updateShelfItemAll(actionItemId, folderName, currentOrder--,-1, 3);
            count++;
        }
        BookShelfFragment.dismissLoading(fragment);
        DBAdapter.getInstance().clearInvalidClass(deleteClassSet);
        // A folder made in the move window gets its shelf row with its first books.
        if (count > 0 && !DBAdapter.getInstance().queryIfExisClassNameFolder(folderName)) {
            // Because of the count > 0 check, a move that wrote nothing creates no row. The new
            // row takes the order one below queryFirstOrder.
            DBAdapter.getInstance().insertShelfItemFolder(folderName, DBAdapter.getInstance().queryFirstOrder() - 1);
        }
        // Runs whether or not any item moved.
        DBAdapter.getInstance().pushFolderToFirstOrder(folderName);
        fragment.getHandler().post(new BookShelfMovePostSecond(this, count));
    }

    public BookShelfMoveTask(BookShelfFragment fragment, String folderName, BookImageView coverView,Runnable callback) {
        this.fragment = fragment;
        this.folderName = folderName;
        this.coverView = coverView;
        this.callback = callback;
    }
}
