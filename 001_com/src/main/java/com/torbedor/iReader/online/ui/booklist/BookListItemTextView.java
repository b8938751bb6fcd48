/*
 * Custom-draws a multi-row list item on a TextView. The rows are a bold title with a right-aligned
 * label, a subtitle followed by a red tag box, two detail lines, and a bottom row of two icons
 * each followed by text. setTexts stores the eight strings and clears the sized flag, so the next
 * onDraw calls truncateTexts once to shorten them to the laid-out width, then stacks each row
 * using font metrics. onMeasure sets a fixed height from the same metrics and ignores the height
 * spec.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class BookListItemTextView extends AppCompatTextView {

	public String title = "";
	public String subtitle = "";
	public String detail1 = "";
	public String detail2 = "";
	public String rightLabel = "";
	public String tag = "";
	public String detail3 = "";
	public String detail4 = "";
	
	/**
	 * These initializers call getContext(), which works because field initializers run after the
	 * super constructor has set the context.
	 */
	public int smallGap = Util.dipToPixel(getContext(), 6);
	public int tagGap =  Util.dipToPixel(getContext(), 10);
	
	public int titleSize = Util.sp2px(getContext(), 15);
	public int subtitleSize = Util.sp2px(getContext(), 14);
	public int rightLabelSize = Util.sp2px(getContext(), 13.5f);
	public int tagTextSize = Util.sp2px(getContext(), 12);
	
	public int tagVerticalOffset = Util.dipToPixel(getContext(), 2);
	public int iconGap = Util.dipToPixel(getContext(), 5);
	public int tagPadding = Util.dipToPixel(getContext(), 10);
	public int iconRightGap = Util.dipToPixel(getContext(), 15);
	public int tagHeight = Util.dipToPixel(getContext(), 16);
	public int detail4Gap = Util.dipToPixel(getContext(), 20);
	public TextPaint textPaint;
	public Paint tagPaint;
	
	public Bitmap scIcon;
	public Bitmap zanIcon;
	
	public BookListItemTextView(Context context) {
		super(context);
		init();
	}
	
	public BookListItemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BookListItemTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	
	public boolean sized = false;
	private void truncateTexts() {
		// Truncation needs getWidth(), so it runs on the first draw after setTexts and not again
		// until setTexts clears the flag.
		if (sized) return ;
		sized = true;
		detail1 = this.ellipsize(14, detail1, getWidth());
		detail2 = this.ellipsize(14, detail2, getWidth());
		textPaint.setTextSize(Util.sp2px(getContext(), 13.5f));
		Rect bounds = new Rect();
		textPaint.getTextBounds(rightLabel, 0, rightLabel.length(), bounds);
		// The title shares its line with rightLabel, so its room is the view width less the
		// label's bounds and a 3-dip gap; the subtitle likewise leaves room for the tag plus 20
		// dips.
		title = this.ellipsize(15, title, getWidth()-bounds.width()-Util.dipToPixel(getContext(), 3));
		textPaint.setTextSize(Util.sp2px(getContext(), 13.5f));
		bounds = new Rect();
		textPaint.getTextBounds(tag, 0, tag.length(), bounds);
		subtitle = this.ellipsize(14, subtitle, getWidth()-bounds.width()-Util.dipToPixel(getContext(), 20));
	}
	
	/**
	 * @param string1  书名
	 * @param string2  子标题
	 * @param string3  介绍1
	 * @param string4  介绍2
	 * @param string5  右侧文字
	 * @param string6  标签
	 * @param string7  下部的文字1 如 收藏 和 赞
	 * @param string8  下部的文字2 如 收藏 和 赞
	 */
	public void setTexts(String string1, String string2, String string3, String string4, String string5, String string6, String string7, String string8) {
		sized = false;
		title = string1;
		subtitle = string2;
		detail1 = string3;
		detail2 = string4;
		rightLabel = string5;
		tag = string6;
		detail3 = string7;
		detail4 = string8;
		this.postInvalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {		
		this.truncateTexts();
		textPaint.setTextSize(titleSize);
		textPaint.setColor(0xFF333333);
		textPaint.setFakeBoldText(true);
		// y is the top padding less the ascent, which puts the glyph tops at the padding edge. The
		// stored heights are ascent minus descent, which is negative, so each later row subtracts
		// them to move down.
		canvas.drawText(title, getPaddingLeft(), getPaddingTop()-textPaint.ascent(), textPaint);
		float titleHeight = -textPaint.descent()+textPaint.ascent();
		
		textPaint.setTextSize(rightLabelSize);
		textPaint.setColor(0xFF999999);
		textPaint.setFakeBoldText(false);
		Rect bounds = new Rect();
		textPaint.getTextBounds(rightLabel, 0, rightLabel.length(), bounds);
		canvas.drawText(rightLabel, getWidth()-getPaddingRight()-bounds.width(), getPaddingTop()-textPaint.ascent(), textPaint);
		
		//subtitle
		textPaint.setTextSize(subtitleSize);
		textPaint.setColor(0xFF333333);
		Rect subtitleBounds = new Rect();
		textPaint.getTextBounds(subtitle, 0, subtitle.length(), subtitleBounds);
		canvas.drawText(subtitle, getPaddingLeft(), getPaddingTop()-titleHeight-textPaint.ascent()+smallGap, textPaint);
		float subtitleHeight = -textPaint.descent()+textPaint.ascent();
		
		//tag
		textPaint.setTextSize(tagTextSize);
		textPaint.setColor(Color.WHITE);
		bounds = new Rect();
		textPaint.getTextBounds(tag, 0, tag.length(), bounds);
		tagPaint.setColor(0xFFE8554D);
		// The box starts tagGap after the subtitle's measured width and is tagPadding wider than
		// the tag text. The text starts iconGap in, so with 10 and 5 dips it sits centred
		// horizontally.
		canvas.drawRect(getPaddingLeft()+subtitleBounds.width()+tagGap, getPaddingTop()-titleHeight+smallGap-tagVerticalOffset,
				getPaddingLeft()+subtitleBounds.width()+tagGap+bounds.width()+tagPadding, getPaddingTop()-titleHeight+smallGap+tagHeight, tagPaint);
		canvas.drawText(tag, getPaddingLeft()+subtitleBounds.width()+tagGap+iconGap, getPaddingTop()-titleHeight-textPaint.ascent()+smallGap, textPaint);

		//desc1
		textPaint.setTextSize(subtitleSize);
		textPaint.setColor(0xFF999999);
		canvas.drawText(detail1, getPaddingLeft(), getPaddingTop()-titleHeight-subtitleHeight-textPaint.ascent()+smallGap*2, textPaint);
		float desc1Height = -textPaint.descent()+textPaint.ascent();
		
		//desc2
		canvas.drawText(detail2, getPaddingLeft(), getPaddingTop()-titleHeight-subtitleHeight-desc1Height-textPaint.ascent()+smallGap*3, textPaint);
		float desc2Height = -textPaint.descent()+textPaint.ascent();
		
		//just indicate description line
		canvas.drawText(detail3, getPaddingLeft()+scIcon.getWidth()+iconGap, getPaddingTop()-titleHeight-subtitleHeight-desc1Height-desc2Height-textPaint.ascent()+smallGap*4, textPaint);
		float bottomCahngHeight = -textPaint.descent()+textPaint.ascent();
		bounds = new Rect();
		textPaint.getTextBounds(detail3, 0, detail3.length(), bounds);
		// The icon is centred on the bottom line: its top is the line's top plus (line height -
		// icon height)/2.
		canvas.drawBitmap(scIcon, getPaddingLeft(), getPaddingTop()-titleHeight-subtitleHeight-desc1Height-desc2Height+smallGap*4+(-bottomCahngHeight-scIcon.getHeight())/2, null);
		canvas.drawText(detail4, getPaddingLeft()+scIcon.getWidth()+zanIcon.getWidth()+bounds.width()+detail4Gap, getPaddingTop()-titleHeight-subtitleHeight-desc1Height-desc2Height-textPaint.ascent()+smallGap*4, textPaint);
		float bottomCahngHeight2 = -textPaint.descent()+textPaint.ascent();
		
		canvas.drawBitmap(zanIcon, getPaddingLeft()+scIcon.getWidth()+bounds.width()+iconRightGap, getPaddingTop()-titleHeight-subtitleHeight-desc1Height-desc2Height+smallGap*4+(-bottomCahngHeight2-scIcon.getHeight())/2, null);
		// TextView's own drawing runs last, over the custom rows.
		super.onDraw(canvas);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is taken straight from the spec size; the height spec is not read.
		textPaint.setTextSize(Util.sp2px(getContext(), 14));
		float desc1Height = -textPaint.descent()+textPaint.ascent();
		
		textPaint.setTextSize(Util.sp2px(getContext(), 15)); //titleSize
		float titleHeight = -textPaint.descent()+textPaint.ascent();
		// Heights are negative, hence abs. This is one 15sp line plus four 14sp lines and four
		// small gaps plus the vertical padding, matching the rows onDraw stacks.
		float height = Math.abs(titleHeight+desc1Height*4)+smallGap*4+getPaddingTop()+getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) height); 
	}
	



	private void init() {
		// This is the TextView's own paint, so the size, colour and bold set in onDraw stay on it;
		// each step sets its size before measuring.
		textPaint = getPaint();
		tagPaint = new Paint();
		scIcon = VolleyLoader.getInstance().get(getContext(), R.drawable.booklist_channel_sc_icon);
		zanIcon = VolleyLoader.getInstance().get(getContext(), R.drawable.booklist_channel_zan_icon);
	}
	
	/**
	 * 按给定宽度截断文字，超出时以"..."结尾
	 */
	private String ellipsize(float fontSize, String str, int width) {
		// Per-character widths are summed until the total exceeds width. Characters are then
		// dropped back from that point until the kept text plus "..." fits. Example: width 100, 15
		// characters of 10 px and a 15 px ellipsis. The 11th character passes 100, and dropping
		// back to 8 characters gives 80 + 15 = 95, so 8 characters plus "..." are returned.
		textPaint.setTextSize(Util.sp2px(getContext(), fontSize));
		int N = str.length();
		float[] widths = new float[N];
		textPaint.getTextWidths(str, widths);
		float[] widths1 = new float[3];
		textPaint.getTextWidths("...", widths1);
		float length1 = 0;
		for (int i=0; i<widths1.length; i++) {
			length1 += widths1[i];
		}
		float length2 = 0;
		int toIndex = 0;
		boolean truncated = false;
		for (int i=0; i<widths.length; i++) {
			length2 += widths[i];
			if (length2>width) {
				toIndex = i;
				truncated = true;
				break;
			}
		}
		
		if (truncated) {
			// toIndex starts at the overflowing character, and the increment after the loop turns
			// it into the count to keep. A width of 0 or less ends with a count of 0 and returns
			// just "...".
			while (toIndex >= 0 && length2+length1>width) {
				length2-= widths[toIndex];
				toIndex--;
			}
			toIndex++;
		}
		if (truncated) {
			return str.substring(0, toIndex)+"...";
		} else {
			// Text that fits, including an empty string, is returned unchanged.
			return str;
		}
	}
}
