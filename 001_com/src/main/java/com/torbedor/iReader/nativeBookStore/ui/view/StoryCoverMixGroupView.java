/*
 * Lays out three story cover tiles as a mosaic, with one large tile about two thirds wide and two
 * small tiles stacked in the other third. The three StoryCoverItemView children are created once
 * at construction. onMeasure fixes the height from the display width. setData stores the data's
 * type in layoutType, and onLayout reads it on every pass to pick which side the large tile goes
 * on.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.nativeBookStore.model.StoryCoverUIBean;
import com.torbedor.read.R;

public class StoryCoverMixGroupView extends BaseStoryCoverView {
    public int layoutType = -1;
    public int spaceDecor;
    public int contentWidth;

    public StoryCoverMixGroupView(Context context) {
        super(context);
        initViews();
    }

    public StoryCoverMixGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void layoutSmallLeft() {
        int top = 0;
        // The left column is a third of the width minus half the gap. For example, width 1060 and
        // spaceDecor 20 give workRight 343, so child 2 spans 363 to 1060.
        int workRight = getMeasuredWidth() / 3 - spaceDecor / 2;
        int topWorkBottom = getMeasuredHeight() / 2 - spaceDecor / 2;
        getChildAt(0).layout(0, top, workRight, topWorkBottom);
        int bottomWorkTop = topWorkBottom + spaceDecor;
        getChildAt(1).layout(0, bottomWorkTop, workRight, getMeasuredHeight());
        getChildAt(2).layout(workRight + spaceDecor, top, getMeasuredWidth(), getMeasuredHeight());
    }

    private void layoutLargeLeft() {
        // The large tile takes two thirds minus half the gap, and the two small tiles share the
        // right column with spaceDecor between them.
        int right = getMeasuredWidth() * 2 / 3 - spaceDecor / 2;

        getChildAt(0).layout(0, 0, right, getMeasuredHeight());
        getChildAt(1).layout(right + spaceDecor, 0, getMeasuredWidth(), getMeasuredHeight() / 2 - spaceDecor / 2);
        int topRightTop = getMeasuredHeight() / 2 - spaceDecor / 2;
        getChildAt(2).layout(right + spaceDecor, topRightTop + spaceDecor, getMeasuredWidth(), getMeasuredHeight());
    }

    private void initViews() {
        spaceDecor = getContext().getResources().getDimensionPixelOffset(R.dimen.sotry_cover_space_decor);
        // 固定3个坑位
        contentWidth = DeviceInfor.DisplayWidth() - spaceDecor;
        addView(new StoryCoverItemView(getContext()));
        addView(new StoryCoverItemView(getContext()));
        addView(new StoryCoverItemView(getContext()));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Type 1 puts the large tile on the left; any other value, including the starting -1, puts
        // it on the right.
        if (layoutType == 1) {
            layoutLargeLeft();
        } else {
            layoutSmallLeft();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 4/3 of the large tile's width. For example, contentWidth 1060 and
        // spaceDecor 20 give 1060/3*2 = 706, minus 10 = 696, times 4/3 = 928.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((contentWidth / 3 * 2 - spaceDecor / 2) * 4 / 3, MeasureSpec.EXACTLY));
    }

    @Override
    public void setData(StoryCoverUIBean data) {
        super.setData(data);
        // Only a change of type requests a new layout, and the starting -1 makes the first type
        // seen do so.
        if (layoutType != data.getType()) {
            layoutType = data.getType();
            requestLayout();
        }
    }
}
