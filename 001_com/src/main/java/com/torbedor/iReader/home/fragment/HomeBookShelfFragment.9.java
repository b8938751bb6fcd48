package com.torbedor.iReader.home.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bookshelf.IBookShelf;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.ui.BookDragView;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfFrameLayout;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.general.AnimationHelper;
import com.torbedor.read.kt.floatviewandbanner.view.ImageWithDelete;
import com.torbedor.read.kt.model.CategoryItemBean;
import com.torbedor.read.kt.model.EventInviteCloseRechargeBanner;
import com.torbedor.read.kt.model.EventSigned;
import com.torbedor.read.kt.model.FromPage;
import com.torbedor.read.kt.statistic.model.ClickBottomBannerEventModel;
import com.torbedor.read.kt.statistic.model.ShowOpenBookEventModel;
import com.torbedor.read.kt.statistic.model.ShowOpenInnerBookEventModel;
import com.torbedor.read.kt.viewmodel.AllCategoryViewModel;

import dialog.BookDialog;

import events.EventPoster;

import floatview.FloatChecker;

import holder.BookHolder;
import holder.BookInfo;
import holder.BookStatus;

import java.text.DecimalFormat;

import r8.CodeCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import j8.ReaderKeys;

import shelf.BookCover;
import q8.BookshelfCursor;
import shelf.EditMenuBar;
import shelf.ShelfAdapter;
import shelf.ShelfDialogHelper;
import shelf.ShelfItem;
import q8.ShelfManager;

import app.shelf.ShelfHandler;

import kf.SensorsStats;

import nb.ImageUtil;
import nb.StoreNavigator;

import pg.EventTracker;

import app.util2.StringUtil;

public class HomeBookShelfFragment extends BookStoreFragmentBase implements IBookShelf {

    public LinearLayout bottomContainer;

    public ShelfHandler callback;


    public View delayUnlockView;
    public boolean animating = false;
    public RelativeLayout categoryLayout;

    public Point screenPoint;

    public String currentTag;

    public EditMenuBar animationHelper;

    public BannerLayout bannerLayout;

    public boolean isDragging;

    public ShelfAdapter shelfAdapter;

    public TextView titleView;

    public ViewGridBookShelf gridBookShelf;

    public BookShelfFrameLayout folderFrame;
    public BookShelfFrameLayout shelfFrame;

    public BookDialog bookDialog;
    public ImageWithDelete floatImageView;
    public FrameLayout dragLayout = null;
    public LinearLayout searchLayout;
    public RelativeLayout topLayout;

    public BookHolder currentBook = null;
    public long lastClickTime2;
    public AllCategoryViewModel categoryViewModel;
    public long animDuration2 = 150;
    public long animDuration = 500;

    public FrameLayout bottomBar2 = null;

