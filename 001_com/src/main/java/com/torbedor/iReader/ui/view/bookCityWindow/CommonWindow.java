/*
 * A window that inflates a layout with a title bar, a close button and an embedded web view, and
 * slides up from the bottom of its parent. The window size value sets both the web view height and
 * the animation duration. Touch handling depends on touchBounds, which updateTouchBounds sets.
 * Touches outside those bounds are either swallowed, or, when dismissOnOutside is set, they turn
 * off animation and call closeListener. The close button also calls closeListener, and that
 * listener decides what closing does.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;

import app.account.SimpleCallback;

/**
 * common window, including title view, content view
 */
public class CommonWindow extends AbsCommonWindow {

    public boolean hasTitle = true;
    public int windowType; // 窗口类别
    public int windowSize; // 窗口大小
    public RelativeLayout rootLayout;

    public LayoutInflater inflater;

    public boolean titleBarVisible = true;
    public boolean closeButtonVisible = true;

    public RelativeLayout titleLayout;
    public ImageView closeButton;
    public TextView titleView;

    /**
     * 点击空白处是否触发dismiss事件
     */
    public boolean dismissOnOutside;
    /**
     * 显示整个窗口,点击任何地方都会触发dismiss事件
     */
    public boolean cancelable;
    /**
     * Null until updateTouchBounds is called, and while it is null every touch passes straight to
     * the children.
     */
    public Rect touchBounds;
    public WindowWebView webView;

    public CommonWindow(Context context) {
        super(context);
    }

    public CommonWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHasTitle(boolean titleFlag) {
        this.hasTitle = titleFlag;
    }

    /**
     * INVISIBLE keeps the title bar's space in the layout; the new flag changes the touch bounds
     * only on the next updateTouchBounds call.
     */
    public void setTitleBarVisible(boolean visible) {
        this.titleBarVisible = visible;
        if (visible) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setWindowType(int windowType) {
        this.windowType = windowType;
    }

    /**
     * Needs webView, which initView finds during construction; the stored size also picks the
     * animation duration.
     */
    public void setWindowSize(int size) {
        this.windowSize = size;
        webView.adjustHeight(size);
    }

    /**
     * The title changes only when isRead is true, and otherwise the call has no effect.
     */
    public void setTitle(boolean isRead, String title) {
        if (isRead) {
            titleView.setText(title);
        }
    }

    /**
     * true时,触摸窗口外部区域会触发关闭回调;
     *
     * @param dismissOnOutside
     */
    public void setDismissOnOutside(boolean dismissOnOutside) {
        this.dismissOnOutside = dismissOnOutside;
    }

    public boolean isDismissOnOutside() {
        return dismissOnOutside;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean hasTitle() {
        return hasTitle;
    }

    public int getWindowType() {
        return windowType;
    }

    public WindowWebView getWebView() {
        return webView;
    }

    public void setSwitchOn(boolean switchOn) {
        setSwitch(switchOn);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it does not reach the parent's handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) { // 返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setCloseListener(SimpleCallback closeListener) {
        this.closeListener = closeListener;
    }


    @Override
    public void initView(Context context) {
        setClickable(true);
        // With attachToRoot true, inflate returns the parent passed in, this window, so the
        // lookups below search the newly added children.
        rootLayout = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.common_window, this, true);
        titleLayout = (RelativeLayout) rootLayout.findViewById(R.ViewId.rl_window_title);
        closeButton = (ImageView) rootLayout.findViewById(R.ViewId.iv_window_close);
        titleView = (TextView) rootLayout.findViewById(R.ViewId.tv_title);
        webView = (WindowWebView) rootLayout.findViewById(R.ViewId.window_webview);
        bindClickListeners();
    }

    public final void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onDone();
                }
            }
        });
        // The empty listener still makes the title clickable, so taps on it are consumed there.
        titleView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * reset touch bounds
     *
     * @param y
     */
    public void updateTouchBounds(int y) {
        // The area runs across the full display width, from top down to the display height. With
        // the title bar visible, top moves up by the title height so taps on the bar count as
        // inside: y = 1000 with a height of 120 px gives top 880.
        touchBounds = new Rect();
        int top = y;
        if (titleBarVisible) {
            top = y - (int) APP.getResources().getDimension(R.dimen.default_public_top_hei);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
        touchBounds.set(0, top, DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchBounds != null && !touchBounds.contains((int) ev.getX(), (int) ev.getY())) {
            // Animation is turned off before closeListener runs, so any dismiss that the listener
            // triggers skips the hide animation and calls onDismiss directly.
            if (dismissOnOutside) {
                // When cancelable, the outside touch still goes on to the children after closing;
                // otherwise it is consumed.
                if (cancelable) { // 点击任意地方退出(cancel)
                    animated = false;
                    if (closeListener != null) {
                        closeListener.onDone();
                    }
                } else if (dismissOnOutside) { // 点击空白处退出(withConfirm)
                    animated = false;
                    if (closeListener != null) {
                        closeListener.onDone();
                    }
                    return true;
                }
            } else {
                // Without dismissOnOutside, outside touches are swallowed so nothing in the window
                // reacts.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * set close button visible
     *
     * @param visible
     */
    public void setCloseButtonVisible(boolean visible) {
        this.closeButtonVisible = visible;
        if (!visible) {
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    @Override
    public Animation createShowAnimation() {
        // Slides from one parent height below (Y 1.0) up into place and X stays fixed; windowSize
        // 1 takes 500 ms, 2 takes 400 ms, and any other value 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0.f);
        translateAnimation
                .setDuration(windowSize == 1 ? 500 : windowSize == 2 ? 400 : 300);
        return translateAnimation;
    }

    @Override
    public Animation createHideAnimation() {
        // The reverse of the show animation, from its place down by one parent height, with the
        // same durations.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1.0f);
        translateAnimation
                .setDuration(windowSize == 1 ? 500 : windowSize == 2 ? 400 : 300);
        return translateAnimation;
    }

}
