/*
 * Tracks up to two fingers of a touch stream for a subclass: their pointer ids, an anchor position
 * for each, and whether each has stayed within touch slop of its anchor for TAP_DELAY_MS. A press,
 * or a move past slop, re-anchors the finger and restarts a timeout on a main-looper Handler,
 * whose runnable sets the held flag. Lifting a finger clears its flag and removes its timeout.
 * dispatchWithWindowCheck passes a copy of each event to the abstract handleGesture, which sends
 * results through the dispatcher that createDispatcher builds for the target given to
 * setDispatchTarget.
 */
package ui.touch;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;

import app.touch.DelegatingTouchInterceptor;
import app.touch.TouchInterceptor;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.window.WindowControl;

public abstract class MultiTouchHandler {
    public static final String TAG = "MultiTouch";

    public static final int INVALID_POINTER = -1;

    /**
     * Milliseconds a finger must stay within slop of its anchor before its held flag turns true.
     */
    public static final long TAP_DELAY_MS = 200L;

    // 第一根，第二根手指是否已经超过按压时长
    public boolean firstPointerHeld;
    public boolean secondPointerHeld;

    // 第一根，第二根手指 Id
    public int firstPointerId = INVALID_POINTER;
    /**
     * Ids stay set until resetPointers. INVALID_POINTER means no finger has been assigned.
     */
    public int secondPointerId = INVALID_POINTER;

    // 第一根，第二根手指最近一次记录的坐标
    public PointerPosition firstPoint = new PointerPosition();
    public PointerPosition secondPoint = new PointerPosition();

    // 用于延迟判断按压时长
    public Handler handler = new Handler(Looper.getMainLooper());

    // 手指滑动阈值，超过算手指在滑动，用于区分摁压和滑动操作
    public int touchSlop = ViewConfiguration.get(APP.getAppContext()).getScaledTouchSlop();

    /**
     * Each finger has one reused runnable, so removeCallbacks in the cancel methods can drop a
     * pending timeout before a new one is posted.
     */
    public FirstPointerTimeout firstPointerTimeout = new FirstPointerTimeout();
    public SecondPointerTimeout secondPointerTimeout = new SecondPointerTimeout();

    public DragStateListener dragListener;
    public LayoutCoreProvider layoutCoreProvider;
    public WindowControlProvider windowControlProvider;

    public TouchInterceptor dispatchTarget;
    public DelegatingTouchInterceptor dispatcher;

