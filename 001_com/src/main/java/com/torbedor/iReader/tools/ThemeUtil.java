/*
 * Supplies theme-dependent colours and drawables, mostly read from the ThemeManager singleton so
 * that they follow the currently loaded theme rather than static app resources. The three
 * background getters share one rule: when the theme's gradient flag is true they build a
 * three-colour GradientBackgroundDrawable from the theme's start, center and end colours,
 * otherwise they return a theme drawable. Only createCheckboxColorStateList and getThemeAttrColor
 * read from a Context theme; the other methods take no context.
 */
package com.torbedor.iReader.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;

import com.google.android.material.R;
import com.torbedor.iReader.theme.loader.ThemeManager;

import app.promotion2.GradientBackgroundDrawable;

public class ThemeUtil {

    /**
     * Unchecked boxes use the activity theme's colorControlNormal and checked boxes use the theme
     * font colour from ThemeManager, so the two colours come from different theme sources.
     */
    public static ColorStateList createCheckboxColorStateList(Activity activity) {
        int normalColor = getThemeAttrColor(activity, R.attr.colorControlNormal);
        int checkedColor = com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                getColor(com.vellelor.iReaderFree.R.color.theme_color_font);
        // A negated attribute in a state spec means that state must be absent, so the first entry
        // matches every unchecked state and pairs with colors[0]; states and colors must keep the
        // same order and length.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        int[] colors = new int[]{
                normalColor, checkedColor
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Same gradient rule as getThemeBackground, but the non-gradient case returns the content
     * background drawable instead of the window one.
     */
    public static Drawable getContentBackground() {
        boolean gradient = com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                getBoolean(com.vellelor.iReaderFree.R.bool.theme_window_background_gradient);
        Drawable drawable;
        if (gradient) {
            int start = com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                    getColor(com.vellelor.iReaderFree.R.color.theme_window_gradient_start_color);
            int center = com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                    getColor(com.vellelor.iReaderFree.R.color.theme_window_gradient_center_color);
            int end = com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                    getColor(com.vellelor.iReaderFree.R.color.theme_window_gradient_end_color);
            // The gradient branch builds a new drawable on every call, so callers never share
            // gradient instances.
            drawable = new GradientBackgroundDrawable(start, center, end);
        } else {
            drawable = com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                    getDrawable(com.vellelor.iReaderFree.R.drawable.theme_content_background);
        }
        return drawable;
    }

    @ColorInt
    public static int getThemeAttrColor(Context context, @AttrRes int attr) {
        // A null AttributeSet means the value comes only from the context's theme; index 0 is the
        // single requested attr, and 0 (transparent) is returned when the theme does not define
        // it.
        TypedArray ta = context.obtainStyledAttributes(null, new int[]{attr});
        try {
            return ta.getColor(0, 0);
        } finally {
            // Recycling in finally releases the TypedArray even if getColor throws, and the array
            // must not be used afterwards.
            ta.recycle();
        }
    }

    public static Drawable getThemeBackground() {
        boolean gradient = com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                getBoolean(com.vellelor.iReaderFree.R.bool.theme_window_background_gradient);
        Drawable drawable;
        if (gradient) {
            int start = com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                    getColor(com.vellelor.iReaderFree.R.color.theme_window_gradient_start_color);
            int center = com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                    getColor(com.vellelor.iReaderFree.R.color.theme_window_gradient_center_color);
            int end = com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                    getColor(com.vellelor.iReaderFree.R.color.theme_window_gradient_end_color);
            drawable = new GradientBackgroundDrawable(start, center, end);
        } else {
            drawable = com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                    getDrawable(com.vellelor.iReaderFree.R.drawable.theme_window_background);
        }
        return drawable;
    }

    /**
     * Picks exactly as getThemeBackground does: a gradient from the theme colours, else the window
     * background drawable.
     */
    public static Drawable getTitleBarBackground() {
        boolean gradient = com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                getBoolean(com.vellelor.iReaderFree.R.bool.theme_window_background_gradient);
        Drawable drawable;
        if (gradient) {
            int start = com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                    getColor(com.vellelor.iReaderFree.R.color.theme_window_gradient_start_color);
            int center = com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                    getColor(com.vellelor.iReaderFree.R.color.theme_window_gradient_center_color);
            int end = com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                    getColor(com.vellelor.iReaderFree.R.color.theme_window_gradient_end_color);
            drawable = new GradientBackgroundDrawable(start, center, end);
        } else {
            drawable = com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                    getDrawable(com.vellelor.iReaderFree.R.drawable.theme_window_background);
        }
        return drawable;
    }

    public static Drawable getStatusBarBackground() {
        return com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                getDrawable(com.vellelor.iReaderFree.R.drawable.theme_statusbar_background);
    }

    public static Drawable getThemeButtonBackground() {
        return com.torbedor.iReader.theme.loader.ThemeManager.getInstance().
                getDrawable(com.vellelor.iReaderFree.R.drawable.button_click_bg_1);
    }

    public static boolean needAddStatusCover() {
        return ThemeManager.getInstance().getBoolean(com.vellelor.iReaderFree.R.bool.theme_need_add_statuscover);
    }

    /**
     * A null view is ignored; otherwise it gets the window background from getThemeBackground,
     * gradient included.
     */
    public static void setViewBackground(View view) {
        if (view == null) {
            return;
        }
        view.setBackgroundDrawable(getThemeBackground());
    }
}
