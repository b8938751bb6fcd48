/*
 * Paints a book cover as a stack of layers: draw() lays down, in order, the cover image or a
 * fallback bitmap with a format label, wrapped content text while no cover is set, a translucent
 * scrim, a progress track with a state icon, a corner badge and a reading strip. Paints and
 * geometry such as textStartY, textMaxWidth and the track position are built lazily on first use
 * from the bounds at that moment. centerX and centerY come from setBoundsAndCenter, which should
 * run before the first draw. Boolean setters switch single layers on or off, and setCover swaps in
 * a real cover that suppresses the text and title.
 */
package app.popup2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.TextPaint;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.book.model.Status;

import app.util2.BitmapUtil;

public class BookCoverDrawable extends BitmapDrawable {
	public static final int TITLE_COLOR = 0xFF8A7A53;
	/**
	 * Every size constant is converted from dp or sp once, when the class is loaded, through the
	 * application instance.
	 */
	public static final int TITLE_BOTTOM_MARGIN = Util.dipToPixel(IreaderApplication.getInstance(), 10);
	public static final int SIDE_MARGIN = Util.dipToPixel2(IreaderApplication.getInstance(), 6);
	public static final int LARGE_SIZE = Util.dipToPixel2(IreaderApplication.getInstance(), 85);
	/**
	 * Set once by initContentPaint to the bounds' right edge minus two title margins. A content
	 * line wraps as soon as its summed glyph widths exceed it.
	 */
	public int textMaxWidth;
	public int titleMargin;
	public static final int TITLE_MARGIN = Util.dipToPixel2(IreaderApplication.getInstance(), 10);
	/**
	 * Baseline of the first content line. It is also reused as the bottom reserve, so the last
	 * usable baseline is bounds.bottom minus this value minus one line height.
	 */
	public int textStartY;
	public static final int TEXT_TOP_OFFSET = Util.dipToPixel2(IreaderApplication.getInstance(), 24);
	public static final int CONTENT_TEXT_SIZE = Util.sp2px(IreaderApplication.getInstance(), 13.0F);

	public static final int STROKE_WIDTH = Util.dipToPixel2(IreaderApplication.getInstance(), 10);
	public static final int PROGRESS_RADIUS = Util.dipToPixel2(IreaderApplication.getInstance(), 17);
	public static final int PROGRESS_INSET = Util.dipToPixel2(IreaderApplication.getInstance(), 1);
	public static final int PROGRESS_SPACING = Util.dipToPixel2(IreaderApplication.getInstance(), 5);
	public static final int MEDIUM_SIZE = Util.dipToPixel2(IreaderApplication.getInstance(), 16);
	public static final int SMALL_GAP = Util.dipToPixel2(IreaderApplication.getInstance(), 8);
	public static final int GRADIENT_HEIGHT = Util.dipToPixel2(IreaderApplication.getInstance(), 45);
	public static final int HINT_BASELINE_OFFSET = Util.dipToPixel2(IreaderApplication.getInstance(), 26);
	public static final int TITLE_TEXT_SIZE = Util.sp2px(IreaderApplication.getInstance(), 11.0F);
	public static final int DECORATION_GAP = Util.dipToPixel(IreaderApplication.getInstance(), 3);
	public Paint coverPaint;
	public Bitmap defaultBitmap;
	public Bitmap coverBitmap;
	public BitmapDrawable coverDrawable;
	public Bitmap badgeBitmap;
	public boolean badgeVisible;
	public TextPaint contentPaint;
	public TextPaint hintPaint;
	public int contentTextSize;
	public String content;
	public Context context;
	public Paint progressPaint;
	/**
	 * Track geometry filled once by initPaints: the track spans the bounds minus SIDE_MARGIN on
	 * each side and sits just below the centered icon.
	 */
	public int progressWidth;
	public int strokeWidth;
	public int progressLeft;
	public int progressInset;
	public int progressRadius;
	public Path iconPath;
	public int centerX;
	public int centerY;
	public TextPaint titlePaint;

	public String title;
	public GradientDrawable gradientDown;
	public GradientDrawable gradientUp;
	public Paint overlayPaint;
	/**
	 * Gates only the reading strip drawn by drawReadingHint. The progress track depends on
	 * progressState alone.
	 */
	public boolean progressVisible;
	public Status progressState;
	public boolean scrimHidden;
	public int progressTop;
	public GradientDrawable progressFront;
	public GradientDrawable progressBack;
	public int coverRadius = 90;
	public int coverWidth = 120;
	/**
	 * Passed to BitmapUtil.getFormatName when no title is set, to get the label drawn under the
	 * fallback cover.
	 */
	public int formatType = 5;
	public int defaultFlag = 0;
	public Bitmap overlayBitmap;
	public Rect hitBounds;
	public Rect textBounds;
	public int defaultValue = 0;

