/*
 * Draws a speech-bubble panel around its child views: a nine-patch background with a small
 * triangle pointer on the top or bottom edge. setTriangle picks the pointer's x position and side,
 * and setPadding reads that side to reserve the triangle's height, so setTriangle must come first.
 * onDraw shrinks the drawing rect by the triangle height, paints the nine-patch, lets LinearLayout
 * draw, then clamps the pointer inside a side inset and draws it. recycle frees the two triangle
 * bitmaps.
 */
package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.widget.LinearLayout;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.util2.BitmapUtil;

public class TaggingLayout extends LinearLayout{
    public Bitmap mTriangleBitmapDown, mTriangleBitmapUp;
    public int mTriangleX, mTriangleW, mTriangleH;
    public boolean mTriangleDown;
    public int mSpace;
    public Rect mRect;

    public NinePatch mNinePatch;
    public TaggingLayout(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context){
        this.mTriangleBitmapDown = VolleyLoader.getInstance().get(getContext(), R.drawable.magnifier_triangle_down);
        this.mTriangleBitmapUp = VolleyLoader.getInstance().get(getContext(), R.drawable.magnifier_triangle_on);
        Bitmap bmp = VolleyLoader.getInstance().get(getContext(), R.drawable.tagging);
        // The nine-patch chunk comes from the bitmap itself, so the tagging drawable must carry
        // nine-patch data.
        byte[] bt = bmp.getNinePatchChunk();
        mRect = new Rect();
        mNinePatch = new NinePatch(bmp, bt, null);
        // Side inset of 10 dp that the pointer is kept away from each edge.
        mSpace = Util.dipToPixel(context, 10);
        // Both triangle directions are sized from the down bitmap.
        mTriangleW = this.mTriangleBitmapDown.getWidth();
        mTriangleH = this.mTriangleBitmapDown.getHeight();
    }
    
    public int getTriangleHeight() {
        return mTriangleH;
    }

    public int getTriangleWidth() {
        return mTriangleW;
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        getDrawingRect(mRect);
        // When the pointer is drawn above the bubble, the bubble's top moves down by the pointer
        // height; otherwise its bottom moves up.
        if (!mTriangleDown){
            mRect.top += mTriangleH;
        }
        else{
            mRect.bottom -= mTriangleH;
        }
        mNinePatch.draw(canvas, mRect);
        super.onDraw(canvas);

        int mWidth = mRect.width();
        // Clamp example: width 300, mSpace 30, triangle width 40 and mTriangleX 280 gives 320 >
        // 270, so x becomes 230; a negative x becomes mSpace. The clamped value is written back to
        // mTriangleX.
        if (mTriangleX + mTriangleBitmapDown.getWidth() > mWidth - mSpace){
            mTriangleX = mWidth - mSpace - mTriangleBitmapDown.getWidth();
        }
        else if (mTriangleX < 0){
            mTriangleX = mSpace;
        }
        if (this.mTriangleDown) {
            // The down pointer's top sits 4 px above the bubble's bottom, and the up pointer ends
            // 3 px below the bubble's top, so each overlaps the edge.
            canvas.drawBitmap(mTriangleBitmapDown, mTriangleX, mRect.bottom - 4, null);
        } else {
            canvas.drawBitmap(mTriangleBitmapUp, mTriangleX, mRect.top - mTriangleH + 3 , null);
        }
    }

    /**
     * Skips any bitmap that BitmapUtil.isBitmapInvalid reports, so calling it twice does not
     * recycle twice.
     */
    public void recycle() {
        if (!BitmapUtil.isBitmapInvalid(mTriangleBitmapDown))
            mTriangleBitmapDown.recycle();
        if (!BitmapUtil.isBitmapInvalid(mTriangleBitmapUp))
            mTriangleBitmapUp.recycle();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The caller's top (or bottom) is dropped and replaced by the pointer height plus the
        // opposite side; e.g. pointer up, height 20, padding 10 on all sides gives top 30, bottom
        // 10.
        if (!mTriangleDown){
            top = mTriangleH + bottom;
        }
        else{
            bottom = mTriangleH + top;
        }
        super.setPadding(left, top, right, bottom);
    }

    /**
     * Only stores the values; a true showTop sets mTriangleDown, and the pointer is then drawn
     * below the bubble.
     */
    public void setTriangle(int triangleX, boolean showTop) {
        mTriangleX = triangleX;
        mTriangleDown = showTop;
    }
}
