/*
 * A check box that, on devices matched by the two checks in setButtonDrawable, swaps any requested
 * button image for one fixed drawable from resources; on other devices it keeps the platform
 * behaviour.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class ZyCheckBox extends AppCompatCheckBox {
    public ZyCheckBox(Context context) {
        super(context);
    }

    public ZyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setButtonDrawable(@Nullable Drawable drawable) {
        // A device matches when Util.isBrandAndLowerAndroid50 is true for the given brand string,
        // or when Build.BOARD equals the given board name, ignoring case. On a match the passed
        // drawable is discarded, even when it is null, and the replacement gets bounds of its own
        // minimum size.
        if(Util.isBrandAndLowerAndroid50("sony") || Build.BOARD.equalsIgnoreCase("Lenovo A3860")){
            drawable = getResources().getDrawable(R.drawable.button_check_sony);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        }
        super.setButtonDrawable(drawable);
    }
}
