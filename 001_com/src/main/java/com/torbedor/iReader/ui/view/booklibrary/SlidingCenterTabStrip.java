/*
 * Draws a horizontal, scrollable strip of tabs for a ViewPager, with a rounded indicator under the
 * selected tab and an optional badge dot. setViewPager installs a PageChangeListener, and
 * updateTabs builds the shared tabs list from the adapter's page titles: titles that start with
 * TAG_PREFIX become icon tabs, and all others become text tabs. Tab positions are absolute left
 * values in view pixels. Each scroll shifts them in place by scrollDelta through offsetTabs, and
 * clampScroll limits the shift. After every change visibleTabs is rebuilt and only those tabs are
 * drawn. Page scrolling keeps the selected tab centred on screen; a drag moves the strip directly;
 * a fling drives an OverScroller that computeScroll turns into per-frame deltas. setViewPager must
 * run before any layout or touch handling, because the other methods read tabs and visibleTabs.
 */
package com.torbedor.iReader.ui.view.booklibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import fm.IndicatorInterpolator;

import java.util.ArrayList;

/**
 * 1.居中模式的title
 * 2.多模式支持,文本,图片
 */
public class SlidingCenterTabStrip extends View implements OnThemeChangedListener {

    /**
     * Titles beginning with this marker are icon-tab specs of underscore-separated integers;
     * buildTabSpec writes them, and parseTabWidth and createTab read them back.
     */
    public static final String TAG_PREFIX = "#@";
    public static final int DEFAULT_SCROLL_OFFSET_DP = 24;
    /**
     * Alpha given to the theme foreground colour, through withAlpha, to make the default divider
     * and bottom-border colour.
     */
    public static final byte DEFAULT_ALPHA = 38;
    public static final int DEFAULT_LINE_WIDTH = 1;
    public static final float DEFAULT_DIVIDER_FACTOR = .5f;

    public static final int DEFAULT_TAB_PADDING_DP = 16;
    public static final int DEFAULT_TAB_HEIGHT_DP = 12;
    public static final int DEFAULT_BORDER_HEIGHT_DP = 2;
    public static final int DEFAULT_INDICATOR_HEIGHT_DP = 8;
    public static final int DEFAULT_TEXT_SIZE_SP = 14;
    public static final String TAG = "SlidingCenterTabStrip";
    /**
     * Badge dot radius in pixels, computed once at class initialisation from the application
     * context, so that context must already exist when the class loads.
     */
    public static final int DOT_RADIUS = Util.dipToPixel(APP.getAppContext(), 3);

    /**
     * Lazily filled by getOuterWidth from measuring a single character; zero means it has not been
     * measured yet.
     */
    public int charWidth = 0;// 汉字宽度 假定每个字宽度一样

    // Paints
    public final Paint indicatorPaint;// 指示器画笔
    public final Paint bottomBorderPaint;// 线画笔
    public final Paint dividerPaint;// 分割线画笔
    public final Paint textPaint;// 文字画笔
    public final Paint dotPaint;// Tab角标画笔
    /**
     * Rebuilt by updateIndicator and drawn last in onDraw, so the indicator sits on top of the
     * bottom border.
     */
    public RectF indicatorRect = new RectF();
    public Paint.FontMetricsInt fontMetrics;
    /**
     * Every tab in adapter order; each left value already includes all scrolling applied so far,
     * because offsetTabs moves tabs in place.
     */
    public ArrayList<TabItem> tabs;
    /**
     * Subset of tabs that overlaps the horizontal range from 0 to the measured width; onDraw
     * iterates only this list.
     */
    public ArrayList<TabItem> visibleTabs;
    /**
     * Mode handed to IndicatorInterpolator.forMode; when the XML attribute is absent it keeps the
     * field's default of 0.
     */
    public int indicatorInterpolation;// 计算指示器效果方法

    public int indicatorColor;// 指示器颜色
    public int selectedColor;// 所选标签颜色
    public boolean shouldExpand;// 可以展开
    public int tabPadding;// 标签的内容填充划
    public float dividerFactor;// 标签之间分频器的高度
    public int dividerColor;// 分频器的颜色
    public int tabCount;// 标签总数
    public int scrollOffset;// 标签滑动偏移
    public int bottomBorderHeight;// 个tabBar下边框的高度
    public int bottomBorderColor;// 个tabBar下边框的颜色
    public int indicatorHeight;// 线指示剂的高度
    public int defaultColor;// 标签文本默认颜色
    public int tabTextSize;// 标签文本尺寸
    /**
     * Y coordinate used both for text baselines and for the bottom edge of icons; recomputed in
     * every onLayout.
     */
    public int textBaseline;// 标签Baseline
    public int tabBackground;// 标签背景资源
    public int selectedIndex = 0;// 当前选择标签索引
    /**
     * Pixel shift for the next offsetTabs; positive moves tabs right. It is written by drags,
     * flings, page scrolls and getOffsetForTitle, and every consumer passes it through clampScroll
     * first.
     */
    public int scrollDelta;// 水平移动偏移量
    /**
     * ViewPager page fraction between selectedIndex and the next page; updateIndicator
     * interpolates the indicator only while it is above 0.
     */
    public float positionOffset;// 相邻标签比例；0 = 当前已选中，1 = 相邻被选中
    /**
     * Set on ACTION_DOWN, and during a drag updated on each move. ACTION_UP also uses it to find
     * the tapped tab.
     */
    public int lastTouchX;
    /**
     * Updated only while dragging; it feeds the one-time horizontal-or-vertical direction check.
     */
    public int lastTouchY;
    public Point touchDownPoint = new Point();
    /**
     * Becomes true once the finger is touchSlop or more away from touchDownPoint, and is reset
     * when the gesture ends.
     */
    public boolean isDragging;
    public boolean horizontalDrag;
    public boolean directionChecked;
    public IndicatorInterpolator interpolator;
    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageListener;

