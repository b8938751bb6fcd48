/*
 * Lays out a book description into lines by hand and draws it on a Canvas, showing at most five
 * lines when collapsed and every line when expanded. setText sums per-character widths to find
 * where each line starts, counts the lines and keeps a copy cut after the fifth line. onMeasure
 * turns lineCount and expanded into a height, and onDraw paints each line from those offsets.
 * animateExpand and FadeAnimation share animProgress, which fades the lines past the fifth in or
 * out, while expanded decides how many lines are laid out.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.ArrayList;

/**
 * 自定义文本视图，用于显示图书简介。
 * 支持展开/收起动画效果，收起时最多显示5行文本，并在右下角绘制箭头图标。
 * 无文本时绘制占位块。
 */
public class DescriptionTextView extends View {
	public boolean expanded = false;    // 是否展开状态
	/**
	 * Starts at 5 so that, before any text is set, onMeasure reserves room for exactly the five
	 * placeholder bars onDraw paints.
	 */
	public int lineCount = 5;           // 总行数
	public final int maxCollapsedLines = 5;  // 收起状态最大显示行数
	public Paint dividerPaint;          // 无文本时占位块画笔
	public TextPaint textPaint;         // 文本画笔
	public char[] text;                 // 文本字符数组
	/**
	 * Holds the characters before the sixth line's start, without a closing newline; stays null
	 * when the text fits in five lines, which also keeps the arrow hidden.
	 */
	public char[] truncatedText;        // 截断后的文本（当文本超过5行时使用）
	public float[] charWidths;          // 字符宽度数组
	public float maxLineWidth;          // 文字最大宽度
	public float animProgress;          // 动画进度 [0.0, 1.0]
	public FadeAnimation animation ;    // 展开/收起动画
	/**
	 * Entry i is the index in text where line i begins; entry 0 is always 0 and there is one entry
	 * per counted line.
	 */
	public ArrayList<Integer> lineStarts = new ArrayList<Integer>();  // 每行文字在text中的起始索引
	public Bitmap arrowBitmap;          // 箭头图片
	/**
	 * Zero means not computed yet; the first collapsed draw fills both arrow fields and later
	 * draws reuse them.
	 */
	public int arrowX;                  // 箭头绘制位置
	public int arrowY;                  // 箭头绘制位置
	public final int arrowMarginRight = Util.dipToPixel(getContext(), 10);

	public final int arrowMarginBottom = Util.dipToPixel(getContext(), 3);

	public final int lineSpacing = Util.dipToPixel(getContext(), 5);


	public class FadeAnimation extends Animation {

		public boolean expanding = false;

