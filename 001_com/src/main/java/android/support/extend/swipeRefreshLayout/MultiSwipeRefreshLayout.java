/*
 * Lets a pull-to-refresh layout decide whether a refresh may start by checking a list of
 * registered child views rather than a single target. canChildScrollUp returns false, which lets
 * the pull begin, only when refresh is enabled and some registered child is shown and already at
 * its top. Children are registered by id or by view instance. Nested vertical scroll distances are
 * halved before the base class sees them, so the same finger travel pulls the spinner about half
 * as far.
 */
package android.support.extend.swipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.ILibraryTabLinkageItem;

import java.util.ArrayList;
import java.util.List;

public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Children checked by canChildScrollUp; entries added by id can be null, and the check skips
     * them.
     */
    private List<View> mSwipeableChildren = new ArrayList<>();

    private      boolean    mSwipeRefreshEnable        = true;  // 是否支持 下拉刷新

    /**
     * Views implementing ILibraryTabLinkageItem report their own scroll state; any other view is
     * asked whether it can scroll vertically in the negative (upward) direction.
     */
    private static boolean canViewScrollUp(View view) {
        if (view instanceof ILibraryTabLinkageItem) {
            return ((ILibraryTabLinkageItem) view).canScrollUp();
        }
        return ViewCompat.canScrollVertically(view, -1);
    }

    @Override
    public boolean canChildScrollUp() {
        if (!mSwipeRefreshEnable) {
            return true;
        }

        List<View> temp = mSwipeableChildren;
        if (temp != null && temp.size() > 0) {
            for (View v : mSwipeableChildren) {
                // view 不为空且正在显示 且 view 不能向上滑动
                if (v != null && v.isShown() && !canViewScrollUp(v)) {
                    return false;
                }
            }
        }
        // Reached when the list is empty or no shown child is at its top, so an empty list blocks
        // refresh entirely.
        return true;
    }


    /**
     * 设置可滑动child view
     *
     * @param array viewId
     */
    public void setSwipeableChildren(final int... array) {
        // Ids that findViewById cannot resolve add null entries, and unlike the View overload this
        // one does not filter duplicates.
        for (int i = 0; i < array.length; i++) {
            mSwipeableChildren.add(findViewById(array[i]));
        }
    }

    /**
     * 设置可滑动child view
     *
     * @param view 需要添加的view
     */
    public void setSwipeableChildren(View view) {
        // 已经添加了不接受重复添加
        if (view != null && !mSwipeableChildren.contains(view)) {
            mSwipeableChildren.add(view);
        }
    }

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The spinner starts 50 dp above the top edge and travels down to 20 dp, both converted to
        // pixels for this context.
        setProgressViewOffset(false, -Util.dipToPixel(getContext(), 50), Util.dipToPixel(getContext(), 20));// 计算下拉刷新的转圈的位置
    }

    /**
     * 重载方法: 竖直方向的滚动距离减半，降低下拉灵敏度
     * @param dxConsumed dxConsumed目标已消耗的水平距离。
     * @param dyConsumed dyConsumed目标已经消耗的竖直(可理解为滚动)距离。
     * @param dxUnconsumed 水平移动距离，未被目标消耗
     * @param dyUnconsumed 竖直移动距离，未被目标消耗
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // An arithmetic shift halves both vertical values, rounding toward negative infinity: 30
        // becomes 15, and -7 becomes -4.
        super.onNestedScroll(target, dxConsumed, dyConsumed >> 1, dxUnconsumed, dyUnconsumed >> 1);
    }

    /**
     * 设置支持 下拉刷新
     */
    public void setSwipeRefreshEnable(boolean enable) {
        this.mSwipeRefreshEnable = enable;
    }

}
