/*
 * Fills a horizontal row with clickable label views, keeping only as many as fit the width.
 * setLabels waits for the next global layout so the real width is known. Existing children are
 * reused by index, and new LabelViews are created when needed. Labels that no longer fit, or are
 * left over from a longer earlier set, are removed from the end. A click forwards the label's
 * index to an AdapterView.OnItemClickListener, passing a null parent and id 0.
 */
package com.torbedor.iReader.search.ui.general;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.torbedor.iReader.search.R;
import com.torbedor.iReader.search.ui.LabelView;

import vc.UiUtils;

public class LabelGroup extends LinearLayout {

	public int labelSpacing; // 标签之间的间距
	public int labelPaddingH; // 标签字体左右内边距
	public AdapterView.OnItemClickListener itemClickListener;
	public int labelHeight; // 标签的高度

	public LabelGroup(Context context) {
		super(context);
		initView();
	}
	public LabelGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 添加标签
	 */
	public void setLabels(final String[] labels) {
		// The listener removes itself at once, so each setLabels call lays out the labels a single
		// time, after the next layout pass.
		this.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int lastVisibleIndex = -1;
						try {
							LabelGroup.this.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							int maxWidth = getWidth() - getPaddingLeft()
									- getPaddingRight();

							for (int i = 0; i < labels.length; i++) {
								String text = labels[i];
								LabelView labelTextView = obtainLabelView(text,
										i);
								int width = 0;
								if (labelTextView != null
										&& !TextUtils.isEmpty(text)) {
									width = (int) (labelTextView.getPaint()
											.measureText(text) + labelPaddingH * 2);
								}
								// The spacing is charged for every label, including the last one.
								// Example: budget 300, spacing 20, width 100 leaves 180 and then
								// 60; a third label would leave -60 and stop the loop.
								maxWidth -= (labelSpacing + width);
								if (maxWidth >= 0) { // 还有位置可以添加标签
									LayoutParams params = new LayoutParams(
											width, labelHeight);
									params.leftMargin = 0;
									params.rightMargin = labelSpacing;
									params.gravity = Gravity.CENTER_VERTICAL;
									if (labelTextView != null) {
										// A final copy of the loop index, so each click listener
										// reports its own label position.
										final int I = i;
										labelTextView
												.setOnClickListener(new OnClickListener() {
													public void onClick(
															View view) {
														if (itemClickListener != null) {
															itemClickListener
																	.onItemClick(
																			null,
																			view,
																			I,
																			0);
														}
													}
												});
										// A reused child is already attached, so only its size and
										// margins are updated.
										if (labelTextView.getParent() == null) {
											LabelGroup.this.addView(
													labelTextView, params);
										} else {
											labelTextView
													.setLayoutParams(params);
										}
										// Counts the labels placed in the row; the finally block
										// keeps children up to this index.
										lastVisibleIndex++;
									}
								} else { // 剩余位置已无法继续添加
									break;
								}
							}
						} catch (Exception e) {
							// Children beyond lastVisibleIndex are left from an earlier, longer
							// label set; the finally block removes them from the end after
							// success or failure.
						} finally {
							// This runs after success or an exception and trims the extra children
							// from the end.
							if (lastVisibleIndex < getChildCount() - 1) {
								removeLastViews(getChildCount() - 1
										- lastVisibleIndex);
							}
						}
					}
				});
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void setOnItemClickLis(AdapterView.OnItemClickListener itemLis) {
		this.itemClickListener = itemLis;
	}

	private void initView() {
		setOrientation(LinearLayout.HORIZONTAL);
		labelPaddingH = UiUtils.dp2px(getContext(),10); // 标签字体左右内边距
		labelSpacing = UiUtils.dp2px(getContext(),10); // 标签之间的间距
		labelHeight =UiUtils.dp2px(getContext(),20); // 标签的高度
	}

	/**
	 * 复用已有的标签控件或新建一个，并设置文字
	 */
	private LabelView obtainLabelView(String text, int i) {
		// Empty or null text yields no view, and the label then takes zero width in setLabels.
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		LabelView tv = null;
		// Reuses the child at the same index, which is cast to LabelView.
		if (getChildAt(i) != null) {
			tv = ((LabelView) getChildAt(i));
		} else {
			tv = new LabelView(getContext());
			// Only newly created labels get the selector background; reused ones keep the one they
			// already have.
			tv.setBackgroundDrawable((StateListDrawable) (getResources()
					.getDrawable(R.drawable.select_item_label)));
		}
		tv.setText(text);
		return tv;
	}

	private void removeLastViews(int count) {
		// Removes from the last child backwards, so count must not exceed getChildCount().
		int lastIndex = getChildCount() - 1;
		while (count > 0) {
			removeViewAt(lastIndex);
			count--;
			lastIndex--;
		}
	}
}
