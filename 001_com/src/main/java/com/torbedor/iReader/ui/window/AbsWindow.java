/*
 * Base pop-up window that subclasses fill with content, giving it their own enter and close
 * animations and a hit test through contains. Every constructor runs init, which picks an inflater
 * and routes touches into a gesture detector while mFocus is true. A press outside contains, or
 * the back key, calls close. close either notifies mListenerWindow at once or, with animation on,
 * leaves that to mAnimationListener, which onCloseAnimation(View, Animation) attaches and which
 * reports the close before calling onCloseAnimationEnd. build sets the id that every listener
 * callback reports and adjusts the bottom padding for the navigation bar.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.iReader.tools.Util;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;

import listener.WindowListener;

/**
 * 窗口基类
 */
public abstract class AbsWindow extends RelativeLayout {

    /**
     * When true, build reserves bottom padding for the navigation bar in portrait; when false,
     * build clears the padding.
     */
    public boolean isImmersive = false;

    /**
     * 弹窗动画结束时回调
     */
    public ListenerWindowStatus mListenerWindowStatus;
    /**
     * 目标窗口
     */
    public WindowListener mListenerWindow;

    /**
     * Read by the touch listener: true means touches are consumed and fed to the gesture detector,
     * false means this view leaves them unhandled.
     */
    public boolean mFocus;

    public LayoutInflater mInflater;

    /**
     * 手势监听
     */
    public TouchGestureDetector mBaseGestureDetector;

    /**
     * Chooses the close path: true defers the closed callback to the end of an animation, false
     * sends it immediately.
     */
    public boolean mEnableAnimation;

    public AbsWindow(Context context) {
        super(context);
        init(context);
    }

    public AbsWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void build(int id) {
        // The id is set first because onWindowOpened and onWindowClosed both report getId().
        setId(id);
        if (isImmersive && APP.getCurrActivity() != null) {
            WindowManager manager = APP.getCurrActivity().getWindowManager();
            Display display = manager.getDefaultDisplay();
            Point pointScreenSize = new Point();
            display.getSize(pointScreenSize);
            // Portrait only: a 1080x2340 screen gets the padding, while in landscape setPadding is
            // not called and the earlier padding stays.
            if (pointScreenSize.x < pointScreenSize.y) {
                int bottom = 0;
                if (DeviceInfor.isNavBarShown()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        // From KITKAT_WATCH on, the height comes from mBottomAdjust, so
                        // setBottomAdjust must run before build or the padding is 0.
                        bottom = mBottomAdjust;
                    } else {
                        bottom = Util.getNavigationBarHeight(APP.getCurrActivity());
                    }
                }
                setPadding(0, 0, 0, bottom);
            }
        } else {
            setPadding(0, 0, 0, 0);
        }
    }

    public void init(Context context) {
        mFocus = true;
        // Prefers the current activity's inflater and falls back to the context given to the
        // constructor.
        if (APP.getCurrActivity() == null) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } else {
            mInflater = (LayoutInflater) APP.getCurrActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        mEnableAnimation = true;
        mBaseGestureDetector = new TouchGestureDetector(new GestureListener());
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false while unfocused lets the touch go to other handlers.
                if (mFocus) {
                    mBaseGestureDetector.onTouchEvent(event);
                    return true;
                }
                return false;
            }
        });
    }

    public void setListenerWindow(WindowListener listener) {
        mListenerWindow = listener;
    }

    public void setListenerWindowStatus(ListenerWindowStatus listenerWindowStatus) {
        mListenerWindowStatus = listenerWindowStatus;
    }

    /**
     * 窗口显示时回调
     */
    public void onOpen() {
        if (mListenerWindow != null) {
            mListenerWindow.onWindowOpened(getId(), this);
        }
        // The opened callback fires before the enter animation starts, so listeners see the window
        // as opened at once; openWithoutAnimation sends only the callback.
        if (mEnableAnimation) {
            onEnterAnimation();
        }
    }

    public void openWithoutAnimation() {
        if (mListenerWindow != null) {
            mListenerWindow.onWindowOpened(getId(), this);
        }
    }

    /**
     * 退出弹窗
     */
    public void close() {
        // With animation on, nothing is reported here; the closed callback comes when the close
        // animation ends, provided it was started through onCloseAnimation(View, Animation).
        if (mEnableAnimation) {
            onCloseAnimation();
        } else {
            // 没有动画时直接回调关闭
            if (mListenerWindow != null) {
                mListenerWindow.onWindowClosed(getId(), this);
            }
        }
    }

    public void closeWithoutAnimation() {
        if (mListenerWindow != null) {
            mListenerWindow.onWindowClosed(getId(), this);
        }
    }

    /**
     * 获得窗口按钮的焦点
     */
    public void enableFocus() {
        mFocus = true;
    }

    /**
     * 释放窗口按钮的焦点
     */
    public void disableFocus() {
        mFocus = false;
    }

    public abstract void onEnterAnimation();

    public abstract void onCloseAnimation();

    public void onCloseAnimationEnd() {
    }


    /**
     * Unlike the close variant, no listener is attached, so the end of the enter animation
     * triggers no callback.
     */
    public void onOpenAnimation(View v, Animation anim) {
        if (v == null) {
            return;
        }
        v.startAnimation(anim);

    }

    public void onCloseAnimation(View v, Animation anim) {
        if (v == null) {
            return;
        }
        anim.setAnimationListener(mAnimationListener);
        v.startAnimation(anim);
    }

    /**
     * Hit test in this view's coordinates; GestureListener closes the window when a press lands
     * outside it.
     */
    public abstract boolean contains(float x, float y);


    public Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The window is reported closed before onCloseAnimationEnd, so subclass cleanup runs
            // after the listener has been told.
            if (mListenerWindow != null) {
                mListenerWindow.onWindowClosed(getId(), AbsWindow.this);
            }
            onCloseAnimationEnd();
        }
    };


    /**
     * 手势监听
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // A press outside the content, or a missing event, closes the window; returning true
            // keeps the detector following the gesture.
            if (e != null) {
                if (!contains(e.getX(), e.getY())) {
                    close();
                }
            } else {
                close();
            }
            return true;
        }

    }

    public void addRoot(View v) {
        addView(v);
    }

    public void addRoot(View v, LinearLayout.LayoutParams p) {
        addView(v, p);
    }

    public class TouchGestureDetector extends GestureDetector {

        public TouchGestureDetector(OnGestureListener listener) {
            super(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes through close(), so it honours the animation flag and is consumed; other
        // keys take the default path.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        close();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }


    public void disableAnimation() {
        mEnableAnimation = false;
    }

    public void enableAnimation() {
        mEnableAnimation = true;
    }

    public boolean isEnableAnimation() {
        return mEnableAnimation;
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    /** The panel at the bottom of the window, or null when the window has none. */
    public View getBottomView() {
        return null;
    }

    /** The title bar at the top of the window, or null when the window has none. */
    public View getTopView() {
        return null;
    }

    public ListenerWindowStatus getListenerWindowStatus() {
        return mListenerWindowStatus;
    }

    /**
     * Bottom padding used by build on KITKAT_WATCH and later when the navigation bar is shown; it
     * is 0 until setBottomAdjust is called.
     */
    public int mBottomAdjust;

    public void setBottomAdjust(int bottomAdjust) {
        this.mBottomAdjust = bottomAdjust;
    }

}
