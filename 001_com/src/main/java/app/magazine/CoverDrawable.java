/*
 * Draws a cover tile. It shows either a supplied cover bitmap or, failing that, a fallback
 * background bitmap with a file-type label and wrapped title text. It then overlays a translucent
 * shade, a progress bar with a status glyph, a corner badge and a reading banner. draw() runs
 * these layers in a fixed order, so each later layer paints over the earlier ones. Paints and
 * geometry are built lazily on first use from the bounds and the centre present at that moment;
 * setBoundsCentered derives that centre from the fallback bitmap's size. Caller-set fields such as
 * progress, label, coverType and the show flags decide which layers appear.
 */
package app.magazine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

import shelfholder.DownloadState;
import app.util5.BitmapUtils;

public class CoverDrawable extends BitmapDrawable {
	/**
	 * Opaque ARGB colour shared by the title text and by the file-type label with its side
	 * strokes.
	 */
	public static final int TEXT_COLOR = 0xFF8A7A53;

	/**
	 * Gap between the bottom edge and the label's descent in drawLabelWithLines.
	 */
	public static final int TEXT_BOTTOM_MARGIN = Util.dipToPixel(IreaderApplication.getInstance(), 10);

	public ColorFilter	   colorFilter;
	public BitmapDrawable bitmapDrawable;

	public Bitmap bitmap;
	public Context context;
	public String  text;
	public String  label;

	/**
	 * These sizes are computed once, when the class loads, from the application instance returned
	 * at that moment.
	 */
	public static final int PROGRESS_MARGIN   = Util.dipToPixel2(IreaderApplication.getInstance(), 6);
	public static final int MAX_TEXT_WIDTH    = Util.dipToPixel2(IreaderApplication.getInstance(), 85);
	public static final int TEXT_PADDING      = Util.dipToPixel2(IreaderApplication.getInstance(), 10);
	public static final int TEXT_TOP          = Util.dipToPixel2(IreaderApplication.getInstance(), 24);
	public static final int TEXT_SIZE         = Util.sp2px(IreaderApplication.getInstance(), 13.0F);
	public static final int STROKE_WIDTH      = Util.dipToPixel2(IreaderApplication.getInstance(), 10);
	public static final int RADIUS            = Util.dipToPixel2(IreaderApplication.getInstance(), 17);
	public static final int STROKE_INSET      = Util.dipToPixel2(IreaderApplication.getInstance(), 1);
	public static final int RING_GAP          = Util.dipToPixel2(IreaderApplication.getInstance(), 5);
	public static final int LABEL_SIZE        = Util.dipToPixel2(IreaderApplication.getInstance(), 16);
	public static final int BOTTOM_MARGIN     = Util.dipToPixel2(IreaderApplication.getInstance(), 8);
	public static final int BAR_HEIGHT        = Util.dipToPixel2(IreaderApplication.getInstance(), 45);
	public static final int LABEL_BOTTOM_OFFSET = Util.dipToPixel2(IreaderApplication.getInstance(), 26);
	public static final int HINT_TEXT_SIZE      = Util.sp2px(IreaderApplication.getInstance(), 11.0F);
	public static final int TEXT_LINE_GAP       = Util.dipToPixel(IreaderApplication.getInstance(), 3);
	public static final int COVER_TOP_OFFSET    = Util.dipToPixel2(IreaderApplication.getInstance(), 5);

	public int  dimAlpha  = 90;
	public int  edgeAlpha = 120;
	/**
	 * Read by drawProgress: null or status 0 hides the bar and the glyph, and its progress value
	 * is the fraction of progressWidth that is filled.
	 */
	public DownloadState progress;

	public Paint 		 progressPaint;
	public TextPaint	 textPaint;
	public TextPaint	 labelPaint;

	public int textSize;
	public int textTop;
	public int textPadd;

	/**
	 * Maximum line width for title wrapping: bounds right minus the padding on both sides, fixed
	 * at the first initTextPaint call.
	 */
	public int textWidth;


	/**
	 * Bar geometry cached by initProgressPaint from the bounds and centerY present at its first
	 * call.
	 */
	public int progressLeft;
	public int progressTop;
	public int progressWidth;

	public int strokeWidth;
	public int strokeInset;
	public int radius;
	/**
	 * Loaded from resources on the first drawProgress and then reused; the back shape spans the
	 * whole bar, while the front is inset and ends at the current fraction.
	 */
	public GradientDrawable progressFront;
	public GradientDrawable progressBack;




