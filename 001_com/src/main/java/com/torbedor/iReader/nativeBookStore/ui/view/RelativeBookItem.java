/*
 * A fixed-size book cell for a store list that draws, in order, a cover, a corner tag, the book
 * name, four edge shadow bitmaps, a download band and a centred forbid tag. initDefaults loads
 * bitmaps and sets the cover and badge geometry once from dimension resources. onSizeChanged then
 * derives the text and download-band rectangles from the view size. onDraw resets textY, and
 * drawCover sets it below the cover so drawBookName can stack text from there. Ellipsized text is
 * memoised in maps held on TextLayoutCache and shared by every instance, keyed by the raw string.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.HashMap;

import nb.TagRenderer;
import nb.TextLayoutCache;

public class RelativeBookItem extends BaseStoreItemView {
	/**
	 * Shared by all instances and computed once at class load from the application context, so the
	 * pixel sizes do not follow a later density change.
	 */
	public static final int coverTop = Util.dipToPixel(APP.getAppContext(), 1.5f);
	public static final int coverSidePadding = Util.dipToPixel2(APP.getAppContext(), 4);
	public static TextPaint bookNamePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	public static TextPaint authorPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	public static Paint shadowPaint2 = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	public String bookName, author;
	public BitmapDrawable cover;
	public BitmapDrawable defaultCover2;
	public int cornerType;
	public Rect coverRect = new Rect();
	public RectF coverRectF = new RectF();
	public RectF textRectF = new RectF();
	public float itemWidth = 0;
	public float itemHeight = 0;
	public float textMargin = 0;
	public float textY = 0;
	public int paddingLeftBottom = 0;
	public final int bottomPadding = Util.dipToPixel2(APP.getAppContext(), 6);
	public BitmapDrawable downloadShadow;
	public Bitmap shadowLeft, shadowRight, shadowTop, shadowBottom;
	public Rect downloadRect = new Rect();
	public Rect shadowRect = new Rect();
	public Rect focusRect = new Rect();
	public Rect forbidTagRect;
	public Path clipPath = new Path();

	static {
		shadowPaint2.setColor(Color.BLACK);
		shadowPaint2.setStyle(Paint.Style.FILL);
		shadowPaint2.setAntiAlias(true);

		bookNamePaint.setAntiAlias(true);
		bookNamePaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 10));
		bookNamePaint.setColor(APP.getResources().getColor(R.color.store_text_color_bookname));

		authorPaint.setAntiAlias(true);
		authorPaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 8));
		authorPaint.setColor(APP.getResources().getColor(R.color.store_text_color_bookname));
	}

	public RelativeBookItem(Context context) {
		super(context);
		initDefaults();
	}

	public RelativeBookItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaults();
	}

	/**
	 * Called by each constructor, so the geometry is fixed before any measure or draw and does not
	 * change afterwards.
	 */
	private void initDefaults() {
		defaultCover2 = new BitmapDrawable(VolleyLoader.getInstance().get(getContext(), R.drawable.store_item_book_default_cover));
		shadowLeft = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_left);
		shadowRight = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_right);
		shadowTop = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_top);
		shadowBottom = VolleyLoader.getInstance().get(getContext(), R.drawable.book_shadow_bottom);

		itemWidth = getResources().getDimension(R.dimen.relative_book_item_width);
		itemHeight = getResources().getDimension(R.dimen.relative_book_item_height);
		textMargin = getResources().getDimension(R.dimen.store_item_text_margin);
		paddingLeftBottom = (int) getResources().getDimension(R.dimen.store_item_padding_left_bottom);

		// The cover is inset by coverSidePadding on both sides and kept at 3:4, e.g. itemWidth 100
		// and padding 4 give left 4, right 96, width 92, bottom = coverTop + 92*4/3 = coverTop +
		// 122 by integer division.
		coverRect.left = coverSidePadding;
		coverRect.right = (int) (itemWidth - coverRect.left);
		coverRect.top = coverTop;
		coverRect.bottom = coverTop + coverRect.width() * 4 / 3;

		// A 35dp square anchored at the cover's top-left corner, then shifted 2dp up and 2dp left.
		focusRect.top = coverRect.top;
		focusRect.left = coverRect.left;
		focusRect.right = focusRect.left + Util.dipToPixel(getContext(), 35);
		focusRect.bottom = focusRect.top + Util.dipToPixel(getContext(), 35);
		focusRect.offset(-Util.dipToPixel(getContext(), 2.0f), -Util.dipToPixel(getContext(), 2.0f));

		// Publishes the cover's left and top offsets and width as view tags so other code can
		// locate the cover within this view.
		setTag(R.id.book_detail_tag_offset_left, coverSidePadding);
		setTag(R.id.book_detail_tag_offset_top, coverTop);
		setTag(R.id.book_detail_tag_width, coverRect.width());
		int padding = Util.dipToPixel(getContext(), 5);
		int w = Util.dipToPixel(getContext(), 18);

		downloadShadow = new BitmapDrawable(VolleyLoader.getInstance().get(getContext(), R.drawable.icon_store_download_shadow));

		// The download badge is an 18dp square inset 5dp from the cover's bottom-right corner;
		// clipPath is the circle inscribed in it.
		downloadRect.right = coverRect.right - padding;
		downloadRect.bottom = coverRect.bottom - padding;
		downloadRect.top = downloadRect.bottom - w;
		downloadRect.left = downloadRect.right - w;
		clipPath.addCircle(downloadRect.centerX(), downloadRect.centerY(), downloadRect.width() / 2f, Path.Direction.CW);
	}

	// 绘制图书封面
	public void drawCover(Canvas canvas) {
		// When a cover is present and no animation is running or it has ended, the blend is forced
		// to fully shown. Otherwise the cover and default cover cross-fade, e.g. mInterpolatedTime
		// 0.4 gives cover alpha 102 and default alpha 153.
		if (mCoverAnimation != null) {
			mCoverAnimation.onCallDraw(this);
		}

		if (cover != null) {
			if (mCoverAnimation == null || mCoverAnimation.hasEnded()) {
				mInterpolatedTime = 1.0f;
			}
		}

		if (mInterpolatedTime > 0) {
			if (cover != null && cover.getBitmap() != null && !cover.getBitmap().isRecycled()) {
				cover.setAlpha((int) (mInterpolatedTime * 255));
				cover.setBounds(coverRect);
				cover.draw(canvas);
			}
		}
		if (mInterpolatedTime < 1.0f) {
			defaultCover2.setAlpha((int) ((1.0f - mInterpolatedTime) * 255));
			defaultCover2.setBounds(coverRect);
			defaultCover2.draw(canvas);
		}

		// Starts the text column textMargin below the cover; drawBookName relies on this running
		// value.
		textY = coverRect.bottom + textMargin;
	}

	/**
	 * Returns null for null or empty text. The key is the text alone, so once a string is cached,
	 * its ellipsized form and height are reused whatever paint or current textRectF width a later
	 * call passes. The available width is textRectF's width minus 2*paddingLeftBottom and
	 * textMargin, so it depends on onSizeChanged having run.
	 */
	public TextLayoutCache.Size getCachedText(String text, TextPaint paint, HashMap<String, TextLayoutCache.Size> map) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		TextLayoutCache.Size entry = map.get(text);
		if (entry == null) {
			entry = new TextLayoutCache.Size();
			entry.text = TextUtils.ellipsize(text, paint, textRectF.width() - 2 * paddingLeftBottom - textMargin, TextUtils.TruncateAt.END).toString();
			entry.height = measureTextHeight(paint);
			map.put(text, entry);
		}
		return entry;
	}

	public void drawBookName(Canvas canvas) {

		TextLayoutCache.Size entry = getCachedText(bookName, bookNamePaint, TextLayoutCache.sizesByName);
		if (entry != null) {
			// Moves down one font height to the baseline, draws, then adds another height plus
			// margin for a following line. For example, textY 129 with height 13 and margin 4 puts
			// the baseline at 142 and leaves textY at 159.
			textY += entry.height;
			canvas.drawText(entry.text, textRectF.left + paddingLeftBottom + textMargin, textY, bookNamePaint);
			textY += (entry.height + textMargin);
		}
	}

	public void drawAuthor(Canvas canvas) {
		TextLayoutCache.Size entry = getCachedText(author, authorPaint, TextLayoutCache.sizesByTag);
		if (entry != null) {
			// Draws at the current textY without advancing it, so it must follow drawBookName.
			canvas.drawText(entry.text, paddingLeftBottom + textMargin, textY, authorPaint);
		}
	}

	public void drawShadows(Canvas canvas) {
		// Four bands frame the view: top and bottom bands span between the side paddings, and left
		// and right strips run the full height, coverSidePadding wide.
		Rect shadowTopR = new Rect(coverSidePadding, 0, getWidth() - coverSidePadding, coverTop);
		Rect shadowBottomR = new Rect(coverSidePadding, getHeight() - bottomPadding, getWidth() - coverSidePadding, getHeight());
		Rect shadowLeftR = new Rect(0, 0, coverSidePadding, getHeight());
		Rect shadowRightR = new Rect(getWidth() - coverSidePadding, 0, getWidth(), getHeight());


		canvas.drawBitmap(shadowTop, null, shadowTopR, shadowPaint2);
		canvas.drawBitmap(shadowBottom, null, shadowBottomR, shadowPaint2);
		canvas.drawBitmap(shadowLeft, null, shadowLeftR, shadowPaint2);
		canvas.drawBitmap(shadowRight, null, shadowRightR, shadowPaint2);
	}

	public void drawDownloadShadow(Canvas canvas) {
		// Only drawn once a cover exists; shadowRect is the 25dp band at the bottom of the cover
		// set in onSizeChanged.
		if (isDownload && cover != null) {
			downloadShadow.setBounds(shadowRect);
			downloadShadow.draw(canvas);
		}
	}

	// 标签图标居中绘制在封面上
	public void drawForbidTag(Canvas canvas) {
		if (forbidden) {
			// The bounds are computed on the first forbidden draw and kept, which holds because
			// coverRect is fixed after initDefaults. The shift by one halves the leftover space so
			// the tag sits centred and, if larger than the cover, overhangs it equally.
			if (forbidTagRect == null) {
				forbidTagRect = new Rect();
				forbidTagRect.left = coverRect.left + ((coverRect.width() - forbidTag.getIntrinsicWidth()) >> 1);
				forbidTagRect.right = forbidTagRect.left + forbidTag.getIntrinsicWidth();
				forbidTagRect.top = coverRect.top + ((coverRect.height() - forbidTag.getIntrinsicHeight()) >> 1);
				forbidTagRect.bottom = forbidTagRect.top + forbidTag.getIntrinsicHeight();
				forbidTag.setBounds(forbidTagRect);
			}
			forbidTag.draw(canvas);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// 绘制图书封面
		textY = 0;
		drawCover(canvas);
		TagRenderer.drawTag(canvas, coverRect, cornerType);

		drawBookName(canvas);

		drawShadows(canvas);

		drawDownloadShadow(canvas);

		drawForbidTag(canvas);
	}

	public void setAuthor(String author) {
		this.author = author;
		invalidate();
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
		invalidate();
	}

	public int getCornerType() {
		return cornerType;
	}

	public void setCornerType(int cornerType) {
		this.cornerType = cornerType;
	}

	public int getItemHeight() {
		return (int) itemHeight;
	}

	public int getItemWidth() {
		return (int) itemWidth;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's specs and always reports the resource-defined item size.
		setMeasuredDimension((int) itemWidth, (int) itemHeight);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		coverRectF.left = coverRect.left;
		// textRectF spans the whole width between side paddings from coverTop to bottomPadding
		// above the bottom edge; only its width feeds getCachedText.
		coverRectF.top = coverRect.bottom;
		coverRectF.right = coverRect.right;
		coverRectF.bottom = h;
		textRectF.top = coverTop;
		textRectF.left = coverSidePadding;
		textRectF.right = w - coverSidePadding;
		textRectF.bottom = h - bottomPadding;

		shadowRect.top = coverRect.bottom - Util.dipToPixel(getContext(), 25);
		shadowRect.left = coverRect.left;
		shadowRect.right = coverRect.right;
		shadowRect.bottom = coverRect.bottom;
	}

	@Override
	public void setCover(Bitmap bmp) {
		// Clears any running fade before swapping the drawable, then starts a fresh one.
		resetAnimation();
		cover = new BitmapDrawable(bmp);
		startAnimation();
	}

	@Override
	public void setCoverNoAnimation(Bitmap bmp) {
		resetAnimation();
		// Skips the fade by marking the blend as complete so the next draw shows the cover at full
		// alpha.
		mInterpolatedTime = 1.0f;
		cover = new BitmapDrawable(bmp);
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public void reset() {
		// Does not invalidate or reset the fade; resetCover clears the cover and resets the
		// animation.
		cover = null;
		bookName = null;
		author = null;
	}

	@Override
	public void resetCover() {
		cover = null;
		resetAnimation();
	}

	public float measureTextHeight(TextPaint paint) {
		// Ascent is negative, so this is the full line height, e.g. ascent -10 and descent 3 give
		// 13.
		float fontTotalHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
		return fontTotalHeight;
	}
}
