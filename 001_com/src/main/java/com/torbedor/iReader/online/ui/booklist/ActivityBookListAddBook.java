/*
 * Lets the user add books to one book list, identified by the id passed in the intent, by choosing
 * them from a paged cloud shelf list or through a search panel. onCreate reads the id, name and
 * source, builds the title bar, search panel and list, then setupListView starts paging: loadBooks
 * asks CloudSyncManager for pageIndex, and showBooks appends the result to cloudBooks on the main
 * thread. Tapping a row either returns that single book as the result in pick mode or toggles its
 * id in selectedBookIds. The finish button, back handling and finish() all go through submitBooks,
 * whose outcome comes back on the main looper through MainThreadSubmitCallback and its two
 * runnables. isLoadingMore, pageIndex and the footer views together decide when another page may
 * be requested.
 */
package com.torbedor.iReader.online.ui.booklist;

import app.booklist.BookListManager;
import app.aldaRel.CloudSyncManager;
import sync.BookInfo2;
import sync.LoadCallback;
import app.navigation.BookListLauncher;
import app.util2.BitmapUtil;
import app.util2.StringUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.general.RoundRectDrawable;
import com.torbedor.read.R;

import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.core.download.Download;

import com.torbedor.iReader.ui.view.DrawableCover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 往书单中添加书籍界面
 */
public class ActivityBookListAddBook extends ActivityBase {
    /**
     * Extra keys read in onCreate; the id and name are also written to the saved state in
     * onSaveInstanceState.
     */
    public static final String KEY_BOOK_LIST_ID = "BOOK_LIST_ID";
    public static final String KEY_BOOK_LIST_NAME = "BOOK_LIST_NAME";
    public static final String KEY_FROM_SOURCE = "FROM_SOURCE";

    /**
     * 没有传递
     */
    public static final int FROM_NONE = -1;

    /**
     * 书籍选择
     */
    public static final int FROM_PICK = 1;

    /**
     * 关联书籍
     */
    public static final int FROM_BOOK_LIST = 2;

    /**
     * 进入书架
     */
    public static final int FROM_SHELF = 3;

    /**
     * Keys of the result intent that returnBookResult builds when a book is picked.
     */
    public static final String KEY_BOOK_NAME = "bookName";
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_BOOK_AUTHOR = "bookAuthor";
    public static final String KEY_COVER_URL = "coverUrl";

    public static final String KEY_BUNDLE = "bundle";

    /**
     * 正在加载更多
     */
    public boolean isLoadingMore = false;
    /**
     * Set by enterSearchMode when the first load finds no books; while it is true, handleBack
     * leaves the screen instead of only hiding the search panel.
     */
    public boolean searchOnly = false;

    /**
     * 准备退出
     */
    public boolean readyToExit = false;
    /**
     * Next page to request; it starts at 1 in onCreate and is raised in showBooks only after a
     * page was handled, so a failed load retries the same page.
     */
    public int pageIndex;
    public int bookListId;
    public String bookListName = "";
    public ZYTitleBar titleBar;
    public BookListSearchBookFrameLayout searchLayout;
    public LinearLayout reconnectLayout;
    public View cloudContainer;

    /**
     * 按钮
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        // Shared by the reconnect footer and the finish button; taps from any other view are
        // ignored.
        @Override
        public void onClick(View v1) {

            //重连按钮
            if (v1 == reconnectLayout) {
                // Marks a load as running so the scroll listener does not start a second request
                // while the retry is pending.
                isLoadingMore = true;
                loadBooks();
                return;
            }

            if (v1 != finishButton) {
                return;
            }

            // Analytics record the number of selected ids before submission and whether the search
            // panel (1) or the cloud list (2) was showing.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("num", "" + selectedBookIds.size());
            if (searchLayout.getVisibility() == View.VISIBLE) {
                hashMap.put("page", "1");
            } else {
                hashMap.put("page", "2");
            }

            BEvent.event("bookPlus_submit", hashMap);


            // Read before submitBooks, because a successful submit clears selectedBookIds in
            // SubmitSuccessRunnable before onSuccess runs, so hasSelectedBooks() would already be
            // false there.
            boolean hasSelectedBooks = hasSelectedBooks();
            submitBooks(new ResultCallback() {
                @Override
                public void onSuccess() {
                    setResultForSource(hasSelectedBooks);
                    // With readyToExit set and the selection already cleared, the finish()
                    // override finds nothing left to submit and goes straight on to close the
                    // screen.
                    readyToExit = true;
                    finish();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // On failure the screen stays open and the selection is kept, because
                    // SubmitFailureRunnable clears it only when there is no callback.
                    APP.showToast(errorMessage);
                }
            });
        }
    };

    /**
     * 完成按钮
     */
    public TextView finishButton;

