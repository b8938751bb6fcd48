/*
 * Holds a process-wide background color and tint color in public static fields and applies them to
 * views, drawables and text, alongside fixed theme color constants and rounded-outline drawable
 * builders. A value of 0 in either field means no color is chosen, and most helpers then leave
 * their target unchanged; reset puts both back to 0. withAlpha scales a color's existing alpha and
 * feeds the alpha variants. applySelectedBackground combines it with createSelectorDrawable to
 * build a two-state outline.
 */
package app.reader.detainment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

/**
 * 主题颜色管理器
 * 用于管理当前选择的主题颜色和透明度等
 * 提供统一的颜色应用逻辑
 */
public class ThemeColors {
    
    /**
     * Current background color; while it is 0, applyBackground and applyBackgroundAlpha do
     * nothing.
     */
    public static int backgroundColor ;
    /**
     * Current tint color; it also gates the image, text, rounded-background and
     * selected-background helpers, which skip while it is 0.
     */
    public static int tintColor;
    
    /**
     * 设置背景颜色
     */
    public static void applyBackground(View view) {
        if (backgroundColor != 0 && view != null) {
            view.setBackgroundColor(backgroundColor);
        }
    }
    
    /**
     * 设置背景颜色（带透明度）
     */
    public static void applyBackgroundAlpha(View view, float alpha) {
        if (backgroundColor != 0 && view != null) {
            // The factor multiplies the color's own alpha, so an opaque color (alpha 255) with 0.5
            // ends up with alpha 127.
            int colorWithAlpha = withAlpha(backgroundColor, alpha);
            view.setBackgroundColor(colorWithAlpha);
        }
    }
    
    /**
     * 设置Drawable的染色颜色
     */
    public static Drawable applyTint(Drawable drawable) {
        if (tintColor != 0 && drawable != null) {
            // mutate gives this drawable its own state so the filter stays off other drawables
            // sharing it, and SRC_IN keeps the drawable's shape while replacing its pixels with
            // the tint.
            Drawable mutableDrawable = drawable.mutate();
            mutableDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            return mutableDrawable;
        }
        // Returned unchanged when no tint is set or the drawable is null, so callers can always
        // use the return value.
        return drawable;
    }
    
    /**
     * 设置Drawable的染色颜色（带透明度）
     */
    public static void applyTintAlpha(Drawable drawable, float alpha) {
        // This overload mutates the drawable it was given before filtering it, so the tint stays
        // off other drawables that share its state.
        if (tintColor != 0 && drawable != null) {
            int colorWithAlpha = withAlpha(tintColor, alpha);
            // SRC_ATOP, unlike SRC_IN in applyTint, draws the tint over the drawable's own pixels,
            // so a partly transparent tint lets the original show through.
            drawable.mutate().setColorFilter(colorWithAlpha, PorterDuff.Mode.SRC_ATOP);
        }
    }
    

    
    /**
     * 重置颜色设置
     */
    public static void reset() {
        // After this the tint-gated helpers do nothing until new colors are assigned, while
        // applyTextColorAlpha falls back to its default color.
        tintColor = 0;
        backgroundColor = 0;
    }
    

    
    // ========== 常用颜色常量 ==========
    public static final int transparentColor = 0;
    public static final int pagerColor = 0xFFEFD6C0;
    public static final int bg1Color = 0xFF3A3131;
    public static final int bg2Color = 0xFFF5F4F0;
    public static final int bg3Color = 0xFF022535;
    public static final int greyColor = 0xFFC9A482;
    public static final int darkGreyColor = 0xFF788593;
    public static final int lightGreyColor = 0xFFBABABD; // 浅灰色
    public static final int warmGreyColor = 0xFF653C61;
    public static final int sepiaBrownColor = 0xFF8B572A;  // 褐色
    public static final int sepiaBrownAltColor = 0xFF8B572A; // 褐色（备用）
    public static final int huyanBgColor = 0xFFCCE8CF;   // 护眼背景色
    public static final int yejian7BgColor = 0xF5181922; // 夜间模式背景色

    
    // ========== 便捷方法 ==========
    

    /**
     * 为ImageView设置图片染色
     */
    public static void applyImageTint(ImageView imageView) {
        if (tintColor != 0 && imageView != null) {
            Drawable drawable = imageView.getDrawable();
            // The result is discarded; the tint still reaches the view because mutate returns the
            // same drawable, which is then filtered in place.
            applyTint(drawable);
        }
    }
    
