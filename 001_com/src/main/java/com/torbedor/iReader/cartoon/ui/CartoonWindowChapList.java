/*
 * Builds a slide-in window for a cartoon book with two pager pages: bookmarks at index 0 and the
 * chapter list at index 1. A tab strip switches the pages, and the ViewPager listener keeps the
 * tabs, the sort button and the static selectedTab in step. build runs initTabs before
 * initContentView, which wires the title bar, tabs and background, lets initPages fill pageViews
 * and the adapters, shows the loading overlay and starts a CartoonPaintListThread. The thread
 * reports through downloadListener, which posts through dispatchMessage so applyChapterData fills
 * the chapter list or shows a retry prompt. Bookmark taps open the marked position, and long
 * presses open a menu that deletes rows through DBAdapter and queues the matching keys with
 * CloudSyncManager.
 */
package com.torbedor.iReader.cartoon.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.View.box.ZYTabView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.guide.GuideUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.window.AbsGestureWindow;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import dc.BookMark;

import w8.CartoonBookUtil;
import w8.CartoonBookDetail;
import w8.ChapterInfo;
import w8.CartoonPaintListThread;
import w8.StatusCallback;

import app.aldaRel.CloudSyncManager;
import app.aldaRel.AlreBexUtil;

import app.cartoon.BookmarkAdapter;
import app.cartoon.ChapterAdapter;

import screen.ScreenFitUtil;

import x8.TaskRecordStore;

import app.util2.StringUtil;

/**
 * Window state lives in public fields that the listeners below read directly; the static
 * selectedTab and lastPageIndex are shared by every instance.
 */
public class CartoonWindowChapList extends AbsGestureWindow {
    /**
     * Fraction of the screen width the window takes when the display is wider than tall; for
     * example 1920 px * 0.618 = 1186.56, truncated to 1186 px in initContentView.
     */
    public static final float LANDSCAPE_WIDTH_RATIO = 0.618F;
    /**
     * Fraction used when the display is not wider than tall; for example 1080 px * 0.8875 = 958.5,
     * truncated to 958 px.
     */
    public static final float PORTRAIT_WIDTH_RATIO = 0.8875f;

    /**
     * initTabs sets this to an empty string, so applyBackground takes the plain colour path; a
     * non-empty value switches to a loaded bitmap.
     */
    public String backgroundImageUrl;
    public BookmarkAdapter bookmarkAdapter;
    /**
     * Loaded for this book in initPages and reloaded after deletions; null when the book row is
     * missing or the query returns null.
     */
    public List<BookMark> bookmarks;
    /**
     * Holds the last bookmark menu shown, so a page change can dismiss it.
     */
    public ZYMenuPopWindow popMenu;

    /**
     * Serves views that already exist in pageViews instead of creating pages, so a page index
     * equals a list index: 0 is the bookmark container and 1 the chapter container.
     */
    public class CartoonPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            // pageViews is null until initPages runs, and initContentView attaches an adapter
            // before that, so the count is 0 at that point.
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = pageViews.get(position);
            if (v == null) {
                return null;
            }
            // A view may have only one parent, and addView throws if it already has one, so the
            // view is detached from any earlier container before being added again.
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.addView(v);
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return v;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are shown by the ZYTabView strip, so the pager supplies none.
            return "";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public CartoonWindowChapList(Context context) {
        super(context);
    }

    public CartoonWindowChapList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartoonWindowChapList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Queues a pending delete with CloudSyncManager for every bookmark of the book, one key per
     * mark built from the book id and the mark's position. Returns the book's database id for the
     * caller's bulk delete, or 0 when the id is empty or no book row matches. A non-numeric id
     * makes Integer.parseInt throw NumberFormatException.
     */
    private long exportBookmarks(String bookId) {
        if (StringUtil.isEmpty(bookId)) {
            return 0;
        }
        BookItem bookItem = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
        if (bookItem == null) {
            return 0;
        }
        ArrayList<String> ids = new ArrayList<>();
        int size;
        ArrayList<BookMark> bmList = DBAdapter.getInstance().queryBookMarksA(bookItem.mID);
        // A null list counts as no bookmarks, so an empty key list is still queued.
        if (bmList == null) {
            size = 0;
        } else {
            size = bmList.size();
        }
        for (int index = 0; index < size; index++) {
            ids.add(AlreBexUtil.buildUniqueKey(bookId, bmList.get(index).position));
        }
        CloudSyncManager.getInstance().queuePendingDeletes(1, bookId, ids);
        return bookItem.mID;
    }

