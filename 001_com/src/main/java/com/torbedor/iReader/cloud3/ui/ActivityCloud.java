/*
 * Shows the cloud book list in three swipeable pages (sorted by time, sorted by name, and excluded
 * books) and opens, downloads or annotates the book a user taps. On create, a single HandlerThread
 * initialises CloudDbManager and calls refreshBooks, which fetches the list through CloudManager,
 * stores it and then loads the default name page. Each page load runs as a LoadBooksTask on that
 * thread and hands its cursor and items to mHandler through UpdateListTask, which fills the page's
 * adapter or shows an empty state. The refreshFlags bit set, one bit per page, records which pages
 * must requery the database; a load clears its own bit, and opening, removing or downloading books
 * sets bits again. Taps on books that can't be opened directly fetch details over HTTP through
 * AlreBexInfoListener, which starts or cancels a download, while onHandleMessage updates a row's
 * download status.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import w8.CartoonBookUtil;

import app.cloud.CloudDbManager;
import app.cloud.CloudManager;
import app.cloud.db.AlreBexDao;
import app.aldaRel.AlreBexUtil;

import sync.BookInfo2;
import d9.ResultCallback;
import d9.ListLoadListener;
import d9.LocalBook;

import c9.BookSortDialog;
import c9.AlreBexAdapter;
import c9.GroupedBookAdapter;
import c9.LocalBookAdapter;
import cloudlist.LabelDialogAdapter;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.local.ui.AdapterViewPager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;
import com.torbedor.read.kt.statistic.model.ClickMyyhistoryContent;
import com.torbedor.read.kt.statistic.model.EnterMyHistoryPage;
import com.torbedor.read.kt.view.NoDataView;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;

import app.filebrowser.LabelDialog;
import app.filebrowser.LetterAdapter;

import filebrowser.OnLabelClickListener;

import app.reader.launch.BookLauncher;
import app.navigation.CloudLauncher;

import net.UrlRewritingHttpClient;

import com.torbedor.net.BaseHttpRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jd.TabLayoutUtil;

import pg.EventTracker;

/***
 * 云书架：按时间排序，按名称排序和已排除3个tab页
 */

public class ActivityCloud extends ActivityBase {

    /**
     * Page indices in ViewPager order; initViewPager adds the time, name and excluded layouts in
     * exactly this order, so currentBookList and refreshTab can map an index straight to a list.
     */
    public static final int TAB_TIME = 0;
    public static final int TAB_NAME = 1;
    public static final int TAB_EXCLUDE = 2;

    /**
     * One bit per page, derived from its index: FLAG_TIME is 1, FLAG_NAME is 2, FLAG_EXCLUDE is 4,
     * so FLAG_ALL is 7 and marks every page as needing a database reload.
     */
    public static final int FLAG_TIME = 1 << TAB_TIME;
    public static final int FLAG_NAME = 1 << TAB_NAME;
    public static final int FLAG_EXCLUDE = 1 << TAB_EXCLUDE;
    public static final int FLAG_ALL = FLAG_TIME | FLAG_NAME | FLAG_EXCLUDE;
    public static final int DEFAULT_TAB = TAB_NAME;
    public static final int DELAY_MS = 800;

    public ZYTitleBar titleBar;
    public ZYShadowLinearLayout shadow;
    public TabLayout tabLayout;
    public ZYViewPager viewPager;
    public AdapterViewPager pagerAdapter;
    public AlreBexListView timeSortList;
    public GroupedBookAdapter timeAdapter;
    public AlreBexListView nameSortList;
    public GroupedBookAdapter nameAdapter;
    public AlreBexListView excludeList;
    public LocalBookAdapter excludeAdapter;
    public LabelDialog popupMenu;
    public BookSortDialog sortDialog;
    public NoDataView noDataView;
    public View loadingLayout;
    public ImageView loadingImage;
    public TextView loadingText;
    public View loadingProgress;
    /**
     * Single background thread for database work; workHandler has one looper, so load tasks posted
     * to it run one after another in posting order.
     */
    public HandlerThread workThread;
    public Handler workHandler;
    // Bit flags of the tabs that need reloading.
    public volatile int refreshFlags = FLAG_ALL;
    /**
     * Set by showEmptyBookshelf and cleared when a page shows books; while it is true the sort
     * dialog's dismiss handler skips reloading the current page.
     */
    public boolean isShelfEmpty;
    /**
     * Guards against opening a second screen from repeated taps: cleared when a book file or the
     * note list is launched, and set again in onResume.
     */
    public boolean bookClickable = true;
    /**
     * Read from the launching Intent in onCreate before initViews runs, so initTitleBar can choose
     * between the two title strings.
     */
    public boolean isMyBookTitle;
    public NoDataView excludeNoDataView;