	/**
	 * Centre of the fallback bitmap rather than of the bounds, set by setBoundsCentered; the
	 * status circle and the reading text are centred on it, and title lines are centred on
	 * centerX.
	 */
	public int centerX;  
	public int centerY;  
	public int offsetX = 0;
	public int offsetY = 0;

	public TextPaint readingPaint;

	/**
	 * Passed to BitmapUtils.getFileTypeLabel when label is null, to obtain the fallback label.
	 */
	public int coverType = 5;
	public boolean showCover;
	public Bitmap coverBitmap;
	/**
	 * With no fallback bitmap, intrinsic and minimum sizes are 0 and setBoundsCentered puts the
	 * centre at 0, 0.
	 */
	public CoverDrawable(Context context) {
		this.context = context;
		initPaints(context);
	}

	/**
	 * text is the title wrapped by drawTextLines; bitmap is the fallback background that also
	 * defines the intrinsic size and the centre.
	 */
	public CoverDrawable(Context context, String text, Bitmap bitmap) {   
		this.context = context;
		this.text = text;
		this.bitmap = bitmap;
		initPaints(context);
	}

	public Rect dirtyRect;

	public Bitmap crop;
	public Rect region;

	/**
	 * Stores the filter, which drawBackground re-applies to the cover drawable on every draw, and
	 * sets it on the fallback bitmap paint. Both constructors create that paint first.
	 */
	@Override
	public void setColorFilter(ColorFilter cf) {
		colorFilter = cf;
		bitmapPaint.setColorFilter(cf);
	}

	public Bitmap iconBitmap;

	/**
	 * Rebuilt on each drawProgress; only status 2 adds a triangle to it.
	 */
	public Path arrowPath;


	//6.绘制多行文字  
	public final void drawTextLines(Canvas canvas) {  
		// Title text is drawn only over the fallback background; once a cover drawable is set, the
		// text is not drawn.
		if (bitmapDrawable != null) {
			return;
		}
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// Lazily fixes text size, top, padding and textWidth from the bounds at the first call.
		initTextPaint();

		// A mutable copy lets the ellipsis overwrite characters without changing the text field.
		StringBuilder builder = new StringBuilder(text);  
		int length = builder.length();  

		float[] widths = new float[length];  

		textPaint.getTextWidths(text, widths);  
		Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();  

		// Full font line height from top to bottom, used both to step y and to reserve the bottom
		// area.
		int lineHeight = metricsInt.bottom - metricsInt.top;  

		int x = centerX; //起始x位置  
		int y = textTop; //y位置  

		// Lines stop where another line would cut into a bottom strip of textTop plus one line
		// height; e.g. bottom 300, textTop 24 and lineHeight 20 give a limit of 256.
		int bottomHeight = getBounds().bottom - textTop - lineHeight;  

		float sumWidth = 0; //累加宽度  
		int wordStart = 0; //每行开始字符位置  
		int spaceStart = -1; //一行最后一个空格的位置  

		int i;
		// Walks the characters, summing their widths. When the sum exceeds textWidth, the line so
		// far is emitted and the scan restarts from wordStart one line lower.
		for (i = 0; i < length && y < bottomHeight; i++) {  
			char character = builder.charAt(i);  
			sumWidth += widths[i];  
			if (sumWidth > textWidth) {  
				// If another line would pass the limit, this is the last line: its final two
				// characters become dots and i moves one past them so both are drawn. E.g.
				// breaking at i 10 draws up to index 10, with indexes 9 and 10 as dots. The y step
				// that follows then exceeds the limit, so the loop and the tail draw both stop.
				if (y + lineHeight > bottomHeight) {  
					if (i < 1) {  
						builder.append("..");  
					} else {  
						builder.setCharAt(i, '.');   
						builder.setCharAt(i - 1, '.');   
						i += 3 - 2;  
					}  
					canvas.drawText(builder, wordStart, i, x, y, textPaint);  
					wordStart = i;  
				} else {  
					// Prefers breaking at the remembered space so words stay whole. With no space
					// remembered, or when the overflowing character is itself a space, the line
					// breaks just before the overflowing character.
					if (character != ' ' && spaceStart >= 0) {  
						if (spaceStart > wordStart) {  

							canvas.drawText(builder, wordStart, spaceStart, x, y, textPaint);  
							wordStart = spaceStart;  
						} else {  
							character = builder.charAt(wordStart);  
						}  
					} else {  
						canvas.drawText(builder, wordStart, i, x, y, textPaint);  
						wordStart = i;  
					}  
				}  
				// Resumes from the start of the new line with a fresh width sum and no remembered
				// space.
				i = wordStart;  
				y += lineHeight;  
				sumWidth = 0;  
				spaceStart = -1;  
			}  

			// spaceStart marks the index after the last space as a break point. A character above
			// 255, such as a CJK ideograph, clears it, so such text breaks at the overflowing
			// character.
			if (character == ' ') {  
				spaceStart = i + 1;  
			} else if (character > 255) {  
				spaceStart = -1;  
			}  
		}  

		// Draws the remaining partial line when the text ran out before the height limit.
		if (wordStart < i && y < bottomHeight) {  
			canvas.drawText(builder, wordStart, i, x, y, textPaint);  
		}  
	}  


