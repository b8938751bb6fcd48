package com.torbedor.iReader.ui.extension.pop.item;

import android.view.View;

/**
 * One entry of a pop-up menu: its text, icon, id (what the click handler switches on) and how it
 * shows: background, visibility (a View visibility), enabled, red-point count and the line (row)
 * it sits on.
 */
public class MenuItem {
    public String mName;
    public int mImageId;
    public int mId;
    public int mBgId;
    public int mVISIBLE = View.VISIBLE;
    public boolean mEnable = true;
    public int mRedpointNum;
    public int mLine;
    public int mLineIndex;

    public MenuItem(String name, int imageId, int id) {
        mName = name;
        mImageId = imageId;
        mId = id;
    }

    public void setVisible(boolean visible) {
        mVISIBLE = visible ? View.VISIBLE : View.GONE;
    }
}
