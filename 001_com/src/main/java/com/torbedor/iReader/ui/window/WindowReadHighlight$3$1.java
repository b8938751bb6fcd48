package com.torbedor.iReader.ui.window;

import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import app.util5.DisplayUtil;

class WindowReadHighlight$3$1 implements Runnable {

    public final WindowReadHighlight$3 this$1;

    public WindowReadHighlight$3$1(WindowReadHighlight$3 windowReadHighlight$3) {
        this.this$1 = windowReadHighlight$3;
    }

    /**
     * Sizes and places the highlight popup once layout has settled. Window height starts at 81 dp,
     * and the dictionary area is capped at 140 dp.
     */
    @Override
    public void run() {
        WindowReadHighlight.setWindowHeight(this.this$1.this$0, Util.dipToPixel(APP.getAppContext(), 81));
        int maxDictHeight = Util.dipToPixel(this.this$1.this$0.getContext(), 140);
        int dictMargin = WindowReadHighlight.dictMargin(this.this$1.this$0);
        // A tall dictionary is clamped to 140 dp and scrolls. The window grows by that cap plus
        // the search row, the dictionary title and the margin.
        if (WindowReadHighlight.dictContainer(this.this$1.this$0).getHeight() > maxDictHeight) {
            LinearLayout.LayoutParams dictParams = new LinearLayout.LayoutParams(
                    WindowReadHighlight.windowWidth(this.this$1.this$0), maxDictHeight);
            dictParams.height = maxDictHeight;
            WindowReadHighlight.dictScrollView(this.this$1.this$0).setLayoutParams(dictParams);
            WindowReadHighlight.dictScrollView(this.this$1.this$0).invalidate();
            WindowReadHighlight.setWindowHeight(this.this$1.this$0,
                    WindowReadHighlight.windowHeight(this.this$1.this$0) + dictMargin + maxDictHeight
                            + WindowReadHighlight.searchLayout(this.this$1.this$0).getHeight()
                            + WindowReadHighlight.dictTextView(this.this$1.this$0).getHeight());
        } else {
            int dictHeight;
            // 0 is View.VISIBLE; a hidden dictionary adds nothing to the height.
            if (WindowReadHighlight.dictScrollView(this.this$1.this$0).getVisibility() == 0) {
                dictHeight = WindowReadHighlight.dictContainer(this.this$1.this$0).getHeight()
                        + WindowReadHighlight.searchLayout(this.this$1.this$0).getHeight()
                        + WindowReadHighlight.dictTextView(this.this$1.this$0).getHeight();
                LinearLayout.LayoutParams dictParams = new LinearLayout.LayoutParams(
                        WindowReadHighlight.windowWidth(this.this$1.this$0),
                        WindowReadHighlight.dictContainer(this.this$1.this$0).getHeight());
                WindowReadHighlight.dictScrollView(this.this$1.this$0).setLayoutParams(dictParams);
                WindowReadHighlight.dictScrollView(this.this$1.this$0).invalidate();
            } else {
                dictHeight = 0;
            }

            WindowReadHighlight.setWindowHeight(this.this$1.this$0,
                    WindowReadHighlight.windowHeight(this.this$1.this$0) + dictMargin + dictHeight);
        }

        int currentWidth = WindowReadHighlight.windowWidth(this.this$1.this$0);
        // Shrinks the window to the container width minus the margin only when it is wider than
        // the container.
        int newWidth =
                currentWidth > this.this$1.val$containerWidth ? this.this$1.val$containerWidth
                        - this.this$1.val$margin :
                        WindowReadHighlight.windowWidth(this.this$1.this$0);
        WindowReadHighlight.setWindowWidth(this.this$1.this$0, newWidth);
        // Minimum room needed on either side of the selection, assuming the dictionary at its full
        // 140 dp cap.
        int minSpace = Util.dipToPixel(APP.getAppContext(), 81) + dictMargin + maxDictHeight
                + WindowReadHighlight.searchLayout(this.this$1.this$0).getHeight()
                + WindowReadHighlight.dictTextView(this.this$1.this$0).getHeight();
        // place below the selection, above it, or centered when neither side has room
        if (this.this$1.val$bottomLimit - this.this$1.val$anchor.mPoint2.y
                > Math.max(WindowReadHighlight.windowHeight(this.this$1.this$0), minSpace)) {
            WindowReadHighlight.setWindowTop(this.this$1.this$0,
                    (int) (this.this$1.val$anchor.mPoint2.y + this.this$1.val$offset));
            // Show position codes: 1 means below the selection, 0 above it, 2 centred.
            WindowReadHighlight.setShowPosition(this.this$1.this$0, 1);
        } else if (this.this$1.val$anchor.mPoint1.y
                > Math.max(WindowReadHighlight.windowHeight(this.this$1.this$0), minSpace)) {
            WindowReadHighlight.setWindowTop(this.this$1.this$0,
                    (int) (this.this$1.val$anchor.mPoint1.y - WindowReadHighlight.windowHeight(this.this$1.this$0) - this.this$1.val$offset));
            WindowReadHighlight.setShowPosition(this.this$1.this$0, 0);
        } else {
            WindowReadHighlight.setWindowTop(this.this$1.this$0,
                    (this.this$1.val$bottomLimit - WindowReadHighlight.windowHeight(this.this$1.this$0)) / 2);
            WindowReadHighlight.setShowPosition(this.this$1.this$0, 2);
        }

        // Keeps the top from going off-screen, at least 10 dp down and below any top inset.
        if (WindowReadHighlight.windowTop(this.this$1.this$0) <= 0) {
            int minTop = Util.dipToPixel2(this.this$1.this$0.getContext(), 10);
            WindowReadHighlight.setWindowTop(this.this$1.this$0,
                    DisplayUtil.hasTopInset() ? Math.max(minTop, DisplayUtil.topInset) : minTop);
        }

        // Centres the window on the selection, then clamps it 5 dp plus the left inset inside the
        // container on each side.
        float centerX = this.this$1.val$anchor.mPoint1.x + (this.this$1.val$anchor.mPoint2.x - this.this$1.val$anchor.mPoint1.x) / 2.0F;
        WindowReadHighlight.setWindowLeft(this.this$1.this$0, (int) (centerX - (float) (WindowReadHighlight.windowWidth(this.this$1.this$0) / 2)));
        int minLeft = Util.dipToPixel(this.this$1.this$0.getContext(), 5) + DisplayUtil.getDisplayInsets()[0];
        int maxLeft =
                this.this$1.val$containerWidth - WindowReadHighlight.windowWidth(this.this$1.this$0) - Util.dipToPixel(this.this$1.this$0.getContext(), 5) - DisplayUtil.getDisplayInsets()[0];
        if (WindowReadHighlight.windowLeft(this.this$1.this$0) < minLeft) {
            WindowReadHighlight.setWindowLeft(this.this$1.this$0, minLeft);
        } else if (WindowReadHighlight.windowLeft(this.this$1.this$0) > maxLeft) {
            WindowReadHighlight.setWindowLeft(this.this$1.this$0, maxLeft);
        }

        // The indicator follows the final left position, so this must come after the clamping.
        WindowReadHighlight.indicator(this.this$1.this$0).updatePosition(WindowReadHighlight.windowLeft(this.this$1.this$0));
        WindowReadHighlight.showMenu(this.this$1.this$0);
        if (WindowReadHighlight.menuView(this.this$1.this$0) != null) {
            WindowReadHighlight.layoutMenuView(this.this$1.this$0, this.this$1.val$showMenu,
                    WindowReadHighlight.menuBottomMargin(this.this$1.this$0));
        }

    }
}
