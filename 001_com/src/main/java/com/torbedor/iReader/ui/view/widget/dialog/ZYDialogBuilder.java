/*
 * Collects dialog settings in public fields with fluent setters and sentinel defaults, then passes
 * itself to ZYDialog in create. Unset int and float settings hold INVALID, which the dialog reads
 * as "leave the window or theme default". Some getters resolve their own defaults, such as the
 * theme, the background under the transparent flag, the animation chosen from gravity and the
 * content view inflated from a layout id. The dialog reads the builder only inside its
 * constructor, so changes made after create do not reach a dialog already built.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;

import java.util.Arrays;

public class ZYDialogBuilder {
    /**
     * Sentinel for unset int and float options. ZYDialog compares window settings against it, and
     * bindTagListener also compares view ids against it.
     */
    public static final int INVALID = -9527;
    /**
     * 默认主题
     */
    public int theme = INVALID;


    /**
     * Dialog的上下文
     */
    public Context context;

    /**
     * Dialog要展示的内容
     */
    public View contentView;

    /**
     * Dialog的外边框
     */
    public View rootView;

    /**
     * Platform key listener installed on the dialog as is; the ZY key listener below is separate
     * and is asked first in dispatchKeyEvent.
     */
    public DialogInterface.OnKeyListener keyListener;

    /**
     * ZYDialog wraps both this listener and the dismiss listener and sends an app message after
     * them; either may be null.
     */
    public DialogInterface.OnCancelListener cancelListener;

    public DialogInterface.OnDismissListener dismissListener;

    /**
     * Receives clicks only from content views tagged with setTagOnZYClick.
     */
    public OnZYClickListener zyClickListener;

    /**
     * Receives item clicks only from AbsListView content tagged with setTagOnZYItemClick.
     */
    public OnZYItemClickListener zyItemClickListener;


    /**
     * Returning true from this callback consumes the key event before the platform handles it.
     */
    public OnZYKeyListener zyKeyListener;

    public OnZYShowListener zyShowListener;

    public OnZYCommonListener zyCommonListener;


    /**
     * Opaque value carried to the dialog and returned by its getExtInfo.
     */
    public Object extInfo;

    /** 窗口的一些参数 */
    public int windowFormat = INVALID;
    /**
     * Holds INVALID as a float; the dialog's comparison with the int sentinel still matches, so an
     * unset dim keeps the theme's value.
     */
    public float dimAmount = INVALID;
    public int windowSoftInputMode = INVALID;
    public int windowWidth = INVALID;
    public int windowHeight = INVALID;


    /**
     * The constructor fills it with INVALID, and the dialog applies it only when isSetMargin is
     * true.
     */
    public final int[] margin = new int[4]; //left, top, right, bottom
    public boolean isSetMargin = false;

    /**
     * Starts at zero on each side; setPadding fills it and sets isSetPadding.
     */
    public final int[] padding = new int[4]; //left, top, right, bottom
    public boolean isSetPadding = false;

    /**
     * The default BOTTOM gravity also drives the default full-width window and the default bottom
     * animation.
     */
    public int gravity = Gravity.BOTTOM;


    public boolean canceledOnTouchOutside = true;
    public boolean cancelable = true;

    /**
     * When true, getBackgroundResource returns the transparent colour whatever backgroundResource
     * holds.
     */
    public boolean transparent = false;
    /**
     * Adds the translucent status flag to the window.
     */
    public boolean immersive;

    /**
     * When false, no window animation is written and animationId is ignored.
     */
    public boolean useAnimation = true;
    public int animationId = INVALID;


    /**
     * Used only on the default container; a custom root view keeps its own background.
     */
    public int backgroundResource = android.R.color.white;
    public static final int transparentColorRes = android.R.color.transparent;

    public int offsetX = INVALID;
    public int offsetY = INVALID;

    /**
     * Corner radii passed to the default container; setRadius sets both.
     */
    public float radiusX = 0f;
    public float radiusY = 0f;

    /**
     * Null keeps the content's own params; setContentHeight creates full-width params with bottom
     * gravity.
     */
    public FrameLayout.LayoutParams contentParams = null;

    /**
     * getContentView inflates this layout only when no content view is set.
     */
    public int layoutResId = INVALID;

    /**
     * Lets the window extend past the screen limits, but the window then cannot take focus.
     */
    public boolean supportDiffScreen;


    /**
     * A null context fails here rather than at create. Margins start as INVALID so an unset side
     * can be told apart.
     */
    public ZYDialogBuilder(Context context) {
        if (context == null)
        {
            throw new NullPointerException("Context may not be null");
        }
        this.context = context;
        Arrays.fill(margin, INVALID);
    }


    /**
     * 根据不同的gravity设置不同的动画
     */
    public final int getAnimationStyle(int gravity) {
        // Full-mask tests are needed because these constants share bits. BOTTOM 0x50 ANDed with
        // TOP 0x30 gives 0x10, not 0x30, so a bottom gravity is not mistaken for top. CENTER 0x11
        // fails both earlier tests and matches last. A gravity such as CENTER_HORIZONTAL 0x01
        // matches none and gets 0, meaning no animation.
        if ((gravity & Gravity.TOP) == Gravity.TOP)
        {
            return R.style.Animation_ZYDialog_Top;
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM)
        {
            return R.style.Animation_ZYDialog_Bottom;
        } else if ((gravity & Gravity.CENTER) == Gravity.CENTER)
        {
            return R.style.Animation_ZYDialog_Center;
        }
        return 0;
    }


    /**
     * A set content view takes precedence over the layout id; with neither, null is returned and
     * the dialog attaches nothing.
     */
    public final View resolveContentView(Context context, int layoutResId, View content) {
        View contentView = content;
        if (contentView == null)
        {
            if (layoutResId != INVALID)
            {
                contentView = LayoutInflater.from(context).inflate(layoutResId, null);
            }
        }
        return contentView;
    }

    public Object getExtInfo() {
        return extInfo;
    }


    public Context getContext() {
        return context;
    }

    public DialogInterface.OnKeyListener getOnKeyListener() {
        return keyListener;
    }

    public DialogInterface.OnDismissListener getOnDismissListener() {
        return dismissListener;
    }

    public DialogInterface.OnCancelListener getOnCancelListener() {
        return cancelListener;
    }

    public OnZYClickListener getOnZYClickListener() {
        return zyClickListener;
    }


    public OnZYItemClickListener getOnZYItemClickListener() {
        return zyItemClickListener;
    }


    public OnZYShowListener getOnZYShowListener() {
        return zyShowListener;
    }

    public OnZYCommonListener getOnZYCommonListener() {
        return zyCommonListener;
    }


    public OnZYKeyListener getOnZYKeyDownListener() {
        return zyKeyListener;
    }


    public int getBackgroundResource() {
        if (getIsTransparent())
        {
            return transparentColorRes;
        }
        return backgroundResource;
    }

    /**
     * Each call inflates a fresh view when only layoutResId is set; the dialog calls this once.
     */
    public View getContentView() {
        return resolveContentView(context, layoutResId, contentView);
    }


    public View getRootView() {
        return rootView;
    }

    public int[] getMargin() {
        return margin;
    }

    public int[] getPadding() {
        return padding;
    }

    public int getTheme() {

        // An unset theme falls back to the dialog_default style.
        if (theme == INVALID)
        {
            return R.style.dialog_default;
        }
        return theme;
    }

    public int getGravity() {
        return gravity;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean getIsTransparent() {
        return transparent;
    }

    public boolean getUseAnimation() {
        return useAnimation;
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public int getWindowFormat() {
        return windowFormat;
    }


    public boolean isSetMargin() {
        return isSetMargin;
    }

    public boolean isSetPadding() {
        return isSetPadding;
    }

    public int getAnimationId() {
        // An unset animation id is derived from the gravity when it is read, so setGravity changes
        // the default animation but never an explicit id.
        if (animationId == INVALID)
        {
            return getAnimationStyle(gravity);
        }
        return animationId;
    }

    public int getOffsetX() {
        return offsetX;
    }


    public int getOffsetY() {
        return offsetY;
    }

    public int getWindowWidth() {
        return windowWidth;
    }


    public int getWindowHeight() {
        return windowHeight;
    }


    public int getWindowSoftInputMode() {
        return windowSoftInputMode;
    }

    public boolean isSupportDiffScreen() {
        return supportDiffScreen;
    }


    public float getRadiusY() {
        return radiusY;
    }

    public float getRadiusX() {
        return radiusX;
    }

    public FrameLayout.LayoutParams getContentParams() {
        return contentParams;
    }


    public ZYDialogBuilder setContent(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public ZYDialogBuilder setRootView(View rootView) {
        this.rootView = rootView;
        return this;
    }

    public ZYDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public ZYDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public ZYDialogBuilder setOnZYClickListener(OnZYClickListener clickListener) {
        this.zyClickListener = clickListener;
        return this;
    }

    public ZYDialogBuilder setOnZYItemClickListener(OnZYItemClickListener itemClickListener) {
        this.zyItemClickListener = itemClickListener;
        return this;
    }

    public ZYDialogBuilder setOnZYKeyCallbackListener(OnZYKeyListener keyListener) {
        this.zyKeyListener = keyListener;
        return this;
    }

    public ZYDialogBuilder setOnZYCommonListener(OnZYCommonListener commonListener) {
        this.zyCommonListener = commonListener;
        return this;
    }

    public ZYDialogBuilder setExtInfo(Object info) {
        this.extInfo = info;
        return this;
    }

    /**
     * 设置Padding
     *
     * @param left   left
     * @param top    top
     * @param right  right
     * @param bottom bottom
     * @return this
     */
    public ZYDialogBuilder setPadding(int left, int top, int right, int bottom) {
        this.padding[0] = left;
        this.padding[1] = top;
        this.padding[2] = right;
        this.padding[3] = bottom;
        this.isSetPadding = true;
        return this;
    }


    /**
     * The first call creates full-width params with bottom gravity; later calls change only the
     * height and keep the existing width and gravity.
     */
    public ZYDialogBuilder setContentHeight(int contentHeight) {
        if (contentParams == null)
        {
            contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, contentHeight, Gravity.BOTTOM);
        } else
        {
            contentParams.height = contentHeight;
        }
        return this;
    }

    public ZYDialogBuilder setRadius(float radius) {
        this.radiusX = radius;
        this.radiusY = radius;
        return this;
    }


    public ZYDialogBuilder setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public ZYDialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ZYDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public ZYDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }


    public ZYDialogBuilder setTransparent(boolean transparent) {
        this.transparent = transparent;
        return this;
    }


    public ZYDialogBuilder setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
        return this;
    }


    public ZYDialogBuilder setAnimationId(int animationId) {
        this.animationId = animationId;
        return this;
    }


    public ZYDialogBuilder setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
        return this;
    }


    public ZYDialogBuilder setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public ZYDialogBuilder setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }


    public ZYDialogBuilder setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }


    public ZYDialogBuilder setWindowFormat(int format) {
        this.windowFormat = format;
        return this;
    }


    /**
     * Accepts an exact pixel width or a LayoutParams constant; left at INVALID, the dialog chooses
     * the width by gravity.
     */
    public ZYDialogBuilder setWindowWidth(int width) {
        this.windowWidth = width;
        return this;
    }


    public ZYDialogBuilder setWindowHeight(int height) {
        this.windowHeight = height;
        return this;
    }


    public ZYDialogBuilder setSupportDiffScreen(boolean supportDiffScreen) {
        this.supportDiffScreen = supportDiffScreen;
        return this;
    }


    /**
     * Each call builds a new dialog from the current settings.
     */
    public ZYDialog create() {

        return new ZYDialog(this);
    }

}
