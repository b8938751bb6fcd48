/*
 * Watches a touch sequence in raw screen coordinates to tell single taps, double taps and drags
 * apart. A down cancels pending message 910021 and extends or restarts a tap chain, and moves add
 * to the distance travelled. An up either posts a delayed zone code for a short single tap or
 * reports a double tap to the listener. Zones come from a center rectangle computed from the
 * display size, and all state lives in fields that carry over from one gesture to the next.
 */
package app.cartoon;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cartoon.CartoonHelper;

import callback.DoubleTapListener;

public class TouchGestureDetector {

    /**
     * Delay for the zone message; a down arriving within it removes message 910021 through
     * notifyTouchStart, so a second tap cancels the first tap's zone message.
     */
    public static final long LONG_PRESS_SLOP_TIME = 150L;
    
    /**
     * Set on down; cleared by a second pointer, cancel, cancelTracking, or a move past moveSlop at
     * up. Only a tracked gesture can post a zone code.
     */
    public boolean tracking;

    /** 整个滑动的距离 */
    public float totalMove = 0f;

    /**
     * 位移滑动阈值，大于这个值会被判定为滑动而不是点击, 
     * 同时控制双击事件的抖动
     */
    public int moveSlop;

    /*
     * 长按阈值，按下超过这个时长不会被判定为点击<br>
     * <br> 取系统默认的<code> ViewConfiguration.getLongPressTimeout()</code>
     */
    public long longPressTimeout;
    
    /**
     * 两次点击间隔小于这个阈值将被判定为双连击
     */
    public long doubleTapTimeout;
    
    /**
     * Largest raw-pixel offset in each axis between the pair's first down and the final up for a
     * double tap to count.
     */
    public int clickSlop;

    /**
     * Time of the first down of the current tap pair; the double-tap window at up is measured from
     * here.
     */
    public long lastTapTime;
    
    /**
     * Downs in the current quick chain; an even count at up means the second tap of a pair was
     * just released.
     */
    public int tapCount;

    public int lastRawX;

    public int lastRawY;

    /**
     * Raw coordinates of the pair's first down, compared with the up point in the double-tap
     * check.
     */
    public int downX;

    public int downY;
    
    public long lastDownTime;

    public DoubleTapListener listener;
    
    public Rect centerRect;
    
    public int screenWidth;
    
    public int screenHeight;
    
    /**
     * The center rectangle is computed from the display size at construction; call
     * computeCenterRect again if the screen size or orientation changes.
     */
    public TouchGestureDetector(int moveSlop, long doubleTapTimeout, int clickSlop) {
        this.moveSlop = moveSlop;
        this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
        this.centerRect = new Rect();
        
        computeCenterRect();
        
        this.doubleTapTimeout = doubleTapTimeout;
        this.clickSlop = clickSlop;
    }
    
    public void setListener(DoubleTapListener listener) {
        this.listener = listener;
    }
    
    public void notifyTouchStart() {
        APP.removeMessage(910021);
    }
    
    public void computeCenterRect() {
        screenWidth = DeviceInfor.DisplayWidth(APP.getAppContext());
        screenHeight = DeviceInfor.DisplayHeight(APP.getAppContext());
        
        // When CartoonHelper reports landscape but the display reports a taller size, width and
        // height are swapped so width is the long side.
        if (!CartoonHelper.isPortrait(0) && (screenWidth < screenHeight)) {
            int w = screenWidth;
            screenWidth = screenHeight;
            screenHeight = w;
        }
        
        // Portrait 1080x1920 gives left 360, right 720, top 480, bottom 1440. Landscape 1920x1080
        // gives left 480, right 1440, top 360 and bottom 1080, so the center reaches the bottom
        // edge.
        if (screenWidth < screenHeight) { // 竖屏
            centerRect.left = screenWidth / 3;
            centerRect.right = screenWidth - screenWidth / 3;
            centerRect.top = screenHeight / 4;
            centerRect.bottom = screenHeight - screenHeight / 4;
        } else {
            centerRect.left = screenWidth / 4;
            centerRect.right = screenWidth - screenWidth / 4;
            centerRect.top = screenHeight / 3;
            centerRect.bottom = screenHeight;
        }
    }
    
