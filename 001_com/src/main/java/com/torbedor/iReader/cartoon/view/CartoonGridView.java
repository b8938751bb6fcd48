/*
 * A GridView without a vertical scrollbar that skips full measuring once it has measured with
 * items and both specs are exact, reporting the given size instead. measureDone turns true after
 * each full measure, and setNumColumns clears it so a column change forces a full pass.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

public class CartoonGridView extends GridView {

	public boolean measureDone;
	
	public CartoonGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CartoonGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CartoonGridView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		setVerticalScrollBarEnabled(false);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ListAdapter adapter = getAdapter();
		int count = 0;
		if (adapter != null) {
			count = adapter.getCount();
		}
		// An empty or missing adapter always gets a full measure.
		if (count <= 0) {
			measureDone = true;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int wmode = MeasureSpec.getMode(widthMeasureSpec);
		int hmode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The shortcut needs a prior full pass and exact specs; any AT_MOST or UNSPECIFIED
		// dimension falls back to the full measure.
		if (measureDone && wmode == MeasureSpec.EXACTLY && hmode == MeasureSpec.EXACTLY) {
			this.setMeasuredDimension(width, height);
		} else {
			measureDone = true;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void setNumColumns(int numColumns) {
		measureDone = false;
		super.setNumColumns(numColumns);
	}
}
