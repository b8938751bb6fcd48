/*
 * Reports soft keyboard visibility by comparing a view's bottom edge with the window's visible
 * display frame on each global layout pass of the view tree. attachTo hooks the check to a view, a
 * fragment's root view or an activity's content view. The check runs only while that view is
 * attached to a window. keyboardVisible keeps the last result, so the listener hears only changes.
 */
package kf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.wh.stat.R;
import com.torbedor.iReader.tools.LOG;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SoftKeyboardWatcher {

    @Nullable
    public KeyboardVisibilityListener listener ;

    public boolean keyboardVisible ;


    public final boolean isKeyboardVisible() {
        return keyboardVisible ;
    }

    public final void setKeyboardVisible(boolean visible) {
        keyboardVisible = visible ;
    }

    @Nullable
    public final SoftKeyboardWatcher attachTo(@NotNull Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment , "f") ;
        // getView() is null before the fragment's view is created or after it is destroyed; the
        // null is passed on and nothing is registered.
        return attachTo(fragment.getView()) ;
    }

    @Nullable
    public final SoftKeyboardWatcher attachTo(@NotNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity , "a") ;
        // The id comes from com.wh.stat.R; if the decor view has no child with it, findViewById
        // returns null and nothing is registered.
        return attachTo(activity.getWindow().getDecorView().findViewById(R.id.content)) ;
    }

    /**
     * A null view registers nothing. Each call adds another layout listener, which is held only
     * while the view is attached to a window, so attaching twice runs checks twice.
     */
    @Nullable
    public final SoftKeyboardWatcher attachTo(@Nullable View view) {
        if (view != null) {
            // The lambda holds the view and this watcher, so the watcher stays reachable while the
            // view tree observer keeps the listener.
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> { checkKeyboard(view, this) ; } ;
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener) ;
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener) ;
                }
            }) ;
            // The attach callback fires only on later attaches, so a view already on screen is
            // hooked here directly.
            if (view.isAttachedToWindow()) {
                view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener) ;
            }
        }

        return this ;
    }

    public static final void checkKeyboard(View view, SoftKeyboardWatcher watcher) {
        Intrinsics.checkNotNullParameter(watcher, "this$0");
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // The logs show the root view's bottom, but the decision below uses view.getBottom(),
        // which can differ when view is not the root.
        LOG.d(Intrinsics.stringPlus("rootView bottom:  ", Integer.valueOf(view.getRootView().getBottom())));
        LOG.d(Intrinsics.stringPlus("visible bottom:  ", Integer.valueOf(rect.bottom)));
        // more than 100px of the view hidden below the visible frame counts as an open keyboard
        int i = view.getBottom() - rect.bottom;
        // Example: view bottom 2200 and visible frame bottom 1400 give 800, over the threshold, so
        // the keyboard counts as shown; a frame bottom of 2200 gives 0 and counts as hidden.
        if (i > 100) {
            if (!watcher.keyboardVisible) {
                watcher.keyboardVisible = true;
                KeyboardVisibilityListener callback = watcher.listener;
                if (callback != null) {
                    callback.onVisibilityChanged(true);
                }
            }
        } else if (watcher.keyboardVisible) {
            watcher.keyboardVisible = false;
            KeyboardVisibilityListener callback = watcher.listener;
            if (callback != null) {
                callback.onVisibilityChanged(false);
            }
        }
    }

    @Nullable
    public final SoftKeyboardWatcher setListener(@NotNull KeyboardVisibilityListener listener) {
        Intrinsics.checkNotNullParameter(listener , "listener") ;
        this.listener = listener ;

        return this ;
    }


}
