/*
 * Shows the bubble text in a BubblePopup dropped from the anchor tab, but only when no overlay
 * covers the fragment and its activity and window exist. The task hides the controller's current
 * bubble, makes info the current bubble, stores the popup back into info, logs a show event and
 * asks the controller for a delayed task of the same type after 8000 ms. Any exception while
 * building or showing the popup is swallowed.
 */
package app.promotion2;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cartoon.view.MainTabBubbleView;
import com.torbedor.iReader.tools.Util;

import ui.bubble.BubblePopup;
import app.bookshelf.listener.GraySkinManager;
import app.stat.EventTracker;

 class PopupBubbleTask extends BubbleController.BubbleTask {
    final BubbleController controller;
    final BubbleController.BubbleInfo info;
    final ViewGroup group;

    PopupBubbleTask(BubbleController controller, int type, BubbleController.BubbleInfo info, ViewGroup group) {
        controller.super(type);
        this.controller = controller;
        this.info = info;
        this.group = group;
    }

    @Override
    public void run() {
// Bail out before creating views when an overlay covers the fragment or its activity or window is
// gone, since the popup is built from that activity.
if (controller.isCoveredByOverlay() || controller.fragment.getActivity() == null || controller.fragment.getActivity().getWindow() == null) {
    return;
}
if (info == null || TextUtils.isEmpty(info.text)) {
    return;
}
try {
    controller.hideBubble();
    controller.currentBubble = info;
    MainTabBubbleView mainTabBubbleView = new MainTabBubbleView(controller.fragment.getActivity());
    BubblePopup bubblePopup = new BubblePopup(mainTabBubbleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    GraySkinManager.applyGrayIfNeeded(mainTabBubbleView);
    bubblePopup.setOutsideTouchable(false);
    mainTabBubbleView.bubbleText.setText(info.text);
    bubblePopup.setBackgroundDrawable(new ColorDrawable(0));
    mainTabBubbleView.setOnClickListener(new PopupClickListener(this));
    // Horizontal offset is half the display width to the left, e.g. 1080 px wide gives -540; the
    // vertical offset lifts the popup two navigation bar heights and then lowers it by 8 dp.
    int xoff = -DeviceInfor.DisplayWidth() / 2;
    int yoff = -(int) mainTabBubbleView.getResources().getDimension(R.dimen.bottom_navigation_bar_height) * 2 + Util.dipToPixel(controller.fragment.getActivity(), 8);
    bubblePopup.showAsDropDown(info.anchor, xoff, yoff);
    info.popup = bubblePopup;

    // 布点 展示
    EventTracker.get_welfare_bubble(false, info.text);
    controller.postDelayedTask(group, info.type, 8000);
    // Cleared only on success, because an exception thrown above skips this line and leaves
    // showTask set.
    controller.showTask = null;
} catch (Throwable ignored) {
}
    }
}
