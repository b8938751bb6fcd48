package com.torbedor.iReader.bookshelf.ui;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.bookshelf.view.ReadTimeCallback;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorBookShelf;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorChildParam;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.history.ui.ReadHistoryFragment;
import com.torbedor.iReader.local.filelocal.LocalBookFragment;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYKeyListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.window.BookShelfMenuHelper;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.ClubPlayerController;

import app.core.ActionRecorder;
import java.util.ArrayList;

import app.stat.EventTracker;

import presenter.BookShelfPresenter;
import app.bookshelf.dialog.BookshelfRecommendWindow;
import app.bookshelf.dialog.WindowUtils;

import model.BookShelfData;
import model.BookInfo2;

import app.bookshelf.PriceRemindManager;
import bookshelf.ShelfTaskManager;
import app.util5.NetworkUtils;
import app.misc.MsgCenterManager;
import app.bookshelf.folder.BaseTaskListener;
import animation.AnimationHelper;
import app.reader.launch.CloudLoginLauncher;
import app.permission.PermissionUtils;
import cache.ConfigCache;
import menu.CountActionProvider;
import app.avatarupload.AvatarFrameManager;
import free.RecommendBookManager;
import mine.MineActivityManager;
import shelf.IBottomClickListener;
import shelf.OnShelfDragCallback;
import shelf.ShelfRootView;