    /**
     * 触屏事件处理，逻辑如下：
     * <li> down 时记录坐标和点击次数，move 时累计移动距离
     * <li> up 时判断翻页区域和是否双连击
     */
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        final int curX = (int) ev.getRawX();
        final int curY = (int) ev.getRawY();
        boolean consumed = false;
        
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 双连击检测

                notifyTouchStart();

                lastRawX = (int) ev.getRawX();
                lastRawY = (int) ev.getRawY();

                tracking = true;
                long upTime = SystemClock.uptimeMillis();

                // totalMove still holds the previous gesture's distance here, so a drag breaks the
                // chain. Even tapCount before incrementing starts a new pair and records its time
                // and position. Taps 1 then 2 keep the first tap's data, and a quick third tap
                // starts a new pair.
                if (upTime - lastDownTime <= doubleTapTimeout
                        && !(totalMove > moveSlop)) { // 限制抖动
                    consumed = true;
                    
                    if (tapCount % 2 == 0) {
                        lastTapTime = upTime;
                        downX = lastRawX;
                        downY = lastRawY;
                    }
                    
                    tapCount ++;
                } else {
                    lastTapTime = upTime;
                    tapCount = 1;
                    downX = lastRawX;
                    downY = lastRawY;
                }
                
                totalMove = 0;
                lastDownTime = upTime;

                break;
            case MotionEvent.ACTION_MOVE:
                // 滑动
                float dx = ev.getRawX() - lastRawX;
                // lastRawX and lastRawY are only set on down, so each move adds its straight
                // distance from the down point: moves 10 px and then 20 px away add 30.
                float dy = ev.getRawY() - lastRawY;
                totalMove += Math.hypot(dx, dy);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 多点触控关闭触摸事件判断
                tracking = false;
                break;
            case MotionEvent.ACTION_UP:
                // 触点抬起
                // 翻页检测
                if (tracking) {
                    if (totalMove > moveSlop) {
                            // 超过位移阈值
                        tracking = false;
                    }

                    long td = SystemClock.uptimeMillis() - lastDownTime;
                    // Zone codes go out only for a single tap released before the long-press
                    // timeout without moving past the slop.
                    if (tracking && td < longPressTimeout && tapCount == 1) { // 长按有效检测
                        dispatchTouchZone(curX, curY);
                    }
                }

                // 点击检测，点击是单次抬起时的一个点
                // 双击抬起时某个触点相同才会被判断
                long td = SystemClock.uptimeMillis() - lastTapTime;
                // With doubleTapTimeout 300, a first down at 0 ms, a second down at 200 ms and an
                // up at 260 ms give 260 ms and tapCount 2. The listener then fires if both axes
                // are within clickSlop.
                if (td < doubleTapTimeout && tapCount % 2 == 0) {
                    // These are view-relative coordinates for the listener; the slop check uses
                    // the raw screen coordinates, matching downX and downY.
                    int tapX = (int) ev.getX();
                    int tapY = (int) ev.getY();
                    if (Math.abs(downX - curX) < clickSlop
                            && Math.abs(downY - curY) < clickSlop) {
                        if (listener != null) {
                            listener.onDoubleTap(tapX, tapY);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // 手势拦截和抬起等事件触发
                tracking = false;
                break;
            default:
                break;
        }
        return consumed;
    }
    
    /**
     * 取消对该事件的跟踪，直到下一次down触发
     */
    public void cancelTracking() {
        tracking = false;
    }
    
    /**
     * 根据触点所在区域，延迟一段时间后发送翻页类型
     */
    private void dispatchTouchZone(int curX, int curY) {
        int what = 910022;
        if (screenWidth < screenHeight) { // 竖屏
            if (centerRect.contains(curX, curY)) {
                what = 910023;
            } else {
                if (curX < centerRect.left) {
                    what = 910022;
                } else if (curX < centerRect.right) {
                    if (curY < centerRect.top) {
                        what = 910022;
                    } else {
                        what = 910024;
                    }
                } else {
                    what = 910024;
                }
            }
        } else {
            if (centerRect.contains(curX, curY)) {
                what = 910023;
            } else {
                if (curY < centerRect.top) {
                    what = 910022;
                } else {
                    what = 910024;
                }
            }
        }
        APP.sendMessageDelay(910021, what, LONG_PRESS_SLOP_TIME);
    }
}
