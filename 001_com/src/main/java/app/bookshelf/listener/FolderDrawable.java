/*
 * Draws a folder tile: it fills its bounds with the theme folder colour and, when a title is set,
 * draws as much of the title as fits, centred. draw measures each character and cuts the title at
 * the first one that would overflow the width minus TEXT_PADDING. setTitle only stores the name,
 * so a new title appears on the next draw.
 */
package app.bookshelf.listener;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

public class FolderDrawable extends BitmapDrawable {
    public Paint bgPaint;
    public TextPaint textPaint;
    public String title;
    public int textX;
    public int textY;
    public static final int PADDING = Util.dipToPixel2(APP.getAppContext(), 20);
    public static final int TEXT_PADDING = Util.dipToPixel2(APP.getAppContext(), 6);

    public FolderDrawable() {
        initPaints();
    }

    public void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(ThemeManager.getInstance().getColor(R.color.theme_bookshelf_floder_color));
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(APP.getAppContext().getResources().getColor(R.color.color_fffcfcfc));
        textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 12));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), bgPaint);
        if (!TextUtils.isEmpty(title)) {
            int length = title.length();
            float[] widths = new float[length];
            textPaint.getTextWidths(title, widths);
            /**
             * 缩短一个padding之后再做文字显示
             * */
            float width = getBounds().width() - TEXT_PADDING;
            float measureWidth = 0;
            int end = length;
            // Example: with 10 px characters and 35 px available, the fourth character overflows,
            // so end becomes 3 and three characters are drawn; if every character fits, end stays
            // at length.
            for (int i = 0; i < length; i++) {
                measureWidth += widths[i];
                if (measureWidth > width) {
                    end = i;
                    break;
                }
            }

            String text = title.substring(0, end);
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);

            // Both offsets are measured from the canvas origin, so the text is centred for bounds
            // that start at 0,0.
            textX = (getBounds().width() - (bounds.right - bounds.left)) / 2;
            textY = ((getBounds().height() - (int) (textPaint.descent() - textPaint.ascent())) / 2);
            // Subtracting the negative ascent turns the top of the text box into the baseline.
            canvas.drawText(text, textX, textY - textPaint.ascent(), textPaint);
        }
    }

    public void setTitle(String name) {
        title = name;
    }

}
