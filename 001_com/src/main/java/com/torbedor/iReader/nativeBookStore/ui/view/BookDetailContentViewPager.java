/*
 * ViewPager that sizes itself and every page to the natural height of its first child, so pages
 * with shorter or taller content all share that height.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.ui.extension.view.ZYViewPager;

public class BookDetailContentViewPager extends ZYViewPager {
	public BookDetailContentViewPager(Context context) {
		super(context);
	}

	public BookDetailContentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			// 第一个item都用wrap_content
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// 高度取第一个item的测量高度
			int height = child.getMeasuredHeight();
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			// 从第二个item开始，都给测量一下
			for (int i = 1; i < getChildCount(); i++) {
				getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