    /**
     * Queues the key for a single bookmark, built the same way as in exportBookmarks;
     * showBookmarkMenu calls it before the local row is deleted.
     */
    private void uploadBookmark(String bookId, BookMark bm) {
        if (StringUtil.isEmpty(bookId)) {
            return;
        }
        ArrayList<String> ids = new ArrayList<>();
        ids.add(AlreBexUtil.buildUniqueKey(bookId, bm.position));
        CloudSyncManager.getInstance().queuePendingDeletes(1, bookId, ids);
    }

    /**
     * Shared by showLoadingProgress and showLoadError; it is added after the chapter list in the
     * same FrameLayout, so it covers the list while visible.
     */
    public View                       loadingView;
    public ChapterAdapter         chapterAdapter;
    public CartoonPagerAdapter        pagerAdapter;
    public ZYTitleBar                 titleBar;
    public ZYViewPager           viewPager;
    public List<View>                 pageViews;
    /**
     * Chapter being read when the window opened; applyChapterData scrolls to it, and chapter
     * clicks log it as cid1.
     */
    public int                        readingChapterId;
    /**
     * Numeric string id; it is parsed with Integer.parseInt in several places and is the key for
     * the chapter sort flag.
     */
    public String                     bookId;
    public String                     bookName;
    /**
     * Mirrors the last page chosen in onPageSelected.
     */
    public int                        pendingPage           = 0;
    public static int                 lastPageIndex         = 1;
    /**
     * Static, so the page last selected is restored the next time any instance is built; the
     * default 1 opens on the chapter list.
     */
    public static int                 selectedTab           = 1;
    /**
     * String resource ids for the tabs; the length sets the selection indicator width and gates
     * the two-tab content descriptions.
     */
    public int[]                      tabTitles;
    public int                        backgroundColor;
    /**
     * Colour of unselected tabs and the base of the divider colour.
     */
    public int                        tabColor;
    public ZYTabView                  tabView;
    public ViewGroup                  chapterGroup;
    public ListView                   chapterListView;
    public TextView                   sortView;
    public FrameLayout                downloadButton;
    public FrameLayout                bookmarkContainer;

