/*
 * An abstract RecyclerView base for the bookshelf that holds item listeners, theme drawables,
 * padding values and the multi-select position list. Subclasses supply layout-specific answers:
 * the span count, the first and last visible positions, item views and theme reactions. The top
 * padding is derived from the shelf head height plus the title bar height. initPadding and
 * setHeadParent only update stored values, which take effect once setTopPadding or
 * updateGridPadding calls setPadding. bindAdapter must run before the selection list is used,
 * because add and clear skip while it is null. findBookImageView locates a visible book view by
 * its click path, case-insensitively.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

import app.stat.ExposeTracker;

import app.bookshelf.listener.TouchActionListener;

import r8.BookImageCallback;
import drag.ShelfRecyclerListener;

/**
 * 书架页面功能控件
 */
public abstract class AbsViewBookShelf extends RecyclerView {
    /**
     * These three theme layers are loaded by applyShelfTheme for wood-style themes and set to null
     * otherwise. woodDrawable is not assigned here.
     */
    public Drawable dockLayerDrawable;
    public Drawable centerLayerDrawable;
    public Drawable woodDrawable;
    public Drawable topBgDrawable;
    public ShelfItemClickListener itemClickListener;
    public ShelfItemLongClickListener itemLongClickListener;
    public ShelfRecyclerListener recyclerListener;
    public ShelfLoadListener loadListener;
    public TouchActionListener sortHelper;
    public BookImageCallback layoutHelper;
    /**
     * Null until bindAdapter or isPositionSelected creates it. Additions and clears are done while
     * holding the list's own lock.
     */
    public List<Integer> selectedPositions;
    public boolean isMultiSelect;
    public int selectedPosition = -1;
    /**
     * Stored copies of the vertical padding. A paddingBottom of 0 means initPadding has not yet
     * computed it.
     */
    public int paddingTop;
    public int paddingBottom;
    public boolean headerAttached;
    public ExposeTracker bookAdapter;
    public ViewShelfHeadParent shelfHead;
    public BookShelfFragment fragment;
    public boolean isEditMode;

    public AbsViewBookShelf(Context context) {
        super(context);
    }