    /**
     * 是否从书架
     *
     * @return true,是
     */
    public boolean isFromShelf() {
        return fromSource == FROM_SHELF;
    }

    public LinearLayout footerLayout;
    public View emptyView;
    public ListView bookListView;
    public BaseAdapter bookAdapter;
    /**
     * Every book loaded so far, across pages, in load order; the adapter reads it directly.
     */
    public ArrayList<BookInfo2> cloudBooks = new ArrayList<>();

    /**
     * Ids the user marked for adding; addSelectedId keeps it free of duplicates, and a successful
     * submit empties it.
     */
    public ArrayList<String> selectedBookIds = new ArrayList<>();

    public TextView bookCountView;

    /**
     * 页面来源
     */
    public int fromSource = FROM_NONE;


    /**
     * 是否来源默认选择的页面
     *
     * @return true,是
     */
    public boolean isFromPick() {
        return fromSource == FROM_PICK;
    }

    /**
     * Called once the last page has loaded; with the footer gone, the scroll listener's footer
     * check stops any further page requests.
     */
    private void removeFooter() {
        if (bookListView.getFooterViewsCount() != 0) {
            bookListView.removeFooterView(footerLayout);
        }
    }

    /**
     * 是否包含书籍
     *
     * @param bookId id
     * @return true,包含
     */
    public boolean containsSelectedId(String bookId) {
        // Linear scan using equals on the argument, so bookId must not be null.
        for (String selectedBookId : selectedBookIds) {
            if (bookId.equals(selectedBookId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有选择的书籍
     *
     * @return true,是
     */
    public boolean hasSelectedBooks() {
        return selectedBookIds != null && selectedBookIds.size() > 0;
    }

    /**
     * Used when the very first load returns no books: the cloud list is hidden, the empty view and
     * search panel are shown, and the keyboard is raised on the search input.
     */
    private void enterSearchMode() {
        searchOnly = true;
        cloudContainer.setVisibility(View.GONE);
        bookListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        UiUtil.requestVirtualKeyboard(this, searchLayout.getInputView());
    }

    /**
     * 是否来源关联书籍
     *
     * @return true,是
     */
    public boolean isFromBookList() {
        return fromSource == FROM_BOOK_LIST;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the list id and name are saved; loaded pages and the selection are not, and
        // onCreate loads again from page 1.
        outState.putInt(KEY_BOOK_LIST_ID, bookListId);
        outState.putString(KEY_BOOK_LIST_NAME, bookListName);
        super.onSaveInstanceState(outState);
    }

    /**
     * Created only outside pick mode; the text size is in scaled pixels and the side padding is
     * 15dp converted to pixels.
     */
    private View createFinishButton() {
        finishButton = new TextView(this);

        int padding = Util.dipToPixel(this, 15);
        finishButton.setTextSize(20);
        finishButton.setGravity(Gravity.CENTER_VERTICAL);
        finishButton.setPadding(padding, 0, padding, 0);
        finishButton.setText(R.string.plugin_finish);
        finishButton.setTextColor(Color.rgb(230, 86, 78));
        finishButton.setOnClickListener(clickListener);
        return finishButton;
    }

    private void setupListView() {
        // The footer is added before setAdapter, which older ListView versions require for footer
        // views.
        addFooterIfNeeded();
        bookAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return cloudBooks.size();
            }

            @Override
            public Object getItem(int position) {
                // Positions past cloudBooks, such as the footer row, give null, and every caller
                // checks for it.
                if (position >= cloudBooks.size()) {
                    return null;
                }
                return cloudBooks.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemLayout;
                // A recycled row view is reused as is; every field below is rebound for the new
                // book.
                if (convertView == null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(ActivityBookListAddBook.this);
                    itemLayout = layoutInflater.inflate(R.layout.book_list__clound_book_item_view, parent, false);
                } else {
                    itemLayout = convertView;
                }
                final BookInfo2 book = (BookInfo2) getItem(position);
                if (book == null) {
                    return itemLayout;
                }

                final View bookRoot = itemLayout.findViewById(R.id.book_list__clound_book_item_view__book_root);

                bookRoot.setVisibility(View.VISIBLE);

                // The name without quotation marks serves both as the shown title and as the cover
                // file name, for example a book named A gives the path A.jpg in the cover
                // directory.
                String bookName = PATH.getBookNameNoQuotation(book.name);
                ImageView cover = (ImageView) itemLayout.findViewById(R.id.book_list__clound_book_item_view__book_icon);
                String filePath = PATH.getCoverDir() + bookName + ".jpg";
                // The default cover's width and height set the target size for both the
                // cached-file lookup and the download.
                Bitmap coverBitmap = VolleyLoader.getInstance().get(ActivityBookListAddBook.this, R.drawable.booklist_channel_cover);
                int coverBitmapWidth = coverBitmap.getWidth();
                int coverBitmapHeight = coverBitmap.getHeight();
                Bitmap localBitmap = VolleyLoader.getInstance().getCachedBitmap(filePath, coverBitmapWidth, coverBitmapHeight);
                final DrawableCover drawable;
                // A recycled ImageView keeps its DrawableCover, so only the cover path and bitmap
                // change when the row shows another book.
                if (cover.getDrawable() != null && cover.getDrawable() instanceof DrawableCover) {
                    drawable = (DrawableCover) cover.getDrawable();
                } else {
                    drawable = new DrawableCover(ActivityBookListAddBook.this, null, coverBitmap, null, book.type);
                    cover.setImageDrawable(drawable);
                }

                // mCoverPath marks which book this drawable now shows; responses for an older row binding
                // are dropped by comparing it with cacheKey.
                drawable.mCoverPath = filePath;
                // On a cache miss the animation is reset and the cover is downloaded by book id; a
                // book without an id keeps the default cover.
                if (BitmapUtil.isBitmapInvalid(localBitmap)) {
                    drawable.resetAnim(cover);
                    String bookId = book.bookId;
                    if (!StringUtil.isEmpty(bookId)) {
                        String url = "https://api.bookcovers.example/store/book/cover_pic?book_id=" + bookId;
                        // URL.appendURLParam adds its own parameters to the request before it is
                        // sent.
                        url = URL.appendURLParam(url);
                        VolleyLoader.getInstance().get(url, drawable.mCoverPath, new ImageListener() {

                            @Override
                            public void onErrorResponse(ErrorVolley error) {
                            }

                            @Override
                            public void onResponse(ImageContainer response, boolean isFromCache) {
                                // If a row was rebound from book A to book B before A's cover
                                // arrived, the response key still names A's path while mCoverPath
                                // names B's, so the response is dropped.
                                if (BitmapUtil.isBitmapInvalid(response.bitmap)
                                        || !response.cacheKey.equals(drawable.mCoverPath)) {
                                    return;
                                }

                                drawable.setCoverAnim(response.bitmap, cover);
                                drawable.invalidateSelf();

                            }
                        }, coverBitmapWidth, coverBitmapHeight);
                    }
                } else {
                    drawable.setCover(localBitmap);
                    drawable.invalidateSelf();
                }

                TextView bookNameView = (TextView) bookRoot.findViewById(R.id.book_list__clound_book_item_view__book_name);
                bookNameView.setText(bookName);
                TextView authorView = (TextView) bookRoot.findViewById(R.id.book_list__clound_book_item_view__author);
                authorView.setText(book.author);


                final View addView = itemLayout.findViewById(R.id.book_list__clound_book_item_view__add);
                final View deleteView = itemLayout.findViewById(R.id.book_list__clound_book_item_view__delete);

                // In pick mode a tap returns the book at once, so neither the add nor the delete
                // marker is shown.
                if (isFromPick()) {
                    addView.setVisibility(View.GONE);
                    deleteView.setVisibility(View.GONE);

                } else {
                    // The add marker has a frame colour for the normal state and a darker one for
                    // the pressed state; the delete marker has a single grey frame.
                    RoundRectDrawable addNormalDrawable = new RoundRectDrawable(0);
                    addNormalDrawable.setFrameColor(Color.rgb(232, 85, 77));
                    addNormalDrawable.setHasFrame(true);

                    RoundRectDrawable addPressedDrawable = new RoundRectDrawable(0);
                    addPressedDrawable.setFrameColor(Color.rgb(194, 68, 62));
                    addPressedDrawable.setHasFrame(true);
                    addView.setBackgroundDrawable(UiUtil.getPressedStatesDrawable(addNormalDrawable, addPressedDrawable));

                    RoundRectDrawable deleteSelect = new RoundRectDrawable(0);
                    deleteSelect.setFrameColor(Color.rgb(153, 153, 153));
                    deleteSelect.setHasFrame(true);
                    deleteView.setBackgroundDrawable(deleteSelect);

                    // The marker follows selectedBookIds, so a recycled row shows the right state
                    // after scrolling.
                    if (containsSelectedId(book.bookId)) {
                        addView.setVisibility(View.GONE);
                        deleteView.setVisibility(View.VISIBLE);
                    } else {
                        addView.setVisibility(View.VISIBLE);
                        deleteView.setVisibility(View.GONE);
                    }
                }
                return itemLayout;
            }
        };
        bookListView.setAdapter(bookAdapter);

        bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseAdapter adapter = bookAdapter;
                // A tap on the footer gives a position equal to cloudBooks.size(), for which
                // getItem returns null, so the tap is ignored.
                final BookInfo2 book = (BookInfo2) adapter.getItem(position);
                if (book == null) {
                    return;
                }

                //尝试返回书籍
                if (ActivityBookListAddBook.this.tryReturnBook(book.name, book.bookId, book.author, "")) {
                    return;
                }

                final View addView = view.findViewById(R.id.book_list__clound_book_item_view__add);
                final View deleteView = view.findViewById(R.id.book_list__clound_book_item_view__delete);


                if (book != null) {
                    final String bookId = book.bookId;
                    // A tap toggles the selection: removing logs tg 0 and adding logs tg 1, and
                    // the row's markers are switched directly without refreshing the whole
                    // adapter.
                    if (containsSelectedId(bookId)) {

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("tg", "0");
                        hashMap.put("page", "2");

                        BEvent.event("bookPlus_search", hashMap);

                        ActivityBookListAddBook.this.deselectBook(bookId);
                        addView.setVisibility(View.VISIBLE);
                        deleteView.setVisibility(View.GONE);
                    } else {


                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("tg", "1");
                        hashMap.put("page", "2");

                        BEvent.event("bookPlus_search", hashMap);

                        ActivityBookListAddBook.this.selectBook(bookId);
                        addView.setVisibility(View.GONE);
                        deleteView.setVisibility(View.VISIBLE);
                    }
                }
            }

        });


