/*
 * Reports which list items of an AbsViewBookShelf are visible on screen beyond a size ratio.
 * attach stores the callback and registers a scroll listener that calls checkExposure on every
 * scroll and scroll-state change. checkExposure gets the first and last visible adapter positions
 * from the layout manager. exposeItem then tests each item's global visible rectangle and lets an
 * ExposeAware view holder handle it, or else calls the ExposeCallback. When recursive is set,
 * exposeChildren walks the item's descendants and reports those tagged with an ExposeMarker;
 * visibleRect is one scratch rectangle shared by all these checks.
 */
package app.stat;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torbedor.iReader.bookshelf.ui.AbsViewBookShelf;
import com.torbedor.iReader.tools.LOG;

/**
 * 曝光跟踪器
 * 检测View是否出现在Window上,并将显示回传出去
 */
public class ExposeTracker {
    /**
     * Overwritten by each visibility check. exposeItem passes it on to exposeChildren, which
     * overwrites it again for every child.
     */
    public final Rect visibleRect = new Rect();
    public ExposeCallback callback;
    //判定条件,默认0.5即可见区域的宽度和高度都超过了自身的二分之一
    //heightRatio用于列表项, widthRatio用于递归遍历的子view
    public float heightRatio = 0.5f;
    public float widthRatio = 0.5f;
    public boolean exposeEnabled = true;
    //默认不递归遍历子view
    public boolean recursive = false;
    /**
     * Tag key whose value must be an ExposeMarker for a descendant to be reported; 0 turns
     * exposeChildren off.
     */
    @IdRes
    public int viewTagKey;
    /**
     * Tag key for a per-view ItemExposeListener that takes precedence over itemListener; 0 also
     * turns exposeChildren off.
     */
    @IdRes
    public int itemTagKey;
    public ItemExposeListener itemListener;
    public AbsViewBookShelf recyclerView;

    public interface ExposeMarker {
    }

    public interface ItemExposeListener {
        void onItemExpose(View view, ExposeMarker marker);
    }

    public interface ExposeCallback {
        void onExpose(View view, int index);
    }

    public interface ExposeAware {
        boolean canExpose();

        void exposeView(View view);
    }

    // ========== Helpers ==========

