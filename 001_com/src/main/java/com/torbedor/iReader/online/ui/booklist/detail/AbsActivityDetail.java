/*
 * Provides the base activity for book-list detail screens. onCreate runs initPage, which gets the
 * subclass layout, binds the shared views, hooks the no-network view and then either shows that
 * view or calls the subclass loadContent. Further pages come through loadMoreListener: a page's
 * books are appended to listAdapter on mHandler and counted by onItemsLoaded. Once maxCount is
 * reached or an empty page arrives, hasMore turns false and showBooks adds the supplementary-books
 * section as the list footer. The page, hasMore, loading and loadedTotal fields stop duplicate or
 * late requests, and reload resets them before building the page again.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.net.BaseHttpRequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareStatusBook;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.general.ListLayoutView;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import yb.BookItem;
import yb.BooklistApi;
import yb.BooklistInfo;
import yb.BookListDetailAdapter;
import yb.CommentParser;
import yb.BookUrlHelper;
import yb.ReplenishAdapter;


public abstract class AbsActivityDetail extends ActivityBase {
    public ViewLoadMore loadMoreListView;
    public RelativeLayout loadMoreLayout;

    public LinearLayout replenishTitleLayout;
    public TextView rightContentTv;// 补充
    public TextView leftTitleTv;
    public TextView hotTv;
    public View dividerLine;
    public ViewCenterDrawableTV replenishDefaultTv; //补充书籍为空时的提示语
    public ViewCenterDrawableTV centerTipTv;
    public ListLayoutView replenishListView;
    public ReplenishAdapter replenishAdapter;
    public BookListDetailAdapter listAdapter;

    public View loadingView;
    public View replenishView;
    public View noNetView;

    /**
     * Holds the next page to request; appendBooks increments it after each appended page.
     */
    public int page = 1;
    public int pageSize;
    public boolean hasMore = true;// 是否有下一页
    /**
     * True while a load-more request is in flight; every outcome of that request clears it on the
     * UI thread.
     */
    public boolean loading;
    /**
     * Counts the books received through load-more so far and is compared with maxCount.
     */
    public int loadedTotal = 0;
    public String bookListId;
    public BooklistInfo bookList;
    public int maxCount;

    public static final int MODE_BOOK = 1;
    public static final int MODE_REPLENISH = 2;

    public TextView titleTv;
    public TextView creatorTv;
    public TextView timeTv;
    public TextView contentTv;
    public TextView summaryTv;
    public TextView emptyTv;
    public TextView detailTv;
    public TextView extraTv;
    public TextView tipTv;
    public TextView commentCountTv; //评论数
    public TextView subtitleTv;
    public TextView subtitle2Tv;
    /** The list's introduction. */
    public TextView nameTv;

    public BooklistApi bookListApi;

    /**
     * Clears loading on the UI thread so a later scroll can ask again. It is used for every
     * response that carries no usable books.
     */
    private void alone() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        });
    }

    /**
     * Stops counting once paging has ended. For example, with maxCount 50 and pages of 20, the
     * totals 20 and 40 keep paging, and 60 ends it and shows the supplementary section. If
     * maxCount stays 0, as reload leaves it, the first page already ends paging.
     */
    public void onItemsLoaded(int size) {
        if (!hasMore) {
            return;
        }
        loadedTotal += size;

        if (loadedTotal < maxCount) {
            hasMore = true;

        } else {
            hasMore = false;
            showBooks();
        }
    }

    /**
     * Holds JSON field names for book entries.
     */
    public class BookKeys {
        public static final String id = "id";
        public static final String name = "name";
        public static final String author = "author";
        public static final String bookType = "book_type";
        public static final String feeUnit = "fee_unit";
        public static final String description = "description";
        public static final String liked = "like";
        public static final String isIsbn = "is_isbn";
        public static final String canAddBookshelf = "can_add_bookshelf";
        public static final String isRemoved = "is_removed";
        public static final String cover = "cover";
        public static final String copyright = "copyright";
        public static final String likable = "likable";
        public static final String readable = "readable";


    }

    public class CommentKeys {
        public static final String commentId = "cmnt_id";
        public static final String nickName = "nick_name";
        public static final String likeNum = "like_num";
        public static final String bookId = "book_id";
        public static final String author = "author";
        public static final String name = "name";
    }

    public class BookListKeys {
        public static final String id = "id";
        public static final String createTime = "create_time";
        public static final String userNick = "user_nick";
        public static final String name = "name";
        public static final String description = "description";
        public static final String status = "status";
        public static final String tags = "tags";
        public static final String like = "like";
        public static final String commentNum = "comment_num";
        public static final String books = "books";
        public static final String updateTime = "update_time";
        public static final String total = "total";
        public static final String userName = "user_name";
        public static final String canAdd = "can_add";
        public static final String avatar = "avatar";
        /**
         * totalNum is an alias that reads the same "total" key.
         */
        public static final String totalNum = total;
        public static final String additionBooks = "addition_books";
        public static final String isPublic = "is_public";
        public static final String favNum = "fav_num";
        public static final String count = "count";
        public static final String favoriteAble = "favorite_able";
        public static final String userLevel = "user_level";
        public static final String likable = "likable";
        public static final String type = "type";


    }

    /** Sets the screen's layout. */
    public abstract void initContentView();

    /** Binds the views; a screen adds its own after the common ones. */
    public void initViews() {
        bindViews();
    }

    /** Builds the list's header (the common views first). */
    public void initHeaderView() {
        initViews();
    }

    /**
     * Must run after initContentView, because it looks up views in the activity layout. The
     * supplementary section is inflated with no parent so that showBooks can later attach it as
     * the list footer.
     */
    public void bindViews() {
        loadMoreListView = (ViewLoadMore) findViewById(R.id.listView_lv);

        replenishView = View.inflate(getApplicationContext(), R.layout.booklist_detail_replenish_part, null);
        rightContentTv = (TextView) replenishView.findViewById(R.id.common_right_content_tv);
        replenishTitleLayout = (LinearLayout) replenishView.findViewById(R.id.replenish_title_ll);
        replenishListView = (ListLayoutView) replenishView.findViewById(R.id.booklist_replenish_book_lv);
        leftTitleTv = (TextView) replenishView.findViewById(R.id.common_left_title_tv);
        hotTv = (TextView) replenishView.findViewById(R.id.hot_tv);
        dividerLine = replenishView.findViewById(R.id.divide_line);
        replenishDefaultTv = (ViewCenterDrawableTV) replenishView.findViewById(R.id.replenish_default_tv);

        leftTitleTv.setText(APP.getString(R.string.booklist_detail_repenish));

        noNetView = findViewById(R.id.booklist_channel_no_net);
        // The two subclass checks only change how the section looks: the edit screen removes the
        // title padding and shows a divider, and the detail screen shows the hot label.
        if (this instanceof ActivityDetailEdit) {
            replenishTitleLayout.setPadding(0, 0, 0, 0);
            dividerLine.setVisibility(View.VISIBLE);
        }
        if (this instanceof ActivityDetail) {
            hotTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    public void shareBookList() {
        HashMap<String, String> statMap = new HashMap<String, String>();
        statMap.put("id", bookListId);
        statMap.put("pos", "bklist");
        // The share statistic is sent before the network check, so it is recorded even when
        // offline.
        BEvent.event("share", statMap);
        if (BookUrlHelper.isNetUnavailable()) {
            return;
        }

        // A list whose status is "check" (compared ignoring case) is never shared. Otherwise the
        // list must have at least one book and a non-null first book; a null list gives a
        // network-error toast.
        if (bookList != null && "check".equalsIgnoreCase(bookList.status)) {
            APP.showToast(R.string.booklist_detail_share_prompt);
        } else if (bookList != null && bookList.books != null && bookList.books.size() > 0) {

            BookItem tempBook = (BookItem) bookList.books.get(0);

            if (tempBook != null) {
                String url = "https://abs.books.example/api/app/app.php?ca=Booklist.Detail&key=4B552_"
                        + bookList.meta.coverUrl + "&id=" + bookList.meta.coverUrl
                        + "&act=share";
                JSONObject jb = null;
                // The share title is the "my book list" string, a colon and the author, and the
                // first book's cover is the share image.
                jb = BookUrlHelper.buildBooklistJson(APP.getString(R.string.my_booklist_my) + ":" + bookList.meta.author, bookList.meta.listId, URL.appendURLParam(url), tempBook.cover);
                Share.getInstance().shareWeb(this, jb, new ShareStatusBook());
            } else {
                APP.showToast(APP.getString(R.string.booklist_detail_can_not_share));
            }
        } else if (bookList == null) {
            APP.showToast(R.string.tip_net_error);
        } else if (bookList.books == null || bookList.books.size() == 0) {
            APP.showToast(APP.getString(R.string.booklist_detail_can_not_share));
        }

    }

    /**
     * Does nothing until bookList is set. With supplementary items, it fills the inner list and
     * puts the section in place of the current footer. With none, the edit screen shows the empty
     * hint in the section and the detail screen only marks the list's end.
     */
    public void showBooks() {
        if (bookList != null) {
            if (bookList.items != null && bookList.items.size() > 0) {
                replenishAdapter = new ReplenishAdapter(this, bookList.items, bookListId, bookList.meta.author, bookList.meta.bookTitle);
                replenishListView.setAdapter(replenishAdapter);
                replenishAdapter.notifyDataSetChanged();
                int total = bookList.meta.count;

                // The "load more" row is added only when the count is over 3; a count of 5 adds a
                // row that shows 5.
                if (total > 3) {
                    loadMoreLayout = addLoadMoreFooter(replenishListView, total);
                }
                loadMoreListView.removeFooter();
                replenishDefaultTv.setVisibility(View.GONE);
                loadMoreListView.addFooterView(replenishView);
                loadMoreListView.setHasAddBooksFootView(true);
            } else {
                //显示补充书籍为空的view
                if (this instanceof ActivityDetailEdit) {
                    loadMoreListView.removeFooter();
                    replenishDefaultTv.setVisibility(View.VISIBLE);
                    loadMoreListView.addFooterView(replenishView);
                }
                if (this instanceof ActivityDetail) {
                    loadMoreListView.showEnd();
                }
            }
        }
    }

    public void setNoNetListener() {
        noNetView.setOnClickListener(clickListener);
    }

    /**
     * The same listener serves the no-network view and the "load more" row, so subclasses tell the
     * two apart in onViewClick by the view.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClick(v);
        }
    };

    public abstract void onViewClick(View v);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 更新评论数
        if (requestCode == 65539 && data != null && bookList != null) {
            bookList.commentNum = data.getIntExtra("commentCount", bookList.commentNum);

            if (this instanceof ActivityDetail) {
                if (commentCountTv != null) {
                    // The detail screen shows a label before the number, while the edit screen
                    // shows the number alone.
                    commentCountTv.setText(APP.getString(R.string.booklist_detail_comment_reduce) + bookList.commentNum);
                }
            } else if (this instanceof ActivityDetailEdit) {
                if (commentCountTv != null) {
                    commentCountTv.setText("" + bookList.commentNum);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage();
    }

    /**
     * When getNetType returns -1, nothing is requested; a tap on the no-network view, handled in
     * onViewClick, is the way to try again.
     */
    public void checkNetwork() {
        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            noNetView.setVisibility(View.VISIBLE);
            onNoNetwork();
        } else {
            loadContent();
        }
    }

    /**
     * Does nothing by default; subclasses may override it to react to a missing network.
     */
    public void onNoNetwork() {
    }

    public abstract void loadContent();

    /**
     * Paging state is reset before initPage, so the next load starts again at page 1. initPage
     * sets the layout again and binds fresh views.
     */
    public void reload() {
        page = 1;
        hasMore = true;
        loadedTotal = 0;
        maxCount = 0;
        loading = false;
        initPage();
    }

    /**
     * The order is fixed: the layout comes first, then the views that need it, then the listener
     * on noNetView, which bindViews finds, and last the network check.
     */
    public final void initPage() {
        initContentView();
        initHeaderView();
        setNoNetListener();
        checkNetwork();
    }



    /**
     * Skips the request once paging has ended or while one is pending. Event 5 carries the
     * response text and event 0 is a failure; with any other event id, loading stays set.
     */
    public ViewLoadMore.LoadMoreListener loadMoreListener = new ViewLoadMore.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (!hasMore) {
                return;
            }
            if (loading) {
                return;
            }
            loading = true;
            bookListApi.getMoreBooks(bookListId, page, getBookListId(), new OnHttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest task, int eventId, final Object data) {
                    switch (eventId) {
                        case 5:
                            if (data != null) {
                                String json = (String) data;
                                JSONObject obj;
                                JSONArray arr = null;
                                try {
                                    obj = new JSONObject(json);

                                    arr = new JSONArray();
                                    String msg = obj.getString("msg");

                                    // An empty "body" array ends paging and shows the
                                    // supplementary section. A non-empty one is parsed into books,
                                    // appended and counted.
                                    if ("OK".equalsIgnoreCase(msg)) {
                                        arr = obj.getJSONArray("body");

                                        if (arr != null) {
                                            if (arr.length() == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hasMore = false;
                                                        showBooks();
                                                        loading = false;
                                                    }
                                                });
                                            } else {
                                                final ArrayList books = CommentParser.parseBookItems(arr);
                                                if (books != null && books.size() > 0) {
                                                    // appendBooks posts to mHandler while onItemsLoaded
                                                    // runs on the UI thread, so the count can change
                                                    // before the rows appear.
                                                    appendBooks(books);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            onItemsLoaded(books.size());
                                                            loading = false;
                                                        }
                                                    });
                                                } else {
                                                    alone();
                                                }
                                            }
                                        } else {
                                            alone();
                                        }
                                    } else {
                                        alone();
                                    }
                                } catch (Exception e) {
                                    // A malformed response, or one without "msg" or "body", only
                                    // clears loading, so the next scroll tries the same page
                                    // again.
                                    alone();
                                }
                            } else {
                                alone();
                            }
                            break;
                        case 0:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the list shows its failed state, and clearing
                                    // loading allows a retry.
                                    loadMoreListView.onLoadFailed();
                                    loading = false;
                                }
                            });
                            break;
                    }
                }
            });
        }
    };

    public abstract String getBookListId();

    /**
     * page advances only when listAdapter exists, so with no adapter the same page is asked for
     * again.
     */
    public void appendBooks(final ArrayList books) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listAdapter != null) {
                    listAdapter.addItems(books);
                    listAdapter.notifyDataSetChanged();
                    page++;
                }
            }
        });
    }

    /**
     * Inflates a 45dp-high, full-width row whose text includes bookCount and adds it to parent. A
     * tap on it goes to onViewClick, and the row is returned so that showBooks can keep it in
     * loadMoreLayout.
     */
    public RelativeLayout addLoadMoreFooter(ViewGroup parent, int bookCount) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.booklist_detail_item_load_more, null);

        TextView txtText = (TextView) layout.findViewById(R.id.click_load_more_tv);

        txtText.setText(IMenu.file2ShelfHTML(APP.getString(R.string.booklist_detail_load_more), bookCount));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel2(APP.getAppContext(), 45));
        parent.addView(layout, params);
        layout.setOnClickListener(clickListener);
        return layout;
    }

}
