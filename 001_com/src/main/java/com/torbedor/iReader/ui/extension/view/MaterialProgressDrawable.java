package com.torbedor.iReader.ui.extension.view;

import android.content.Context;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/** The spinning ring drawn while something loads, sized in pixels by the caller. */
public class MaterialProgressDrawable extends CircularProgressDrawable {

    public MaterialProgressDrawable(Context context) {
        super(context);
    }

    /** Ring of the given radius and stroke inside a width x height box, with its arrow head. */
    public void setSizeParameters(double width, double height, double centerRadius, double strokeWidth,
                                  float arrowWidth, float arrowHeight) {
        setCenterRadius((float) centerRadius);
        setStrokeWidth((float) strokeWidth);
        setArrowDimensions(arrowWidth, arrowHeight);
    }
}
