package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.torbedor.iReader.app.APP;

/**
 * A checkable text button whose background follows the current skin: it keeps the background
 * resource id so applyTheme can swap in the skin's drawable for it.
 */
public class CompoundButton_EX extends CompoundButton {
    public int backgroundResId;

    public CompoundButton_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompoundButton_EX(Context context) {
        super(context);
    }

    public CompoundButton_EX(Context context, CharSequence text) {
        super(context);
        setText(text);
    }

    public CompoundButton_EX(Context context, CharSequence text, int backgroundId) {
        this(context, text);
        setBackgroundResourceId(backgroundId);
    }

    @Override
    public void setBackgroundResource(int resid) {
        backgroundResId = resid;
        super.setBackgroundResource(resid);
    }

    public void setBackgroundResourceId(int resid) {
        setBackgroundResource(resid);
        applyTheme();
    }

    /** Type 0 keeps the plain resource; any other type takes the skin's drawable when it has one. */
    public void setBackgroundByType(int type, int resid) {
        setBackgroundResource(resid);
        if (type != 0) {
            applyTheme();
        }
    }

    public void applyTheme() {
        if (backgroundResId == 0 || APP.mITheme == null) {
            return;
        }
        Drawable d = APP.mITheme.theme(backgroundResId);
        if (d != null) {
            super.setBackgroundDrawable(d);
        }
    }

    public void refreshStyle() {
        applyTheme();
        setColorStateList();
    }

    /** Text colour of the skin for the normal and the checked state. */
    public void setColorStateList() {
        ColorStateList colors = getTextColors();
        if (APP.mITheme != null && colors != null) {
            setTextColor(colors.withAlpha(0xFF));
        }
    }
}
