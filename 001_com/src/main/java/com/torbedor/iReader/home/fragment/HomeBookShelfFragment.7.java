package com.torbedor.iReader.home.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import action.CancelCallback;
import w8.CartoonBookUtil;
import dialog.ShelfAlertDialog;
import download.ChapterDownloader;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import helper.OfficePluginHelper;
import q8.ShelfManager;
import office.OfficeOpener;
import app.permission.StoragePermissions;
import presenter.ShelfPresenter;
import app.home.FixBookCallback;
import shelf.ShelfHost;
import shelfdialog.BookListDialog;
import shelfmodel.BookTypes;
import shelfmodel.OpenBookInfo;
import shelfmodel.ShelfBook;
import sort.ShelfSortHelper;
import kf.SensorsStats;
import kf.ShelfRecommender;
import pg.EventTracker;
import track.PageSourceHelper;
import app.util2.StringUtil;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.PullToRefresh.BookShelfPullLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.ui.BookDragView;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookShelfFrameLayout;
import com.torbedor.iReader.bookshelf.ui.FolderViewPager;
import com.torbedor.iReader.bookshelf.ui.ViewGridFolder;
import com.torbedor.iReader.bookshelf.ui.filter.FilterViewHelper;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.RecommendBook;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_HTML;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.ActivityCommonInfo;
import com.torbedor.read.kt.model.Invitees;
import com.torbedor.read.kt.model.ReceivePrize;
import com.torbedor.read.kt.model.VipSubscribeInfo;
import com.torbedor.read.kt.statistic.model.ExpireRetentionBallShowEventModel;
import com.torbedor.read.kt.statistic.model.FromPageParam;
import com.torbedor.read.kt.statistic.model.ShowGearLImitStayBallEventModel;
import com.torbedor.read.kt.statistic.model.ShowInviteStayBallEvent;
import com.torbedor.read.kt.viewmodel.AllCategoryViewModel;

import java.io.File;
import java.util.ArrayList;

public class HomeBookShelfFragment extends BookStoreFragmentBase implements ShelfHost {

    public boolean isDragging;
    public RelativeLayout filterBar;
    public TextView countText;
    public Point screenPoint;
    public View contentView;
    public ShelfPresenter callback;

    public TextView editTitle;
    public FilterViewHelper filterHelper;
    public BookShelfPullLayout pullLayout;//书架刷新容器
    public FolderViewPager folderPager;
    public OpenBookView openBookView;//打开书动画
    public BookShelfFrameLayout shelfFrame;
    public LinearLayout searchLayout;
    public EditText searchInput;
    public ImageView backIcon;
    public OpenBookInfo openBookInfo;

    public AllCategoryViewModel categoryViewModel;
    public RecommendBook recommendBook;
    public ArrayList<String> classNames;
    public ShelfRecommender shelfRecommender = new ShelfRecommender();
    public ShelfBook currentBook = null;//当前操作的书
    public Boolean isEnabled = true;
    public FrameLayout dragLayout = null;
    public TextView deleteView = null;
    public TextView deleteButton = null;
    public FrameLayout bottomBar2 = null;
    public TextView inviteCountView = null;
    public TextView countDownView = null;
    public ImageView ballBgView = null;
    public ImageView ballIconView = null;
    public ReceivePrize receivePrize = null;
    public ActivityCommonInfo activityInfo = null;

    public boolean isFirstShown = true;
    //dialog
    public BookListDialog bookDialog;

    public enum AnimationMode {NONE, Animation}

    public static void applyFilter(HomeBookShelfFragment fragment, String text) {
        fragment.applyFilter(text);
    }

    /**
     * 上报书籍点击事件
     */
    private void reportBookClick(String book_type) {
        if (currentBook == null) return;
        
        // 获取书架测试ID，只有 shelfType==5 时才有
        int bookshelfTestId = 0;
        // The test id is only looked up for shelfType 5 entries; every other book reports 0.
        if (currentBook.shelfType == 5) {
            bookshelfTestId = shelfRecommender.getShelfTestId();
        }
        
        SensorsStats.INSTANCE.track(
            "bookshelf_click",
            new Object[]{
                "button_click", "书籍",
                "book_type", book_type,
                "book_name", currentBook.bookName,
                "book_id", String.valueOf(currentBook.bookId),
                "read_progress", String.valueOf(currentBook.readProgress / 10000000f),
                "bookshelf_test_id", String.valueOf(bookshelfTestId)
            }
        );
    }

