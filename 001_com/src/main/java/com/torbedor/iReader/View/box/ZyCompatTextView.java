/*
 * A text view that, on devices where Util.isBrandAndLowerAndroid50 is true for the given brand,
 * replaces the requested text colour and size with values read from the
 * SettingPreferenceItemTextView styleable. When the stored value is 0, each override uses the
 * caller's value instead. setTextColorDirect skips the replacement altogether.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class ZyCompatTextView extends AppCompatTextView {

    /**
     * 0 means unset, so a fully transparent black preference can never be forced. The one-argument
     * constructor leaves both preferences at 0.
     */
    public int preferenceTextColor = 0;
    public float preferenceTextSize = 0;
    public ZyCompatTextView(Context context) {
        super(context);
    }

    public ZyCompatTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public ZyCompatTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingPreferenceItemTextView,defStyleAttr,0);
        preferenceTextColor = typedArray.getColor(R.styleable.SettingPreferenceItemTextView_preferenceTextColor,0);
        // Read as a whole pixel size and stored as a float.
        preferenceTextSize = typedArray.getDimensionPixelSize(R.styleable.SettingPreferenceItemTextView_preferenceTextSize,0);
        typedArray.recycle();
    }

    /**
     * vivo强制设置字体颜色
     */
    @Override
    public void setTextColor(@ColorInt int color) {
        if(Util.isBrandAndLowerAndroid50("vivo")) {
            if (preferenceTextColor != 0) {
                color = preferenceTextColor;
            }
            super.setTextColor(color);
            return;
        }
        super.setTextColor(color);
    }

    /**
     * Goes straight to the superclass, so the colour is applied even on matched devices.
     */
    public void setTextColorDirect(@ColorInt int color){
            super.setTextColor(color);
    }

    /**
     * vivo强制设置字体大小
     */
    @Override
    public void setTextSize(int unit, float size) {
        if(Util.isBrandAndLowerAndroid50("vivo")) {
            if (preferenceTextSize != 0) {
                size = preferenceTextSize;
            }
            super.setTextSize(unit, size);
            return;
        }
        super.setTextSize(unit, size);
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        // When a colour is stored, the whole state list is replaced by that one colour, so
        // state-specific colours are lost. Without a stored colour the list passes through
        // unchanged.
        if(Util.isBrandAndLowerAndroid50("vivo")) {
            if (preferenceTextColor != 0) {
                super.setTextColor(preferenceTextColor);
                return;
            }
        }
        super.setTextColor(colors);
    }

}
