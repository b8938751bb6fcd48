package com.torbedor.iReader.JNI.graphics;

import android.graphics.Typeface;

/** Fonts for the layout engine: a typeface by name and style, and which names can be used. */
public interface ITypefaceManager {
    Typeface getTypeFace(String fontName, int style);

    String getHyFontPath(String fontName);

    boolean isSystemFontSupport(String fontName);

    boolean isHyFontSupport(String fontName);
}
