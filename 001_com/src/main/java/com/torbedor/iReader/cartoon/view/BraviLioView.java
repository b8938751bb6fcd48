/*
 * Paints one labeled chapter cell for cartoon downloads: a background, the label text, a square
 * outline and, depending on a numeric state, a progress strip, a small circular glyph or a corner
 * bitmap. Callers feed it through setData, setState, setIsReading and setSelected. onDraw caches
 * the size, then either takes the reading branch or dispatches on state to one of the drawState
 * helpers. Every helper shares one Paint and calls resetPaint before drawing. setData and
 * setIsReading do not invalidate, so a redraw has to come from elsewhere.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class BraviLioView extends View {
	
	/**
	 * Shared by every draw helper, which each change its style, stroke, size and color before use.
	 */
	public Paint paint;
	public Bitmap downloadingIcon;
	public int smallTextSize;
	/**
	 * Offset added to the vertical center so that text drawn there sits vertically centered; set
	 * in init.
	 */
	public int smallBaseline;
	public int labelTextSize;
	public int labelBaseline;
	public int finishedTextColor;
	public int processTextColor;
	public int waitTextColor;
	public int curReadTextColor;
	public int processRectColor;
	public int frameColor;
	public int normalBgColor;
	public int pressedBgColor;
	public int curReadBgColor;
	public int curReadPressedBgColor;
	public int iconSize;
	/**
	 * width and height are refreshed at the start of each onDraw and read by all helpers, so they
	 * hold zero until the first draw.
	 */
	public int width;
	public int height;
	/**
	 * When true, onDraw uses the reading colors and skips the state switch entirely.
	 */
	public boolean reading;

	public final static int STATE_NONE = 0;
	public final static int STATE_WAITING = 1;
	public final static int STATE_DOWNLOADING = 2;
	
	/**
	 * Values 0 to 2 have names; onDraw also handles 3 and 4, and any other value draws as idle.
	 */
	public int state = STATE_NONE;
	/**
	 * Fraction of the width covered by the progress rectangle; with 0.35 and a 200 px cell the
	 * strip is 70 px wide.
	 */
	public double progressRatio = 0.35;
	public boolean enabled = true;
	public boolean active = true;
	public boolean selected;
	public String label;
	/**
	 * Chooses between the progress drawing and the plain text-plus-corner-icon drawing in states 1
	 * to 3.
	 */
	public boolean loaded;
	public int padding;		//文字间距
	public int circleRadius;	//圆半径
	public int labelPadding;

	public BraviLioView(Context context) {
		super(context);
		init();
	}
	
	public BraviLioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true); //修正文本绘制度
		Resources resources = this.getResources();
		smallTextSize = resources.getDimensionPixelOffset(R.dimen.font_size_small);
		paint.setTextSize(smallTextSize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Ascent is negative, so -ascent minus half the glyph height is the distance from the
		// center line down to the baseline; with ascent -20 and descent 5, half is 12.5 and the
		// offset is 7 after the int cast.
		float baseline = (fontMetrics.descent - fontMetrics.ascent) / 2;
		smallBaseline = (int)(-fontMetrics.ascent - baseline);
		labelTextSize = resources.getDimensionPixelOffset(R.dimen.cartoon_download_chapter_free_label);
		paint.setTextSize(labelTextSize);
		fontMetrics = paint.getFontMetrics();
		baseline = (fontMetrics.descent - fontMetrics.ascent) / 2;
		labelBaseline = (int)(-fontMetrics.ascent - baseline);
		finishedTextColor = APP.getResources().getColor(R.color.cartoon_download_text_finished);
		processTextColor = APP.getResources().getColor(R.color.cartoon_download_text_process);
		waitTextColor = APP.getResources().getColor(R.color.cartoon_download_text_wait);
		curReadTextColor = APP.getResources().getColor(R.color.cartoon_download_text_curread);
		processRectColor = APP.getResources().getColor(R.color.cartoon_download_rect_process);
		normalBgColor = APP.getResources().getColor(R.color.cartoon_download_bg_normal);
		pressedBgColor = APP.getResources().getColor(R.color.cartoon_download_bg_pressed);
		curReadBgColor = APP.getResources().getColor(R.color.cartoon_download_bg_curread);
		curReadPressedBgColor = APP.getResources().getColor(R.color.cartoon_download_bg_curread_press);
		frameColor = APP.getResources().getColor(R.color.cartoon_download_frame_gray);
		downloadingIcon = BitmapFactory.decodeResource(getResources(), R.drawable.cartoon_down_downloading_icon);
		// Sizes are given in dp and converted to pixels once here; the drawing code uses only the
		// pixel values.
		iconSize = Util.dipToPixel2(getContext(), 25);
		labelPadding = Util.dipToPixel2(getContext(), 13);
		circleRadius = Util.dipToPixel2(getContext(), 10);
		padding = Util.dipToPixel2(getContext(), 7);
	}

	/**
	 * Redraws at once; unlike setSelected this uses invalidate, which must run on the UI thread.
	 */
	public void setState(int state, double ratio) {
		this.state = state;
		progressRatio = ratio;
		this.invalidate();
	}

	/**
	 * Only stores values; the cell keeps showing old data until something invalidates it.
	 */
	public void setData(int state, double progressRatio, boolean enabled, boolean active, String label, boolean loaded) {
		this.state = state;
		this.progressRatio = progressRatio;
		this.enabled = enabled;
		this.active = active;
		this.label = label;
		this.loaded = loaded;
		
	}
	
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected; 
		// postInvalidate lets the selection change be made from a non-UI thread.
		this.postInvalidate();
	}

	public boolean getSelected() {
		return selected;
	}

	/**
	 * Color is not reset here; every caller sets its own color right after.
	 */
	private void resetPaint() {
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setTextSize(smallTextSize);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		this.setWillNotCacheDrawing(true);	//绘制时不保存cache
		width = this.getWidth();
		height = this.getHeight();
		// Reading branch: label in curReadTextColor, outline in curReadBgColor, and the corner
		// icon for states 1, 2 and 3.
		if (reading) {
			drawBackground(canvas);
			prepareFrame(canvas);
			drawCenteredText(canvas, curReadTextColor);
			drawFrame(canvas, curReadBgColor);
			if (state == STATE_WAITING || state == STATE_DOWNLOADING || state == 3) {
				drawIcon(canvas, downloadingIcon);
			}
			return;
		}
		
		switch (state) {
		case STATE_NONE:
			drawStateIdle(canvas);
			break;
		case STATE_WAITING:
			drawStateOne(canvas);
			break;
		case STATE_DOWNLOADING:
			drawStateTwo(canvas);
			break;
		case 3:
			drawStateThree(canvas);
			break;
		case 4:
			drawStateFour(canvas);
			break;
		default:
			drawStateIdle(canvas);
			break;
		}
	}

	public void setIsReading(boolean reading) {
		this.reading = reading;
	}
	
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// Redraw so that drawBackground picks up the pressed color.
		this.invalidate();
	}

	private void drawStateIdle(Canvas canvas) {
		drawBackground(canvas);
		drawCenteredText(canvas, processTextColor);
		prepareFrame(canvas);
		// The outline takes the highlight color only when the cell is both active and selected.
		if (active) {
			if (selected) {
				drawFrame(canvas, curReadBgColor);
			} else {
				drawFrame(canvas, frameColor);
			}
		} else {
			drawFrame(canvas, frameColor);
		}
	}
	
	/**
	 * Loaded cells draw the progress strip through drawProgressState; otherwise the centered
	 * label, the corner icon and an outline in waitTextColor are drawn.
	 */
	private void drawStateOne(Canvas canvas) {
		drawBackground(canvas);
		prepareFrame(canvas);
		if (loaded) {
			this.drawProgressState(canvas);
			if (active) {
				if (selected) {
					drawFrame(canvas, curReadBgColor);
				} else if (state != STATE_DOWNLOADING && state != STATE_WAITING) {
					drawFrame(canvas, finishedTextColor);
				} else {
					drawFrame(canvas, frameColor);
				}
			} else {
				drawFrame(canvas, frameColor);
			}
		} else {
			drawCenteredText(canvas, processTextColor);
			drawIcon(canvas, downloadingIcon);
			drawFrame(canvas, waitTextColor);
		}
	}

	/**
	 * Same as state 1, but the outline uses finishedTextColor unless active and selected; when not
	 * loaded the icon is drawn after the outline so it lies on top.
	 */
	private void drawStateTwo(Canvas canvas) {
		drawBackground(canvas);
		prepareFrame(canvas);
		if (loaded) {
			this.drawProgressState(canvas);
			if (active) {
				if (selected) {
					drawFrame(canvas, curReadBgColor);
				} else {
					drawFrame(canvas, finishedTextColor);
				}
			} else {
				drawFrame(canvas, finishedTextColor);
			}
		} else {
			drawCenteredText(canvas, processTextColor);
			drawFrame(canvas, waitTextColor);
			drawIcon(canvas, downloadingIcon);
		}
	}
	
	/**
	 * When loaded, drawProgressState handles state 3 by drawing the clock glyph with no progress
	 * rectangle.
	 */
	private void drawStateThree(Canvas canvas) {
		drawBackground(canvas);
		prepareFrame(canvas);
		if (loaded) {
			this.drawProgressState(canvas);
			if (active) {
				if (selected) {
					drawFrame(canvas, curReadBgColor);
				} else {
					drawFrame(canvas, frameColor);
				}
			} else {
				drawFrame(canvas, frameColor);
			}
		} else {
			drawCenteredText(canvas, processTextColor);
			drawFrame(canvas, frameColor);
			drawIcon(canvas, downloadingIcon);
		}
	}
	
	/**
	 * Draws only the label in finishedTextColor and an outline; no progress or icon, and the
	 * highlight outline needs loaded, active and selected.
	 */
	private void drawStateFour(Canvas canvas) {
		drawBackground(canvas);
		drawCenteredText(canvas, finishedTextColor);
		prepareFrame(canvas);
		if (loaded) {
			if (active) {
				if (selected) {
					drawFrame(canvas, curReadBgColor);
				} else {
					drawFrame(canvas, finishedTextColor);
				}
			} else {
				drawFrame(canvas, finishedTextColor);
			}
		} else {
			drawFrame(canvas, finishedTextColor);
		}
	}

	/**
	 * 按状态绘制文本、圆形图标和进度背景
	 * @param canvas
	 */
	private void drawProgressState(Canvas canvas) {
		resetPaint();
		// Truncated to whole pixels: width 200 and ratio 0.35 give 70.
		int processWidth = (int)(width * progressRatio);	//进度里程碑宽度
		switch (state) {
		case STATE_NONE:
			break;
		case STATE_DOWNLOADING:
		{
			// The label is drawn twice: first across the full width in one color, then, clipped to
			// the progress width, over the filled strip in a second color, so the covered part of
			// the text switches color at the strip edge. save and restore remove the clip before
			// the outline is drawn.
			drawTextWithIcon(canvas, finishedTextColor);
			canvas.save();
			this.resetPaint();
			paint.setColor(processRectColor);
			canvas.clipRect(0, 0, processWidth, height);
			canvas.drawRect(0, 0, processWidth, height, paint);
			this.drawTextWithIcon(canvas, curReadTextColor);
			canvas.restore();
		}
			break;
		case STATE_WAITING: 
		{
			drawTextLabel(canvas, finishedTextColor);
			canvas.save();
			this.resetPaint();
			paint.setColor(processRectColor);
			canvas.clipRect(0, 0, processWidth, height);
			canvas.drawRect(0, 0, processWidth, height, paint);	
			this.drawTextLabel(canvas, curReadTextColor);
			canvas.restore();
		}
			break;
		// State 3 draws only the clock glyph and label; STATE_NONE draws nothing.
		case 3:
			drawCircleIcon(canvas, waitTextColor);
			break;
		}
	}
	
	/**
	 * 绘制文本和带两条竖线的圆形图标
	 * @param canvas
	 */
	private void drawTextLabel(Canvas canvas, int textColor) {
		resetPaint();
		paint.setColor(textColor);
		// Room left for text after two side paddings, the circle diameter and the gap between
		// circle and text; padding 7 and radius 10 on a 200 px cell leave 159.
		int maxWidth = width - (padding << 1) - (circleRadius << 1) - padding;
		String text = ellipsize(paint, label, maxWidth);
		float textWidth = paint.measureText(text);
		// Centers the whole circle-gap-text block: with width 200, radius 10, padding 7 and text
		// 100 wide, the block starts at 36.5 and the circle center lands at 46, so the text runs
		// from 63 to 163.
		int centerX = (int)((width - circleRadius - circleRadius - padding - textWidth) / 2 + circleRadius);
		int centerY = height >> 1;
		canvas.drawText(text, circleRadius + centerX + padding, (height >> 1) + smallBaseline, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		canvas.drawCircle(centerX, centerY, circleRadius, paint);
		// Two vertical bars 4 px either side of the center, each spanning half the radius above
		// and below it.
		canvas.drawLine(centerX - 4, centerY - (circleRadius >> 1), centerX - 4, centerY + (circleRadius >> 1), paint);
		canvas.drawLine(centerX + 4, centerY - (circleRadius >> 1), centerX + 4, centerY + (circleRadius >> 1), paint);
	}
	
	/**
	 * 绘制文本和带三角形的圆形图标
	 * @param canvas
	 * @param textColor 文字色
	 */
	private void drawTextWithIcon(Canvas canvas, int textColor) {
		resetPaint();
		paint.setColor(textColor);
		int maxWidth = width - (padding << 1) - (circleRadius << 1) - padding;
		String text = ellipsize(paint, label, maxWidth);
		float textWidth = paint.measureText(text);
		int centerX = (int)((width - circleRadius - circleRadius - padding - textWidth) / 2 + circleRadius);
		int centerY = height >> 1;
		canvas.drawText(text, circleRadius + centerX + padding, (height >> 1) + smallBaseline, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		canvas.drawCircle(centerX, centerY, circleRadius, paint);
		canvas.drawLine(centerX - 4, centerY - (circleRadius >> 1), centerX - 4, centerY + (circleRadius >> 1), paint);
		// A vertical bar left of center plus two lines meeting near centerX + 8 on the center line
		// form a triangle inside the circle.
		canvas.drawLine(centerX - 4, centerY - (circleRadius >> 1) + 1, centerX + 8, centerY + 0.8f, paint);
		canvas.drawLine(centerX - 4, centerY + (circleRadius >> 1) - 1, centerX + 8, centerY - 0.8f, paint);
	}
	
	/**
	 * 绘制文本和时钟样式的圆形图标
	 * @param canvas
	 * @param textColor 文字色
	 */
	private void drawCircleIcon(Canvas canvas, int textColor) {
		resetPaint();
		paint.setColor(textColor);
		int maxWidth = width - (padding << 1) - (circleRadius << 1) - padding;
		String text = ellipsize(paint, label, maxWidth);
		float textWidth = paint.measureText(text);
		int centerX = (int)((width - circleRadius - circleRadius - padding - textWidth) / 2 + circleRadius);
		int centerY = height >> 1;
		canvas.drawText(text, circleRadius + centerX + padding, (height >> 1) + smallBaseline, paint);
		//圆
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		canvas.drawCircle(centerX, centerY, circleRadius, paint);
		//中线
		canvas.drawLine(centerX, centerY - (circleRadius >> 1), centerX, centerY, paint);
		//斜线
		canvas.drawLine(centerX, centerY, centerX + (circleRadius >> 1), centerY + (circleRadius >> 1), paint);
	}

	/**
	 * Only resets the paint; it draws nothing.
	 */
	private void prepareFrame(Canvas canvas) {
		resetPaint();
	}
	
	/**
	 * The stroke is centered on the view edges, so about half of its 2 px width falls outside the
	 * bounds.
	 */
	private void drawFrame(Canvas canvas, int color) {
		resetPaint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		
		//方形边框
		canvas.drawRect(0, 0, width, height, paint);
	}

	/**
	 * The color pair is chosen by reading mode first, then by the pressed state.
	 */
	private void drawBackground(Canvas canvas) {
		resetPaint();
		if (reading) {
			if (isPressed()) {
				paint.setColor(curReadPressedBgColor);
			} else {
				paint.setColor(curReadBgColor);
			}
		} else {
			if (isPressed()) {
				paint.setColor(pressedBgColor);
			} else {
				paint.setColor(normalBgColor);
			}
		}
		canvas.drawRect(0, 0, width, height, paint);
	}


	private void drawCenteredText(Canvas canvas, int textColor) {
		resetPaint();
		paint.setColor(textColor);
		paint.setTextSize(smallTextSize);
		// Width only loses the two side paddings here, since no glyph sits beside the text.
		String text = ellipsize(paint, label, width - (padding << 1));
		float textWidth = paint.measureText(text);
		canvas.drawText(text, (width - textWidth) / 2, (height >> 1) + smallBaseline, paint);
	}	
	
	/**
	 * Removes one char at a time from the end until text plus "..." fits, stopping at one char, so
	 * very narrow widths can still overflow. With 10 px chars, a 15 px "..." and maxWidth 50,
	 * "ABCDEF" becomes "ABC...".
	 */
	private String ellipsize(Paint paint, String content, int maxWidth) {
		// Null gives an empty string; empty, zero width or missing paint return the input unchanged.
		if (content == null) return "";
		if (TextUtils.isEmpty(content) || maxWidth == 0 || paint == null) return content;
		char[] chars = content.toCharArray();
		int len = chars.length;
		if (paint.measureText(chars, 0, len) <= maxWidth) return content;
		float extraWidth = paint.measureText("...");
		len--;
		float textWidth = paint.measureText(chars, 0, len);
		while (len > 1 && textWidth + extraWidth > maxWidth) {
			len--;
			textWidth = paint.measureText(chars, 0, len);
		}
		return String.valueOf(chars, 0, len) + "...";
	}
	
	/**
	 * Pins the bitmap to the bottom-right corner; a null bitmap from decoding is skipped.
	 */
	private void drawIcon(Canvas canvas, Bitmap icon) {
		if (icon == null) return;
		canvas.drawBitmap(icon, width - icon.getWidth(), height - icon.getHeight(), paint);
	}
}
