package com.torbedor.iReader.JNI.graphics;

import android.graphics.Canvas;

import com.torbedor.iReader.JNI.ui.JNIInformation;
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea;

/** Paints the info bars of a page for the layout engine. */
public interface IJNIPaintInfoBar {
    void drawToCanvas(JNIInformation information, Canvas canvas, JNIInformationbarArea area, boolean clear);

    void setPaintParam(int color, float percent);
}