    private void showDeleteDialog(ShelfBook book) {
        // Posted to the application handler so the dialog is built on the main thread; it is
        // skipped when no activity is current.
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (APP.getCurrActivity() == null) {
                return;
            }
            ShelfAlertDialog alertDialog = new ShelfAlertDialog(APP.getCurrActivity());
            // The dialog cannot be cancelled by touch; the back key only dismisses it, so the book
            // is deleted only through the delete button.
            alertDialog.setCancelable(false);
            alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
                // 处理返回键事件
                if (keyCode == KeyEvent.KEYCODE_BACK && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    return true;
                }
                return false;
            });
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnCloseListener(() -> {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setTitle(R.string.dict_dlg_restmind_title);
            // res marks which button means delete: index 0 (cancel) is false and index 1 (delete)
            // is true, and the click listener reads that flag from object.
            Boolean[] res = {false, true};
            TextView txtView = alertDialog.getTitleView();
            if (txtView != null) {
                txtView.setPadding(0, 0, 0, 0);
            }
            alertDialog.setMessage(R.string.bookshelf_no_ireaderbook_delete_content);
            int txtColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
            int txtColorNight = APP.getResources().getColor(R.color.color_font_default_hint_dialog);

            int btnColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
            alertDialog.setButtons(new String[]{APP.getString(R.string.btn_cancel), APP.getString(R.string.bookshelf_no_ireaderbook_delete),}, res, txtColor, txtColorNight, btnColor);
            alertDialog.setOnButtonClickListener((dialog, which, isChecked, object) -> {
                if ((Boolean) object) {
                    ShelfPresenter presenter = callback;
                    if (presenter != null) {
                        presenter.deleteBook(book);
                    }
                }
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        });

    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 221 handles a login: it re-fetches the prize, stops the timer and drops the cached
            // recommendation.
            case 221:
                LOG.E("retain", "bookshelf login succ");
                fetchReceivePrize();
                stopTimer();
                recommendBook = null;
                break;
            case 222:
            // 222 and 90073 both only rebuild the recommended shelf.
            case 90073:
                refreshRecommendShelf();
                break;
            default:
                super.handleMessage(msg);
                break;

        }
    }

    public static boolean setFirstShown(HomeBookShelfFragment fragment, boolean firstShown) {
        fragment.isFirstShown = firstShown;
        return firstShown;
    }

    /**
     * 同步书架
     */
    private void syncShelf(boolean isSync) {
        // Storage is only required when isSync is true; a non-sync call always reaches the
        // presenter.
        if (SDCARD.isAvailable() || !isSync) {
            callback.sync(isSync);
        } else {
            APP.showToast(APP.getString(R.string.tip_sdcard_file_not_can));
        }
    }

    private void startEditDrag(BookImageView book) {
        if (book == null) {
            return;
        }
        setEditMode(ShelfHost.EditMode.Edit_Drag);
        selectBook(book);
        updateEditState();
    }

    public static void openFolder(HomeBookShelfFragment fragment, BookImageView view) {
        fragment.openFolder(view);
    }

    private void saveSortOrder(ShelfBook book) {
        try {
            // Type 12 books do not change the sort order, but they are still recorded as the most
            // recently opened book.
            if (book != null && book.bookType != 12) {
                ShelfSortHelper.update(2);
            }

            // 记录最近打开的书
            if (book != null) {
                SPHelperTemp.getInstance().setLong("shake_sort_rencent_book", book.id);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showFolderPanel(BookImageView folder) {
        shelfFrame.setVisibility(View.VISIBLE);
        int[] xy = BookImageView.getLocation(folder);
        // From KitKat on, the menu header height is added to the folder's screen y so the
        // animation starts from the right place.
        int y = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? xy[1] + IMenu.MENU_HEAD_HEI : xy[1];
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shelfFrame.getLayoutParams();
        params.bottomMargin = getBottomInset();
        resetFolderHeight();
        shelfFrame.startFolderAnimation(true, xy[0], y, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                HomeBookShelfFragment.onFolderOpenStart(HomeBookShelfFragment.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Listeners are attached only after the open animation ends, to the page of the
                // folder pager that is current at that moment.
                ViewGridFolder folderView = (ViewGridFolder) HomeBookShelfFragment.getFolderPager(HomeBookShelfFragment.this)
                        .findViewById(HomeBookShelfFragment.getFolderPager(HomeBookShelfFragment.this).getCurrentItem());
                if (folderView != null) {
                    folderView.setiNotifyListener(HomeBookShelfFragment.getNotifyListener(HomeBookShelfFragment.this));
                    folderView.setIDismissFolderLitener(HomeBookShelfFragment.getFolderDismissListener(HomeBookShelfFragment.this));
                    folderView.setmILongClickListener(HomeBookShelfFragment.getLongClickListener(HomeBookShelfFragment.this));
                    folderView.setOnBookItemClickListener(HomeBookShelfFragment.getBookItemClickListener(HomeBookShelfFragment.this));

                }
            }
        });
        updateSelectAllButton();

    }

    public static void handleBookId(HomeBookShelfFragment fragment, Long id) {
        fragment.handleBookId(id);
    }

    public static void openBookOf(HomeBookShelfFragment fragment, ShelfBook book) {
        fragment.openBookOf(book);
    }

    public void refreshFloatingBall(int showType) {
        // When the activity feature is off, every floating entry is hidden and the pull layout
        // mode is refreshed, whatever showType is.
        if (!ShelfManager.getInstance().isActivityEnabled()){
            pullLayout.updateMode(getEditMode(), getShelfMode());
            bottomBar2.setVisibility(View.GONE);
            dragLayout.setVisibility(View.GONE);
            hideFloatPopup();
            return;
        }
        if (activityInfo == null) return;
        // Both entries and the popup are hidden first, so at most one entry becomes visible below.
        bottomBar2.setVisibility(View.GONE);
        dragLayout.setVisibility(View.GONE);
        hideFloatPopup();
        // showType is a bit mask checked in priority order 4, 2, then 1; with 6, for example, only
        // the invite ball is shown.
        if ((showType & 4) == 4) {
            bottomBar2.setVisibility(View.VISIBLE);
            if (activityInfo.getInvitationEntry() != null && activityInfo.getInvitationEntry().getInvitees() != null) {
                Invitees invitees = activityInfo.getInvitationEntry().getInvitees();
                inviteCountView.setText(String.valueOf(invitees.getInvitedAmount()));
                ballBgView.setImageResource(R.drawable.ic_invitee_limit_ball_bg);
                ballIconView.setImageResource(R.drawable.img_invitee_limit_ball_gift_box);
                if (activityInfo.getInvitationEntry().getInvitees().getCountDown() > 0L) {
                    // Countdowns arrive in seconds and are passed on in milliseconds, so 90
                    // becomes 90,000.
                    startCountDown(activityInfo.getInvitationEntry().getInvitees().getCountDown() * 1000L, showType, countDownView, bottomBar2);
                }
                // Show events are only posted while the home activity actually displays the
                // bookshelf.
                if (getActivity() != null && isVisible() && getActivity() instanceof HomeActivity && ((HomeActivity) getActivity()).isBookshelfVisible()) {
                    EventTracker.post(new ShowInviteStayBallEvent(StringUtil.valueOf(invitees.getActId()), String.valueOf(invitees.getInvitedAmount())));
                }
            }
        } else if ((showType & 2) == 2) {
            if (activityInfo != null && activityInfo.getRecharge_floatingwindow() != null) {
                String vouchers = "+" + activityInfo.getRecharge_floatingwindow().getDiscount() + "%" + APP.getString(R.string.activity_limit_vouchers);
                if (getActivity() != null && isVisible() && getActivity() instanceof HomeActivity && ((HomeActivity) getActivity()).isBookshelfVisible()) {
                    EventTracker.post(new ShowGearLImitStayBallEventModel("", vouchers));
                }
            }
            bottomBar2.setVisibility(View.VISIBLE);
            ballBgView.setImageResource(R.drawable.limit_ball_bg);
            ballIconView.setImageResource(R.drawable.float_limit_time_bg);
            if (activityInfo.getRecharge_floatingwindow() != null && activityInfo.getRecharge_floatingwindow().getDiscount() > 0) {
                inviteCountView.setText("+" + activityInfo.getRecharge_floatingwindow().getDiscount() + "%");
            }
            if (activityInfo.getRecharge_floatingwindow() != null && activityInfo.getRecharge_floatingwindow().getCountDown() > 0) {
                startCountDown(activityInfo.getRecharge_floatingwindow().getCountDown() * 1000, showType, countDownView, bottomBar2);
            }

        } else if ((showType & 1) == 1) {
            if (activityInfo.getToRetain() != null) {
                if (activityInfo.getToRetain().getReceivePrize() != null) {
                    receivePrize = activityInfo.getToRetain().getReceivePrize();
                    dragLayout.setVisibility(View.VISIBLE);
                    LOG.E("retain", "HomeBookShelfFragment" + "  getReceivePrize()");
                    // 设置按钮文案并开始倒计时
                    String text = receivePrize.getCountDownButtonText();
                    long countDownNum = receivePrize.getCountDownNum();
                    if (!TextUtils.isEmpty(text) && countDownNum > 0L) {
                        dragLayout.setVisibility(View.VISIBLE);
                        deleteView.setText(text);
                        startCountDown(receivePrize.getCountDownNum() * 1000L, showType, deleteButton, dragLayout);
                    }
                }
            }
            // Uses the field receivePrize, so an earlier prize can still be reported when this
            // update carries none.
            if (receivePrize != null && getActivity() != null && isVisible() && getActivity() instanceof HomeActivity && ((HomeActivity) getActivity()).isBookshelfVisible()) {
                EventTracker.post(new ExpireRetentionBallShowEventModel(receivePrize.getCountDownButtonText(), String.valueOf(receivePrize.getActivityId()), String.valueOf(receivePrize.getTaskId())));
            }
        } else {
            updateFloatBall(isVisible(), false);
        }
    }

    public static Boolean setEnabledFlag(HomeBookShelfFragment fragment, Boolean enabled) {
        fragment.isEnabled = enabled;
        return enabled;
    }

    private boolean checkBookOpenable(ShelfBook book) {
        // Returns false without touching currentBook when storage permission is denied.
        if (StoragePermissions.isDenied(getActivity())) {
            return false;
        }
        // currentBook is set before the checks below, so later callbacks such as openBook and the
        // delete dialog act on this book even when this method returns false.
        currentBook = book;
        // Tapping a book that is still downloading pauses the download and refreshes both the
        // shelf and any open list dialog, rather than opening the book.
        if (book != null && book.downloadInfo.status != 0) {
            FileDownloadManager.getInstance().pause(currentBook.bookKey);
            updateDownloadState(currentBook.bookKey, false);
            if (bookDialog != null && bookDialog.isShowing()) {
                bookDialog.updateDownloadState(currentBook.bookKey, false);
            }
            return false;
        }
        // A missing file is not fatal for cartoons or shelfType 5 entries; otherwise bookId 0
        // means there is nothing to re-download from, so the user is offered deletion instead.
        if (currentBook != null && !new File(currentBook.bookKey).exists() && !CartoonBookUtil.isSpecialType(currentBook.resourceType) && currentBook.shelfType != 5) {
            if (currentBook.bookId == 0) {
                showDeleteDialog(currentBook);
            } else {
                downloadBook(currentBook.bookKey ,currentBook.bookName, currentBook.bookId,currentBook.bookType );
            }
            return false;
        }
        // Office types need the office plugin; when it is not installed the install prompt is
        // shown and opening stops here.
        if (currentBook != null && BookTypes.isOffice(currentBook.bookType) && !PluginFactory.createPlugin("plugin_office").isInstall(0.0, false)) {
            AbsPlugin officePlugin = PluginFactory.createPlugin("plugin_office");
            if (officePlugin != null && !officePlugin.isInstall(0.0,false)) {
                OfficePluginHelper.showInstall();
            }
            return false;
        }
        return true;
    }

    public static ActivityCommonInfo setActivityInfo(HomeBookShelfFragment fragment, ActivityCommonInfo info) {
        fragment.activityInfo = info;
        return info;
    }

    private void updateFilter(String text) {
        updateFilter(text, false);
    }

    public static void openBookWithView(HomeBookShelfFragment fragment, ShelfBook book, View view, AnimationMode animMode) {
        fragment.openBookWithView(book, view, animMode);
    }

    public static void reportEventOf(HomeBookShelfFragment fragment, String type, String action, String id) {
        fragment.reportEventOf(type, action, id);
    }

    @Override
    public void openBook(boolean fromFolder) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        SensorsStats.setPageName("书架");
        if (currentBook == null) return;
        saveSortOrder(currentBook);
        // openBookInfo is cleared before opening, so the close animation for type 12 books
        // receives null.
        openBookInfo = null;
        String book_type_report = getBookSourceLabel();
        int requestCode = 6;
        // A folder open uses request code 4 and a shelf open uses 6, so results can be told apart.
        int openMode = fromFolder ? 4 : 6;
        if (CartoonBookUtil.isSpecialType(currentBook.resourceType)) {
            int[] item = CartoonBookUtil.parseOpenPosition(currentBook.resourceInfo);
            // Cartoons bypass the reader intents; the chapter info gives two ints passed as the
            // start position.
            CartoonBookUtil.openCartoon(currentBook.bookId, item[0], item[1], openMode, this, new FromPageParam("书架", "bookshelf", "" + currentBook.bookId));
            afterOpenBook();
            BEvent.iEventClick("bookshelf" ,"open_book", "", "");
            BEvent.firebaseEvent("bookshelf_book_click", "openbook", String.valueOf(currentBook.bookId), currentBook.bookName);
            // 上报神策：书架点击书
            reportBookClick(book_type_report);
            return;
        }
        int bookType = currentBook.bookType;
        Intent gotoRead;
        // Types 3 and 4 open in the HTML reader; type 12 is unsupported and plays the close
        // animation; types 14 to 22 go to the office opener; everything else opens in the TXT
        // reader.
        if (bookType != 3 && bookType != 4) {
            if (bookType == 12) {
                APP.showToast(R.string.tip_openbook_fail_nosupport);
                openBookView.playCloseAnimation(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The opening flag is cleared and the view reset only when the animation
                        // ends, so the shelf stays blocked until then.
                        HomeBookShelfFragment.setOpeningBook(HomeBookShelfFragment.this, false);
                        HomeBookShelfFragment.getOpenBookView(HomeBookShelfFragment.this).reset();
                    }
                }, openBookInfo, pullLayout.getCurrentOffset());
                return;
            }
            switch (bookType) {
                //Office文档
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                    if (!OfficeOpener.open(currentBook.bookKey)) {
                        APP.showToast(R.string.tip_openbook_fail);
                    }
                    // Office documents return before afterOpenBook and the click reports, so these
                    // opens are not counted.
                    return;
                default:
                    gotoRead = new Intent(getActivity(), Activity_RalvoLia_TXT.class);
                    break;
            }
        } else {
            gotoRead = new Intent(activity, Activity_RalvoLia_HTML.class);
        }
        gotoRead.putExtra("FilePath", currentBook.bookKey);
        gotoRead.putExtra("bookId", "" + currentBook.bookId);
        gotoRead.putExtra("readProgress", currentBook.readProgress);
        gotoRead.putExtra("from_page", "书架");
        PageSourceHelper.INSTANCE.attach(gotoRead, "书架", "bookshelf", "" + currentBook.bookId);
        startActivityForResult(gotoRead, fromFolder ? 4 : requestCode);

        Util.overridePendingTransition(activity, 0, R.anim.anim_book_read_out);
        afterOpenBook();
        BEvent.iEventClick("bookshelf" ,"open_book", "", "");
        BEvent.firebaseEvent("bookshelf_book_click", "openbook", String.valueOf(currentBook.bookId), currentBook.bookName);
        // 上报神策：书架点击书
        reportBookClick(book_type_report);
    }

    public static ArrayList setClassNames(HomeBookShelfFragment fragment, ArrayList list) {
        fragment.classNames = list;
        return list;
    }

    public static void runAction(HomeBookShelfFragment fragment, ShelfHost.Callback action) {
        fragment.runAction(action);
    }

    public static void updateFloatBall(HomeBookShelfFragment fragment, boolean visible, boolean animate) {
        fragment.updateFloatBall(visible, animate);
    }

    private void openBookWithView(ShelfBook book, View view, AnimationMode animMode) {
        if (book == null) {
            return;
        }
        int bookType = book.bookType;
        // Only types 9 and 10 with an existing cache file go through the repair prompt; every
        // other book is opened directly.
        if (bookType != 9 && bookType != 10 || !FILE.isExist(PATH.getBookCachePath(book.bookKey))) {
            startOpenBook(book, view, animMode);
        } else {
            String title = getString(R.string.title_fix_lastopen);
            String msg = getString(R.string.tips_lastopen_fail);
            int btn_array = R.array.alert_btn_fix_openfail;
            APP.showListDialog(title, msg, btn_array, (which, isChecked, extra, position) -> {
                // Button 1 with isChecked true repairs the book, while isChecked false opens it as
                // is.
                if (which == 1) {
                    // 需要修复
                    if ((Boolean) isChecked) {
                        // A net type of -1 aborts the repair before any file is deleted, so the
                        // book is not lost while offline.
                        if (Device.getNetType() == -1) {
                            APP.showToast(R.string.tips_cannot_fix_net_invalid);
                            return;
                        }
                        // The index and book file are deleted before the download starts, so the
                        // re-fetched first chapter replaces them rather than mixing with old data.
                        FILE.delete(PATH.getBookIndexPath(book.bookKey));
                        FILE.delete(book.bookKey);
                        BookItem bookItem = DBAdapter.getInstance().queryBook(book.bookKey);
                        // Repair needs a positive server book id from the database; without one
                        // only a toast is shown.
                        if (bookItem != null && bookItem.mBookID > 0) {
                            int chapterId = 1;
                            String savePath = PATH.getChapterPath(bookItem.mBookID, chapterId);
                            String url = URL.appendUrlParams(buildBookUrl(bookItem.mBookID, chapterId));
                            ChapterDownloader downloader = new ChapterDownloader(url, book.bookKey, savePath, bookItem.mBookID, chapterId);
                            CancelCallback onCancel = paras -> {
                                downloader.cancel();
                            };
                            FixBookCallback fixCallback = new FixBookCallback(this, onCancel, downloader, book);
                            downloader.setListener(fixCallback);
                            downloader.start();
                        } else {
                            APP.showToast(R.string.tips_cannot_fix);
                        }
                    } else {
                        startOpenBook(book, view, animMode);
                    }
                }
            }, null);
        }
    }

    public static void setEditMode(HomeBookShelfFragment fragment, ShelfHost.EditMode mode) {
        fragment.setEditMode(mode);
    }

    public static void onItemSelected(HomeBookShelfFragment fragment, int position) {
        fragment.onItemSelected(position);
    }

    public static void updateVipInfo(HomeBookShelfFragment fragment, VipSubscribeInfo info) {
        fragment.updateVipInfo(info);
    }

    private String buildBookUrl(int bookId, int chapterId) {
        // An empty fix URL yields an empty string, so no bid or cid parameters are appended.
        // Example: bookId 42 and chapterId 1 append "&bid=42&cid=1".
        if (TextUtils.isEmpty(URL.URL_FIX_BOOK)) {
            return "";
        } else {
            return URL.URL_FIX_BOOK + "&bid=" + bookId + "&cid=" + chapterId;
        }
    }

    public static void startBookDrag(HomeBookShelfFragment fragment, ShelfBook book, BookDragView view) {
        fragment.startBookDrag(book, view);
    }

    public static void runAction(HomeBookShelfFragment fragment, boolean flag, ShelfHost.Callback action) {
        fragment.runAction(flag, action);
    }

}