    /**
     * 为View设置指定描边颜色的圆角背景
     */
    public static void applyRoundBackground(View view, int strokeColor) {
        if (tintColor != 0 && view != null) {
            // Radius comes from the dp_16 dimension converted to whole pixels, and the stroke is a
            // fixed 2 pixels in the given color; the tint only decides whether anything is
            // applied.
            int radius = APP.getResources().getDimensionPixelSize(R.dimen.dp_16);
            view.setBackgroundDrawable(createStrokedDrawable(transparentColor, strokeColor, 2, radius));
        }
    }
    
    /**
     * 为View设置随选中状态切换描边的圆角背景
     */
    public static void applySelectedBackground(View view) {
        if (tintColor != 0 && view != null) {
            int radius = APP.getResources().getDimensionPixelSize(R.dimen.dp_16);
            // 未选中状态的描边使用半透明主题色
            int fillColorWithAlpha = withAlpha(tintColor, 0.25f);
            // The arguments follow createSelectorDrawable's order: the selected stroke is the
            // accent color at the shape_selected_stroke_width dimension, and the unselected stroke
            // is the faded tint at 2 pixels.
            view.setBackgroundDrawable(createSelectorDrawable(transparentColor, 
                APP.getResources().getColor(R.color.color_common_text_accent),//> 选中时的边框颜色
                fillColorWithAlpha, //未选中时的边框颜色
                APP.getResources().getDimensionPixelSize(R.dimen.shape_selected_stroke_width),
                2, radius));
        }
    }
    
    /**
     * 为TextView设置文字颜色
     */
    public static void applyTextTint(TextView textView) {
        if (tintColor != 0 && textView != null) {
            textView.setTextColor(tintColor);
        }
    }
    
    /**
     * 为TextView设置文字颜色（带透明度）
     */
    public static void applyTextColorAlpha(TextView textView, int defaultColor, float alpha) {
        // Unlike the other helpers this one always sets a color: the caller's default stands in
        // when no tint is set, and both paths go through withAlpha.
        if (tintColor == 0) {
            // 使用默认颜色
            textView.setTextColor(withAlpha(defaultColor, alpha));
        } else {
        	 // 使用主题颜色
            textView.setTextColor(withAlpha(tintColor, alpha));
        }
    }

    
    // ========== 工具方法 ==========
    
    /**
     * 获取带透明度的颜色
     */
    public static int withAlpha(int color, float alpha) {
        // The factor is meant as 0 to 1 applied to the existing alpha, and the cast truncates, for
        // example 255 × 0.3 = 76.5 gives 76.
        int alpha_int = (int) (Color.alpha(color) * alpha);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha_int, red, green, blue);
    }
    
    /**
     * 获取指定主题的颜色
     */
    public static int getThemeColor(String theme) {
        // Known theme keys map to fixed constants, and any other string falls through to the
        // read_menu_bg resource color; equals is called on the literal, so a null theme takes that
        // last branch instead of throwing.
        if ("theme_pager".equals(theme)) {
            return pagerColor;
        } else if ("theme_bg2".equals(theme)) {
            return bg2Color;
        } else if ("theme_bg1".equals(theme)) {
            return bg1Color;
        } else if ("theme_bg_huyan".equals(theme)) {
            return huyanBgColor;
        } else if ("theme_bg_yejian7".equals(theme)) {
            return yejian7BgColor;
        } else if ("theme_bg3".equals(theme)) {
            return bg3Color;
        } else {
            return APP.getResources().getColor(R.color.read_menu_bg);
        }
    }
    
    /**
     * 创建带描边的圆角drawable
     *
     */
    public static Drawable createStrokedDrawable(int fillColor, int strokeColor, 
                                       int strokeWidth, float cornerRadius) {
        // GradientDrawable takes both stroke width and corner radius in pixels, so callers convert
        // dimensions first, as the apply helpers do.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setCornerRadius(cornerRadius);      
        return gradientDrawable;
    }
    
    /**
     * 创建按选中状态切换描边的drawable
     *
     */
    public static Drawable createSelectorDrawable(int fillColor, int selectedStrokeColor, 
    		int normalStrokeColor, int selectedStrokeWidth, 
                                                  int normalStrokeWidth, float cornerRadius) {
        // 通过改变边框颜色和宽度来实现选中状态差异
        
        // 选中状态
        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setColor(fillColor);
        selectedDrawable.setStroke(selectedStrokeWidth, selectedStrokeColor);
        selectedDrawable.setCornerRadius(cornerRadius);
        
        // 未选中状态
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(fillColor);
        normalDrawable.setStroke(normalStrokeWidth, normalStrokeColor);
        normalDrawable.setCornerRadius(cornerRadius);
        
        // StateListDrawable uses the first entry whose states match, and the empty set matches
        // every state, so the selected entry has to be added before it.
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateDrawable.addState(new int[]{}, normalDrawable);
        
        return stateDrawable;
    }
}