    /**
     * Every press or slop-exceeding move re-anchors the finger and restarts its timer. Held
     * therefore means the finger has stayed within slop of its latest anchor for 200 ms.
     */
    public void handleTouch(MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN: // 第一根手指按下
                onFirstPointerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // 第二根手指按下
                // The pointer going down is matched against both ids. A pointer that matches
                // neither, such as a third finger, starts no timer.
                if (getActivePointerId(event) == firstPointerId) {
                    onFirstPointerDown(event);
                } else if (getActivePointerId(event) == secondPointerId) {
                    onSecondPointerDown(event);
                }
                break;
            case MotionEvent.ACTION_MOVE: // 手指移动
                // With one pointer, only the pointer at index 0 is checked, since that is the
                // action index of ACTION_MOVE.
                if (!isMultiTouch(event)) {
                    // 单指时：活跃手指发生滑动，则重新记录其按下位置
                    if (getActivePointerId(event) == firstPointerId && firstPointerMoved(event)) {
                        onFirstPointerDown(event);
                    } else if (getActivePointerId(event) == secondPointerId && secondPointerMoved(event)) {
                        onSecondPointerDown(event);
                    }
                } else {
                    if (firstPointerMoved(event)) {
                        onFirstPointerDown(event);
                    }

                    if (secondPointerMoved(event)) {
                        onSecondPointerDown(event);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: // 抬起第二根手指
                // Only the lifted finger's flag and timer are cleared. Its id is kept.
                if (getActivePointerId(event) == firstPointerId) {
                    cancelFirstPointer();
                } else if (getActivePointerId(event) == secondPointerId) {
                    cancelSecondPointer();
                }
                break;
            // Both flags and both timers are cleared here, but not the ids, which only
            // resetPointers clears.
            case MotionEvent.ACTION_UP:
                cancelFirstPointer();
                cancelSecondPointer();
                break;
        }
    }

    public void cancelFirstPointer() {
        firstPointerHeld = false;
        handler.removeCallbacks(firstPointerTimeout);
    }

    public void cancelSecondPointer() {
        secondPointerHeld = false;
        handler.removeCallbacks(secondPointerTimeout);
    }

    public boolean dispatchToTarget(MotionEvent event, boolean forceCancel) {
        // With no target set through setDispatchTarget there is no dispatcher, and the event
        // counts as not consumed.
        if (event == null || dispatcher == null) {
            return false;
        } else {
            return dispatcher.onTouchEvent(event, forceCancel);
        }
    }

    public int getActivePointerId(MotionEvent event) {
        return event.getPointerId(event.getActionIndex());
    }

    public boolean isPageDragging() {
        // A missing provider or layout core reads as not dragging. getLayoutCore is called twice:
        // once for the null check and once for the query.
        return layoutCoreProvider != null
                && layoutCoreProvider.getLayoutCore() != null
                && layoutCoreProvider.getLayoutCore().isDraggingPage();
    }

    public final boolean isMultiTouch(MotionEvent event) {
        // Three or more pointers also count as multi-touch.
        return event.getPointerCount() >= 2;
    }

    // 获取第一根手指 X 坐标
    public float firstPointerX(MotionEvent event) {
        // A finger with no id, or whose id is not in this event (findPointerIndex gives a negative
        // index), reads as 0. Distances for such a finger are then measured from the origin.
        if (firstPointerId == INVALID_POINTER) {
            return 0;
        }

        int index = event.findPointerIndex(firstPointerId);
        if (index < 0) {
            return 0;
        }

        return event.getX(index);
    }

    // 获取第一根手指 Y 坐标
    public float firstPointerY(MotionEvent event) {
        if (firstPointerId == INVALID_POINTER) {
            return 0;
        }

        int index = event.findPointerIndex(firstPointerId);
        if (index < 0) {
            return 0;
        }

        return event.getY(index);
    }

    // 获取第二根手指 X 坐标
    public float secondPointerX(MotionEvent event) {
        if (secondPointerId == INVALID_POINTER) {
            return 0;
        }

        int index = event.findPointerIndex(secondPointerId);
        if (index < 0) {
            return 0;
        }

        return event.getX(index);
    }

    // 获取第二根手指 Y 坐标
    public float secondPointerY(MotionEvent event) {
        if (secondPointerId == INVALID_POINTER) {
            return 0;
        }

        int index = event.findPointerIndex(secondPointerId);
        if (index < 0) {
            return 0;
        }

        return event.getY(index);
    }

    // 第一根手指是否发生滑动
    public boolean firstPointerMoved(MotionEvent event) {
        // Compares squared distances to avoid a square root. With touchSlop 8, an offset of (6, 6)
        // gives 72 > 64, so the finger counts as moved; (5, 5) gives 50, so it does not.
        float offsetX = firstPointerX(event) - firstPoint.posX;
        float offsetY = firstPointerY(event) - firstPoint.posY;
        return offsetX * offsetX + offsetY * offsetY > touchSlop * touchSlop;
    }

    // 第二根手指是否发生滑动
    public boolean secondPointerMoved(MotionEvent event) {
        float offsetX = secondPointerX(event) - secondPoint.posX;
        float offsetY = secondPointerY(event) - secondPoint.posY;
        return offsetX * offsetX + offsetY * offsetY > touchSlop * touchSlop;
    }

    /**
     * 若对应窗口正在显示则直接消费事件，否则将 MotionEvent 的副本交给 handleGesture 处理，
     * 防止其他逻辑影响
     *
     * @param event 触摸事件
     * @return 事件是否被消费
     */
    public final boolean dispatchWithWindowCheck(MotionEvent event) {
        // While either window is showing, the event is consumed before handleGesture runs, so ids,
        // flags and timers are not updated for it.
        if (windowControlProvider != null && windowControlProvider.getWindowControl() != null) {
            WindowControl wx = windowControlProvider.getWindowControl();
            if (wx.isShowing(900000000) || wx.isShowing(900000001)) {
                return true;
            }
        }
        // handleGesture may rewrite the action and location, so it works on a copy. The copy is
        // recycled afterwards and the caller's event stays unchanged.
        MotionEvent copy = MotionEvent.obtain(event);
        boolean handled = handleGesture(copy);
        copy.recycle();
        return handled;
    }

    public abstract boolean handleGesture(MotionEvent event);

    public void resetPointers() {
        // Only the ids are cleared. Held flags, pending timeouts and anchors keep their values.
        firstPointerId = INVALID_POINTER;
        secondPointerId = INVALID_POINTER;
    }

    public void setLayoutCoreProvider(LayoutCoreProvider provider) {
        layoutCoreProvider = provider;
    }

    public void setWindowControlProvider(WindowControlProvider provider) {
        windowControlProvider = provider;
    }

    public void setDragListener(DragStateListener dragStateListener) {
        dragListener = dragStateListener;
    }

    public abstract DelegatingTouchInterceptor createDispatcher(TouchInterceptor dispatchTarget);

    public final void setDispatchTarget(TouchInterceptor target) {
        // The same target keeps its existing dispatcher. A new dispatcher is built only when the
        // target changes.
        if (target == dispatchTarget) {
            return;
        }
        dispatchTarget = target;
        dispatcher = createDispatcher(dispatchTarget);
    }

    public void onFirstPointerDown(MotionEvent event) {
        // Cancelling first keeps at most one pending timeout for this finger and clears held, so a
        // re-anchored finger needs a full 200 ms again.
        cancelFirstPointer();
        firstPoint.updateFromFirstPointer(event);
        handler.postDelayed(firstPointerTimeout, TAP_DELAY_MS);
    }

    public void onSecondPointerDown(MotionEvent event) {
        cancelSecondPointer();
        secondPoint.updateFromSecondPointer(event);
        handler.postDelayed(secondPointerTimeout, TAP_DELAY_MS);
    }

    public final void trackPointerIds(MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // Ids are filled only when empty, so a later DOWN or POINTER_DOWN never overwrites
                // a tracked finger, and a third finger gets no id.
                if (firstPointerId == INVALID_POINTER) {
                    firstPointerId = event.getPointerId(0);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (secondPointerId == INVALID_POINTER) {
                    secondPointerId = event.getPointerId(event.getActionIndex());
                }
                break;
        }
    }

    public final void notifyDragState(MotionEvent event) {
        if (dragListener == null || event == null) {
            return;
        }
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // A first-finger down reports true and a second-finger down reports false. Other
                // actions report nothing.
                dragListener.onDragStateChanged(true);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                dragListener.onDragStateChanged(false);
                break;
        }
    }

