/*
 * Lays out a title and a tail text in one row so that the tail always shows in full and only the
 * title gives up space. It expects child 0 (title) and child 1 (tail) to be TextViews. It measures
 * both at their natural width, caps the title when the row is too wide, and then lets LinearLayout
 * do the real measure.
 */
package com.torbedor.iReader.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import vc.UiUtils;

public class TailFirstTitleGroup extends LinearLayout {
	/* 书名与尾部文字之间的间距 */
	public int titleGap = UiUtils.dp2px(getContext(),5);

	public TailFirstTitleGroup(Context context) {
		super(context);
	}

	public TailFirstTitleGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 两个子视图文字垂直居中
		TextView title = (TextView) getChildAt(0);

		title.setGravity(Gravity.CENTER_VERTICAL);

		TextView tail = (TextView) getChildAt(1);
		tail.setGravity(Gravity.CENTER_VERTICAL);

		// Clears any cap from an earlier pass so the title is measured at its full natural width.
		title.setMaxWidth(Integer.MAX_VALUE);
		measureChild(title, widthMeasureSpec, heightMeasureSpec);
		measureChild(tail, widthMeasureSpec, heightMeasureSpec);

		float contentWidth = (float) title.getMeasuredWidth()
				+ tail.getMeasuredWidth();

		float maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);

		// 内容宽度超过最大宽度时，书名要截断显示&省略

		if (contentWidth + titleGap > maxWidth) {
			// Example: available width 300, tail 80, gap 10, title 250; since 340 > 300, the title
			// is capped at 210.
			title.setMaxWidth((int) (maxWidth - tail.getMeasuredWidth()- titleGap));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
