/*
 * Backs the bookshelf fragment with three features. It sends a one-time exposure event for the
 * shelf's books. It requests a new-user gift popup when the user has no stored request time or the
 * stored time falls on another day. When FreeControl reports mode 5, it keeps a paged
 * recommendation list that ends with a placeholder item. onCreate builds the popup, the loader and
 * the list and registers for account changes; onResume shows queued popups, reports exposure and
 * reloads stale recommendations. The loader reports pages through the listener from
 * initRecCallback, which edits recBooks and pushes it to the view.
 */
package presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.rec.bean.ShelfRecBookData;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;

import shelfholder.BookHolder;
import app.bookshelf.BookshelfSyncManager;
import app.bookshelf.ShelfRecLoader;
import app.bookshelf.TempAssetManager;
import app.gift.GiftImageCallback;
import app.gift.GiftInfo2;
import app.gift.GiftPopup;
import app.history.ReadHistoryDao;
import app.popup.PopupManager;
import app.stat.EventTracker;

public class BookShelfPresenter extends FragmentPresenter<BookShelfFragment> implements IAccountChangeCallback {

    public boolean hasReportedExpose = false;

    public GiftPopup recDialog;

    public ShelfRecLoader recPresenter;
    public int recPosition;
    public boolean canLoadMore = true;
    /**
     * recPage is the next page to request, starting at 1. canLoadMore and recLoading gate each
     * request in loadRecBooks.
     */
    public int recPage = 1;
    public boolean recLoading;
    public ShelfRecLoader.ShelfRecListener recCallback = null;

    public ArrayList<ShelfRecBookData> recBooks;
    /**
     * Requests are allowed up to page MAX_REC_PAGES + 1, so at most five pages load.
     */
    public static final int MAX_REC_PAGES = 4;
    /**
     * Sentinel item kept in recBooks, normally last. Its view type is 1111 normally, 5555 after an
     * empty first page and 2222 after an error.
     */
    public ShelfRecBookData freeRecPlaceholder;

    /**
     * True only for the gift request made from onViewCreated; requests after an account change
     * pass false.
     */
    public boolean firstShow = false;

    public BookShelfPresenter(BookShelfFragment fragment) {
        super(fragment);
    }

    public void reportBookExpose() {
        if (hasReportedExpose) {
            return;
        }

        // The flag is set before the shelf is queried, so an empty shelf also counts as reported
        // and this presenter does not retry the event.
        hasReportedExpose = true;

        ArrayList<BookItem> bookList = DBAdapter.getInstance().queryALLBook();
        if (bookList == null || bookList.size() == 0) {
            return;
        }

        EventMapData e = new EventMapData();
        e.page_type = "bookshelf";
        e.page_name = "书架页";
        e.cli_res_type = "expose";

        boolean hasFree = false;
        StringBuilder builder = new StringBuilder();
        int limitFreeBookId = 0;
        // Collects books whose mBookSrc is 2 into a comma-joined ID list; for example, IDs 12 then
        // 40 give 12,40. activity_type is then checked against the last matching ID only.
        for (int i = 0; i < bookList.size(); i++) {
            BookItem bookItem = bookList.get(i);
            if (bookItem.mBookSrc == 2) {
                if (hasFree) {
                    builder.append(",");
                }

                hasFree = true;
                builder.append(bookItem.mBookID);
                limitFreeBookId = bookItem.mBookID;
            }
        }

        // No event is sent when no book matches.
        if (hasFree) {
            e.cli_res_id = builder.toString();
            SimpleArrayMap<String, String> ext = new ArrayMap<>();
            ext.put("book_type", "1");
            ext.put("activity_type", TempAssetManager.getInstance().isActive(String.valueOf(limitFreeBookId)) ? "限免" : "");
            e.ext = ext;
            Util.showEvent(e);
        }
    }

    @Override
    public boolean onBeforeAccountChange(String oldUserName, String newUserName) {
        return false;
    }

    @Override
    public boolean onAfterAccountChange(String oldUserName, String newUserName) {
        // Logging in again as the same non-empty user returns true at once and skips every reset
        // below.
        if (!TextUtils.isEmpty(newUserName) && newUserName.equals(oldUserName)) {
            return true;
        }

        //切换账号时需清空推荐图书，重置位置，加载默认条目
        if (recBooks != null) {
            recBooks.clear();
            recBooks.add(freeRecPlaceholder);
            freeRecPlaceholder.setViewType(1111);
            recPosition = 0;

            // Writing -1 makes the hour check in onResume treat the list as stale.
            SPHelper.getInstance().setLong("free_rec_book_refresh_time", -1L);
            getView().updateRecBooks(recBooks);

            //加载推荐图书条目
            recLoading = false;
            canLoadMore = true;
            loadRecBooks(true);
        }

        //更新新人礼状态并显示
        if (recDialog != null && !recDialog.isClickPending() && recDialog.isShowing()) {
            recDialog.postDismiss();
        }
        // Gift requests from here on pass firstShow false.
        firstShow = false;
        maybeShowRecDialog();
        ReadHistoryDao.getInstance().updateAllUserIds();
        return !Account.getInstance().hasSession();
    }

