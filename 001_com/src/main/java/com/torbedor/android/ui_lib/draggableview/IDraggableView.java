package com.torbedor.android.ui_lib.draggableview;

import androidx.annotation.FloatRange;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * 可拖动的视图. 支持拖动后自动吸附至边缘, 或者拖动后根据松手时的速度自动滚动到合适位置.
 * 可以设置拖动的方向有: 上下左右四个方向, 可以自由的选择.
 * <p>
 * 通过xml使用时指定 {@link R.styleable#DraggableView_draggable 视图可拖动},
 * {@link R.styleable#DraggableView_dragMode 拖动的方向},
 * {@link R.styleable#DraggableView_alongEdgeMode 自动吸附边缘的方向},
 * {@link R.styleable#DraggableView_alongEdgeSensitivity 自动吸附边缘的敏感度},
 * {@link R.styleable#DraggableView_settlingMode 拖动后定位的方式}, 来使用默认的能力.
 *
 */
public interface IDraggableView {

    /** 支持水平滑动`dX` */
    int DRAG_MODE_HORIZONTAL = 1;
    /** 支持垂直滑动`dY` */
    int DRAG_MODE_VERTICAL = 1 << 1;
    /** 支持水平及垂直方向滑动 */
    int DRAG_MODE_BOTH = DRAG_MODE_HORIZONTAL | DRAG_MODE_VERTICAL;
    /**
     * Flag-style values. DRAG_MODE_BOTH is the OR of the two bits, and clampToBounds tests each
     * bit separately.
     */
    @IntDef(flag = true, value = {
            DRAG_MODE_HORIZONTAL, DRAG_MODE_VERTICAL, DRAG_MODE_BOTH
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface DragMode {
    }

    /** 不需要自动移动到支持的哪个方向 */
    int SETTLING_MODE_NONE = 0;
    /** 自动滑动到左右或者上下边缘 */
    int SETTLING_MODE_ALONG_EDGE = 1;
    /** 以释放时的速度滑动到合适位置 */
    int SETTLING_MODE_FLING = 1 << 1;
    /**
     * A single choice, not flags. Any value other than ALONG_EDGE or FLING leaves the view where
     * it was released.
     */
    @IntDef({
            SETTLING_MODE_NONE,
            SETTLING_MODE_ALONG_EDGE,
            SETTLING_MODE_FLING
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface SettlingMode {
    }

    /**
     * These annotations apply only to the first constant declaration.
     */
    @SuppressWarnings("WeakerAccess")
    /** 空闲, 未拖动, 一般为初始状态 */
    int DRAG_STATE_IDLE = 0;
    /** 正在被拖动 */
    int DRAG_STATE_DRAGGING = 1;
    /** 正在自动吸附或者fling移动 */
    int DRAG_STATE_SETTLING = 1 << 1;
    @SuppressWarnings("WeakerAccess")
    @IntDef({
            DRAG_STATE_IDLE,
            DRAG_STATE_DRAGGING,
            DRAG_STATE_SETTLING,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface DragState {
    }

    /** 左边缘, 目前在左边缘 */
    int EDGE_LEFT = 1;
    /** 右边缘, 目前在右边缘 */
    int EDGE_RIGHT = 1 << 1;
    /** 上边缘, 目前在上端 */
    int EDGE_TOP = 1 << 2;
    /** 下边缘, 目前在底部 */
    int EDGE_BOTTOM = 1 << 3;
    /**
     * Flags may be combined. A corner reports two edges, such as EDGE_LEFT | EDGE_TOP.
     */
    @IntDef(flag = true, value = {
            EDGE_LEFT, EDGE_RIGHT, EDGE_TOP, EDGE_BOTTOM
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface EdgeFlag {
    }

    /**
     * 当 {@link #setSettlingMode(int)} 设置为 {@link #SETTLING_MODE_ALONG_EDGE} 时根据 sensitivity 滑动到水平两边
     * <p>
     * 距左/右边缘小于 (父控件剩余宽度的一半 × sensitivity) 时被吸附到该边缘
     */
    int ALONG_EDGE_HORIZONTAL = 1;

    /**
     * 当 {@link #setSettlingMode(int)} 设置为 {@link #SETTLING_MODE_ALONG_EDGE} 时根据 sensitivity 滑动到垂直上下方向
     * <p>
     * 距上/下边缘小于 (父控件剩余高度的一半 × sensitivity) 时被吸附到该边缘
     */
    int ALONG_EDGE_VERTICAL = 1 << 1;
    /**
     * Exactly one axis is used for snapping. Any other value produces a zero offset.
     */
    @IntDef({
            ALONG_EDGE_HORIZONTAL,
            ALONG_EDGE_VERTICAL
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface AlongEdgeMode {
    }

    void setAlongEdgeMode(int mode);

    void setDragMode(int dragMode);

    void setDragCallback(@NonNull DragCallback callback);

    /**
     * 设置自动吸附的敏感度, 敏感度越高, 越容易吸附到边界
     * <p>
     * 取值于0-1, 0表示不会吸附到边缘，1为最敏感. 0 <= sensitivity <= 1
     *
     * @param sensitivity
     */
    void setAlongEdgeSensitivity(@FloatRange(from = 0, to = 1) float sensitivity);

    /**
     * @return 返回当前的拖动状态
     */
    @DragState
    int getDragState();

    /**
     * @return 返回是否可拖动, {@code true} 可拖动, {@code false} 不可拖动
     */
    boolean isDraggable();

    /**
     * 是否设置为可拖动
     *
     * @param draggable 是否可拖动
     */
    void setDraggable(boolean draggable);

    DragCallback getDragCallback();

    @AlongEdgeMode
    int getAlongEdgeMode();

    float getAlongEdgeSensitivity();

    void setSettlingMode(@SettlingMode int itemSettleMode);

    @DragMode
    int getDragMode();

    @SettlingMode
    int getSettlingMode();

    /**
     * 拖动的事件回调, 默认实现均不做任何处理
     */
    class DragCallback {

        /**
         * 当拖动状态发生更新时
         *
         * @param state
         * @see #DRAG_STATE_IDLE 空闲阶段
         * @see #DRAG_STATE_DRAGGING 正在被拖动
         * @see #DRAG_STATE_SETTLING 自动定位中
         */
        public void onStateChanged(@DragState int state) {
            // do nothing...
        }

        /**
         * 当碰到的边缘发生变化时
         *
         * @param edgeFlags
         * @see #EDGE_LEFT 已经拖动到左边缘, 下同
         * @see #EDGE_TOP
         * @see #EDGE_RIGHT
         * @see #EDGE_BOTTOM
         */
        public void onEdgeTouched(@EdgeFlag int edgeFlags) {
            // do nothing...
        }

        /**
         * 位置发生变化时回调
         *
         * @param left   移动后的 View#getLeft()
         * @param top    移动后的 View#getTop()
         * @param deltaX 本次移动的增量
         * @param deltaY 本次移动的增量
         */
        public void onPositionChanged(int left, int top, int deltaX, int deltaY) {
            // do nothing
        }

        /**
         * 松手后是否需要进行自动定位
         */
        public boolean shouldSettle() {
            // Defaults to false, so with a plain DragCallback the release never auto-settles
            // whatever the settling mode.
            return false;
        }

        /**
         * 通知自动定位已完成
         */
        public void onSettleFinished() {
            // do nothing...
        }
    }
}
