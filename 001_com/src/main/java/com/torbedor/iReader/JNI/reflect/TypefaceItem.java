package com.torbedor.iReader.JNI.reflect;

import android.graphics.Typeface;

import java.io.File;

/** A loaded typeface kept in TypefaceManager's cache with the file it came from. */
public class TypefaceItem {
    public File file;
    public Typeface tf;
}
