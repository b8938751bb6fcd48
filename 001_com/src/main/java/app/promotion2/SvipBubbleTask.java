/*
 * Places a prepared bubble view inside the given ViewGroup, centered horizontally and lifted just
 * above the anchor tab, then records the show time under a fixed preference key. Unlike the
 * welfare task, it neither hides the previous bubble nor schedules a follow-up task. It only makes
 * info the controller's current bubble and clears showTask. Nothing happens while an overlay
 * covers the fragment or the anchor is missing.
 */
package app.promotion2;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.tools.Util;

class SvipBubbleTask extends BubbleController.BubbleTask {
    private final BubbleController controller;
    private final BubbleController.BubbleInfo info;
    private final View bubbleView;
    private final ViewGroup group;

    SvipBubbleTask(BubbleController controller, int type, BubbleController.BubbleInfo info, View bubbleView, ViewGroup group) {
        controller.super(type);
        this.controller = controller;
        this.info = info;
        this.bubbleView = bubbleView;
        this.group = group;
    }

    @Override
    public void run() {
        if (controller.isCoveredByOverlay()) {
            return;
        }
        if (info.anchor == null) {
            return;
        }
        controller.currentBubble = info;

        View anchor = info.anchor;

        int bubbleHeight = Util.dipToPixel2(36);
        FrameLayout.LayoutParams bubbleLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bubbleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        bubbleView.setLayoutParams(bubbleLayoutParams);

        // The bubble's top sits 36 dp plus 3 dp above the anchor's y; when the fragment is not
        // immersive, the status bar height is added back, moving the bubble down by that many
        // pixels.
        int y0 = -bubbleHeight - Util.dipToPixel2(3);
        if (!controller.fragment.getIsImmersive()) {
            y0 += Util.getStatusBarHeight();
        }
        bubbleView.setY(anchor.getY() + y0);
        bubbleView.setVisibility(View.VISIBLE);

        // indexOfChild returns -1 when the view is absent, so the view is added once and reused on
        // later runs.
        if (group.indexOfChild(bubbleView) <= -1) {
            group.addView(bubbleView);
        }
        // 记录展示时间
        SPHelperTemp.getInstance().setLong("SP_KEY_SHOW_SVIP_TAB_BUBBLE", System.currentTimeMillis());

        controller.showTask = null;
    }
}
