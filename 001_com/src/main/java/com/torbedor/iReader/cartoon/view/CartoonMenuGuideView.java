/*
 * Draws a full-view tap guide: a translucent dark fill, gray divider lines splitting the view into
 * tap zones, and the menu, previous-page and next-page bitmaps in those zones. onDraw picks the
 * landscape layout when width exceeds height and the portrait one otherwise. The bitmaps are
 * decoded once in init and reused on every draw.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.read.R;

public class CartoonMenuGuideView extends View {

	public Paint paint;
	public Bitmap prevPageBitmap;
	public Bitmap nextPageBitmap;
	public Bitmap menuBitmap;

	public CartoonMenuGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CartoonMenuGuideView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		prevPageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cartoon_guide_prepage);
		nextPageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cartoon_guide_nextpage);
		menuBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cartoon_guide_openmenu);
		paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if (this.getWidth() > this.getHeight()) {
			drawLandscapeGuide(canvas);
		} else {
			drawPortraitGuide(canvas);
		}
	}

	/**
	 * Width is split into thirds and height into quarters; the two verticals and two short
	 * horizontals box a middle zone from the quarter to three-quarter height, and on a 1080x1920
	 * view the thirds are 360 px and the quarters 480 px.
	 */
	private void drawPortraitGuide(Canvas canvas) {
		int width = this.getWidth();
		int height = this.getHeight();
		canvas.drawColor(Color.parseColor("#cc000000"));
		paint.setColor(Color.parseColor("#717171"));
		paint.setStrokeWidth(2);
		int hundred = width / 3;
		int fraction = height / 4;
		canvas.drawLine(hundred * 1, fraction, hundred * 1, height, paint);
		canvas.drawLine(hundred * 2, fraction * 0, hundred * 2, fraction * 3, paint);
		canvas.drawLine(hundred * 1, fraction, hundred * 2, fraction, paint);
		canvas.drawLine(hundred * 1, fraction * 3, hundred * 2, fraction * 3, paint);
		int width1 = menuBitmap.getWidth();
		int height1 = menuBitmap.getHeight();
		// The menu bitmap is centered on the whole view.
		canvas.drawBitmap(menuBitmap, width / 2 - width1 / 2, height / 2 - height1 / 2, paint);
		// Both side bitmaps use the previous-page bitmap's width for horizontal centering within
		// their third, and sit 50 px below the vertical center.
		int tmpWidth = (hundred - prevPageBitmap.getWidth()) / 2;
		canvas.drawBitmap(prevPageBitmap, tmpWidth, height / 2 + 50, paint);
		canvas.drawBitmap(nextPageBitmap, tmpWidth + hundred * 2, height / 2 + 50, paint);
	}
	
	/**
	 * A horizontal line at one third of the height forms a top band; the lower two thirds are
	 * split at one and three quarters of the width.
	 */
	private void drawLandscapeGuide(Canvas canvas) {
		int width = this.getWidth();
		int height = this.getHeight();
		canvas.drawColor(Color.parseColor("#cc000000"));
		paint.setColor(Color.parseColor("#717171"));
		paint.setStrokeWidth(2);
		int hundred = height / 3;
		int fraction = width / 4;
		int width1 = width / 2;
		canvas.drawLine(0, hundred, width, hundred, paint);
		canvas.drawLine(fraction * 1, hundred, fraction * 1, height, paint);
		canvas.drawLine(fraction * 3, hundred, fraction * 3, height, paint);
		// Centered in the lower two thirds: height 1080 gives 360-px thirds, so a 100-px bitmap
		// sits at 360 + (720 - 100) / 2 = 670.
		canvas.drawBitmap(menuBitmap, width1 - menuBitmap.getWidth() / 2, hundred + (hundred * 2 - menuBitmap.getHeight()) / 2, paint);
		int tmpWidth = (fraction - prevPageBitmap.getWidth()) / 2;
		canvas.drawBitmap(nextPageBitmap, tmpWidth, hundred + (hundred * 2 - nextPageBitmap.getHeight()) / 2, paint);
		canvas.drawBitmap(nextPageBitmap, tmpWidth + fraction * 3, hundred + (hundred * 2 - nextPageBitmap.getHeight()) / 2, paint);	
		// Centered in the top band, both horizontally and vertically.
		canvas.drawBitmap(prevPageBitmap, width1 - prevPageBitmap.getWidth() / 2, (hundred - prevPageBitmap.getHeight()) / 2, paint);
	}
}
