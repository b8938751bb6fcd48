package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A group of rows on a settings screen, titled through setGroupTitle.
 */
public class SettingGroupLinearLayout extends GroupLinearLayout {

    public SettingGroupLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SettingGroupLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
