/*
 * A book cover view with shadow bitmaps drawn in margins around a cover area. onMeasure fixes the
 * cover size and all shadow rectangles. onDraw draws the shadows, then cross-fades from a bundled
 * default cover to the loaded bitmap using animationProgress, which FadeAnimation updates.
 * setBitmap, setBitmapNoAnim and resetCover are the entry points that drive that progress value.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import nb.TagRenderer;

public class ShadowBookCoverImageView extends View {

	/**
	 * Each animation frame stores the interpolated time (0 to 1) in the outer view and redraws, so
	 * the fade lives entirely in onDraw.
	 */
	public class FadeAnimation extends Animation {
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			animationProgress = interpolatedTime;
			invalidate();
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// Sets a 500ms duration when the framework initialises the animation on start.
			setDuration(500);
		}
	}

	public BitmapDrawable defaultCover;// 默认封面图片

	public final int sideMargin = Util.dipToPixel(getContext(), 4);
	public final int topMargin = Util.dipToPixel(getContext(), 2.5f);
	public final int bottomMargin = Util.dipToPixel(getContext(), 6);
	public final int defaultWidth = Util.dipToPixel(getContext(), 123);// 默认封面宽度
	public final int defaultHeight = Util.dipToPixel(getContext(), 164);// 默认封面高度

	public Bitmap shadowTop, shadowLeft, shadowRight, shadowBottom;// 阴影图片

	public Rect leftShadowRect = new Rect();
	public Rect rightShadowRect = new Rect();
	public Rect topShadowRect = new Rect();
	public Rect bottomShadowRect = new Rect();

	public Rect coverRect = new Rect();
	public BitmapDrawable coverDrawable;// 封面图像

	public FadeAnimation fadeAnimation;
	public float animationProgress; // 动画进度 

	public int cachedWidth;
	public int cachedHeight;

	public int cornerType = -1;

	public ShadowBookCoverImageView(Context context) {
		super(context);
		initDrawables();
	}

	public ShadowBookCoverImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawables();
	}

	public ShadowBookCoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initDrawables();
	}

	private void initDrawables() {
		defaultCover = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.book_detail_def_cover));
		fadeAnimation = new FadeAnimation();

		shadowLeft = BitmapFactory.decodeResource(getResources(), R.drawable.book_shadow_left);
		shadowRight = BitmapFactory.decodeResource(getResources(), R.drawable.book_shadow_right);
		shadowTop = BitmapFactory.decodeResource(getResources(), R.drawable.book_shadow_top);
		shadowBottom = BitmapFactory.decodeResource(getResources(), R.drawable.book_shadow_bottom);
	}


	@Override
	public void onDraw(Canvas canvas) {
		if (cachedWidth == 0) {
			// Computed on the first draw only and then kept even if the size changes.
			cachedWidth = getWidth() - sideMargin * 2;
		}
		if (cachedHeight == 0) {
			cachedHeight = getHeight() - topMargin - bottomMargin;
		}
		// 四边阴影
		canvas.drawBitmap(shadowLeft, null, leftShadowRect, null);
		canvas.drawBitmap(shadowRight, null, rightShadowRect, null);
		canvas.drawBitmap(shadowTop, null, topShadowRect, null);
		canvas.drawBitmap(shadowBottom, null, bottomShadowRect, null);

		// Still true at progress 1, where the default cover's alpha is 0; progress 0.25 gives the
		// default alpha 191 and the cover alpha 63.
		if (animationProgress <= 1) {
			defaultCover.setAlpha((int) ((1f - animationProgress) * 255));
			defaultCover.setBounds(sideMargin, topMargin, getWidth() - sideMargin, getHeight() - bottomMargin);
			defaultCover.draw(canvas);
		}

		if (animationProgress > 0) {
			if (coverDrawable != null && !coverDrawable.getBitmap().isRecycled()) {
				// 封面图像
				coverDrawable.setAlpha((int) (animationProgress * 255));
				coverDrawable.setBounds(coverRect);
				coverDrawable.draw(canvas);
			}
		}

		// In the layout editor the default cover is drawn at full opacity over the cover area.
		if (isInEditMode()) {
			defaultCover.setBounds(coverRect);
			defaultCover.draw(canvas);
		}

		// -1 means no corner tag; setCornerType changes it.
		if (cornerType != -1) {
			TagRenderer.drawTag(canvas, coverRect, cornerType);
		}

		super.onDraw(canvas);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the 123x164dp default unless the layout params give a positive fixed size.
		// MATCH_PARENT and WRAP_CONTENT are negative, so they fall back to the default. Margins
		// are added outside that size, e.g. at density 2 the default width becomes 246 + 2*8 =
		// 262px.
		int w = defaultWidth;
		int h = defaultHeight;
		ViewGroup.LayoutParams params = getLayoutParams();

		if (params != null) {
			if (params.width > 0) {
				w = MeasureSpec.getSize(widthMeasureSpec);
			}
			if (params.height > 0) {
				h = MeasureSpec.getSize(heightMeasureSpec);
			}
		}

		int width = w + sideMargin * 2;
		int height = h + topMargin + bottomMargin;


		leftShadowRect.set(0, 0, sideMargin, height);
		// Left and right strips cover the full height; top and bottom bands span only the cover's
		// width, and coverRect is what remains inside.
		rightShadowRect.set(w + sideMargin, 0, width, height);
		topShadowRect.set(sideMargin, 0, w + sideMargin, topMargin);
		bottomShadowRect.set(sideMargin, height - bottomMargin, w + sideMargin, height);
		coverRect.set(sideMargin, topMargin, w + sideMargin, height - bottomMargin);


		setMeasuredDimension(width, height);
	}

	public void setBitmap(Bitmap coverBitmap) {
		coverDrawable = new BitmapDrawable(getResources(), coverBitmap);
		// Draws are driven by the animation from progress 0 up to 1.
		startAnimation(fadeAnimation);
		invalidate();
	}

	public void setBitmapNoAnim(Bitmap coverBitmap) {
		// Jumps straight to full progress without starting the animation.
		animationProgress = 1f;
		coverDrawable = new BitmapDrawable(getResources(), coverBitmap);
		defaultCover.setAlpha(0);
		invalidate();
	}

	public void setCornerType(int cornerType) {
		this.cornerType = cornerType;
		invalidate();
	}

	public void resetCover() {
		// Clearing the animation stops further progress updates, so a pending fade cannot bring
		// back the cleared cover.
		animationProgress = 0;
		coverDrawable = null;
		clearAnimation();
		invalidate();
	}
}