    public AnimatorListenerAdapter animEndListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            finishBookAnim(HomeBookShelfFragment.this);
        }
    };

    public boolean checkDoubleClick(long dur) {
        if (dur != -1)
            animDuration = dur;
        if (System.currentTimeMillis() - lastClickTime2 < animDuration) {
            lastClickTime2 = System.currentTimeMillis();
            return true;
        } else {
            lastClickTime2 = System.currentTimeMillis();
            return false;
        }
    }

    public void setBookShelfManager(CodeCallback bookShelfManager) {
        this.bookShelfManager = bookShelfManager;
    }

    public CodeCallback bookShelfManager;


    @Override
    public void handleMessage(Message msg) {
        String bookPath = (String) msg.obj;
        if (StringUtil.isEmpty(bookPath)) {
            return;
        }
        boolean showToast = true;
        if (msg.getData() != null) {
            showToast = !msg.getData().getBoolean("notShowToast");
        }

        if (showToast) {
            APP.showToast(FILE.getNameNoPostfix(bookPath) + getResources().getString(com.torbedor.read.R.string.download_complete));
            ReaderKeys.report("", FILE.getNameNoPostfix(bookPath) + getResources().getString(com.torbedor.read.R.string.download_complete));
        }
        onDragEnd();
        if (bookDialog != null && bookDialog.isShowing()) {
            bookDialog.refresh((String) msg.obj, false);
        }
    }

    private boolean findAndUpdateHolder(BookImageView bookFrame, String bookPath, boolean highLight) {
        if (bookFrame == null)
            return false;

        if (!bookFrame.isFolder) {
            return updateHolderAt(bookFrame, bookPath, highLight, 0);
        } else {
            int len = Math.min(bookFrame.getChildHolderCount(), 4);
            for (int i = 0; i < len; i++) {
                if (updateHolderAt(bookFrame, bookPath, highLight, i))
                    return true;
            }
        }
        return false;
    }

    private boolean updateHolderAt(BookImageView frame, String bookPath, boolean highLight, int pos) {
        BookHolder holder = frame.getChildHolder(pos);
        if (holder == null || !holder.bookKey.equals(bookPath))
            return false;
        BookStatus st = shelfAdapter.getShelfCursor().getStatus(holder.bookKey);
        holder.status.progress = st.progress;
        holder.status.percent = st.percent;
        BookCover cover = frame.getChildCover(pos);
        if (cover == null)
            cover = frame.getChildCover(10);

        if (cover != null) {
            if (highLight) {
                cover.setHighlight(true);
            }
        }
        frame.postInvalidate();
        return true;
    }

    private void exitEditMode(final IBookShelf.MenuItem item) {
        hideFolderFrame(true, item);
        hideShelfFrame(null, null);
        animateExitEdit(item, false);
    }

    private void animateExitEdit(final IBookShelf.MenuItem item, boolean forceRefresh) {
        if (animationHelper != null && animationHelper.isMenuShown()) {

            AnimationHelper.translateView(animationHelper.getTargetView(), //
                    Animation.RELATIVE_TO_SELF, 0f, //
                    Animation.RELATIVE_TO_SELF, 0, //
                    Animation.RELATIVE_TO_SELF, 0, //
                    Animation.RELATIVE_TO_SELF, 1f, animDuration2, //
                    new ExitEditAnimationListener(this, forceRefresh, item));
        } else {
            resetShelfView();
        }
    }

    private void hideFolderFrame(boolean hideRefresh, final IBookShelf.MenuItem item) {
        if (folderFrame != null) {
            if (folderFrame.isShown()) {
                shelfAdapter.getCount();
                folderFrame.animateOut(false, 0, 0, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                        setFlagD(HomeBookShelfFragment.this, true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        setFlagD(HomeBookShelfFragment.this, false);
                        IreaderApplication.getInstance().getHandler().post(() -> {
                            getFolderFrame(HomeBookShelfFragment.this).setVisibility(View.INVISIBLE);
                            BookSHUtil.refreshShelf(getFolderFrame(HomeBookShelfFragment.this));
                        });
                    }

                });
            }
        }
    }

    private void hideShelfFrame(final BookHolder book, final BookDragView view) {
        if (shelfFrame != null) {
            if (shelfFrame.getVisibility() != View.VISIBLE) {
                return;
            }
        } else {
            return;
        }
        hideSearchLayout();
        dropBookToShelf(book, view);
        int x = 0;
        int y = 0;
        if (BookSHUtil.isTimeSort() && screenPoint != null && titleView != null && currentBook != null) {
            if (!TextUtils.isEmpty(titleView.getText()) && titleView.getText().equals(currentBook.inputText)) {
                x = screenPoint.x;
                y = screenPoint.y;
            }
        }
        if (titleView != null && !TextUtils.isEmpty(titleView.getText()) && !titleView.getText().equals(shelfFrame.label)) {
            Cursor cursor = DBAdapter.getInstance().execRawQuery("select * from shelfitem where shelfItemType <> 3 and shelfItemType <> 4 order by shelfItemOrder");
            try {
                int pos = 0;
                try {
                    while (cursor.moveToNext()) {
                        int type = cursor.getInt(cursor.getColumnIndex("shelfItemType"));
                        String key = cursor.getString(cursor.getColumnIndex("shelfItemClass"));
                        if (type == 2) {
                            if (titleView.getText().equals(key)) {
                                BookImageView bookImageView = (BookImageView) gridBookShelf.getChildAt(pos);
                                int[] location = BookImageView.getLocationOnScreen(bookImageView);
                                x = location[0];
                                y = location[1];
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    // API 19 及以上需加上 IMenu.MENU_HEAD_HEI
                                    y += IMenu.MENU_HEAD_HEI;
                                }
                                break;
                            }
                        }
                        pos++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                Util.close(cursor);
            }
        }
        shelfFrame.animateOut(false, x, y, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                setFlagC(HomeBookShelfFragment.this, true);
                setEditMode(currentEditMode(HomeBookShelfFragment.this));
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                getShelfFrame(HomeBookShelfFragment.this).setVisibility(View.GONE);
                setFlagC(HomeBookShelfFragment.this, false);
                onBookDropped(HomeBookShelfFragment.this, book);
            }

        });
    }

    public enum AnimationMode {NONE, Animation}


    private void setEditMode(IBookShelf.EditMode menuMode) {
        ShelfManager.getInstance().setEditMode(menuMode);
    }

    private void setShelfFilter(IBookShelf.ShelfFilterMode filterMode) {
        ShelfManager.getInstance().setShelfFilter(filterMode);
    }

    public void loadShelfCursor(Cursor cursor) {
        if (shelfAdapter == null) {
            return;
        }
        Cursor c = cursor;
        BookshelfCursor shelfCursor = new BookshelfCursor(APP.getContext(), c);

        int count = shelfCursor.getCountSafe();
        for (int i = 0; i < count; i++) {
            if (i == shelfAdapter.getPendingCount()) {
                continue;
            }
            int position = i;
            if (shelfAdapter.isPendingPosition(i)) {
                position = i - 1;
            }
            ShelfItem item = shelfCursor.getItemAt(position);
            switch (item.type) {
                case 2:
                    // 文件夹：逐本上报
                    Cursor folderCursor = DBAdapter.getInstance().queryShelfItemBooks(item.folderId, null, null);
                    while (folderCursor.moveToNext()) {
                        BookHolder holder = DBAdapter.getInstance().creatHolder(folderCursor);
                        recordOpenBook(holder.author, holder.bookId, i);
                    }
                    Util.close(folderCursor);
                    break;
                case 1:
                case 3:
                    BookHolder holder = DBAdapter.getInstance().queryBookWithHolder(item.id);
                    recordOpenBook(holder.author, holder.bookId, i);
                    break;
            }
        }
    }

    private void removeItem(Long itemId) {
        ShelfManager.getInstance().removeItem(itemId);
        refreshShelfStatus();
    }

    /**
     * 弹出新建文件夹的对话框
     */
    private void showAddFolderDialog(Activity act) {
        ShelfDialogHelper.getInstance().showDialog(act, com.torbedor.read.R.array.alert_btn_d, APP.getString(com.torbedor.read.R.string.add_new_folder_name), shelfCallback);
    }

    private void openBookDetail(String extra, String bookId, String source) {
        SensorsStats.recordSource(source);
        Bundle bundle = new Bundle();
        bundle.putString(BookDetailFragment.KEY_BOOK_ID, bookId);
        bundle.putString("", extra);
        bundle.putSerializable("FROM_PAGE_INFO", new FromPage("bookshelf", "", ""));
        BookStoreFragmentManager.getInstance().startFragment(1, bundle);
    }

    private void showDeleteConfirm(Activity act, final boolean isReset, final int delCount) {
        ShelfDialogHelper.getInstance().showDialog(act, com.torbedor.read.R.array.alert_btn_d, APP.getString(com.torbedor.read.R.string.local_item_delete), "", (t1, t2, t3, t4) -> {
            if (t1 == 1 && (Boolean) t2) {
                if (isReset) {
                    resetShelfView(((Boolean) t3).booleanValue());
                }

                if (SPHelper.getInstance().getBoolean("FirstDeleteBook", true)) {
                    SPHelper.getInstance().setBoolean("FirstDeleteBook", false);
                    APP.showToast(com.torbedor.read.R.string.delete_first_book_tip);
                }
            }
        }, true);
    }

    private void recordOpenBook(String source, int bookId, int position) {

        String file_internal_books = SPHelperTemp.getInstance().getString("file_internal_books", "");
        String bookIdStr = String.valueOf(bookId);

        if (!TextUtils.isEmpty(file_internal_books)) {
            if (file_internal_books.contains(bookIdStr)) {
                EventTracker.trackEvent(new ShowOpenInnerBookEventModel(source, bookIdStr, position));
            }
        } else {
            EventTracker.trackEvent(new ShowOpenBookEventModel(source, bookIdStr, position));
        }
    }

    public CountDownTimer countDownTimer = null;

    private void startCountdown(long remainingTime, int scene, TextView textView, FrameLayout timeLayout) {
        if (remainingTime <= 0) {
            return;
        }
        if (timeLayout != null) {
            timeLayout.setVisibility(View.VISIBLE);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(remainingTime, 1000) {
            final Util.TimeTextPredicate timeTextPredicate = new Util.TimeTextPredicate() {
                final DecimalFormat df = new DecimalFormat("00");

                @Override
                public String predicate(int day, int hour, int minute, int second) {
                    return day + "" + df.format(hour) + ":" + df.format(minute) + ":" + df.format(second);
                }
            };

            @Override
            public void onTick(long millisUntilFinished) {
                if ((scene & 4) == 4) {
                    textView.setText(Util.getCountdownFormatTime(millisUntilFinished, timeTextPredicate));
                } else {
                    textView.setText(Util.getCountdownTimeText(millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {
                if (timeLayout != null) {
                    timeLayout.setVisibility(View.GONE);
                }
                fetchActivityInfo();
                if ((scene & 4) == 4) {
                    EventPoster.postSafely(new EventInviteCloseRechargeBanner());
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (isAnyShelfImageShown()) {
                return true;
            }

            if (isDragging) {
                return true;
            }
            // 文件夹界面还在显示，先隐藏
            if ((folderFrame != null && folderFrame.isShown())) {
                hideFolderFrame(false, null);
                return true;
            }

            if (searchLayout != null && searchLayout.isShown()) {
                refreshShelfView();
                return true;
            }

            if ((shelfFrame != null && shelfFrame.isShown())) {
                hideShelfFrame(null, null);
                return true;
            }

            if (categoryLayout != null && categoryLayout.isShown()) {
                String sort = callback.getCurrentSort();
                String saveSort = callback.getSavedSort();
                if (sort == null || saveSort == null) {
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(10);
                }
                if (sort != null && saveSort != null && !sort.equals(saveSort)) {
                    ConfigMgr.getInstance().getReadConfig().setBookShelfSortMode(10);
                }
                animateExitEdit(null, false);
                return true;
            }

        }
        return animating;
    }

    private void bindCategoryItem(ImageView iv, final CategoryItemBean item, int index) {

        ImageUtil.loadImage(iv, item.getPic_url());
        iv.setOnClickListener(v -> {

            EventTracker.trackEvent(new ClickBottomBannerEventModel(item.getName(), index, item.getId()));
            try {
                StoreNavigator.openCategory("", item.getCategory_ids(), item.getName(), new FromPage("", "", ""), true);
                SensorsStats.Companion.trackEvent("category_list_click", new Object[]{"category_name", item.getName(), "source", ""});
            } catch (NullPointerException e) {
            }

        });
    }


    private void updateFloatImage(boolean usingDelay, boolean hasT) {
        if (!ShelfManager.getInstance().isEnabled()) {
            floatImageView.setVisibility(View.GONE);
            return;
        }
        if (bottomBar2.getVisibility() == View.VISIBLE || dragLayout.getVisibility() == View.VISIBLE) {
            floatImageView.setVisibility(View.GONE);
            return;
        }

        if (dragLayout.getVisibility() == View.GONE) {
            if (FloatChecker.Companion.check(1, floatImageView, "bookshelf")) {
                if (usingDelay) {
                    trackPopupStatistic(hasT);
                }
            }
        } else {
            floatImageView.setVisibility(View.GONE);
            return;
        }
    }

    private void updateText(String text) {
    }

    public View contentView2;
    public TextView titleTxt;

    @Override
    @Deprecated
    public void onBookChanged(BookInfo bookInfo) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSigned(EventSigned eventSigned) {

    }

}
