/*
 * Keeps this view as the topmost child of the Activity's decor view whenever that view is its
 * parent. On each insets dispatch it checks that its parent is the window's decor view and moves
 * itself to the last child position. It also registers a one-shot global layout listener that
 * repeats the move after the next layout pass. moveToFront lets outside code trigger the same
 * reordering.
 */
package com.torbedor.iReader.ui.extension.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.Nullable;

public class DecorBottomView extends View {

    public DecorBottomView(Context context) {
        super(context);
    }

    public DecorBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DecorBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DecorBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static void moveToFront(DecorBottomView view, ViewGroup parent) {
        view.bringToFront(parent);
    }

    private void bringToFront(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        // The last child draws last, so it appears above its siblings; removing and re-adding the
        // view appends it to the end. Returning early when it is already last avoids a needless
        // remove and add.
        if (parent.getChildCount() > 0) {
            View last = parent.getChildAt(parent.getChildCount() - 1);
            if (last == this) {
                return;
            }
            parent.removeView(this);
            parent.addView(this);
        }
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        // Insets are dispatched first, and the reordering below does not change what is returned.
        WindowInsets ins = super.dispatchApplyWindowInsets(insets);
        ViewGroup parent = (ViewGroup) getParent();
        // The do/while(false) lets each failed check break out to the single return.
        do {
            if (parent == null) {
                break;
            }
            // Only an Activity context gives access to a window, so any other context skips the
            // reordering.
            if (getContext() instanceof Activity) {
                Window window = ((Activity) getContext()).getWindow();
                if (window == null) {
                    break;
                }
                ViewGroup rootView = (ViewGroup) window.getDecorView();
                if (rootView != parent) {
                    break;
                }
                bringToFront(rootView);
                addLayoutListener(rootView);
            }
        } while (false);
        return ins;
    }

    private void addLayoutListener(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        ViewTreeObserver observer = parent.getViewTreeObserver();
        if (observer == null) {
            return;
        }
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                moveToFront(DecorBottomView.this, parent);
                // The listener removes itself after its first call, so each insets dispatch adds
                // exactly one pass.
                observer.removeOnGlobalLayoutListener(this);
            }
        });
    }
}