    /**
     * Anchor that slop is measured against for one finger. It is updated on each press and on each
     * slop-exceeding move.
     */
    public class PointerPosition {

        public float posX;
        public float posY;

        public void reset() {
            posX = 0;
            posY = 0;
        }

        public void updateFromFirstPointer(MotionEvent event) {
            if (event == null) {
                return;
            }
            posX = firstPointerX(event);
            posY = firstPointerY(event);
        }

        public void updateFromSecondPointer(MotionEvent event) {
            if (event == null) {
                return;
            }
            posX = secondPointerX(event);
            posY = secondPointerY(event);
        }
    }

    /**
     * Runs on the main looper after TAP_DELAY_MS unless cancelFirstPointer removes it first.
     */
    public class FirstPointerTimeout implements Runnable {

        @Override
        public void run() {
            firstPointerHeld = true;
        }
    }

    public class SecondPointerTimeout implements Runnable {

        @Override
        public void run() {
            secondPointerHeld = true;
        }
    }

    /**
     * Supplies the window control that dispatchWithWindowCheck consults. A null result skips the
     * window check.
     */
    public interface WindowControlProvider {

        WindowControl getWindowControl();
    }

    public interface LayoutCoreProvider {

        LayoutCore getLayoutCore();
    }

    /**
     * Receives true on a first-finger down and false on a second-finger down, both from
     * notifyDragState.
     */
    public interface DragStateListener {

        void onDragStateChanged(boolean dragging);
    }
}
