/*
 * Draws a one-line guide bubble: a dark translucent rounded box with a white outline and an upward
 * arrow centred on its top edge, holding a fixed sentence whose segments alternate between white
 * and red. updateText has to run before drawing, because it sets totalWidth from the measured text
 * and sets offsetX. offsetY is fixed in init. onDraw draws the bubble in one translated canvas
 * state and the text in a second one, so the bubble's clip never touches the text.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class GuideViewPreMagzine extends AppCompatTextView {

	public Paint backgroundPaint;
	public Paint strokePaint;
	public Paint textPaint;

	public Path arrowPath;

	public float pointWidth;
	public float goWidth;
	public float fullTextWidth;
	public float textWidth;
	public float totalWidth;

	public int ascent;
	public int lineHeight;
	public int blockHeight;

	public int padding;
	public int smallPadding;
	public int strokeWidth;
	public int offsetY;
	public int offsetX;

	public GuideViewPreMagzine(Context context) {
		super(context);
		init(context);
	}

	public GuideViewPreMagzine(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	private void init(Context context) {
		padding = Util.dipToPixel2(context, 10);
		strokeWidth = Util.dipToPixel2(context, 1);
		arrowPath = new Path();
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(APP.getResources().getDimension(R.dimen.guide_view_text_size));
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth((float) strokeWidth);
		// backgroundPaint is the TextView's own text paint, recoloured to translucent black,
		// rather than a separate Paint.
		backgroundPaint = getPaint();
		backgroundPaint.setARGB(200, 0, 0, 0);
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		lineHeight = fm.bottom - fm.top;
		ascent = fm.ascent;
		smallPadding = padding;
		// The bubble's top sits 70 dp below the menu header height.
		offsetY = Util.dipToPixel2(getContext(), 70) + IMenu.MENU_HEAD_HEI;
		// Holds one line of text with smallPadding above and below.
		blockHeight = smallPadding * 2 + lineHeight;

		// These are cumulative prefix widths. Each coloured segment starts at the width of the
		// text before it.
		pointWidth = textPaint.measureText("点击");
		goWidth = textPaint.measureText("点击往期");
		fullTextWidth = textPaint.measureText("点击往期，可以");
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(offsetX, offsetY);
		// arrowPath is reset each frame so only the triangle for the current totalWidth is drawn.
		arrowPath.reset();
		// The arrow's base runs along the box's top edge, 2 * padding wide and centred. Its apex
		// points up padding above the box.
		arrowPath.moveTo(totalWidth / 2 - padding, 0);
		arrowPath.lineTo(totalWidth / 2, -padding);
		arrowPath.lineTo(totalWidth / 2 + padding, 0);
		canvas.drawPath(arrowPath, backgroundPaint);
		arrowPath.close();
		// The outline edges start strokeWidth further out than the filled triangle so that they
		// meet the box's outline at the gap.
		canvas.drawLine(totalWidth / 2 - padding - strokeWidth, 0, totalWidth / 2, -padding, strokePaint);
		canvas.drawLine(totalWidth / 2 + padding + strokeWidth, 0, totalWidth / 2, -padding, strokePaint);
		canvas.drawRoundRect(new RectF(0, 0, totalWidth, blockHeight), 20, 20, backgroundPaint);
		RectF rectF = new RectF(0, 0, totalWidth, blockHeight);
		// Clips out a strip around the arrow base so the box outline drawn next leaves that
		// stretch open beneath the arrow.
		canvas.clipRect(totalWidth / 2 - padding - strokeWidth, -strokeWidth, totalWidth / 2 + padding + strokeWidth,
				strokeWidth, Region.Op.DIFFERENCE);
		canvas.drawRoundRect(rectF, 20, 20, strokePaint);
		// Restoring here drops the clip before the text is drawn.
		canvas.restore();
		canvas.save();
		// Text starts 2 * smallPadding in from the left. Its baseline lies smallPadding plus the
		// ascent below the box top.
		canvas.translate(offsetX + smallPadding * 2, offsetY + smallPadding - ascent);
		textPaint.setColor(Color.WHITE);
		canvas.drawText("点击", 0, 0, textPaint);
		textPaint.setColor(Color.rgb(232, 85, 77));
		canvas.drawText("往期", pointWidth, 0, textPaint);
		textPaint.setColor(Color.WHITE);
		canvas.drawText("，可以", goWidth, 0, textPaint);
		textPaint.setColor(Color.rgb(232, 85, 77));
		canvas.drawText("查看所有期刊", fullTextWidth, 0, textPaint);
		canvas.restore();
	}

	public void updateText(String text) {
		textWidth = textPaint.measureText(text);
		// Adds 2 * smallPadding on each side. For example, textWidth 200 and smallPadding 20 give
		// 280.
		totalWidth = smallPadding * 4 + textWidth;
		// Centres the bubble at 175 dp left of the display's right edge. For example, width 1080,
		// 175 dp = 525 px and totalWidth 280 give offsetX = 1080 - 525 - 140 = 415.
		offsetX = (int) (DeviceInfor.DisplayWidth() - Util.dipToPixel2(getContext(), 175) - totalWidth / 2f);
	}
}
