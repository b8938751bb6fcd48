/*
 * Draws a dark translucent rounded callout box with a white outline and a right-pointing arrow
 * notch, centred vertically on the display and holding three lines of fixed text, with one segment
 * tinted red. init converts the dp sizes to pixels and derives the line and box heights from the
 * text paint's font metrics. setDrawText sets contentWidth, which onDraw uses both for the box
 * width and to place the box against the display's right edge, so it has to run before the first
 * draw; until then contentWidth is 0 and the box has no width. onDraw reads the display size and
 * BookImageView.rightPadding on every frame.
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
import android.util.TypedValue;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class GuideViewMagzineIntruduce extends View {
    public RectF            rect;
    public Paint            overlayPaint;
    public Paint            backgroundPaint;
    public Paint            strokePaint;
    public Paint            textPaint;
    public Path             arrowPath;

    public String           label;
    public float            firstLineWidth, secondLineWidth;
    public int              textAscent;
    public int              lineHeight;
    public int              blockHeight;
    public int              textBlockWidth;
    public int              textMargin;
    public int              padding, basePadding;
    public int              lineSpacing;
    public int              strokeWidth;
    public Context          context;
    public float 			 contentWidth;
    public int				 wideMargin,rightMargin;
    public int              rightInset;

    public GuideViewMagzineIntruduce(Context context) {
        super(context);
        init(context);
    }

    public GuideViewMagzineIntruduce(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    /**
     * Converts dp to pixels with TypedValue and adds 1 before truncating to int; for example, 10
     * dp at density 1.5 gives (int)(15 + 1) = 16.
     */
    public final int toPixel(Context context, int dp) {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 1);
    }

    public float extraSpace;

    private void init(Context context) {
        padding = Util.dipToPixel2(context, 10);
        strokeWidth = Util.dipToPixel2(context, 1);
        textMargin = Util.dipToPixel2(context, 15);
        lineSpacing = Util.dipToPixel2(context, 5);
        wideMargin  = Util.dipToPixel2(context, 50);
        rightMargin = Util.dipToPixel2(context, 20);
        rightInset = Util.dipToPixel2(context, 45);

        this.context = context;

        overlayPaint = new Paint();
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

        backgroundPaint = new Paint();
        backgroundPaint.setARGB(200, 0, 0, 0);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // The line height spans the font's full extent from top to bottom. The ascent is negative,
        // so y - textAscent moves a baseline down from the top of the box.
        lineHeight = fm.bottom - fm.top;
        textAscent = fm.ascent;
        basePadding = padding;

        rect = new RectF();
        textBlockWidth = basePadding * 2 + lineHeight;
        // The box fits three text lines with two gaps between them, plus padding above and below.
        // For example, padding 10, lineHeight 20 and lineSpacing 5 give 20 + 60 + 10 = 90 px.
        blockHeight = basePadding * 2 + lineHeight * 3 + lineSpacing * 2;
        // These are the widths of the white text leading the first and second lines. onDraw starts
        // the segment that follows each one at textMargin plus this width.
        firstLineWidth = textPaint.measureText("本杂志所有期刊，");
        secondLineWidth = textPaint.measureText("在此列表展示");
    }
    
    @Override
    public void onDraw(Canvas canvas) {
    	canvas.save();
    	overlayPaint.setAntiAlias(true);
    	overlayPaint.setARGB(200, 0, 0, 0);
    	// The box's right edge sits rightInset + BookImageView.rightPadding + rightMargin left of
    	// the display's right edge. For example, width 1080, rightInset 135, rightPadding 30,
    	// contentWidth 300 and rightMargin 60 give x = 555, so the box ends at 855 and the arrow
    	// reaches 855 + padding.
    	int x = (int) (DeviceInfor.DisplayWidth() - rightInset - BookImageView.rightPadding - contentWidth - rightMargin);
    	// Centres the box vertically on the display.
    	int y = DeviceInfor.DisplayHeight() / 2 - blockHeight / 2;
       	// arrowPath is reset before each draw, so only the current frame's triangle is in the
       	// path and it follows the current coordinates.
       	arrowPath.reset();
       	// The triangle's base lies on the box's right edge and spans 2 * padding around the
       	// vertical centre. Its tip sits padding further right.
       	arrowPath.moveTo(x + contentWidth, y + blockHeight/2 - padding);
		arrowPath.lineTo(x + contentWidth + padding, y + blockHeight /2);
		arrowPath.lineTo(x + contentWidth, y + blockHeight /2 + padding);
	    canvas.drawPath(arrowPath, overlayPaint);
	    arrowPath.close();
	    // The two slanted arrow edges are outlined in white. The base is left unstroked so that it
	    // merges into the box.
	    canvas.drawLine(x + contentWidth, y + blockHeight/2 - padding , x + contentWidth + padding ,  y + blockHeight/2, strokePaint);
	    canvas.drawLine(x + contentWidth, y + blockHeight/2 + padding , x + contentWidth + padding ,  y + blockHeight/2, strokePaint);
	    canvas.drawRoundRect(new RectF(x, y, x + contentWidth, y + blockHeight), 20, 20, overlayPaint);
	    //画文字矩形坐标
	    RectF rectF = new RectF(x, y, x + contentWidth, y + blockHeight);
	    // The DIFFERENCE clip cuts out a thin strip where the arrow base meets the box. The
	    // outline drawn next therefore has a gap there, and box and arrow read as one shape. The
	    // clip lasts until restore, but the text lies outside the strip.
	    canvas.clipRect(x + contentWidth - strokeWidth, y + blockHeight /2 - padding , x +  contentWidth + strokeWidth, y + blockHeight /2 + padding,Region.Op.DIFFERENCE);
	    canvas.drawRoundRect(rectF, 20 , 20, strokePaint);
	    // The first baseline puts the top of the glyphs padding below the box top. Each following
	    // line adds lineHeight + lineSpacing.
	    canvas.drawText("本杂志所有期刊，", x + textMargin, y - textAscent +  padding, textPaint);
	    // The colour is state on the shared textPaint. It stays red until it is reset below.
	    textPaint.setColor(Color.rgb( 232, 85, 77));
	    canvas.drawText("仅", x + textMargin + firstLineWidth, y - textAscent +  padding, textPaint);
	    canvas.drawText("在此列表展示", x + textMargin, y - textAscent  + padding + lineSpacing + lineHeight, textPaint);
	    // Resetting to white here keeps the third line, and the next frame's first line, white.
	    textPaint.setColor(Color.WHITE);
	    canvas.drawText("，不在", x + textMargin + secondLineWidth, y - textAscent + padding + lineSpacing + lineHeight, textPaint);
	    canvas.drawText("书架单独显示", x + textMargin, y - textAscent + padding + 2*lineSpacing + 2*lineHeight, textPaint);
    	canvas.restore();
    }
    
    public void setDrawText(String text) {
    	// The width is measured from the whole fixed first line, including its red segment, plus
    	// 30 dp. This covers textMargin on the left and leaves space on the right.
    	contentWidth =  textPaint.measureText("本杂志所有期刊，仅") + Util.dipToPixel2(APP.getAppContext(), 30);
    }
    
}