public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements ReadTimeCallback {

    public static final Object lock = new Object();
    public static final int GRID_SPACING = Util.dipToPixel2(APP.getAppContext(), 6);
    public static boolean needAnim = true;
    public OpenBookView openBookView;
    public ProgressDialogHelper progressDialogHelper;
    public int getPager;
    public String currentPath;
    public GuideUI guideUi;
    public EditText searchEdit;
    public BaseTaskListener animHelper;
    public OnShelfDragCallback bookShelfHolder;
    public ShelfRootView activityCallback;
    public PlayTrendsView playTrendsView;
    public TextView titleText;
    public BookShelfMenuHelper menuHelper;
    public WindowControl windowControl;
    public ZYDialog dialog;
    public BookshelfRecommendWindow popupHelper;
    public FolderPagerAdapter folderPagerAdapter;
    public FrameLayout rootLayout;
    public ArrayList<String> pathList;
    public BookShelfData dataSource;
    public BottomRelativeLayout bottomLayout;
    public LinearLayout bottomBar;
    public SignController signManager;
    public LinearLayout bottomLinearLayout;
    public LinearLayout bottomBar2;
    public RelativeLayout contentLayout;
    public boolean isDragging;
    public BookShelfFrameLayout shelfFrame;
    public BookShelfFrameLayout editFrame;
    public ViewGridBookShelf gridShelf;
    public ViewListBookShelf listShelf;
    public AbsViewBookShelf currentShelf;
    public FolderViewPager folderPager;
    public long animDuration = 250L;
    public long shortAnimDuration = 150L;
    public ShelfMode shelfMode = ShelfMode.Normal;
    public BookInfo2 dragBook = null;
    public boolean busy = false;
    public boolean animateLater = false;
    public volatile boolean isNormalMode = true;// 判断是否正常浏览
    public int animDelay = 0;

    public enum ShelfMode {
        Normal,
        Edit_Normal,
        Eidt_Drag
    }

    public interface AnimationCallback {
        void onComplete();

        void onCancel2();
    }

    public class PlayStateCallback extends BaseTaskListener {
        @Override
        public void cancel(int bookId, int chapterId) {
            super.cancel(bookId, chapterId);
            BookShelfFragment.updatePlayingBook(BookShelfFragment.this, bookId, false);
        }

        @Override
        public void onPlayerStateChanged(ChapterBean chapterBean, String onlinePath, int state) {
            super.onPlayerStateChanged(chapterBean, onlinePath, state);
            if (chapterBean == null) {
                return;
            }
            // State 3 marks the book as playing, and every other state clears that mark.
            BookShelfFragment.updatePlayingBook(BookShelfFragment.this, chapterBean.mBookId, state == 3);
        }

        @Override
        public void onMediaError(int chapterId, int mBookId, Exception exception) {
            super.onMediaError(chapterId, mBookId, exception);
            // This passes chapterId where the other callbacks pass a book id, and the book id is
            // carried in mBookId.
            BookShelfFragment.updatePlayingBook(BookShelfFragment.this, chapterId, false);
        }

    }

    @SuppressLint("RtlHardcoded")
    public final void showBookShelfMenu() {
        menuHelper = new BookShelfMenuHelper(getActivity());
        menuHelper.setIBottomClickListener(new IBottomClickListener() {

            @Override
            public void onClick(View view) {
                if (Util.inQuickClick()) {
                    return;
                }
                Runnable runnable = null;
                // The view tag must be an Integer, otherwise the unboxing cast throws. Tags 12 and
                // 13 act at once and leave runnable null. A tag with no case also passes null to
                // runOnShelf.
                switch ((Integer) view.getTag()) {
                    case 7:
                        runnable = () ->
                        {
                            BEvent.event("bkRec");
                            String url = URL.appendURLParam(URL.URL_ONLINE_SPECIAL_BOOK)
                                    + "&pk=bkRec";
                            Online.startOnlineURL(BookShelfFragment.this.getActivity(), url, false);
                        };
                        break;
                    case 8:
                        runnable = () ->
                        {
                            if (PermissionUtils.requestStoragePermission(BookShelfFragment.this.getActivity())) {
                                EventTracker.clickWifiSend();
                                SensorChildParam.Content sensorChildParam = new SensorChildParam.Content();
                                sensorChildParam.setContent("WIFI传书");
                                sensorChildParam.setContent_number("4");
                                SensorBookShelf.clickBookshelfContent(sensorChildParam, null);
                                BookShelfFragment.onDragEnd(BookShelfFragment.this);
                            }
                        };
                        break;
                    case 9:
                        runnable = () ->
                        {
                            if (PermissionUtils.requestStoragePermission(BookShelfFragment.this.getActivity())) {
                                EventTracker.clickLocalImport();
                                BookShelfFragment.hideMoreMenu(BookShelfFragment.this);
                            }
                        };
                        break;
                    case 10:
                        runnable = () ->
                        {
                            EventTracker.clickMineBook();
                            CloudLoginLauncher.launch(BookShelfFragment.this.getActivity());
                        };
                        break;
                    case 12:
                        BookShelfFragment.onEditFinished(BookShelfFragment.this);
                        EventTracker.clickBookRank();
                        break;
                    case 13:
                        BookShelfFragment.onDragStart(BookShelfFragment.this);
                        break;
                }
                BookShelfFragment.runOnShelf(BookShelfFragment.this, runnable);
            }
        });

        // The dialog is built only once and then reused while it exists. The menuHelper made above
        // is still replaced on every call, so the root view passed here belongs to the helper
        // created the first time the dialog was built.
        if (dialog == null) {
            dialog = ZYDialog.newDialog(getActivity())
                    .setTheme(R.style.DialogFullScreen)
                    .setWindowFormat(PixelFormat.TRANSLUCENT)
                    .setAnimationId(R.style.Animation_bookshelfAddAnim)
                    .setGravity(Gravity.TOP | Gravity.RIGHT)
                    .setTransparent(true)
                    .setDimAmount(0.0f)
                    .setWindowWidth(FrameLayout.LayoutParams.WRAP_CONTENT)
                    .setRootView(menuHelper.getRootView())
                    .setOffsetX(Util.dipToPixel2(getActivity(), 3))
                    .setOffsetY(Util.dipToPixel2(getActivity(), 47))
                    .setOnZYKeyCallbackListener(new OnZYKeyListener() {
                        @Override
                        public boolean onKeyCallback(ZYDialog dialog, int id, KeyEvent event) {
                            // Only a MENU key release closes the dialog, so a second press of the
                            // menu key toggles the menu closed. Every other key is passed on by
                            // returning false.
                            if (BookShelfFragment.this.dialog != null) {
                                switch (event.getKeyCode()) {
                                    case KeyEvent.KEYCODE_MENU:
                                        if (KeyEvent.ACTION_UP == event.getAction()) {
                                            BookShelfFragment.this.dialog.dismiss();
                                            return true;
                                        }
                                        break;
                                }
                            }
                            return false;
                        }
                    })
                    .create();

            // Clearing both the helper and the dialog here means the next showBookShelfMenu builds
            // a fresh dialog around the new helper's root view.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    BookShelfFragment.setMenuHelper(BookShelfFragment.this, null);
                    dialog = null;
                }
            });
        }

        dialog.show();
    }

    public final AdapterFoldGrid getFoldGridAdapter() {
        RecyclerView folder = getCurrentFolderView();
        return folder != null ? (AdapterFoldGrid) folder.getAdapter() : null;
    }

    /**
     * 阅读历史
     */
    public final void openReadHistory() {
        Bundle date = new Bundle();
        date.putString("source", "bookshelf");
        EventTracker.clickReadRecord();
        getCoverFragmentManager().startFragment(new ReadHistoryFragment(), date);
        SensorChildParam.Content sensorChildParam = new SensorChildParam.Content();
        sensorChildParam.setContent("阅读历史");
        sensorChildParam.setContent_number("1");
        SensorBookShelf.clickBookshelfContent(sensorChildParam, null);
    }

    public final void checkShowGuide() {
        if (guideUi != null && guideUi.isShowing()) {
            return;
        }
        // Bit 1 of this stored value picks the "10oduf" guide, and "10" is the fallback. When no
        // bit is set at all, or both bits 1 and 2 are set, only the "10" guide is considered.
        int firstShowFlags = SPHelperTemp.getInstance().getInt("oldUsrAndFirstShow", 0);
        if (WindowUtils.canShow()) {
            // The guide is never shown while either edit mode is active.
            if (shelfMode != ShelfMode.Edit_Normal && shelfMode != ShelfMode.Eidt_Drag) {
                if ((firstShowFlags & 1) == 1) {
                    // A network type of -1 stops the guide from showing, even if its config entry
                    // is present.
                    if (!TextUtils.isEmpty(ConfigCache.getInstance().get("10oduf")) && Device.getNetType() != -1) {
                        showGuide(0);
                    } else if (!TextUtils.isEmpty(ConfigCache.getInstance().get("10")) && Device.getNetType() != -1) {
                        showGuide(1);
                    }
                } else if ((firstShowFlags == 0 || (firstShowFlags & 3) == 3)
                        && !TextUtils.isEmpty(ConfigCache.getInstance().get("10")) && Device.getNetType() != -1) {
                    showGuide(1);
                }
            }
        }
    }

    public final ViewGridFolder getCurrentFolderView() {
        if (folderPager != null) {
            // The folder pages are looked up by an id equal to their pager position, so each
            // page's id must match its index.
            ViewGridFolder folder = (ViewGridFolder) folderPager.findViewById(folderPager.getCurrentItem());
            if (folder != null) {
                folder.setFragment(this);
            }
            return folder;
        }
        return null;
    }

    /**
     * LocalBook->LocalBookFragment
     */
    public final void openLocalImport() {
        getCoverFragmentManager().startFragment(new LocalBookFragment());
        SensorChildParam.Content sensorChildParam = new SensorChildParam.Content();
        sensorChildParam.setContent("本机导入");
        sensorChildParam.setContent_number("1");
        SensorBookShelf.clickBookshelfContent(sensorChildParam, null);
    }

    public final void showBottomLayout(final boolean isBackup) {
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.bookshelf_bottom_menu_height);
        int height = dimensionPixelSize;
        if (isBackup) {
            // A backup layout shows the extra row, so the bar is twice the height of the plain
            // bottom menu.
            height = dimensionPixelSize * 2;
        }
        // On the first call the bar is inflated and attached, and it slides up from one full
        // height below its resting place. After that, it is shown again only if it is INVISIBLE,
        // and it is left alone when it is already visible or GONE.
        if (bottomLayout == null) {
            LayoutInflater inflater = (LayoutInflater) APP.getAppContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout linear = (LinearLayout) inflater.inflate(R.layout.bookshelf_bottom_linearlayout, null, false);
            bottomLayout = (BottomRelativeLayout) linear.findViewById(R.id.bottom_ll);
            if (isBackup) {
                bottomLayout.getExtraLayout().setVisibility(View.VISIBLE);
            } else {
                bottomLayout.getExtraLayout().setVisibility(View.GONE);
            }
            bottomLayout.setMoreClickListener(bookActionClickListener);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height,
                    Gravity.BOTTOM);

            ViewGroup root = getRootView();
            // If the root view is gone, the newly inflated bottomLayout is kept but never
            // attached. Later calls then see it as non-null with its default visibility, so they
            // do not re-add it.
            if (root == null) {
                return;
            }

            root.addView(linear, params);
            updateSelectionUi();
            AnimationHelper.translateRelativeAnimate(bottomLayout,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0, shortAnimDuration, null);
        } else if (bottomLayout.getVisibility() == View.INVISIBLE) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height,
                    Gravity.BOTTOM);
            bottomLayout.setLayoutParams(params);
            if (isBackup) {
                bottomLayout.getExtraLayout().setVisibility(View.VISIBLE);
            } else {
                bottomLayout.getExtraLayout().setVisibility(View.GONE);
            }
            bottomLayout.setVisibility(View.VISIBLE);
            AnimationHelper.translateRelativeAnimate(bottomLayout,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0, shortAnimDuration, null);
        }
    }

    /**
     * 选中的书籍同属一个分类时返回该分类，否则返回 null
     */
    public final String getSelectedBooksFolder() {
        // Books whose folder is of the bookshelf type all count as one group, whatever their
        // folder names are. A mix of bookshelf-type and named folders, or two different named
        // folders, gives null. With no selected books the result is also null.
        String folderName = null;
        for (BookInfo2 book : BookSelectionManager.getInstance().getSelectedBooks().values()) {
            if (folderName == null) {
                folderName = book.folderName;
                continue;
            }
            // From here on, folderName holds the first book's folder and is compared with each
            // later book.
            if (DBAdapter.isFolderTypeBookShelf(folderName)) {
                if (!DBAdapter.isFolderTypeBookShelf(book.folderName)) {
                    return null;
                }
                continue;
            }
            if (DBAdapter.isFolderTypeBookShelf(book.folderName)) {
                return null;
            }
            // folderName is not null here unless the first book's folderName was null. In that
            // case this line would not be reached on the second book, because the null check above
            // would take the second book's folder instead.
            if (!folderName.equals(book.folderName)) {
                return null;
            }
        }
        return folderName;
    }

    public final void updateMenuItemCount(android.view.MenuItem item, int count) {
        if (item != null) {
            ActionProvider actionProvider = MenuItemCompat.getActionProvider(item);
            if (actionProvider != null && actionProvider instanceof CountActionProvider) {
                ((CountActionProvider) actionProvider).setCount(count);
            }
        }
    }

    public final void showExtraBottomLayout() {
        if (bottomLayout != null && bottomLayout.getExtraLayout() != null) {
            // If the extra row is already showing, returning early avoids running the slide-in
            // animation again.
            if (bottomLayout.getExtraLayout().getVisibility() == View.VISIBLE) {
                return;
            }
            // The height is doubled to fit the extra row, which matches showBottomLayout(true).
            int height = getResources().getDimensionPixelSize(R.dimen.bookshelf_bottom_menu_height) * 2;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.height = height;
            bottomLayout.setLayoutParams(layoutParams);
            bottomLayout.getExtraLayout().setVisibility(View.VISIBLE);
            AnimationHelper.translateRelativeAnimate(bottomLayout.getExtraLayout(),
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0, shortAnimDuration, null);
        }
    }

    public final void reportNewUserShelf() {
        // This event fires at most once per install for a logged-out user, because the flag is set
        // straight after it.
        if (!Account.getInstance().isLoggedIn() && !SPHelper.getInstance().getBoolean("newuser_first_loadshelf", false)) {
            BEvent.event("newuser_bkshelf");
            SPHelper.getInstance().setBoolean("newuser_first_loadshelf", true);
        }
    }

    // 按行高估算书架当前的滚动距离
    public int getScrollOffset() {
        // Estimates the scroll position from whole rows above the first visible item plus how far
        // that item is scrolled off the top. With a first item position of 9, 3 columns,
        // sItemHeight 200, a first child top of -40 and padding 12, the result is 3 * 200 + 40 +
        // 12 = 652. The column count must be non-zero, or the division throws.
        int rows = currentShelf.getFirstItemPosition() / currentShelf.getColumnCount();
        View firstChild = currentShelf.getChildAt(0);
        // getTop() is zero or negative while the child is scrolled off the top, so negating it
        // gives the pixels already hidden above.
        int offset = firstChild != null ? 0 - firstChild.getTop() : 0;
        return rows * BookImageView.sItemHeight + offset + currentShelf.getPaddingTop();
    }

    public final void exitAllModes(AnimationCallback callback) {
        animateHideTopMenu(true, callback);
        startDragBook(null, null);
        resetShelfState();
        // The bottom menu is kept while shelf tasks are still pending.
        if (ShelfTaskManager.getInstance().getCount() == 0) {
            hideBottomMenu(null, false);
        }
    }

    public final void onBookLongClick(BookInfo2 book) {
        // In drag mode during normal browsing, a long press is ignored so an ongoing drag is not
        // interrupted.
        if (shelfMode == ShelfMode.Eidt_Drag && isNormalMode) {
            return;
        }
        if (book != null) {
            String path = book.filePath;
            // Books at the marker path "Net_Book_Path" cannot be picked for the action menu.
            if (path != null && !path.equals("Net_Book_Path")) {
                dragBook = book;
                BEvent.event("mu0204");
                if (dragBook != null) {
                    showBookActionMenu();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (openBookView != null && openBookView.getVisibility() == View.VISIBLE) {
                openBookView.clearAnimation();
                openBookView.setVisibility(View.INVISIBLE);
            }
            boolean isOverStatus = true;
            if (data != null) {
                isOverStatus = data.getBooleanExtra("isOverStatus", true);
            }
            switch (requestCode) {
                case 4: {
                    // needAnim is captured before the branches below may reset it, so
                    // onReturnFromBook still sees the value it had on entry.
                    boolean shouldAnim = needAnim;
                    if (openBookView != null) {
                        if (!ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation
                                && (dataSource == null || !dataSource.showAnim)) {
                            animateLater = false;
                            if (data != null) {
                                getPager = data.getIntExtra("OpenFailCode", 0);
                            } else {
                                getPager = 0;
                                currentPath = null;
                            }
                        } else {
                            if (data != null) {
                                getPager = data.getIntExtra("OpenFailCode", 0);
                                currentPath = data.getStringExtra("OpenFailMessage");
                            } else {
                                getPager = 0;
                                currentPath = null;
                            }
                            // The return animation runs only when the shelf tab is selected, the
                            // app is not in multi-window mode, a recorded state is pending (state
                            // 2), and the shelf is in normal browsing. Otherwise the open-book
                            // cache is cleared right away.
                            if (MainTabConfig.isBookShelfTabSelected() && !APP.isInMultiWindowMode
                                    && ActionRecorder.getRecordState() == 2 && shouldAnim && isNormalMode) {
                                animateLater = true;
                                // The delay of 850 ms lets the reader close before the book
                                // animates back onto the shelf.
                                animDelay = 850;
                                animateToShelf(true, isOverStatus);
                            } else {
                                MainTabConfig.isBookShelfTabSelected();
                                clearOpenBookCache();
                                needAnim = true;
                            }
                        }
                    }
                    if (shouldAnim) {
                        onReturnFromBook();
                    } else {
                        needAnim = true;
                    }
                    refreshAll();
                    checkSyncAfterDelay();
                    break;
                }
                case 6:
                    if (data != null) {
                        getPager = data.getIntExtra("OpenFailCode", 0);
                        currentPath = data.getStringExtra("OpenFailMessage");
                    } else {
                        getPager = 0;
                        currentPath = null;
                    }
                    refreshAll();

                    if (ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation && dataSource != null && dataSource.showAnim && !APP.isInMultiWindowMode) {
                        animateLater = true;
                        animDelay = 850;
                        animateToShelf(false, false);
                        startDragBook(null, null);
                    }
                    checkSyncAfterDelay();
                    break;
                case 19:
                    refreshAll();
                    break;
                case 8448:
                    MsgCenterManager.getInstance().setMsgNum(0);
                    break;
                case 8453:
                    if (!NetworkUtils.isUnsupportedDevice()) {
                        // signManager is set in onCreate, and this relies on that having run
                        // before any result arrives.
                        signManager.requestDigestReadTime(true);
                    }
                    break;
                case 28672:
                    if (resultCode == Activity.RESULT_OK) {
                        signManager.refreshSignData();
                    }
                    break;
            }
        } catch (Exception e) {
            // A failure part-way through must not leave onBackPress blocked by a pending
            // animation.
            animateLater = false;
        } finally {
            // The record is always finished, even on error, so that a later onCreate does not try
            // to restore this state again.
            ActionRecorder.finishRecord(1);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ShelfRootView) {
            activityCallback = (ShelfRootView) activity;
        }
        // The activity must be an ActivityBase, otherwise this cast throws.
        windowControl = ((ActivityBase) activity).getWindowControl();
    }

    @Override
    public boolean onBackPress() {
        // While busy, every back press is swallowed, and so is each press that any of the checks
        // below handles.
        if (busy) {
            return true;
        }
        if (guideUi != null && guideUi.isShowing()) {
            guideUi.dismiss();
            return true;
        }

        if (popupHelper != null && popupHelper.dismissIfShowing()) {
            return true;
        }
        if (handleInnerBack()) {
            return true;
        }
        if (isHeadScrolledPartially()) {
            return true;
        }
        if (busy) {
            return true;
        }

        if (isDragging) {
            return true;
        }
        if (editFrame != null && editFrame.isShown()) {
            animateHideTopMenu(false, null);
            return true;
        }
        if (bottomBar2 != null && bottomBar2.isShown()) {
            commitEditMode();
            return true;
        }
        if (shelfFrame != null && shelfFrame.isShown()) {
            startDragBook(null, null);
            return true;
        }

        if (bottomLayout != null && bottomLayout.isShown()) {
            hideBottomMenu(null, false);
            return true;
        }

        if (bottomLinearLayout != null && bottomLinearLayout.isShown()) {
            hideBottomMenu(null, false);
            return true;
        }
        // The field is copied to a local so that a dismiss listener clearing it cannot cause a
        // null dereference between the check and the use.
        Dialog shownDialog = dialog;
        if (shownDialog != null && shownDialog.isShowing()) {
            dismissDialogThen(null);
            return true;
        }

        // While the return-to-shelf animation is pending, back is consumed so the activity is not
        // closed mid-animation.
        return animateLater;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isNormalMode) {
            if (gridShelf != null && gridShelf.isShown()) {
                gridShelf.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialogHelper = new ProgressDialogHelper(getActivity());
        signManager = SignController.getInstance();
        signManager.setShelfView(this);
        signManager.init(getActivity());
        animHelper = new PlayStateCallback();
        // Registering the player callback is allowed to fail without stopping the fragment from
        // being created.
        try {
            ClubPlayerController.getInstance()
                    .addPlayStateCallback(animHelper);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }

        animDelay = 1000;
        if (ActionRecorder.getRecordState() == 2) {
            long recordTime = SPHelperTemp.getInstance().getLong("state_recover_time", 0L);
            // 一分钟内不恢复现场
            if (Math.abs(System.currentTimeMillis() - recordTime) < 60 * 1000L) {
                ActionRecorder.finishRecord(1);
            } else {
                dragBook = ActionRecorder.recoverState((ActivityBase) getActivity());
                // Opening is deferred by 20 ms, presumably so it happens after creation finishes.
                // It reopens the book restored from the recorded state.
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        BookShelfFragment.openBook(BookShelfFragment.this, false, false);
                    }
                }, 20L);
            }
        }
        AvatarFrameManager.getInstance().requestFrameInfo();
        MineActivityManager.requestActivity(null);
        PriceRemindManager.getInstance().backupCache();
        checkNotificationTask();
        RecommendBookManager.getInstance().fetchRecommendBooksWithAb(false);
        RecommendBookManager.getInstance().requestFeedBooks();
    }
}