    /**
     * Maps loader status codes to messages: 1 posts 910010, which dispatchMessage ignores. 2 and 4
     * first restore the task records for this book and then post 910009 or 910008, both of which
     * apply the chapter data. Any other status is dropped.
     */
    public StatusCallback downloadListener  = new StatusCallback() {
        @Override
        public void onStatus(int downloadStatus, CartoonBookDetail item, String localPath) {
            switch (downloadStatus) {
                case 1:
                    dispatchMessage(910010, item);
                    return;
                case 2:
                    TaskRecordStore.getInstance().restoreRecords(bookId);
                    dispatchMessage(910009, item);
                    return;
                case 4:
                    TaskRecordStore.getInstance().restoreRecords(bookId);
                    dispatchMessage(910008, item);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Opens the tapped chapter and logs a chapter_click event with the chapter being read (cid1)
     * and the tapped one (cid2), then calls onCloseAnimation.
     */
    public class CartoonChapterItemClickListenr implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChapterInfo item = chapterAdapter.getItem(position);
            // ChapterInfo stores the book id as a string, so it is parsed here.
            int bookId = Integer.parseInt(item.bookId);
            int chapterId = item.chapterId;
            CartoonBookUtil.openCartoon(bookId, chapterId, 1);

            int pn = 0;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cid1", String.valueOf(readingChapterId));
            params.put("cid2", String.valueOf(item.chapterId));
            // The network code maps to the logged value this way: 3 gives 1, -1 gives 0, and any
            // other code gives 2.
            int netType = DeviceInfor.getNetType(APP.getAppContext());
            if (netType == 3) {
                pn = 1;
            } else if (netType == -1) {
                pn = 0;
            } else {
                pn = 2;
            }
            params.put("network", String.valueOf(pn));
            BEvent.event("chapter_click", params);

            // Runs after openCartoon and the event, so the chapter is already requested when the
            // window starts closing.
            onCloseAnimation();
        }
    }

    /**
     * Bookmark rows carry their BookMark in the R.id.tag_key tag; a row without one is ignored.
     */
    class OnBookmarkItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BookMark bm = (BookMark) view.getTag(R.id.tag_key);
            if (bm != null) {
                // parseOpenPosition splits the stored position into two ints, passed as the second
                // and third arguments of openCartoon.
                int[] cpInfo = CartoonBookUtil.parseOpenPosition(bm.position);
                CartoonBookUtil.openCartoon(Integer.parseInt(bookId), cpInfo[0], cpInfo[1]);
                onCloseAnimation();
            }

        }
    }

    /**
     * Returns true on every path, which consumes the long press so no click follows, even when the
     * row has no tag.
     */
    class OnBookmarkItemLongClickListener implements AdapterView.OnItemLongClickListener{
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            BookMark bm = (BookMark) view.getTag(R.id.tag_key);
            if (bm != null) {
                showBookmarkMenu(bm, view);
            }
            return true;
        }
    }

    /**
     * Order matters here: initTabs must set tabTitles and tabColor before initContentView reads
     * them to build the tab strip and the divider.
     */
    @Override
    public void build(int width) {
        super.build(width);
        disableFocus();
        enableAnimation();
        initTabs();
        initContentView();
    }

    /**
     * Redraws rows from the adapter's current data; it does nothing before initPages creates the
     * adapter.
     */
    public void refreshChapterList() {
        if (chapterAdapter != null) {
            chapterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates only the adapter's highlighted chapter. readingChapterId, used for scrolling and
     * events, keeps its first value. Calling this before build hits a null adapter.
     */
    public void setReadingChapterId(int chapterId) {
        chapterAdapter.setCurrentChapterId(chapterId);
    }

    /**
     * Reports every point as inside this window.
     */
    @Override
    public boolean contains(float x, float y) {
        return true;
    }

    /**
     * Creates the window with the application context and hands it to WindowControl under id
     * 900000008, then returns the instance to the caller.
     */
    public static CartoonWindowChapList showWindow(WindowControl wCtrl, int idx, String content, String title) {
        CartoonWindowChapList chapList = new CartoonWindowChapList(APP.getAppContext(), idx, content, title);
        wCtrl.show(900000008, chapList);
        return chapList;
    }

    /**
     * Only stores the ids and the title; views are created later in build. The content argument is
     * the book id.
     */
    public CartoonWindowChapList(Context context, int readingIdx, String content, String title) {
        super(context);
        this.readingChapterId = readingIdx;
        this.bookId = content;
        this.bookName = title;
    }

    public void setTabTitles(int[] titlelist) {
        this.tabTitles = titlelist;
    }

    public void setBackground(int bgColor, int divColor, String bgImgUrl) {
        backgroundColor = bgColor;
        tabColor = divColor;
        backgroundImageUrl = bgImgUrl;
    }

    /**
     * Index 0 is the bookmark tab and index 1 the chapter tab, matching the order in which
     * initPages fills pageViews. The empty image URL keeps applyBackground on the colour path.
     */
    private void initTabs() {
        setTabTitles(new int[]{R.string.read_mark, R.string.read_chap});
        setBackground(APP.getResources().getColor(R.color.cartoon_download_bg),
                APP.getResources().getColor(R.color.font_tab_normal_text), "");
    }

    /**
     * Creates sortView, which initPages and animateSortView use, so this must run before them.
     */
    private void initTitleBar() {
        this.titleBar.setTitleText(StringUtil.formatTitle(this.bookName));
        Util.setContentDesc(titleBar.getTitleView(), "book_name");
        boolean sort = CartoonHelper.isChapterSorted(bookId);
        sortView = this.titleBar.addRightTextView("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling is skipped until the adapter holds chapters.
                List<ChapterInfo> itemList = chapterAdapter == null ? null : chapterAdapter.getChapters();
                if (itemList != null && itemList.size() > 0) {
                    // reversed holds the flag before the toggle. When true, the list currently
                    // shows in reverse of the loaded order (see applyChapterData), and the label
                    // switches to the other text.
                    boolean reversed = CartoonHelper.isChapterSorted(bookId);
                    CartoonHelper.setChapterSorted(bookId, !reversed);
                    if (reversed) {
                        sortView.setText(R.string.cartoon_chapter_sort_r);
                        Util.setContentDesc(sortView, "reverse_order");
                    } else {
                        sortView.setText(R.string.cartoon_chapter_sort);
                        Util.setContentDesc(sortView, "in_order");
                    }
                    if (itemList != null && itemList.size() > 0) {
                        // The adapter's own list is reversed in place and handed back so the
                        // adapter refreshes. The order param logs 0 when the flag was true and 1
                        // when it was false.
                        Collections.reverse(chapterAdapter.getChapters());
                        chapterAdapter.setChapters(chapterAdapter.getChapters());
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("page", String.valueOf(0));
                    params.put("order", String.valueOf(reversed ? 0 : 1));
                    BEvent.event("order_desc", params);
                }
            }
        });
        this.titleBar.requestLayout();
        sortView.setTextSize(18);
        int left = getResources().getDimensionPixelSize(R.dimen.title_left_padding);
        this.titleBar.getTitleView().setPadding(left, 0, 0, 0);
        // A true flag shows cartoon_chapter_sort, the same pairing the click handler leaves after
        // toggling to true.
        if (sort) {
            sortView.setText(R.string.cartoon_chapter_sort);
            Util.setContentDesc(sortView, "in_order");
        } else {
            sortView.setText(R.string.cartoon_chapter_sort_r);
            Util.setContentDesc(sortView, "reverse_order");
        }
    }

    /**
     * Inflates the window layout, wires the title bar, tabs and pager, sizes the window to a
     * fraction of the screen width, then builds the pages and starts the chapter loader.
     * initTitleBar runs before initPages because initPages may hide sortView. The loader starts
     * only after initPages has created loadingView.
     */
    private void initContentView() {
        ViewGroup view = (ViewGroup) this.mInflater.inflate(R.layout.cartoon_window_chapter, null);
        chapterGroup = (ViewGroup) view.findViewById(R.id.cartoon_chap_list_group);
        this.titleBar = (ZYTitleBar) view.findViewById(R.id.public_title);
        ScreenFitUtil.applyTopMargin(this.titleBar, ScreenFitUtil.topOffset());
        this.tabView = (ZYTabView) view.findViewById(R.id.aliquot_ex);
        this.viewPager = (ZYViewPager) view.findViewById(R.id.cartoon_chapter_viewpager);
        ScreenFitUtil.applyTopPadding(this.viewPager, ScreenFitUtil.topOffset());
        initTitleBar();
        // Night mode picks a different colour for the selected tab; unselected tabs always use
        // tabColor.
        if(ConfigMgr.getInstance().getReadConfig().isNightMode()){
            this.tabView.setSelectedTabColor(APP.getResources().getColor(R.color.neight_md_text_color));
        }else{
            this.tabView.setSelectedTabColor(APP.getResources().getColor(R.color.md_text_color));
        }
        this.tabView.setUnSelectedTabColor(tabColor);
        this.tabView.buildTab(this.tabTitles);
        int unselectedColor = tabColor;
        // divider color: the tab color with a tenth of its alpha
        int baDivColor = ((int) ((unselectedColor >>> 24) * 0.1f)) << 24;
        // Worked example: tab colour 0xFF112233 has alpha 255, and 255 * 0.1 = 25.5, truncated to
        // 25 = 0x19. Adding the low 24 colour bits (mask 16777215 = 0xFFFFFF) gives 0x19112233.
        baDivColor += unselectedColor & 16777215;
        tabView.setDivColor(baDivColor);
        this.tabView.setIndexSelected(selectedTab);
        // These content descriptions assume exactly two tabs, with bookmarks at index 0.
        if (tabTitles.length == 2) {
            if (selectedTab == 0) {
                Util.setContentDesc(tabView.getChildAt(0), "bookmark_tab/on");
                Util.setContentDesc(tabView.getChildAt(1), "catalogue_tab/off");
            } else {
                Util.setContentDesc(tabView.getChildAt(0), "bookmark_tab/off");
                Util.setContentDesc(tabView.getChildAt(1), "catalogue_tab/on");
            }
        }

        tabView.setOnTabClickedListener(new ZYTabView.OnHeadTabClickedListener() {
            @Override
            public void onTabClicked(int index, View child) {
                // Only moves the pager; onPageSelected then updates selectedTab, the sort button
                // and the descriptions again.
                CartoonWindowChapList.this.viewPager.setCurrentItem(index);

                if (index == 0) {
                    Util.setContentDesc(tabView.getChildAt(0), "bookmark_tab/on");
                    Util.setContentDesc(tabView.getChildAt(1), "catalogue_tab/off");
                } else {
                    Util.setContentDesc(tabView.getChildAt(0), "bookmark_tab/off");
                    Util.setContentDesc(tabView.getChildAt(1), "catalogue_tab/on");
                }
            }
        });

        view.findViewById(R.id.chap_list_div).setBackgroundColor(baDivColor);
        this.pagerAdapter = new CartoonPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);

        DisplayMetrics displayMetrics;
        // Prefers the current ActivityBase's original resources and falls back to this view's
        // resources. Comparing width with height then picks the landscape or portrait ratio.
        if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
            displayMetrics = ((ActivityBase) APP.getCurrActivity()).getOriginResources().getDisplayMetrics();
        } else {
            displayMetrics = getResources().getDisplayMetrics();
        }
        float scale;
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            scale = LANDSCAPE_WIDTH_RATIO;
        } else {
            scale = PORTRAIT_WIDTH_RATIO;
        }

        // The cast applies to the product before the division by the tab count: at 1080 px
        // portrait, 958 / 2 = 479 px for the selection indicator.
        tabView.setSelectDivWith((int) (displayMetrics.widthPixels * scale) / tabTitles.length);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (displayMetrics.widthPixels * scale), LinearLayout.LayoutParams.MATCH_PARENT);
        addRoot(view, params);
        applyBackground();
        initPages();
        showLoadingProgress();
        // The loader reports back through downloadListener. showLoadingProgress runs first, so the
        // list stays covered until a result arrives.
        CartoonPaintListThread f = new CartoonPaintListThread(new CartoonPaintListThread.ThreadOptions(true, false, bookId));
        f.setCallback(downloadListener);
        f.start();
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Passes the fractional offset so the selection indicator follows the drag between
            // tabs.
            tabView.updateSelectDive(position,positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Writes the static field, so reopening the window starts on this page.
            selectedTab = position;
            tabView.setIndexSelected(selectedTab);
            pendingPage = position;
            animateSortView(position);

            // Any bookmark menu still showing is dismissed when the page changes.
            if (null != popMenu) {
                popMenu.dismiss();
            }

            if (position == 0 && tabView != null) {
                Util.setContentDesc(tabView.getChildAt(1), "catalogue_tab/off");
                Util.setContentDesc(tabView.getChildAt(0), "bookmark_tab/on");
            } else {
                Util.setContentDesc(tabView.getChildAt(0), "bookmark_tab/off");
                Util.setContentDesc(tabView.getChildAt(1), "catalogue_tab/on");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Slides the sort button in from its own width on the right when the chapter page (1) is
     * selected. For any other page it slides out to the right and is set to GONE when that
     * animation ends. setFillAfter keeps each end position, and leaving page 1 also logs
     * bookmark_view.
     */
    public void animateSortView(int position) {
        if (position == 1) {
            sortView.setVisibility(View.VISIBLE);
            TranslateAnimation anim = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            anim.setDuration(300);
            anim.setFillAfter(true);
            sortView.startAnimation(anim);
        } else {
            TranslateAnimation anim = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    sortView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            anim.setFillAfter(true);
            sortView.startAnimation(anim);
            BEvent.event("bookmark_view");
        }
    }

    /**
     * With an image URL, the bitmap is used only if VolleyLoader returns one; a null result leaves
     * the background unchanged.
     */
    private void applyBackground() {
        if (TextUtils.isEmpty(backgroundImageUrl)) {
            chapterGroup.setBackgroundColor(backgroundColor);
        } else {
            Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), backgroundImageUrl);
            if (bitmap == null) {
                return;
            }

            DisplayMetrics dm = getResources().getDisplayMetrics();
            Bitmap targetBitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.RGB_565);
            Canvas cv = new Canvas(targetBitmap);
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            // Images narrower than 400 px are tiled in both directions instead of being stretched
            // to the screen-size bounds.
            if (bitmap.getWidth() < 400) {
                Shader.TileMode mode = Shader.TileMode.REPEAT;
                bd.setTileModeXY(mode, mode);
            }
            bd.setBounds(new Rect(0, 0, dm.widthPixels, dm.heightPixels));
            bd.draw(cv);
            chapterGroup.setBackground(bd);
        }
    }

    /**
     * Builds both pager pages in index order, bookmarks first and chapters second, then attaches a
     * fresh adapter and jumps to selectedTab. The chapter page stacks the list, a bottom-right
     * download button and the loading view in one FrameLayout, so later children draw above the
     * list.
     */
    private void initPages() {
        FrameLayout chapterListContainer;
        pageViews = new ArrayList<>();
        chapterListContainer = new FrameLayout(getContext());
        chapterListView = new ListView(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        loadingView = inflater.inflate(R.layout.loading_anim_layout, null);

        chapterListView.setCacheColorHint(0);
        chapterListView.setSelector(new ColorDrawable(0));
        chapterListView.setCacheColorHint(0);
        chapterListView.setSelector(new ColorDrawable(0));
        chapterListView.setVerticalScrollBarEnabled(false);
        chapterListView.setDivider(new ColorDrawable(getResources().getColor(R.color.cartoon_download_devide_line)));
        chapterListView.setDividerHeight(1);
        chapterListView.setVerticalScrollBarEnabled(false);
        chapterListView.setHorizontalScrollBarEnabled(false);
        chapterListView.setScrollingCacheEnabled(false);
        chapterListView.setFadingEdgeLength(0);
        chapterListView.setScrollbarFadingEnabled(false);
        chapterListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        chapterListView.setOnItemClickListener(new CartoonChapterItemClickListenr());

        // Starts with only the reading chapter id; applyChapterData supplies the chapters.
        chapterAdapter = new ChapterAdapter(APP.getAppContext(), readingChapterId);
        chapterListView.setAdapter(chapterAdapter);

        downloadButton = (FrameLayout) View.inflate(APP.getAppContext(), R.layout.cartoon_chapter_download_icon, null);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        Util.setContentDesc(downloadButton, "download_button");
        downloadButton.setLayoutParams(fl);
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CartoonBookUtil.openDownload(bookId, "", 0);
                BEvent.event("dwnMenu_click");
            }
        });
        // Stays hidden until applyChapterData receives a non-empty chapter list.
        downloadButton.setVisibility(View.GONE);
        chapterListContainer.addView(chapterListView);
        chapterListContainer.addView(downloadButton);
        chapterListContainer.addView(loadingView);

        // A non-numeric bookId throws here. A missing book row leaves bookmarks null, which leads
        // to the empty state.
        BookItem book = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
        bookmarks = book != null ? DBAdapter.getInstance().queryBookMarksA(book.mID) : null;

        bookmarkContainer = new FrameLayout(APP.getAppContext());
        // The list and bookmarkAdapter are created only when marks exist, so bookmarkAdapter stays
        // null for a book without bookmarks.
        if (bookmarks != null && bookmarks.size() > 0) {
            ListView bookmarkList = new ListView(APP.getAppContext());
            bookmarkList.setCacheColorHint(0);
            bookmarkList.setSelector(new ColorDrawable(0));
            bookmarkList.setVerticalScrollBarEnabled(false);
            bookmarkList.setDivider(new ColorDrawable(getResources().getColor(R.color.cartoon_download_devide_line)));
            bookmarkList.setDividerHeight(1);
            bookmarkList.setVerticalScrollBarEnabled(false);
            bookmarkList.setHorizontalScrollBarEnabled(false);
            bookmarkList.setScrollingCacheEnabled(false);
            bookmarkList.setFadingEdgeLength(0);
            bookmarkList.setScrollbarFadingEnabled(false);
            bookmarkList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            bookmarkList.setOnItemClickListener(new OnBookmarkItemClickListener());
            bookmarkList.setOnItemLongClickListener(new OnBookmarkItemLongClickListener());

            bookmarkAdapter = new BookmarkAdapter(APP.getAppContext(), bookId);
            bookmarkList.setAdapter(bookmarkAdapter);
            bookmarkAdapter.setBookmarks(bookmarks);
            bookmarkContainer.addView(bookmarkList);
        } else {
            showEmptyBookmarks();
        }

        pageViews.add(bookmarkContainer);
        pageViews.add(chapterListContainer);

        this.pagerAdapter = new CartoonPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(selectedTab);
        // sortView belongs to the chapter page, so it starts hidden on the bookmark page until
        // animateSortView shows it.
        if (selectedTab != 1) {
            sortView.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the loading layout with the empty-bookmarks image and text. The container is cleared
     * first, so this replaces the bookmark list.
     */
    private void showEmptyBookmarks() {
        ViewGroup emptyView = (ViewGroup) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.loading_anim_layout,
                null);
        ImageView emptyImage = (ImageView) emptyView.findViewById(R.id.loading_anim_image);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.loading_anim_txt);
        emptyImage.setImageResource(R.drawable.bookmarks_empty_icon);
        emptyText.setText(R.string.tip_book_no_mark);

        bookmarkContainer.removeAllViews();
        bookmarkContainer.addView(emptyView);
    }

    /**
     * Menu ids are string resource ids: mark_delete removes the pressed bookmark, and mark_clear
     * asks for confirmation before removing all of them.
     */
    public void showBookmarkMenu(final BookMark bm, View itemView) {
        if (bm == null) {
            return;
        }
        popMenu = new ZYMenuPopWindow(getContext(), IMenu.initMenuMark());
        popMenu.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // menu item: delete this bookmark
                if (id == R.string.mark_delete) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("set", "delete");
                    BEvent.event("bookmark_press", params);
                    // The key is queued before the row is deleted. The list is then queried again,
                    // so the adapter shows what the database now holds.
                    uploadBookmark(bookId, bm);
                    DBAdapter.getInstance().deleteBookMark(bm.id);
                    BookItem book = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
                    bookmarks = DBAdapter.getInstance().queryBookMarksA(book.mID);
                    // With no bookmarks left, the empty view replaces the list in the container,
                    // but the adapter still receives the new list.
                    if (bookmarks == null || bookmarks.size() < 1) {
                        showEmptyBookmarks();
                    }
                    bookmarkAdapter.setBookmarks(bookmarks);
                // menu item: delete all bookmarks
                } else if (id == R.string.mark_clear) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("set", "drop");
                    BEvent.event("bookmark_press", params);
                    String tips = APP.getString(R.string.tanks_tip_all_delete_mark);
                    showConfirmDialog(tips);
                }
            }
        });
        popMenu.show(itemView);
    }

    /**
     * Runs the bulk delete only when the dialog passes a Boolean true as data. exportBookmarks
     * queues keys for every mark and returns the book's database id, or 0 when the book is
     * missing. The local list is cleared and the empty view shown only when deleteBookMarkByBookId
     * reports success.
     */
    private void showConfirmDialog(String msg) {
        APP.showDialog_custom(APP.getString(R.string.tanks_tip), msg, R.array.alert_btn_d, new ListenerDialogEvent() {
            @Override
            public void onEvent(int WhichButton, Object data, Object v, int iWhat) {
                if (data != null && (boolean) ((Boolean) data)) {
                    long bbId = exportBookmarks(bookId);
                    if (DBAdapter.getInstance().deleteBookMarkByBookId(bbId)) {
                        bookmarks.clear();
                        showEmptyBookmarks();
                    }
                    bookmarkAdapter.setBookmarks(bookmarks);
                }
            }
        }, true, null);
    }

    /**
     * Turns the loading view into an error prompt with tappable text. A tap shows the progress
     * again and starts a new loader with the same options and listener.
     */
    private void showLoadError() {
        ImageView iv = (ImageView) loadingView.findViewById(R.id.loading_anim_image);
        TextView tv = (TextView) loadingView.findViewById(R.id.loading_anim_txt);
        loadingView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.drawable.cartoon_chapter_error_prompt);
        String errorTxt = getResources().getString(R.string.cartoon_chapter_load_error);
        SpannableStringBuilder ssb = new SpannableStringBuilder(errorTxt);
        // Colours the text after the first comma. With no comma, indexOf gives -1, so the span
        // starts at 0 and colours the whole text.
        int index = errorTxt.indexOf(',');
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#e8554d")), index + 1, errorTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ssb);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingProgress();
                CartoonPaintListThread f = new CartoonPaintListThread(new CartoonPaintListThread.ThreadOptions(true, false, bookId));
                f.setCallback(downloadListener);
                f.start();
            }
        });
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the progress indicator and hides the text and image that an earlier error prompt
     * made visible.
     */
    private void showLoadingProgress() {
        loadingView.setVisibility(View.VISIBLE);
        TextView loadingText = (TextView) loadingView.findViewById(R.id.loading_anim_txt);
        ImageView loadingImage = (ImageView) loadingView.findViewById(R.id.loading_anim_image);
        View loadingProgress = loadingView.findViewById(R.id.loading_progress);
        loadingText.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole overlay, including any error prompt.
     */
    private void hideLoadingProgress() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Posts to the application handler, so the views are touched on that handler's looper rather
     * than on whatever thread invoked the callback. Only 910008 and 910009 do anything, and both
     * call applyChapterData; other codes such as 910010 are dropped.
     */
    private void dispatchMessage(final int what, final Object data) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case 910008:
                    case 910009:
                        CartoonBookDetail item = (CartoonBookDetail) data;
                        applyChapterData(item);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Hides the overlay and replaces the title when the detail has a local path. It then loads the
     * chapters, or shows the error prompt for a null detail or an empty list.
     */
    private void applyChapterData(CartoonBookDetail data) {
        hideLoadingProgress();
        if (data != null && data.localPath != null) {
            // A non-empty extraInfo takes precedence over localPath.
            String title = TextUtils.isEmpty(data.extraInfo) ? data.localPath : data.extraInfo;
            this.titleBar.setTitleText(StringUtil.formatTitle(title));
        }
        List<ChapterInfo> itemList = data == null ? null : data.getItems();
        if (itemList != null && itemList.size() > 0) {
            // A true sort flag means the list is shown in reverse of the order the detail returns.
            if (CartoonHelper.isChapterSorted(bookId)) {
                Collections.reverse(itemList);
            }
            chapterAdapter.setChapters(itemList);
            int selectIdx = 0;
            // Finds the first chapter whose id equals readingChapterId; if none matches, the
            // selection stays at 0.
            for (int i = 0, cnt = itemList.size(); i < cnt; i++) {
                if (readingChapterId == itemList.get(i).chapterId) {
                    selectIdx = i;
                    break;
                }
            }
            if (selectIdx < 0) {
                selectIdx = 0;
            }
            // Places the reading chapter a third of the way down: with a measured height of 900
            // px, it sits 300 px from the top. Before the list is measured the height is 0, so the
            // chapter goes to the top.
            chapterListView.setSelectionFromTop(selectIdx, chapterListView.getMeasuredHeight() / 3);
            downloadButton.setVisibility(View.VISIBLE);
            // When the guide is enabled and due, marks the download guide as shown after 500 ms;
            // an exception there is only printed.
            if (GuideUtil.isGuideEnabled() && CartoonHelper.shouldShowChapterDownloadGuide()) {
                downloadButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CartoonHelper.setChapterDownloadGuideShown(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }
        } else {
            showLoadError();
        }
    }
}