	/**
	 * Draws the file-type label centred above the bottom edge, flanked by two LABEL_SIZE-long
	 * strokes at its vertical middle, each TEXT_LINE_GAP from the text. E.g. width 100 and text
	 * width 40 end the left stroke at 30 minus the gap and start the right stroke at 70 plus the
	 * gap.
	 */
	public final void drawLabelWithLines(Canvas canvas) {
		// A null label is filled once from coverType and kept; an empty result skips drawing.
		if (label == null) {
			label = BitmapUtils.getFileTypeLabel(coverType, "");
		}
		if (TextUtils.isEmpty(label)) {
			return;
		}
		initLabelPaint();

		int x = getBounds().width() / 2; 
		int y = getBounds().bottom - (int) labelPaint.descent() - TEXT_BOTTOM_MARGIN;  
		canvas.drawText(label, x, y, labelPaint);

		Rect bounds = new Rect();
		labelPaint.getTextBounds(label, 0, label.length(), bounds);
		int width = bounds.width();
		// Height is the ascent magnitude plus the descent. Adding the negative ascent to the
		// baseline gives the text top, and half the height below that is the middle.
		int height = (int) (Math.abs(labelPaint.ascent()) + labelPaint.descent());
		int lineWidth = LABEL_SIZE;
		x = (getBounds().width() - width) / 2 - TEXT_LINE_GAP;
		y = (int) (y + labelPaint.ascent() + height / 2); 
		canvas.drawLine(x - lineWidth, y, x, y, labelPaint);

		x = x + width + 2 * TEXT_LINE_GAP;
		canvas.drawLine(x, y, x + lineWidth, y, labelPaint);
	}

	/**
	 * Uses the cover drawable when it holds a valid bitmap, re-applying the stored filter and the
	 * current bounds each time. Otherwise it stretches the fallback bitmap over the bounds and
	 * adds the label.
	 */
	public final void drawBackground(Canvas canvas) {
		if (!BitmapUtils.isBitmapInvalid(bitmapDrawable == null ? null : bitmapDrawable.getBitmap()) && bitmapDrawable != null) {
			bitmapDrawable.setColorFilter(colorFilter);
			bitmapDrawable.setBounds(getBounds());
			bitmapDrawable.draw(canvas);
		} else {
			if (bitmap != null && bitmapPaint != null) {
				canvas.drawBitmap(bitmap, null, getBounds(), bitmapPaint);
			}
			drawLabelWithLines(canvas);
		}
	}