    /**
     * Handles a tap on a book row in any page or in the sort dialog and takes one of three paths:
     * cartoon books open at a stored position, downloaded files open through BookLauncher, and the
     * rest start fetching download details.
     */
    public ResultCallback<LocalBook> bookItemListener = new ResultCallback<LocalBook>() {
        @Override
        public void onResult(LocalBook book) {
            if (!bookClickable) return;

            String bookPath = book.getFilePath();
            // cartoon
            if (CartoonBookUtil.isCartoonCategory(book.category)) {
                // A cartoon book that exists in DBAdapter reopens at the position parsed from its
                // stored read position; otherwise it opens at the book's fileId with 1 as the
                // second value.
                BookItem bookItem = DBAdapter.getInstance().queryBookID(book.bookId);
                if (bookItem != null) {
                    int[] array = CartoonBookUtil.parseOpenPosition(bookItem.mReadPosition);
                    CartoonBookUtil.createCartoonBook(String.valueOf(book.bookId), array[0], array[1]);
                } else {
                    CartoonBookUtil.createCartoonBook(String.valueOf(book.bookId), book.fileId, 1);
                }
                // Opening a book listed on the excluded page marks that page stale, so it
                // requeries the next time it is shown rather than reloading now.
                if (excludeAdapter.findById(book.bookId) != null) {
                    setRefreshFlag(FLAG_EXCLUDE);
                }
                EventTracker.trackEvent(new ClickMyyhistoryContent("enter", book.bookId+"",  0));
                return;
            }

            // Recorded before the download-state check, so even a book that goes on to be
            // downloaded instead of opened becomes the last opened path.
            APP.setLastOpenPath(book.getFilePath());

            int state = book.downloadState;
            /** 书在下载中，不响应点击事件 */
            if (state == 1) {
            } else if (state == 4 && FILE.isExist(bookPath)) { /** 当前书已下载 */
                // Blocks further taps until onResume, after the opened screen has been left.
                bookClickable = false;
                BookLauncher.startTxtBrowser(ActivityCloud.this, book.getFilePath());

                if (excludeAdapter.findById(book.bookId) != null) {
                    setRefreshFlag(FLAG_EXCLUDE);
                }
                EventTracker.trackEvent(new ClickMyyhistoryContent("enter", book.bookId+"",  0));
            } else { /** 点击相应的item>>>>下载操作 */
                // Details are fetched first; AlreBexInfoListener then starts the download, or
                // cancels it if one for this file is already running.
                fetchBookInfo(book);
                EventTracker.trackEvent(new ClickMyyhistoryContent("download", book.bookId+"",  0));
            }
        }
    };


    /**
     * Scrolls the visible page to a chosen letter: the label text is looked up with findIndex on
     * the dialog's adapter and that index is passed to setSelection.
     */
    private AdapterView.OnItemClickListener labelClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LetterAdapter labelAdapter = popupMenu.getAdapter();
            String labelName = (String) labelAdapter.getItem(position);
            int index = labelAdapter.findIndex(labelName);
            popupMenu.dismiss();

