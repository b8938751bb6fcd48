/*
 * Draws a header of up to four book covers in an overlapping row over a background, with a
 * full-size image beneath the covers, and fades each one in as it arrives. initLayout derives
 * every size once from the display width. setDrawable fills one of five slots and restarts the
 * shared fade animation, and ProgressAnimation moves progress from 0 to 1 and redraws. onDraw
 * takes each slot's opacity from progress plus that slot's entry in alphas. updateOffsetX must be
 * given the cover count to centre fewer than four covers.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class ViewHeadDetail extends AppCompatImageView
{
	public Bitmap background;
	/**
	 * Set in initLayout so the background bitmap is centred horizontally.
	 */
	public float backgroundX;

	public static final int PADDING = Util.dipToPixel2(APP.getAppContext(), 20);
	public Paint paint;

	public float unit;

	public float totalHeight;

	/**
	 * Extra horizontal shift of the cover row beyond PADDING; it stays 0 unless updateOffsetX
	 * handles the count.
	 */
	public int offsetX;
	public float firstWidth, firstHeight;
	public float firstOffsetY;
	public float secondWidth, secondHeight;
	public float secondOffsetY;
	public float thirdWidth, thirdHeight;
	public float thirdOffsetY;
	public float fourthWidth, fourthHeight;
	public float fourthOffsetY;

	public float gap;
	public float shift;

	public float screenWidth;

	public float getTotalHeight()
	{
		return totalHeight;
	}

	public float progress;
	public ProgressAnimation animation = new ProgressAnimation();
	/**
	 * Per-slot opacity offsets, indexed like the setDrawable positions 0 to 4; -1 marks a slot
	 * that has not started, whose opacity term is progress - 1.
	 */
	public float[] alphas = new float[]{-1, -1, -1, -1, -1};

	public BitmapDrawable firstDrawable, secondDrawable;
	public BitmapDrawable thirdDrawable, fourthDrawable;
	public BitmapDrawable lastDrawable;

	public ViewHeadDetail(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initLayout(context);
	}

	/**
	 * Slots 0 to 3 are covers from left to right; slot 4 is the full-size image, drawn over the
	 * background and under the covers.
	 */
	public void setDrawable(int pos, BitmapDrawable firstDrawable)
	{
		switch (pos) {
			case 0:
				this.firstDrawable = firstDrawable;
				break;
			case 1:
				this.secondDrawable = firstDrawable;
				break;
			case 2:
				this.thirdDrawable = firstDrawable;
				break;
			case 3:
				this.fourthDrawable = firstDrawable;
				break;
			case 4:
				this.lastDrawable = firstDrawable;
				break;
		}
		startFade(animation, pos);
	}

	public void updateOffsetX(int size)
	{
		switch (size) {
			case 1:// size == 1
				// Example with PADDING 60 px and display width 1080: one cover of width 261.8
				// gives (1080 - 261.8) / 2 - 60 = 349. onDraw adds PADDING back, so the cover
				// starts at 409 and is centred.
				float height = screenWidth - firstWidth;
				offsetX = (int) ((height) / 2 - PADDING);
				break;
			case 2:// size == 2
				height = screenWidth - firstWidth - secondWidth;
				// The overlap is added back because adjacent covers share that width: two covers
				// span firstWidth + secondWidth - gap, and three subtract shift + gap, matching
				// the third cover's x in onDraw.
				height += gap;
				offsetX = (int) ((height) / 2 - PADDING);
				break;
			case 3:// size == 3
				height = screenWidth - firstWidth - secondWidth - thirdWidth;
				height += shift + gap;
				offsetX = (int) ((height) / 2 - PADDING);
				break;
		}
	}

	public void startFade(Animation animation, int pos)
	{
		// Slots already fading keep the opacity they have reached by folding the current progress
		// into their offset before the animation restarts from 0. Example: slot 0 at progress 0.4
		// gets offset 0.4 and continues rising from about 0.4.
		for (int i = 0; i < alphas.length; i++) {
			if (alphas[i] != -1)
				alphas[i] += progress;
		}

		alphas[pos] = 0;
		super.startAnimation(animation);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		/** 背景消散效果 */
		if (background != null && (progress + alphas[4] < 1)) {
			paint.setARGB(255, 238, 110, 89);
			canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);
			canvas.drawBitmap(background, backgroundX, totalHeight - background.getHeight() * 3 / 2, paint);
		}

		if (lastDrawable != null) {
			// Opacity is progress plus the slot offset, scaled to 255 and capped there.
			if ((progress + alphas[4]) > 1) {
				lastDrawable.setAlpha(255);
			} else {
				lastDrawable.setAlpha((int) (255 * (progress + alphas[4])));
			}
			lastDrawable.setBounds(0, 0, getWidth(), getHeight());
			lastDrawable.draw(canvas);
		}

		canvas.save();
		canvas.translate(offsetX + PADDING, 0);

		// Covers are drawn from fourth to first, so each cover overlaps the one to its right and
		// the first is on top.
		if (fourthDrawable != null) {
			canvas.save();
			// x positions: the first cover at 0, the second at firstWidth - gap, the third at
			// firstWidth + secondWidth - shift - gap, and the fourth one further gap to the left
			// of the sum of the first three widths minus shift.
			canvas.translate(firstWidth + secondWidth + thirdWidth - shift - gap * 2, fourthOffsetY);
			fourthDrawable.setBounds(0, 0, (int) fourthWidth, (int) fourthHeight);
			if ((progress + alphas[3]) > 1) {
				fourthDrawable.setAlpha(255);
			} else {
				fourthDrawable.setAlpha((int) (255 * (progress + alphas[3])));
			}
			fourthDrawable.draw(canvas);
			canvas.restore();
		}

		if (thirdDrawable != null) {
			canvas.save();
			canvas.translate(firstWidth + secondWidth - shift - gap, thirdOffsetY);
			thirdDrawable.setBounds(0, 0, (int) thirdWidth, (int) thirdHeight);
			if ((progress + alphas[2]) > 1) {
				thirdDrawable.setAlpha(255);
			} else {
				thirdDrawable.setAlpha((int) (255 * (progress + alphas[2])));
			}
			thirdDrawable.draw(canvas);
			canvas.restore();
		}

		if (secondDrawable != null) {
			canvas.save();
			canvas.translate(firstWidth - gap, secondOffsetY);
			secondDrawable.setBounds(0, 0, (int) secondWidth, (int) secondHeight);

			if ((progress + alphas[1]) > 1) {
				secondDrawable.setAlpha(255);
			} else {
				secondDrawable.setAlpha((int) (255 * (progress + alphas[1])));
			}
			secondDrawable.draw(canvas);
			canvas.restore();
		}

		if (firstDrawable != null) {
			canvas.save();
			canvas.translate(0, firstOffsetY);
			firstDrawable.setBounds(0, 0, (int) firstWidth, (int) firstHeight);
			if ((progress + alphas[0]) > 1) {
				firstDrawable.setAlpha(255);
			} else {
				firstDrawable.setAlpha((int) (255 * (progress + alphas[0])));
			}
			firstDrawable.draw(canvas);
			canvas.restore();
		}
		// Pairs with the save() before the cover translation.
		canvas.restore();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Measure specs are ignored; the size is always display width by totalHeight.
		setMeasuredDimension((int) screenWidth, (int) totalHeight);
	}

	public ViewHeadDetail(Context context)
	{
		super(context);
		initLayout(context);
	}

	public ViewHeadDetail(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout(context);
	}

	private void initLayout(Context context)
	{
		paint = new Paint();

		int height = DeviceInfor.DisplayWidth();
		screenWidth = height;

		// Example with display 1080 and PADDING 60: unit = 960 / 4.125 = 232.7, first cover 261.8
		// × 348.2, gap 64.0, shift 29.1, second cover 303.7 × 403.9, totalHeight 572.2.
		unit = (height - (PADDING << 1)) / (3.0f + 1.125f);
		firstWidth = unit * 1.125f;
		firstHeight = firstWidth * 1.33f;

		gap = unit * 44.0f / 160.0f;
		shift = gap * 5 / 11;

		secondWidth = firstWidth * 1.16f;
		secondHeight = firstHeight * 1.16f;

		thirdWidth = firstWidth;
		thirdHeight = firstHeight;

		fourthWidth = secondWidth;
		fourthHeight = secondHeight;

		totalHeight = 8.5f * fourthHeight / 6;

		// These offsets align every cover's bottom with the view's bottom: 224.0 for the smaller
		// covers and 168.3 for the larger ones in the example above.
		firstOffsetY = totalHeight - firstHeight;
		secondOffsetY = totalHeight - secondHeight;

		thirdOffsetY = firstOffsetY;
		fourthOffsetY = secondOffsetY;

		// May be null, in which case onDraw skips the fill and the background.
		background = VolleyLoader.getInstance().get(context, R.drawable.booklist_detail_head_bg);
		if (background != null) {
			backgroundX = (screenWidth - background.getWidth()) / 2.0f;
		}
	}

	public class ProgressAnimation extends Animation
	{
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t)
		{
			progress = interpolatedTime;
			postInvalidate();
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
							   int parentHeight)
		{
			super.initialize(width, height, parentWidth, parentHeight);
			// Fill-after keeps the final transformation applied once the 500 ms run ends.
			setDuration(500);
			setFillAfter(true);
		}
	}

}
