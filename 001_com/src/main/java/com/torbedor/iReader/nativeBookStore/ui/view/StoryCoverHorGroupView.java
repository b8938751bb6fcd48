/*
 * Lays out two StoryCoverItemView children side by side with a decorSpace gap and gives the group
 * a height that makes each half a 3:4 portrait. With a 1080 px display and decorSpace 30,
 * availableWidth is 1050 and the height is 1050·4/3/2 = 700. The children span 0..525 and
 * 555..1080, each 525 wide, and 525·4/3 = 700.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.nativeBookStore.model.StoryCoverUIBean;
import com.torbedor.read.R;

public
class StoryCoverHorGroupView extends BaseStoryCoverView{


    public int decorSpace;
    public int availableWidth;

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the indexes 0 and 1 added by initChildren. The second child starts decorSpace past
        // the first child's right edge.
        getChildAt(0).layout(0,0,getMeasuredWidth()/2-decorSpace/2,getMeasuredHeight());
        getChildAt(1).layout(getChildAt(0).getRight()+decorSpace,0,getMeasuredWidth(),getMeasuredHeight());
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height before the base measure runs; the width spec passes through
        // unchanged.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(availableWidth*4/3/2,MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public StoryCoverHorGroupView(Context context) {
        super(context);
        initChildren();
    }
    public StoryCoverHorGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildren();
    }

    private void initChildren() {
        decorSpace = (int) getContext().getResources().getDimension(R.dimen.sotry_cover_space_decor);
        // Based on the display width, not the measured width.
        availableWidth = DeviceInfor.DisplayWidth() - decorSpace;
        addView(new StoryCoverItemView(getContext()));
        addView(new StoryCoverItemView(getContext()));

    }

    @Override
    public void setData(StoryCoverUIBean model){
        super.setData(model);
    }

}
