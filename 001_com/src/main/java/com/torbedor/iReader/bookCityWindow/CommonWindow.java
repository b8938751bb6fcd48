/*
 * Concrete popup window that inflates a layout with a title bar, a close button and a
 * WindowWebView, and slides in from the bottom of its parent. The size value chooses both the
 * animation length and, through setSize, the web view's height. After setMaskArea supplies a
 * rectangle, dispatchTouchEvent treats touches outside it as touches on the mask. Those touches
 * are either swallowed, or they fire closeListener with animation turned off, and may then be
 * passed on. onAdded and onRemoved map window registration to show() and dismiss().
 */
package com.torbedor.iReader.bookCityWindow;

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

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.read.R;

import l8.CloseIconListener;

public class CommonWindow extends AbsCommonWindow {

    public RelativeLayout titleBar;                           // 标题栏
    public WindowWebView webView;                             // webview
    public TextView titleText;                                // 标题
    public ImageView closeButton;                             // 关闭按钮

    public boolean showCloseBtn = true;                       // 是否显示窗口关闭按钮
    public boolean showTitleBar = true;                       // 是否显示标题栏
    public boolean showMask = true;                           // 是否显示背景遮罩
    public boolean dismissByTouchMask = false;                // 触摸背景遮罩是否关闭窗口
    public boolean penetrateMask = false;                     // 背景遮罩是否穿透（响应触摸）

    /**
     * Expected as 1, 2 or anything else. Both animation builders read it, and setSize passes it on
     * to WindowWebView.setSize.
     */
    public int size;                                          // 窗口大小

    public LayoutInflater inflater;

    public int tagId;

    /**
     * Null until setMaskArea is called. While it is null, every touch goes straight to the normal
     * dispatch.
     */
    public Rect maskArea;

    public CommonWindow(Context context) {
        super(context);
    }

    public CommonWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 事件绑定
     */
    private void bindListeners() {
        // The close button only notifies closeListener; it does not call dismiss() itself.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        // An empty listener still makes the title clickable, so taps on it are consumed instead of
        // falling through to the views behind it.
        titleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
    }

    @Override
    public void initView(final Context context) {
        // Clickable, so that taps on empty parts of the window are consumed here rather than
        // reaching views underneath.
        setClickable(true);
        // attachToRoot is true, so the returned view is this window and the lookups below search
        // its children.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.common_window, this, true);
        titleBar = (RelativeLayout) view.findViewById(R.id.rl_window_title);
        closeButton = (ImageView) view.findViewById(R.id.iv_window_close);
        titleText = (TextView) view.findViewById(com.vellelor.iReader.R.id.tv_title);
        webView = (WindowWebView) view.findViewById(R.id.window_webview);
        bindListeners();
    }

    @Override
    public Animation createShowAnimation() {
        // Slides in from one parent height below to the resting position.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f);
        // Duration by size: 1 gives 500 ms, 2 gives 400 ms, and any other value, including an
        // unset 0, gives 300 ms.
        int duration = 300;
        if (size == 1) {
            duration = 500;
        } else if (size == 2) {
            duration = 400;
        }
        translateAnimation.setDuration(duration);
        return translateAnimation;
    }

    @Override
    public Animation createDismissAnimation() {
        // Reverse of the show slide, from the resting position down by one parent height. The
        // durations match createShowAnimation, so both directions take equally long.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f);
        int duration = 300;
        if (size == 1) {
            duration = 500;
        } else if (size == 2) {
            duration = 400;
        }

        translateAnimation.setDuration(duration);
        return translateAnimation;
    }

    public boolean getIsDismissByTouchMask() {
        return dismissByTouchMask;
    }

    public boolean getIsPenetrateMask() {
        return penetrateMask;
    }

    public boolean getIsShowMask() {
        return showMask;
    }

    public int getTagId() {
        return tagId;
    }

    public WindowWebView getWebView() {
        return webView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed and does nothing here, so it neither closes the window nor
        // reaches the parent's handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setDismissByTouchMask(boolean dismissByTouchMask) {
        this.dismissByTouchMask = dismissByTouchMask;
    }

    public void setIClickCloseIconListener(CloseIconListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * top is in the same coordinates as this view's touch events. While the title bar is shown,
     * its height is subtracted: for example, top 800 with a 48-pixel title bar gives an area
     * starting at 752. The rectangle spans the full display width down to the display height, and
     * any point outside it counts as the mask.
     */
    public void setMaskArea(int top) {

        maskArea = new Rect();
        if (showTitleBar)
            top -= (int) APP.getResources().getDimension(R.dimen.default_public_top_hei);
        RelativeLayout.LayoutParams marginParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginParams.addRule(RelativeLayout.ALIGN_BOTTOM, -1);
        maskArea.set(0, top, DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight());
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void setPenetrateMask(boolean penetrateMask) {
        this.penetrateMask = penetrateMask;
    }

    public void setShowCloseBtn(boolean show) {
        this.showCloseBtn = show;
        if (!showCloseBtn) {
            // 关闭按钮隐藏但仍占位置
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    public void setShowMask(boolean show) {
        this.showMask = show;
    }

    /**
     * INVISIBLE rather than GONE, so the hidden bar keeps its space. setMaskArea still subtracts
     * the title height only while this flag is true.
     */
    public void setShowTitleBar(boolean show) {
        this.showTitleBar = show;
        if (showTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * webView comes from initView, so this works on any constructed window. The same value later
     * picks the animation durations.
     */
    public void setSize(int size) {
        this.size = size;
        webView.setSize(size);
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    /**
     * With show false, the existing title text is left as it was, not cleared.
     */
    public void setTitle(boolean show, String title) {
        if (show)
            titleText.setText(title);
    }

    /**
     * For a touch outside maskArea with dismissByTouchMask false, the touch is eaten. With
     * dismissByTouchMask true, animation is turned off and closeListener fires; the event is then
     * passed on if penetrateMask is true, or eaten otherwise. Touches inside the area, and every
     * touch before setMaskArea, go through the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (maskArea != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (!maskArea.contains(x, y)) {
                if (!dismissByTouchMask) {
                    return true;
                } else if (penetrateMask) {
                    // Cleared before onClose, so that any later dismiss() skips the slide and
                    // reports onDismiss to statusListener straight away.
                    showAnimation = false;
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                } else if (!penetrateMask && dismissByTouchMask) {
                    showAnimation = false;
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }


    /** Registered with l8.WindowManager: the window shows. */
    public void onAdded() {
        show();
    }

    /** Taken off l8.WindowManager: the window closes. */
    public void onRemoved() {
        dismiss();
    }
}
