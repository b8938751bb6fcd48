/*
 * Contract for a pull-to-refresh container that wraps a view of type T. It exposes the wrapped
 * view, listener hooks for refresh and pull events, and queries for mode, current mode and state.
 * It also covers loading-layout access, scrolling and over-scroll switches, and refresh control.
 * isReadyForPullStart and isReadyForPullEnd are where an implementation reports whether a pull may
 * begin at each edge. The listener, mode and state types all belong to PullToRefreshBase, so
 * implementations and callers share those definitions.
 */
package com.torbedor.iReader.bookshelf.rec.library;

import android.view.View;
import android.view.animation.Interpolator;

public interface IPullToRefresh<T extends View> {

    /**
     * Overloaded so a caller can pass either listener variant declared in PullToRefreshBase.
     */
    public abstract void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<T> listener);

    public abstract void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2<T> listener);

    public abstract void setOnPullEventListener(PullToRefreshBase.OnPullEventListener<T> listener);

    public abstract T getRefreshableView();

    public abstract boolean isReadyForPullEnd();

    public abstract boolean isReadyForPullStart();

    public abstract boolean isPullToRefreshEnabled();

    public abstract void setPullToRefreshEnabled(boolean enabled);

    public abstract void setOverScrollEnabled(boolean overScrollEnabled);

    public abstract PullToRefreshBase.State getState();

    public abstract PullToRefreshBase.Mode getMode();

    public abstract void setMode(PullToRefreshBase.Mode mode);

    /**
     * The two flags choose which loading layouts, start and/or end, the returned proxy covers.
     */
    public abstract loading.LoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd);

    public abstract boolean isOverScrollEnabled();

    public abstract void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing);

    public abstract boolean isScrollingWhileRefreshingEnabled();

    /**
     * Exposes a refreshing flag setter alongside refresh() and onRefreshComplete(), so both direct
     * and flag-based control exist.
     */
    void setRefreshing(boolean refreshing);

    void refresh();

    loading.LoadingLayout getHeaderLoadingLayout();

    void onRefreshComplete();

    void setHeaderShown(boolean shown);

    boolean isRefreshing();

    PullToRefreshBase.Mode getCurrentMode();

    void setScrollAnimationInterpolator(Interpolator interpolator);

    boolean isInterceptTouchEnabled();
}