    public final void maybeShowRecDialog() {
        if (!isGiftRequestDue()) {
            return;
        }

        showRecDialog();
    }

    /**
     * Needs a logged-in user name, and the time is kept per user under gift_request_time plus that
     * name. The request is due when no time is stored (0) or the stored time falls on a different
     * day from DATE.getFixedTimeStamp(). This method only reads the time.
     */
    public static boolean isGiftRequestDue() {
        String userName = Account.getInstance().getUserName();
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        long lastRequestTime = SPHelper.getInstance().getLong("gift_request_time" + userName, 0);
        return lastRequestTime == 0 || !DATE.isSameDayOfMillis(DATE.getFixedTimeStamp(), lastRequestTime);
    }

    public final void showRecDialog() {
        if (recDialog == null) {
            return;
        }

        // The popup is filled and shown only when the loader returns a gift; a null gift leaves it
        // hidden.
        recDialog.requestNewUserGift(new GiftImageCallback() {
            @Override
            public void onGiftImageLoaded(GiftInfo2 gift, Bitmap giftBitmap) {
                if (gift == null) {
                    return;
                }
                recDialog.setGift(gift, giftBitmap);
                recDialog.postShow();
            }
        }, firstShow);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        firstShow = true;
        maybeShowRecDialog();

        // In mode 5, an already built recommendation list is pushed again to the new view.
        if (FreeControl.getInstance().getCurrentMode() == 5
                && recBooks != null && isViewAttached()) {
            getView().updateRecBooks(recBooks);
        }
    }

    public boolean isVoiceGuideShown() {
        return SPHelperTemp.getInstance().getBoolean("guide_merge_voice_channel_point", false);
    }

