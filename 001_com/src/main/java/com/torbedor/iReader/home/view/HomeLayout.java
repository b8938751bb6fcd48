/*
 * Lays out the home screen's children by fixed position: 0 header, 1 content, 2 bar shadow, 3
 * floating item, 4 bottom bar, 5 fragment container, 6 overlay, 7 guide. onMeasure gives each slot
 * its size and onLayout stacks them around a bottom bar of fixed height, so at least eight
 * children must be present in that order. drawChild stops children behind a visible fragment from
 * being drawn, and refresh posts a redraw on the next animation frame.
 */
package com.torbedor.iReader.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.FragmentFrameLayout;
import com.torbedor.read.R;

import pd.Refreshable;

public class HomeLayout extends ViewGroup implements Refreshable {
    /**
     * These name the child slots, but onLayout uses literal indices with the same values, so the
     * two must be changed together.
     */
    public final int bottomBarIndex;
    public final int contentIndex;
    public final int fragmentIndex;
    public final int guideIndex;
    public final int headIndex;
    /**
     * Points at the same slot as overlayIndex.
     */
    @Deprecated
    public final int legacyOverlayIndex;
    public final int overlayIndex;
    public final int shadowIndex;
    public final int floatIndex;

    public HomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.headIndex = 0;
        this.contentIndex = 1;
        this.shadowIndex = 2;
        this.bottomBarIndex = 4;
        this.fragmentIndex = 5;
        this.overlayIndex = 6;
        this.guideIndex = 7;
        this.legacyOverlayIndex = 6;
        this.floatIndex = 3;
    }

    public HomeLayout(Context context) {
        super(context);
        this.headIndex = 0;
        this.contentIndex = 1;
        this.shadowIndex = 2;
        this.bottomBarIndex = 4;
        this.fragmentIndex = 5;
        this.overlayIndex = 6;
        this.guideIndex = 7;
        this.legacyOverlayIndex = 6;
        this.floatIndex = 3;
    }

    @Override
    public void refresh() {
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int bottomBarBottom = b;
        // The bar's top is the bottom edge minus the bar height; with b = 2000 and a bar height of
        // 168, bottomBarTop is 1832.
        int bottomBarTop = b - getContext().getResources().getDimensionPixelOffset(R.dimen.home_tab_bottom_height);
        int headHeight = getChildAt(0).getMeasuredHeight();
        // The header is only placed when visible, and it overlaps the top of the content, which
        // also starts at 0.
        if (getChildAt(0).getVisibility() == View.VISIBLE) {
            getChildAt(0).layout(0, 0, r, headHeight);
        }
        getChildAt(1).layout(0, 0, r, bottomBarTop);
        // The shadow's bottom touches the bar's top, so it sits directly above the bar.
        getChildAt(2).layout(0, bottomBarTop - getChildAt(2).getMeasuredHeight(), r, bottomBarTop);
        getChildAt(4).layout(0, bottomBarTop, r, bottomBarBottom);
        // The fragment and overlay slots both cover the full area down to the bar's bottom,
        // including the bar itself.
        getChildAt(5).layout(l, t, r, bottomBarBottom);
        getChildAt(6).layout(l, t, r, bottomBarBottom);
        int floatBallLeft = Util.dipToPixel(getContext(), 15);
        // The floating item is inset 15dp on each side, and its bottom sits 5dp above the shadow;
        // with bottomBarTop 1832, a shadow 12 high and 5dp as 15px, floatBallBottom is 1805.
        int floatBallRight = (r - floatBallLeft) + 0;
        int floatBallBottom = (bottomBarTop - getChildAt(2).getMeasuredHeight()) - Util.dipToPixel(getContext(), 5);
        getChildAt(3).layout(l + floatBallLeft, floatBallBottom - getChildAt(3).getMeasuredHeight(), floatBallRight, floatBallBottom);
        getChildAt(7).layout(l, bottomBarTop - getChildAt(7).getMeasuredHeight(), r, bottomBarTop);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildAt(0).getVisibility() == View.VISIBLE) {
            // 1073741824 is the EXACTLY mode, so the header gets exactly the menu head height.
            getChildAt(0).measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(IMenu.MENU_HEAD_HEI, 1073741824));
        }
        int bottomBarHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.home_tab_bottom_height);
        // The content is exactly the full height minus the bar, which matches where onLayout ends
        // it.
        getChildAt(1).measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec) - bottomBarHeight, 1073741824));
        getChildAt(2).measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelOffset(R.dimen.bottom_bar_shadow_height), 1073741824));
        getChildAt(this.bottomBarIndex).measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(bottomBarHeight, 1073741824));
        getChildAt(this.fragmentIndex).measure(widthMeasureSpec, heightMeasureSpec);
        getChildAt(this.overlayIndex).measure(widthMeasureSpec, heightMeasureSpec);
        int floatBallLeft = Util.dipToPixel(getContext(), 15);
        // Subtracting from the packed spec lowers only its size part by twice the 15dp inset, as
        // long as the size is larger than the inset; measureChild also takes off this view's
        // padding.
        measureChild(getChildAt(this.floatIndex), widthMeasureSpec - (floatBallLeft * 2), heightMeasureSpec);
        measureChild(getChildAt(7), widthMeasureSpec, heightMeasureSpec);
    }

    // Children behind a non-empty fragment container are skipped unless its single fragment is still animating.
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The fragment container is found by id, scanning the children on every drawChild call.
        FragmentFrameLayout fragmentContainer = null;
        int i = 0;
        while (true) {
            if (i >= getChildCount()) {
                break;
            }
            View tempChild = getChildAt(i);
            if (tempChild != null && tempChild.getId() == R.id.fragment_container) {
                fragmentContainer = (FragmentFrameLayout) tempChild;
                break;
            }
            i++;
        }
        // Draw normally when there is no fragment container, when it is empty, or when the child
        // being drawn is the container itself.
        if (fragmentContainer == null || fragmentContainer.getChildCount() <= 0 || child == fragmentContainer) {
            return super.drawChild(canvas, child, drawingTime);
        }
        // With more than one fragment stacked, the children behind the container are not drawn at
        // all.
        if (fragmentContainer.getChildCount() != 1) {
            return true;
        }
        View fragmentView = fragmentContainer.getChildAt(0);
        // With a single fragment, the children behind it are still drawn while currentState is set
        // or the fragment's animation is running, so they stay visible during the transition.
        if (fragmentContainer.currentState || (fragmentView.getAnimation() != null && !fragmentView.getAnimation().hasEnded())) {
            return super.drawChild(canvas, child, drawingTime);
        }
        return true;
    }
}
