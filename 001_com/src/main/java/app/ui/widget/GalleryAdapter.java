/*
 * A Gallery adapter whose string items are each shown as a FrameImageView holding a
 * TextBitmapDrawable inside its own FrameLayout. Each view is built up front by buildViews or
 * buildViewsWithLast, depending on the constructor; a middle style of -1 picks buildViewsWithLast.
 * getView returns the prebuilt layout for the position wrapped by the frame count. The style
 * values are frame resource ids passed to FrameImageView. The constructor's themeResId argument
 * becomes the initial selectedIndex, while themeResId stays -1.
 */
package app.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

import java.util.List;

public class GalleryAdapter extends GalleryAdapterBase {
	public int firstItemStyle;
	public int lastItemStyle;
	/**
	 * Frame resource ids for the first, last and other items; a middle value of -1 marks the
	 * two-style layout.
	 */
	public int middleItemStyle;

	public List<String> items;
	/**
	 * Parallel to frames: layout i holds frames[i].
	 */
	public FrameLayout[] frameLayouts;

	public GalleryAdapter(Context context, List<String> list, int themeResId,
			int firstFrameStyle, int middleFrameStyle, int lastFrameStyle,
			String extraItem) {
		firstItemStyle = firstFrameStyle;
		lastItemStyle = lastFrameStyle;
		middleItemStyle = middleFrameStyle;
		items = list;
		// Appends to the caller's own list object, so the caller sees the extra item too.
		if (extraItem != null && !extraItem.equals(""))
			items.add(extraItem);
		// The themeResId argument becomes the starting selection index; selectItem later
		// un-highlights the frame at that index.
		selectedIndex = themeResId;
		this.themeResId = -1;

		buildViews(context);
	}

	/**
	 * With three or more items, the first and last get their own styles and the rest get the
	 * middle style; one or two items all use the middle style. For example, 4 items give first,
	 * middle, middle, last, and 2 give middle, middle. An empty list gives empty arrays.
	 */
	public final void buildViews(Context context) {
		int len = items.size();
		frames = new FrameImageView[len];
		frameLayouts = new FrameLayout[len];
		for (int i = 0; i < len; i++) {
			frameLayouts[i] = new FrameLayout(context);
			frameLayouts[i].setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			if (len == 1) {
				frames[i] = new FrameImageView(context, middleItemStyle,
						themeResId);
			} else if (len > 2) {
				if (0 == i) {
					frames[i] = new FrameImageView(context, firstItemStyle,
							themeResId);
				} else if (i == (len - 1)) {
					frames[i] = new FrameImageView(context, lastItemStyle,
							themeResId);
				} else {
					frames[i] = new FrameImageView(context, middleItemStyle,
							themeResId);
				}
			} else
				frames[i] = new FrameImageView(context, middleItemStyle,
						themeResId);

			// Each frame is 120 by 40 dp, and the text drawable is truncated to that width in
			// pixels.
			FrameLayout.LayoutParams LayoutParam = new FrameLayout.LayoutParams(
					Util.dipToPixel(context, 120), Util.dipToPixel(context, 40));
			frames[i]
					.setImageDrawable(new TextBitmapDrawable(items.get(i),
							R.color.color_common_text_accent,
							LayoutParam.width));
			frames[i].setScaleType(ImageView.ScaleType.CENTER);
			LayoutParam.gravity = Gravity.CENTER;
			frameLayouts[i].addView(frames[i], LayoutParam);
		}
	}

	/**
	 * The last item gets the last style and every other item gets the first style, and a single
	 * item gets the last style. For example, 3 items give first, first, last.
	 */
	public final void buildViewsWithLast(Context context) {
		int len = items.size();
		frames = new FrameImageView[len];
		frameLayouts = new FrameLayout[len];
		for (int i = 0; i < len; i++) {
			frameLayouts[i] = new FrameLayout(context);
			frameLayouts[i].setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			if (len == 1) {
				frames[i] = new FrameImageView(context, lastItemStyle,
						themeResId);
			} else if (len > 1) {
				if (i == (len - 1)) {
					frames[i] = new FrameImageView(context, lastItemStyle,
							themeResId);
				} else {
					frames[i] = new FrameImageView(context, firstItemStyle,
							themeResId);
				}
			} else
				frames[i] = new FrameImageView(context, lastItemStyle,
						themeResId);

			FrameLayout.LayoutParams LayoutParam = new FrameLayout.LayoutParams(
					Util.dipToPixel(context, 120), Util.dipToPixel(context, 40));
			frames[i]
					.setImageDrawable(new TextBitmapDrawable(items.get(i),
							R.color.color_common_text_accent,
							LayoutParam.width));
			frames[i].setScaleType(ImageView.ScaleType.CENTER);
			LayoutParam.gravity = Gravity.CENTER;
			frameLayouts[i].addView(frames[i], LayoutParam);
		}
	}

	public GalleryAdapter(Context context, List<String> list, int themeResId,
			int firstFrameStyle, int lastFrameStyle, String extraItem) {
		firstItemStyle = firstFrameStyle;
		lastItemStyle = lastFrameStyle;
		middleItemStyle = -1;
		items = list;
		if (extraItem != null && !extraItem.equals(""))
			items.add(extraItem);
		selectedIndex = themeResId;
		this.themeResId = -1;

		buildViewsWithLast(context);
	}

	/**
	 * extraItem is ignored; views are rebuilt with buildViewsWithLast when there is no middle style (-1), else with buildViews.
	 */
	public void updateItems(List<String> items, String extraItem,
			Context context) {
		this.items = items;
		// The layout choice follows the constructor used: only the second constructor sets
		// middleItemStyle to -1.
		if (middleItemStyle == -1)
			buildViewsWithLast(context);
		else
			buildViews(context);
	}

	@Override
	public int getCount() {
		if (null == items) {
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (null == items) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions past the end repeat the items; for example, position 7 with 3 frames returns
		// layout 1. With zero frames the modulo throws ArithmeticException.
		position %= frames.length;
		return frameLayouts[position];
	}

}