    public final void exposeChildren(View parent, Rect rect) {
        // exposeChildren needs the view tag key, the item tag key, a fallback listener and a rect
        // to write into. If any one is missing, the walk ends silently.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        if (viewTagKey == 0) {
            return;
        }
        if (itemTagKey == 0 || itemListener == null) {
            return;
        }
        if (rect == null) {
            return;
        }
        ViewGroup parentGroup = (ViewGroup) parent;
        int childCount = parentGroup.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = parentGroup.getChildAt(index);
            Object contentViewTag = view.getTag(viewTagKey);
            if (contentViewTag instanceof ExposeMarker) {
                rect.set(0, 0, 0, 0);
                boolean visible = view.isShown() && view.getGlobalVisibleRect(rect);
                // widthRatio applies to both dimensions here. A 100x40 child at 0.5 needs more
                // than 20 visible pixels of height and more than 50 of width; exactly half is not
                // enough.
                boolean validArea = rect.height() > view.getMeasuredHeight() * widthRatio
                        && rect.width() > view.getMeasuredWidth() * widthRatio;
                if (visible && validArea) {
                    Object itemTag = view.getTag(itemTagKey);
                    if (itemTag instanceof ItemExposeListener) {
                        ((ItemExposeListener) itemTag).onItemExpose(view, (ExposeMarker) contentViewTag);
                    } else if (itemListener != null) {
                        itemListener.onItemExpose(view, (ExposeMarker) contentViewTag);
                    }
                }
            }
            // Recursion goes into every child, marked or not, so markers at any depth are found;
            // non-ViewGroup children return at once.
            exposeChildren(view, rect);
        }
    }

    /**
     * Both arrays must be non-empty. The result is the smallest first and the largest last
     * position across spans: first {3, 2} and last {7, 9} give {2, 9}.
     */
    public final int[] mergeRange(int[] firstPositions, int[] lastPositions) {
        int first = firstPositions[0];
        int last = lastPositions[0];
        for (int index = 1; index < firstPositions.length; index++) {
            if (first > firstPositions[index]) {
                first = firstPositions[index];
            }
        }
        for (int index = 1; index < lastPositions.length; index++) {
            if (last < lastPositions[index]) {
                last = lastPositions[index];
            }
        }
        return new int[]{first, last};
    }

    public final int[] getGridRange(GridLayoutManager layoutManager) {
        return new int[]{layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};
    }

    public final int[] getLinearRange(LinearLayoutManager layoutManager) {
        return new int[]{layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};
    }

    public final int[] getStaggeredRange(StaggeredGridLayoutManager layoutManager) {
        // Staggered grids report one first and one last position per span, so arrays sized to the
        // span count are filled and then merged.
        int[] first = new int[layoutManager.getSpanCount()];
        int[] last = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstVisibleItemPositions(first);
        layoutManager.findLastVisibleItemPositions(last);
        return mergeRange(first, last);
    }

    // ========== Core method ==========

    public void checkExposure() {
        if (recyclerView == null
                || recyclerView.getVisibility() != View.VISIBLE
                || !recyclerView.isShown()
                || !recyclerView.getGlobalVisibleRect(visibleRect)) {
            return;
        }

        try {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int[] range = null;
            // GridLayoutManager extends LinearLayoutManager, so it must be tested first. Any other
            // layout manager leaves range null and ends the check.
            if (layoutManager instanceof GridLayoutManager) {
                range = getGridRange((GridLayoutManager) layoutManager);
            } else if (layoutManager instanceof LinearLayoutManager) {
                range = getLinearRange((LinearLayoutManager) layoutManager);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                range = getStaggeredRange((StaggeredGridLayoutManager) layoutManager);
            }
            if (range == null || range.length < 2) {
                return;
            }
            // With no visible items, both positions are RecyclerView.NO_POSITION (-1). The single
            // lookup for -1 then yields no view, and exposeItem skips a null view.
            for (int index = range[0]; index <= range[1]; index++) {
                View view = layoutManager.findViewByPosition(index);
                exposeItem(view, index);
            }
        } catch (Exception e) {
            // An exception anywhere in the pass, including one thrown by a callback, is logged and
            // skips the positions that remain.
            LOG.e("ExposeRecyclerViewUtil   " + e.getMessage());
        }
    }

    public final void exposeItem(View view, int index) {
        visibleRect.set(0, 0, 0, 0);
        if (view != null && view.getVisibility() == View.VISIBLE && view.isShown()
                && view.getGlobalVisibleRect(visibleRect)) {
            // Same strict greater-than test as exposeChildren, but with heightRatio on both axes:
            // a 300x200 item at 0.5 needs more than 150 pixels wide and more than 100 high.
            boolean isVisible = visibleRect.height() > view.getMeasuredHeight() * heightRatio
                    && visibleRect.width() > view.getMeasuredWidth() * heightRatio;
            if (exposeEnabled && isVisible) {
                // A holder that implements ExposeAware and returns true from canExpose handles its
                // own exposure and the callback is skipped. A holder returning false falls through
                // to callback.onExpose.
                if (recyclerView.getChildViewHolder(view) instanceof ExposeAware && ((ExposeAware) recyclerView.getChildViewHolder(view)).canExpose()) {
                    ((ExposeAware) recyclerView.getChildViewHolder(view)).exposeView(view);
                } else {
                    callback.onExpose(view, index);
                }
            }
            // The descendant walk runs for any shown item, even when exposeEnabled is false or the
            // item itself is below the ratio.
            if (recursive) {
                exposeChildren(view, visibleRect);
            }
        }
    }

    /**
     * call checkExposure when recyclerView scrolls or its scroll state changes
     */
    public void attach(AbsViewBookShelf recyclerView, ExposeCallback exposeCallback) {
        callback = exposeCallback;
        this.recyclerView = recyclerView;
        if (this.recyclerView == null) {
            return;
        }
        // Each call adds another listener and removes none, so attaching twice runs checkExposure
        // twice per scroll event.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkExposure();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // These are the three scroll states RecyclerView defines, so every state change,
                // including coming to rest, triggers a check.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        || newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    checkExposure();
                }
            }
        });
    }

    public void setItemListener(ItemExposeListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    public void setExposeEnabled(boolean exposeEnabled) {
        this.exposeEnabled = exposeEnabled;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public void setItemTagKey(int itemTagKey) {
        this.itemTagKey = itemTagKey;
    }

    public void setViewTagKey(int viewTagKey) {
        this.viewTagKey = viewTagKey;
    }
}
