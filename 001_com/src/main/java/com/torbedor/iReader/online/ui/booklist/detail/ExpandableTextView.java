/*
 * A text view that switches between a collapsed limit of 3 lines and an expanded limit of 20,
 * keeping the flag expanded in step with the stored limit. TextAbsoluteLayout in this package
 * measures it, asks hasOverflow whether text is cut off and asks getLastLinePosition where the
 * last shown line ends, then places a label there. Line limits should be changed through
 * setMaxLine or toggle. Both store the new limit in maxLines before applying it, and setMaxLines
 * derives expanded from that stored field.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * 可折叠、展开的TextView，并提供最后一行末尾的坐标
 */
public class ExpandableTextView extends AppCompatTextView
{
	public int gap;
	public int textSize;
	public Paint tagPaint;
	public Paint expandPaint;
	public boolean fromDetail = true;;
	public boolean expanded = false;
	/**
	 * Starts at the collapsed count; static fields are initialized before any instance, so this
	 * reads 3.
	 */
	public int maxLines = collapsedLines;// 当前最大行数

	public static int collapsedLines = 3;// 折叠的行数
	public static int expandedLines = 20;// 展开的行数
	public String deployText, upText;

	public ExpandableTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs)
	{
		// Both values are pixel sizes converted from 5dp and 13dp.
		gap = Util.dipToPixel2(context, 5);
		textSize = Util.dipToPixel2(context, 13);
		setMaxLines(maxLines);

		tagPaint = new Paint();
		tagPaint.setAntiAlias(true);
		tagPaint.setTextSize(textSize);
		tagPaint.setColor(APP.getResources().getColor(R.color.book_list_tag_and_user_name));

		expandPaint = new Paint();
		expandPaint.setAntiAlias(true);
		expandPaint.setTextSize(textSize);
		expandPaint.setColor(APP.getResources().getColor(R.color.book_list_E8554D));

		deployText = APP.getString(R.string.booklist_detail_deploy);
		upText = APP.getString(R.string.booklist_detail_up);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 是否从详情中获取
	 *
	 * @return false不是
	 */
	public boolean getFromDetail()
	{
		return this.fromDetail;
	}

	/**
	 * 设定true--详情中  false--简介
	 */
	public void setFromDeail(boolean fromDetail)
	{
		this.fromDetail = fromDetail;
	}

	/**
	 * 设置是否展开
	 */
	public void setIsExpanded(boolean isExpand)
	{
		this.expanded = isExpand;
	}

	/**
	 * 设置最大行数
	 */
	public void setMaxLine(int lines)
	{
		// Values below 1 are raised to 1, so setMaxLine(0) shows one line.
		if (lines < 1)
			lines = 1;
		this.maxLines = lines;
		setMaxLines(lines);
	}

	@Override
	public void setMaxLines(int lines)
	{
		if (lines < 1)
			lines = 1;
		super.setMaxLines(lines);
		// The flag follows the stored maxLines field, not the lines argument. A direct call with
		// 20 leaves expanded false unless maxLines is already 20, and a value set through
		// setIsExpanded is overwritten by the next call.
		if (this.maxLines == expandedLines) {
			expanded = true;
		} else {
			expanded = false;
		}
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public void toggle()
	{
		// Any stored limit other than 3, including one set through setMaxLine, goes to the
		// collapsed count; 3 goes to 20, which sets expanded to true.
		if (maxLines == collapsedLines) {
			maxLines = expandedLines;
			setMaxLines(maxLines);
		} else {
			maxLines = collapsedLines;
			setMaxLines(maxLines);
		}
	}

	/**
	 * 获取最后一行textView起始点坐标
	 *
	 * @param space 子textView 的宽度
	 * @return (startX, startY)
	 */
	public float[] getLastLinePosition(int space)
	{
		int numberOfLines = (expanded || getLineCount() < collapsedLines) ? getLineCount() : collapsedLines;
		float[] lastCharacterPosition = new float[2];
		Layout mLayout = this.getLayout();
		// With no layout yet, (0, 0) is returned.
		if (mLayout != null) {
			float clickableSpaceStartingX = mLayout.getLineRight(numberOfLines - 1);
			// Example: measured width 600, last line ending at x 450 and a label 100 wide leave
			// 150 spare, so the label sits after the text, raised by 1.5dp; with only 50 spare it
			// moves to x 0 at the top of the following line.
			boolean fitsInSpareRoom = getMeasuredWidth() - clickableSpaceStartingX > space;

			if (fitsInSpareRoom) {
				lastCharacterPosition[0] = clickableSpaceStartingX;
				lastCharacterPosition[1] = mLayout.getLineTop(numberOfLines - 1) - Util.dipToPixel3(getContext(), 1.5f);
			} else {
				// 放不下时换到下一行的行首
				lastCharacterPosition[0] = 0;
				lastCharacterPosition[1] = mLayout.getLineTop(numberOfLines);
			}
		}
		return lastCharacterPosition;
	}

	public boolean hasOverflow()
	{
		// Needs a layout, so it is meant to be called after measuring, as TextAbsoluteLayout does.
		int numberOfLines = this.getLineCount();
		Layout mLayout = this.getLayout();
		int lastCharacterIndex = mLayout.getLineEnd(numberOfLines - 1);
		// 最后一行的结束位置小于文本长度，说明有文字未显示
		return lastCharacterIndex < this.getText().toString().length();
	}
}
