package com.torbedor.iReader.bookshelf.rec.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the view a subclass creates (the refreshable view); the subclass names the direction it
 * scrolls in and tells whether its first or last item is in sight.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    private T refreshableView;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        refreshableView = createRefreshableView(context, attrs);
        if (refreshableView.getLayoutParams() != null) {
            addView(refreshableView, refreshableView.getLayoutParams());
        } else {
            addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public abstract Orientation getOrientation();

    public abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract boolean isFirstItemVisible();

    public abstract boolean isLastItemVisible();

    public final T getRefreshableView() {
        return refreshableView;
    }
}
