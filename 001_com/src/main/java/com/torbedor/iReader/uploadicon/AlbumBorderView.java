/*
 * Draws a dark mask over the whole view except one rectangle, then marks that rectangle's four
 * corners with short gray L-shaped lines. The rectangle comes from getFramingRect, which sizes it
 * from the default display and caches it in framingRect. onDraw copies that rectangle into rect
 * unless rect is already set, and getRect returns rect or falls back to the computed one. The
 * constrain flag is read only while framingRect is still null, and it picks a square or a tall
 * 9:16 shape.
 */
package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public final class AlbumBorderView extends View {
	public Context context;

	public static final float STROKE_WIDTH = 8.0f;
	/**
	 * The ratio of the framing rectangle's width to the screen width.
	 */
	public static final float FRAMING_SCALE = 0.70f;
	public static final float CORNER_OVERHANG = 3.0f;

	/**
	 * Shared by all instances and overwritten by each constructor with the current display
	 * density.
	 */
	public static float density;

	public Paint paint;

	public int cornerLength;
	public final int maskColor;
	public final int cornerColor;

	public Rect framingRect;
	public Rect rect;

	public boolean shouldDraw = true;

	public boolean constrain = true;

	public AlbumBorderView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		Resources resources = getResources();
		paint = new Paint();
		density = resources.getDisplayMetrics().density;
		// Corner arm length is 30 dp converted to pixels, e.g. 90 px at density 3.
		cornerLength = (int) (30.0f * density);

		maskColor = Color.argb(200, 0, 0, 0);
		cornerColor = Color.rgb(193, 193, 193);
	}

	/**
	 * dip 转 px
	 */
	public static int dipToPx(Context ctx, int dip) {
		// Adds 1 before truncating to int, so 52 dp at density 3 gives 156 + 1 = 157 px.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, ctx.getResources().getDisplayMetrics()) + 1);
	}

	public Rect getFramingRect() {
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		Point screenResolution = new Point(display.getWidth(),
				display.getHeight());

		// Computed only on the first call; later calls return the same cached Rect.
		if (null == framingRect) {
			int screenWidth = screenResolution.x;
			int screenHeight = screenResolution.y;

			if (constrain) {
				// Square branch: the side is 86% of screen width, centred horizontally and centred
				// vertically then lifted by 52 dp; on a 1080x1920 screen at density 3 the side is
				// 928 and the rect is (76, 339, 1004, 1267).
				float width = (int) (screenWidth * 0.86);
				float leftOffset = (screenWidth - width) / 2.0f;
				float topOffset = (screenHeight - width) / 2.0f
						- dipToPx(context, 52);
				framingRect = new Rect((int) leftOffset, (int) topOffset,
						(int) (leftOffset + width), (int) (topOffset + width));
			} else {
				// Tall branch: the width is 70% of screen width and the height is 16/9 of that; on
				// 1080x1920 at density 3 this gives width 756, height 1344 and rect (162, 131,
				// 918, 1475).
				float width = (int) (screenWidth * FRAMING_SCALE);
				float height = 16.0f * width / 9.0f;
				float leftOffset = (screenWidth - width) / 2.0f;
				float topOffset = (screenHeight - height) / 2.0f
						- dipToPx(context, 52);
				framingRect = new Rect((int) leftOffset, (int) topOffset,
						(int) (leftOffset + width), (int) (topOffset + height));
			}
		}
		return framingRect;
	}

	public Rect getRect() {
		if (null == rect) {
			return getFramingRect();
		}
		return rect;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!shouldDraw) {
			return;
		}

		// Takes the framing rectangle on the first draw; a rect already assigned to the public
		// field is kept as is.
		if (rect == null) {
			rect = getFramingRect();
		}
		if (rect == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		// 绘制暗色的模糊层
		paint.setColor(maskColor);
		// Four bands cover everything outside rect without overlap: full-width strips above and
		// below it, and side strips spanning only its height.
		canvas.drawRect(0, 0, width, rect.top, paint);
		canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
		canvas.drawRect(rect.right, rect.top, width, rect.bottom, paint);
		canvas.drawRect(0, rect.bottom, width, height, paint);

		// 绘制四个角的线
		paint.setColor(cornerColor);
		paint.setStrokeWidth(STROKE_WIDTH);

		canvas.drawLine(rect.left, rect.top, rect.left + cornerLength,
				rect.top, paint);
		// Vertical arms start CORNER_OVERHANG px beyond the edge, so each vertical arm extends
		// past its horizontal arm at the corner.
		canvas.drawLine(rect.left, rect.top - CORNER_OVERHANG, rect.left,
				rect.top + cornerLength, paint);

		canvas.drawLine(rect.right - cornerLength, rect.top, rect.right,
				rect.top, paint);
		canvas.drawLine(rect.right, rect.top - CORNER_OVERHANG, rect.right,
				rect.top + cornerLength, paint);

		canvas.drawLine(rect.left, rect.bottom - cornerLength, rect.left,
				rect.bottom + CORNER_OVERHANG, paint);
		canvas.drawLine(rect.left, rect.bottom, rect.left + cornerLength,
				rect.bottom, paint);

		canvas.drawLine(rect.right - cornerLength, rect.bottom, rect.right,
				rect.bottom, paint);
		canvas.drawLine(rect.right, rect.bottom - cornerLength, rect.right,
				rect.bottom + CORNER_OVERHANG, paint);

	}

	public void setIsConstrain(boolean c) {
		constrain = c;
		invalidate();
	}

}
