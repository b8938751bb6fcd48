/*
 * A FrameLayout that runs one-shot pre-draw listeners right before its children are drawn, and
 * declares abstract hooks through which subclasses report and change the container's state,
 * readiness, visibility and transitions.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;

public abstract class FragmentContainer extends FrameLayout {
    public ArrayList<ViewTreeObserver.OnPreDrawListener> preDrawListeners = new ArrayList<>();

    public FragmentContainer(Context paramContext) {
        super(paramContext);
    }

    public FragmentContainer(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public FragmentContainer(Context paramContext, AttributeSet paramAttributeSet,
                             int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * The listener waits in the list until the next dispatchDraw, which runs it once and drops it.
     */
    public void addPreDrawListener(ViewTreeObserver.OnPreDrawListener paramOnPreDrawListener) {
        this.preDrawListeners.add(paramOnPreDrawListener);
    }

    @Override
    public boolean addViewInLayout(View paramView, int paramInt,
                                   ViewGroup.LayoutParams paramLayoutParams, boolean paramBoolean) {
        return super.addViewInLayout(paramView, paramInt, paramLayoutParams, paramBoolean);
    }

    /**
     * Takes listeners from the end, so the last one added runs first; each is removed before it is
     * called, so it runs once, and its return value is ignored.
     */
    @Override
    public void dispatchDraw(Canvas paramCanvas) {
        // 在绘制前依次回调并移除待执行的预绘制监听
        while (this.preDrawListeners.size() > 0)
            this.preDrawListeners
                    .remove(this.preDrawListeners.size() - 1).onPreDraw();
        super.dispatchDraw(paramCanvas);
    }

    public abstract int getContainerState();

    public abstract boolean isContainerReady();

    public abstract void onContainerReady();

    /**
     * Removes only the first equal entry, so a listener added twice still runs once.
     */
    public void removePreDrawListener(ViewTreeObserver.OnPreDrawListener paramOnPreDrawListener) {
        this.preDrawListeners.remove(paramOnPreDrawListener);
    }

    public abstract void setContainerVisible(boolean paramBoolean);

    public abstract void setTransitionEnabled(boolean paramBoolean);
}
