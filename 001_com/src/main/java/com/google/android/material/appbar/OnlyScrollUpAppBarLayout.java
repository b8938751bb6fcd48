package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * An app bar that, once told it may not expand (setCanExpand(false)), only scrolls further up:
 * scrolling the content down or dragging the bar no longer pulls it back open.
 */
public class OnlyScrollUpAppBarLayout extends AppBarLayout {
    public boolean canExpand = true;

    public OnlyScrollUpAppBarLayout(Context context) {
        super(context);
    }

    public OnlyScrollUpAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    /** Hears the offset of this bar (0 open, -getTotalScrollRange() closed). */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(OnlyScrollUpAppBarLayout appBarLayout, int verticalOffset);
    }

    public void addOnOffsetChangedListener(final OnOffsetChangedListener listener) {
        addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (bar, offset) ->
                listener.onOffsetChanged(OnlyScrollUpAppBarLayout.this, offset));
    }

    @NonNull
    @Override
    public CoordinatorLayout.Behavior<AppBarLayout> getBehavior() {
        return new OnlyScrollUpBehavior();
    }

    public static class OnlyScrollUpBehavior extends AppBarLayout.Behavior {
        public OnlyScrollUpBehavior() {
            setDragCallback(new DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return !(appBarLayout instanceof OnlyScrollUpAppBarLayout)
                            || ((OnlyScrollUpAppBarLayout) appBarLayout).canExpand;
                }
            });
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, View target,
                                      int dx, int dy, int[] consumed, int type) {
            if (dy < 0 && !canExpand(child)) {
                return;
            }
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }

        @Override
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, View target,
                                   int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type,
                                   int[] consumed) {
            if (dyUnconsumed < 0 && !canExpand(child)) {
                return;
            }
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed,
                    dyUnconsumed, type, consumed);
        }

        private static boolean canExpand(AppBarLayout child) {
            return !(child instanceof OnlyScrollUpAppBarLayout) || ((OnlyScrollUpAppBarLayout) child).canExpand;
        }
    }
}
