/*
 * Keeps an activity's content view sized to the visible window area while the soft keyboard is up.
 * assistActivity attaches a global-layout listener to the first child of the content frame. On
 * each layout pass where the visible height has changed, the listener either shrinks the child's
 * layout height to the visible height or restores the height the child had at setup. It must be
 * called after the content view is set; otherwise there is no child and nothing is attached.
 */
package com.vivo.adsdk.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 *
 * 解决一个问题场景：
 * 当有软键盘的情况下，若activity指定了windowSoftInputMode是adjustResize，
 * 此时软键盘弹起会造成界面大幅度的跳动，一般会跳全屏。
 * 我们可以用此类来解决此界面跳动的问题。
 * java代码如下：
 * AndroidBug5497Workaround.assistActivity(this);注意放在contentView之后
 *
 */

public class AndroidBug5497Workaround {

    private View mChildOfContent;
    /**
     * Visible height at the last resize; it starts at 0, so the first layout pass always runs the
     * check.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    /**
     * Layout height captured at setup, restored when the keyboard is judged hidden.
     */
    private int originalHeight = -1;

    private AndroidBug5497Workaround(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        mChildOfContent = content.getChildAt(0);
        if (mChildOfContent == null) {
            return;
        }
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        originalHeight = frameLayoutParams.height;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the visible window region, which shrinks by the area the keyboard covers.
        return (r.bottom - r.top);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // More than a quarter of the root height hidden counts as a keyboard; with a root
            // height of 2000, a visible height of 1200 gives a difference of 800, which exceeds
            // 500, so the height becomes 1200, while a visible height of 1900 restores the
            // original height.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = originalHeight;
            }
            // The new layout triggers another global-layout pass, where the unchanged visible
            // height skips any further resizing.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    public static void assistActivity(Activity activity) {
        // The instance is not kept here; the listener registered on the view tree holds the only
        // reference.
        new AndroidBug5497Workaround(activity);
    }
}
