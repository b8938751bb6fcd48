/*
 * Shows a BaseFloatView in its own FloatDialog window anchored by left-top gravity, so the
 * window's x and y attributes place it in absolute pixels. initDialog must return non-null before
 * show and tempHide have any effect, and it accepts only the video activity while that activity is
 * not finishing. A touch listener on the decor view drags the window and keeps it inside the
 * view's save rect. It treats a still touch as a click, throttled to one per second, and on
 * release animates the window to the nearer side edge and saves that spot back to the float view.
 * The wrapper and the listener share viewX/viewY, lp and win, and the inner classes reach them
 * through static accessors.
 */
package com.torbedor.incentive.redpackage.floatView.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.torbedor.incentive.redpackage.floatView.BaseFloatView;

public class FloatDialogWrapper {
    /**
     * Null until initDialog succeeds.
     */
    public Dialog dialog;
    private Context mContext;
    private Window win;
    private WindowManager.LayoutParams lp;
    BaseFloatView baseFloatView;
    /**
     * Current window offset in pixels, kept in step with lp during drags and the edge animation.
     */
    private int viewX = 0;
    private int viewY = 0;


    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * On failure it returns null and sets no fields, so callers must check the result;
     * resetPositionCount is only passed on to getFloatViewPosition.
     */
    public FloatDialogWrapper initDialog(Context context, BaseFloatView floatView, int resetPositionCount) {
        //前置条件校验
        if (!checkActivityStatus(context)) {
            return null;
        }
        if (floatView == null) {
            return null;
        }
        mContext = context;
        baseFloatView = floatView;
        dialog = new FloatDialog(context, floatView);
        win = dialog.getWindow();
        // Set on the decor view so it gets touches anywhere in the window; onTouch returns false,
        // so the events still reach the window's own views.
        win.getDecorView().setOnTouchListener(new FloatingOnTouchListener());

        Rect rect = floatView.getFloatViewPosition(resetPositionCount);
        lp = win.getAttributes();
        // Without left-top gravity, lp.x and lp.y would be read as offsets from the screen centre.
        lp.gravity = Gravity.LEFT | Gravity.TOP;//打开左上角的坐标体系
        //悬浮框左上角所在的位置，坐标原点和包装的原点一致
        viewX = lp.x = rect.left;
        viewY = lp.y = rect.top;
        win.setAttributes(lp);
        return this;
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * The position is fetched again on every show, but setAttributes runs only when it differs
     * from the current lp.
     */
    public void show(int resetPositionCount) {
        if (dialog == null) {
            return;
        }
        Rect rect = baseFloatView.getFloatViewPosition(resetPositionCount);
        if (rect.top != lp.y || rect.left != lp.x) {
            lp.x = rect.left;
            lp.y = rect.top;
            viewX = rect.left;
            viewY = rect.top;
            win.setAttributes(lp);
        }
        dialog.show();
    }

    /**
     * 暂时隐藏
     */
    public void tempHide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
    }

    public class FloatingOnTouchListener implements View.OnTouchListener {
        /**
         * x and y hold the last pointer position that was applied, and they change only while
         * dragging, so each move adds just the delta since the last applied step.
         */
        private int x;
        private int y;
        private int downX;
        private int downY;
        private boolean isMove = false;