	/**
	 * Kept so that a cover set after setColorFilter still gets the filter, because drawCoverImage
	 * applies it to coverDrawable on every draw.
	 */
	public ColorFilter colorFilter;

	/**
	 * Leaves coverBitmap null, so intrinsic and minimum sizes are 0 and the center stays at 0,0
	 * until coverBitmap is set.
	 */
	public BookCoverDrawable(Context context) {
		this.context = context;
		initDrawables(context);
	}

	private void drawBadge(Canvas canvas) {
		if (!this.badgeVisible) {
			return;
		}
		// The badge is fetched through the loader on the first visible draw and reused afterwards.
		if (badgeBitmap == null) {
			badgeBitmap = VolleyLoader.getInstance().get(context, R.drawable.cover_news);
		}
		// Anchors the badge to the top-right corner of the bounds at its natural width, with the
		// bitmap's own height as the bottom edge.
		Rect src = new Rect(getBounds().right - badgeBitmap.getWidth(), getBounds().top, getBounds().right,
				badgeBitmap.getHeight());
		canvas.drawBitmap(badgeBitmap, null, src, null);

	}

	private void drawScrim(Canvas canvas) {
		if (scrimHidden) {
			return;
		}
		// Black at alpha 127 of 255, over the area sized by the fallback bitmap, which darkens the
		// whole cover when the bounds match that size.
		Paint paint = new Paint();
		paint.setARGB(127, 0, 0, 0);
		canvas.drawRect(0, 0, getMinimumWidth(), getMinimumHeight(), paint);
	}

	private void drawReadingHint(Canvas canvas) {

		if (!this.progressVisible) {
			return;
		}

		overlayPaint.setARGB(0xff, 0xe8, 0x55, 0x4d);
		// Stacks three bands up from the bottom. For a height of 200 px with SMALL_GAP 8 and
		// GRADIENT_HEIGHT 45, the upper shadow covers 139 to 147, the opaque reddish strip covers
		// 147 to 192, and the lower shadow covers 192 to 200.
		gradientDown.setBounds(0, getBounds().height() - SMALL_GAP - SMALL_GAP - GRADIENT_HEIGHT, getBounds().width(),
				getBounds().height() - SMALL_GAP - GRADIENT_HEIGHT);
		gradientDown.draw(canvas);
		gradientUp.setBounds(0, getBounds().height() - SMALL_GAP, getBounds().width(), getBounds().height());
		gradientUp.draw(canvas);
		canvas.drawRect(0, getBounds().height() - SMALL_GAP - GRADIENT_HEIGHT, getBounds().width(),
				getBounds().height() - SMALL_GAP, overlayPaint);

		// A new paint is built on every call. The fixed text is centered on centerX, with its
		// baseline HINT_BASELINE_OFFSET above the bottom, inside the strip.
		hintPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		hintPaint.setColor(0xffffffff);
		hintPaint.setTextSize(MEDIUM_SIZE);
		hintPaint.setTextAlign(Align.CENTER);
		canvas.drawText("\u6b63\u5728\u9605\u8bfb", centerX, getBounds().height() - HINT_BASELINE_OFFSET,
				hintPaint);

	}

	private void drawProgress(Canvas canvas) {
		// Nothing is drawn without a state or when progress is 0. Values 1 to 3 pick an icon
		// below, and any other nonzero value draws only the track.
		if (progressState == null)
			return;
		if (progressState.progress == 0)
			return;
		// initPaints runs only once, so the track keeps the geometry of the bounds seen at the
		// first progress draw.
		initPaints();
		progressPaint.reset();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Style.FILL_AND_STROKE);
		progressPaint.setStrokeJoin(Paint.Join.ROUND);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setStrokeWidth(strokeWidth);
		// Clamps the shared Status in place, so the caller's object itself is changed.
		if (progressState.percent > 1) {
			progressState.percent = 1;
		}
		// Right edge of the fill: with progressLeft 12, progressWidth 216, inset 2 and percent
		// 0.5, it is 12 + 108 - 2 = 118. A negative result is clamped to 0.
		int right = (int) (progressLeft + progressWidth * progressState.percent - progressInset);
		if (right <= 0) {
			right = 0;
		}

