/*
 * Pauses and resumes bitmap loading in VolleyLoader as a RecyclerView's scroll state changes. Idle
 * always resumes loading, while dragging and settling pause it only when the matching constructor
 * flag is set. Every event is then passed to the optional delegate, so an existing scroll listener
 * can be wrapped.
 */
package com.torbedor.iReader.ui.view.widget;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.VolleyLoader;

public class PauseOnScrollListener extends RecyclerView.OnScrollListener {

    public boolean pauseOnDrag;
    public boolean pauseOnSettle;
    public RecyclerView.OnScrollListener delegate;

    public PauseOnScrollListener(boolean pauseOnDrag, boolean pauseOnSettle) {
        this(pauseOnDrag, pauseOnSettle, null);
    }

    public PauseOnScrollListener(boolean pauseOnDrag, boolean pauseOnSettle, RecyclerView.OnScrollListener delegate) {
        this.pauseOnDrag = pauseOnDrag;
        this.pauseOnSettle = pauseOnSettle;
        this.delegate = delegate;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // A state that matches none of the cases leaves loading as it is.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                VolleyLoader.getInstance().resumeLoadBitmap();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnDrag) {
                    VolleyLoader.getInstance().pauseLoadBitmap();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnSettle) {
                    VolleyLoader.getInstance().pauseLoadBitmap();
                }
                break;
        }
        // The delegate is called after the pause or resume, and only when one was given; the
        // two-argument constructor passes null.
        if (delegate != null) {
            delegate.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (delegate != null) {
            delegate.onScrolled(recyclerView, dx, dy);
        }
    }
}
