/*
 * A RelativeLayout that reads a preferred background from the SettingPreferenceItem styleable when
 * it is built. On devices where Util.isBrandAndLowerAndroid50 is true for the given brand, only
 * that drawable can become the background, whatever drawable a caller passes.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class ZyCompatRelativeLayout extends RelativeLayout {
    /**
     * This is null when the view is built with the one-argument constructor or when the attribute
     * is absent. In that case every background change on matched devices is ignored.
     */
    public Drawable preferenceBg;
    public ZyCompatRelativeLayout(Context context) {
        super(context);
    }

    public ZyCompatRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ZyCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingPreferenceItem, defStyleAttr, 0);
         preferenceBg = typedArray.getDrawable(R.styleable.SettingPreferenceItem_preferenceItemBg);
        typedArray.recycle();
    }

    /**
     * vivo 5.0 以下只使用 preferenceItemBg 作为背景，避免set null
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Calls made from the superclass constructor run before preferenceBg is assigned. So on
        // matched devices the background set in XML is dropped as well.
        if(Util.isBrandAndLowerAndroid50("vivo") && preferenceBg == null){
            return;
        }

        if(Util.isBrandAndLowerAndroid50("vivo")) {
            if(preferenceBg != null){
                super.setBackgroundDrawable(preferenceBg);
            }
        }else{
            super.setBackgroundDrawable(background);
        }
    }
}
