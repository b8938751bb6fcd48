package com.torbedor.iReader.ui.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid that does not scroll: it is as tall as its rows, and shows at most a given number of
 * rows. A row holds as many cells as its width takes at no less than the min spacing, at most the
 * max per row (setMaxChildCountPerRow, setNumColumns or android:numColumns); the spacing takes what
 * is left over.
 */
public class LimitGridView extends GridView {
    private int mMode;
    private int mMaxRows = Integer.MAX_VALUE;
    private int mColumns = Integer.MAX_VALUE;

    public LimitGridView(Context context) {
        super(context);
    }

    public LimitGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int columns = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "numColumns", Integer.MAX_VALUE);
        mColumns = columns > 0 ? columns : Integer.MAX_VALUE;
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
        ListAdapter a = getAdapter();
        if (a != null && a.getCount() > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int cellWidth = 1;
            for (int i = 0; i < a.getCount(); i++) {
                View cell = a.getView(i, null, this);
                cell.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                cellWidth = Math.max(cellWidth, cell.getMeasuredWidth());
            }
            int spacing = getRequestedHorizontalSpacing();
            setStretchMode(STRETCH_SPACING);
            setColumnWidth(Math.min(cellWidth, width));
            super.setNumColumns(Math.max(1, Math.min(mColumns, (width + spacing) / (cellWidth + spacing))));
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        if (a == null || mMaxRows == Integer.MAX_VALUE || a.getCount() == 0) {
            return;
        }
        int rows = (a.getCount() + getNumColumns() - 1) / getNumColumns();
        if (rows > mMaxRows) {
            View first = getChildCount() > 0 ? getChildAt(0) : a.getView(0, null, this);
            if (getChildCount() == 0) {
                first.measure(MeasureSpec.makeMeasureSpec(getColumnWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            int rowHeight = first.getMeasuredHeight();
            int h = getPaddingTop() + getPaddingBottom() + mMaxRows * rowHeight + (mMaxRows - 1) * getVerticalSpacing();
            setMeasuredDimension(getMeasuredWidth(), h);
        }
    }
}
