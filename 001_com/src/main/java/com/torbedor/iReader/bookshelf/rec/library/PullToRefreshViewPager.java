/*
 * Pull-to-refresh container whose refreshable view is a horizontally paged ViewPager.
 * createRefreshableView builds the pager with side padding, unclipped padding and a negative page
 * margin so neighbouring pages show at each edge. It sizes the pager's height from the sign layout
 * height minus an amount that depends on free mode. isFirstItemVisible and isLastItemVisible
 * compare the current item with the adapter's bounds so the base class can tell when an edge pull
 * may start.
 */
package com.torbedor.iReader.bookshelf.rec.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.tools.Util;

public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {
    public PullToRefreshViewPager(Context context) {
        super(context);
    }

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final Orientation getOrientation() {
        return Orientation.HORIZONTAL;
    }

    @Override
    public ViewPager createRefreshableView(Context context, AttributeSet attrs) {
        ViewPager viewPager = new ViewPager(context, attrs);
        // A fixed id lets the framework save and restore the pager's state and lets other code
        // look it up.
        viewPager.setId(R.id.bookshelf_viewpager);
        int dp = 0;
        // In free mode 30dp is subtracted from the sign layout height, otherwise 20dp.
        if (FreeControl.getInstance().isCurrentFreeMode()) {
            dp = Util.dipToPixel(getContext(), 30);
        } else {
            dp = Util.dipToPixel(getContext(), 20);
        }
        int signLayoutHeight = BookSHUtil.getSignLayoutHeight() - dp;
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                signLayoutHeight);


        // Letting pages draw into the 13dp side padding keeps neighbouring pages visible, and the
        // -4dp margin makes adjacent pages overlap slightly.
        viewPager.setClipToPadding(false);
        // Keeps one page on each side of the current one created.
        viewPager.setOffscreenPageLimit(1);

        int dipToPixel2 = Util.dipToPixel2(13);
        viewPager.setPageMargin(Util.dipToPixel2(-4));
        viewPager.setPadding(dipToPixel2, 0, dipToPixel2, 0);
        viewPager.setLayoutParams(contentParams);
        return viewPager;
    }

    @Override
    public boolean isLastItemVisible() {
        final ViewPager viewPager = getRefreshableView();
        final PagerAdapter adapter = viewPager.getAdapter();

        if (null != adapter) {
            // An empty adapter gives count - 1 = -1, which never equals the current item, so the
            // result is false.
            return viewPager.getCurrentItem() == adapter.getCount() - 1;
        }

        return false;
    }

    @Override
    public boolean isFirstItemVisible() {
        final ViewPager viewPager = getRefreshableView();
        final PagerAdapter adapter = viewPager.getAdapter();

        if (null != adapter) {
            // With an adapter present, item 0 counts as first even when the adapter is empty; with
            // no adapter the result is false.
            return viewPager.getCurrentItem() == 0;
        }

        return false;
    }
}
