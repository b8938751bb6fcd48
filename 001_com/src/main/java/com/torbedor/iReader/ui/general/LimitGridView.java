package com.torbedor.iReader.ui.general;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid that does not scroll: it is as tall as its rows, and shows at most a given number of
 * rows. Columns and spacing come from the setters.
 */
public class LimitGridView extends GridView {
    private int mMode;
    private int mMaxRows = Integer.MAX_VALUE;
    private int mColumns = 1;

    public LimitGridView(Context context) {
        super(context);
    }

    public LimitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The layout mode the caller picked; kept for it. */
    public void setGridViewMode(int mode) { mMode = mode; }

    public void setMaxChildCountPerRow(int count) {
        mColumns = Math.max(1, count);
        setNumColumns(mColumns);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        if (numColumns > 0) {
            mColumns = numColumns;
        }
    }

    public void setMinSpacingX(int px) { setHorizontalSpacing(px); }

    public void setMinSpacingY(int px) { setVerticalSpacing(px); }

    /** No more than count rows show. */
    public void setMaxRowCount(int count) {
        mMaxRows = count <= 0 ? Integer.MAX_VALUE : count;
        requestLayout();
    }

    public void setFixedLineCount(int count) { setMaxRowCount(count); }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) { setOnItemClickListener(listener); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        ListAdapter a = getAdapter();
        if (a == null || mMaxRows == Integer.MAX_VALUE || getChildCount() == 0) {
            return;
        }
        int rows = (a.getCount() + mColumns - 1) / mColumns;
        if (rows > mMaxRows) {
            int rowHeight = getChildAt(0).getMeasuredHeight();
            int h = getPaddingTop() + getPaddingBottom() + mMaxRows * rowHeight + (mMaxRows - 1) * getVerticalSpacing();
            setMeasuredDimension(getMeasuredWidth(), h);
        }
    }
}
