/*
 * Draws a badge: a theme-coloured block with rounded bottom corners and one line of white text
 * centred on it, cut short when it would overflow. The paints are built once in the constructor,
 * and setText only stores the string. Each draw call measures and lays out the text again against
 * the current bounds.
 */
package shelf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class BadgeDrawable extends BitmapDrawable {

    public String text;
    public Paint backgroundPaint;
    public TextPaint textPaint;
    public static final int BADGE_HEIGHT = Util.dipToPixel2(APP.getAppContext(), 21);
    public static final int PADDING = Util.dipToPixel2(APP.getAppContext(), 6);
    public static final float CORNER_RADIUS = Util.dipToPixel2(APP.getAppContext(), 3);

    public int textX;
    public int textY;

    public BadgeDrawable() {
        initPaints();
    }

    public void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(APP.getAppContext().getResources().getColor(R.color.app_theme_color));

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(APP.getAppContext().getResources().getColor(R.color.public_white));
        textPaint.setTextSize(Util.sp2px(APP.getAppContext(), 11));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The square rectangle stops PADDING above the bottom and the rounded one covers the last
        // 2*PADDING, so they overlap and only the bottom two corners show as round.
        RectF rectF = new RectF(bounds.left, bounds.bottom - PADDING * 2, bounds.right, bounds.bottom);
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom - PADDING, backgroundPaint);
        canvas.drawRoundRect(rectF, CORNER_RADIUS, CORNER_RADIUS, backgroundPaint);

        if (!TextUtils.isEmpty(text)) {
            int TotalCount = text.length();
            float[] widths = new float[TotalCount];
            textPaint.getTextWidths(text, widths);
            float result = 0;
            // the whole text is kept unless it overflows the badge width
            int totalIndex = TotalCount;
            // Character widths are summed until they pass the width minus PADDING; the character
            // that passes is dropped along with all after it. With a 90 px limit and 20 px
            // characters, the fifth brings the sum to 100, so totalIndex is 4 and four characters
            // are drawn.
            for (int i = 0; i < TotalCount; i++) {
                result += widths[i];
                if (result > getBounds().width() - PADDING) {
                    totalIndex = i;
                    break;
                }
            }
            String allText = text.substring(0, totalIndex);
            Rect tBounds = new Rect();
            textPaint.getTextBounds(allText, 0, allText.length(), tBounds);

            textX = (getBounds().width() - (tBounds.right - tBounds.left)) / 2;
            // textY centres the font's ascent-to-descent height; ascent is negative, so
            // subtracting it below turns that top offset into the baseline.
            textY = (getBounds().height() - (int) (textPaint.descent() - textPaint.ascent())) / 2;
            canvas.drawText(allText, bounds.left + textX, bounds.top + textY - textPaint.ascent(), textPaint);
        }
    }

    public void setText(String text) {
        this.text = text;
    }

}
