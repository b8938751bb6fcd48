package app.promotion2;

import android.view.View;
import android.view.ViewGroup;

import app.misc.MsgCenterManager;

import com.torbedor.iReader.tools.Util;

/**
 * Owns the bubble tasks for one account-home fragment, which it reads for immersive mode when
 * placing a bubble.
 */
class BubbleController {

    private Fragment3AccountHome fragment;

    public BubbleController(Fragment3AccountHome fragment) {
        this.fragment = fragment;
    }

    /**
     * 行动召唤气泡展示任务。
     */
    private class ShowTipTask extends BubbleTask {

        private final BubbleInfo bubbleInfo;
        private final View bubbleView;
        private final ViewGroup container;
        private final long timestamp;

        private ShowTipTask(int type, BubbleInfo bubbleInfo, View bubbleView, ViewGroup container, long timestamp) {
            super(type);
            this.bubbleInfo = bubbleInfo;
            this.bubbleView = bubbleView;
            this.container = container;
            this.timestamp = timestamp;
        }

        @Override
        public void run() {
            // 如果气泡展示挂起，就不展示当前的气泡通知。
            if (isSuspended() || bubbleInfo.anchor == null) return;
            setCurrentBubble(bubbleInfo);
            View anchor = bubbleInfo.anchor;
            // 气泡的尺寸。
            int height = Util.dipToPixel2(46);
            int width = measureBubbleWidth(bubbleInfo.text);
            bubbleView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            // 气泡在 y 轴方向的偏移距离，非沉浸式模式下再加上状态栏高度。
            int offsetY = -height + Util.dipToPixel2(12);
            if (!fragment.getIsImmersive())
                offsetY += Util.getStatusBarHeight();
            // 计算气泡的位置坐标。
            bubbleView.setX(anchor.getX() + (anchor.getMeasuredWidth() - width) / 2);
            bubbleView.setY(anchor.getY() + offsetY);
            // 应用样式。
            applyBubbleLayout(bubbleView);
            bubbleView.setVisibility(View.VISIBLE);
            // The view may still be attached from an earlier showing, and adding it twice would
            // throw, so it is added only when absent.
            if (container.indexOfChild(bubbleView) <= -1) {
                container.addView(bubbleView);
            }
            updateTabVisibility();
            MsgCenterManager.getInstance().setShowTipTime(System.currentTimeMillis(), "community");
            // 更新上一次消息的时间戳。
            MsgCenterManager.getInstance().setShowTipMsgTimestamp(timestamp, "community");
            // 当前的气泡展示在延迟任务中维护。
            scheduleDelayedTask(container, bubbleInfo.type, 5000);
            setDelayedTask(null);
        }
    }

    /**
     * 隐藏行动召唤气泡任务。
     */
    private class HideTipTask extends BubbleTask {

        private HideTipTask(int taskType) {
            super(taskType);
        }

        @Override
        public void run() {
            // Hides whichever bubble matches the type this task was built with.
            hideBubbleOfType(type);
        }
    }

}
