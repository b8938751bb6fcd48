/*
 * Manages one native ad shown inside the bookshelf list. It gets the ad view from the ad proxy,
 * wraps it in a FrameLayout container, and asks the ad view through transact calls whether the ad
 * may show and after how many rows. The fields assume an order of calls: loadAdView, then
 * createContainer with that view, then bindShelf once the shelf has loaded. refreshAd and
 * positionAd rely on what those calls set. The callback made in createContainer switches the
 * container's visibility, and refreshLayout then reserves top spacing in the shelf's item
 * decoration and moves the container below the item at adPosition.
 */
package app.reader.cache;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.bookshelf.ui.AbsViewBookShelf;
import com.torbedor.iReader.bookshelf.ui.AbsViewGridBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.ViewListBookShelf;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.tools.Util;

public class BookShelfAdManager {

    /**
     * Default number of rows the shelf must reach before the ad may show; shouldShowAd replaces it
     * with the row count from the transact reply.
     */
    public static final int DEFAULT_MIN_LINE = 3;
    public final String adPositionId = "BOOKSHELF_NATIVE";
    /**
     * Container height in pixels; loadAdView replaces it with the ad view's own layout height when
     * that height is positive.
     */
    public int adHeight = Util.dipToPixel2(70);
    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    public volatile static BookShelfAdManager instance;
    public int minAdLine = DEFAULT_MIN_LINE;
    /**
     * Adapter index of the item the ad sits under, computed as (minAdLine - 1) * spanCount in
     * createContainer and refreshLayout.
     */
    public int adPosition;
    public AbsViewBookShelf bookShelf;
    public IAdView adView;
    public FrameLayout adContainer;
    /**
     * Reply handler made in createContainer and passed to transact, so the ad side can report when
     * the ad becomes visible or hidden.
     */
    public Callback adCallback;
    /**
     * While true, the container consumes every touch so the ad cannot be clicked.
     */
    public boolean dimmed;

    public BookShelfAdManager() {

    }