		// Both shapes are loaded together, so testing progressFront alone also covers
		// progressBack.
		if (progressFront == null) {
			progressFront = (GradientDrawable) APP.getResources().getDrawable(R.drawable.progress_front_shape);
			progressBack = (GradientDrawable) APP.getResources().getDrawable(R.drawable.progress_back_shape);
		}
		// The back shape fills the whole track. The front is inset by progressInset at the top,
		// bottom and left, so a rim of the back stays visible around the fill.
		progressBack.setBounds(new Rect(progressLeft, progressTop, progressWidth + progressLeft, progressTop
				+ strokeWidth));
		progressFront.setBounds(new Rect(progressLeft + progressInset, progressTop + progressInset, right, progressTop
				+ strokeWidth - progressInset));
		progressBack.draw(canvas);
		progressFront.draw(canvas);

		progressPaint.setShader(null);
		progressPaint.setMaskFilter(null);
		progressPaint.setColor(0x99009900);
		iconPath = new Path();
		// Each icon sits on a translucent dark disc at the center. State 3 draws two hands
		// pointing up and right at 5/6 of the radius. State 2 draws a right-pointing triangle.
		// State 1 draws two vertical bars.
		switch (progressState.progress) {
			case 3:
				progressPaint.setColor(0x88000000);
				canvas.drawCircle(centerX, centerY, progressRadius, progressPaint);
				progressPaint.setStrokeWidth(strokeWidth / 3);
				progressPaint.setColor(0x88ffffff);
				canvas.drawLine(centerX, centerY, centerX, centerY - progressRadius * 5 / 6, progressPaint);
				canvas.drawLine(centerX, centerY, centerX + progressRadius * 5 / 6, centerY, progressPaint);
				break;
			case 2:
				progressPaint.setColor(0x88000000);
				canvas.drawCircle(centerX, centerY, progressRadius, progressPaint);
				progressPaint.setStrokeWidth(strokeWidth / 2);
				progressPaint.setColor(0x88ffffff);
				iconPath.reset();
				iconPath.moveTo(centerX - progressRadius / 2, centerY - progressRadius / 2);
				iconPath.lineTo(centerX + progressRadius / 2, centerY);
				iconPath.lineTo(centerX - progressRadius / 2, centerY + progressRadius / 2);
				iconPath.close();
				canvas.drawPath(iconPath, progressPaint);
				break;
			case 1:
				progressPaint.setColor(0x88000000);
				canvas.drawCircle(centerX, centerY, progressRadius, progressPaint);
				progressPaint.setStrokeWidth(strokeWidth / 2);
				progressPaint.setColor(0x88ffffff);
				canvas.drawLine(centerX - progressRadius / 4, centerY + progressRadius / 2, centerX - progressRadius / 4,
						centerY - progressRadius / 2, progressPaint);
				canvas.drawLine(centerX + progressRadius / 4, centerY + progressRadius / 2, centerX + progressRadius / 4,
						centerY - progressRadius / 2, progressPaint);
				break;
			default:
				break;
		}

	}

	private void drawCoverImage(Canvas canvas) {

		// A valid cover is drawn across the bounds with the current color filter, and the method
		// returns so the title is skipped. Otherwise the fallback bitmap is drawn with the format
		// title on top.
		if (!BitmapUtil.isBitmapInvalid(coverDrawable == null ? null : coverDrawable.getBitmap()) && coverDrawable != null) {
			coverDrawable.setColorFilter(colorFilter);
			coverDrawable.setBounds(getBounds());
			coverDrawable.draw(canvas);
			Bitmap bookMarkAreaBg = VolleyLoader.getInstance().get(context, R.drawable.cover);
			// The loader's cover resource is laid over the cover only when it yields a live
			// bitmap; a null or recycled one leaves the plain cover.
			if (bookMarkAreaBg != null && !bookMarkAreaBg.isRecycled()) {
				canvas.drawBitmap(bookMarkAreaBg, null, getBounds(), coverPaint);
			}
			return;
		}
		if (coverBitmap != null && coverPaint != null) {
			canvas.drawBitmap(coverBitmap, null, getBounds(), coverPaint);
		}
		drawTitle(canvas);
	}

	private void initPaints() {
		// Guarded on progressPaint, so all the geometry below is computed once per instance.
		if (progressPaint != null)
			return;
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressLeft = SIDE_MARGIN;
		strokeWidth = STROKE_WIDTH;
		// Track width is the right edge minus twice the side margin. With right 240 and margin 12,
		// the track spans 12 to 228.
		progressWidth = getBounds().right - (progressLeft << 1);
		// The track top sits below the icon, at centerY plus the icon radius plus two spacings, so
		// centerY must already be set.
		progressTop = centerY + PROGRESS_RADIUS + (PROGRESS_SPACING << 1);
		progressRadius = PROGRESS_RADIUS;
		progressInset = PROGRESS_INSET;
	}

	public void setBoundsAndCenter(int left, int top, int right, int bottom) {
		setBounds(left, top, right, bottom);
		// The center is taken from the fallback bitmap's size, not from the given bounds. Without
		// coverBitmap both values are 0.
		centerX = getMinimumWidth() / 2;
		centerY = getMinimumHeight() / 2;
	}

	public void setCover(Bitmap bitmap) {
		// Drops any earlier cover first. An invalid bitmap leaves coverDrawable null, which brings
		// back the fallback image, the wrapped text and the title.
		coverDrawable = null;
		if (!BitmapUtil.isBitmapInvalid(bitmap))
			coverDrawable = new BitmapDrawable(bitmap);
	}

	public void setBadgeVisible(boolean visible) {
		badgeVisible = visible;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void draw(Canvas canvas) {
		// The order sets the layering: the scrim darkens the cover and text, but not the track,
		// badge or reading strip painted after it.
		drawCoverImage(canvas);
		drawWrappedText(canvas);
		drawScrim(canvas);
		drawProgress(canvas);
		drawBadge(canvas);
		drawReadingHint(canvas);
	}

	/**
	 * 绘制文本内容
	 */
	private void drawWrappedText(Canvas canvas) {
		// Content text is drawn only while no cover image is set.
		if (coverDrawable != null) {
			return;
		}
		if (TextUtils.isEmpty(this.content)) {
			return;
		}
		initContentPaint();
		StringBuilder stringBuilder = new StringBuilder(content);
		int length = stringBuilder.length();
		float space = 0;

		float[] widths = new float[length];
		// Per-character widths are measured once, so the loop can sum them without measuring
		// again.
		contentPaint.getTextWidths(this.content, widths);

		FontMetricsInt fm = contentPaint.getFontMetricsInt();
		int gap = fm.bottom - fm.top;
		int x = centerX;
		int y = textStartY;
		// With bottom 300, textStartY 48 and a line height of 30, yMax is 222, so baselines run
		// 48, 78 and so on, and the loop stops before passing 222.
		int yMax = getBounds().bottom - textStartY - gap;
		int start = 0;
		// 上一个空格之后的位置，可在此处换行
		int proper = -1;

		int i;
		// Each overflow emits one line and rewinds i to start - 1, so the next pass begins at the
		// first character of the new line.
		for (i = 0; i < length && y < yMax; i++) {
			char word = stringBuilder.charAt(i);
			space += widths[i];
			if (space > textMaxWidth) {
				int nextY = y + gap;
				// If the next line would pass yMax, this is the last line. The overflowing
				// character and the one before it become dots, and the drawn range is extended to
				// include them. y then exceeds yMax, which ends the loop.
				if (nextY > yMax) {
					// 最后一行放不下，以省略号结尾
					if (length < i - 2) {
						stringBuilder.append("..");
					} else {
						stringBuilder.setCharAt(i, '.');
						stringBuilder.setCharAt(i - 1, '.');
						i = i + 1;
					}
					canvas.drawText(stringBuilder, start, i, x, y, contentPaint);
					start = i;
				} else if (word != ' ' && proper >= 0) {
					if (proper > start) {
						canvas.drawText(stringBuilder, start, proper, x, y, contentPaint);
						start = proper;
					} else {
						word = stringBuilder.charAt(start);
					}
				} else {
					// With no usable break point, the line is cut just before the overflowing
					// character.
					canvas.drawText(stringBuilder, start, i, x, y, contentPaint);
					start = i;
				}
				i = start - 1;
				y = nextY;
				space = 0;
				proper = -1;
				continue;
			}
			// A space marks the position after it as a break point. Any character above 255 clears
			// that mark, so such text breaks at the overflowing character instead.
			if (word == ' ') {
				proper = i + 1;
			} else if (word > 255) {
				proper = -1;
			}
		}
		// Flushes the rest of a partly filled last line if it still fits.
		if (start < i && y < yMax) {
			canvas.drawText(stringBuilder, start, i, x, y, contentPaint);
		}
	}

	private void initContentPaint() {
		if (contentPaint != null) {
			return;
		}
		// These values are set only on the first call. drawWrappedText reads textStartY and
		// textMaxWidth right after it.
		contentTextSize = CONTENT_TEXT_SIZE;
		titleMargin = TITLE_MARGIN;
		textStartY = TEXT_TOP_OFFSET;
		contentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		contentPaint.setColor(TITLE_COLOR);
		contentPaint.setTextSize(contentTextSize);
		contentPaint.setTextAlign(Align.CENTER);
		// With right 240 and a margin of 10, the text may be 220 px wide, centered on centerX.
		textMaxWidth = getBounds().right - (titleMargin << 1);
	}

	private void drawTitle(Canvas canvas) {
		// A null title is replaced by the format name and kept. An empty result draws nothing.
		if (title == null) {
			title = BitmapUtil.getFormatName(formatType);
		}
		if (!TextUtils.isEmpty(title)) {
			initTitlePaint();
			int x = getBounds().width() / 2;
			// The baseline is raised so that the descent clears the bottom by TITLE_BOTTOM_MARGIN.
			int y = getBounds().bottom - (int) titlePaint.descent() - TITLE_BOTTOM_MARGIN;
			canvas.drawText(title, x, y, titlePaint);

			//绘制左右横线
			Rect bounds = new Rect();
			titlePaint.getTextBounds(title, 0, title.length(), bounds);
			int markWidth = bounds.width();
			int markHeight = (int) (Math.abs(titlePaint.ascent()) + titlePaint.descent());
			int lineLength = MEDIUM_SIZE;
			// Lines of MEDIUM_SIZE length sit DECORATION_GAP from each side of the measured text,
			// at the middle of its ascent-to-descent box. With width 240, text width 60, a gap of
			// 3 and a length of 16, lineX is 90, giving lines from 71 to 87 and from 153 to 169.
			int lineX = (getBounds().width() - markWidth) / 2;
			int lineY = (int) (y + titlePaint.ascent() + markHeight / 2);
			canvas.drawLine(lineX - DECORATION_GAP - lineLength, lineY, lineX - DECORATION_GAP, lineY, titlePaint);
			canvas.drawLine(lineX + markWidth + DECORATION_GAP, lineY, lineX + markWidth + DECORATION_GAP + lineLength,
					lineY, titlePaint);

		}
	}

	private void initTitlePaint() {
		if (titlePaint == null) {
			titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			titlePaint.setColor(TITLE_COLOR);
			titlePaint.setTextSize(TITLE_TEXT_SIZE);
			titlePaint.setTextAlign(Align.CENTER);
		}
	}

	@Override
	public int getIntrinsicHeight() {
		// Intrinsic and minimum sizes all report the fallback bitmap's size, or 0 without one,
		// whatever cover is set.
		return coverBitmap == null ? 0 : coverBitmap.getHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return coverBitmap == null ? 0 : coverBitmap.getWidth();
	}

	@Override
	public int getMinimumHeight() {
		return coverBitmap == null ? 0 : coverBitmap.getHeight();
	}

	@Override
	public int getMinimumWidth() {
		return coverBitmap == null ? 0 : coverBitmap.getWidth();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Covers both image layers: the paint for the fallback bitmap right away, and the cover
		// drawable through the stored filter at its next draw.
		this.colorFilter = cf;
		coverPaint.setColorFilter(cf);
	}

	/**
	 * Builds the objects shared by every draw. Each gradient runs from transparent to a
	 * translucent dark grey at the edge next to the reading strip.
	 */
	private void initDrawables(Context context) {
		coverPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		gradientDown = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0x00000000, 0x88333333 });
		gradientUp = new GradientDrawable(Orientation.BOTTOM_TOP, new int[] { 0x00000000, 0x88333333 });
		overlayPaint = new Paint();
	}

	public void setScrimHidden(boolean hidden) {
		scrimHidden = hidden;
	}

	public void setProgressVisible(boolean visible) {
		progressVisible = visible;
	}

	/**
	 * The bitmap becomes the fallback image and also fixes the intrinsic size and center. The
	 * content is wrapped over it while no cover is set.
	 */
	public BookCoverDrawable(Context context, String content, Bitmap bitmap) {
		this.context = context;
		this.content = content;
		this.coverBitmap = bitmap;
		initDrawables(context);
	}

}
