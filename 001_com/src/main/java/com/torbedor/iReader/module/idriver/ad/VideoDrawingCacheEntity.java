package com.torbedor.iReader.module.idriver.ad;

import android.graphics.Bitmap;

/** A video ad drawn into a page: its frame, the play button, where it sits, its corner radii. */
public class VideoDrawingCacheEntity {
    public Bitmap videoBitmap;
    public Bitmap playBtnBitmap;
    public float leftX;
    public float leftY;
    public float rightX;
    public float rightY;
    public float leftTopCorner;
    public float rightTopCorner;
    public float leftBottomCorner;
    public float rightBottomCorner;
    public boolean drawDefaultRect;

    public Bitmap getVideoBitmap() {
        return videoBitmap;
    }

    public Bitmap getPlayBtnBitmap() {
        return playBtnBitmap;
    }

    public float getLeftX() {
        return leftX;
    }

    public float getLeftY() {
        return leftY;
    }

    public float getRightX() {
        return rightX;
    }

    public float getRightY() {
        return rightY;
    }

    public float getLeftTopCorner() {
        return leftTopCorner;
    }

    public float getRightTopCorner() {
        return rightTopCorner;
    }

    public float getLeftBottomCorner() {
        return leftBottomCorner;
    }

    public float getRightBottomCorner() {
        return rightBottomCorner;
    }

    public boolean isDrawDefaultRect() {
        return drawDefaultRect;
    }
}