        // setupListView runs once from onCreate, so this starts the first page request with
        // pageIndex already set to 1.
        cloudBooks.clear();
        loadBooks();

        //滑到底部自动判断
        bookListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Index of the last visible data row, updated on every scroll callback.
            public int lastVisibleIndex;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The second minus one leaves out the footer: with firstVisibleItem 10 and 6
                // visible rows the last list position is 15, the footer, so the last data row is
                // 14.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1 - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LOG.I("LOG", "onScrollStateChanged:" + scrollState);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//如果停止滚动
                    BaseAdapter adapter = bookAdapter;

                    // Loads the next page only when the last data row is visible, the footer is
                    // still attached (more pages remain), no load is running and the reconnect
                    // view is hidden (the last load did not fail).
                    if (lastVisibleIndex == adapter.getCount() - 1 && bookListView.getFooterViewsCount() > 0 && !isLoadingMore && reconnectLayout.getVisibility() == View.GONE) {
                        //底部
                        isLoadingMore = true;
                        loadBooks();
                    }
                }
            }
        });

    }

    /**
     * Shows the loading footer and requests pageIndex; a result goes to showBooks, and an error
     * clears isLoadingMore, shows a toast and swaps the footer to the reconnect view.
     */
    private void loadBooks() {
        showLoadMore();
        CloudSyncManager.getInstance().fetchBookPage(new LoadCallback<BookInfo2>() {
            @Override
            public void onLoaded(int pageIndex, List<BookInfo2> items, int pageCount, int totalCount) {
                showBooks(items, pageCount, totalCount);
                // The progress dialog is hidden on both outcomes.
                APP.hideProgressDialog();
            }

            @Override
            public void onError(String description) {
                isLoadingMore = false;
                APP.showToast(R.string.tip_net_error);
                showReconnectFooter();
                APP.hideProgressDialog();
            }
        }, pageIndex);
    }

    /**
     * Posts to mHandler so that all list and view changes happen on the main thread, whichever
     * thread the load callback uses.
     */
    private void showBooks(final List<BookInfo2> items, final int pageCount, final int totalCount) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                isLoadingMore = false;
                String countFormat = getResources().getString(R.string.book_list__general_title__book_count);
                // The title shows the server's total count, not the number of rows loaded so far.
                bookCountView.setText(String.format(countFormat, totalCount));

                // An empty page is treated as a normal page once anything is loaded; only when the
                // page is empty and the adapter is still empty does the screen switch to search
                // mode.
                if ((items != null && !items.isEmpty()) || bookAdapter.getCount() != 0) {
                    int size = items == null ? 0 : items.size();
                    for (int i = 0; i < size; i++) {
                        BookInfo2 book = items.get(i);
                        String filePath = book.getFilePath();
                        //本地文件已存在
                        if (FILE.isExist(filePath)) {
                            // A book whose file already exists gets status 4, and one whose
                            // download task reports status 1 gets status 1; any other book keeps
                            // the status it came with.
                            book.downloadStatus = 4;
                        } else {
                            Download task = EBK3DownloadManager.getInstance().getTask(filePath);
                            if (task != null && task.mDownloadInfo.downloadStatus == 1) {
                                book.downloadStatus = 1;
                            }
                        }
                    }

                    //已到最后一页
                    if (pageIndex >= pageCount) {
                        removeFooter();
                    }
                    if (items != null) {
                        for (BookInfo2 book : items) {
                            cloudBooks.add(book);
                        }
                    }
                    bookAdapter.notifyDataSetChanged();
                    // Raised only here, after the page is applied, which is why a failed request
                    // retries the same page.
                    pageIndex++;
                    return;
                }

                enterSearchMode();
            }
        });
    }

    /**
     * The reconnect view is hidden because the scroll listener loads more only while it is gone.
     */
    private void showLoadMore() {
        footerLayout.findViewById(R.id.loadMore).setVisibility(View.VISIBLE);
        reconnectLayout.setVisibility(View.GONE);
    }

    /**
     * Result code 1 with the book's name, id, author and cover URL, then the screen closes.
     */
    private void returnBookResult(String bookName, String bookId, String bookAuthor, String coverUrl) {
        Intent intent = new Intent();
        intent.putExtra(KEY_BOOK_NAME, bookName);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_BOOK_AUTHOR, bookAuthor);
        intent.putExtra(KEY_COVER_URL, coverUrl);
        setResult(1, intent);
        finish();
    }

    /**
     * Guards against adding a second footer; the reconnect view gets the shared click listener so
     * a tap retries the failed page.
     */
    private void addFooterIfNeeded() {
        if (bookListView.getFooterViewsCount() > 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        footerLayout = (LinearLayout) inflater.inflate(R.layout.cloud_note_book_footer, null);
        reconnectLayout = (LinearLayout) footerLayout.findViewById(R.id.reConnection);
        bookListView.addFooterView(footerLayout);
        reconnectLayout.setOnClickListener(clickListener);
    }

    /**
     * When the search panel was opened from the input box, back only closes it and shows the list
     * again; in search-only mode, or with the panel hidden, the screen exits.
     */
    private void handleBack() {
        if (searchLayout.getVisibility() == View.VISIBLE && !searchOnly) {
            UiUtil.hideVirtualKeyboard(this, searchLayout.getInputView());
            searchLayout.setVisibility(View.GONE);
            cloudContainer.setVisibility(View.VISIBLE);
        } else {
            readyToExit = true;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void finish() {
        // Only when the screen was opened with no known source does a deliberate exit submit the
        // pending ids and then open the book list, which happens even on error; every other case
        // uses finishWithAnimation.
        if (readyToExit && !isFromPick() && !isFromBookList() && !isFromShelf()) {
            submitBooks(new ResultCallback() {
                @Override
                public void onSuccess() {
                    callSuperFinish();
                    // The book list is opened after this activity has finished itself.
                    BookListLauncher.openBookListForResult(ActivityBookListAddBook.this, bookListId + "");
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    APP.showToast(errorMessage);
                    callSuperFinish();
                    BookListLauncher.openBookListForResult(ActivityBookListAddBook.this, bookListId + "");
                }
            });
        } else {
            finishWithAnimation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取参数
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give list id 0 and source FROM_NONE.
            bookListId = intent.getIntExtra(KEY_BOOK_LIST_ID, 0);
            bookListName = intent.getStringExtra(KEY_BOOK_LIST_NAME);
            fromSource = intent.getIntExtra(KEY_FROM_SOURCE, FROM_NONE);
        }

        //判空
        if (savedInstanceState != null) {
            // A saved list id overrides the one from the intent.
            bookListId = savedInstanceState.getInt(KEY_BOOK_LIST_ID);
            bookListName = intent.getStringExtra(KEY_BOOK_LIST_NAME);
        }
        if (bookListId == 0) {
            finish();
        }

        //设置内容
        setContentView(R.layout.book_list__add_book_view);
        // Paints the first child of the decor view; any failure is caught and the screen goes on
        // without that colour.
        try {
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            View linearLayout = decor.getChildAt(0);
            linearLayout.setBackgroundColor(getResources().getColor(R.color.book_list__general__fcfcfc));
        } catch (Throwable t) {
        }

        //云书架内容布局
        cloudContainer = findViewById(R.id.book_list__add_book_view__cloud);

        //搜索布局
        searchLayout = (BookListSearchBookFrameLayout) findViewById(R.id.book_list__add_book_view__search);
        // The search panel receives the list id and this activity.
        searchLayout.init(bookListId, this);

        //云书架列表布局
        bookListView = (ListView) findViewById(R.id.book_list__add_book_view__cloud_book_list);

        //云书架空布局
        emptyView = findViewById(R.id.book_list__add_book_view__empty);

        TextView commonTitleLeftView = (TextView) findViewById(R.id.common_left_title_tv);
        commonTitleLeftView.setText(R.string.book_list__cloud_book_shelf__title);
        bookCountView = (TextView) findViewById(R.id.common_right_content_tv);

        //输入框
        View inputView = findViewById(R.id.book_list__add_book_view__input_view);

        RoundRectDrawable roundRectDrawable = new RoundRectDrawable(0);
        roundRectDrawable.setFrameColor(Color.rgb(204, 204, 204));
        roundRectDrawable.setHasFrame(true);
        // Opens the search panel over the list without setting searchOnly, so back later returns
        // to the list.
        inputView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BEvent.event("bookSearch");

                BookListSearchBookFrameLayout search = searchLayout;
                search.setVisibility(View.VISIBLE);
                cloudContainer.setVisibility(View.GONE);
                UiUtil.requestVirtualKeyboard(ActivityBookListAddBook.this, search.getInputView());
            }
        });

        inputView.setBackgroundDrawable(roundRectDrawable);

        //标题
        ZYTitleBar titleView = (ZYTitleBar) findViewById(R.id.book_list__add_book_view__titleBar);
        titleBar = titleView;
        titleBar.setIcon(R.drawable.online_selector_return_button);
        titleBar.setTitleText(bookListName);
        titleBar.setIconOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        //完成按钮
        if (!isFromPick()) {
            View finishButton = createFinishButton();
            titleBar.addRightView(finishButton);
        }

        //列表，从第一页开始
        pageIndex = 1;
        setupListView();
    }

    /**
     * Submits any remaining ids without waiting for the outcome; with a null callback both
     * runnables clear the selection. The screen then closes with a slide-out transition.
     */
    private void finishWithAnimation() {
        submitBooks(null);
        callSuperFinish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Posted to mHandler so the footer is changed on the main thread.
     */
    private void showReconnectFooter() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = footerLayout;
                view.findViewById(R.id.loadMore).setVisibility(View.GONE);
                reconnectLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void deselectBook(String bookId) {
        removeSelectedId(bookId);
    }

    /**
     * Returns true only in pick mode, after the book has been set as the result and the screen
     * finished.
     */
    public boolean tryReturnBook(String bookName, String bookId, String bookAuthor, String coverUrl) {
        if (isFromPick()) {
            returnBookResult(bookName, bookId, bookAuthor, coverUrl);
            return true;
        }
        return false;
    }

    public void selectBook(String bookId) {
        addSelectedId(bookId);
    }

    /**
     * A duplicate id is ignored, so the list stays a set.
     */
    private void addSelectedId(String bookId) {
        for (String selectedBookId : selectedBookIds) {
            if (bookId.equals(selectedBookId)) {
                return;
            }
        }
        selectedBookIds.add(bookId);
    }

    private void removeSelectedId(String bookId) {
        // The loop stops right after the removal, before the iterator moves on, so the for-each
        // does not throw a ConcurrentModificationException.
        for (String selectedBookId : selectedBookIds) {
            if (bookId.equals(selectedBookId)) {
                selectedBookIds.remove(selectedBookId);
                break;
            }
        }
    }

    /**
     * An empty selection reports success synchronously without a dialog; otherwise the ids are
     * copied into an array, a progress dialog is shown, and the result arrives later through
     * MainThreadSubmitCallback.
     */
    private void submitBooks(ResultCallback callback) {
        if (selectedBookIds == null || selectedBookIds.size() == 0) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        String[] bookIds = new String[selectedBookIds.size()];
        int i = 0;
        for (String bookId : selectedBookIds) {
            bookIds[i] = bookId;
            i++;
        }

        APP.showProgressDialog(getResources().getString(R.string.bksh_dialog_processing));
        BookListManager.getInstance().addBooks(bookListId, bookIds, new MainThreadSubmitCallback(this, callback));

    }

    /**
     * A result code is set only when books were selected, and only for the book-list and shelf
     * sources.
     */
    private void setResultForSource(boolean hasBooks) {
        if (hasBooks && fromSource == FROM_BOOK_LIST) {
            setResult(0x00010006);
        }

        if (hasBooks && fromSource == FROM_SHELF) {
            setResult(0x00010007);
        }
    }

    /**
     * Calls the base finish directly so that the finish() override does not submit again.
     */
    private void callSuperFinish() {
        super.finish();
    }

    /** The outcome of a submit, for the screen part that started it. */
    public interface ResultCallback {
        void onSuccess();

        void onError(int errorCode, String errorMessage);
    }

    /**
     * Hides the progress dialog and posts the matching runnable to the activity's main looper, so
     * the ResultCallback always runs on the main thread.
     */
    public static class MainThreadSubmitCallback implements BookListManager.AddBookListener {
        public final ResultCallback callback;
        public final ActivityBookListAddBook activity;

        public MainThreadSubmitCallback(ActivityBookListAddBook activity, ResultCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onAddBookSuccess() {
            APP.hideProgressDialog();
            Handler handler = new Handler(activity.getMainLooper());
            handler.post(new SubmitSuccessRunnable(this));
        }

        @Override
        public void onAddBookError(final int errorCode, final String errorMessage) {
            APP.hideProgressDialog();
            new Handler(activity.getMainLooper()).post(new SubmitFailureRunnable(this, errorCode, errorMessage));
        }
    }

    /**
     * Clears the selection before calling onSuccess, so code in the callback sees no pending ids.
     */
    public static class SubmitSuccessRunnable implements Runnable {
        public final MainThreadSubmitCallback outer;

        public SubmitSuccessRunnable(MainThreadSubmitCallback outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            outer.activity.selectedBookIds.clear();
            if (outer.callback != null) {
                outer.callback.onSuccess();
            }
        }
    }

    /**
     * With a callback the selection is kept so the user can tap the finish button again; without
     * one the ids are dropped.
     */
    public static class SubmitFailureRunnable implements Runnable {
        public final MainThreadSubmitCallback outer;
        public final int errorCode;
        public final String errorMessage;

        public SubmitFailureRunnable(MainThreadSubmitCallback outer, int errorCode, String errorMessage) {
            this.outer = outer;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        @Override
        public void run() {
            if (outer.callback != null) {
                outer.callback.onError(errorCode, errorMessage);
            } else {
                outer.activity.selectedBookIds.clear();
            }
        }
    }
}
