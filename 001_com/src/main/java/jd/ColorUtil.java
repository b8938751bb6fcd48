/*
 * Color helpers for themed Android views: they scale alpha, mix colors channel by channel, read
 * theme color attributes and pick the call that suits the API level. The three control-color
 * getters all go through resolveThemeColor, which reuses one static TypedValue, and blendColor
 * builds on lerpInt.
 */
package jd;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import com.torbedor.read.common.R;

public class ColorUtil {

    public static final long DEFAULT_VALUE = 0x10;

    /**
     * Multiplies the existing alpha instead of replacing it and keeps RGB as is: 0x80FF0000 with
     * alpha 0.5 gives round(128 × 0.5) = 64, so 0x40FF0000; with alpha between 0 and 1 the new
     * alpha stays within 0..255.
     */
    public static int withAlpha(int baseColor, float alpha) {
        final int a = Math.round(Color.alpha(baseColor) * alpha) << 24;
        final int rgb = 0x00FFFFFF & baseColor;
        return a | rgb;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getControlNormalColor(Context context, int fallback) {
        // From API 21 the framework attribute is read; older versions use the library attribute of
        // the same name, and either way an unresolved attribute yields fallback.
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP ? resolveThemeColor(context, android.R.attr.colorControlNormal, fallback):resolveThemeColor(context,R.attr.colorControlNormal,fallback);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getControlHighlightColor(Context context, int fallback) {
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP ? resolveThemeColor(context, android.R.attr.colorControlHighlight, fallback):resolveThemeColor(context,R.attr.colorControlHighlight,fallback);
    }

    /**
     * Created on first use by resolveThemeColor and overwritten by every later lookup, so its
     * contents only mean something right after a call.
     */
    public static TypedValue sharedTypedValue;

    public static int resolveThemeColor(Context context, int attr, int fallback) {
        if (sharedTypedValue == null) {
            sharedTypedValue = new TypedValue();
        }
        try {
            final Resources.Theme theme = context.getTheme();
            // Passing true follows references, so an attribute that points at another resource
            // resolves to its final value.
            if (theme != null && theme.resolveAttribute(attr, sharedTypedValue, true)) {
                if (sharedTypedValue.type >= TypedValue.TYPE_FIRST_INT &&
                        sharedTypedValue.type <= TypedValue.TYPE_LAST_INT) {
                    // It's a color!
                    return sharedTypedValue.data;
                } else if (sharedTypedValue.type == TypedValue.TYPE_STRING) {
                    // It could be a drawable, attempt to resolve it
                    return context.getResources().getColor(sharedTypedValue.resourceId);
                }
            }
        } catch (Exception e) {
            // Fall through
        }
        // Reached when there is no theme, the attribute is missing, the value is neither int-typed
        // nor string-typed, or a lookup throws.
        return fallback;
    }

    public static int lerpInt(int a, int b, float t) {
        // Rounds the linear mix: a = 0, b = 255, t = 0.5 gives round(127.5) = 128; t outside 0..1
        // extrapolates past the ends.
        return Math.round(a + (b - a) * t);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getControlActivatedColor(Context context, int fallback) {
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP ? resolveThemeColor(context, android.R.attr.colorControlActivated, fallback):resolveThemeColor(context,R.attr.colorControlActivated,fallback);
    }

    public static int getTypedArrayType(TypedArray a, int index) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            return a.getType(index);
        }

        // Before API 21 TypedArray.getType is not available, so the type is read from the raw
        // value, and a missing value is reported as TYPE_NULL.
        final TypedValue tv = a.peekValue(index);
        return tv == null ? TypedValue.TYPE_NULL : tv.type;
    }


    public static int blendColor(int colorFrom, int colorTo, float amount) {
        // If the colors are the same, early return
        if (colorFrom == colorTo) {
            return colorTo;
        } else if (amount == 0f) {
            return colorFrom;
        } else if (amount == 1f) {
            return colorTo;
        }

        // Each ARGB channel is mixed on its own: blending 0xFF000000 toward 0xFFFFFFFF at 0.25
        // gives 64 per color channel, so 0xFF404040.
        final int a0 = Color.alpha(colorFrom);
        final int a1 = Color.alpha(colorTo);
        final int r0 = Color.red(colorFrom);
        final int r1 = Color.red(colorTo);
        final int g0 = Color.green(colorFrom);
        final int g1 = Color.green(colorTo);
        final int b0 = Color.blue(colorFrom);
        final int b1 = Color.blue(colorTo);

        return Color.argb(
                lerpInt(a0, a1, amount),
                lerpInt(r0, r1, amount),
                lerpInt(g0, g1, amount),
                lerpInt(b0, b1, amount));
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View v, Drawable background) {
        // setBackground exists from API 16; earlier versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(background);
        } else {
            v.setBackgroundDrawable(background);
        }
    }
}
