/*
 * Shows the pages of a handwritten notebook in a RecyclerView, either side by side with one-page
 * snapping or as a free vertical list, and hosts the reading menu plus its brightness, settings
 * and chapter-list windows. The presenter supplies the pages, the current page number and the page
 * count (read from getEngineStatus()), and it performs page navigation and record saving; the
 * fragment mostly forwards gestures, keys, menu clicks and handler messages to it and then
 * refreshes the bottom "page x of y" text and the menu's progress bar. Lifecycle calls are paired:
 * onResume sets the system-bar mode, registers the time and battery receiver, schedules the rest
 * reminder and starts the read-time tracker, and onPause and onStop undo these in reverse. Open
 * windows are tracked by the ids passed to mControl.show, and several methods check those ids
 * before hiding the navigation bar.
 */
package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.read.stats.ReadDurationTracker;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import w8.CartoonBookUtil;
import com.torbedor.iReader.cartoon.view.CartoonInfoView;
import com.torbedor.iReader.handwrite.engine.NotePage;
import com.torbedor.iReader.handwrite.widget.NotebookGestureDetectorFrameLayout;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.adapter.NotebookAdapter;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.window.IWindowMenu;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowNotebook;
import com.torbedor.iReader.ui.window.WindowNotebookSetting;
import com.torbedor.iReader.ui.window.WindowReadBrightNew;
import com.torbedor.iReader.ui.window.WindowUINotebookChapList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import notebook.HwnFileHelper;

import presenter.NotebookPresenter;

public class NotebookBrowserFragment extends BaseFragment<NotebookPresenter> {

    /**
     * Puts the file path in the arguments under the host activity's key and attaches a fresh
     * NotebookPresenter bound to this fragment. The presenter is set only here in this class, and
     * nearly every method calls mPresenter, so instances need to come from this factory.
     */
    public static NotebookBrowserFragment newInstance(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString(ActivityRalvoLiaNotebook.FILE_PATH_EXTRA, filePath);
        NotebookBrowserFragment fragment = new NotebookBrowserFragment();
        fragment.setArguments(bundle);
        fragment.setPresenter(new NotebookPresenter(fragment));
        return fragment;
    }


    public NotebookGestureDetectorFrameLayout gestureLayout;
    public NightShadowFrameLayout nightShadowLayout;
    public SystemBarTintManager systemBarTint;
    public RecyclerView contentRecycler;

    /**
     * Non-null exactly while registered: registerTimeReceiver returns early when it is set, and
     * unregisterTimeReceiver clears it only after unregistering succeeds.
     */
    public BroadcastReceiver timeBatteryReceiver;
    /**
     * Flipped by toggleNightMode and re-read from the theme name each time the menu opens, so it
     * can differ from the config only between those two points.
     */
    public boolean nightMode;
    public ActivityRalvoLiaNotebook bookActivity;
    /**
     * These window fields are set when a window is built; the chapter-list, brightness and menu
     * fields are cleared again in their onClosed callbacks.
     */
    public WindowUINotebookChapList chapterListWindow;
    public WindowReadBrightNew brightWindow;
    public WindowNotebookSetting settingWindow;
    public WindowNotebook notebookWindow;
    public CartoonInfoView bottomInfoView;
    public View rootView;
    public ConfigChanger configChanger;
    public NotebookAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Used as Message.what values in handleMessage; a MSG_SYSTEAM_TIME message carries a menu
     * action code in obj.
     */
    private static final int MSG_SYSTEAM_TIME = 910021;
    private static final int MSG_POWER_CHANGE = 910026;
    private static final int MSG_REST_MINDER = 451;
    /**
     * Attached only in horizontal mode, so that a fling there stops on exactly one page.
     */
    public PagerSnapHelper snapHelper;

    /**
     * 纵向翻页和横向翻页切换状态值
     */
    public int pageTurnType;
    /**
     * Created in onCreate, started in onResume, paused in onPause and finished in onStop.
     */
    public ReadDurationTracker readTracker;


