/*
 * Holds the sizes and drawables for SwitchButton: on, off and thumb drawables plus four thumb
 * margins, with sizes derived from the drawables' intrinsic dimensions. getDefault records the
 * screen density in a static field shared by all instances and sets density-scaled default
 * margins. The size getters fall back to density-scaled defaults when a drawable reports no
 * intrinsic size, and return 0 when it is missing. Setters reject null drawables, while the
 * WithFix getters supply resource defaults instead of null.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;

import java.lang.reflect.Field;

public class SwitchButtonConfiguration implements Cloneable {
    
    /**
     * Static, so the latest getDefault call sets it for every instance; before any such call it is
     * 0 and the density-based fallbacks come out as 0.
     */
    public static float density;
    /**
     * Fallback sizes in dp, multiplied by density and truncated to int.
     */
    public static final int DEFAULT_BUTTON_WIDTH = 42;
    public static final int DEFAULT_BUTTON_HEIGHT = 20;
    public static final int DEFAULT_THUMB_SIZE = 20;
    public static final int DEFAULT_THUMB_MARGIN = 2;
    
    public Drawable onDrawable = null;
    public Drawable offDrawable = null;
    public Drawable thumbDrawable = null;
    
    /**
     * Margins in pixels; SwitchButton adds them to its measured size and insets the background
     * rect by the horizontal ones.
     */
    public int thumbMarginTop = 0;
    public int thumbMarginBottom = 0;
    public int thumbMarginLeft = 0;
    public int thumbMarginRight = 0;
    
    /**
     * Margins default to 2 on every side, scaled by density. The drawables stay
     * null until set.
     */
    public static SwitchButtonConfiguration getDefault(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        SwitchButtonConfiguration defaultBias = new SwitchButtonConfiguration();
        // Example: density 2.75 gives 2 * 2.75 = 5.5, truncated to a margin of 5 on each side.
        defaultBias.setThumbMargin((int) (DEFAULT_THUMB_MARGIN * density));
        return defaultBias;
    }
    
    /**
     * 设置off时的Drawable
     */
    public void setOffDrawable(Drawable offDrawable) {
        if (offDrawable != null) {
            this.offDrawable = offDrawable;
        } else {
            throw new IllegalArgumentException("off drawable can not be null");
        }
    }
    
    /**
     * 设置on时的Drawable
     */
    public void setOnDrawable(Drawable onDrawable) {
        if (onDrawable != null) {
            this.onDrawable = onDrawable;
        } else {
            throw new IllegalArgumentException("on drawable can not be null");
        }
    }
    
    /**
     * 获取开关按钮的高度
     */
    public int getButtonHeight() {
        // Height comes from the thumb drawable. Example: density 2 and a thumb reporting intrinsic
        // height -1 give 40; no thumb gives 0.
        return thumbDrawable == null ? 0 :
                thumbDrawable.getIntrinsicHeight() > 0 ? thumbDrawable.getIntrinsicHeight() :
                        (int) (DEFAULT_BUTTON_HEIGHT * density);
    }
    
    /**
     * 获取开关按钮的宽度
     */
    public int getButtonWidth() {
        // Width comes from the on drawable: 0 without one, 42 dp scaled by density when it reports
        // no intrinsic width.
        return onDrawable == null ? 0 :
                onDrawable.getIntrinsicWidth() > 0 ? onDrawable.getIntrinsicWidth() :
                        (int) (DEFAULT_BUTTON_WIDTH * density);
    }
    
    /**
     * 获取off时的Drawable。不会返回null
     */
    public Drawable getOffDrawableWithFix() {
        return offDrawable != null ? offDrawable : APP.getResources().getDrawable(
                R.drawable.switch_off_bg);
    }
    
    /**
     * 获取on时的Drawable。不会返回null
     */
    public Drawable getOnDrawableWithFix() {
        return onDrawable != null ? onDrawable : APP.getResources().getDrawable(
                R.drawable.switch_on_bg);
    }
    
    /**
     * 获取开关按钮的Drawable。不会返回null
     */
    public Drawable getThumbDrawableWithFix() {
        if (thumbDrawable != null) {
            return thumbDrawable;
        }
        // Builds a state list like SwitchButton.loadThumbDrawable, but reads
        // PRESSED_ENABLED_STATE_SET from View by reflection; if that read fails the error is
        // logged and only the catch-all off entry is added, so the thumb then looks the same when
        // pressed.
        StateListDrawable drawable = new StateListDrawable();
        Drawable offThumb = APP.getResources().getDrawable(
                R.drawable.switch_off_thumb);
        Drawable onThumb = APP.getResources().getDrawable(
                R.drawable.switch_on_thumb);
        int[] pressed = null;
        try {
            Field field = View.class.getDeclaredField("PRESSED_ENABLED_STATE_SET");
            field.setAccessible(true);
            pressed = (int[]) field.get(null);
        } catch (Exception e) {
            LOG.e(e);
        }
        if (pressed != null) {
            drawable.addState(pressed, onThumb);
        }
        // The empty set matches any state and stays last so the pressed entry is tried first.
        drawable.addState(new int[0], offThumb);
        return drawable;
    }
    
    /**
     * 获取开关按钮的高度
     * 
     * @return 高度，当Drawabe <= 0时，按 density * {@link #DEFAULT_THUMB_SIZE} 返回
     */
    public int getThumbHeight() {
        return thumbDrawable == null ? 0
                : thumbDrawable.getIntrinsicHeight() > 0 ? thumbDrawable.getIntrinsicHeight() :
                (int) (DEFAULT_THUMB_SIZE * density);
    }
    
    /**
     * 获取开关按钮的宽度
     * 
     * @return 宽度，当Drawabe <= 0时，按 density * {@link #DEFAULT_THUMB_SIZE} 返回
     */
    public int getThumbWidth() {
        // Width and height are checked separately, so a drawable with only one intrinsic dimension
        // mixes its real size with the fallback.
        return thumbDrawable == null ? 0
                : thumbDrawable.getIntrinsicWidth() > 0 ? thumbDrawable.getIntrinsicWidth() :
                (int) (DEFAULT_THUMB_SIZE * density);
    }
    
    /**
     * 设置两个背景Drawable。当两者都为null时抛出{@link IllegalArgumentException}。<br>
     * 当offDrawable != null, onBackDrawable = null时，onBackDrawable = offBackDrawable
     * 
     * @param offBackDrawable off时的Drawable
     * @param onBackDrawable  on时的Drawable
     */
    public void setBackDrawable(Drawable offBackDrawable, Drawable onBackDrawable) {
        // At least one argument must be non-null; a null on drawable falls back to the off
        // drawable.
        if (onBackDrawable != null || offBackDrawable != null) {
            if (offBackDrawable != null) {
                offDrawable = offBackDrawable;
                onDrawable = onBackDrawable != null ? onBackDrawable
                        : offBackDrawable;
            }
        } else {
            throw new IllegalArgumentException("back drawable can not be null");
        }
    }
    
    /**
     * 设置开关按钮Drawable
     */
    public void setThumbDrawable(Drawable thumbDrawable) {
        if (thumbDrawable != null) {
            this.thumbDrawable = ThemeManager.getInstance().getDrawable(R.drawable.md_thumb);
        } else {
            throw new IllegalArgumentException("thumb drawable can not be null");
        }
    }
    
    /**
     * 设置开关按钮的Margin
     * 
     * @param marginTop
     * @param marginBottom
     * @param marginLeft
     * @param marginRight
     */
    public void setThumbMargin(int marginTop, int marginBottom, int marginLeft, int marginRight) {
        // Every setThumbMargin overload ends here; values are stored unscaled, so callers pass
        // pixels.
        this.thumbMarginTop = marginTop;
        this.thumbMarginBottom = marginBottom;
        this.thumbMarginLeft = marginLeft;
        this.thumbMarginRight = marginRight;
    }
    
    /**
     * 设置开关按钮的Margin
     * 
     * @param marginTop
     * @param marginBottom
     * @param marginHorizon
     */
    public void setThumbMargin(int marginTop, int marginBottom, int marginHorizon) {
        setThumbMargin(marginTop, marginBottom, marginHorizon, marginHorizon);
    }
    
    /**
     * 设置开关按钮的Margin
     * 
     * @param marginVertical
     * @param marginHorizon
     */
    public void setThumbMargin(int marginVertical, int marginHorizon) {
        setThumbMargin(marginVertical, marginVertical, marginHorizon, marginHorizon);
    }
    
    /**
     * 设置开关按钮的Margin
     * 
     * @param margin
     */
    public void setThumbMargin(int margin) {
        setThumbMargin(margin, margin, margin, margin);
    }
    
    /**
     * 获取off时的Drawable，不保证返回值非null
     */
    public Drawable getOffDrawable() {
        return offDrawable;
    }
    
    /**
     * 获取on时的Drawable，不保证返回值非null
     */
    public Drawable getOnDrawable() {
        return onDrawable;
    }
    
    /**
     * 获取开关按钮的Drawable，不保证返回值非null
     */
    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }
    
    public int getThumbMarginBottom() {
        return thumbMarginBottom;
    }
    
    public int getThumbMarginLeft() {
        return thumbMarginLeft;
    }
    
    public int getThumbMarginRight() {
        return thumbMarginRight;
    }
    
    public int getThumbMarginTop() {
        return thumbMarginTop;
    }
    
}
