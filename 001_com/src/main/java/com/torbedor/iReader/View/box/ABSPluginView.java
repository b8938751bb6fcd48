package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbedor.read.R;

/**
 * Base of the setting rows in this package: a LinearLayout that runs init from its constructors
 * and keeps the subject colour, value colour and background that plugin_attr gives.
 */
public abstract class ABSPluginView extends LinearLayout {
    public int mSubjectColor;
    public int mValueColor;
    public int mBackgroundId;

    public ABSPluginView(Context context) {
        this(context, null);
    }

    public ABSPluginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.plugin_attr);
        mBackgroundId = a.getResourceId(R.styleable.plugin_attr_plugin_backGround, mBackgroundId);
        mSubjectColor = a.getColor(R.styleable.plugin_attr_plugin_color_Subject, mSubjectColor);
        mValueColor = a.getColor(R.styleable.plugin_attr_plugin_color_Subject_Value, mValueColor);
        a.recycle();
    }

    public void setSubjectColor(int color) {
        mSubjectColor = color;
    }

    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