            ListView lv = currentBookList();
            if (lv != null) {
                lv.setSelection(index);
            }
        }
    };


    /**
     * Opens the letter index dialog for the visible page, giving it a new LabelDialogAdapter built
     * from that page's adapter on every call.
     */
    public OnLabelClickListener labelCallListener = new OnLabelClickListener() {
        @Override
        public void onLabelClick() {

            // A second tap while the dialog is showing is ignored, so only one dialog is shown at
            // a time.
            if (popupMenu != null && popupMenu.isShowing()) return;

            // The dismiss listener clears popupMenu, so each showing after a dismissal builds a
            // new dialog.
            if (popupMenu == null) {
                popupMenu = new LabelDialog(ActivityCloud.this, labelClickListener);
                popupMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        popupMenu = null;
                    }
                });
            }

            LabelDialogAdapter adt = new LabelDialogAdapter(IreaderApplication.getInstance());
            ListView lv = currentBookList();
            // The letter list is built from whichever AlreBexAdapter backs the current page, or
            // from null when no page is current.
            adt.setAdapter(lv != null ? (AlreBexAdapter) lv.getAdapter() : null);
            popupMenu.setAdapter(adt);
            popupMenu.show();
        }

    };


    @Override
    public void finish() {
        // Releases the CloudManager before finishing; the slide-out animation is applied after
        // super.finish so it affects the closing transition.
        CloudManager.getInstance().release();
        super.finish();
        Util.overridePendingTransition(ActivityCloud.this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_browser_list);
        Intent intent = getIntent();
        if (intent!=null){
            isMyBookTitle = intent.getBooleanExtra("isMyBookTitle",false);
        }
        initViews();
        // The loading layout is shown before any load starts; LoadBooksTask checks its visibility
        // to decide whether a separate progress dialog is needed.
        showLoading();
        workThread = new HandlerThread("AlreBexWorkThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        // Initialisation and refreshBooks share one runnable on the work thread, so CloudDbManager
        // is initialised before refreshBooks or any later LoadBooksTask on that thread uses it.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                CloudDbManager.getInstance().init();
                refreshBooks(); // Read database in work thread.
            }
        });

        BEvent.firebaseScreenEvent("my_book");
    }

    @Override
    public void onDestroy() {
        // Stops the work thread and nulls workHandler, which turns later startLoadTask calls into
        // no-ops; callbacks still queued on the handler are removed too.
        workThread.quit();
        workThread = null;
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        workHandler = null;
        timeAdapter.refresh();
        nameAdapter.refresh();
        // Clears the shared search keyword held in APP when the screen goes away.
        APP.searchKeyword = "";
        super.onDestroy();
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Codes 122 and 124 update the status text of the row whose file path is in obj, the first
        // passing start as true and the second as false; code 70000 removes a book by position.
        switch (msg.what) {
            case 122:
                updateBookItemState((String) msg.obj, true);
                break;
            case 124:
                updateBookItemState((String) msg.obj, false);
                break;
            case 70000:
                Object obj = msg.obj;
                // A null obj becomes -1, which refreshSortPage rejects, so the message is ignored;
                // otherwise obj must be an Integer.
                int index = Integer.valueOf(obj != null ? (Integer) obj : -1);
                refreshSortPage(index);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("me_mybooks_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onResume() {
        // Reset before super.onResume so taps work again after returning from an opened book or
        // the note list.
        bookClickable = true;
        super.onResume();
        BEvent.umOnPageStart("me_mybooks_page");
        BEvent.umOnPageResume(this);
        BEvent.gaSendScreen("ActivityCloud");
        EventTracker.trackEvent(new EnterMyHistoryPage());
    }

    /**
     * Builds the title bar, tabs and pager; the tab strip stays invisible until a refreshBooks
     * callback makes it visible.
     */
    private void initViews() {
        initTitleBar();
        shadow = (ZYShadowLinearLayout) findViewById(R.id.themell_skin_and_font);
        tabLayout = (TabLayout) findViewById(R.id.public_tablayout);
        shadow.updateShadowBounds();
        tabLayout.setVisibility(View.INVISIBLE);

        viewPager = (ZYViewPager) findViewById(R.id.cart_down_view_pager);
        TabLayoutUtil.bindViewPager(tabLayout, viewPager);
        initTabs();
        // Each page change reports the 1-based order, then reloads that page through refreshTab,
        // which requeries only if the page's refresh bit is set.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("order", String.valueOf(position + 1));
                BEvent.event("cldshelf_orderBy", hashMap);
                refreshTab(position);
                viewPager.setScrollIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        loadingLayout = findViewById(R.id.layout_loading_anim);
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        loadingImage = (ImageView) findViewById(R.id.loading_anim_image);
        loadingText = (TextView) findViewById(R.id.loading_anim_txt);
        loadingProgress = findViewById(R.id.loading_progress);

        initViewPager();
    }

    /**
     * Inflates the same layout three times, one list per page, and wires every adapter to the
     * shared tap listeners; the layouts are added to the pager in TAB_TIME, TAB_NAME, TAB_EXCLUDE
     * order.
     */
    private void initViewPager() {
        ArrayList<View> listViews = new ArrayList<View>();
        View timelayout = View.inflate(getApplicationContext(), R.layout.alrebex_list_content, null);
        timeSortList = (AlreBexListView) timelayout.findViewById(R.id.cloudList);
        timeSortList.setSortType(2);
        timeAdapter = new GroupedBookAdapter(getApplicationContext(), 1);
        timeAdapter.setCloudListener(bookClickListener);
        timeAdapter.setItemClickListener(bookItemListener);
        timeSortList.setAdapter(timeAdapter);

        View namelyout = View.inflate(getApplicationContext(), R.layout.alrebex_list_content, null);
        nameSortList = (AlreBexListView) namelyout.findViewById(R.id.cloudList);
        nameSortList.setSortType(1);
        nameAdapter = new GroupedBookAdapter(getApplicationContext(), 2);
        nameAdapter.setCloudListener(bookClickListener);
        nameAdapter.setItemClickListener(bookItemListener);
        // Only the name and excluded pages get the letter index callback; the time page has none.
        nameAdapter.setMenuCallback(labelCallListener);
        nameSortList.setListenerLabelCall(labelCallListener);
        nameSortList.setAdapter(nameAdapter);
        View excludeLayout = View.inflate(getApplicationContext(), R.layout.alrebex_list_content, null);
        Util.setContentDesc(excludeLayout.findViewById(R.id.tv_no_alrebex),"no_clould_book_under_tab");
        excludeList = (AlreBexListView) excludeLayout.findViewById(R.id.cloudList);
        excludeNoDataView = (NoDataView) excludeLayout.findViewById(R.id.no_data_view);
        excludeAdapter = new LocalBookAdapter(getApplicationContext());
        excludeAdapter.setCloudListener(bookClickListener);
        excludeAdapter.setItemClickListener(bookItemListener);
        excludeAdapter.setMenuCallback(labelCallListener);
        excludeList.setListenerLabelCall(labelCallListener);
        excludeList.setAdapter(excludeAdapter);

        listViews.add(timelayout);
        listViews.add(namelyout);
        listViews.add(excludeLayout);
        /* 实例化自定义的ViewPager的适配器 */
        pagerAdapter = new AdapterViewPager(listViews);
        viewPager.setAdapter(pagerAdapter);
        // Starts on DEFAULT_TAB, the name page, matching the tab selected in initTabs.
        viewPager.setCurrentItem(DEFAULT_TAB);
        viewPager.setScrollIndex(DEFAULT_TAB);
    }


    private void initTitleBar() {
        titleBar = (ZYTitleBar) findViewById(R.id.public_title);
        if (isMyBookTitle){
            titleBar.setTitleRes(R.string.viewed_history);
        }else {
            titleBar.setTitleRes(R.string.cloud_shelf);
        }
        titleBar.addRightIcon(R.id.title_search_icon, R.drawable.icon_search_black, titleClickListener)
                .addRightIcon(R.id.title_tv_note,R.drawable.ic_note_black,titleClickListener);

        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
    }

    public View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The search icon opens the sort dialog; the note icon hands off to CloudLauncher,
            // which either opens notes or prompts for login.
            if (R.id.title_search_icon == v.getId()) {
                BEvent.event("cldshelf_search");
                showSortDialog();
                EventTracker.trackEvent(new ClickMyyhistoryContent("search", "search",  0));
            }else if (R.id.title_tv_note==v.getId()){
                EventTracker.trackEvent(new ClickMyyhistoryContent("note", "note",  0));
                CloudLauncher.openNotesOrPromptLogin(ActivityCloud.this);
            }
        }
    };

    /**
     * Sets the three tab titles in page order and keeps each tab's accessibility description in
     * step with the selection.
     */
    private void initTabs() {
        List<String> titles = new ArrayList<>(3);
        titles.add(getResources().getString(R.string.alrebex_tab_time));
        titles.add(getResources().getString(R.string.alrebex_tab_name));
        titles.add(getResources().getString(R.string.alrebex_tab_exclude));
        TabLayoutUtil.setTabTitles(tabLayout, titles);
        // Selected both before and after the listener is attached, so DEFAULT_TAB is the selected
        // tab in either state.
        TabLayoutUtil.selectTab(tabLayout, DEFAULT_TAB);
        //设置tab的无障碍描述文本
        setTabContentDescs();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Moving the pager fires its page change listener, which does the reload; this
                // listener only updates accessibility text and tracking.
                viewPager.setCurrentItem(position);
                String trackEventSorty = "sort_by_name";

                // The tab strip is the TabLayout's first child and each tab view is its child at
                // the page index; the selected tab is marked on and the others off, and the
                // tracking name keeps the name-sort default for position 1.
                if (position ==0) {
                    Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0),"by_time/on");
                    Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1),"by_mane/off");
                    Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2),"non_bookshelf/off");
                    trackEventSorty = "sort_by_time";
                }else if (position==1){
                    Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0),"by_time/off");
                    Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1),"by_mane/on");
                    Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2),"non_bookshelf/off");

                }else if (position==2){
                    Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0),"by_time/off");
                    Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1),"by_mane/off");
                    Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2),"non_bookshelf/on");
                    trackEventSorty = "not_on_shelf";
                }
                EventTracker.trackEvent(new ClickMyyhistoryContent(trackEventSorty, trackEventSorty,  0));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        TabLayoutUtil.selectTab(tabLayout, DEFAULT_TAB);
    }
    /*
    设置tab的无障碍描述文本
     */
    private void setTabContentDescs() {
        // Initial descriptions mark the name tab as on, matching DEFAULT_TAB.
        Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0),"by_time/off");
        Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1), "by_mane/on");
        Util.setContentDesc(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2),"non_bookshelf/off");
    }

    /**
     * Maps the pager's current page to its list; returns null before the pager exists or for an
     * index outside the three pages.
     */
    private AlreBexListView currentBookList() {
        if (viewPager == null) return null;
        int index = viewPager.getCurrentItem();
        switch (index) {
            case TAB_TIME:
                return timeSortList;
            case TAB_NAME:
                return nameSortList;
            case TAB_EXCLUDE:
                return excludeList;
            default:
                return null;
        }
    }

    /**
     * 书籍条目点击监听
     */
    public BookClickListener bookClickListener = new BookClickListener() {
        @Override
        public void onBookClick(LocalBook item) {
            // Opens the note list for the tapped book with request code 5 and clears
            // bookClickable, so repeated taps are ignored until onResume.
            if (bookClickable) {
                Intent intent = new Intent(ActivityCloud.this, ActivityBookNoteList.class);
                intent.putExtra("BookUuid", item.bookId);
                bookClickable = false;
                startActivityForResult(intent, 5);
                Util.overridePendingTransition(ActivityCloud.this, R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    };

    /**
     * Both updates are synchronized because LoadBooksTask clears bits on the work thread while
     * other code sets them; the field is volatile so refreshTab can read it without the lock.
     */
    private synchronized void setRefreshFlag(int flag) {
        refreshFlags |= flag;
    }

    /**
     * Example: with all bits set (7), clearing FLAG_NAME gives 7 & ~2 = 5, leaving the time and
     * excluded pages stale.
     */
    private synchronized void clearRefreshFlag(int flag) {
        refreshFlags &= ~flag;
    }

    /**
     * Returns -1 before the pager exists; that index matches no page, so a load posted for it
     * chooses no adapter and does nothing.
     */
    private int getCurrentPageIndex() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return -1;
    }

    private void refreshSortPage(int pos) {
        if (pos < 0) return;

        // Removes the book at position pos from the database and marks every page stale.
        CloudDbManager.getInstance().removeBookAt(pos);
        setRefreshFlag(FLAG_ALL);
        // While the sort dialog is open only its list changes; the pages reload when the dialog is
        // dismissed, because its dismiss listener calls refreshTab and the stale bits force a
        // requery. Otherwise the current page reloads at once and the others wait until selected.
        if (sortDialog != null && sortDialog.isShowing()) {
            sortDialog.removeItem(pos);
        } else {
            int selected = getCurrentPageIndex();
            startLoadTask(selected, true);
        }
    }

    /**
     * Callback for opening a book's note list, implemented by bookClickListener and handed to
     * every adapter and the sort dialog.
     */
    public interface BookClickListener {
        void onBookClick(LocalBook item);
    }

    /**
     * Fetches the book list through CloudManager, passing AlreBexDao's latest update time, stores
     * what arrives, then shows either the empty shelf or the default page.
     */
    private void refreshBooks() {
        CloudManager.getInstance().loadBookList(new ListLoadListener<LocalBook>() {
            @Override
            public void onLoaded(int start, final List<LocalBook> list, int newCount, final int totalCount) {
                // A null or empty list writes nothing, so the count below comes from books already
                // stored.
                if (list != null && list.size() > 0) {
                    CloudDbManager.getInstance().saveBooks(list);
                }

                // Stops before touching views once the activity is finishing; the books above are
                // saved regardless.
                if (ActivityCloud.this.isFinishing()) return;
                // Counted here and captured by the runnable, so the runnable itself only touches
                // views.
                final int activeCount = CloudDbManager.getInstance().countActive();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        shadow.showShadow();
                        tabLayout.setVisibility(View.VISIBLE);
                        // With books present, DEFAULT_TAB requeries the first time because
                        // refreshFlags starts as FLAG_ALL.
                        if (activeCount < 1) {
                            showEmptyBookshelf();
                        } else {
                            isShelfEmpty = false;
                            refreshTab(DEFAULT_TAB);
                        }
                    }
                });
            }

            @Override
            public void onError(String msg) {
                if (ActivityCloud.this.isFinishing()) return;

                final int activeCount = CloudDbManager.getInstance().countActive();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A shelf with stored books still shows them after a failure toast; only a
                        // shelf with no active books falls back to the retry view.
                        if (activeCount < 1) {
                            showEmptyView();
                        } else {
                            APP.showToast(R.string.alrebex_update_fail);
                            shadow.showShadow();
                            tabLayout.setVisibility(View.VISIBLE);
                            refreshTab(DEFAULT_TAB);
                        }
                    }
                });
            }
        }, AlreBexDao.getInstance().getLatestUpdateTime());
    }

    /**
     * Hides loading and shows a load-failed state whose retry shows loading again and repeats the
     * whole refreshBooks fetch.
     */
    private void showEmptyView() {
        loadingProgress.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        noDataView.showLoadFailed(view -> {
            showLoading();
            refreshBooks();
        });
    }

    /**
     * Reuses an existing dialog that is not showing; the dismiss listener is set again on every
     * call.
     */
    private void showSortDialog() {
        if (sortDialog != null && sortDialog.isShowing()) {
            return;
        }
        if (sortDialog == null) {
            sortDialog = new BookSortDialog(this, bookItemListener, bookClickListener, Util.getDialogShowHeight(this));
        }
        sortDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismissing reloads the current page unless the shelf is empty, which picks up
                // removals made inside the dialog, and then drops the dialog so the next search
                // builds a new one.
                if (!isShelfEmpty) {
                    int selectedIndex = ActivityCloud.this.getCurrentPageIndex();
                    ActivityCloud.this.refreshTab(selectedIndex);
                }
                sortDialog = null;
            }
        });
        if (!sortDialog.isShowing()) {
            sortDialog.show();
        }
    }

    /**
     * Loads the given page, requerying the database only when its bit is set. Example: with
     * refreshFlags 5, TAB_NAME gives 5 & 2 = 0, so the task only calls notifyDataSetChanged on the
     * existing data.
     */
    public void refreshTab(int index) {
        switch (index) {
            case TAB_TIME:
                startLoadTask(TAB_TIME, (refreshFlags & FLAG_TIME) == FLAG_TIME);
                break;
            case TAB_NAME:
                startLoadTask(TAB_NAME, (refreshFlags & FLAG_NAME) == FLAG_NAME);
                break;
            case TAB_EXCLUDE:
                startLoadTask(TAB_EXCLUDE, (refreshFlags & FLAG_EXCLUDE) == FLAG_EXCLUDE);
                break;
            default:
                break;
        }
    }

    private void startLoadTask(int index, boolean refresh) {
        // Does nothing after onDestroy has cleared workHandler; otherwise the task runs on the
        // work thread after any earlier tasks.
        if (workHandler == null) return;
        workHandler.post(new LoadBooksTask(ActivityCloud.this, refresh, index));
    }

    /**
     * One page load: queries on the work thread, then posts UpdateListTask to the activity's
     * mHandler to apply the result to the adapter, checking isFinishing at each stage.
     */
    public static class LoadBooksTask implements Runnable {
        private final boolean refresh;
        private final int tabIndex;
        private final ActivityCloud activity;

        public LoadBooksTask(ActivityCloud act, boolean refresh, int tab) {
            this.activity = act;
            this.refresh = refresh;
            this.tabIndex = tab;
        }

        @Override
        public void run() {
            if (activity.isFinishing()) return;
            // A progress dialog is shown only for requeries and only when the full-screen loading
            // layout is not visible, so the first load shows a single indicator.
            if (refresh && activity.loadingLayout.getVisibility() != View.VISIBLE) {
                APP.showProgressDialog(activity.getResources().getString(R.string.dealing_tip));
            }
            Cursor c = null;
            List items = null;
            AlreBexAdapter adapter = null;
            // A page's bit is cleared before its query, so a bit set again during the query stays
            // set and forces another requery later. Without refresh, items and the cursor stay
            // null and only the adapter is chosen.
            switch (tabIndex) {
                case TAB_TIME:
                    adapter = activity.timeAdapter;
                    if (refresh) {
                        activity.clearRefreshFlag(FLAG_TIME);
                        c = CloudDbManager.getInstance().queryByTime();
                        items = CloudDbManager.getInstance().buildDateIndex(c);
                    }
                    break;
                case TAB_NAME:
                    adapter = activity.nameAdapter;
                    if (refresh) {
                        activity.clearRefreshFlag(FLAG_NAME);
                        c = CloudDbManager.getInstance().queryByName();
                        items = CloudDbManager.getInstance().buildBookList(c);
                    }
                    break;
                case TAB_EXCLUDE:
                    adapter = activity.excludeAdapter;
                    // The excluded page's own empty view is hidden through mHandler before the
                    // query, so it does not stay up while results load.
                    if (refresh) {
                        if (activity.mHandler != null) {
                            activity.mHandler.post(new HideEmptyTask(this));
                        }
                        activity.clearRefreshFlag(FLAG_EXCLUDE);
                        // This page has no cursor: excluded books are listed and passed through
                        // applyExcluded, leaving c null for UpdateListTask.
                        items = CloudDbManager.getInstance().listExcluded();
                        CloudDbManager.getInstance().applyExcluded(items);
                    }
                    break;
                default:
                    break;
            }

            // The dialog is hidden on every path, including an unknown tabIndex, which then
            // returns because no adapter was chosen.
            APP.hideProgressDialog();
            if (adapter == null) return;
            // An empty list replaces null so UpdateListTask can call isEmpty.
            if (items == null) {
                items = new ArrayList<>();
            }

            activity.mHandler.post(new UpdateListTask(this, adapter, c, items));
        }

        /**
         * Applies a load result on mHandler; the cursor goes to the adapter through updateData,
         * and is closed here only when the activity is finishing and the adapter never receives
         * it.
         */
        public static class UpdateListTask implements Runnable {
            private final AlreBexAdapter adapter;
            private final Cursor cursor;
            private final List items;
            private final ActivityCloud.LoadBooksTask outer;

            public UpdateListTask(ActivityCloud.LoadBooksTask outer, AlreBexAdapter adapter, Cursor cursor, List items) {
                this.outer = outer;
                this.adapter = adapter;
                this.cursor = cursor;
                this.items = items;
            }

            @Override
            public void run() {
                if (outer.activity.isFinishing()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }

                outer.activity.hideLoading();
                if (outer.refresh) {
                    adapter.updateData(cursor, items);
                    if (items.isEmpty()) {
                        // Empty results are split by page: the excluded page shows its own empty
                        // view while other books are active and the whole-shelf empty state
                        // otherwise, while an empty time or name page always means an empty shelf.
                        if (outer.tabIndex == TAB_EXCLUDE) {
                            if (CloudDbManager.getInstance().countActive() < 1) {
                                outer.activity.showEmptyBookshelf();
                            } else {
                                outer.activity.isShelfEmpty=false;
                                outer.activity.excludeNoDataView.setVisibility(View.VISIBLE);
                                outer.activity.excludeNoDataView.showState(
                                        ContextCompat.getDrawable(outer.activity, R.drawable.no_data_on_bookshelf),
                                        APP.getString(R.string.alrebex_none),
                                        0.66f, null, false, null);
                            }
                        } else {
                            outer.activity.showEmptyBookshelf();
                        }
                    }
                } else {
                    // Without refresh the adapter keeps its data and only redraws, and the shelf
                    // counts as not empty.
                    outer.activity.isShelfEmpty = false;
                    adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Hides the excluded page's empty view; posted ahead of that page's requery.
         */
        public static class HideEmptyTask implements Runnable {
            private final ActivityCloud.LoadBooksTask outer;

            public HideEmptyTask(ActivityCloud.LoadBooksTask outer) {
                this.outer = outer;
            }

            @Override
            public void run() {
                if (outer.activity.isFinishing()) return;
                outer.activity.excludeNoDataView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the book's download details for its bookId and fileId, shows the opening dialog,
     * and leaves the result to AlreBexInfoListener.
     */
    private void fetchBookInfo(LocalBook book) {
        if (book == null) return;

        UrlRewritingHttpClient hc = new UrlRewritingHttpClient();
        OnHttpEventListener listener = new AlreBexInfoListener(this, book);
        hc.setListener(listener);
        String bookUrl = "https://cloud.example/cloud/storage2/getAlreBexInfoV2?cloudType=1" + "&bookId=" + book.bookId + "&lcid=" + book.fileId;
        bookUrl = URL.toFullUrl(bookUrl);
        APP.showProgressDialog(getResources().getString(R.string.opening_tip));
        hc.get(bookUrl);
    }

    /**
     * Handles the details response for one book, holding the activity and the book so the result
     * can start a download and redraw that book's row.
     */
    public static class AlreBexInfoListener implements OnHttpEventListener {
        private final LocalBook book;
        private final ActivityCloud activity;

        public AlreBexInfoListener(ActivityCloud act, LocalBook lb) {
            this.activity = act;
            this.book = lb;
        }

        @Override
        public void onHttpEvent(BaseHttpRequest request, int event, Object obj) {
            // 0: request failed, 5: response received
            if (event == 0) {
                // The dialog from fetchBookInfo is hidden for both the failure and the response
                // event; any other event leaves it showing.
                APP.hideProgressDialog();
                APP.showToast(R.string.download_net_error_tips);
            } else if (event == 5) {
                APP.hideProgressDialog();
                if (obj != null) {
                    try {
                        String msg = (String) obj;
                        JSONObject json = new JSONObject(msg);
                        // The details are nested twice: the body's res object holds bookInfo as a
                        // string, which is parsed again as JSON. A missing res or bookInfo, or
                        // malformed text, throws and ends in the catch.
                        json = json.optJSONObject("res");
                        String infoStr = json.getString("bookInfo");
                        JSONObject jObj = new JSONObject(infoStr);
                        BookInfo2 info = AlreBexUtil.parseBookInfo(jObj);
                        if (info != null) {
                            // A tap on a book whose file is already downloading cancels that
                            // download; otherwise a download starts with drmAuth and version, plus
                            // the catalog resource fields only when the catalog and its resource
                            // info are present.
                            if (EBK3DownloadManager.getInstance().isDownloading(book.getFilePath())) {
                                EBK3DownloadManager.getInstance().cancel(book.getFilePath());
                            } else {
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("getDRMAuth", info.drmAuth);
                                params.put("bookVersion", info.version);
                                if (info.catalog != null && info.catalog.catalogResInfo != null) {
                                    params.put("resourceName", info.catalog.catalogResInfo.resourceName);
                                    params.put("resourceId", info.catalog.catalogResInfo.resourceId);
                                    params.put("resourceType", info.catalog.type);
                                    params.put("resourceVersion", info.catalog.catalogResInfo.resourceVersion);
                                }
                                EBK3DownloadManager.getInstance().addDownload(book.bookId, URL.toFullUrl(info.downloadUrl), 0, book.getFilePath(), true, params);
                            }
                            // The download is started or cancelled even when the activity is
                            // finishing; only the view updates are skipped.
                            if (activity.isFinishing()) return;
                            activity.mHandler.post(new UpdateItemTask(this));
                            // Called directly rather than through mHandler; updateBookState posts
                            // its own reload when one is needed.
                            activity.updateBookState(book);
                        }
                    } catch (Exception e) {
                        // Any parse failure shows the same toast as a network error.
                        APP.showToast(R.string.download_net_error_tips);
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Redraws the book's row after the download was started or cancelled, passing start as
         * false so the state comes from EBK3DownloadManager.
         */
        public static class UpdateItemTask implements Runnable {
            private final AlreBexInfoListener outer;

            public UpdateItemTask(AlreBexInfoListener outer) {
                this.outer = outer;
            }

            @Override
            public void run() {
                outer.activity.updateBookItemState(outer.book.getFilePath(), false);
            }
        }
    }

    /**
     * Acts only on a book that exists in DBAdapter and is also on the excluded page: that page
     * reloads now if visible, otherwise it is marked stale for its next display.
     */
    private void updateBookState(LocalBook lBook) {
        if (lBook == null) return;
        boolean exist = DBAdapter.getInstance().queryBookIDIsExist(lBook.bookId);
        boolean excluded = excludeAdapter.findById(lBook.bookId) != null;
        if (exist && excluded) {
            int index = getCurrentPageIndex();
            if (index == TAB_EXCLUDE) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startLoadTask(TAB_EXCLUDE, true);
                    }
                });
            } else {
                setRefreshFlag(FLAG_EXCLUDE);
            }
        }
    }

    /**
     * Hides both the loading layout and the whole-shelf empty view; runs each time a load result
     * is applied.
     */
    private void hideLoading() {

        noDataView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }


    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the whole-shelf empty state and sets isShelfEmpty, which stops the sort dialog's
     * dismiss from reloading a page.
     */
    public void showEmptyBookshelf() {
        isShelfEmpty = true;
        loadingProgress.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        noDataView.showState(ContextCompat.getDrawable(this, R.drawable.no_data_on_bookshelf), APP.getString(R.string.empty_bookshelf_tip), 1.0f, null, true, null);
        shadow.updateShadowBounds();
    }

    /**
     * Updates the status text of one visible row for fileName, or forwards the change to the sort
     * dialog while it is showing.
     */
    private void updateBookItemState(String fileName, boolean start) {
        if (sortDialog != null && sortDialog.isShowing()) {
            sortDialog.markCurrentMatch(fileName, start);
            return;
        }

        ListView lv = currentBookList();
        AlreBexAdapter adt = lv == null ? null : (AlreBexAdapter) lv.getAdapter();
        if (adt == null) return;

        // Only rows on screen are child views, so rows scrolled out of view are left unchanged
        // here.
        int count = lv.getChildCount();
        for (int i = 0; i < count; i++) {
            View item = lv.getChildAt(i);
            LocalBook book = (LocalBook) item.getTag();
            // Rows are matched by the LocalBook in their tag: only itemType 0 rows with the same
            // file path qualify, and the loop stops at the first match.
            if (book == null || book.itemType != 0 || !book.getFilePath().equals(fileName)) continue;
            DOWNLOAD_INFO info = EBK3DownloadManager.getInstance().getDownloadInfo(fileName);
            // State defaults to 4; only when start is false and the manager has info for the file
            // is its downloadStatus used instead. Example: code 122 passes start true, so the row
            // gets 4 whatever the manager holds.
            book.downloadState = 4;
            if (!start && info != null) {
                book.downloadState = info.downloadStatus;
            }
            // The view holder is stored under R.id.tag_key; without it the book's state changes
            // but its text is not redrawn.
            AlreBexAdapter.BookViewHolder holder = (AlreBexAdapter.BookViewHolder) item.getTag(R.id.tag_key);
            if (holder != null) {
                adt.bindStatusText(holder.statusView, book);
            }
            break;
        }
    }
}
