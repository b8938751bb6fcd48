/*
 * Places a label right after the end of an expandable text. The first child must be an
 * ExpandableTextView and the second a TextView. onMeasure measures the text, decides whether the
 * label shows and stores the label's rectangle in textBounds; onLayout then moves the label to
 * that rectangle, so measuring must come before layout.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

public class TextAbsoluteLayout extends AbsoluteLayout
{
	public String label;
	public Paint paint;
	public int lastWidth;
	public int lastHeight;

	/**
	 * Created in every constructor, so onLayout has a rectangle before the first measure.
	 */
	public Rect textBounds;

	public TextAbsoluteLayout(Context context)
	{
		super(context);
		textBounds = new Rect();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		TextView labelTextView = (TextView) getChildAt(1);
		// The label is moved after the default layout, overriding the position from its layout
		// params; an invisible label keeps the default one.
		if (labelTextView.getVisibility() == View.VISIBLE) {
			labelTextView.layout(textBounds.left, textBounds.top, textBounds.right, textBounds.bottom);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		ExpandableTextView contentTextView = (ExpandableTextView) this.getChildAt(0);
		contentTextView.measure(widthMeasureSpec, heightMeasureSpec);

		boolean hasUp = false;
		hasUp = contentTextView.hasOverflow();
		TextView labelTextView = (TextView) getChildAt(1);
		int height = contentTextView.getMeasuredHeight();

		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Hidden only while collapsed with all text shown; it stays a child, so getChildAt(1)
		// still finds it.
		if (!contentTextView.isExpanded() && !hasUp) {
			labelTextView.setVisibility(INVISIBLE);
		} else {
			labelTextView.setVisibility(VISIBLE);
			// Width is capped at the parent's width and height is unbounded, so the label's own
			// size decides its rectangle.
			labelTextView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
			int objWidth = labelTextView.getMeasuredWidth();
			float[] point = contentTextView.getLastLinePosition(objWidth);
			textBounds = new Rect((int) point[0], (int) point[1], (int) point[0] + objWidth, (int) point[1] + labelTextView.getMeasuredHeight());
			// Example: a label 100×40 at point (450, 80) gives bounds (450, 80, 550, 120); with a
			// content height of 100, the layout grows to 120.
			height = Math.max(height, textBounds.bottom);
		}
		this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	public TextAbsoluteLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		textBounds = new Rect();
	}

	public TextAbsoluteLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		textBounds = new Rect();
	}
}