    public AbsViewBookShelf(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsViewBookShelf(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 加载监听
     */
    public void setLoadListener(ShelfLoadListener listener) {
        loadListener = listener;
    }

    /**
     * 拖拽辅助设置
     */
    public void setSortHelper(TouchActionListener helper) {
        this.sortHelper = helper;
    }

    /**
     * 点击监听
     */
    public void setItemClickListener(ShelfItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 长按监听
     */
    public void setItemLongClickListener(ShelfItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * 状态监听
     */
    public void setRecyclerListener(ShelfRecyclerListener listener) {
        this.recyclerListener = listener;
    }

    public void setLayoutHelper(BookImageCallback layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    public void setTopPadding(int topPadding) {
        this.paddingTop = topPadding;
        // Keeps the current left and right padding and reapplies the stored bottom padding.
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);
    }

    public abstract void refreshLayout();

    /**
     * Each bind starts a fresh, empty selection list before the adapter attaches to this view.
     */
    public void bindAdapter(ExposeTracker adapter, ExposeTracker.ExposeCallback callback) {
        this.bookAdapter = adapter;
        selectedPositions = new ArrayList<>();
        adapter.attach(this, callback);
    }

    public void addSelectedPosition(int selectedPosition) {
        if (selectedPositions != null) {
            synchronized (selectedPositions) {
                this.selectedPositions.add(selectedPosition);
            }
        }
    }

    public void clearSelectedPositions() {
        if (selectedPositions != null) {
            synchronized (selectedPositions) {
                this.selectedPositions.clear();
            }
        }
    }

    /**
     * 多选功能判断是否被点击过
     */
    public boolean isPositionSelected(int selectedPosition) {
        // When the list is still null, it is created here and the answer is false.
        if (selectedPositions != null) {
            return selectedPositions.contains(selectedPosition);
        } else {
            selectedPositions = new ArrayList<>();
            return false;
        }
    }

    /**
     * 在当前显示的条目中按点击路径寻找对应的书籍视图
     */
    public BookImageView findBookImageView(String clickPath) {
        final int first = getFirstVisiblePosition();
        final int last = getLastVisiblePosition();
        BookImageView targetView = null;
        // Child index 0 is treated as the first visible position. For example, first 4 and last 9
        // give 6 children, checked at indexes 0 to 5. Only clickable views match, and the first
        // match wins; the result is null if none match.
        final int count = last + 1 - first;
        for (int i = 0; i < count; i++) {
            BookImageView childView = getBookImageViewAt(i);
            if (childView != null && childView.clickable && childView.getClickPath().equalsIgnoreCase(clickPath)) {
                targetView = childView;
                break;
            }
        }
        return targetView;
    }

    public final BookImageView getBookImageViewAt(int childIndex) {
        // List shelves supply their own lookup for the book view. All other shelves use the direct
        // child at that index.
        if (this instanceof ViewListBookShelf) {
            View childAt = ((ViewListBookShelf) this).getBookImageAt(childIndex);
            return childAt instanceof BookImageView ? (BookImageView) childAt : null;
        }
        View childAt = getChildAt(childIndex);
        return childAt instanceof BookImageView ? (BookImageView) childAt : null;
    }

    /**
     * 返回指定位置的条目视图
     */
    public abstract View getItemView(int pos);

    public void initPadding() {
        // The top padding is reset to the full header height on every call. The bottom padding
        // gains 53dp only the first time, because it is non-zero afterwards.
        paddingTop = getTotalHeaderHeight();
        if (paddingBottom == 0) {
            paddingBottom = getPaddingBottom() + Util.dipToPixel2(53);
        }
    }

    public void applyShelfTheme() {
        try {
            // Layer drawables are used when a default theme runs with a non-default skin, or when
            // the theme marks itself as wood. Any exception is swallowed, which also skips
            // onThemeChanged and the redraw.
            if ((ThemeManager.getInstance().isDefaultTheme() && !ThemeManager.getInstance().isDefaultSkin()) || ThemeManager.getInstance().getBoolean(R.bool.is_wood)) {
                centerLayerDrawable = ThemeManager.getInstance().getDrawable(R.drawable.bookshelf_layer_center);
                dockLayerDrawable = ThemeManager.getInstance().getDrawable(R.drawable.bookshelf_layer_dock);
                topBgDrawable = ThemeManager.getInstance().getDrawable(R.drawable.bookshelf_top_bg);
            } else {
                centerLayerDrawable = null;
                dockLayerDrawable = null;
                topBgDrawable = null;
            }
            onThemeChanged();
            postInvalidate();
        } catch (Exception e) {
        }
    }

    public abstract int getSpanCount();

    public boolean isAtTop() {
        // An empty adapter, or no laid-out child, counts as being at the top. Otherwise the first
        // item must be at position 0 and sit exactly at the top padding.
        if (getItemCount2() == 0) {
            return true;
        }
        View childAt = getChildAt(0);
        if (childAt != null) {
            return getFirstVisiblePosition() == 0 && childAt.getTop() == getPaddingTop();
        }
        return true;
    }

    public abstract void onThemeChanged();

    public int getItemCount2() {
        return getAdapter() == null ? 0 : getAdapter().getItemCount();
    }

    public abstract int getFirstVisiblePosition();

    public abstract int getLastVisiblePosition();

    public void updateGridPadding() {
        initPadding();
        // Horizontal padding comes from the grid dimension and the top from initPadding. The
        // bottom is a fixed 10dp here, not the stored paddingBottom.
        setPadding(getResources().getDimensionPixelSize(R.dimen.bookshelf_gridview_padding), paddingTop, getResources().getDimensionPixelSize(R.dimen.bookshelf_gridview_padding), Util.dipToPixel2(getContext(), 10));
    }

    /**
     * 设置头部，并保证顶部内边距不小于头部总高度
     */
    public void setHeadParent(ViewShelfHeadParent head) {
        this.shelfHead = head;
        // Only raises the stored top padding to at least the full header height. It is not applied
        // to the view until setPadding is called.
        paddingTop = paddingTop >= getTotalHeaderHeight() ? paddingTop : getTotalHeaderHeight();
    }

    public int getTotalHeaderHeight() {
        return getShelfHeadHeight() + getResources().getDimensionPixelSize(R.dimen.bookshelf_titlebar_height);
    }

    public int getShelfHeadHeight() {
        // Without a head view, the sign-layout height dimension stands in for the head height.
        return shelfHead == null ? APP.getResources().getDimensionPixelSize(R.dimen.sign_layout_height) : shelfHead.getHeadHeight();
    }

    public ShelfItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public ShelfItemLongClickListener getItemLongClickListener() {
        return itemLongClickListener;
    }

    public int getTopPaddingValue() {
        return paddingTop;
    }

    public BookShelfFragment getFragment() {
        return fragment;
    }

    public void setFragment(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    public ExposeTracker getBookAdapter() {
        return bookAdapter;
    }

    public boolean hasHeader() {
        return headerAttached;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public interface ShelfLoadListener {
        void onShelfReady();
    }

    public interface ShelfItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public interface ShelfItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
    }

    public static class BookViewItemDecoration extends ItemDecoration {
        public final Rect tempRect = new Rect();
        public int spanCount;
        public Drawable edgeDrawable;
        public Drawable dividerDrawable;
        public int topSpacing;
        public int leftSpacing;

        public BookViewItemDecoration(int spanCount) {
            this.spanCount = spanCount;
            // A span count of zero or less is clamped to 1, so getRowCount never divides by zero.
            if (spanCount <= 0) {
                this.spanCount = 1;
            }
        }

        public int getRowCount(int itemCount) {
            // Rounds up: 7 items with 3 per row give 7/3 = 2, and the remainder of 1 adds a row,
            // making 3. Six items give exactly 2.
            int rem = itemCount % spanCount;
            itemCount /= spanCount;
            if (rem > 0)
                itemCount++;
            return itemCount;
        }

        public void setDrawables(Drawable layerCenter, Drawable layerDock) {
            // The center layer draws dividers and the dock layer draws edges.
            dividerDrawable = layerCenter;
            edgeDrawable = layerDock;
        }

        public void setTopSpacing(int topSpacing) {
            this.topSpacing = topSpacing;
        }

        public void setLeftSpacing(int leftSpacing) {
            this.leftSpacing = leftSpacing;
        }
    }
}