		/**
		 * Called each frame: expanding maps the elapsed fraction straight to animProgress,
		 * collapsing runs it from 1 down to 0, and invalidate makes onDraw repaint with the new
		 * alpha.
		 */
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			if (expanding) {
				animProgress = interpolatedTime;
			} else {
				animProgress = 1.0f - interpolatedTime;
			}
			invalidate();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setDuration(300);
		}
	}

	public DescriptionTextView(Context context) {
		super(context);
		initPaints();
	}

	public DescriptionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	public DescriptionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	/**
	 * 初始化画笔和动画
	 */
	private void initPaints(){
		animation = new FadeAnimation();
		dividerPaint = new Paint();
		dividerPaint.setColor(0xFFCCCCCC); // 默认灰色
		dividerPaint.setAntiAlias(true);

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(Util.sp2px(getContext(), 14.0F));
		textPaint.setColor(getResources().getColor(R.color.book_detail_text_999999));

		// 加载箭头图片
		arrowBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.description_down);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (text == null || text.length <= 0) {
			// 无文本时绘制占位块
			for (int i = 0; i < maxCollapsedLines; i++) {
				int left = getPaddingLeft();
				// Each bar sits one text height plus lineSpacing below the previous one, the same
				// pitch the text lines use.
				int top = (int) (getPaddingTop() + i * (textPaint.descent() - textPaint.ascent() + lineSpacing));
				int right = getWidth() - getPaddingRight();
				int bottom = (int) (top + textPaint.descent() - textPaint.ascent());
				canvas.drawRect(new Rect(left, top, right, bottom), dividerPaint);
			}
			return;
		}

		// 确定实际绘制的行数
		int drawLines = expanded ? lineCount : (lineCount > maxCollapsedLines ? maxCollapsedLines : lineCount);
		// 确定实际绘制的文本（折叠时使用截断文本）
		char[] drawText = (expanded || truncatedText == null) ? text : truncatedText;

		// 逐行绘制文本
		for (int i = 0; i < drawLines; i++) {
			// A line runs from its start to the next line's start; the last drawn line runs to the
			// end of drawText.
			int paraLength = drawText.length - lineStarts.get(i);
			if (i + 1 < drawLines) {
				paraLength = lineStarts.get(i + 1) - lineStarts.get(i);
			}

			// 第5行之后的行使用动画渐变透明度
			if (i >= maxCollapsedLines) {
				// Only lines past the fifth, drawn while expanded, fade: alpha is 55 + 200 ×
				// animProgress, so progress 0.5 gives 155 and full progress gives 255 like the
				// solid lines.
				textPaint.setARGB((int) (55 + 200 * animProgress), 0x99, 0x99, 0x99);
			} else {
				textPaint.setARGB(0xFF, 0x99, 0x99, 0x99);
			}

			// 防止截取范围超出文本长度
			if (lineStarts.get(i) + paraLength > drawText.length) {
				paraLength = drawText.length - lineStarts.get(i);
			}
			if (paraLength > 0) {
				canvas.drawText(drawText, lineStarts.get(i), paraLength,
						getPaddingLeft(), getPaddingTop() - textPaint.ascent() + i * (textPaint.descent() - textPaint.ascent() + lineSpacing), textPaint);
			}
		}

		// 折叠状态下绘制箭头提示展开
		if (!expanded && arrowBitmap != null && !arrowBitmap.isRecycled() && truncatedText != null) {
			// Placement needs the laid-out size, so it is taken on the first collapsed draw and
			// anchored to the bottom-right corner inside the margins.
			if (arrowX <= 0) {
				arrowX = getWidth() - arrowBitmap.getWidth() - arrowMarginRight;
				arrowY = getHeight() - arrowBitmap.getHeight() - arrowMarginBottom;
			}
			canvas.drawBitmap(arrowBitmap, arrowX, arrowY, null);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		float fontHeight = textPaint.descent() - textPaint.ascent() + lineSpacing;

		int drawLines;
		if (expanded) {
			drawLines = lineCount;
		} else {
			if (lineCount > maxCollapsedLines) {
				drawLines = maxCollapsedLines;
			} else {
				drawLines = lineCount;
			}
		}
		// The last line has no spacing below it, hence the subtraction: pitch 24, spacing 5 and
		// five lines give 24 × 5 − 5 = 115 pixels plus padding. Width is the spec size whatever
		// its mode.
		setMeasuredDimension(measureWidth, (int) (fontHeight * drawLines) - lineSpacing + getPaddingTop() + getPaddingBottom());
	}

	/**
	 * 设置文本内容，并计算文本布局信息
	 * 包括：字符宽度、每行起始位置、总行数、截断文本
	 * @param textString 要显示的文本
	 */
	public void setText(String textString) {
		// Empty input returns, leaving the previous text, truncatedText, lineStarts and lineCount
		// as they were.
		if (TextUtils.isEmpty(textString)) {
			return;
		}
		truncatedText = null;

		// Before the first layout getWidth is 0, so wrapping falls back to the display width less
		// a fixed dimension.
		float fixMeasureWidth = getWidth();
		// 如果View还未测量，使用屏幕宽度减去边距
		if (fixMeasureWidth <= 0) {
			fixMeasureWidth = DeviceInfor.DisplayWidth() - getResources().getDimension(R.dimen.dip12);
		}
		
		// 计算每个字符的宽度
		text = textString.toCharArray();
		charWidths = new float[text.length];
		textPaint.getTextWidths(textString, charWidths);
		
		// 文字最大宽度
		maxLineWidth = (fixMeasureWidth - getPaddingLeft() - getPaddingRight());

		// 计算每行的起始位置和总行数
		float lineWidth = 1.0f;
		// Greedy wrap: widths add up until the sum passes maxLineWidth, then that character starts
		// a new line and the sum restarts at its width.
		lineCount = 1;
		lineStarts.clear();
		lineStarts.add(0);
		for (int i = 0; i < charWidths.length; ++i) {
			if (text[i] == '\n') {
				// When the fifth line ends (lineCount is still 5 before the increment), everything
				// before index i becomes truncatedText.
				if (lineCount == maxCollapsedLines && i > 0) {
					truncatedText = textString.substring(0, i).toCharArray();
				}
				++lineCount;
				// The newline stays in the ending line's range; the next line starts after it,
				// except after a trailing newline, where the same index is reused so no start
				// points past the text.
				lineStarts.add(i + 1 < charWidths.length ? i + 1 : i);
				lineWidth = 0;
				continue;
			}
			lineWidth += charWidths[i];
			// Example: maxLineWidth 100 with 30-wide characters makes the fourth character push
			// the sum to 121, so index 3 starts line two with lineWidth 30.
			if (lineWidth > maxLineWidth) {
				lineWidth = charWidths[i];
				if (lineCount == maxCollapsedLines && i > 0) {
					truncatedText = textString.substring(0, i).toCharArray();
				}
				++lineCount;
				lineStarts.add(i);
			}
		}

		// lineCount drives onMeasure, so a new layout pass resizes the view.
		requestLayout();
	}

	/**
	 * 切换展开/收起状态
	 */
	public void toggleExpand() {
		// Flips the direction last requested, read from the animation rather than expanded,
		// because expanded stays true until a collapse finishes.
		animateExpand(!animation.expanding);
	}

	/**
	 * 执行展开或收起动画
	 * @param expand true=展开, false=收起
	 */
	public void animateExpand(boolean expand) {
		animation.expanding = expand;
		animation.setAnimationListener(null);
		clearAnimation();
		if (expand) {
			// Expanding sets the flag and relayouts first so the view grows at once, then the
			// extra lines fade in from alpha 55.
			expanded = true;
			animation.setAnimationListener(null);
			animProgress = 0;
			requestLayout();
		} else {
			// Collapsing keeps expanded true while the extra lines fade out; the posted task drops
			// the flag and shrinks the view only after the animation ends.
			animProgress = 1;
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					post(new Runnable() {
						@Override
						public void run() {
							expanded = false;
							requestLayout();
						}
					});
				}
			});
		}
		startAnimation(animation);
	}

	/**
	 * @return 文本是否为空
	 */
	public boolean hasNoText() {
		return this.text == null || this.text.length == 0;
	}
}
