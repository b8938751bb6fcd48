/*
 * Keeps a collapsible header view in step with the scroll position of several RecyclerViews shown
 * as ViewPager pages with matching tabs. After create or the constructor, bind must be called
 * once; it stores the HeaderCallback and attaches listeners to every recycler, the pager and the
 * tabs. When a recycler scrolls, the header's scrollY is set from the current page's list offset,
 * capped at the callback's header height, and the callback is told. When a page drag starts or a
 * tab is selected, the target page's list is moved so its offset matches the header's scrollY.
 * dragging and fixApplied are shared between the page listener callbacks.
 */
package headerscroll;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.tools.LOG;

public class HeaderScrollHelper {

    public ViewPager pager;
    public View header;
    public RecyclerView[] recyclers;
    public TabLayout tabs;

    /**
     * True between the pager reporting SCROLL_STATE_DRAGGING and SCROLL_STATE_SETTLING; fixApplied
     * makes sure the neighbour page is aligned only once per drag.
     */
    public boolean dragging = false;
    public boolean fixApplied = false;


    public static HeaderScrollHelper create(ViewPager pager, View header, RecyclerView[] recyclers, TabLayout tabs) {
        return new HeaderScrollHelper(pager, header, recyclers, tabs);
    }

    public HeaderScrollHelper(ViewPager pager, View header, RecyclerView[] recyclers, TabLayout tabs) {
        this.pager = pager;
        this.header = header;
        this.recyclers = recyclers;
        this.tabs = tabs;
    }


    public HeaderCallback callback;

    /**
     * Must run before any recycler scrolls, because scrollHeader and alignRecycler read callback
     * without a null check; each recycler is registered with the single shared scrollListener.
     */
    public void bind(HeaderCallback callback) {
        this.callback = callback;

        for (RecyclerView rc : recyclers) {
            rc.addOnScrollListener(scrollListener);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (dragging && !fixApplied) {
                    fixApplied = true;
                    // position is the page on the left of the visible area, so when it equals the
                    // current item the drag moves right and the neighbour is position + 1; e.g.
                    // current page 1: dragging toward page 2 gives position 1 and index 2, while
                    // dragging toward page 0 gives position 0 and index 0.
                    int index = position;
                    if (index == pager.getCurrentItem()) {
                        index++;
                    }
                    // Guards against index running past the last page when dragging right from the
                    // last page.
                    if (index >= 0 && index < recyclers.length) {
                        alignRecycler(recyclers[index]);
                        LOG.I("testScrollRecycler", "fixRecyclerScrollYByHeader=" + index);
                    }
                }
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // A new drag clears fixApplied so the next onPageScrolled can align the incoming
                // page again.
                if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragging = true;
                    fixApplied = false;
                } else if (i == ViewPager.SCROLL_STATE_SETTLING) {
                    dragging = false;
                }
            }
        });
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // Keeps tab positions without a matching recycler from indexing out of the array.
                if (index >= 0 && index < recyclers.length) {
                    alignRecycler(recyclers[tab.getPosition()]);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Moves the recycler so that the top of item 0 sits at -header.getScrollY(), which makes
     * getRecyclerOffset equal the header's scroll; e.g. header scrollY 80 puts item 0's top at
     * -80, giving offset 80.
     */
    private void alignRecycler(RecyclerView recycler) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
        int startDelta = getRecyclerOffset(recycler);
        boolean doAlign = false;
        // Integer.MAX_VALUE means item 0 has scrolled out of view; this list then only needs
        // moving if the header is not fully collapsed, since a fully collapsed header stays at its
        // limit whatever lies further down.
        if (startDelta == Integer.MAX_VALUE) {
            if (header.getScrollY() < callback.getHeaderHeight()) {
                doAlign = true;
            }
        } else {
            if (header.getScrollY() != startDelta) {
                doAlign = true;
            }
        }
        if (doAlign) {
            layoutManager.scrollToPositionWithOffset(0, -header.getScrollY());
            LOG.I("testScrollRecycler", "recyclerView scroll=" + header.getScrollY());
        }

    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // dy is not used; the header position is always recomputed from the current page's
            // recycler, whichever recycler reported the scroll.
            scrollHeader(dy);
        }
    };

    private void scrollHeader(int dy) {
        long start = System.currentTimeMillis();
        int rc = pager.getCurrentItem();
        int delta = getRecyclerOffset(recyclers[rc]);
        int headerHeight = callback.getHeaderHeight();
        int oldScrollY = header.getScrollY();
        // Caps the header at its full height, which includes the Integer.MAX_VALUE returned once
        // item 0 leaves the screen, so a long list collapses the header completely and no further.
        if (delta > headerHeight) {
            header.scrollTo(0, headerHeight);
        } else {
            header.scrollTo(0, delta);
        }
        callback.onScrolled(header.getScrollX(), header.getScrollY());
    }

    /**
     * 只要第一个子view的第一行不可见,已经是不对齐了
     */
    private int getRecyclerOffset(RecyclerView recyclerView) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition != 0) {
            return Integer.MAX_VALUE;
        }

        View firstView = manager.findViewByPosition(firstVisibleItemPosition);

        int top = firstView.getTop();
        // Only reached with position 0, so this is just -top; e.g. first item's top at -120 px
        // gives an offset of 120.
        return firstVisibleItemPosition * firstView.getHeight() - top;
    }

    public interface HeaderCallback {
        int getHeaderHeight();

        void onScrolled(int x, int y);
    }

}
