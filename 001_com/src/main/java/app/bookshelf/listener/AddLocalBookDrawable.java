/*
 * Draws the bookshelf tile that offers adding a local book: a half-transparent content-coloured
 * rectangle with a centred label, and a small triangle below its lower-right corner in the same
 * paint. updateTextSize stores the bottom inset, the triangle size and the label size, and it must
 * run before the bounds change. onBoundsChange reads those values to build the triangle path and
 * the text position, and draw then uses them.
 */
package app.bookshelf.listener;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import app.reader.detainment.ThemeColors;

public class AddLocalBookDrawable extends BitmapDrawable {
    public Paint bgPaint;
    public TextPaint textPaint;
    public Path cornerPath;
    public int textX;
    public int textY;
    public String label;
    public static final int PADDING = Util.dipToPixel2(APP.getAppContext(), 20);
    public static final int CORNER_SIZE = Util.dipToPixel2(APP.getAppContext(), 5);
    public static final int STROKE_WIDTH = Util.dipToPixel2(APP.getAppContext(), 3);
    public Rect textBounds;
    public int bottomInset, triangleSize;

    public AddLocalBookDrawable() {
        initPaints();
    }

    public void initPaints() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(ThemeColors.withAlpha(APP.getAppContext().getResources().getColor(R.color.colorContent), 0.5f));
        cornerPath = new Path();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(APP.getAppContext().getResources().getColor(R.color.color_fffcfcfc));
        textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 9));
        textBounds = new Rect();
        label = APP.getAppContext().getString(R.string.bookshelf_add_local_book);


    }

    @Override
    public void draw(Canvas canvas) {
        // The body stops bottomInset pixels above the bottom of the bounds, so the triangle can
        // fill that strip.
        canvas.drawRect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom - bottomInset, bgPaint);

        // textY is the top of the text box, and ascent is negative, so subtracting it moves the
        // text down to its baseline.
        canvas.drawText(label, textX, textY - textPaint.ascent(), textPaint);

        canvas.drawPath(cornerPath, bgPaint);
    }

    public void updateTextSize(boolean isTriggered, int trianglePath, int bottom) {
        bottomInset = bottom;
        triangleSize = trianglePath;
        // Triggered mode shrinks the label to 5sp, otherwise it uses 9sp; both branches re-measure
        // textBounds, which onBoundsChange uses for horizontal centring.
        if (isTriggered) {
            textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 5));
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
        } else {
            textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 9));
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        cornerPath.reset();
        // The triangle's corners are the body's lower-right corner, a point triangleSize below it
        // and a point triangleSize to its left. For example, right 200, body bottom 180 and size
        // 10 give (200,190), (200,180) and (190,180).
        cornerPath.moveTo(getBounds().right, getBounds().bottom - bottomInset + triangleSize);
        cornerPath.lineTo(getBounds().right, getBounds().bottom - bottomInset);
        cornerPath.lineTo(getBounds().right - triangleSize, getBounds().bottom - bottomInset);
        cornerPath.close();

        // Centres the measured label: a width of 100 and a label width of 40 put textX 30 px right
        // of the left edge. Before updateTextSize runs, textBounds is empty, so the label starts
        // at the centre.
        textX = getBounds().left + (getBounds().width() - (textBounds.right - textBounds.left)) / 2;
        // Centres the text box vertically in the height left above the inset.
        textY = getBounds().top + (getBounds().height() - bottomInset - (int) (textPaint.descent() - textPaint.ascent())) / 2;

    }

}
