package com.torbedor.iReader.JNI.ui;

/** The page area around the text where the top and bottom info bars are drawn. */
public class JNIInformationbarArea {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mWidth;
    public int mBarHeightT;
    public int mBarHeightB;
    public int mShowBarFlag;
}
