/*
 * Turns raw touch events into single taps and double taps. Single taps are sent by screen zone as
 * a delayed app message, and double taps are passed to tapListener. setViewSize must be called
 * first so the zone rectangle matches the view, and onTouchEvent is then fed every event. Each
 * down removes any pending zone message, so a second tap arriving within CLICK_DELAY_MS cancels
 * the first tap's message.
 */
package app.cartoon.ui;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.torbedor.iReader.app.APP;

import ui.bubble.PositionCallback;

public class TouchGestureTracker {
    /**
     * 触摸点击事件延迟时间
     */
    public static final long CLICK_DELAY_MS = 150;

    /**
     * 点击位置监听
     */
    public PositionCallback tapListener;

    /**
     * 点击的中间区域
     */
    public Rect zone;

    /**
     * 按下后的累计移动距离
     */
    public int moveDistance;

    /**
     * 点击有效距离
     */
    public int tapSlop;

    /**
     * 长按时间
     */
    public long longPressTimeout;

    /**
     * 视图宽高
     */
    public int viewWidth;
    public int viewHeight;

    public boolean pressed;

    public int downX;
    public int downY;

    public int clickCount;
    public long doubleTapTimeout;
    /**
     * Set at every down, so it holds the last down time, not an up time.
     */
    public long lastUpTime;
    public int doubleTapSlop;
    public int firstClickX;
    public int firstClickY;
    public long lastClickTime;

    public TouchGestureTracker(int singleTapSlop, long doubleTapTimeout, int doubleTapSlop) {
        tapSlop = singleTapSlop;
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        zone = new Rect();
        this.doubleTapTimeout = doubleTapTimeout;
        this.doubleTapSlop = doubleTapSlop;
    }

    /**
     * Portrait keeps the middle third of the width and the middle half of the height: 1080x1920
     * gives left 360, right 720, top 480, bottom 1440. Landscape keeps the middle half of the
     * width and everything below the top third: 1920x1080 gives 480, 1440, 360, 1080.
     */
    public void setViewSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        if (w < h) {
            zone.left = w / 3;
            zone.right = w - w / 3;
            zone.top = h / 4;
            zone.bottom = h - h / 4;
        } else {
            zone.left = w / 4;
            zone.right = w - w / 4;
            zone.top = h / 3;
            zone.bottom = h;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                cancelPendingEvent();
                downX = (int) event.getX();
                downY = (int) event.getY();
                pressed = true;
                long nowTime = SystemClock.uptimeMillis();
                // A down counts toward a double tap only if it comes within doubleTapTimeout of
                // the previous down and the previous gesture moved no more than tapSlop.
                if (nowTime - lastUpTime <= doubleTapTimeout && moveDistance <= tapSlop) {
                    // An even count starts a new pair: three quick downs give counts 1, 2, 3, and
                    // the third restarts the first-click time and point.
                    if (clickCount % 2 == 0) {
                        lastClickTime = nowTime;
                        firstClickX = downX;
                        firstClickY = downY;
                    }
                    clickCount++;
                    handled = true;
                } else {
                    clickCount = 1;
                    lastClickTime = nowTime;
                    firstClickX = downX;
                    firstClickY = downY;
                }
                lastUpTime = nowTime;
                moveDistance = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                // Adds the distance from the down point on each move, so this is a running sum:
                // three moves each 5 px away give 15.
                moveDistance += Math.hypot(event.getX() - downX, event.getY() - downY);
                break;

            case MotionEvent.ACTION_UP:
                if (pressed) {
                    int upX = (int) event.getX();
                    int upY = (int) event.getY();
                    if (moveDistance > tapSlop) {
                        pressed = false;
                    }
                    // Measured from the down time; a press that moved, or was held for
                    // longPressTimeout or longer, posts no zone tap.
                    long duration = SystemClock.uptimeMillis() - lastUpTime;
                    if (pressed && duration < longPressTimeout) {
                        if (clickCount == 1) {
                            postZoneEvent(upX, upY);
                        }
                    }
                }
                // 双击
                if (SystemClock.uptimeMillis() - lastClickTime < doubleTapTimeout) {
                    // An even count means this up ends the second tap. It fires only if it lies
                    // within doubleTapSlop of the first down on both axes.
                    if (clickCount % 2 == 0) {
                        final int x = (int) event.getX();
                        final int y = (int) event.getY();
                        if (Math.abs(firstClickX - x) < doubleTapSlop
                                && Math.abs(firstClickY - y) < doubleTapSlop) {
                            if (null != tapListener) {
                                tapListener.onPositionChanged(x, y);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * 单击，按点击区域延迟发送消息
     *
     * @param x
     * @param y
     */
    public final void postZoneEvent(int x, int y) {
        int tag;
        // In portrait, points left of the zone, or above it without passing its right edge, give
        // 910022, and the rest outside give 910024. In landscape, only the strip above the zone
        // gives 910022.
        if (viewWidth < viewHeight) {
            if (zone.contains(x, y)) {
                tag = 910023;
            } else if (x < zone.left || (x < zone.right && y < zone.top)) {
                tag = 910022;
            } else {
                tag = 910024;
            }
        } else {
            if (zone.contains(x, y)) {
                tag = 910023;
            } else if (y < zone.top) {
                tag = 910022;
            } else {
                tag = 910024;
            }
        }

        APP.sendMessageDelay(910021, tag, CLICK_DELAY_MS);
    }

    public void resetPressed() {
        pressed = false;
    }

    public void cancelPendingEvent() {
        APP.removeMessage(910021);
    }

    public void setTapListener(PositionCallback listener) {
        this.tapListener = listener;
    }
}
