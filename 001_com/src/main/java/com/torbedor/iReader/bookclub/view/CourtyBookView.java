/*
 * Draws one book tile: a cover stretched into a 3:4 box with a title of at most two lines below
 * it. onMeasure makes the tile a third of the available width, after two gaps are removed, and
 * adds the title's height. bind shows a cached cover at once. Otherwise it shows the default cover
 * and requests the image, keeping the URL in a view tag so that a late response for a rebound view
 * is dropped. bind also rebuilds the title layout and asks for a new layout only when the line
 * count changes.
 */
package com.torbedor.iReader.bookclub.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.vellelor.iReader.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.Util;

import textlayout.StaticLayoutFactory;

import com.torbedor.iReader.cache.VUtil;

public class CourtyBookView extends View {

	public BitmapDrawable bitmapDrawable;
	public TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
	public String title, lastTitle;
	public int coverMargin;
	public int horizontalSpace;
	public StaticLayout titleLayout;
	public BitmapDrawable defaultCover;

	public CourtyBookView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		defaultCover = new BitmapDrawable(
				VolleyLoader.getInstance().get(getContext(), R.drawable.store_item_book_default_cover));
		coverMargin = Util.dipToPixel(getContext(), 7);
		// The gap dimension is doubled because onMeasure subtracts two gaps before dividing the
		// width among three tiles.
		horizontalSpace = (int) (getResources().getDimension(R.dimen.courtyard_books_space) * 2);
		textPaint.setTextSize(Util.dipToPixel(getContext(), 12));
		textPaint.setColor(getContext().getResources().getColor(R.color.font_gray));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The cover height is 4/3 of the width; a 240 px wide tile gets a 240x320 cover, and its
		// title starts at 320 + coverMargin.
		int coverH = getMeasuredWidth() * 4 / 3;

		// A missing or recycled bitmap is skipped, which leaves the cover area empty instead of
		// failing in draw.
		if (bitmapDrawable != null) {
			if (bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
				bitmapDrawable.setBounds(0, 0, (getMeasuredWidth()), coverH);
				bitmapDrawable.draw(canvas);
			}
		}
		if (titleLayout != null) {
			canvas.translate(0, coverH + coverMargin);
			titleLayout.draw(canvas);
		}

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// three covers share one row
		int widthSize = (MeasureSpec.getSize(widthMeasureSpec) - horizontalSpace) / 3;
		// Example: a 1080 px parent with horizontalSpace 60 gives (1080 - 60) / 3 = 340 px wide
		// and 340 * 4 / 3 = 453 px tall before the title is added.
		int heightSize = widthSize * 4 / 3;

		// The layout is rebuilt only when the title differs from lastTitle, so repeated measure
		// passes reuse the same StaticLayout.
		if (title != null) {
			if (!title.equals(lastTitle)) {
				titleLayout = StaticLayoutFactory.create(title, widthSize, 2, textPaint);
			}
		}
		if (titleLayout != null) {
			// This adds the same margin that onDraw uses in its translate, so the title fits
			// exactly below the cover.
			heightSize += titleLayout.getHeight() + coverMargin;
		}

		super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
	}

	public void setBitmap(BitmapDrawable bitmap) {
		bitmapDrawable = bitmap;
		invalidate();
	}

	/**
	 * The previous title is saved in lastTitle so that onMeasure can tell whether the title
	 * changed.
	 */
	public void bind(String webUrl, String title) {
		lastTitle = this.title;
		this.title = title;
		String cacheKey = FileDownloadConfig.getDownloadFullIconPathHashCode(webUrl);
		Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(cacheKey);
		// The requested URL is stored as a tag; the response callback compares against it because
		// this view can be rebound before the load finishes.
		setTag(R.id.store_volley_image_tag, webUrl);
		if (bitmap != null && !bitmap.isRecycled()) {
			setBitmap(new BitmapDrawable(bitmap));
		} else {
			// The default cover is assigned directly, without an invalidate, because the
			// invalidate at the end of bind redraws it.
			bitmapDrawable = defaultCover;
			VolleyLoader.getInstance().get(webUrl, cacheKey, new ImageListener() {
				@Override
				public void onErrorResponse(ErrorVolley volleyError) {

				}

				@Override
				public void onResponse(ImageContainer response, boolean isImmediate) {
					if (VUtil.isRecycled(response.bitmap)) {
						return;
					}
					// A response is applied only if the tag still equals its request URL, so an
					// image that arrives after the view was bound to another book is ignored.
					if (getTag(R.id.store_volley_image_tag) != null && getTag(R.id.store_volley_image_tag).equals(response.getRequestUrl())) {
						setBitmap(new BitmapDrawable(response.bitmap));
					}
				}
			});
		}
		// When a layout already exists, the title is laid out again at the measured width.
		// lastTitle is set so that onMeasure does not rebuild it. requestLayout runs only when the
		// line count changes, because only that changes the height. With no layout yet,
		// requestLayout lets onMeasure create one.
		if (titleLayout != null) {
			int oldLineCount = titleLayout.getLineCount();
			lastTitle = title;
			titleLayout = StaticLayoutFactory.create(title, getMeasuredWidth(), 2, textPaint);
			boolean layoutChanged = oldLineCount != titleLayout.getLineCount();
			if (layoutChanged) {
				requestLayout();
			}
		} else {
			this.title = title;
			requestLayout();
		}
		invalidate();

	}

}
