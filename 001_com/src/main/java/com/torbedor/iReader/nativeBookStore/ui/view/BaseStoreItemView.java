/*
 * Base for book-store item views that show a rounded cover along with download, hot-count,
 * forbidden and selected state, layered on the cover animation from CustomAnimationView. The text,
 * shadow and color paints and the typeface are static: the static block builds them once and every
 * instance shares them. Each instance owns its own cover drawables, hot icon and state fields.
 * Setters store state and mostly call invalidate; setCover also restarts the inherited animation,
 * and setShowHot requests a layout when its flag flips. Subclasses draw from these fields.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.util2.StringUtil;

public abstract class BaseStoreItemView extends CustomAnimationView {

	public interface DownloadClickListener {
		void onClick();
	}

	public final static int iconSize = Util.dipToPixel2(APP.getAppContext(), 15);

	public static final int defaultCornerRadius = Util.dipToPixel2(APP.getAppContext(), 6);
	public static final int dividerWidth = Util.dipToPixel2(APP.getAppContext(), 1);
	/**
	 * This paint is shared by all instances, so a change to its size or color affects every item,
	 * and hotCountWidth is measured with whatever settings it has at that moment.
	 */
	public static TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	public static Paint shadowPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	public static Typeface typeface;
	public int roundedRadius;
	public int spacing;
	public static Paint textColorPaint;
	public Rect boundsRect;
	public RoundedBitmapDrawable coverDrawable;

	public Rect tempRect = new Rect();
	public RectF tempRectF = new RectF();
	public boolean isDownload;
	public boolean downloadNormal = true;
	public OnDownloadClickListener downloadClickListener;
	public RoundedBitmapDrawable defaultCover;
	public float bottomOffset;
	public float coverOffset;

	public Drawable forbidTag;
	public boolean forbidden;
	public boolean selected;

	// 记录普通item 触摸开始时间
	public long startTime = 0;
	public float progress;
	public String hotCount;
	public float hotCountWidth;
	public Drawable hotIcon;
	public boolean showHot = false;

	static {
		shadowPaint.setColor(0);
		shadowPaint.setStyle(Paint.Style.FILL);
		shadowPaint.setAntiAlias(true);
		// The shadow has a 5dp blur and is offset 3dp downward; the paint color itself is 0, so
		// only the shadow shows.
		shadowPaint.setShadowLayer(Util.dipToPixel(APP.getCurrentContext(), 5), 0,
				Util.dipToPixel(APP.getCurrentContext(), 3), Color.parseColor("#19000000"));

		typeface = Typeface.createFromAsset(IreaderApplication.getInstance().getAssets(), "CherryDin.OTF");
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 12));
		textPaint.setColor(APP.getColor(R.color.font_gray_666));

		textColorPaint = new Paint();
	}

	public BaseStoreItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public BaseStoreItemView(Context context) {
		super(context);
		initViews();
	}

	public void initViews() {
		// Software layer on Android 8.1 and below
		if (Util.isAndroidVersionAtMost(27)) {
			// Before API 28, hardware acceleration renders paint shadow layers only on text, so
			// older devices draw this view in software to get the cover shadow.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}

		// textColorPaint is static, so each new instance resets the one shared color to the
		// current context's md_text_color.
		textColorPaint.setColor(getContext().getResources().getColor(R.color.md_text_color));
		defaultCover = RoundedBitmapDrawableFactory.create(APP.getResources(), VolleyLoader.getInstance().get(
				getContext(), R.drawable.store_item_book_default_cover));
		setRoundedRadius(defaultCornerRadius);

		hotIcon = ContextCompat.getDrawable(getContext(), R.drawable.icon_hot);
		// Bounds are fixed as an iconSize (15dp) square, so drawing it needs only a canvas
		// translation to place it.
		hotIcon.setBounds(0, 0, iconSize, iconSize);
	}

	public void setSelectedState(boolean state, boolean animation) {
		this.selected = state;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void resetDownloadState() {
	}

	public void setCover(Bitmap bitmap) {
		// Resetting before starting makes each new bitmap replay the cover animation from the
		// beginning; the current roundedRadius is applied so a radius set earlier carries over to
		// the new drawable.
		resetAnimation();
		coverDrawable = RoundedBitmapDrawableFactory.create(APP.getResources(), bitmap);
		coverDrawable.setCornerRadius(roundedRadius);
		startAnimation();
		invalidate();
	}

	public void setCoverNoAnimation(Bitmap bitmap) {
		resetAnimation();
		// Sets the inherited interpolated time straight to 1 instead of calling startAnimation, so
		// the cover appears at its end state.
		mInterpolatedTime = 1;
		coverDrawable = RoundedBitmapDrawableFactory.create(APP.getResources(), bitmap);
		coverDrawable.setCornerRadius(roundedRadius);
		invalidate();
	}

	public void setHotCount(String hotCount) {
		this.hotCount = hotCount;
		if (StringUtil.isNotEmpty(this.hotCount)) {
			// The width is refreshed only for a non-empty string; an empty or null count keeps the
			// previous width.
			hotCountWidth = textPaint.measureText(this.hotCount, 0, this.hotCount.length());
		}
		invalidate();
	}

	public void setIsDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public void setKrForbid(boolean forbid) {
		forbidden = forbid;
		if (forbidden) {
			// The tag drawable is loaded the first time it is needed and kept afterwards, even if
			// forbid is later set to false; nothing is invalidated here.
			if (forbidTag == null) {
				forbidTag = getResources()
						.getDrawable(R.drawable.nineteen_forbid_tag);
			}
		}
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/**
	 * Applies the radius to whichever cover drawables already exist; a cover created later by
	 * setCover picks up roundedRadius itself.
	 */
	public void setRoundedRadius(int roundedRadius) {
		this.roundedRadius = roundedRadius;
		if (coverDrawable != null) {
			coverDrawable.setCornerRadius(this.roundedRadius);
		}

		if (defaultCover != null) {
			defaultCover.setCornerRadius(this.roundedRadius);
		}
	}

	public void setShowHot(boolean showHot) {
		// A layout is requested only when the flag actually changes, and never while this view is
		// in a layout pass.
		boolean needLayout = this.showHot != showHot;
		this.showHot = showHot;

		if (needLayout && !isInLayout()) {
			requestLayout();
		}

		invalidate();
	}

	public void setDownloadClickLis(OnDownloadClickListener lis) {
		downloadClickListener = lis;
	}

	/** Shows or hides the download state of the item; normal is false for a book that needs paying. */
	public void setDownloadStatus(boolean show, boolean normal) {
		isDownload = show;
		downloadNormal = normal;
		invalidate();
	}

	/** Hears a tap on the item's download button. */
	public interface OnDownloadClickListener {
		void onDownloadClick();
	}

	public void resetCover(){
		resetAnimation();
		coverDrawable = null;
	}

	public boolean isForbidden() {
		return forbidden;
	}
}
