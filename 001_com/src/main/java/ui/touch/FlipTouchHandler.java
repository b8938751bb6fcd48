/*
 * Routes a two-finger touch stream to one target as if a single finger were touching, sending the
 * coordinates of whichever finger is currently routed. handleGesture first lets the base class
 * update pointer ids, drag state and hold flags. It then picks the routed finger and rewrites
 * pointer-down and pointer-up into down and up, sending a cancel before each restart. Finally it
 * moves the event to the routed finger's position and dispatches it. FlipDispatcher records the
 * last dispatched action and both hold flags, and the next handleGesture call compares against
 * them.
 */
package ui.touch;

import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

import app.touch.DelegatingTouchInterceptor;
import app.touch.TouchInterceptor;

public class FlipTouchHandler extends MultiTouchHandler {

    public static final String TAG2 = "Flip";

    // 已路由到响应控件的手指，路由的判断逻辑写在 updateRoutedPointer 中
    public int routedPointerId = INVALID_POINTER;
    // 上一次路由到响应控件的手指 Id
    public int lastRoutedPointer;
    // 最近一次路由到响应控件事件的类型
    public int lastActionMasked = MotionEvent.ACTION_UP;
    // 上一次分发事件时第一根手指的按压状态
    public boolean prevFirstHeld;
    // 上一次分发事件时第二根手指的按压状态
    public boolean prevSecondHeld;

    /**
     * 将该被路由到响应控件的 MotionEvent 的 X,Y 坐标更新为对应手指的位置
     *
     * @param event         触摸事件
     * @param affectPointer 被响应控件的手指 id
     */
    public final void relocateEvent(MotionEvent event, int affectPointer) {
        // A pointer id that matches neither tracked finger leaves the location unchanged. A
        // tracked finger that is absent from the event is moved to (0, 0) by the base getters.
        if (affectPointer == firstPointerId) {
            event.setLocation(firstPointerX(event), firstPointerY(event));
        } else if (affectPointer == secondPointerId) {
            event.setLocation(secondPointerX(event), secondPointerY(event));
        }
    }

    /**
     * 根据手指的状态更新当前被路由到响应控件的手指 Id
     *
     * @param event 触摸事件
     */
    public final void updateRoutedPointer(MotionEvent event) {
        // 单指时，当前活跃的手指即为被路由的手指
        if (!isMultiTouch(event)) {
            // With one pointer this is the pointer at the action index, which is index 0 for
            // ACTION_MOVE.
            routedPointerId = getActivePointerId(event);
            return;
        }

        // 两指时，仅当恰有一根手指处于按压状态才改变被路由的手指，否则保持原状态
        if (firstPointerHeld || secondPointerHeld) {
            // 第一根手指按住不动，路由第二根手指
            if (firstPointerHeld && !secondPointerHeld) {
                // Example: the first finger stays still past the 200 ms delay while the second
                // moves, so routedPointerId becomes secondPointerId. When both fingers are held,
                // or neither is, both branches are skipped and the previous routed finger stays.
                routedPointerId = secondPointerId;
                // 第二根手指按住不动，路由第一根手指
            } else if (!firstPointerHeld && secondPointerHeld) {
                routedPointerId = firstPointerId;
            }
        }
    }

