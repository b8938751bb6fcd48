/*
 * Hosts two pager pages for one book's chapters and keeps them in step with the book's download
 * state: an online DownloadPanel at index 0 and a local BraviLioPanel at index 1. onCreate reads
 * bookId, toType and url from the intent extras, binds the TabLayout to the ZYViewPager and builds
 * both pages, with the online page wired to messageCallback. When that callback reports state 4 or
 * 2, it rebuilds chapterList and posts 910008 or 910009 through APP.sendMessage. onHandleMessage
 * then refreshes the online page and hands both pages the chapters. Download item changes, resume
 * and catalog results go to both pages, while key presses may first go to the local page.
 */
package com.torbedor.iReader.cartoon.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import callback.Consumer;

import app.cartoon.BraviLioPanel;
import app.cartoon.CartoonEventListener;
import app.cartoon.CartoonTaskActivity;
import app.cartoon.DownloadPanel;
import panel.NetPromptHelper;

import jd.TabLayoutUtil;

import catalog.ChapterInfo;
import catalog.DeleteTask;
import catalog.DownloadBook;
import w8.StatusCallback;

import task.DownloadItem;
import task.DownloadTask;
import task.TaskManager;
import x8.TaskParams;
import x8.TaskRecordStore;

public class ActivityBraviLio extends CartoonTaskActivity implements ViewPager.OnPageChangeListener {
    public ZYViewPager viewPager;
    public ZYTitleBar titleBar;
    public ViewListAdapter pagerAdapter;
    public TabLayout tabLayout;

    /**
     * Chapters already downloaded, rebuilt by buildChapterList as TaskParams whose kind holds the
     * chapter id; only the local page receives it.
     */
    public ArrayList<TaskParams> chapterList;
    public String bookId;
    public String url;
    public String extraTag;
    /**
     * Index of the shown page, 0 for online and 1 for local; it comes from the toType extra and
     * changes on each page selection.
     */
    public int tabType;

    public DownloadPanel onlineDownloadPage;
    public BraviLioPanel localDownloadPage;
    /**
     * Page matching tabType; updateDownloadLists calls onLoadMore on it, so it must be set before
     * any chapter message arrives.
     */
    public CartoonEventListener currentPage;
    public ArrayList<View> pageViews;
    /**
     * DeleteTask started for message 201, kept in a field so the progress dialog's consumer can
     * cancel it.
     */
    public DeleteTask downloadTask;

    /**
     * Pager adapter over a list of prebuilt views: each position shows the same View object, added
     * on instantiate and removed on destroy, so the view itself is the page key.
     */
    public class ViewListAdapter extends PagerAdapter {
        public List<View> views;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips removal when the position lies beyond the current list.
            if (position < views.size()) {
                container.removeView(views.get(position));
            }
        }

        @Override
        public int getCount() {
            // Reports zero pages until setViews supplies a list.
            return views == null ? 0 : views.size();
        }

        @Override
        public boolean isViewFromObject(View paramView, Object obj) {
            return paramView == obj;
        }

