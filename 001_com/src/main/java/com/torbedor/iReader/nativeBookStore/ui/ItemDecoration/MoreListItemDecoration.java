/*
 * Sets padding around the items of a vertical "more" list from the adapter position and a
 * position-type tag on each view. The first adapter item always gets the full item padding plus
 * the divider offset on top. After that, views tagged TYPE_ITEM get the same padding, and views
 * tagged TYPE_EMPTY get none. Views with no Integer tag keep the rect as RecyclerView passed it.
 * The padding is 12dp on the sides and 8dp on top. The bottom is the constructor's dividerWidth
 * plus extraBottom.
 */
package com.torbedor.iReader.nativeBookStore.ui.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class MoreListItemDecoration extends RecyclerView.ItemDecoration {
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_ITEM = 2;

    public Paint dividerPaint;
    public int topOffset = 0;
    public int leftPadding;
    public int topPadding;
    public int rightPadding;
    public int bottomPadding;

    public MoreListItemDecoration(Context c, int textColor, int hGap, int vGap, int dividerWidth, float extraHeight) {
        leftPadding = Util.dipToPixel(APP.getAppContext(), 12.0F);
        topPadding = Util.dipToPixel(APP.getAppContext(), 8.0F);
        rightPadding = Util.dipToPixel(APP.getAppContext(), 12.0F);
        bottomPadding = dividerWidth;
    }

    /**
     * 设置分割线
     *
     * @param dividerWidth 分割线高度 像素
     * @param color        色值
     */
    public void setDivider(int dividerWidth, int color) {
        // The width passed here only becomes extra top space for the first adapter item.
        // setDivider therefore has to be called before layout for that item to pick it up.
        this.topOffset = dividerWidth;
        dividerPaint = new Paint();
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(color);
    }

    /**
     * Defaults to 0. It is added to the bottom padding and cast to int, so 2.7 adds 2 pixels.
     */
    public float extraBottom;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // The first item is handled before the tag is read, so a TYPE_EMPTY tag on it is ignored
        // and it still gets full padding.
        if (pos == 0) {
            outRect.set(leftPadding, topPadding + topOffset, rightPadding, (int) (bottomPadding + extraBottom));
            return;
        }
        Object tag = view.getTag(R.id.more_list_position_type);
        if (tag instanceof Integer) {
            switch ((int) tag) {
                default:
                    break;
                case TYPE_EMPTY:
                    outRect.set(0, 0, 0, 0);
                    break;
                case TYPE_ITEM:
                    outRect.set(leftPadding, topPadding, rightPadding, (int) (bottomPadding + extraBottom));
                    break;
            }
        }

    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {

    }

}