    @Override
    public boolean handleGesture(MotionEvent event) {
        // Order matters. Ids must be tracked before handleTouch compares against them, and
        // updateRoutedPointer must run after handleTouch has cleared the hold flag of a lifted or
        // re-anchored finger.
        trackPointerIds(event);

        notifyDragState(event);

        handleTouch(event);

        updateRoutedPointer(event);

        int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // 按下的是被路由的手指且页面没有拖动时，先向响应控件发送 ACTION_CANCEL，
                // 再将该事件作为 ACTION_DOWN 分发；否则屏蔽该事件
                if (getActivePointerId(event) == routedPointerId && !isPageDragging()) {
                    // The cancel goes out on a copy so the original can still become ACTION_DOWN.
                    // Setting ACTION_DOWN also drops the pointer-index bits of the action.
                    MotionEvent copy = MotionEvent.obtain(event);
                    copy.setAction(MotionEvent.ACTION_CANCEL);
                    dispatchToTarget(copy, true);
                    copy.recycle();

                    event.setAction(MotionEvent.ACTION_DOWN);
                } else {
                    // Returning true consumes the event without sending it to the target.
                    return true;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // A lastActionMasked of UP or CANCEL means the target's sequence is closed. The
                // field starts as ACTION_UP, so no sequence is open before the first dispatch.
                if (lastActionMasked != MotionEvent.ACTION_UP
                        && lastActionMasked != MotionEvent.ACTION_CANCEL) {
                    // 两指时，若恰有一根手指新进入按压状态，则结束上一套事件并以 ACTION_DOWN 重新开始
                    if (isMultiTouch(event)) {
                        // prevFirstHeld false with firstPointerHeld true means the hold timeout
                        // fired since the last dispatch. Routing has just switched to the second
                        // finger, so the target gets a cancel followed by a fresh DOWN placed at
                        // that finger.
                        if (!prevFirstHeld && firstPointerHeld && !secondPointerHeld) {
                            MotionEvent copy = MotionEvent.obtain(event);
                            copy.setAction(MotionEvent.ACTION_CANCEL);
                            dispatchToTarget(copy, true);
                            copy.recycle();

                            event.setAction(MotionEvent.ACTION_DOWN);
                        } else if (!prevSecondHeld && secondPointerHeld && !firstPointerHeld) {
                            MotionEvent copy = MotionEvent.obtain(event);
                            copy.setAction(MotionEvent.ACTION_CANCEL);
                            dispatchToTarget(copy, true);
                            copy.recycle();

                            event.setAction(MotionEvent.ACTION_DOWN);
                        }
                    }
                } else if (!isMultiTouch(event)) {
                    // 上一套事件已经结束且为单指：手指处于按压状态则屏蔽，否则补发 ACTION_DOWN
                    if (getActivePointerId(event) == firstPointerId) {
                        if (firstPointerHeld) {
                            return true;
                        } else {
                            // A single finger that is not held reopens the sequence. A synthetic
                            // DOWN at that finger is dispatched first, then this MOVE continues to
                            // the normal dispatch below. A held single finger is swallowed
                            // instead.
                            MotionEvent copy = MotionEvent.obtain(event);
                            copy.setAction(MotionEvent.ACTION_DOWN);
                            relocateEvent(copy, firstPointerId);
                            dispatchToTarget(copy, true);
                            copy.recycle();
                        }
                    } else if (getActivePointerId(event) == secondPointerId) {
                        if (secondPointerHeld) {
                            return true;
                        } else {
                            MotionEvent copy = MotionEvent.obtain(event);
                            copy.setAction(MotionEvent.ACTION_DOWN);
                            relocateEvent(copy, secondPointerId);
                            dispatchToTarget(copy, true);
                            copy.recycle();
                        }
                    }
                }
                break;

            // Pointer ids are cleared before the closed-sequence check, so the next ACTION_DOWN
            // tracks fresh ids even when this UP is swallowed.
            case MotionEvent.ACTION_UP:
                // 重置手指 ID
                resetPointers();
                // 前面一套事件已经结束，不再处理
                if (lastActionMasked == MotionEvent.ACTION_UP ||
                        lastActionMasked == MotionEvent.ACTION_CANCEL) {
                    return true;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // 前面一套事件已经结束，不再处理
                if (lastActionMasked == MotionEvent.ACTION_UP ||
                        lastActionMasked == MotionEvent.ACTION_CANCEL) {
                    return true;
                }
                // 页面拖动时抬起了非上次路由的手指，则忽略该事件
                if (getActivePointerId(event) != lastRoutedPointer
                        && isPageDragging()) {
                    return true;
                }
                // A pointer-up that passes both checks ends the target's sequence as a plain UP.
                // After dispatch lastActionMasked is UP, so the next MOVE takes the restart path.
                event.setAction(MotionEvent.ACTION_UP);
                break;

            default:
                // 其他事件直接传递给被路由的控件
                break;
        }

        // 若页面处于dragging且由两根手指触摸,则保持上个事件控件
        if (isPageDragging() && isMultiTouch(event)) {
            // lastRoutedPointer is not updated here, so during a two-finger drag the coordinates
            // keep following the finger routed before, even if routedPointerId has changed.
            relocateEvent(event, lastRoutedPointer);
        } else { // 否则重定位给被路由控件
            relocateEvent(event, routedPointerId);
            lastRoutedPointer = routedPointerId;
        }

        // A forceCancel of false marks a normal delivery. The synthetic cancel and down copies
        // above pass true.
        return dispatchToTarget(event, false);
    }

    @Override
    public DelegatingTouchInterceptor createDispatcher(TouchInterceptor dispatchTarget) {
        // The base class calls this from setDispatchTarget whenever the target changes.
        return new FlipDispatcher(dispatchTarget);
    }

    public class FlipDispatcher extends DelegatingTouchInterceptor {

        public FlipDispatcher(TouchInterceptor target) {
            super(target);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event, boolean forceCancel) {
            // State is recorded on every dispatch, including the synthetic cancel and down copies.
            // After a restart, lastActionMasked therefore ends as DOWN and the prev flags equal
            // the current hold flags.
            lastActionMasked = MotionEventCompat.getActionMasked(event);
            prevFirstHeld = firstPointerHeld;
            prevSecondHeld = secondPointerHeld;

            return super.onTouchEvent(event, forceCancel);
        }
    }
}