    /**
     * Hides the navigation bar only when none of the four window ids is showing; 900000000 is the
     * id the main menu is shown under, and 900000001 is the id used for both the brightness and
     * the settings windows. Called from onResume and onConfigurationChanged.
     */
    public void closeNavigationBarIfNoMenu() {
        if (!mControl.isShowing(900000001)
                && !mControl.isShowing(900000000)
                && !mControl.isShowing(800000000)
                && !mControl.isShowing(900000004)) {
            SystemBarUtil.closeNavigationBar(getActivity());
        }
    }

    /**
     * Closes the activity with the exit animation but, unlike finishWithResult, does not save the
     * reading record; the menu bar's type 1 action uses this path.
     */
    public void finishWithAnimation() {
        getActivity().finish();
        Util.overridePendingTransition(getActivity(), 0, R.anim.anim_book_read_out);
    }

    /**
     * Saves the reading record before anything else, then sets result code 4 on both the fragment
     * and its activity so the caller gets it however it listens, and finishes with the exit
     * animation. The finish() override routes here.
     */
    public final void finishWithResult() {
        mPresenter.updateBookRecord();
        Intent intent = new Intent();
        setResult(4, intent);
        getActivity().setResult(4, intent);
        getActivity().finish();
        Util.overridePendingTransition(getActivity(), 0, R.anim.anim_book_read_out);
    }

    /**
     * Gathers the bottom views of whichever of the menu, brightness and settings windows exist; it
     * returns null rather than an empty list when there are none.
     */
    public ArrayList<View> getBottomViews() {
        ArrayList<View> bottomViews = new ArrayList();
        if (notebookWindow != null && notebookWindow.getBottomView() != null) {
            bottomViews.add(notebookWindow.getBottomView());
        }
        if (brightWindow != null && brightWindow.getBottomView() != null) {
            bottomViews.add(brightWindow.getBottomView());
        }
        if (settingWindow != null && settingWindow.getBottomView() != null) {
            bottomViews.add(settingWindow.getBottomView());
        }
        return bottomViews.size() > 0 ? bottomViews : null;
    }