	//画"下载"按钮  
	public final void drawProgress(Canvas canvas) {
		// Draws nothing without a state or with status 0; otherwise draws a bar below the centre
		// plus a glyph chosen by status.
		if (progress == null) {
			return;
		}
		if (progress.status == 0) {
			return;
		}
		initProgressPaint();
		// The paint is reset on each draw because every status case changes its colour and stroke
		// width.
		progressPaint.reset();
		progressPaint.setAntiAlias(true);  
		progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		progressPaint.setStrokeJoin(Paint.Join.ROUND);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setStrokeWidth(strokeWidth);
		// Clamps progress.progress itself to 1 so the front bar never runs past the back. With left
		// 6, width 100, percent 0.5 and inset 1, right = 55.
		if(progress.progress > 1) {
			progress.progress = 1;
		}
		int right = (int)(progressLeft + progressWidth * progress.progress - strokeInset);
		if(right <= 0)
			right = 0;
		if(progressFront == null) {
			progressFront = (GradientDrawable) APP.getResources().getDrawable(R.drawable.progress_front_shape);
			progressBack = (GradientDrawable) APP.getResources().getDrawable(R.drawable.progress_back_shape);
		}
		// The back shape covers the whole bar, one stroke width tall; the front is inset by
		// strokeInset on the top, left and bottom and stops at right.
		progressBack.setBounds(new Rect(progressLeft, progressTop, progressLeft + progressWidth, progressTop + strokeWidth));
		progressFront.setBounds(new Rect(progressLeft + strokeInset, progressTop + strokeInset, right, progressTop + strokeWidth - strokeInset));
		progressBack.draw(canvas);
		progressFront.draw(canvas);

		progressPaint.setShader(null);
		progressPaint.setMaskFilter(null);
		progressPaint.setColor(0x99009900);

		arrowPath = new Path();

		// Each status draws a translucent dark circle at the centre with a light glyph: 1 draws
		// two vertical bars, 2 a right-pointing triangle, 3 two hands pointing up and right. Any
		// other value draws only the bar.
		switch(progress.status) {

		case 1:
			progressPaint.setColor(0x88000000);  
			canvas.drawCircle(centerX, centerY, radius, progressPaint);
			progressPaint.setStrokeWidth(strokeWidth/2);
			progressPaint.setColor(0x88ffffff); 
			// Bars sit a quarter radius either side of the centre and reach half a radius above
			// and below it; e.g. radius 34 gives x offsets of 8 and y offsets of 17.
			canvas.drawLine(centerX - radius / 4, centerY + radius / 2, centerX - radius / 4, centerY - radius / 2, progressPaint);
			canvas.drawLine(centerX + radius / 4, centerY + radius / 2, centerX + radius / 4, centerY - radius / 2, progressPaint);
			break;

		case 2:
			progressPaint.setColor(0x88000000);  
			canvas.drawCircle(centerX, centerY, radius, progressPaint);
			progressPaint.setStrokeWidth(strokeWidth/2);

			arrowPath.reset();  
			arrowPath.moveTo(centerX - radius / 2, centerY - radius / 2);  
			arrowPath.lineTo(centerX + radius / 2, centerY);  
			arrowPath.lineTo(centerX - radius / 2, centerY + radius / 2);  
			arrowPath.close();  

			progressPaint.setColor(0x88ffffff);  
			canvas.drawPath(arrowPath, progressPaint); 
			break;

		case 3:
			progressPaint.setColor(0x88000000);  
			canvas.drawCircle(centerX, centerY, radius, progressPaint);
			progressPaint.setStrokeWidth(strokeWidth/3);
			progressPaint.setColor(0x88ffffff);  
			// Hands are five sixths of the radius long; e.g. radius 36 gives 30.
			canvas.drawLine(centerX, centerY, centerX, centerY - 5 * radius / 6, progressPaint);
			canvas.drawLine(centerX, centerY, centerX + 5 * radius / 6, centerY, progressPaint);
			break;
		}
	}

	/**
	 * Layer order matters: background, title, shade, progress, badge and then reading banner, each
	 * painting over the previous ones.
	 */
	@Override
	public void draw(Canvas canvas) {
		drawBackground(canvas);
		drawTextLines(canvas);
		drawShade(canvas);
		drawProgress(canvas);
		drawCover(canvas);
		drawReadingHint(canvas); 
	}

	public boolean showShade;
	/**
	 * While showShade is false, covers the fallback bitmap's area from the origin with
	 * half-transparent black; with no bitmap, the rectangle is empty.
	 */
	public final void drawShade(Canvas canvas) {
		if (!showShade) {
			Paint paint = new Paint();
			paint.setARGB(0x7f, 0x00, 0x00, 0x00);
			canvas.drawRect(0, 0, getMinimumWidth(), getMinimumHeight(), paint);
		}
	}

	/**
	 * The badge bitmap is fetched once through VolleyLoader and kept, then drawn at its own size
	 * in the top-left corner, COVER_TOP_OFFSET below the top.
	 */
	public final void drawCover(Canvas canvas) {
		if (!showCover) {
			return;
		}
		if (coverBitmap == null) {
			coverBitmap = VolleyLoader.getInstance().get(context, R.drawable.cover_serial);
		}
		Rect coverRect = new Rect(getBounds().left, getBounds().top + COVER_TOP_OFFSET, getBounds().left + coverBitmap.getWidth(), getBounds().top + COVER_TOP_OFFSET + coverBitmap.getHeight());
		canvas.drawBitmap(coverBitmap, null, coverRect, null);
	}
	public GradientDrawable topShade;
	public GradientDrawable bottomShade;
	public Paint shadePaint;
	public boolean showReading;
	/**
	 * Draws a banner near the bottom: a gradient band above a solid bar of BAR_HEIGHT, the bar
	 * ending BOTTOM_MARGIN above the bottom, a second gradient band filling that margin, and white
	 * text centred on centerX.
	 */
	public final void drawReadingHint(Canvas canvas) {
		if (!showReading) {
			return;
		}
		shadePaint.setColor(APP.getResources().getColor(R.color.magazine_is_reading_bg_color));
		// Positions are measured from y 0 using the bounds height; e.g. height 200, margin 8 and
		// bar 45 give the top band 139 to 147, the bar 147 to 192 and the bottom band 192 to 200.
		topShade.setBounds(0, getBounds().height() - BOTTOM_MARGIN - BOTTOM_MARGIN - BAR_HEIGHT, getBounds().width(), getBounds().height() - BOTTOM_MARGIN - BAR_HEIGHT);
		topShade.draw(canvas);
		bottomShade.setBounds(0, getBounds().height() - BOTTOM_MARGIN, getBounds().width(), getBounds().height());
		bottomShade.draw(canvas);
		canvas.drawRect(0, getBounds().height() - BOTTOM_MARGIN - BAR_HEIGHT, getBounds().width(), getBounds().height() - BOTTOM_MARGIN, shadePaint);
		String label = APP.getResources().getString(R.string.is_reading);
		readingPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		readingPaint.setColor(Color.WHITE);
		readingPaint.setTextSize(LABEL_SIZE);
		readingPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(label, centerX, getBounds().height() - LABEL_BOTTOM_OFFSET, readingPaint);
	}