        private FloatingOnTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    if (!isMove) {
                        // Dragging starts only once the pointer has moved more than 4 px on either
                        // axis from the last applied point; a 3 px wobble still counts as a tap.
                        // After that the flag stays true until ACTION_UP.
                        isMove = Math.abs(movedX) > 4 || Math.abs(movedY) > 4;
                    }
                    if (isMove) {
                        x = nowX;
                        y = nowY;
                        // The new offset is the previous offset plus the delta, then clamped;
                        // because x and y take the raw position, any distance cut off by the clamp
                        // is not made up later.
                        viewX = FloatDialogWrapper.getViewX(FloatDialogWrapper.this) + movedX;
                        viewY = FloatDialogWrapper.getViewY(FloatDialogWrapper.this) + movedY;
                        //边界调整，不允许移出指定的区域
                        adjustX();
                        adjustY();
                        lp.x = viewX;
                        lp.y = viewY;
                        win.setAttributes(lp);
                    }
                    break;
                // A drag ends with the snap to an edge, a still touch goes through the click
                // throttle, and the flag is reset for the next gesture.
                case MotionEvent.ACTION_UP:
                    if (isMove) {
                        adsorbLeftAndRight();
                    } else {
                        if (isFastDoubleShake()) {
                            BaseFloatView.OnFloatClickListener mOnFloatClickListener = baseFloatView.getOnFloatClickListener();
                            if (mOnFloatClickListener != null) {
                                mOnFloatClickListener.onClick(baseFloatView);
                            }
                        }
                    }
                    isMove = false;
                    break;
            }
            return false;
        }

        private long lastClickTime = 0;

        /**
         * Returns true and records the time for the first tap and for any tap at least 1000 ms
         * after the last accepted one. With taps at 0, 400 and 1200 ms, the 400 ms tap is rejected
         * and does not move the stored time.
         */
        private boolean isFastDoubleShake() {
            long curTime = System.currentTimeMillis();
            long timeD = curTime - lastClickTime;
            if (0 < timeD && timeD < 1000) {
                return false;
            }
            lastClickTime = curTime;
            return true;
        }

        /**
         * 通过边界调整，保证不移出视图
         */
        private void adjustX() {
            if (viewX < baseFloatView.getSaveRect().left) {
                viewX = baseFloatView.getSaveRect().left;
            }
            if (viewX + baseFloatView.getWidth() > baseFloatView.getSaveRect().right) {
                viewX = baseFloatView.getSaveRect().right - baseFloatView.getWidth();
            }
        }

        private void adjustY() {
            if (viewY < baseFloatView.getSaveRect().top) {
                viewY = baseFloatView.getSaveRect().top;
            }
            if (viewY + baseFloatView.getHeight() > baseFloatView.getSaveRect().bottom) {
                viewY = baseFloatView.getSaveRect().bottom - baseFloatView.getHeight();
            }
        }

        /**
         * The view's centre is compared with half the screen width; on a 1080 px screen, x 300
         * with width 200 gives a centre of 400, which is at most 540, so the window snaps left.
         */
        private void adsorbLeftAndRight() {
            int newX;
            int center = baseFloatView.getScreenWidth() / 2;
            if (getLayoutParams(FloatDialogWrapper.this).x + baseFloatView.getWidth() / 2 <= center) {
                newX = baseFloatView.getSaveRect().left;
            } else {
                newX = baseFloatView.getSaveRect().right - baseFloatView.getWidth();
            }

            // Animates lp.x from its current value to the edge over 300 ms while slowing down;
            // each frame also updates viewX and pushes lp to the window.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(getLayoutParams(FloatDialogWrapper.this).x, newX);
            valueAnimator.setDuration(300);
            valueAnimator.setRepeatCount(0);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int left = (int) animation.getAnimatedValue();
                    // 磁吸效果改变 lp 中的值，会更新悬浮窗的位置
                    getLayoutParams(FloatDialogWrapper.this).x = left;
                    getLayoutParams(FloatDialogWrapper.this).y = getLayoutParams(FloatDialogWrapper.this).y;
                    setViewX(FloatDialogWrapper.this, left);
                    getWindow(FloatDialogWrapper.this).setAttributes(getLayoutParams(FloatDialogWrapper.this));
                }
            });
            valueAnimator.start();
            // The target x and the current y are saved as soon as the animation starts, not when
            // it ends; right and bottom are passed as -1.
            Rect rect = new Rect(newX, getLayoutParams(FloatDialogWrapper.this).y, -1, -1);
            baseFloatView.saveFloatViewPosition(rect);
        }
    }

    /**
     * Static accessors let the inner listener and the animator callback read and write the outer
     * instance's fields.
     */
    public static WindowManager.LayoutParams getLayoutParams(FloatDialogWrapper floatDialogWrapper) {
        return floatDialogWrapper.lp;
    }

    public static int getViewX(FloatDialogWrapper floatDialogWrapper) {
        return floatDialogWrapper.viewX;
    }

    public static int getViewY(FloatDialogWrapper floatDialogWrapper) {
        return floatDialogWrapper.viewY;
    }

    public static Window getWindow(FloatDialogWrapper floatDialogWrapper) {
        return floatDialogWrapper.win;
    }

    public static void setViewX(FloatDialogWrapper thiz, int viewX) {
        thiz.viewX = viewX;
    }

    public static void setViewY(FloatDialogWrapper thiz, int viewY) {
        thiz.viewY = viewY;
    }

    /**
     * 当前页面是播放页并且不是已结束状态
     */
    private boolean checkActivityStatus(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if ("com.torbedor.drama.plugin.ui.activity.VideoActivity".equals(activity.getClass().getName())
                    && !activity.isFinishing()) {
                return true;
            }
        }

        return false;
    }

}