    public static BookShelfAdManager getInstance() {
        if (instance == null) {
            synchronized (BookShelfAdManager.class) {
                if (instance == null) {
                    instance = new BookShelfAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends an is_load_ad command to the ad view. On a positive reply it also takes
     * book_shelf_show_ad_line as minAdLine when that value is 0 or more. Returns false when there
     * is no ad view or the reply bundle is null.
     */
    public final boolean shouldShowAd() {
        boolean shouldShow = false;
        if (adView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "is_load_ad");
            bundle.putString("param_position", adPositionId);
            adView.setExtras(bundle);
            bundle = adView.transact(bundle, adCallback);
            if (bundle != null) {
                shouldShow = bundle.getBoolean("param_is_load_ad");
                if (shouldShow) {
                    int config = bundle.getInt("book_shelf_show_ad_line", -1);
                    if (config > -1) {
                        minAdLine = config;
                    }
                }
            }
            // Checked after minAdLine may have changed, so a row threshold from the reply applies
            // at once.
            shouldShow &= hasEnoughItems();
        }
        return shouldShow;
    }

    /**
     * 当书架加载成功时，需要通知调用，绑定书架和广告条目
     */
    public void bindShelf(AbsViewBookShelf viewBookShelf) {
        // Needs createContainer to have run first; without a container nothing is bound.
        if (adContainer == null || viewBookShelf == null || viewBookShelf.getAdapter() == null) {
            return;
        }
        bookShelf = viewBookShelf;
        boolean shown = shouldShowAd();
        // A visible ad that may no longer show is hidden and its reserved top spacing dropped. A
        // hidden ad that may show is only loaded here; the container becomes visible later through
        // adCallback.
        if (!shown && adContainer.getVisibility() == View.VISIBLE) {
            getAbsDecoration().setTopSpacing(0);
            adContainer.setVisibility(View.GONE);
        } else if (adContainer.getVisibility() == View.GONE && shown) {
            adView.loadAd();
        }
    }

    /**
     * 返回广告的view，用于提前加入container
     */
    public IAdView loadAdView(Activity activity) {
        // When no proxy is available, adView keeps its earlier value and that value is returned.
        AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
        if (adProxy != null) {
            adView = adProxy.getAdView(adPositionId, activity, null);
            if (adView == null) {
                return null;
            }
            ViewGroup.LayoutParams params = ((View) adView).getLayoutParams();
            if (params != null && params.height > 0) {
                adHeight = params.height;
            }
        }
        return adView;
    }

    /**
     * Reuses the shelf's first decoration when it is the grid or list type. Otherwise, including
     * when getItemDecorationAt throws because none exists, it adds a new decoration matching the
     * shelf type and span count. bookShelf must be set.
     */
    public final AbsViewBookShelf.BookViewItemDecoration getAbsDecoration() {
        AbsViewBookShelf.BookViewItemDecoration decoration = null;
        try {
            RecyclerView.ItemDecoration itemDecoration = bookShelf.getItemDecorationAt(0);
            if (itemDecoration instanceof AbsViewGridBookShelf.BookViewItemDecoration) {
                decoration = (AbsViewGridBookShelf.BookViewItemDecoration) itemDecoration;
            } else if (itemDecoration instanceof ViewListBookShelf.BookViewItemDecoration) {
                decoration = (ViewListBookShelf.BookViewItemDecoration) itemDecoration;
            }
        } catch (Throwable ignored) {
        }
        if (decoration == null) {
            if (bookShelf instanceof ViewListBookShelf) {
                decoration = new ViewListBookShelf.BookViewItemDecoration(bookShelf.getSpanCount());
            } else {
                decoration = new AbsViewGridBookShelf.BookViewItemDecoration(bookShelf.getSpanCount());
            }
            bookShelf.addItemDecoration(decoration);
        }
        return decoration;
    }

    /**
     * 将广告view加入到容器中，供书架外部使用
     */
    public FrameLayout createContainer(final Context context, @NonNull IAdView adView, final int spanCount) {
        adContainer = new FrameLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Consuming the event here keeps it away from the ad view while dimmed.
                if (dimmed)
                    return true;
                return super.onInterceptTouchEvent(ev);
            }
        };
        adContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getAdHeight()));
        // Starts hidden; only adCallback makes it visible.
        adContainer.setVisibility(View.GONE);
        View view = (View) adView;
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        adContainer.addView(view);
        // With minAdLine 3 and spanCount 4 this gives index 8, the first item of the third row.
        adPosition = computeAdY(spanCount);
        adCallback = new Callback() {
            @Override
            public void onReply(Bundle result, Object... args) {
                // While the shelf has too few rows, visibility reports are ignored and the
                // container keeps its current state.
                if (result == null || adContainer == null || !hasEnoughItems())
                    return;
                boolean shouldRefresh = false;
                if (result.getBoolean("is_ad_visible", false)) {
                    if (adContainer.getVisibility() != View.VISIBLE) {
                        adContainer.setVisibility(View.VISIBLE);
                        shouldRefresh = true;
                    }
                } else {
                    if (adContainer.getVisibility() != View.GONE) {
                        adContainer.setVisibility(View.GONE);
                        shouldRefresh = true;
                    }
                }
                // Layout work runs only when the visibility actually changed.
                if (shouldRefresh) {
                    refreshLayout();
                }
            }
        };
        return adContainer;
    }

    /**
     * 判断总数是否满足最小行数
     */
    public final boolean hasEnoughItems() {
        // Rounds the item count up to whole rows, and treats a span count of 0 or less as 1. For
        // example, 7 items in 3 columns make 3 rows, which meets the default minimum of 3.
        if (bookShelf == null || bookShelf.getAdapter() == null)
            return false;

        int count = bookShelf.getAdapter().getItemCount();
        int spanCount = bookShelf.getSpanCount();
        if (spanCount <= 0) {
            spanCount = 1;
        }
        int lineCount = count / spanCount;
        if (count % spanCount > 0) {
            lineCount++;
        }

        return lineCount >= minAdLine;
    }

    public void refreshAd() {
        if (adContainer == null || adView == null || bookShelf == null)
            return;

        // A visible ad is reloaded without asking again; a hidden one is reloaded only if
        // shouldShowAd allows it.
        if (adContainer.getVisibility() == View.VISIBLE || shouldShowAd()) {
            adView.loadAd();
        }
    }

    /**
     * 通知广告位置已经发生改变
     */
    public void notifyAdMoved() {
        if (adView != null) {
            Bundle params = new Bundle(1);
            params.putString("transact_command", "ad_view_moved");
            adView.transact(params, null);
        }
    }

    /**
     * 根据书架的滚动距离来计算设置广告的距离
     */
    public void positionAd(AbsViewBookShelf viewBookShelf) {
        // Does nothing when the shelf has a header or when the anchor index lies outside the
        // adapter's range.
        if (viewBookShelf.getAdapter() == null || adContainer == null || viewBookShelf.hasHeader())
            return;
        if (adPosition >= 0 && adPosition < viewBookShelf.getAdapter().getItemCount()) {
            View itemView = viewBookShelf.getItemView(adPosition);
            if (itemView != null) {
                int[] itemLocation = new int[2];
                int[] bookShelfLocation = new int[2];
                itemView.getLocationInWindow(itemLocation);
                viewBookShelf.getLocationInWindow(bookShelfLocation);
                // Places the container at the anchor item's bottom edge in shelf coordinates,
                // raised by the shadow height. For example, an item at window y 500 with height
                // 200 in a shelf at window y 100 gives 600 minus shaderBottomHeight.
                adContainer.setY(itemLocation[1] + itemView.getHeight() - bookShelfLocation[1] - BookImageView.shaderBottomHeight);
                // Tells the ad view that its position on screen has changed.
                notifyAdMoved();
            }
        }
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
        if (adContainer != null) {
            if (dimmed) {
                // Dimmed ads are drawn at 45% opacity; undimming restores full opacity.
                adContainer.setAlpha(0.45f);
            } else {
                adContainer.setAlpha(1.0f);
            }
        }
    }

    public int getMinAdLine() {
        return minAdLine;
    }

    public final int getAdHeight() {
        return adHeight;
    }

    /**
     * Index of the first item in row minAdLine, counting rows from 1.
     */
    public final int computeAdY(int spanCount) {
        return (getMinAdLine() - 1) * spanCount;
    }

    /**
     * 根据广告的变幻刷新
     */
    public final void refreshLayout() {
        // Needs both a bound shelf and a container; it is called from adCallback after a
        // visibility change.
        if (bookShelf == null || adContainer == null || bookShelf.getAdapter() == null)
            return;

        int adHeight = 0;
        if (adContainer.getVisibility() == View.VISIBLE) {
            adHeight = getAdHeight();
        }
        int topHeight = BookImageView.titlePadding + BookImageView.topPadding + BookImageView.shaderBottomHeight;
        // When the ad is taller than the space items already leave above them, only the difference
        // is reserved; for example, a 210 px ad with topHeight 60 gives 150. Otherwise the full ad
        // height is reserved, and a hidden ad reserves 0.
        int top = adHeight > topHeight ? adHeight - topHeight : adHeight;

        AbsViewBookShelf.BookViewItemDecoration decoration = getAbsDecoration();
        decoration.setLeftSpacing(getMinAdLine());
        decoration.setTopSpacing(top);

        adPosition = computeAdY(bookShelf.getSpanCount());
        positionAd(bookShelf);
        // Rebinds every item so the new decoration spacing takes effect on screen.
        bookShelf.getAdapter().notifyDataSetChanged();

    }

}
