/*
 * Draws a count badge: a themed background drawable tinted with a theme colour, with white bold
 * text centred on it and lifted by one dip. In fixed-size mode, setText also resizes the drawable
 * to a square fitted to the text; otherwise the caller sets the bounds.
 */
package app.bookshelf.listener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;

public class EditNumberDrawable extends Drawable {

    public String text = "";
    public final Paint textPaint;
    public final Drawable background;
    public final Context context;
    public final boolean fixedSize;
    public final int offset;

    public EditNumberDrawable(Context context, boolean size) {
        this(context, size, R.drawable.bookshelf_edit_num, Util.dipToPixel(context, 10));
    }

    public EditNumberDrawable(Context context, boolean size, int resource, int textSize) {
        super();
        this.context = context;
        this.fixedSize = size;
        this.textPaint = new Paint();
        this.textPaint.setColor(0xffffffff);
        this.textPaint.setFakeBoldText(true);
        this.textPaint.setTextSize(textSize);
        this.background = ThemeManager.getInstance().getDrawable(resource);
        // SRC_ATOP keeps the background's own alpha and replaces its colour, so only its visible
        // shape takes the tint.
        this.background.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_image_color2), PorterDuff.Mode.SRC_ATOP);
        this.offset = Util.dipToPixel2(context, 1);
    }

    public void setText(String text) {
        this.text = text;
        if (fixedSize) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            // The square's side is the larger text dimension plus 8dp on each side; for example,
            // 12x14 px text at 2x density becomes 14 + 32 = 46 px.
            int width = Math.max(bounds.width(), bounds.height());
            setBounds(new Rect(0, 0, width + 2 * Util.dipToPixel(APP.getAppContext(), 8), width + 2 * Util.dipToPixel(APP.getAppContext(), 8)));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // A null or empty text draws nothing, not even the background.
        if (background == null || TextUtils.isEmpty(text)) return;
        Rect bounds = getBounds();
        background.setBounds(bounds);
        background.draw(canvas);
        // The text rect is shifted up by offset, so the centred glyphs sit slightly above the
        // middle of the background.
        UiUtil.drawTextLine(canvas, text, new RectF(bounds.left, bounds.top - offset, bounds.right, bounds.bottom - offset), Gravity.CENTER, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
