package com.torbedor.iReader.bookshelf.ui;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.bookshelf.view.ReadTimeCallback;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfTopView;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.sign.ReadTimeLayout;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.iReader.widget.ImageBlur;

import app.bookshelf.data.TmpBookPrefs;
import app.bookshelf.data.NotifyPrefs;
import app.bookshelf.data.ShelfRedDotPrefs;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.stat.EventTracker;

import presenter.BookShelfPresenter;

import org.json.JSONException;
import org.json.JSONObject;
import app.bookshelf.BookshelfDeleteThread;
import app.bookshelf.BookshelfSyncManager;
import app.bookshelf.model.BookInfo2;
import app.bookshelf.adapter.FolderAdapterHelper;
import app.bookshelf.folder.VoiceNotificationManager;
import animation.AnimationHelper;
import free.RecommendBookManager;
import ui.privacy.PrivacyConfigLoader;

import app.util5.StorageUtils;
import app.util2.StringUtil;

/**
 * Bookshelf screen. Holds the shelf, edit and folder views and moves between the Normal,
 * Edit_Normal and Eidt_Drag modes. The mode is kept both here and in ShelfCache.
 */
public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements ReadTimeCallback {

    /**
     * Shared token between startImportTask and its progress dialog. The cancel listener only
     * cancels backupTask when the dialog hands back this same object.
     */
    public static final Object sLock = new Object();
    public FrameLayout rootLayout;
    public RelativeLayout contentLayout;
    public BookShelfFrameLayout shelfFrame;
    public BookShelfFrameLayout editFrame;
    public TitleBar titleBar;
    public LinearLayout dragLayout;
    public ViewGridBookShelf gridShelf;
    public AbsViewBookShelf currentShelf;
    public AbsViewBookShelf otherShelf;
    public ViewShelfHeadParent headParent;
    public TextView folderSelectAllText;
    public FolderViewPager folderPager;
    public View dividerView;
    public FrameLayout bottomFrame;
    public BottomRelativeLayout bottomLayout;
    public int editCount;
    public BookshelfDeleteThread backupTask;
    public BookShelfTopView topView;
    public View contentView;
    public SignController signManager;
    public GuideUI guideUI;
    public String currentClass;

    public OpenBookView openBookView;
    public Bitmap blurBitmap;
    /**
     * Duration in milliseconds of the top-menu slide and divider fade.
     */
    public long animDuration = 250L;
    /**
     * Duration in milliseconds of the bottom extra-menu slide.
     */
    public long shortAnimDuration = 150L;
    public ViewPager recBookPager;
    public ProgressDialogHelper progressDialogHelper;
    public ShelfMode shelfMode = ShelfMode.Normal;
    /**
     * Declared volatile, so a write from any thread is seen by the next read elsewhere.
     * onItemClick and enterEditMode branch on this flag.
     */
    public volatile boolean isNormalMode = true;
    public ReadTimeLayout readTimeLayout;
    public FolderAdapterHelper adapterHelper;
    public boolean shelfFlag = false;

    public enum ShelfMode {
        Normal, Edit_Normal, Eidt_Drag
    }

    public static interface AnimationCallback {
        public void onComplete();

        public void onCancel2();
    }

    public ArrayList<MenuItem> menuItems = null;

    /**
     * Deletes the folder row only if the DB finds it empty, then refreshes. The drag state is
     * cleared on the next pre-draw, after the refreshed grid has laid out, not at once.
     */
    public final void removeEmptyFolder(BookInfo2 folderInfo) {
        if (folderInfo != null) {
            DBAdapter.getInstance().deleteFolderIfIsEmpty(folderInfo.folderId);
            refreshAll();
            final ViewTreeObserver observer = gridShelf.getViewTreeObserver();
            ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removes itself before doing anything, so the listener runs only once even
                    // though the grid redraws many times.
                    observer.removeOnPreDrawListener(this);
                    gridShelf.mExternalDrag = false;
                    if (BookShelfFragment.getDragCallback(BookShelfFragment.this) != null) {
                        // Tells the drag callback the external drag has ended (event 2), after
                        // mExternalDrag is cleared.
                        BookShelfFragment.getDragCallback(BookShelfFragment.this).onDragEvent(2);
                    }
                    return true;
                }
            };
            observer.addOnPreDrawListener(listener);
        }
    }

    /**
     * Fades the divider and slides contentLayout down by its own height. Nothing happens, and the
     * callback is never called, when editFrame is missing or not shown.
     */
    public final void animateHideTopMenu(final boolean stayAtEdit,
                                   final AnimationCallback callback) {
        if (editFrame != null && editFrame.isShown()) {
            // The divider is hidden before its fade starts, so it stays invisible after the
            // non-persistent alpha animation ends.
            dividerView.setVisibility(View.INVISIBLE);
            AnimationHelper.alphaAnimate(dividerView, 1.0f, 0.0f, animDuration, false, null);
            AnimationHelper.translateRelativeAnimate(contentLayout, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1.0f, animDuration, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            BookShelfFragment.setAnimating(BookShelfFragment.this, true);
                            BookShelfFragment.setShelfBusy(BookShelfFragment.this, false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            BookShelfFragment.setAnimating(BookShelfFragment.this, false);
                            // The head frame is detached in a later main-thread post instead of
                            // inside onAnimationEnd. This keeps the view tree from changing while
                            // the animation is still finishing. The callback runs only after the
                            // detach.
                            IreaderApplication.getInstance().getMainHandler()
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BookShelfFragment.getHeadFrame(BookShelfFragment.this).setVisibility(View.INVISIBLE);
                                        BookSHUtil.removeFromParent(BookShelfFragment.getHeadFrame(BookShelfFragment.this));
                                        if (callback != null) {
                                            callback.onComplete();
                                        }
                                    }
                                });
                        }
                    });
        }
    }

    /**
     * Closes any progress dialog first so the OK dialog is not stacked under it.
     */
    public final void showOkDialog(String title, String msg, IDefaultFooterListener l) {
        progressDialogHelper.dismissDialog();
        APP.showDialog_OK_new(title, msg, l, Boolean.TRUE);
    }

    //drag to folder

    public final void dropBookIntoFolder(BookInfo2 folderInfo, BookDragView view) {
        // Marks the folder row with shelf type 4, then starts the grid's external drag. Does
        // nothing when either argument is null.
        if (folderInfo != null && view != null) {
            DBAdapter.getInstance().updateShelftype(folderInfo.rowId, 4);
            gridShelf.startExternalDrag(folderInfo, view);
            view.folderMode = true;
        }
    }

    public final void dismissGuide() {
        if (guideUI != null) {
            guideUI.dismiss();
            guideUI = null;
        }
    }

    /**
     * When showDialog is true and external storage is not mounted, shows a tip and does not start.
     * When showDialog is false, the task starts even without storage.
     */
    public final void startImportTask(boolean showDialog) {
        if (!StorageUtils.isExternalStorageMounted() && showDialog) {
            showOkDialog(APP.getString(R.string.no_sdcard),
                    APP.getString(R.string.tip_sdcard_file_not_can), null);
            return;
        }

        // Stops voice playback first if batch mode or in-shelf playback is active.
        if (ShelfCache.getInstance().isBatchMode() || ShelfCache.getInstance().isPlayingInShelf()) {
            VoiceNotificationManager.getInstance().stopAndClear();
        }

        // The cancel listener is set before the task is created. backupTask is cleared on every
        // cancel, but it is cancelled only for the sLock token.
        progressDialogHelper.setDialogListener(new APP.DialogCancelListener() {

            @Override
            public void onCancel(Object lock) {
                if (lock.equals(sLock)) {
                    if (backupTask != null) {
                        backupTask.cancel();
                    }
                }
                backupTask = null;
            }

        }, sLock);
        backupTask = new BookshelfDeleteThread(getHandler(), showDialog);
        backupTask.startTask();
    }

    /**
     * Despite its name, this only queues books into ShelfCache. For a folder it adds every
     * non-null book under its clickPath. For a single book it adds item 0. A null folder list adds
     * nothing.
     */
    public final void deleteSelectedBooks(BookImageView bookImageView) {
        if (bookImageView != null) {
            if (bookImageView.isFolder) {
                CopyOnWriteArrayList<BookInfo2> folderBooks = BookshelfSyncManager.getInstance().getFolderBooksByKey(bookImageView.clickPath);
                int size = 0;
                if (folderBooks != null) {
                    size = folderBooks.size();
                }
                for (int i = 0; i < size; i++) {
                    BookInfo2 bookInfo = folderBooks.get(i);
                    if (bookInfo != null) {
                        ShelfCache.getInstance().addBook(bookInfo);
                    }
                }
            } else {
                BookInfo2 book = bookImageView.getBookItem(0);
                if (book != null) {
                    ShelfCache.getInstance().addBook(book);
                }
            }
        }
    }

    public final void hideBottomMenu() {
        if (bottomLayout != null && bottomLayout.getExtraLayout() != null
            && bottomLayout.getExtraLayout().isShown()) {
            // Even with the isShown check above, a GONE layout is skipped here so the slide
            // animation never runs on a hidden view.
            if (bottomLayout.getExtraLayout().getVisibility() == View.GONE) {
                return;
            }
            AnimationHelper.translateRelativeAnimate(bottomLayout.getExtraLayout(),
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                    shortAnimDuration, new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            BookShelfFragment.setBottomMenuAnimating(BookShelfFragment.this, true);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            BookShelfFragment.setBottomMenuAnimating(BookShelfFragment.this, false);
                            bottomLayout.getExtraLayout().setVisibility(View.GONE);
                            // After sliding out, the bottom layout goes back to its standard
                            // height. This undoes any growth made while the extra menu was shown.
                            int originHeight = getResources().getDimensionPixelSize(
                                    R.dimen.bookshelf_bottom_menu_height);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
                            layoutParams.height = originHeight;
                            bottomLayout.setLayoutParams(layoutParams);
                        }
                    });
        }
    }

    public final void onItemClick(int action, BookImageView bookImageView) {


        // In normal mode clicks are ignored unless the cache mode is Edit_Normal. Items of book
        // type 13 are also ignored.
        if (isNormalMode && ShelfCache.getInstance().getShelfMode() != ShelfMode.Edit_Normal) return;

        BookInfo2 book = bookImageView.getBookItem(0);
        if (book == null || book.bookType == 13) {
            return;
        }

        boolean isFolder = bookImageView.isFolder;
        if (isFolder) {
            // A folder opens only when this is not a quick repeat click. Folders then skip all the
            // selection handling below.
            if (!Util.inQuickClick()) {
                openBook(bookImageView);
            }
        } else {
            // Always false here, because the outer branch already handles folders. So
            // toggleSelectAll is never reached from this path.
            if (isFolder) {
                toggleSelectAll();
            } else if (bookImageView.getImageStatus() == BookImageView.ImageStatus.Selected) {
                ArrayMap<String, String> properties = new ArrayMap<>();
                // For bookSource 1 the tracked id is alreBexId, otherwise bookId. tg 0 means the
                // item was deselected, and 1 below means it was selected.
                if (book != null && book.bookSource == 1) {
                    properties.put("bid", String.valueOf(book.alreBexId));
                } else if (book != null) {
                    properties.put("bid", String.valueOf(book.bookId));
                }
                properties.put("tg", String.valueOf(0));
                BEvent.event("mu020101", properties);

                bookImageView.setImageStatus(BookImageView.ImageStatus.Edit);
                bookImageView.startFolderScale(0.0f, 1.0f, 0.0f, 1.0f, 255.0f, 255.0f, null);
                BookInfo2 bookInfo = bookImageView.getBookItem(0);
                removeFromShelf(bookInfo);
            } else if (bookImageView.getImageStatus() == BookImageView.ImageStatus.Edit) {
                ArrayMap<String, String> properties = new ArrayMap<>();
                if (book != null && book.bookSource == 1) {
                    properties.put("bid", String.valueOf(book.alreBexId));
                } else if (book != null) {
                    properties.put("bid", String.valueOf(book.bookId));
                }
                properties.put("tg", String.valueOf(1));
                BEvent.event("mu020101", properties);

                bookImageView.setImageStatus(BookImageView.ImageStatus.Selected);
                bookImageView.startFolderScale(0.0f, 1.0f, 0.0f, 1.0f, 255.0f, 255.0f, null);
                BookInfo2 bookInfo = bookImageView.getBookItem(0);
                addToShelf(bookInfo);
            }


            updateSelectionUi();

            // Action 1 means the click came from inside an open folder. It updates the pending
            // badge on the parent folder tile, minus one on deselect and plus one on select, and
            // refreshes the select-all label.
            if (action == 1) {
                BookImageView folderBook = currentShelf.findBookImageView(bookImageView.getClickPath());
                if (folderBook != null) {
                    if (bookImageView.getImageStatus() == BookImageView.ImageStatus.Edit) {
                        folderBook.decrementPending();
                    } else {
                        folderBook.incrementPending();
                    }
                    folderBook.invalidate();
                }

                updateSelectAllButton();
            }

            if (action == 0) {
                updateSelectionState();
            }
        }

    }

    @Override
    public void onTimeChanged() {
        // Scrolls the shelf to the top, re-enables scrolling and collapses the head. This does
        // nothing when headParent is null.
        if (headParent != null) {
            currentShelf.smoothScrollToPosition(0);
            headParent.setShelfScrollable(true);
            headParent.collapseHead();

        }
    }

    /**
     * 设置书架交互的模式
     */
    public final void setShelfMode(ShelfMode shelfMode) {
        // The mode is written to both the field and ShelfCache so the two stay the same.
        this.shelfMode = shelfMode;
        ShelfCache.getInstance().setShelfMode(shelfMode);
    }

    public final void enterEditMode(BookImageView bookImageView) {
        if (bookImageView == null) return;
        // Long press in normal mode enters drag editing. Otherwise it enters plain edit mode. The
        // pressed item is queued and then handled as a long press.
        if (isNormalMode) {
            setShelfMode(ShelfMode.Eidt_Drag);
        } else {
            setShelfMode(ShelfMode.Edit_Normal);
        }

        deleteSelectedBooks(bookImageView);

        onBookItemLongPressed(bookImageView);
    }


    @Override
    public boolean handleMessage(Message msg) {
        boolean flag = true;
        switch (msg.what) {
            case 25:
                scrollToTop();
                break;
            case 26:
                if (headParent != null && headParent.isScrolledUp() && topView != null) {
                    topView.onVisibilityChange(1);
                }
                break;
            case 116:
                // The stored upgrade-book ids are cleared before the upgrade message is handled.
                ShelfRedDotPrefs.getInstance().putString("BOOKSHELF_UPGRADE_BOOKS_ID", "");
                onUpgradeBooksMessage(msg);
                break;
            case 121:
            case 920021:
                // Assumes the bundle always carries downloadInfo. A missing entry throws on
                // info.filePathName.
                DOWNLOAD_INFO info = (DOWNLOAD_INFO) msg.getData().getSerializable("downloadInfo");
                findAndHighlightBook(info.filePathName, false);
                break;
            case 122:
            case 920022:
                onAlreBexMessage(msg);
                break;
            case 123:
            case 920026:
                APP.showToast(FILE.getNameNoPostfix((String) msg.obj) + getResources().getString(R.string.download_complete));
                break;
            case 124:
            case 920024:
                BookshelfSyncManager.getInstance().reloadBooks();
                resetShelfState();
                break;
            case 134:
                checkPluginBeforeOpen();
                break;
            case 201:
                showDialogWithListener(APP.getString(R.string.tip_bookshelf_removeAll_book), null);
                break;
            case 202:
                switchShelfMode(ShelfMode.Normal, null, null);
                progressDialogHelper.dismissDialog();
                break;
            case 203:
                refreshShelfView();
                break;
            case 204:
            case 3003:
                break;
            case 207:
                refreshAll();
                progressDialogHelper.dismissDialog();
                break;
            case 208:
                showDialogWithListener((String) msg.obj, null);
                break;
            case 3002:
            case 10114:
                refreshAll();
                break;
            case 3004:
                refreshAll();
                break;
            case 8005:
            case 10010:
                if (shelfFrame != null && shelfFrame.isShown()) {
                    refreshFolderBooks(currentClass, true);
                }
                refreshAll();
                break;
            // The "added" toast is not shown for recommended book ids. After that it falls through
            // to the common refresh.
            case 920006:
                if (!RecommendBookManager.containsBookId(msg.arg1)) {
                    APP.showToast(getString(R.string.add_bookshelf_succ));
                }
                // fall through
            case 10110:
            case 10111:
            case 10112:
                refreshAll();
                break;
            case 10113:
                refreshAll();
                break;
            case 70100:
                refreshShelfData();
                break;
            case 910030:
                onFnTabClick();
                break;
            case 920045:
                reloadShelf(true, false);
                break;
            case 1111113:
                SoftUpdate.showUpdateFragmentDialog(this);
                break;
            case 1111115:
                handleVersionMessage(msg);
                break;
            case 1800000:
                if (headParent != null) {
                    headParent.onHeadPause();
                }
                break;
            default:
                flag = false;
                break;
        }

        if (flag) return flag;

        return super.handleMessage(msg);
    }

    /**
     * Finishes any pending EBK3 download for the temp path. It refreshes the shelf only when
     * msg.obj is a non-empty path, and refreshes folder contents only while the folder frame is
     * shown.
     */
    public final void onAlreBexMessage(Message msg) {
        if (msg.getData() != null) {
            String pathTmp = msg.getData().getString("alreBexPathTmp");
            if (pathTmp != null) {
                Download download =
                        EBK3DownloadManager.getInstance().findDownload(pathTmp);
                if (download != null) {
                    download.finish();
                }
            }
        }

        if (StringUtil.isEmpty((String) msg.obj)) return;

        resetShelfState();
        if (isShelfFrameShown()) {
            refreshFolderBooks(currentClass, true);
        }

    }

    /**
     * Switches the shelf into normal edit mode and turns on drag-select for the visible grids.
     */
    public final void refreshEditState(BookImageView view) {
        // From Normal with no view, nothing changes at all. From Eidt_Drag it only moves to
        // Edit_Normal. In every other case, drag-select is turned on for the grid and for the
        // visible folder page.
        if (shelfMode == ShelfMode.Normal) {
            if (view == null) return;
            setShelfMode(ShelfMode.Edit_Normal);

            deleteSelectedBooks(view);

            onBookItemLongPressed(view);

        } else if (shelfMode == ShelfMode.Eidt_Drag) {
            setShelfMode(ShelfMode.Edit_Normal);
        }

        if (currentShelf == gridShelf) {
            gridShelf.startDragSelect(true);
        }

        // Folder pages are looked up by using the current item index as the view id. The page is
        // cast to ViewGridFolder only if one is found.
        if (folderPager != null && folderPager.getVisibility() == View.VISIBLE
            && folderPager.findViewById(folderPager.getCurrentItem()) != null) {
            ((ViewGridFolder) folderPager.findViewById(folderPager.getCurrentItem()))
                .startDragSelect(true);
        }
    }

    public final void adjustTopMargin() {
        if (contentLayout == null) return;
        FrameLayout.LayoutParams params =
                (android.widget.FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // The top margin is 60dp in multi-window mode and 120dp otherwise. The dp value is
        // converted to pixels for the current screen density.
        params.topMargin = Util.dipToPixel(APP.getAppContext(), APP.isInMultiWindowMode ? 60 : 120);
        contentLayout.setLayoutParams(params);
    }

    public final void finishEdit() {
        // Does nothing outside the two edit modes, or while isEditBlocked reports true.
        if (shelfMode != ShelfMode.Edit_Normal && shelfMode != ShelfMode.Eidt_Drag) return;
        if (isEditBlocked()) return;
        exitEditMode(null, false);
        EventTracker.trackShelfBlockClick("finish", "", "", "", "", "edit");
        BEvent.event("edit_finish");
    }

    /**
     * Decides between select and deselect by comparing the button label text. The label is then
     * flipped, so the text itself holds the state. The folder badge is set to the book count, or
     * to 0.
     */
    public final void toggleSelectAll() {
        if (isGridShelfShown()) return;
        String str = folderSelectAllText.getText().toString();

        CopyOnWriteArrayList<BookInfo2> books = BookshelfSyncManager.getInstance().getFolderBooksByKey(currentClass);

        ArrayMap<String, String> properties = new ArrayMap<>();
        if (getResources().getString(R.string.public_select_all).equals(str)) {
            properties.put("tg", "1");
            int size = 0;
            if (books != null) {
                size = books.size();
                // The size is taken before the loop, but the loop rereads books.size(). The badge
                // shows the count at the start, even if the list changes during the loop.
                for (int i = 0; i < books.size(); i++) {
                    BookInfo2 bookInfo = books.get(i);
                    if (bookInfo != null) addToShelf(bookInfo);
                }
            }
            BookImageView folderBook = currentShelf.findBookImageView(currentClass);
            if (folderBook != null) {
                folderBook.setPendingCount(size);
                folderBook.invalidate();
            }

            folderSelectAllText.setText(R.string.public_cancel_select_all);
        } else {
            properties.put("tg", "2");
            if (books != null) {
                for (int i = 0; i < books.size(); i++) {
                    BookInfo2 bookInfo = books.get(i);
                    if (bookInfo != null) {
                        removeFromShelf(bookInfo);
                    }
                }
            }

            BookImageView folderBook = currentShelf.findBookImageView(currentClass);
            if (folderBook != null) {
                folderBook.setPendingCount(0);
                folderBook.invalidate();
            }

            folderSelectAllText.setText(R.string.public_select_all);
        }
        BEvent.event("selectAll", properties);
        RecyclerView.Adapter adapter = getFoldGridAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Shown at most once per user. It is skipped when not logged in, when another shelf dialog is
     * showing, or when either per-user flag is already set.
     */
    public void showAutoSubscribeDialog() {

        if (!PluginRely.isLoginSuccess()) return;

        if (GlobalFieldRely.isShowingDialogOnBookshelf()) return;

        boolean hasShownAutoSubCribed =
                NotifyPrefs.getInstance().getBoolean("KEY_BOOK_AUTO_SUBSCRIBE" +
                                                     PluginRely.getUserName(), false);

        if (hasShownAutoSubCribed) return;

        hasShownAutoSubCribed =
                TmpBookPrefs.getInstance().getBoolean("KEY_SHELF_AUTO_SUBCRIBE" + PluginRely.getUserName(), false);

        if (hasShownAutoSubCribed) return;

        PrivacyConfigLoader privacyV2 = new PrivacyConfigLoader(null);
        privacyV2.requestPrivacy(new PrivacyConfigLoader.ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof String && !TextUtils.isEmpty((String) result)) {

                    try {
                        JSONObject jsonObject = new JSONObject((String) result);
                        final JSONObject body = jsonObject.optJSONObject("body");
                        if (body != null) {
                            // The server reply is parsed off the UI thread. The dialog work is
                            // posted to the UI thread.
                            PluginRely.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String shelf_bk_update =
                                            body.optString("shelf_bk_update", "");
                                    // If shelf_bk_update is "open", it is only recorded as
                                    // subscribed. Any other non-empty value shows the dialog. An
                                    // empty or missing value does nothing.
                                    if (!TextUtils.isEmpty(shelf_bk_update)) {
                                        if (TextUtils.equals(
                                                "open", shelf_bk_update)) {
                                            NotifyPrefs.getInstance().putBoolean(
                                                    "KEY_BOOK_AUTO_SUBSCRIBE" +
                                                    PluginRely.getUserName(), true);
                                        } else {
                                            AlertDialogController dialogController =
                                                    new AlertDialogController();
                                            String title = getString(R.string.auto_subscribe_all_book);
                                            String info = getString(
                                                    R.string.auto_subscribe_all_book_desc);
                                            dialogController.setListenerResult(new IDefaultFooterListener() {
                                                @Override
                                                public void onEvent(int eventId, Object data) {
                                                    // Event 11 is the OK button and event 12 is the
                                                    // cancel button. OK sends setPrivacy(10, "open",
                                                    // true) and stores the subscribed flag.
                                                    if (eventId == 11) {//ok
                                                        PrivacyConfigLoader privacy =
                                                                new PrivacyConfigLoader(null);
                                                        privacy.setPrivacy(
                                                                10,
                                                                "open",
                                                                true);
                                                        NotifyPrefs.getInstance().putBoolean(
                                                                "KEY_BOOK_AUTO_SUBSCRIBE" +
                                                                PluginRely.getUserName(), true);
                                                        EventTracker.trackSubscriptionUpdateClick(
                                                                true);
                                                    } else if (eventId == 12) {
                                                        //cancel
                                                        EventTracker.trackSubscriptionUpdateClick(
                                                                false);
                                                    }
                                                }
                                            });
                                            dialogController.showDialog(getActivity(), info, title,
                                                    getString(R.string.btn_cancel),
                                                    getString(R.string.btn_ok), true, true);
                                            EventTracker.trackSubscriptionUpdatePopup();

                                            // The "shown" flag is stored as soon as the dialog
                                            // appears, whatever the user picks, so the dialog is
                                            // not shown again.
                                            TmpBookPrefs.getInstance().putBoolean(
                                                    "KEY_SHELF_AUTO_SUBCRIBE" + PluginRely.getUserName(), true);
                                        }
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        LOG.e(e);
                    }
                }
            }
        });
    }

    /**
     * Blurs the top third of the root layout. Example: a 1080x2400 root gives a 1080x800 bitmap,
     * blurred with radius 20.
     */
    public final void captureBlurBackground() {
        if (rootLayout == null || currentShelf == null) return;
        int width = rootLayout.getMeasuredWidth();
        int height = rootLayout.getMeasuredHeight() / 3;
        prepareBlurCapture();
        // Clears drawing caches for at most the first two rows of visible children, so the capture
        // draws current content.
        int count = Math.min(currentShelf.getChildCount(),
                currentShelf.getSpanCount() * 2);
        for (int i = 0; i < count; i++) {
            View child = currentShelf.getChildAt(i);
            if (child == null) continue;
            child.destroyDrawingCache();
        }
        // Throws if the root has not been measured yet, because a width or height of 0 is not
        // allowed for createBitmap.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        rootLayout.draw(canvas);
        blurBitmap = ImageBlur.blurInPlace(getActivity(), bmp, 20);
    }

    public final void openOnlineActivity(String url) {
        // Request code 4099 identifies this launch in onActivityResult. The url extra is added
        // only when it is non-empty.
        Intent intent = new Intent(getActivity(), ActivityOnline.class);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
        startActivityForResult(intent, 4099);
        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
    }

}
