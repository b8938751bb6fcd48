/*
 * Puts the BaseFloatView straight into an activity's FrameLayout container, placed by top and left
 * margins, and shows or hides it by visibility rather than in a separate window. initView adds the
 * view hidden and must return non-null before show and tempHide have any effect. show moves the
 * view when its saved position has changed, then makes it visible and calls its show() only when
 * it was not already visible; tempHide does the reverse.
 */
package com.torbedor.incentive.redpackage.floatView.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.torbedor.incentive.redpackage.floatView.BaseFloatView;

public class FloatViewWrapper {
    private BaseFloatView baseFloatView;


    /**
     * Accepts only the video activity while it is not finishing; containerLayout must be non-null,
     * and the float view must have no parent yet, because addView throws for a view that already
     * has one.
     */
    public FloatViewWrapper initView(Activity activity, BaseFloatView floatView, FrameLayout containerLayout, int resetPositionCount) {
        if (!checkActivityStatus(activity)) {
            return null;
        }
        if (floatView == null) {
            return null;
        }
        containerLayout.getChildCount();
        baseFloatView = floatView;
        Rect rect = floatView.getFloatViewPosition(resetPositionCount);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = rect.top;
        lp.leftMargin = rect.left;
        // Added as GONE so nothing appears until show() is called.
        floatView.setVisibility(View.GONE);
        containerLayout.addView(floatView, lp);
        return this;
    }

    public void show(int resetPositionCount) {
        if (baseFloatView == null) {
            return;
        }
        Rect rect = baseFloatView.getFloatViewPosition(resetPositionCount);
        // The cast depends on the FrameLayout.LayoutParams set in initView.
        LayoutParams lp = (LayoutParams) baseFloatView.getLayoutParams();
        if (lp.topMargin != rect.top || lp.leftMargin != rect.left) {
            lp.topMargin = rect.top;
            lp.leftMargin = rect.left;
            baseFloatView.setLayoutParams(lp);
        }

        // Returning early here keeps repeated show() calls from calling the view's show() more
        // than once.
        if (baseFloatView.getVisibility() == View.VISIBLE) {
            return;
        }
        baseFloatView.setVisibility(View.VISIBLE);
        baseFloatView.show();
    }

    /**
     * 暂时隐藏
     */
    public void tempHide() {
        // A view that is not yet set up, or is already gone, is left alone, so hide() runs only on
        // a change from visible.
        if (baseFloatView == null || baseFloatView.getVisibility() == View.GONE) {
            return;
        }

        baseFloatView.setVisibility(View.GONE);
        baseFloatView.hide();

    }

    /**
     * 当前页面是播放页并且不是已结束状态
     */
    private boolean checkActivityStatus(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if ("com.torbedor.drama.plugin.ui.activity.VideoActivity".equals(activity.getClass().getName())
                    && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
