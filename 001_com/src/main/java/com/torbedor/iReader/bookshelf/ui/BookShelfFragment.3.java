package com.torbedor.iReader.bookshelf.ui;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bookshelf.view.ReadTimeCallback;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import w8.CartoonBookUtil;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import app.bookshelf.data.TmpBookPrefs;
import app.bookshelf.BookshelfSyncManager;
import app.bookshelf.listener.ShelfQuery;
import app.reader.cache.BookShelfAdManager;
import app.popup.PopupManager;
import app.torrator.TorraTorUtil;
import chap.vote.VoteDao;
import cartoon.paint.OpenModeDbHelper;
import bookshelf.BookShelfSearch;
import app.pack.BookDownloadManager;
import adapterhelper.FolderAdapterHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import presenter.BookShelfPresenter;

import bookinfo.BookInfo2;
import bookinfo.BookState;

import listener.FolderChangeListener;

public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements ReadTimeCallback {
    public static final Object sLock = new Object();
    public static final int SHELF_PADDING_DP8 = Util.dipToPixel2(APP.getAppContext(), 8);
    /**
     * The set is static, so listeners are shared by every instance of this fragment.
     */
    public static HashSet<PluginRely.IPluginShelfLongClickListener> sLongClickListeners = new HashSet<>();

    public android.view.MenuItem addMenuItem;
    public TitleBar titleBar;
    public EditText searchEdit;
    public ShelfMode shelfMode = ShelfMode.Normal;
    public BookInfo2 dragBook = null;
    public long animDuration = 250L;

    /**
     * volatile, because a posted runnable reads this flag.
     */
    public volatile boolean isNormalMode = true;
    public FrameLayout rootLayout;
    public RelativeLayout contentLayout;

    public BookShelfFrameLayout shelfFrame, editFrame;
    public ViewShelfHeadParent headParent;
    public AbsViewBookShelf currentShelf;
    public View emptyView2, contentView;
    public BottomRelativeLayout bottomLayout;
    public String currentPath, currentClass;
    public ArrayList<String> folderNames;
    public TextView selectedCountText;
    public TextView folderTitle, titleText, getHeaderView;
    public ZYDialog dialog;
    public FolderAdapterHelper adapterHelper;
    public AdapterGridList currentAdapter;
    public boolean busy = false;
    public TextView folderSelectAllText;
    public LocalBroadcastManager localBroadcastManager;
    public boolean allChecked = false;

    public FolderChangeListener dialogCallback = new FolderChangeListener() {

        @Override
        public void onFolderNameChanged(String folderName) {
            BookShelfFragment.accessOnFolderNameChanged(BookShelfFragment.this, folderName);
        }
    };
    public OpenBookView openBookView;
    public long lastClickTime;

    /**
     * The title is set only when it differs, which avoids redundant title updates.
     */
    public final void setSelectAllState(boolean state) {
        allChecked = state;
        if (state) {
            if (titleBar != null && !getResources().getString(R.string.public_cancel_select_all).equals(titleBar.getTitle())){
                titleBar.setTitle(R.string.public_cancel_select_all);
            }
        } else {
            if (titleBar != null && !getResources().getString(R.string.public_select_all).equals(titleBar.getTitle())){
                titleBar.setTitle(R.string.public_select_all);
            }
        }
    }


    /**
     * 更新选择的数量
     */
    public void updateSelectionUi() {
        if (bottomLayout == null) {
            return;
        }
        int count = ShelfCache.getInstance().size2();
        int totalCount = BookshelfSyncManager.getInstance().countBooks();
        // "All selected" means the selected count equals the total book count.
        setSelectAllState(count == totalCount);
        boolean markAsReadDisable = ShelfCache.getInstance().allFinishedUnread();
        updateSelectedCountText(count);
        updateMoveFolderCountText(count);
        bottomLayout.hideDeleteCount(count);
        if (selectedCountText != null) {
            Resources res = getResources();
            selectedCountText.setText(count > 0 ? res.getString(R.string.fold_selected_num, count) : res.getString(R.string.selected_book));
        }
        bottomLayout.setViewEnabledRecursive(bottomLayout, count > 0);
        bottomLayout.setAddToBooklistEnabled(!markAsReadDisable);
        bottomLayout.enableMoreLayout();
        // The single-select menu shows only for exactly one selected item on a non-empty shelf.
        // Zero or several selections hide it.
        if (count <= 1 && count != 0) {
            if (count == 1 && BookshelfSyncManager.getInstance().getItemCount() != 0) {
                showSingleSelectMenu();
            }
        } else {
            hideSingleSelectMenu();
        }
    }


    public final void updateMoveFolderCountText(int selectedNumCount) {
        if (editFrame != null && editFrame.getVisibility() == View.VISIBLE && folderTitle != null) {
            Resources res = getResources();
            folderTitle.setText(selectedNumCount > 0 ? res.getString(R.string.fold_selected_num, selectedNumCount) : res.getString(R.string.selected_book));
        }
    }

   public final void findAndHighlightBook(String bookFile, boolean isOnline) {
        if (bookFile == null || bookFile.equals("")) {
            return;
        }

        if (currentShelf != null && currentShelf.isShown()) {
            int first = currentShelf.firstVisibleIndex();
            int last = currentShelf.lastVisibleIndex();

            // Index i counts from 0 across the visible window only, so it addresses children
            // relative to the first visible item rather than adapter positions. The scan stops at
            // the first cover that matches the file.
            for (int i = 0; i <= last - first; i++) {
                if (refreshBookCover(getBookImageView(i), bookFile, isOnline)) { // 找到后不再继续找
                    break;
                }
            }
        }


        // The open folder is searched as well, because the same book can be visible both on the
        // shelf and inside the folder grid.
        if (shelfFrame != null && shelfFrame.isShown()) {
            ViewGridFolder folderView = getCurrentFolderView();
            if (folderView != null) {
                int first = folderView.firstVisibleIndex();
                int last = folderView.lastVisibleIndex();
                BookImageView bookView = null;
                for (int i = 0; i <= last - first; i++) {
                    View v = (View) folderView.getChildAt(i);

                    if (v instanceof BookImageView) {
                        bookView = (BookImageView) v;
                    }

                    if (refreshBookCover(bookView, bookFile, isOnline)) {
                        return;
                    }
                }
            }
        }

    }


    public final boolean refreshBookCover(BookImageView bookView, String bookFile, boolean isOnline) {
        if (bookView != null) {
            if (!bookView.isFolder) {//单本书
                return updateBookStateInCover(bookView, bookFile, isOnline, 0);
            } else//合集处理
            {
                // A folder cover draws at most four books, so only slots 0 to 3 are checked even
                // when the folder holds more.
                int num = bookView.getBookCount() > 4 ? 4 : bookView.getBookCount();

                for (int k = 0; k < num; k++) {
                    if (updateBookStateInCover(bookView, bookFile, isOnline, k)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }




    /**
     * 刷新正在打开的合集
     */
    public final void refreshOpenFolder() {
        ViewGridFolder currentFolderView = this.getCurrentFolderView();
        if (currentFolderView != null && currentFolderView.isShown()) {
            this.updateSelectAllButton();
            String folderId = currentFolderView.getFolderId();
            this.createFolderNamed(folderId);
        }
    }

    /**
     * 按查询结果依次更新书架排序
     */
    public final void updateShelfOrderByQuery(String selection, int shelfItemOrder) {
        Cursor cursor2 = DBAdapter.getInstance().execRawQuery(selection);
        // Column indices are looked up once, on the first row, and reused for every later row.
        if (cursor2 != null && cursor2.getCount() > 0) {
            int shelfItemId = -1;
            int shelfItemType = -1;
            int shelfItemClass = -1;
            while (cursor2.moveToNext()) {
                if (shelfItemId == -1) {
                    shelfItemId = cursor2.getColumnIndex("shelfItemId");
                }
                if (shelfItemType == -1) {
                    shelfItemType = cursor2.getColumnIndex("shelfItemType");
                }
                if (shelfItemClass == -1) {
                    shelfItemClass = cursor2.getColumnIndex("shelfItemClass");
                }
                int id = cursor2.getInt(shelfItemId);
                int type = cursor2.getInt(shelfItemType);
                String className = cursor2.getString(shelfItemClass);
                // Type 1 rows are single books, updated by id. Type 2 rows are folders, updated by
                // class name. Any other type changes nothing, but still uses up an order number,
                // because the counter advances on every row.
                if (type == 1) {//书籍
                    DBAdapter.getInstance().updateShelfOrderById(id, shelfItemOrder);
                } else if (type == 2) {//类别
                    DBAdapter.getInstance().updateShelfOrderByClass(className, shelfItemOrder);
                }
                // Rows get consecutive order values starting at the caller's value. For example,
                // starting at 5 with three rows gives 5, 6 and 7.
                shelfItemOrder++;
            }
        }
        Util.close(cursor2);
    }

    public final void handleTipMessage(Message msg) {
        int savedItemNumBeforeSearch = 0;
        Object obj = msg.obj;
        if (obj instanceof Integer) {
            savedItemNumBeforeSearch = (Integer) obj;
        }
        // If the empty view is not attached, no fade runs. The shelf state is reset only if there
        // were items before the search.
        if (emptyView2 == null || emptyView2.getParent() == null) {
            if (savedItemNumBeforeSearch > 0) {
                resetShelfState();
            }
            return;
        }
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setAnimationListener(new TipFadeOutListener(this, savedItemNumBeforeSearch));
        alpha.setDuration(300);
        contentView.startAnimation(alpha);
        // The fade-in is posted 2000 ms after the 300 ms fade-out starts, so the tip stays hidden
        // for about 1.7 s.
        getHandler().postDelayed(fadeInRunnable, 2000);
    }

    public boolean isHeadScrolledPartially() {
        int scrollY = headParent.getScrollY();
        // True only while the head is pulled partway. For example, with headHeight 200, a scrollY
        // of -100 gives true, while -200 (fully open) or 0 (closed) gives false.
        return scrollY < 0 && scrollY != -ViewShelfHeadParent.headHeight;
    }

    /**
     * 删除文件已不存在的书籍
     */
    public final void removeMissingBooks() {
        try {
            final Cursor c = new ShelfQuery().queryUnhiddenBooks();
            while (c != null && c.moveToNext()) {
                int vipPrice = c.getInt(c.getColumnIndex("downtotalsize"));
                int type = c.getInt(c.getColumnIndex("type"));

                // VIP cartoons and types 26 and 27 are never removed, even when no local file
                // exists for them.
                if (!CartoonBookUtil.isDownloadCompleteFlag(vipPrice) && type != 26 && type != 27) {
                    String fileName = c.getString(c.getColumnIndex("path"));

                    // Rows using the network path marker, and files still being downloaded by
                    // either manager, are kept. Without this check, a partly downloaded book would
                    // be deleted from under its download.
                    if (!FILE.isExist(fileName)
                            && !fileName.equals("Net_Book_Path") // 网络类型
                            && !EBK3DownloadManager.getInstance().isDownloading(fileName)
                            && !BookDownloadManager.getInstance().isDownloading(fileName)) {

                        // The cover path and book id are read from the current row before its
                        // database record is deleted, because the cleanup steps that follow need
                        // them.
                        BookShelfSearch.getInstance().removeBook(fileName);

                        String coverPath = c.getString(c.getColumnIndex("coverpath"));
                        int bookId = c.getInt(c.getColumnIndex("bookid"));
                        DBAdapter.getInstance().deleteBook(fileName);
                        FILE.delete(fileName);
                        FILE.delete(coverPath);
                        FILE.delete(PATH.getChapListPathName_New(bookId));
                        FILE.clearChapCache(bookId);
                        TorraTorUtil.deleteAdvDir(String.valueOf(bookId));
                        VoteDao.deleteBook(String.valueOf(bookId));
                        OpenModeDbHelper.getInstance().deleteOpenType(String.valueOf(bookId));
                        TmpBookPrefs.getInstance().remove(String.valueOf(bookId));
                    }
                }
            }
            // After the scan the shelf always returns to normal mode. Any throwable is logged and
            // swallowed, and rows after the failing one are not processed.
            switchShelfMode(ShelfMode.Normal, null, null);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * 刷新角标
     *
     * 刷新书封图标
     */
    public final void setFolderCoverState(int position, boolean isDelete) {
        if (shelfFrame != null && shelfFrame.getVisibility() == View.VISIBLE && getHeaderView != null) {
            BookImageView bookImageView = currentShelf.findBookImageView(currentClass);
            if (bookImageView != null) {
                if (isDelete) {
                    // Deleting a book raises the pending count on the folder cover, and any other
                    // change lowers it.
                    bookImageView.incrementPending();
                } else {
                    bookImageView.decrementPending();
                }
                bookImageView.invalidate();
            }
        }
    }

    /**
     * 重新查询书架数据
     */
    public final void changeShelfCursor(int position) {
        try {
            updateSelectionState();
            querySortedShelf(position);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            LOG.I("LOG", " book shelf changeCursor Exception");
        }
    }

    public boolean isGridShelfShown() {
        AbsViewGridBookShelf gridBookShelf = getCurrentFolderView();
        return gridBookShelf != null && gridBookShelf.dragView != null && gridBookShelf.dragView.isShown();
    }

    /**
     * 显示移动到合集的选择界面
     */
    public final void showMoveToFolderPicker(int moveFoldersNum) {
        final String where;
        initFolderOnlyView();
        adjustTopMargin();
        String exceptClassName = getCommonFolderName();
        // With no common folder every folder is listed. For a system folder, the three built-in
        // folders are excluded. Otherwise only the current folder is left out.
        if (TextUtils.isEmpty(exceptClassName)) {
            where = "select * from shelfitem where shelfItemType == 2 order by shelfItemOrder";
        } else if (DBAdapter.isFolderTypeBookShelf(exceptClassName)) {
            where = "select * from shelfitem where shelfItemType == 2 and shelfItemClass != '全部分类' " +
                    "and shelfItemClass != '全部图书' and shelfItemClass != '书架' order by shelfItemOrder";// 排除三种系统合集
        } else {
            // 合集名中的单引号需转义
            where = "select * from shelfitem where shelfItemType == 2 and shelfItemClass != '" + exceptClassName.replace("'", "''") + "' order by shelfItemOrder";
        }

        Cursor cursor = DBAdapter.getInstance().execRawQuery(where);
        if (cursor == null) {
            return;
        }
        ViewGridMoveToFolder folderView = (ViewGridMoveToFolder) contentLayout.findViewById(R.id.floder_only_grid_view);

        // Every folder is offered unless the common folder is a system one.
        boolean showAll = TextUtils.isEmpty(exceptClassName) || !DBAdapter.isFolderTypeBookShelf(exceptClassName);
        final AdapterMoveToFolder adapter = new AdapterMoveToFolder(APP.getAppContext(), folderView, cursor, showAll);
        folderView.setAdapter(adapter);

        if (editFrame.getParent() == null) {
            FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
            ViewGroup root = getRootView();
            if (root == null)
                return;
            // Inserting at the bottom bar's index places the edit frame beneath the bar in drawing
            // order, so the bar stays on top.
            if (bottomLayout != null && bottomLayout.isShown() && root.indexOfChild(bottomLayout) >= 0) {
                root.addView(editFrame, root.indexOfChild(bottomLayout), fillParams);
            } else {
                root.addView(editFrame, fillParams);
            }
        }

        folderView.setItemClickCallback(onBookItemClickCallback);
        showFolderAnimated(showAll, cursor.getCount());
    }

    public final void updateShelfLayoutPadding() {
        try {
            if (getActivity() != null && getActivity() instanceof ActivityBookShelf) {
                ((ActivityBookShelf)getActivity()).initStatusBar();
            }
        } catch (Throwable e) {
        }

        FreeControl.getInstance().getCurrentMode();
        headParent.init(getActivity());


        int listHeadPading = 0;
        // The list shelf needs an extra 25 dp above its first row.
        if (currentShelf instanceof ViewListBookShelf) {
            listHeadPading = Util.dipToPixel2(25);
        }

        // With a transparent status bar, the content draws under it, so the status bar height is
        // added to the top padding.
        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            currentShelf.initPadding();
            currentShelf.setTopPadding(currentShelf.getTopPaddingValue() + Util.getStatusBarHeight() + listHeadPading);
        } else {
            currentShelf.initPadding();
            currentShelf.setTopPadding(currentShelf.getTopPaddingValue() + listHeadPading);
        }

    }

    public enum ShelfMode {
        Normal, Edit_Normal, Eidt_Drag
    }

    public interface AnimationCallback {
        void onComplete();

        void onCancel2();
    }

    public final void updateSelectedCountText(int checkedNum) {
        if (getHeaderView != null) {
            if (shelfMode == ShelfMode.Normal) {
                getHeaderView.setVisibility(View.GONE);
            } else  {
                getHeaderView.setVisibility(View.VISIBLE);
                getHeaderView.setText(checkedNum > 0 ? getResources().getString(R.string.fold_selected_num, checkedNum) : getResources().getString(R.string.selected_book));
            }
        }
        updateSelectAllButton();
    }

    public final void updateSelectAllButton() {
        if (folderSelectAllText == null) {
            return;
        }
        if (shelfMode == ShelfMode.Edit_Normal || shelfMode == ShelfMode.Eidt_Drag) {
            folderSelectAllText.setVisibility(View.VISIBLE);
            AdapterFoldGrid adapter = getFoldGridAdapter();
            if (adapter != null) {
                if (adapter.isAllSelected()) {
                    folderSelectAllText.setText(R.string.public_cancel_select_all);
                } else {
                    folderSelectAllText.setText(R.string.public_select_all);
                }
            }
        } else {
            folderSelectAllText.setVisibility(View.GONE);
        }
    }

    /** 按排序方式重排各合集内书籍的顺序 */
    public final void reorderShelfItems(int micShelfOrder) {
        String selection1 = "";
        String selection2 = "";
        switch (micShelfOrder) {
            case 1:
            case 2:
                selection1 = "select id , name , ext_txt3 from booklist where class == ?  order by ext_txt3 , readlasttime desc ";
                break;
            case 3:
                selection1 = "select id , name , readlasttime from booklist where class == ?  order by readlasttime desc  , ext_txt3";
                break;
            case 4:
                selection1 = "select id , name , bookid from booklist where class == ?  and bookid == 0  and type != 13 order by ext_txt3";
                selection2 = "select id , name , bookid from booklist where class == ?  and bookid != 0  order by ext_txt3";
                break;
        }
        ArrayList<String> class_list = DBAdapter.getInstance().queryShelfItemAllClass();
        if (class_list == null || class_list.isEmpty()) {
            return;
        }
        for (String className : class_list) {
            // Each folder is numbered from 1000000 on its own.
            int maxOrderNumber = 1000000;
            maxOrderNumber = reorderFolderBooks(selection1, className, maxOrderNumber);
            // In mode 4, books with bookid 0 are numbered first and the rest continue from where
            // the first pass stopped. For example, three local books get 1000000 to 1000002, and
            // the first online book gets 1000003.
            if (micShelfOrder == 4) // 第二段查询接着第一段的顺序编号
                reorderFolderBooks(selection2, className, maxOrderNumber);
        }
    }

    /**
     * Returns the next unused order number, so a second pass can continue the same sequence.
     */
    public final int reorderFolderBooks(String selection, String className, int maxOrderNumber) {
        String[] columns = new String[]{className};
        Cursor cursor3 = DBAdapter.getInstance().queryShelfFolderBooks(selection, columns);
        int orderIndex = -1;
        while (cursor3.moveToNext()) {
            if (orderIndex == -1) {
                orderIndex = cursor3.getColumnIndex("id");
            }
            int shelfItemId = cursor3.getInt(orderIndex);
            DBAdapter.getInstance().updateShelfOrderInFolderById(shelfItemId, maxOrderNumber);
            maxOrderNumber++;
        }
        Util.close(cursor3);
        return maxOrderNumber;
    }

    /**
     * Returns true only when slot k holds the given file. Its download status and progress are
     * then reloaded from the database and the view is asked to redraw.
     */
    public final boolean updateBookStateInCover(BookImageView bookView, String bookFile, boolean isOnline, int k) {
        BookInfo2 book = bookView.getBookItem(k);

        if (book != null && !TextUtils.isEmpty(book.filePath) && book.filePath.equals(bookFile)) {
            BookState state = DBAdapter.getInstance().initState(book.filePath);
            BookState bookState = book.downloadState;
            bookState.status = state.status;
            bookState.progress = state.progress;

            BookCoverDrawable cover = bookView.getCoverDrawable(k);
            if (cover == null) {
                cover = bookView.getCoverDrawable(10);
            }

            // The online flag is only ever switched on here, never cleared.
            if (cover != null && isOnline) {
                cover.setOnline(isOnline);
            }

            bookView.postInvalidate();
            return true;
        }

        return false;
    }

    public final void unregisterBookReceiver() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(freeModeReceiver);
        }
    }

    public final boolean isClassNameExists(String className) {
        String withoutCategoryName = getResources().getString(R.string.bookshelf__general__without_category);
        // System folder names and the "without category" name are reserved. They are refused with
        // the same toast as a duplicate name.
        if (DBAdapter.isFolderTypeBookShelf(className) || className.equals(withoutCategoryName)) {
            APP.showToast(getResources().getString(R.string.bookshelf__general__file_name_exist));
            return true;
        }

        // 是否有重名
        LinkedList<String> classifys = DBAdapter.getInstance().queryAllClassfy();
        // The comparison is exact and case-sensitive.
        for (int i = 0; i < classifys.size(); i++) {
            if (className.equals(classifys.get(i))) {
                APP.showToast(getResources().getString(R.string.bookshelf__general__file_name_exist));
                return true;
            }
        }
        return false;
    }

    public final void renameCurrentClass() {
        String changedName = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(changedName)) {
            if (changedName.equals(currentClass)) {
                // 没有改变
            } else if (!isClassNameExists(changedName)) {
                // The folder list entry is replaced in place, so its position on the shelf is
                // kept.
                int position = folderNames.indexOf(currentClass);
                folderNames.set(position, changedName);
                titleText.setText(changedName);
                // Both database updates key on the old name, so currentClass must only be
                // reassigned after them.
                DBAdapter.getInstance().updateShelfClassByClass(currentClass, changedName);
                DBAdapter.getInstance().updateClass(currentClass, changedName);
                currentClass = changedName;

                // The open folder view is re-pointed to the new name and then rebuilt.
                getCurrentFolderView().setFolderId(currentClass);
                createFolderNamed(currentClass);
            }

        }
    }



    public final void commitEditMode() {
        hideSearchBar();
        // Renaming runs after the search bar is hidden and before the edit is finished.
        renameCurrentClass();
        if (shelfMode == ShelfMode.Edit_Normal || shelfMode == ShelfMode.Eidt_Drag) {
            folderSelectAllText.setVisibility(View.VISIBLE);
        }
        onFolderEditFinished();
    }


    public final void showOpenBookView() {
        if (openBookView == null) {
            openBookView = new OpenBookView(APP.getAppContext());
            ViewGroup root = getRootView();
            if (root == null)
                return;
            root.addView(openBookView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else if (openBookView.getVisibility() != View.VISIBLE) {
            openBookView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 切换书架模式
     */
    public void switchShelfMode(ShelfMode mode, BookImageView bookView, AnimationCallback callback) {
        // 重置点击时间
        Util.resetLastClickTime();

        // Normal always exits edit mode, whatever the current mode is.
        if (mode == ShelfMode.Normal) {
            exitEditMode(callback);
        } else if (mode == ShelfMode.Eidt_Drag) {
            // Drag mode is entered only from edit mode when the shelf is ready. From normal mode,
            // edit mode is entered first. In any other state nothing changes.
            if (shelfMode == ShelfMode.Edit_Normal && isShelfReady()) {
                enterDragMode();
            } else if (shelfMode == ShelfMode.Normal) {
                enterEditMode(bookView);
            }

            updateHeadScrollLock();

        } else if (mode == ShelfMode.Edit_Normal) {
            refreshEditState(bookView);
            if (adapterHelper != null && currentAdapter != null) {
                reloadBookList();
            }
            updateHeadScrollLock();
        }
        // The click timer is reset both before and after the switch, so a tap during the
        // transition is not dropped as a double click.
        Util.resetLastClickTime();
    }

    public final void updateHeadScrollLock() {
        // In either edit mode, the head is shown undimmed while the ad area is dimmed. Normal mode
        // reverses both.
        if (shelfMode != ShelfMode.Normal) {
            headParent.setHeadDimmed(false);
            BookShelfAdManager.getInstance().setDimmed(true);
        } else {
            headParent.setHeadDimmed(true);
            BookShelfAdManager.getInstance().setDimmed(false);
        }
    }

    /**
     * 刷新合集内的书籍列表，为空时可关闭合集
     */
    public final void refreshFolderBooks(String folderName, boolean closeIfEmpty) {
        AdapterFoldGrid adapter = getFoldGridAdapter();
        if (adapter != null) {
            CopyOnWriteArrayList<BookInfo2> books = BookshelfSyncManager.getInstance().getFolderBooks(folderName);
            // A null or empty book list closes the folder, but only when the caller asks for it.
            // Otherwise the adapter receives the list as it is.
            if (closeIfEmpty && (books == null || books.size() == 0)) {
                closeFolder(null, null);
                return;
            }
            adapter.setBooks(books);
        }
    }

    /**
     * 按时间排序且合集打开时刷新合集
     */
    public final void refreshFolderIfTimeSort() {
        if (BookSHUtil.isTimeSort()) {
            if (shelfFrame != null && shelfFrame.getVisibility() == View.VISIBLE) {
                updateFolderView(null);
            }
        }
    }

    /**
     * 延迟显示书架新手引导
     */
    public final void showShelfGuide() {
        // The guide is skipped when there is no root view, outside normal mode, while a popup
        // shows, or once it has already been seen.
        if (rootLayout == null) {
            return;
        }
        if (!isNormalMode) {
            return;
        }
        if (PopupManager.getInstance().isShowing()) {
            return;
        }
        if (!GuideUtil.needShowGuide("guideNew2", 1001)) {
            return;
        }
        // It shows after an 800 ms delay. The popup check is repeated inside, because a popup may
        // have opened during the delay.
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BookShelfFragment.accessGuideUI(BookShelfFragment.this) == null) {
                    BookShelfFragment.accessSetGuideUI(BookShelfFragment.this, new GuideUI());
                }
                if (PopupManager.getInstance().isShowing()) {
                    return;
                }
                BookShelfFragment fragment = BookShelfFragment.this;
                int[] location = BookShelfFragment.accessGetViewLocation(fragment, BookShelfFragment.accessGuideTargetView(fragment));
                boolean timeSort = BookSHUtil.isTimeSort();
                int statusBarOffset = 0;
                // With time sort and at least one book, the guide points at the first book instead
                // of the default target. The y value subtracts the head's scroll, so it tracks the
                // visible position.
                if (timeSort && BookShelfFragment.accessCurrentShelf(BookShelfFragment.this) != null
                        && BookShelfFragment.accessCurrentShelf(BookShelfFragment.this).getChildCount() > 0) {
                    // 按时间排序时指向第一本书
                    BookImageView bookView = BookShelfFragment.accessGetBookImageView(BookShelfFragment.this, 0);
                    location[0] = BookShelfFragment.accessGetViewX(BookShelfFragment.this, bookView);
                    location[1] = BookShelfFragment.accessCurrentShelf(BookShelfFragment.this).getTop()
                            + BookShelfFragment.accessCurrentShelf(BookShelfFragment.this).getPaddingTop()
                            + BookShelfFragment.accessHeadParent(BookShelfFragment.this).getTop() + BookImageView.sItemTopMargin
                            + BookImageView.sGuideOffsetY - BookShelfFragment.accessHeadParent(BookShelfFragment.this).getScrollY();
                }
                // Without a transparent status bar, the status bar height is added to y. Otherwise
                // statusBarOffset is added, and it is always 0.
                location[1] += !((ActivityBase) BookShelfFragment.this.getActivity()).isTransparentStatusBarAble()
                        ? Util.getStatusBarHeight() : statusBarOffset;
                BookShelfFragment.accessGuideUI(BookShelfFragment.this)
                        .postShow(BookShelfFragment.this.getActivity(), BookShelfFragment.accessGuideTargetView(BookShelfFragment.this),
                        location, "guideNew2");
            }
        }, 800L);
    }

    /**
     * 逐步将书架头部滚回原位
     */
    public final void scrollHeadBack() {
        int scrollY = headParent.getScrollY();
        if (scrollY < 0) {
            int step = BookShelfFragment.SHELF_PADDING_DP8;
            // Each step moves 8 dp in pixels, sent again through message 70100 every 10 ms. The
            // last partial step snaps to 0. For example, with a step of 16, -40 goes to -24, then
            // -8, then 0.
            if (scrollY >= -step) {
                headParent.scrollTo(0, 0);
                busy = false;
                headParent.setHeadExpanded(false);
                // The recommend guide is marked as seen only once the head has fully returned.
                SPHelper.getInstance().setBoolean("guideHeadRecommend", true);
            } else {
                headParent.scrollBy(0, step);
                getHandler().sendEmptyMessageDelayed(70100, 10L);
            }
        }
    }
}
