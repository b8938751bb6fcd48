/*
 * A vertical, single-column RecyclerView bookshelf built on AbsViewBookShelf. initList pads the
 * top by the total header height and applies the theme drawables. It installs click handlers that
 * route items to sortHelper or mark a cover selected, then sets a LinearLayoutManager. The nested
 * decoration adjusts bottom margins around one row and paints divider drawables behind the rows,
 * tiling any space below the last row. Every draw pass also records the list's window top and the
 * first and second items' screen positions into static Util arrays, then notifies loadListener.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class ViewListBookShelf extends AbsViewBookShelf {

    public int headerPadding;

    public LinearLayoutManager layoutManager;

    public AdapterGridList adapter;

    public ViewListBookShelf(Context context) {
        super(context);
        initList(context, null, 0);
    }


    public ViewListBookShelf(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initList(context, null, 0);
    }

    public ViewListBookShelf(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initList(context, null, 0);
    }

    @Override
    public void refreshLayout() {
    }

    /**
     * LinearLayoutManager returns null for a position that is not currently laid out, so callers
     * must handle null.
     */
    @Override
    public View getItemView(int position) {
        return layoutManager.findViewByPosition(position);
    }

    @Override
    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * With one column, the decoration's row index equals the adapter position.
     */
    @Override
    public int getSpanCount() {
        return 1;
    }

    /**
     * Row spacing is done by writing bottom margins on item views rather than through outRect,
     * except for the first-row top offset. leftSpacing is compared against row numbers.
     */
    public static class BookViewItemDecoration extends AbsViewBookShelf.BookViewItemDecoration {
        public BookViewItemDecoration(int spanCount) {
            super(spanCount);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int row = position / spanCount;
            // Example: leftSpacing 0 puts topSpacing above position 0 only, and that view's
            // margins are left untouched.
            if (leftSpacing == 0 && row == 0) {
                outRect.top = topSpacing;
                return;
            }
            // Example: leftSpacing 3 with one column gives position 2 a bottom margin of
            // topSpacing, plus titlePadding if it is also the last row. Every other row is reset
            // to 0 because recycled views keep margins from their earlier position.
            int tmpLeftSpacing = leftSpacing - 1;
            if (row == tmpLeftSpacing) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    if (row == getRowCount(parent.getAdapter().getItemCount()) - 1) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = topSpacing + BookImageView.titlePadding;
                    } else {
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = topSpacing;
                    }
                }
            } else {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
                }
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Nothing is painted until setDrawables has supplied both drawables.
            if (edgeDrawable == null || dividerDrawable == null) {
                return;
            }
            c.save();
            int childCount = parent.getChildCount();
            int rowCount = getRowCount(parent.getAdapter().getItemCount());
            int paddingBottom = BookImageView.bottomPadding;
            int edgeHeight = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.shelf_dock_height);
            // Added to each row bottom so the divider reaches past the item by the dock height
            // plus one pixel.
            int viewTop = edgeHeight + 1;
            // Bottom of the visible area in the parent's coordinates; tiling below stops there.
            int originY = parent.getHeight() + parent.getScrollY();
            if (originY <= 0) {
                return;
            }
            // Tile height for the fill, using 120 dp while BookImageView.itemHeight is not yet
            // known.
            int origin = BookImageView.itemHeight <= 0 ? Util.dipToPixel2(APP.getAppContext(), 120) : BookImageView.itemHeight;
            int viewWidth = parent.getWidth();
            if (dividerDrawable != null) {
                int viewBottom = 0;
                // Steps by spanCount to take the first child of each row; with one column that is
                // every child.
                for (int i = 0; i < childCount; i += spanCount) {
                    View view = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(view);
                    int row = position / spanCount;
                    parent.getDecoratedBoundsWithMargins(view, tempRect);
                    int viewTop1 = tempRect.top;
                    // Example: decorated bottom 300, bottomPadding 20 and edge 10 give 291.
                    viewBottom = tempRect.bottom - paddingBottom + viewTop;
                    // Takes the margin added by getItemOffsets back out of the divider, and the
                    // following row reaches up by topSpacing to cover that gap.
                    if (row == leftSpacing - 1) {
                        viewBottom -= topSpacing;
                        if (row == rowCount - 1) {
                            viewBottom -= BookImageView.titlePadding;
                        }
                    } else if (row == leftSpacing) {
                        viewTop1 -= topSpacing;
                    }
                    dividerDrawable.setBounds(0, viewTop1, viewWidth, viewBottom);
                    dividerDrawable.draw(c);
                }
                // 用分割线填满剩余区域
                if (viewBottom < originY) {
                    while (viewBottom < originY) {
                        dividerDrawable.setBounds(0, viewBottom, viewWidth, viewBottom + origin);
                        dividerDrawable.draw(c);
                        viewBottom += origin;
                    }
                }
            }
            c.restore();
        }
    }
    public static void refreshCoverOf(ViewListBookShelf adapter, int position) {
        adapter.refreshCoverAt(position);
    }

    /**
     * Does nothing if the item is off screen, has no BookImageView or layoutHelper is null.
     * Otherwise it clears the front cover's color filter before handing the image to layoutHelper.
     */
    public final void refreshCoverAt(int position) {
        View view = getItemView(position);
        BookImageView imageView;
        if (view != null && (view = view.findViewById(R.id.iv_item_view_list)) instanceof BookImageView) {
            imageView = (BookImageView) view;
        } else {
            imageView = null;
        }
        if (layoutHelper != null && imageView != null) {
            BookCoverDrawable cover = imageView.getCoverFront();
            if (cover != null) {
                cover.setColorFilter(null);
            }
            layoutHelper.onImage(imageView, 0);
        }
    }

    /**
     * The fallback treats position as a child index, which equals the adapter position only while
     * the first child is position 0.
     */
    public BookImageView getBookImageAt(int position) {
        View view = getItemView(position);
        if (view == null) {
            view = getChildAt(position);
        }
        if (view != null) {
            view = view.findViewById(R.id.iv_item_view_list);
            if (view instanceof BookImageView) {
                return (BookImageView) view;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public final void initList(Context context, AttributeSet attrs, int defStyleAttr) {
        // 使用总头部高度作为顶部 padding
        headerPadding = getTotalHeaderHeight();
        // Runs before the layout manager is set; its onThemeChanged call installs the divider
        // decoration.
        applyShelfTheme();
        // Equal horizontal padding and a 10 dp bottom. Turning off padding clipping lets items
        // scroll up through the header padding instead of being cut at it.
        setPadding(context.getResources().getDimensionPixelSize(R.dimen.bookshelf_gridview_padding), headerPadding, context.getResources().getDimensionPixelSize(R.dimen
                .bookshelf_gridview_padding), Util.dipToPixel2(context, 10));
        setClipToPadding(false);

        setItemClickListener(new ShelfItemClickListener() {

            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // A tap on the row passes the row with action 0; a tap on an image passes its
                // parent row with action 2.
                if (sortHelper != null) {
                    if (view instanceof RelativeLayout) {
                        sortHelper.onItemAction(view, 0, position);
                    } else if (view instanceof ImageView) {
                        sortHelper.onItemAction((View) view.getParent(), 2, position);
                    }
                }
            }
        });

        setItemLongClickListener(new ShelfItemLongClickListener() {

            @Override
            public boolean onItemLongClick(RecyclerView parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed while another tab is selected.
                if (!MainTabConfig.isBookShelfTabSelected()) {
                    return false;
                }
                if (view instanceof RelativeLayout) {
                    refreshLayout();
                    BookImageView image = null;
                    if (view != null && view instanceof RelativeLayout) {
                        image = getBookImageAt(position);
                    }
                    // Locked covers are skipped. Selection happens only in Normal mode, but the
                    // cover is refreshed in any mode.
                    if (image != null && !image.isLocked) {
                        if (ShelfCache.getInstance().getShelfMode() == BookShelfFragment.ShelfMode.Normal) {
                            image.setImageStatus(BookImageView.ImageStatus.Selected);
                        }
                        refreshCoverOf(ViewListBookShelf.this, position);
                    }
                    // Any row consumes the long press, even when no image was found.
                    return true;
                } else {
                    return false;
                }
            }
        });
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        setLayoutManager(layoutManager);
    }

    public int lastWindowTop = -1;
    /**
     * -1 means not yet measured, or the list sits exactly at the status bar height.
     */
    public int windowTop = -1;
    public int halfCoverHeight;

    /**
     * Re-measures until two successive readings match. Example: windowTop -1 becomes 150, the next
     * call still differs from last (-1) and reads 150 again, and the third call skips.
     */
    public final void updateWindowTop() {
        if (isEditMode) {
            return;
        }
        if (windowTop == -1 || lastWindowTop != windowTop) {
            lastWindowTop = windowTop;
            final int[] location = new int[2];
            getLocationInWindow(location);
            windowTop = location[1] - IMenu.getDetaStatusBar();
            // Forcing -1 here makes every later draw measure again.
            if (location[1] == Util.getStatusBarHeight()) {
                windowTop = -1;
            }
            halfCoverHeight = BookImageView.coverHeight / 2;
        }

        // The first item's position is stored once, while the static pair is still (0, 0).
        if (Util.positionList1[0] == 0 && Util.positionList1[1] == 0) {
            View view = getChildAt(0);
            if (view instanceof RelativeLayout) {
                Util.determinListFirstPosition((RelativeLayout) view);
            }
        }

    }

    public final void updateSecondRowPosition() {
        if (isEditMode) {
            return;
        }

        // Stored once while the x value is 0; with one column the second child is the second row.
        if (Util.positionLIst2[0] == 0) {
            View view = getChildAt(1);// 第二项
            if (view instanceof RelativeLayout) {
                RelativeLayout item2 = (RelativeLayout) view;
                if (item2 != null) {
                    item2.getLocationOnScreen(Util.positionLIst2);
                }
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Positions are recorded before the children draw. loadListener is notified after every
        // pass, not only the first.
        updateWindowTop();
        updateSecondRowPosition();
        super.dispatchDraw(canvas);
        if (loadListener != null) {
            loadListener.onShelfReady();
        }
    }

    public boolean hasLoggedDraw;

    @Override
    public void onDraw(Canvas canvas) {
        // Only the first draw is timed.
        if (!hasLoggedDraw) {
            hasLoggedDraw = true;
            LOG.time("onDraw");
        }
        updateWindowTop();
        // Painted before super.onDraw, where RecyclerView runs the decoration's onDraw, so the
        // dividers appear over this color.
        canvas.drawColor(getResources().getColor(R.color.color_F7F8FA));
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Invalidates the shared measured image height only while this list is visible.
        if (getVisibility() == VISIBLE) {
            BookImageView.measuredImageHeight = -1;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void applyShelfTheme() {
        centerLayerDrawable = getResources().getDrawable(R.drawable.bookshelf_layer_center);
        dockLayerDrawable = null; // 取消底部书架背景
        topBgDrawable = getResources().getDrawable(R.drawable.bookshelf_top_bg);
        // onThemeChanged pushes the new drawables into the decoration; postInvalidate schedules a
        // redraw and may be called off the UI thread.
        onThemeChanged();
        postInvalidate();
    }

    /**
     * 重置列表书架的分割线装饰。
     */
    @Override
    public void onThemeChanged() {
        // With no decorations, getItemDecorationAt throws; the catch then leads to adding one.
        // This keeps at most one decoration of this kind across repeated theme changes.
        BookViewItemDecoration decoration = null;
        try {
            RecyclerView.ItemDecoration itemDecoration = getItemDecorationAt(0);
            if (itemDecoration instanceof BookViewItemDecoration) {
                decoration = (BookViewItemDecoration) itemDecoration;
            }
        } catch (Throwable ignored) {
        }
        if (decoration == null) {
            decoration = new BookViewItemDecoration(getSpanCount());
            addItemDecoration(decoration);
        }
        decoration.setDrawables(centerLayerDrawable, dockLayerDrawable);
    }
}