    public final void showCloudSyncGuide() {
        if (SPHelper.getInstance().getBoolean("KEY_CLOUD_SYNC_GUIDE", false) && !isVoiceGuideShown()) {
            getView().onCleared();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup, listener and loader are created before initFreeRecBooks, because that method
        // hands recCallback to recPresenter.
        recDialog = new GiftPopup(getView());
        Account.getInstance().addAccountChangeListener(this);
        recPresenter = new ShelfRecLoader();
        initFreeRecBooks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Account.getInstance().removeAccountChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        
        BookshelfSyncManager.getInstance().clearDismissed();
    }

    @Override
    public void onResume() {
        super.onResume();

        PopupManager.getInstance().showOrResume();

        //展示自动订阅引导弹窗
        int scrollOffset = getView().getScrollOffset();
        int delayTime;
        // The delay grows with scroll depth: 0 ms at the top, 800 ms past ten descOffset steps,
        // and 500 ms in between.
        if (scrollOffset > 10 * BookImageView.descOffset) {
            delayTime = 800;
        } else if (scrollOffset == 0) {
            delayTime = 0;
        } else {
            delayTime = 500;
        }
        APP.getCurrHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //作品更新继续处理
                BookshelfSyncManager.getInstance().resumePendingSync();

                // The view may be gone by the time the delayed task runs, so it is checked again
                // here.
                if (getView() != null) {
                    getView().showAutoSubscribeDialog();
                }
            }
        }, delayTime);

        reportBookExpose();

        //超过一个小时刷新
        long refreshTime = SPHelper.getInstance().getLong("free_rec_book_refresh_time", -1L);

        //例行刷新
        if (FreeControl.getInstance().getCurrentMode() == 5) {
            // Mode 5 reloads page 1 when the list is missing, empty or holds only the placeholder,
            // or when it was last refreshed over an hour (3,600,000 ms) ago. A stored -1 always
            // counts as stale.
            if (recBooks == null || recBooks.size() == 0
                    || (recBooks.size() == 1 && recBooks.get(0) == freeRecPlaceholder)
                    || System.currentTimeMillis() - refreshTime > 1 * 60 * 60 * 1000) {
                loadRecBooks(true);
            }
        }
    }

    public void refreshFreeRecBooks() {
        if (FreeControl.getInstance().getCurrentMode() == 5
                && recBooks != null && isViewAttached()) {
            getView().updateRecBooks(recBooks);
        }
    }

    public void setRecPosition(int recPosition) {
        this.recPosition = recPosition;
    }

    public final void initFreeRecBooks() {
        // Outside mode 5, recBooks stays null, so the other recommendation methods test it before
        // use.
        if (FreeControl.getInstance().getCurrentMode() == 5) {
            recBooks = new ArrayList<>();
            freeRecPlaceholder = new ShelfRecBookData();
            freeRecPlaceholder.setViewType(1111);
            recBooks.add(freeRecPlaceholder);
            // The listener is built once and reused if this method runs again.
            if (null == recCallback)
                initRecCallback();
            recPresenter.setListener(recCallback);
        }
    }

    public final void initRecCallback() {
        recCallback = new ShelfRecLoader.ShelfRecListener() {

            @Override
            public void onLoaded(ArrayList<ShelfRecBookData> books) {
                freeRecPlaceholder.setViewType(1111);
                int count = books == null ? 0 : books.size();
                // A page of 10 or more books before page 5 means another page may follow. For
                // example, page 3 with 10 books keeps canLoadMore true, while page 5 with 10 books
                // sets it false.
                canLoadMore = count >= 10 && recPage < MAX_REC_PAGES + 1;
                // Page 1 replaces the whole list, leaving only the placeholder, before its books
                // are added.
                if (recPage == 1) {
                    recBooks.clear();
                    recBooks.add(freeRecPlaceholder);
                    recPosition = 0;
                }
                if (count > 0) {
                    if (canLoadMore) {
                        // While more pages may come, books are inserted before the placeholder so
                        // it stays last. On the final page the placeholder is dropped and the
                        // books are appended.
                        int index = recBooks.size() - 1;
                        index = Math.max(index, 0);
                        recBooks.addAll(index, books);
                    } else {
                        recBooks.remove(freeRecPlaceholder);
                        recBooks.addAll(books);
                    }
                } else {
                    // An empty first page keeps the placeholder with view type 5555; an empty
                    // later page drops it.
                    if (recPage == 1) {
                        freeRecPlaceholder.setViewType(5555);
                    } else {
                        recBooks.remove(freeRecPlaceholder);
                    }
                }

                // Only page 1 stamps the refresh time that onResume's hour check reads.
                if (recPage == 1) {
                    SPHelper.getInstance().setLong("free_rec_book_refresh_time", System.currentTimeMillis());
                }

                if (isViewAttached()) {
                    getView().updateRecBooks(recBooks);
                }
                // recPage advances after every delivered page, so the next loadRecBooks(false)
                // asks for the following page.
                recPage++;
                recLoading = false;
            }

            @Override
            public void onError() {
                // recPage is not advanced here, so the next load retries the same page.
                freeRecPlaceholder.setViewType(2222);
                if (isViewAttached()) {
                    getView().updateRecBooks(recBooks);
                }
                recLoading = false;
            }

            @Override
            public void onCancel() {
                if (recBooks == null) {
                    recBooks = new ArrayList<>();
                }
                if (isViewAttached()) {
                    // The placeholder is removed only while a view is attached.
                    recBooks.remove(freeRecPlaceholder);
                    getView().updateRecBooks(recBooks);
                }
                recLoading = false;
            }
        };
    }

    public void loadRecBooks(boolean loadDefaultData) {
        // Blocks overlapping requests and any request after the final page; a reset to page 1
        // clears the end-of-list state first.
        if (loadDefaultData && !recLoading) {
            recPage = 1;
            canLoadMore = true;
        }
        if (recLoading || !canLoadMore || recPage > MAX_REC_PAGES + 1) {
            return;
        }
        recLoading = true;

        // recLoading stays true until the listener's onLoaded, onError or onCancel clears it.
        recPresenter.loadRecBooks(recPage);
    }

    public void openRecBook(int position) {
        // position must be a valid index into recBooks. A card with one book sends a single-book
        // exposure event, a card with several sends a card event, and an empty card sends nothing.
        if (recBooks != null && recBooks.get(position) != null
                && recBooks.get(position).getBooks() != null 
                && recBooks.get(position).getBooks().size() != 0) {
            if(recBooks.get(position).getBooks().size() == 1) {
                EventTracker.show_bookshelf_rec_book(recBooks.get(position).getBooks().get(0));
            } else {
                EventTracker.show_bookshelf_rec_cards(recBooks.get(position));
            }
        }
    }

    public void handleRecEvent(BookHolder bookInfo) {
        // Type 29 starts a download; any other type removes the book from the shelf.
        if (bookInfo.type == 29) {
            recPresenter.downloadBook(bookInfo);
        } else {
            recPresenter.removeBookFromShelf(bookInfo);
        }
    }
}