    // TouchSlop
    public int touchSlop;
    public float tabRadius; // 矩形半径

    public TabClickListener tabClickListener;
    public OverScroller scroller;// 自动滚动控制
    public VelocityTracker velocityTracker;// 速度追踪
    /**
     * Previous OverScroller X, so computeScroll can turn the scroller's absolute positions into
     * per-frame deltas.
     */
    public int lastScrollX;// 上一次自动滚动的X位置
    public int maxFlingVelocity;// 最大速度
    public int minFlingVelocity;// 最小速度
    /**
     * Set by fling: true for non-negative velocity, which computeScroll turns into positive deltas
     * (tabs moving right).
     */
    public boolean scrollingLeft;// 手指移动的方向
    // 最后选择指标
    public TabItem selectedTab;

    public SlidingCenterTabStrip(Context context) {
        this(context, null);
    }

    public SlidingCenterTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // 获取屏幕密度
        float density = getResources().getDisplayMetrics().density;

        // 获得一些属性值
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabStrip);
        shouldExpand = a.getBoolean(R.styleable.SlidingTabStrip_shouldExpand, false);
        tabBackground = a.getResourceId(R.styleable.SlidingTabStrip_tabBackground1, R.drawable.background_tab);
        scrollOffset = a.getDimensionPixelOffset(R.styleable.SlidingTabStrip_scrollOffset, (int)(DEFAULT_SCROLL_OFFSET_DP * density));
        tabPadding = a.getDimensionPixelOffset(R.styleable.SlidingTabStrip_tabPadding1, (int)(DEFAULT_TAB_PADDING_DP * density));
        dividerFactor = a.getFloat(R.styleable.SlidingTabStrip_dividerFactor, DEFAULT_DIVIDER_FACTOR);

        bottomBorderHeight = a.getDimensionPixelOffset(R.styleable.SlidingTabStrip_bottomBorderHeight, (int)(DEFAULT_BORDER_HEIGHT_DP * density));
        indicatorHeight = a.getDimensionPixelOffset(R.styleable.SlidingTabStrip_indicatorHeight, (int)(DEFAULT_INDICATOR_HEIGHT_DP * density));
        // The XML value is converted from pixels back to sp; it is always passed through
        // Util.sp2px, so both XML and setter values are treated as sp.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // For example, a 42px dimension at scaledDensity 3.0 is stored as 14, and setTabTextSize
        // expects the same unit.
        tabTextSize = Math.round(a.getDimension(R.styleable.SlidingTabStrip_tabTextSize, DEFAULT_TEXT_SIZE_SP * scaledDensity) / scaledDensity);

        // 获取主题色
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        // The theme foreground keeps its RGB and gets DEFAULT_ALPHA; this is the fallback for both
        // the divider and the bottom-border colour.
        int themeForegroundColor = withAlpha(outValue.data, DEFAULT_ALPHA);

        // 设置颜色
        dividerColor = a.getColor(R.styleable.SlidingTabStrip_dividerColor, themeForegroundColor);
        bottomBorderColor = a.getColor(R.styleable.SlidingTabStrip_bottomBorderColor, themeForegroundColor);
        indicatorColor = a.getColor(R.styleable.SlidingTabStrip_indicatorColor, getResources().getColor(R.color.sliding_tab_rip_indicator_color));
        // With no selectedColor attribute, selected text takes the indicator colour.
        selectedColor = a.getColor(R.styleable.SlidingTabStrip_selectedColor, indicatorColor);
        defaultColor = a.getColor(R.styleable.SlidingTabStrip_defaultColor, getResources().getColor((android.R.color.black)));

        // 获取插补法
        indicatorInterpolation = a.getInt(R.styleable.SlidingTabStrip_indicatorInterpolation, indicatorInterpolation);

        // 回收数组
        a.recycle();

        // 获得指示器计算方法
        interpolator = IndicatorInterpolator.forMode(indicatorInterpolation);

        // 设置矩形弧度
        tabRadius = getResources().getDimension(
                DeviceInfor.DisplayWidth() > 480 ?
                        R.dimen.sliding_tab_strip_rect_radius : R.dimen.px_1);

        // 初始化画笔和颜色
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(DEFAULT_LINE_WIDTH * density);

        // 初始化指示器
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setTextAlign(Paint.Align.CENTER);

        // 初始化文字
        textPaint = new TextPaint();
        textPaint.setTextSize(Util.sp2px(APP.getAppContext(), tabTextSize));
        textPaint.setColor(defaultColor);
        textPaint.setAntiAlias(true);
        // Metrics are captured after the size is set, so the baseline computed in onLayout matches
        // the drawn text.
        fontMetrics = textPaint.getFontMetricsInt();
        // Centre alignment lets onDraw pass each tab's horizontal midpoint as the text x.
        textPaint.setTextAlign(Paint.Align.CENTER);


        // 初始化角标画笔
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(getResources().getColor(R.color.theme_red_font_color));

        // 初始化滚动器
        scroller = new OverScroller(context);
        // One tracker serves every gesture; onTouchEvent clears it at the end of each gesture.
        velocityTracker = VelocityTracker.obtain();

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

    }

    /**
     * Returns early without an adapter, leaving earlier lists as they are (null before the first
     * success). Otherwise it rebuilds both lists and lays tabs out from x = 0, each left being the
     * previous tab's left plus its width, which discards any earlier scroll. selectedIndex must be
     * a valid index for the new list. When the adapter is empty, the lists are emptied and the
     * view redrawn, and selectedTab keeps its old value.
     */
    public final void updateTabs() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null)
            return;

        tabCount = adapter.getCount();
        tabs = new ArrayList<>();
        visibleTabs = new ArrayList<>();
        if (tabCount > 0) {
            for (int i = 0; i < tabCount; i++) {
                CharSequence charTitle = adapter.getPageTitle(i);
                // A null or empty title becomes an empty string, so startsWith and measureText
                // always get a non-null value.
                String title = "";
                if (!TextUtils.isEmpty(charTitle)) {
                    title = charTitle.toString();
                }

                // Any positive first spec field is treated as an icon resource id; a title like
                // "#@0_..." or a non-spec title yields 0 or -1 and is shown as plain text.
                int icon = parseTabWidth(title);
                if (icon > 0) {
                    // createTab returns null when a later spec field fails to parse; such a title
                    // becomes a text tab.
                    TabItem iconTab = createTab(icon, title);
                    tabs.add(iconTab != null ? iconTab : new TabItem(title, tabPadding, 0, tabPadding, 0));// 可以设置
                } else {
                    tabs.add(new TabItem(title, tabPadding, 0, tabPadding, 0));// 可以设置
                }

                // 设置左边坐标
                if (i == 0) {
                    tabs.get(i).setLeft(0);
                } else {
                    tabs.get(i).setLeft(tabs.get(i - 1).getLeft() + tabs.get(i - 1).getWidth());
                }
            }
            selectedTab = tabs.get(selectedIndex);
        } else {
            tabs.clear();
            visibleTabs.clear();
            invalidate();
        }
    }

    /**
     * offsetTabs must run before updateIndicator, because the indicator is placed from tab lefts
     * that offsetTabs has just shifted.
     */
    public final void updateLayout() {
        offsetTabs();
        updateIndicator();
        invalidate();
    }

    // ---------------Public Method-------------

    public void scrollToTab(int position, int positionOffsetPix) {
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }

        if (selectedIndex < 0)
            return;

        int screenWidth = DeviceInfor.DisplayWidth();
        int selectLeftOffset = screenWidth / 2;

        TabItem selected = tabs.get(selectedIndex);

        if (selected == null)
            return;

        scrollDelta = selected.getLeft() + positionOffsetPix;//移动到当前的位置左侧

        // 当前item中心点 pixel坐标
        int selectedItemCenterX = selected.getLeft() + selected.getWidth() / 2;
        if (selectedIndex + 1 < tabCount) {
            TabItem next = tabs.get(selectedIndex + 1);

            int targetTabCenterX = next.getLeft() + next.getWidth() / 2;
            scrollDelta = -(int) ((selectedItemCenterX + (targetTabCenterX - selectedItemCenterX) * positionOffsetPix * 1.0f / ((next.getWidth() / 2 + selected.getWidth() / 2))) - selectLeftOffset);

        } else {
            // A single tab is never shifted. For the last of several tabs, -getRight() is an
            // over-large shift that clampScroll turns into aligning the last tab's right edge with
            // the view's right edge.
            if (tabCount == 1) {
                scrollDelta = 0;
            } else {
                scrollDelta = -selected.getRight();
            }
        }
        updateLayout();
    }


    /**
     * Takes sp like the XML attribute. Tabs after the first are re-chained from the first tab's
     * current left, so the present scroll position is kept while widths follow the new text size.
     * requestLayout makes onLayout recompute the baseline from the new metrics.
     */
    public void setTabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
        textPaint.setTextSize(Util.sp2px(APP.getAppContext(), this.tabTextSize));
        fontMetrics = textPaint.getFontMetricsInt();
        if (tabs != null && tabCount > 0) {
            for (int i = 1; i < tabCount; i++) {
                tabs.get(i).setLeft(tabs.get(i - 1).getLeft() + tabs.get(i - 1).getWidth());
            }
            updateVisibleTabs();
            updateIndicator();
            invalidate();
        }
        requestLayout();
    }

    /**
     * A null pager is ignored. setOnPageChangeListener keeps a single listener on the pager, so
     * outside code that wants page events registers through setPageListener, and
     * PageChangeListener forwards them.
     */
    public void setViewPager(ViewPager pager) {

        if (pager == null) {
            return;
        }

        viewPager = pager;

        pager.setOnPageChangeListener(new PageChangeListener());

        // 拿到当前选择的索引
        selectedIndex = viewPager.getCurrentItem();

        updateTabs();
        // visibleTabs is still null here when updateTabs returned early for a missing adapter.
        if (visibleTabs != null) {
            updateVisibleTabs();
        }
    }

    /**
     * For an empty title, returns the parent's measured width minus 9dp, or this view's width when
     * there is no parent. Otherwise every tab with that exact title gets showDot set, and the
     * centre x of the last match is returned (0 if none match). A match whose left lies beyond the
     * width minus 63dp is first scrolled to the view's centre. Its offset is read after
     * updateLayout has moved it, so the returned x is the shifted one.
     */
    public int getOffsetForTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            if (getParent() != null) {
                return ((View) getParent()).getMeasuredWidth() - Util.dipToPixel2(getContext(), 9);
            } else {
                return getMeasuredWidth();
            }

        } else {
            int offset = 0;
            for (int i = 0; i < tabs.size(); i++) {
                TabItem item = tabs.get(i);
                // 寻找定位的坐标
                if (title.equals(item.title)) {
                    if (item.left > getMeasuredWidth() - Util.dipToPixel(getContext(), 63)) {
                        scrollDelta = getMeasuredWidth() / 2 - (item.left + item.getWidth() / 2);
                        updateLayout();// Tab被遮挡,移动到相应位置
                    }
                    item.showDot = true;// 设置角标
                    offset = item.left + item.getWidth() / 2;
                }
            }
            LOG.I("Guide", " offset" + offset);
            invalidate();
            return offset;
        }
    }

    public interface TabClickListener {
        void onTabClick(int pos);
    }

    /**
     * Linear search over current, scrolled positions in view coordinates; both edges are
     * inclusive, so an x on a shared edge returns the earlier tab, and -1 means no tab is there.
     */
    public final int tabIndexAt(float x) {
        for (int i = 0; i < tabCount; i++) {
            if (x >= tabs.get(i).getLeft() && x <= tabs.get(i).getRight())
                return i;
        }
        return -1;
    }

    /**
     * 选中的和没帮选中的 在指示器部分的颜色不同
     */
    public final void updateIndicator() {

        // 最后选择标签
        if (selectedTab == null)
            return;

        // Needs at least one tab, because clampScroll reads the first and last entries of tabs.
        scrollDelta = clampScroll(scrollDelta);

        // 左边右边
        int indicatorHeight1 = indicatorHeight;
        int selectedTabLeft = selectedTab.getLeft() + selectedTab.getWidth() / 3;// 点击指示器指示范围，三分之一
        int selectedTabRight = selectedTab.getRight() - selectedTab.getWidth() / 3;
        int indicatorLeft = selectedTabLeft;
        int indicatorRight = selectedTabRight;
        // 默认指示器颜色和所选标签色的指示器颜色
        int preColor = selectedTab.indicatorColor;
        int nextColor = preColor;
        int target = selectedTabRight;

        // 设置指标比值 0 = 当前标签， 1 = 下一个 Tab.
        // 并实现各种插补值
        if (positionOffset > 0f && selectedIndex < tabCount - 1) {// 有移动并且不是最后一个
            TabItem nextTab = tabs.get(selectedIndex + 1);
            float interpolatedPositionOffset = interpolator.interpolateLeft(positionOffset);
            float interpolatedPositionOffsetNext = interpolator.interpolateRight(positionOffset);
            indicatorLeft = (int) (interpolatedPositionOffset * (nextTab.getLeft() + nextTab.getWidth() / 3 - selectedTab.getLeft() - selectedTab.getWidth() / 3) + selectedTabLeft);
            indicatorRight = (int) (interpolatedPositionOffsetNext * (nextTab.getRight() - nextTab.getWidth() / 3 - selectedTab.getRight() + selectedTab.getWidth() / 3) + selectedTabRight);
            // 如果当前的标签与下一个具有不同的颜色，使用梯度
            nextColor = nextTab.indicatorColor;
            target = nextTab.getRight() - nextTab.getWidth() / 3;
        }

        int indicatorTop = getMeasuredHeight() - bottomBorderHeight;
        indicatorRect.set(indicatorLeft, indicatorTop, indicatorRight, indicatorTop + indicatorHeight1);

        // 指示器颜色动态设置
        if (nextColor != preColor) {
            // 如果选定的指示灯颜色为白色，设置以指标颜色
            preColor = preColor == -1 ? this.indicatorColor : preColor;
            // 重置指示器颜色如果指示器颜色为白色,设置选择指示器颜色
            nextColor = nextColor == -1 ? this.indicatorColor : nextColor;
            Shader indicatorShader = createGradient(selectedTabLeft, target, preColor, nextColor);
            indicatorPaint.setShader(indicatorShader);
        } else {
            // 设置白色指示器为选择指示器颜色
            int color = nextColor == -1 ? this.indicatorColor : nextColor;
            indicatorPaint.setShader(null);
            indicatorPaint.setColor(color);
        }
    }

    /**
     * Applies the clamped scrollDelta to every tab in place, then rebuilds visibleTabs. A tab
     * whose right edge is exactly 0 is left out, and one whose left equals the width is kept.
     */
    public final void offsetTabs() {

        scrollDelta = clampScroll(scrollDelta);
        visibleTabs.clear();// 清空可见列表

        for (int i = 0; i < tabCount; i++) {
            TabItem tab = tabs.get(i);
            tab.setLeft(tab.getLeft() + scrollDelta);// 更新左边
            if (tab.getRight() <= 0 || tab.getLeft() > getMeasuredWidth()) {
                // 选项卡当前域左或者右
                continue;
            }
            visibleTabs.add(tab);
        }
    }

    /**
     * 更新Tab选中状态和可见Tab
     */
    public final void updateVisibleTabs() {

        scrollDelta = clampScroll(scrollDelta);

        visibleTabs.clear();// 清空可见列表

        for (int i = 0; i < tabCount; i++) {
            TabItem tab = tabs.get(i);
            tab.selected = i == selectedIndex;

            if (tab.getRight() <= 0 || tab.getLeft() > getMeasuredWidth()) {
                // 选项卡当前域左或者右
                continue;
            }
            visibleTabs.add(tab);
        }
    }

    //  保证永远最多往左移动到头,最多往右移动到尾巴
    public final int clampScroll(int scrollDelta) {
        if (scrollDelta > 0 && tabs.get(0).getLeft() + scrollDelta >= 0) {
            scrollDelta = 0 - tabs.get(0).getLeft();
        }
        if (scrollDelta < 0 && tabs.get(tabCount - 1).getRight() + scrollDelta <= getMeasuredWidth()) {
            scrollDelta = Math.min(getMeasuredWidth() - tabs.get(tabCount - 1).getRight(), 0 - tabs.get(0).getLeft());
        }
        return scrollDelta;
    }


    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final int newX = scroller.getCurrX();
            if (scrollingLeft) {
                scrollDelta = newX - lastScrollX;
            } else {
                scrollDelta = lastScrollX - newX;
            }
            lastScrollX = newX;

            updateLayout();
        }
    }

    /**
     * 是否可以滑动
     *
     * @param dx 正数 滑到左边，负数，滑到右边
     */
    public final boolean canScroll(float dx) {

        if (tabs.get(0).getLeft() >= 0 && tabs.get(tabCount - 1).getRight() <= getMeasuredWidth()) {
            return false;
        }

        if (dx > 0 && tabs.get(0).getLeft() >= 0) {
            return false;
        } else if (dx < 0 && tabs.get(tabCount - 1).getRight() <= getMeasuredWidth()) {
            return false;
        }

        return true;
    }

    /**
     * Both directions start the scroller at 0 with a positive speed capped at maxFlingVelocity.
     * Example: velocity -5000 with a cap of 8000 becomes 5000 with scrollingLeft false, so
     * computeScroll yields negative deltas. The travel limit is the last tab's right edge when
     * moving left, and how far the first tab sits left of 0 when moving right.
     */
    public final void fling(int velocityX) {
        // Cleared so the updateLayout at the end does not reapply the last drag step; lastScrollX
        // is reset to match the scroller's new origin at 0.
        scrollDelta = 0;
        lastScrollX = 0;
        if (velocityX < 0) {
            scrollingLeft = false;
            int maxScrollDistance = tabs.get(tabCount - 1).getRight() - scroller.getCurrX();
            if (velocityX < -maxFlingVelocity) {
                velocityX = maxFlingVelocity;
            } else {
                velocityX = -velocityX;
            }

            scroller.fling(0, 0, velocityX, 0, 0, maxScrollDistance, 0, 0);
        } else {
            scrollingLeft = true;
            int maxScrollDistance = -tabs.get(0).getLeft();
            if (velocityX > maxFlingVelocity) {
                velocityX = maxFlingVelocity;
            }
            scroller.fling(0, 0, velocityX, 0, 0, maxScrollDistance, 0, 0);
        }
        updateLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (tabCount == 0) {
            return;
        }

        for (int i = 0; i < visibleTabs.size(); i++) {

            TabItem tab = visibleTabs.get(i);

            // 设置文字颜色
            if (tab.selected) {
                textPaint.setColor(selectedColor);
                // 如果选择，隐藏角标
                tab.showDot = false;
            } else {
                textPaint.setColor(defaultColor);
            }


            // 绘制角标
            if (tab.showDot) {
                // The dot centre sits half a radius past the tab's content (its right edge minus
                // rightPadding), and three radii below the tab's top, for example 27px down with a
                // 9px radius.
                int centerX = tab.getRight() - tab.rightPadding + DOT_RADIUS / 2;
                int centerY = tab.getTop() + DOT_RADIUS * 3;
                canvas.drawCircle(centerX, centerY, DOT_RADIUS, dotPaint);
            }

            if (tab.type == TabItem.TAB_TYPE_TEXT) {
                canvas.drawText(tab.title
                        , tab.getLeft() + tab.getWidth() / 2f
                        , textBaseline, textPaint);
            } else {

                if (tab.icon != null) {

                    if (tab.iconBounds != null) {

                        // 设置图标位置
                        int left = tab.getLeft() + tab.leftPadding;
                        // Icons are scaled into iconWidth by iconHeight with the bottom edge on
                        // the text baseline; a positive iconOffsetY moves them down.
                        int top = textBaseline - tab.iconHeight + tab.iconOffsetY;
                        tab.iconBounds.set(left, top, left + tab.iconWidth, top + tab.iconHeight);
                        canvas.drawBitmap(tab.icon, null
                                , tab.iconBounds
                                , textPaint);

                    } else {
                        // Without bounds the bitmap is drawn at its natural size, with its bottom
                        // on the baseline.
                        canvas.drawBitmap(tab.icon, tab.getLeft() + tab.leftPadding, textBaseline - tab.icon.getHeight(), textPaint);
                    }

                }
            }
        }


        // 绘制tab下面 边界线
        canvas.drawRect(0, getMeasuredHeight() - bottomBorderHeight, canvas.getWidth(), getMeasuredHeight(), bottomBorderPaint);
        // 绘制动态 指示器
        canvas.drawRoundRect(indicatorRect, tabRadius, tabRadius, indicatorPaint);
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (selectedTab != null) {
            // Tabs built by updateTabs have zero margins, so this reduces to (height - (bottom +
            // top)) / 2, which centres the text vertically: height 120, top -40 and bottom 10 give
            // 75. In the else branch the tabPadding terms cancel to the same value.
            textBaseline = (getHeight() - selectedTab.rightMargin + (selectedTab.leftMargin - (fontMetrics.bottom + fontMetrics.top))) / 2;
        } else {
            textBaseline = (getHeight() - tabPadding + (tabPadding - (fontMetrics.bottom + fontMetrics.top))) / 2;
        }

    }

    @Override
    public void onThemeChanged(boolean isNightMode) {
        // Only the stored colours and two paints change; text paint colour is picked in onDraw
        // from selectedColor and defaultColor, so updating the fields is enough.
        selectedColor = indicatorColor = ThemeManager.getInstance().getColor(R.color.sliding_tab_rip_indicator_color);
        indicatorPaint.setColor(ThemeManager.getInstance().getColor(R.color.sliding_tab_rip_indicator_color));
        // The bottom border is drawn in the themed transparent colour; the bottomBorderColor field
        // itself is left unchanged.
        bottomBorderPaint.setColor(ThemeManager.getInstance().getColor(R.color.transparent));
        defaultColor = ThemeManager.getInstance().getColor(R.color.sliding_tab_title_text_color);

        // updateVisibleTabs needs a non-empty tabs list; with no tabs bound yet it throws, and the
        // error is only logged, so the theme change still applies to later draws.
        try {
            updateVisibleTabs();
            updateIndicator();
            invalidate();
        } catch (Throwable e) {
            LOG.D("LM", e.getMessage());
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        velocityTracker.addMovement(event);
        final int curX = (int) event.getX();
        final int curY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时,保存当前的X位置

                APP.setEnableScrollToLeft(false);
                APP.setEnableScrollToRight(false);

                touchDownPoint.set(curX, curY);
                isDragging = false;

                lastTouchX = curX;
                //停止动画
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // lastTouchX only advances while dragging, so before the slop is passed this delta
                // is measured from the down position.
                final int deltaX = curX - lastTouchX;// 新的X位置的变化

                // 移动距离的距离远大于系统判定的滑动距离
                boolean exceededTouchSlop = Util.calculateA2B(touchDownPoint, new Point(curX, curY)) >= touchSlop;

                APP.setEnableScrollToLeft(false);
                // The right-scroll flag is set only when the strip cannot move further right
                // (first tab at or past x = 0) and the finger is moving right.
                APP.setEnableScrollToRight(!canScroll(1) && deltaX > 0 ? true : false);

                if (!isDragging && exceededTouchSlop) {// 大的滑动阈值
                    isDragging = true;
                }

                if (isDragging) {

                    if (!directionChecked) {// 整个移动过程只检测一次移动方向
                        horizontalDrag = Math.abs(curX - lastTouchX) > Math.abs(curY - lastTouchY);
                        directionChecked = true;
                    }

                    // From here on the parent may not intercept, so it cannot take over the
                    // horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);

                    // 同步相对移动规则
                    scrollDelta = deltaX;
                    // 更新最后移动的位置
                    lastTouchX = curX;
                    lastTouchY = curY;
                    // Each move shifts the strip by exactly the finger's movement since the
                    // previous move; at an edge canScroll blocks the update.
                    if (canScroll(deltaX)) {
                        updateLayout();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // 处理fling事件
                velocityTracker.computeCurrentVelocity(1000);// 速度单位 px/s
                final int velocityX = (int) velocityTracker.getXVelocity();

                // A fling needs a drag, a speed above the system minimum, and room to scroll in
                // the direction of the last move's delta. Without a drag, touching a tab other
                // than the selected one reports its index to the listener.
                if (isDragging && Math.abs(velocityX) > minFlingVelocity && canScroll(scrollDelta)) {
                    fling(velocityX);

                } else if (!isDragging && tabClickListener != null && selectedIndex != tabIndexAt(lastTouchX) && tabIndexAt(lastTouchX) != -1) {
                    tabClickListener.onTabClick(tabIndexAt(lastTouchX));

                }
                // 抬起后同样需要重置状态
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                velocityTracker.clear();// 清除速度追踪器内部数据
                isDragging = false;
                directionChecked = false;
                break;
        }
        return true;
    }

    public final int parseTabWidth(String title) {
        if (title.startsWith(TAG_PREFIX)) {

            try {
                String[] tags = title.substring(TAG_PREFIX.length()).split("_");
                return Integer.parseInt(tags[0]);
            } catch (Exception e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Keeps the RGB channels of color and replaces only its alpha.
     */
    public static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Forwards all ViewPager callbacks to pageListener after updating the strip's own state.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 通知中心界面,更新视图

            final int tabCount = tabs.size();
            if (tabCount == 0 || position < 0 || position >= tabCount) {
                return;
            }

            /* 选择的索引 */
            selectedIndex = position;
            selectedTab = tabs.get(selectedIndex);

            /**
             *  记录偏移百分比
             *  0-1 从左边划到右边可以显示 1 ~ 右边移动到左边时候0
             */
            SlidingCenterTabStrip.this.positionOffset = positionOffset;

            final TabItem currentItem = tabs.get(position);
            TabItem nextItem = null;


            // 下个Tab的位置
            if (selectedIndex + 1 < SlidingCenterTabStrip.this.tabCount) {
                nextItem = tabs.get(selectedIndex + 1);
            }

            int scrollPix = 0;

            if (currentItem != null && nextItem != null) {
                scrollPix = (int) ((currentItem.getWidth() / 2 + nextItem.getWidth() / 2) * positionOffset);
            }

            // 需要根据滑动偏移计算需要移动的距离
            scrollToTab(position, scrollPix);

            if (pageListener != null) {
                pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

            if (pageListener != null) {
                pageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedIndex = position;
            /**
             * Tab 状态更新
             */
            refreshTabs(SlidingCenterTabStrip.this);

            invalidate();

            if (pageListener != null) {
                pageListener.onPageSelected(position);
            }
        }

    }

    /**
     * Holds one tab's geometry in view pixels plus its content. left is changed by scrolling,
     * while width is measured again on every call with the strip's current textPaint. An
     * indicatorColor of -1 means the strip colour is used.
     */
    public class TabItem {

        public static final int TAB_TYPE_TEXT = 0;
        public static final int TAB_TYPE_ICON = 1;

        public int left;
        public int top;
        public int topPadding;

        public String title;
        public String tag;
        public boolean selected;
        public int type; // 图标 文字标签
        public boolean showDot = false;
        public int indicatorColor = -1;

        public int leftPadding;
        public int rightPadding;

        public int topMargin;
        public int leftMargin;
        public int rightMargin;
        // icon
        public Bitmap icon;
        public int iconResId;
        public int iconWidth;
        public int iconHeight;
        public int iconOffsetY;
        public Rect iconBounds;

        public TabItem() {

        }

        public TabItem(String title) {
            this(title, 0);
        }

        public TabItem(String title, int tabTopMarginDiff) {
            this(title, tabTopMarginDiff, tabTopMarginDiff, tabTopMarginDiff, tabTopMarginDiff);
        }

        public TabItem(String title, int leftP, int leftM, int rightP, int rightM) {
            this.title = title;
            leftPadding = leftP;
            rightPadding = rightP;
            leftMargin = leftM;
            rightMargin = rightM;
            this.type = TAB_TYPE_TEXT;
        }

        /**
         * Loads the bitmap immediately and allocates iconBounds, which makes onDraw take the
         * scaled drawing path; iconWidth and iconHeight stay 0 until createTab sets them.
         */
        public TabItem(int iconId, int leftP, int leftM, int rightP, int rightM) {
            this.iconResId = iconId;
            leftPadding = leftP;
            rightPadding = rightP;
            leftMargin = leftM;
            rightMargin = rightM;
            this.type = TAB_TYPE_ICON;
            icon = loadIcon();
            iconBounds = new Rect();
        }

        public final Bitmap loadIcon() {

            // Returns null for a resource id of 0 or below.
            if (iconResId > 0) {
                return VolleyLoader.getInstance().get(SlidingCenterTabStrip.this.getContext(), iconResId);
            }
            return null;
        }

        public int getTopPadding() {
            return topPadding;
        }

        public int getLeft() {
            return left;
        }

        public int getRight() {
            return left + getWidth();
        }

        public int getTop() {
            return top;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        /**
         * For example, a text measured at 120px between two 48px paddings gives 216; the measured
         * width is truncated to an int.
         */
        public int getWidth() {
            if (type == TAB_TYPE_TEXT) {
                return leftPadding + (int) textPaint.measureText(title) + rightPadding;
            } else {
                return leftPadding + iconWidth + rightPadding;
            }
        }

        /**
         * For text tabs this counts one cached character width regardless of title length; icon
         * tabs add iconHeight between their margins.
         */
        public int getOuterWidth() {
            if (type == TAB_TYPE_TEXT) {

                if (charWidth == 0) {
                    charWidth = (int) textPaint.measureText("汉");
                }

                return leftMargin + charWidth + rightMargin;

            } else {
                return leftMargin + iconHeight + rightMargin;
            }
        }
    }

    /**
     * Spec fields after the resource id are: icon height in pixels (0 or below uses the bitmap's
     * own height), indicator colour as a decimal int, vertical icon offset, and extra padding
     * added to both sides. Any field that is not an integer, or a missing bitmap once a height is
     * given, returns null, and updateTabs then makes a text tab. With only the id present,
     * iconWidth and iconHeight remain 0.
     */
    public final TabItem createTab(int min, String title) {
        TabItem tab = new TabItem(min, tabPadding, 0, tabPadding, 0);
        try {
            String[] tags = title.substring(TAG_PREFIX.length()).split("_");

            if (tags.length > 1) {
                int unselectedHeight = Integer.parseInt(tags[1]);

                if (unselectedHeight <= 0) {
                    tab.iconHeight = tab.icon.getHeight();
                } else {
                    tab.iconHeight = unselectedHeight;
                }
                // 通过图片的尺寸计算宽度
                tab.iconWidth = (int) ((tab.iconHeight * 1.0F / tab.icon.getHeight()) * tab.icon.getWidth());

            }

            if (tags.length > 2) {
                // 设置选择颜色
                tab.indicatorColor = Integer.parseInt(tags[2]);
            }

            if (tags.length > 3) {
                tab.iconOffsetY = Integer.parseInt(tags[3]);
            }

            // 设置左右填充
            if (tags.length > 4) {
                int tabEdgeDiff = Integer.parseInt(tags[4]);
                tab.leftPadding = tab.leftPadding + tabEdgeDiff;
                tab.rightPadding = tab.rightPadding + tabEdgeDiff;
            }

            return tab;
        } catch (Exception e) {
            return null;
        }

    }

    public static int getSelectedIndex(SlidingCenterTabStrip slidingCenterTabStrip) {
        return slidingCenterTabStrip.selectedIndex;
    }

    public static int getTabCount(SlidingCenterTabStrip slidingCenterTabStrip) {
        return slidingCenterTabStrip.tabCount;
    }

    public static ArrayList<TabItem> getTabs(SlidingCenterTabStrip slidingCenterTabStrip) {
        return slidingCenterTabStrip.tabs;
    }

    public static Paint getTextPaint(SlidingCenterTabStrip slidingCenterTabStrip) {
        return slidingCenterTabStrip.textPaint;
    }

    public int getTabBackground() {
        return tabBackground;
    }

    public IndicatorInterpolator getInterpolator() {
        return interpolator;
    }

    public int getTabPadding() {
        return tabPadding;
    }

    public int getTabTextSize() {
        return tabTextSize;
    }

    public static int getCharWidth(SlidingCenterTabStrip slidingCenterTabStrip) {
        return slidingCenterTabStrip.charWidth;
    }

    public void setBottomBorderColor(int bottomBorderColor) {
        this.bottomBorderColor = bottomBorderColor;
    }

    public void setBottomBorderHeight(int bottomBorderHeight) {
        this.bottomBorderHeight = bottomBorderHeight;
    }

    public void setPageListener(ViewPager.OnPageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setDividerFactor(float dividerFactor) {
        this.dividerFactor = dividerFactor;
    }

    public void setIndicatorColor(int indicatorColor) {
        // Only the field changes; the indicator paint picks it up at the next updateIndicator, as
        // the fallback for tabs whose colour is -1.
        this.indicatorColor = indicatorColor;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setTabBackground(int tabBackground) {
        this.tabBackground = tabBackground;
    }

    public void setInterpolator(IndicatorInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setTabPadding(int tabPadding) {
        // Affects only tabs created by the next updateTabs; existing tabs keep their paddings.
        this.tabPadding = tabPadding;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public int getBottomBorderColor() {
        return bottomBorderColor;
    }

    public int getBottomBorderHeight() {
        return bottomBorderHeight;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public float getDividerFactor() {
        return dividerFactor;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    /**
     * Recomputes selection flags and the visible list without moving any tab.
     */
    public static void refreshTabs(SlidingCenterTabStrip sc) {
        sc.updateVisibleTabs();
    }

    /**
     * Horizontal gradient between the two x positions; REPEAT tiling repeats it beyond that span.
     */
    public final Shader createGradient(int left, int right, int startColor, int endColor) {
        return new LinearGradient(left, 0, right, 0,
                new int[]{startColor, endColor}, null, Shader.TileMode.REPEAT);
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public TabItem getSelectedTab() {
        return selectedTab;
    }

    public static void setSelectedTab(SlidingCenterTabStrip sc, TabItem tabItem) {
        sc.selectedTab = tabItem;
    }

    public static void setPositionOffset(SlidingCenterTabStrip sc, float positionOffset) {
        sc.positionOffset = positionOffset;
    }

    public static void setSelectedIndex(SlidingCenterTabStrip sc, int position) {
        // Changes only the field; selectedTab and the per-tab selected flags stay as they are
        // until updateTabs, onPageScrolled or refreshTabs runs.
        sc.selectedIndex = position;
    }

    public static void setCharWidth(SlidingCenterTabStrip sc, int charWidth) {
        sc.charWidth = charWidth;
    }

    /**
     * 生成图片Tab的标题描述
     */
    public static String buildTabSpec(int min, int unselectedHeight, int selectedColor
            , int iconOffsetY, int tabEdgeDiff) {
        // Colours are written as signed decimal ints, which Integer.parseInt in createTab reads
        // back unchanged; for example, a height of 48, an offset of 0 and an edge diff of 4 give
        // "#@" + id + "_48_" + color + "_0_4".
        return TAG_PREFIX + min + "_" + unselectedHeight + "_" + selectedColor
                + "_" + iconOffsetY + "_" + tabEdgeDiff;
    }
}
