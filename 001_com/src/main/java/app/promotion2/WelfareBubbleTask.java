/*
 * Shows the welfare bubble as a view in the given ViewGroup, after hiding the controller's current
 * bubble, placed just above the anchor tab and centered on it. It then logs a show event, stores a
 * per-user show time in SPHelper and asks the controller for a TYPE_WELFARE task 8000 ms later.
 * When the stored time already falls on today, the value written is moved into the next day. It
 * returns early under an overlay or when the anchor or bubble view is null.
 */
package app.promotion2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.Util;

import java.util.Calendar;
import java.util.Date;

import app.stat.EventTracker;

class WelfareBubbleTask extends BubbleController.BubbleTask {
    private final BubbleController controller;
    private final BubbleController.BubbleInfo info;
    private final View bubbleView;
    private final ViewGroup group;

    WelfareBubbleTask(BubbleController controller, int type, BubbleController.BubbleInfo info, View bubbleView, ViewGroup group) {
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
        if (info.anchor == null || bubbleView == null) {
            return;
        }
        // 在显示新的福利气泡之前，先隐藏舒关闭当前的气泡
        controller.hideBubble();
        controller.currentBubble = info;

        View anchor = info.anchor;

        int bubbleHeight = Util.dipToPixel2(36);
        FrameLayout.LayoutParams bubbleLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        bubbleView.setLayoutParams(bubbleLayoutParams);

        int y0 = -bubbleHeight - Util.dipToPixel2(3);
        if (!controller.fragment.getIsImmersive()) {
            y0 += Util.getStatusBarHeight();
        }
        bubbleView.setY(anchor.getY() + y0);
        // A measure spec of 0 means UNSPECIFIED with size 0, so this yields the bubble's natural
        // width, which the centering on the next line needs.
        bubbleView.measure(0, 0);
        // 居中对准tab坐标位置
        float x = anchor.getX() + anchor.getMeasuredWidth() / 2f - bubbleView.getMeasuredWidth() / 2f;
        bubbleView.setX(x);
        bubbleView.setVisibility(View.VISIBLE);

        if (group.indexOfChild(bubbleView) <= -1) {
            group.addView(bubbleView);
        }
        EventTracker.get_welfare_bubble(true, info.text);
        BubbleController.logDebug("二次校验全部通过，记录弹出时间，开始弹气泡");
        // 第二次校验通过，记录展示时间
        long showTime = SPHelper.getInstance().getLong("sp_welfare_tab_bubble_last_show_time_in_fee_mode" + Account.getInstance().getUserName(), 0L);
        long now = System.currentTimeMillis();
        // 同一天，记录明天 0 点的时间
        if (DATE.isSameDayOfMillis(showTime, now)) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date(now + 24L * 60 * 60 * 1000));
            instance.set(Calendar.HOUR_OF_DAY, 0);
            instance.set(Calendar.MINUTE, 0);
            instance.set(Calendar.SECOND, 1);
            instance.set(Calendar.MILLISECOND, 0);
            now = instance.getTimeInMillis() - 8 * 60 * 60 * 1000;
        }
        SPHelper.getInstance().setLong("sp_welfare_tab_bubble_last_show_time_in_fee_mode" + Account.getInstance().getUserName(), now);

        controller.postDelayedTask(group, BubbleController.TYPE_WELFARE, 8000);
    }
}
