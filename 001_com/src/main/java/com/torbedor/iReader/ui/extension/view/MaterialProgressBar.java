package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/** The round, endless progress of the app: its colour, and an optional filled circle behind it. */
public class MaterialProgressBar extends ProgressBar {
    private boolean mCircleBackground;
    private int mCircleColor = 0xFFFAFAFA;

    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }

    public void setProgressColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void setCircleBackgroundEnabled(boolean enabled) {
        mCircleBackground = enabled;
        updateBackground();
    }

    public void setCircleBackGroundColor(int color) {
        mCircleColor = color;
        updateBackground();
    }

    private void updateBackground() {
        if (mCircleBackground) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(mCircleColor);
            setBackground(d);
        } else {
            setBackground(null);
        }
    }

    /** Shows the bar turning. */
    public void start() {
        setVisibility(View.VISIBLE);
        setIndeterminate(true);
    }

    public void startProgressAnim() {
        start();
    }
}