    /**
     * 获取首个完全可见的位置
     */
    public int getFirstVisiblePosition() {
        // During a scroll between two pages neither page may be fully visible, so the first partly
        // visible item is used as a fallback; with an empty list both calls give NO_POSITION.
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = layoutManager.findFirstVisibleItemPosition();
        }
        return position;
    }

    /**
     * 获取末尾完全可见的位置
     */
    public int getLastVisiblePosition() {
        // Same fallback as getFirstVisiblePosition, taken from the end of the visible range.
        int position = layoutManager.findLastCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = layoutManager.findLastVisibleItemPosition();
        }
        return position;
    }

    /**
     * Does nothing while a menu is shown, because toggleMenu and its onClosed handler drive the
     * bars then. With the system bar option off the window goes fullscreen and the tint manager is
     * kept in systemBarTint, which toggleMenu later enables and disables; with the option on,
     * fullscreen is cleared and forced off.
     */
    public final void applySystemBarMode() {
        if (mControl.hasShowMenu()) {
            return;
        }
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            systemBarTint = SystemBarUtil.getSystemBar(getActivity(), true);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            SystemBarUtil.setSystemBarNoFull(getActivity());
        }
    }

    /**
     * Idempotent through the null check on timeBatteryReceiver. Battery-changed is a sticky
     * broadcast, so registering delivers the current level at once; missing extras default to
     * level 0 on a scale of 100.
     */
    public final void registerTimeReceiver() {
        if (timeBatteryReceiver != null) {
            return;
        }
        timeBatteryReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_TIME_TICK.equals(action)) {
                    bottomInfoView.refreshTime();
                } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    int level = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 100);
                    bottomInfoView.setBatteryLevel(level, scale);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        getActivity().registerReceiver(timeBatteryReceiver, filter);
        // The page text is refreshed here as well, so the bottom bar is current after each resume.
        updatePageText();
    }

    /**
     * Pending reminders are removed first so repeated resumes never stack them. The setting is in
     * minutes, so 30 becomes 30 × 60 × 1000 = 1,800,000 ms; a value of 0 or less leaves no
     * reminder scheduled.
     */
    public final void scheduleRestReminder() {
        getHandler().removeMessages(MSG_REST_MINDER);
        long minderTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
        if (minderTime > 0) {
            getHandler().sendEmptyMessageDelayed(MSG_REST_MINDER, minderTime * 60 * 1000);
        }
    }

    /**
     * Maps the action codes delivered through MSG_SYSTEAM_TIME: 910022 goes to the previous page,
     * 910023 toggles the menu and 910024 goes to the next page. Any other code, including the 0
     * used when the message has no obj, is ignored.
     */
    public final void handleMenuAction(int action) {
        switch (action) {
            case 910022:
                mPresenter.prevPage();
                break;
            case 910023:
                toggleMenu();
                break;
            case 910024:
                mPresenter.nextPage();
                break;
            default:
                break;
        }
    }

    /**
     * Flips the local flag, applies it through ConfigChanger, updates the open menu's night check,
     * animates the shadow layer and reapplies the brightness, since day and night keep separate
     * brightness settings. The reported mode is read back from the config after the change.
     */
    public final void toggleNightMode() {
        nightMode = !nightMode;
        configChanger.enableNightMode(nightMode, false);
        if (notebookWindow != null) {
            notebookWindow.refreshWhenNightChanged();
        }
        if (notebookWindow != null) {
            notebookWindow.setNightCheck(nightMode);
        }
        nightShadowLayout.startNightAnim(nightMode);
        bookActivity.setBrightnessToConfig();
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("bar", "mutil");
        params.put("page_type", "reading");
        params.put("cli_res_type", "switch_day_and_night");
        params.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
        params.put("book_type", "cartoon");
        BEvent.clickEvent(params, true, null);
    }

    /**
     * Tags the tracker with the book's source only when the presenter has a book loaded; the page
     * text is refreshed either way.
     */
    public void reportReadEvent() {
        BookItem bookItem = mPresenter.getBook();
        if (bookItem != null)
            readTracker.setReadType("read").setBookId("0").setSource(bookItem.mBookSrc).setBookType("hwn");

        updatePageText();
    }

    /**
     * Acts as a toggle: an open menu is closed, and when the menu can neither close nor open
     * nothing happens. Otherwise a new WindowNotebook is built on every open, wired with its
     * listeners, and shown after a short post.
     */
    public final void toggleMenu() {
        if (mControl.canCloseMenu()) {
            mControl.dissmiss(900000000);
            return;
        } else if (!mControl.canOpenMenu()) {
            return;
        }
        SystemBarUtil.openNavigationBar(getActivity());
        notebookWindow = new WindowNotebook(getActivity(), "");
        // In fullscreen mode the status bar is shown and the menu head padded while the menu is
        // open; onClosed hides it again.
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            SystemBarUtil.setSystemBarEnabled(systemBarTint, true);
            bookActivity.showSystemStatusBar();
            notebookWindow.setBarPadding(IMenu.MENU_HEAD_HEI);
        }
        notebookWindow.isImmersive = isImmersiveMode();
        notebookWindow.setNeedAdjustPadding(false);
        notebookWindow.setCol(4);
        notebookWindow.setMenus(IMenu.initNotebookMenu());
        // Night mode is taken from the theme name so the menu's switch matches the stored theme
        // even if nightMode drifted.
        nightMode = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        notebookWindow.setNightCheck(nightMode);
        // The progress bar runs from 1 to the page count and starts on the current page. The Reset
        // button later returns to mPresenter.getPageNumber().
        notebookWindow.initProgressParam(mPresenter.getEngineStatus(), 1, mPresenter.getCurrentPageNum());
        mPresenter.saveCurrentPage();
        notebookWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int winId) {
                // Undoes the status-bar change made on open, and keeps the navigation bar while a
                // brightness or settings window (id 900000001) opened from this menu is still up.
                if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                    SystemBarUtil.setSystemBarEnabled(systemBarTint, false);
                    bookActivity.hideSystemStatusBar();
                }
                if (!mControl.isShowing(900000001) && getActivity() != null && !getActivity().isFinishing()) {
                    SystemBarUtil.closeNavigationBar(getActivity());
                }
                // Clearing the field tells the scroll listener and getBottomViews that the menu is
                // gone.
                notebookWindow = null;
            }

            @Override
            public void onOpened(int winId) {
            }
        });
        notebookWindow.setListenerMenuBar(new ListenerMenuBar() {
            @Override
            public void onMenuBar(int winId, int type, int x, int y) {
                // Type 1 dismisses the menu and then finishes the fragment 100 ms later, without
                // saving the record.
                if (type == 1) {
                    mControl.dissmiss(winId);
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishWithAnimation();
                        }
                    }, 100);
                }
            }
        });
        notebookWindow.setIWindowMenu(new IWindowMenu() {
            @Override
            public void onClickItem(MenuItem item, View view) {
                if (item == null) {
                    return;
                }
                // Item ids select the action: 3 opens brightness, 14 toggles night mode, 20 opens
                // the chapter list and 21 opens settings; every one except night mode closes the
                // menu first.
                switch (item.mId) {
                    case 3: {
                        // "亮度调节"
                        if (mControl != null) {
                            mControl.dissmiss(notebookWindow.getId());
                        }
                        showBrightnessWindow();
                    }
                    break;
                    case 14: {
                        // 日夜切换
                        toggleNightMode();
                    }
                    break;
                    case 20: {
                        // 目录
                        if (mControl != null) {
                            mControl.dissmiss(notebookWindow.getId());
                        }
                        // The chapter list is opened 200 ms after the menu is dismissed, while
                        // brightness and settings are opened at once.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showChapterList();
                            }
                        }, 200);
                    }
                    break;
                    case 21:
                        if (mControl != null) {
                            mControl.dissmiss(notebookWindow.getId());
                        }
                        showSettingWindow();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemLongClick(MenuItem item, View view) {

            }
        });
        notebookWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked button's tag names the action. Pre and Next move one page and resync
                // the bar, and Reset returns to the presenter's page number and disables itself.
                String action = (String) v.getTag();
                if (action.equalsIgnoreCase("Pre")) {
                    mPresenter.prevPage();
                    notebookWindow.setProgress(mPresenter.getCurrentPageNum());
                } else if (action.equalsIgnoreCase("Next")) {
                    mPresenter.nextPage();
                    notebookWindow.setProgress(mPresenter.getCurrentPageNum());
                } else if (action.equalsIgnoreCase("Reset")) {
                    // 恢复到记录的页码
                    mPresenter.goToPage(mPresenter.getPageNumber());
                    notebookWindow.setProgress(mPresenter.getPageNumber());
                    notebookWindow.setResetButtonStatus(false);
                }
            }
        });
        notebookWindow.setListenerSeek(new ListenerSeek() {

            @Override
            public void onSeek(View view, int progress, int max) {
                // Jumps as the seek finishes and enables Reset only when the chosen page differs
                // from the presenter's page number.
                mPresenter.goToPage(progress);
                notebookWindow.setResetButtonStatus(mPresenter.getPageNumber() != progress);
            }

            @Override
            public void adjust(View view, int progress, int max) {
                // While dragging, only the page hint is updated; the page itself changes in
                // onSeek.
                notebookWindow.setRemindVisible(View.VISIBLE);
                notebookWindow.setPagePercent(progress, max);
            }
        });
        // The open-or-close check is repeated inside the post because menu state may change during
        // the delay, which is 100 ms in immersive mode and 0 otherwise.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mControl.canCloseMenu()) {
                    mControl.dissmiss(900000000);
                    return;
                } else if (!mControl.canOpenMenu()) {
                    return;
                }
                mControl.show(900000000, notebookWindow);
            }
        }, notebookWindow.isImmersive ? 100 : 0);
    }

    /**
     * Refreshes only the clock; the battery level comes from the receiver.
     */
    public final void updateBottomInfo() {
        if (bottomInfoView != null) {
            bottomInfoView.refreshTime();
        }
    }

    /**
     * Failures are logged, not thrown, so onPause always goes on to pause the tracker.
     */
    public final void unregisterTimeReceiver() {
        try {
            if (timeBatteryReceiver == null) {
                return;
            }
            getActivity().unregisterReceiver(timeBatteryReceiver);
            timeBatteryReceiver = null;
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Volume keys turn pages only when no window is shown, the volume-key option is on, pages are
     * loaded and the page count is above zero. With a window open it returns false instead of
     * passing the key on; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mControl.hasShowWindow()) {
                return false;
            }
            if (ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey && mPresenter.getPages() != null && mPresenter.getEngineStatus() > 0) {
                mPresenter.nextPage();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mControl.hasShowWindow()) {
                return false;
            }
            if (ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey && mPresenter.getPages() != null && mPresenter.getEngineStatus() > 0) {
                mPresenter.prevPage();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clamps the target into the page range: with 10 pages, 12 becomes 9 and -3 becomes 0, while
     * with 0 pages the clamp ends at -1. The page text update is posted so that it runs after the
     * jump has been laid out.
     */
    public void scrollToPage(int pos) {
        if (pos < 0) pos = 0;
        if (pos >= mPresenter.getEngineStatus()) pos = mPresenter.getEngineStatus() - 1;

        contentRecycler.scrollToPosition(pos);

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                updatePageText();
            }
        });
    }

    /**
     * The adapter is created on the first call and reused afterwards; each call replaces the notes
     * and redraws every item.
     */
    public void setNotes(List<NotePage> pages) {
        if (adapter == null) {
            adapter = new NotebookAdapter(getContext(), mPresenter);
            contentRecycler.setAdapter(adapter);
        }
        adapter.setNotes(pages);
        adapter.notifyDataSetChanged();
    }

    /**
     * Nothing happens when the type equals the current value, including the int default 0 that the
     * field starts with. Otherwise the type is saved, vertical mode detaches the snap helper for
     * free scrolling, horizontal mode attaches it for one-page flings, and every item is rebound
     * for the new orientation.
     */
    public void setPageTurnType2(int pageType) {
        if (pageTurnType != pageType) {
            pageTurnType = pageType;
            HwnFileHelper.savePageTurnType(pageTurnType);
            if (pageTurnType == HwnFileHelper.PAGE_TURN_VERTICAL) {
                snapHelper.attachToRecyclerView(null);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
            } else {
                snapHelper.attachToRecyclerView(contentRecycler);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Casts the host to ActivityRalvoLiaNotebook, so this fragment must run inside that activity.
     * The tracker is created here so that onResume can start it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bookActivity = (ActivityRalvoLiaNotebook) getActivity();
        configChanger = new ConfigChanger();

        bookActivity.restScreenOn();

        readTracker = ReadDurationTracker.create();
    }

    /**
     * The layout starts horizontal, and the saved page-turn type is applied at the end once the
     * recycler and its layout manager exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.browser_notebook, container);

        nightShadowLayout = rootView.findViewById(R.id.notebook_root_view);

        gestureLayout = rootView.findViewById(R.id.gesture_detector);
        bottomInfoView = rootView.findViewById(R.id.cartoon_bottom_info_layout);

        contentRecycler = rootView.findViewById(R.id.notebook_content);
        snapHelper = new PagerSnapHelper();
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        contentRecycler.setLayoutManager(layoutManager);

        // The recycler does the actual page turning, so this listener handles only the boundaries:
        // it ignores rapid repeats, shows a toast at the first or last page, and asks the
        // presenter for related books after swiping forward on the last page.
        gestureLayout.setOnSwipeListener(new NotebookGestureDetectorFrameLayout.OnSwipeListener() {
            @Override
            public void onSwipe(int type) {
                if (Util.inQuickClick()) {
                    return;
                }
                if (pageTurnType == HwnFileHelper.PAGE_TURN_HORIZONTAL) {

                    if (type == NotebookGestureDetectorFrameLayout.SWIPE_RIGHT) {
                        if (mPresenter.isFirstPage(mPresenter.findCurrentPage())) {
                            // 到达首页时给出提示
                            int findFirstVisible = getLastVisiblePosition();
                            if (findFirstVisible == 0) {
                                showFirstPageToast();
                            }
                            return;
                        }
                    }

                    if (type == NotebookGestureDetectorFrameLayout.SWIPE_LEFT) {
                        if (mPresenter.isLastPage(mPresenter.findCurrentPage())) {
                            showLastPageToast();
                            mPresenter.openRelatedBooks();
                        }
                    }
                } else if (pageTurnType == HwnFileHelper.PAGE_TURN_VERTICAL) {
                    if (type == NotebookGestureDetectorFrameLayout.SWIPE_DOWN) {
                        if (mPresenter.isFirstPage(mPresenter.findCurrentPage())) {
                            showFirstPageToast();
                            return;
                        }
                    }
                    if (type == NotebookGestureDetectorFrameLayout.SWIPE_UP) {
                        if (mPresenter.isLastPage(mPresenter.findCurrentPage())) {
                            showLastPageToast();
                            mPresenter.openRelatedBooks();
                        }
                    }
                }
            }
        });
        // The page text is refreshed on every scroll-state change, while the open menu's progress,
        // percent and Reset state are synced only when scrolling stops.
        contentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                updatePageText();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    if (notebookWindow != null) {
                        notebookWindow.setProgress(mPresenter.getCurrentPageNum());
                        notebookWindow.setPagePercent(mPresenter.getCurrentPageNum(), mPresenter.getEngineStatus());
                        notebookWindow.setResetButtonStatus(mPresenter.getPageNumber() != mPresenter.getCurrentPageNum());
                    }
                }
            }
        });

        // Restores the page-turn type saved by earlier setPageTurnType2 calls.
        int pageType = HwnFileHelper.getPageTurnType();
        setPageTurnType2(pageType);

        return rootView;
    }

    /**
     * The rest-reminder case opens Activity_RestMinder and schedules the next reminder with the
     * same minutes-to-milliseconds rule as scheduleRestReminder, so it keeps repeating. Messages
     * not handled here go to the base class.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
            case MSG_REST_MINDER:
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_RestMinder.class);
                startActivity(intent);
                getHandler().removeMessages(MSG_REST_MINDER);
                long minderTime = ConfigMgr.getInstance().getReadConfig().mRestMindTime;
                if (minderTime > 0) {
                    getHandler().sendEmptyMessageDelayed(MSG_REST_MINDER, minderTime * 60 * 1000);
                }
                result = true;
                break;
            case MSG_SYSTEAM_TIME:
                // A missing obj becomes 0, which handleMenuAction ignores.
                int type = msg.obj != null ? (int) msg.obj : 0;
                handleMenuAction(type);
                result = true;
                break;
            case MSG_POWER_CHANGE:
                refreshBottomInfo();
                result = true;
                break;
            default:
                break;
        }
        return result ? true : super.handleMessage(msg);
    }

    /**
     * Only forwards to updateBottomInfo, so power-change messages refresh the clock.
     */
    public final void refreshBottomInfo() {
        updateBottomInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The bar mode is applied before the navigation-bar check so the final bar state reflects the
     * current config.
     */
    @Override
    public void onResume() {
        super.onResume();
        applySystemBarMode();
        registerTimeReceiver();

        scheduleRestReminder();
        bookActivity.setBrightnessToConfig();

        closeNavigationBarIfNoMenu();
        updateBottomInfo();

        // 开始计时
        readTracker.start();
    }

    /**
     * Saves the reading record first, then stops the reminder and the receiver registered in
     * onResume, and pauses the tracker.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseReading();
        cancelRestReminder();
        unregisterTimeReceiver();

        // 暂停计时
        readTracker.pause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Any key press restarts the activity's screen-on timer. The KeyEvent action is compared to
     * MotionEvent.ACTION_DOWN, and both constants are 0.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            bookActivity.restScreenOn();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Any touch press likewise restarts the screen-on timer before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            bookActivity.restScreenOn();
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 显示章节列表
     */
    public final void showChapterList() {
        // Builds a new list window on every call, sized to the root view or 0 before layout, with
        // the presenter's pages and the current page selected. The window is shown only if id
        // 900000008 is not already up, and tapping an item jumps to that page and closes the list.
        chapterListWindow = new WindowUINotebookChapList(getActivity(), rootView != null ? rootView.getWidth() : 0, rootView != null ? rootView.getHeight() : 0);
        chapterListWindow.setBookName(mPresenter.getBookName());

        List<NotePage> pages = mPresenter.getPages();
        chapterListWindow.setData(pages);
        NotePage selectedPage = mPresenter.findCurrentPage();
        chapterListWindow.setSelectedChapter(selectedPage);
        // Both colors are passed through Util.getNightColor so the list follows the current night
        // setting.
        int colorListBg = Util.getNightColor(APP.getResources().getColor(R.color.menu_color_list_bg));
        int colorMarkTxt = Util.getNightColor(APP.getResources().getColor(R.color.color_common_text_secondary));
        chapterListWindow.initColor(colorListBg, colorMarkTxt);
        chapterListWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int winId) {
            }

            @Override
            public void onClosed(int winId) {
                chapterListWindow = null;
            }
        });
        chapterListWindow.setListenerItemClick(new WindowUINotebookChapList.ListenerItemClick() {
            @Override
            public void onItemClick(NotePage notebookCategoryData, int pos) {
                mPresenter.goToPage(notebookCategoryData.mPageNum);
                mControl.dissmiss(900000008);
            }
        });
        if (!mControl.isShowing(900000008)) {
            mControl.show(900000008, chapterListWindow);
        }
    }

    /** 显示亮度调节窗口  */
    public final void showBrightnessWindow() {
        // Day and night each have their own brightness and auto flag, and the active pair is
        // chosen from the current mode. A stored brightness of 0.45 becomes slider position 45,
        // and onChangeBright divides by 100 to turn it back into 0.45.
        brightWindow = new WindowReadBrightNew(getActivity());
        brightWindow.isImmersive = isImmersiveMode();
        brightWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int winId) {
            }

            @Override
            public void onClosed(int winId) {
                SystemBarUtil.closeNavigationBar(getActivity());
                brightWindow = null;
            }
        });

        boolean brightnessUseSystem;
        float brightness;
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            brightnessUseSystem = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
            brightness = ConfigMgr.getInstance().getReadConfig().mBrightnessForNight;
        } else {
            brightnessUseSystem = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            brightness = ConfigMgr.getInstance().getReadConfig().mBrightness;
        }
        int pos = (int) (brightness * 100);
        // 恢复保存的属性
        brightWindow.init(100, 10, pos, 1, brightnessUseSystem, true);

        // Syncs the general config's night flag with the theme name and, in day mode only, stores
        // the current theme as the read style.
        boolean night = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(night);
        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }
        brightWindow.setListenerBright(new ListenerBright() {
            @Override
            public void onChangeBright(float value) {
                // Moving the slider also turns off the automatic brightness for the active mode,
                // then reapplies the configured brightness to the window.
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    configChanger.neightBrightnessTo(value / 100);
                    configChanger.enableNeightAutoBrightness(false);
                } else {
                    configChanger.brightnessTo(value / 100);
                    configChanger.enableAutoBrightness(false);
                }
                ArrayMap<String, String> params = new ArrayMap<String, String>();
                params.put("val", String.valueOf(value));
                BEvent.event("bkmu0702", params);
                bookActivity.setBrightnessToConfig();
            }

            @Override
            public void onSwitchSys(boolean checked) {
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    configChanger.enableNeightAutoBrightness(checked);
                } else {
                    configChanger.enableAutoBrightness(checked);
                }
                // Switching system brightness on hands control to the system value; switching it
                // off reapplies the stored value.
                if (checked) {
                    bookActivity.setBrightnessToSystem();
                    ArrayMap<String, String> params = new ArrayMap<String, String>();
                    params.put("tg", "1");
                    BEvent.event("bkmu0703", params);
                } else {
                    bookActivity.setBrightnessToConfig();
                    ArrayMap<String, String> params = new ArrayMap<String, String>();
                    params.put("tg", "0");
                    BEvent.event("bkmu0703", params);
                }
            }

            @Override
            public void onSwitchNight(boolean checked) {

            }
        });

        mControl.show(900000001, brightWindow);
    }

    /** 显示设置窗口  */
    public final void showSettingWindow() {
        // Shown under the same id (900000001) as the brightness window. Clicking LEFT_RIGHT or
        // UP_DOWN switches the page-turn type, and the window's selection is then refreshed from
        // the field, so an unchanged choice still shows correctly.
        settingWindow = new WindowNotebookSetting(getActivity());
        settingWindow.isImmersive = isImmersiveMode();
        settingWindow.setOnMenuOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String action = (String) v.getTag();

                if ("LEFT_RIGHT".equals(action)) {
                    setPageTurnType2(HwnFileHelper.PAGE_TURN_HORIZONTAL);
                } else if ("UP_DOWN".equals(action)) {
                    setPageTurnType2(HwnFileHelper.PAGE_TURN_VERTICAL);
                }

                settingWindow.setPageTurnType(pageTurnType);
            }
        });
        settingWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int winId) {
            }

            @Override
            public void onClosed(int winId) {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        });

        mControl.show(900000001, settingWindow);
        // The current type is set after show, so the window opens with the active mode marked.
        settingWindow.setPageTurnType(pageTurnType);
    }

    /**
     * Uses the same clamp as scrollToPage. The page text is updated before the animated scroll
     * ends, and the scroll listener updates it again when scrolling stops.
     */
    public void smoothScrollToPage(int pos) {
        if (pos < 0) pos = 0;
        if (pos >= mPresenter.getEngineStatus()) pos = mPresenter.getEngineStatus() - 1;

        contentRecycler.smoothScrollToPosition(pos);

        updatePageText();
    }

    /**
     * With page 3 current out of 12, the text reads "第3页/共12页".
     */
    public void updatePageText() {
        String extra = "第" + mPresenter.getCurrentPageNum() + "页" + "/" + "共" + mPresenter.getEngineStatus() + "页";
        bottomInfoView.setChapterText(extra);
    }

    /**
     * 显示第一页的提示
     */
    public void showFirstPageToast() {
        // Used by the swipe handler when a backward swipe hits the first page.
        APP.showToast(R.string.notebook_tip_already_first_page);
    }

    /**
     * Routes every finish through finishWithResult so the record is saved and result code 4 is
     * set.
     */
    @Override
    public void finish() {
        finishWithResult();
    }

    /**
     * 显示最后一页的提示
     */
    public void showLastPageToast() {
        // Used when a forward swipe lands on the last page, just before related books are
        // requested.
        APP.showToast(R.string.notebook_tip_already_last_page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A configuration change can bring the navigation bar back, so it is hidden again unless a
     * window is showing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        closeNavigationBarIfNoMenu();

    }

    /**
     * 是否沉浸式操作菜单
     */
    public final boolean isImmersiveMode() {
        // Read fresh each time a window is built, so changes to the setting apply to the next
        // window opened.
        return ConfigMgr.getInstance().getReadConfig().isImmersive();
    }

    /**
     * Ends the tracking session after the pause in onPause; a new session starts at the next
     * onResume.
     */
    @Override
    public void onStop() {
        super.onStop();

        // 停止计时
        readTracker.finish(false);
    }

    /**
     * Saves the reading record; called from onPause so progress is kept when the fragment leaves
     * the foreground.
     */
    public void pauseReading() {
        mPresenter.updateBookRecord();
    }

    /**
     * Counterpart of scheduleRestReminder, called from onPause so no reminder fires while reading
     * is paused.
     */
    public final void cancelRestReminder() {
        getHandler().removeMessages(MSG_REST_MINDER);
    }
}
