/*
 * Narrows the grid's measured width to the total width of its items once setFixColumnWidth has set
 * a positive width, and otherwise measures like a plain GridView.
 */
package com.vellelor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.vellelor.iReader.utility.Utility;

public class GridViewEx extends GridView {

	int mFixColumnWidth;
	
	int mHorizontalSpace;

	public GridViewEx(Context context) {
		super(context);
	}

	public GridViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	final public void setFixColumnWidth(int width) {
		mFixColumnWidth = width;
	}
	
	final public void setHorizontalSpace(int space) {
		mHorizontalSpace = space;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Zero or a negative width leaves the spec unchanged. A positive width needs an adapter
		// set before measuring, because the item count comes from it.
		if (mFixColumnWidth > 0) {
			int widthmode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int childCount = getAdapter().getCount();
			int fixWidth = mFixColumnWidth + 8;
			fixWidth = Utility.dipToPixel(getResources(), fixWidth);
			int realWidth = childCount * fixWidth;
			// Example: 3 items that convert to 120 px each give 360, so a 480 px spec becomes 360
			// and keeps its mode. A spec 361 px wide or narrower is left as it is.
			if (widthSize - realWidth > 1) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(realWidth, widthmode);
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
