/*
 * A four-column grid with the same spacing and column stretching as DraggableGridView, but with no
 * dragging and no custom drawing order.
 */
package com.torbedor.iReader.ui.view.booklibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import ui.layout.LayoutDimens;

public class MoreChannelGridView extends GridView {
    public MoreChannelGridView(Context context) {
        super(context);
        initGrid();
    }

    public MoreChannelGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGrid();
    }

    public MoreChannelGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGrid();
    }

    public final void initGrid() {
        setNumColumns(4);
        setHorizontalSpacing(LayoutDimens.ICON_SIZE_PX);
        setVerticalSpacing(LayoutDimens.DOT_SIZE_PX);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setHapticFeedbackEnabled(false);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // The huge AT_MOST height makes the grid measure and report the full height of all its
        // rows, so no rows are scrolled inside it.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
