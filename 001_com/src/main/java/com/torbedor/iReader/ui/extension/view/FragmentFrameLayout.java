/*
 * A frame layout that skips drawing children hidden under the top one. drawChild draws the last
 * child, any child whose animation has not ended, and the child just below the top when
 * currentState is set or the top child is animating; every other child is skipped. While there is
 * a single child, a change of currentState since the last draw triggers one refresh on the
 * Refreshable parent picked up in onAttachedToWindow.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pd.Refreshable;

public class FragmentFrameLayout extends FrameLayout {
    public FragmentFrameLayout(@NonNull Context context) {
        super(context);
    }

    public FragmentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * currentState is set from outside; lastState holds the value last reported to the listener,
     * so refresh runs once per change.
     */
    public boolean currentState = false;
    public boolean lastState =false;
    public Refreshable listener;

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        View top = getChildAt(getChildCount() - 1);
        if(this.listener != null && getChildCount() == 1){
            if(this.lastState != this.currentState){
                this.lastState = this.currentState;
                this.listener.refresh();
            }
        }

        if ((top == child) || ((child.getAnimation() != null
                && !child.getAnimation().hasEnded()))) {
           return  super.drawChild(canvas, child, drawingTime);
        } else if (getChildCount() >= 2
                && getChildAt(getChildCount() - 2) == child
                && (currentState || (top.getAnimation() != null && !top
                .getAnimation().hasEnded()))) {
            return  super.drawChild(canvas, child, drawingTime);
        }
        // Skipped children return true without calling super, so nothing is drawn for them.
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is taken from the parent only when the parent implements Refreshable;
        // otherwise it stays as it was.
        if(getParent() instanceof Refreshable){
            this.listener = (Refreshable) getParent();
        }
    }
}