        public void setViews(List<View> aViews) {
            views = aViews;
            // Makes the ViewPager rebuild its pages from the new list.
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }
    }

    @Override
    public void onDownloadChanged(DownloadItem item) {
        // Only items whose path equals this book's id are forwarded, and both pages receive the
        // same item.
        if (item != null
                && bookId.equals(item.path)) {
            localDownloadPage.updateItem(item);
            onlineDownloadPage.updateItem(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_download_layout_new);
        // Without extras, bookId and url stay null and tabType stays 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            tabType = bundle.getInt("toType", 0);
            url = bundle.getString("url");
        }
        initTitleBar();

        viewPager = (ZYViewPager) findViewById(R.id.cart_down_view_pager);
        pagerAdapter = new ViewListAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        tabLayout = (TabLayout) findViewById(R.id.public_tablayout);
        TabLayoutUtil.bindViewPager(tabLayout, viewPager);

        // Tabs are set up before the pages, and the pager moves to tabType only after both page
        // views are in the adapter.
        initTabs();

        // Created before setupPages so buildChapterList, reached through messageCallback, always
        // finds a list to clear.
        chapterList = new ArrayList<TaskParams>();
        setupPages();

        viewPager.setCurrentItem(tabType);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    /**
     * Records the index in tabType and points currentPage at the matching panel; any other index
     * keeps the previous currentPage.
     */
    private void selectTab(int position) {
        tabType = position;
        switch (position) {
            case 0:
                currentPage = onlineDownloadPage;
                break;
            case 1:
                currentPage = localDownloadPage;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        localDownloadPage.onDownloadComplete();
        onlineDownloadPage.onDownloadComplete();
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            // Hides the dialog shown for 201; both pages receive the same ArrayList instance taken
            // from msg.obj.
            case 202:
                hideProgressDialog();
                localDownloadPage.setCatalog((ArrayList) msg.obj);
                onlineDownloadPage.setCatalog((ArrayList) msg.obj);
                // 更新网络下载数据
                TaskManager.getInstance().loadTasks(bookId);
                break;
            case 201:
                // The consumer reads downloadTask when it runs, so it reaches the task assigned
                // just below; the null check covers a call before that assignment.
                APP.showProgressDialog(getString(R.string.dealing_tip), new Consumer() {
                    @Override
                    public void accept(Object obj) {
                        if (downloadTask != null) {
                            downloadTask.cancel();
                        }
                    }
                }, null);
                downloadTask = new DeleteTask(bookId, (ArrayList) msg.obj);
                downloadTask.start();
                break;
            // Posted by messageCallback after buildChapterList has run: the online page refreshes,
            // then both pages get the chapters.
            case 910008:
            case 910009:
                if (onlineDownloadPage != null) {
                    onlineDownloadPage.refresh();
                }
                DownloadBook downloadResult = (DownloadBook) msg.obj;
                updateDownloadLists(downloadResult);
                break;
            case 910026:
                showNetAlert();
                break;

            // Comes from callback state 1 and touches only the online page's status.
            case 910010:
                if (onlineDownloadPage != null) {
                    onlineDownloadPage.updateStatus();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For any key on a page other than index 0, localDownloadPage.handleBack is asked first;
        // only a false result passes the key on to super.
        if (tabType != 0 && localDownloadPage.handleBack()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showNetAlert() {
        // No prompt when this book has no active tasks.
        if (TaskManager.getInstance().getActiveCount(bookId) <= 0) {
            return;
        }
        // onNoNetwork, onCancel and onShowPrompt resume waiting tasks, onPauseDownload pauses the
        // book's task, and onProceed does nothing.
        NetPromptHelper.show(this, R.array.cartoon_download_net_alert2, new NetPromptHelper.NetPromptCallback() {
            @Override
            public void onNoNetwork() {
                TaskManager.getInstance().runWaiting(bookId);
            }

            @Override
            public void onCancel() {
                TaskManager.getInstance().runWaiting(bookId);
            }

            @Override
            public void onProceed() {

            }

            @Override
            public void onPauseDownload() {
                TaskManager.getInstance().pauseTask(bookId);
            }

            @Override
            public void onShowPrompt() {
                TaskManager.getInstance().runWaiting(bookId);
            }
        }, new Boolean[]{false, true, false});
    }

    /**
     * Splits the book's chapters in one pass. Downloaded ones become TaskParams in chapterList.
     * Undownloaded ones that TaskManager does not already hold but that have a stored record are
     * recreated as DownloadTasks and queued together. Records are restored before the loop so
     * getRecord can see them, and a null book or chapter list leaves chapterList empty. Example:
     * ids 5 and 3 downloaded, 7 not downloaded with a record, give chapterList [3, 5] and one
     * queued task for 7.
     */
    private void buildChapterList(DownloadBook bookObj) {
        List<ChapterInfo> list = (bookObj == null) ? null : bookObj.getChapters();
        int count = (list == null) ? 0 : list.size();
        ArrayList<DownloadTask> mWaitings = new ArrayList<DownloadTask>();
        chapterList.clear();

        TaskRecordStore.getInstance().restoreRecords(bookId);
        for (int i = 0; i < count; i++) {
            ChapterInfo info = list.get(i);
            if (info.isDownloaded()) {
                TaskParams task = new TaskParams();
                task.bookId = this.bookId;
                task.name = info.chapterName;
                task.kind = info.chapterId;
                task.count = info.size;
                chapterList.add(task);
            } else {
                if (!TaskManager.getInstance().containsItem(bookId, info.chapterId)) {
                    String params = TaskRecordStore.getInstance().getRecord(bookId, info.chapterId);
                    // Chapters without a stored record are left alone.
                    if (!TextUtils.isEmpty(params)) {
                        DownloadTask mark = TaskManager.getInstance().createTask(bookId, info.chapterId, "", params);
                        mWaitings.add(mark);
                    }
                }
            }
        }
        if (mWaitings.size() > 0) {
            TaskManager.getInstance().addTasks(bookId, mWaitings, 2);
        }
        // With zero or one entry there is nothing to sort.
        if (chapterList.size() < 2) {
            return;
        }

        // Orders ascending by kind, the chapter id.
        Collections.sort(chapterList, new Comparator<TaskParams>() {

            @Override
            public int compare(TaskParams lhs, TaskParams rhs) {
                if (lhs.kind < rhs.kind) {
                    return -1;
                } else {
                    return 1;
                }
            }

        });
    }

    /**
     * The local page is built first because the online page takes it as an argument. pageViews
     * order must match tab order, online at 0 and local at 1, which selectTab and initTabs also
     * assume.
     */
    private void setupPages() {
        pageViews = new ArrayList<>();
        localDownloadPage = new BraviLioPanel(this, bookId);
        onlineDownloadPage = new DownloadPanel(this, bookId, localDownloadPage);
        // Attached before initData so any status reported from there already reaches
        // messageCallback.
        onlineDownloadPage.setStatusCallback(messageCallback);
        onlineDownloadPage.initData();
        pageViews.add(onlineDownloadPage.getRootView());
        pageViews.add(localDownloadPage.getRootView());
        pagerAdapter.setViews(pageViews);
        switch (tabType) {
            case 0:
                currentPage = onlineDownloadPage;
                break;
            case 1:
                currentPage = localDownloadPage;
                break;
            default:
                break;
        }
    }

    /**
     * For states 4 and 2, buildChapterList runs before posting, so chapterList is current when
     * onHandleMessage passes it to the local page; the DownloadBook travels as the message object,
     * and other states are ignored.
     */
    public StatusCallback messageCallback = new StatusCallback() {
        @Override
        public void onStatus(int state, DownloadBook obj, String arg) {

            switch (state) {
                case 4:
                    buildChapterList(obj);
                    APP.sendMessage(910008, obj);
                    break;

                case 2:
                    buildChapterList(obj);
                    APP.sendMessage(910009, obj);
                    break;
                case 1:
                    APP.sendMessage(910010, obj);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void finish() {
        // Pending task records for this book are written before the activity closes; the slide-out
        // transition follows super.finish.
        TaskRecordStore.getInstance().saveRecordsNow(bookId);
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    private void initTitleBar() {
        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        titleBar.setTitleRes(R.string.market_manage);
    }

    /**
     * 刷新线上数据
     */
    private void updateDownloadLists(DownloadBook bookObj) {
        // Only the local page gets chapterList, while the online page gets the full chapter list
        // with null; with no chapters, the online page shows its empty view after both pages are
        // set.
        List<ChapterInfo> chapterInfos = (bookObj == null) ? null : bookObj.getChapters();
        localDownloadPage.setChapters(chapterInfos, chapterList);
        onlineDownloadPage.setChapters(chapterInfos, null);

        currentPage.onLoadMore();

        if (chapterInfos == null || chapterInfos.size() < 1) {
            onlineDownloadPage.showEmptyView();
        }
    }

    /**
     * 初始化tab
     */
    private void initTabs() {
        // Label order matches pageViews, first online, then local; tab 0 is selected here and
        // onCreate later moves the pager to tabType.
        List<String> tabs = new ArrayList<String>(2);
        tabs.add(getResources().getString(R.string.chapter_download_add));
        tabs.add(getResources().getString(R.string.chapter_download));
        TabLayoutUtil.setTabs(tabLayout, tabs);
        TabLayoutUtil.selectTab(tabLayout, 0);
    }
}
