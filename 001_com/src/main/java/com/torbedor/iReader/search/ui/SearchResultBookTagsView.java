/*
 * Draws a single row of rounded tag chips and reports which tag was tapped. setTags stores the
 * strings and clears the cached layout, and the next onDraw with a positive measured width
 * computes one Rect per tag from left to right until a tag no longer fits. onDraw then paints only
 * the first visibleCount tags. onTouchEvent hit-tests those same rects: it marks a tag as pressed
 * on down, clears it on move-out or cancel, and calls the listener on a release inside the pressed
 * tag.
 */
package com.torbedor.iReader.search.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.ui.general.RoundRectDrawable;

import vc.UiUtils;

/**
 * Defines the class for SearchBook tags.
 * 
 */
public class SearchResultBookTagsView extends View {

	/**
	 * 点击事件
	 * 
	 */
	public interface OnTagClickListener {

		/**
		 * Receives the text of the tag that was tapped, taken from tags at the pressed index.
		 */
		void onTagClick(String word);
	}

	public Paint textPaint; // 画笔
	public String[] tags = null; // 相关标签
	public Rect[] tagBounds = null; // 标签绘制边界
	public int tagHeight = 0; // 标签统一高度
	public int tagPaddingH = 0; // 标签字体左右内边距
	public int tagGap = 0; // 标签之间的间距
	/**
	 * onDraw and onTouchEvent only look at indices below this count, so tags past it are never
	 * drawn or hit.
	 */
	public int visibleCount = 0; // 可索引区域内可显示的标签数量
	public RoundRectDrawable normalDrawable, pressedDrawable;
	/**
	 * -1 means no tag is pressed; otherwise onDraw draws this index with pressedDrawable.
	 */
	public int pressedIndex = -1; // 当前按下的标签索引
	/**
	 * While false, the next onDraw with a positive measured width rebuilds tagBounds; setTags sets
	 * it back to false.
	 */
	public boolean boundsReady = false; // 标签边界信息获取完成
	/**
	 * Holds the same Rect object as tagBounds[pressedIndex], so only that area is redrawn and
	 * move/up events are checked against it.
	 */
	public Rect pressedRect = null; // 当前按下的rect
	public OnTagClickListener tagClickListener = null; // 点击事件回调

	public SearchResultBookTagsView(Context context) {
		super(context);
		initView();
	}

	public SearchResultBookTagsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SearchResultBookTagsView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 初始化参数
	 * 
	 */
	private void initView() {
		normalDrawable = new RoundRectDrawable(Color.rgb(248, 248, 248));
		normalDrawable.setFrameColor(Color.rgb(238, 238, 238));
		normalDrawable.setHasFrame(true);
		pressedDrawable = new RoundRectDrawable(Color.rgb(240, 240, 240));
		pressedDrawable.setFrameColor(Color.rgb(230, 230, 230));
		pressedDrawable.setHasFrame(true);

		// These sizes are in pixels converted from dp, so the tag layout scales with screen
		// density.
		tagPaddingH = UiUtils.dp2px(getContext(), 10); // 标签字体左右内边距
		tagGap = UiUtils.dp2px(getContext(), 10); // 标签之间的间距
		tagHeight = UiUtils.dp2px(getContext(), 25); // 标签统一高度
		textPaint = new Paint();
		textPaint.setColor(Color.rgb(85, 85, 85));
		textPaint.setTextSize(UiUtils.dp2px(getContext(), 13.5f));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Bounds are built here, not in onMeasure, once the width is known. This reads tags and
		// tagBounds, so setTags must have run before the first draw.
		if (!boundsReady && getMeasuredWidth() > 0) { // 获取标签边界
			Rect textBound = new Rect();
			int left = getPaddingLeft();
			// visibleCount doubles as the loop index, so after a break it counts the tag that
			// overflowed as not visible.
			for (visibleCount = 0; visibleCount < tags.length; visibleCount++) {
				textPaint.getTextBounds(tags[visibleCount], 0,
						tags[visibleCount].length(), textBound);
				// Example: with 60px of text and 20px padding, the chip is 100px wide; with a 20px
				// gap the next tag starts 120px further right.
				int width = textBound.width() + (tagPaddingH << 1);
				tagBounds[visibleCount] = new Rect(left, getPaddingTop(), left
						+ width, getPaddingTop() + tagHeight);
				left += width + tagGap;

				// A tag is dropped once its own right edge would pass the measured width; the
				// trailing gap does not count against it.
				if (tagBounds[visibleCount].right > getMeasuredWidth()) { // 剩余区域无法继续绘制
					break;
				}
			}
			// The bounds are kept, even after a break, until setTags is called again.
			boundsReady = true;
		}

		// Centres a text-size-high band in the chip, then subtracts ascent (a negative value) to
		// get the baseline. Example: top padding 0, height 50, size 27, ascent -25 gives 11.5 + 25
		// = 36.5.
		float textY = getPaddingTop()
				+ ((tagHeight - textPaint.getTextSize()) / 2) - textPaint.ascent();
		for (int i = 0; i < visibleCount; i++) {
			if (i == pressedIndex) { // 当前按下的标签
				pressedDrawable.setBounds(tagBounds[i]);
				pressedDrawable.draw(canvas);
			} else {
				normalDrawable.setBounds(tagBounds[i]);
				normalDrawable.draw(canvas);
			}
			canvas.drawText(tags[i], tagBounds[i].left + tagPaddingH, textY,
					textPaint);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The view is always one row high; the width is the spec's size whatever the mode.
		int height = getPaddingTop() + getPaddingBottom() + tagHeight;
		setMeasuredDimension(width, height);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {
		// Returning true only when a tag is hit means later move and up events arrive only for
		// gestures that start on a tag.
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < visibleCount; i++) {
				if (tagBounds[i].contains(x, y)) { // 标签区域内
					pressedRect = tagBounds[i];
					pressedIndex = i;
					invalidate(pressedRect);
					return true;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			// A click fires only if the finger is lifted inside the same tag it went down on.
			if (pressedIndex != -1 && pressedRect != null
					&& pressedRect.contains(x, y)) {
				if (tagClickListener != null) {
					tagClickListener.onTagClick(tags[pressedIndex]);
				}
				pressedIndex = -1;
				invalidate(pressedRect);
				pressedRect = null;
				return true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Sliding off a tag cancels the press for good; moving back inside does not restore
			// it.
			if (pressedRect != null && !pressedRect.contains(x, y)) {
				pressedIndex = -1;
				invalidate(pressedRect);
				pressedRect = null;
			}
			break;

		case MotionEvent.ACTION_CANCEL: // 整个事件取消
			if (pressedRect != null) {
				pressedIndex = -1;
				invalidate(pressedRect);
				pressedRect = null;
			}
			break;
		}
		return false;
	}

	/**
	 * 点击事件回调
	 * 
	 * @param clickListener
	 */
	public void setTagItemClickListener(OnTagClickListener clickListener) {
		this.tagClickListener = clickListener;
	}

	/**
	 * 设置Tag
	 * 
	 * @param tags
	 *            相关Tag
	 */
	public void setTags(String[] tags) {
		// This does not request a redraw itself; the caller must trigger one for the new tags to
		// appear.
		boundsReady = false;
		this.tags = tags;
		tagBounds = new Rect[this.tags.length];
		visibleCount = 0;
	}

}