	public Paint bitmapPaint;
	/**
	 * Both constructors call this before anything can use bitmapPaint, the gradients or
	 * shadePaint.
	 */
	public final void initPaints(Context context) {
		bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		// Both gradients run from transparent to the same translucent grey: the upper one darkens
		// downward and the lower one upward, so each is darkest where it meets the bar.
		topShade = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0x88333333});
		bottomShade = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x00000000, 0x88333333});
		shadePaint = new Paint();
	}

	/**
	 * Sizes come from the fallback bitmap field, not from the cover drawable, and are 0 without
	 * one.
	 */
	@Override
	public int getIntrinsicHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	} 

	@Override
	public int getIntrinsicWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	@Override
	public int getMinimumHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	@Override
	public int getMinimumWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	@Override
	public void setAlpha(int alpha) {

	}



	/**
	 * Runs once; the wrap width comes from bounds right, e.g. right 200 with padding 20 gives 160.
	 */
	public final void initTextPaint() {
		if(textPaint != null)
			return;
		textSize = TEXT_SIZE;
		textPadd = TEXT_PADDING;
		textTop = TEXT_TOP;

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);  
		textPaint.setColor(TEXT_COLOR);  
		textPaint.setTextSize(textSize);  
		textPaint.setTextAlign(Paint.Align.CENTER);  

		textWidth = getBounds().right - (textPadd << 1);  
	}  

	/**
	 * Sets the bounds, then takes the centre from the fallback bitmap size; e.g. a 120 by 160
	 * bitmap gives 60, 80. Call it before the first drawProgress, which caches progressTop from
	 * centerY.
	 */
	public void setBoundsCentered(int left, int top, int right, int bottom) {
		setBounds(left, top, right, bottom);
		centerX = getMinimumWidth() / 2;  
		centerY = getMinimumHeight() / 2;
	}

	/**
	 * Runs once. It caches the bar's left edge, its width (bounds right minus both margins), the
	 * stroke, the radius, the inset, and a top placed one radius plus two ring gaps below centerY.
	 */
	public final void initProgressPaint() {
		if(progressPaint != null)
			return;
		progressPaint = new Paint();  
		progressPaint.setAntiAlias(true); 
		progressLeft = PROGRESS_MARGIN;
		strokeWidth = STROKE_WIDTH;
		progressWidth	= getBounds().right - (progressLeft << 1); 
		radius = RADIUS;
		progressTop = centerY + radius + 2 * RING_GAP;
		strokeInset = STROKE_INSET;
	}    

	/**
	 * Built once and shared by the label text and its side strokes.
	 */
	public final void initLabelPaint() {
		if (labelPaint == null) {
			labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			labelPaint.setColor(TEXT_COLOR); 
			labelPaint.setTextSize(HINT_TEXT_SIZE);  
			labelPaint.setTextAlign(Paint.Align.CENTER);  
		}
	}

	/**
	 * Replaces the cover drawable. An invalid bitmap leaves it null, so drawing falls back to the
	 * fallback bitmap, the label and the title text.
	 */
	public void setBitmap(Bitmap bitmap) {
		bitmapDrawable = null;
		if (!BitmapUtils.isBitmapInvalid(bitmap)) {
			bitmapDrawable = new BitmapDrawable(bitmap);
		}
	}
	
	public void setShowShade(boolean showShade) {
		this.showShade = showShade;
	}
	
	public void setShowReading(boolean showReading) {
		this.showReading = showReading;
	}
	
	public void setShowCover(boolean showCover) {
		this.showCover = showCover;
	}
}
