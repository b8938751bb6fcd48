/*
 * Draws the selection circle on bookshelf items in edit mode. Construction loads the selected icon
 * to size the drawable and stores its dimensions in the static ICON_WIDTH and ICON_HEIGHT, which
 * every instance shares. drawIcon then draws whichever icon resource it is given, scaled into the
 * bounds.
 */
package app.bookshelf.listener;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

public class SelectCircleDrawable extends BitmapDrawable {

    public static final int SELECTED_RES = R.drawable.bookshelf_edit_selected;
    public static final int UNSELECTED_RES = R.drawable.bookshelf_edit_unselected;
    public static int ICON_WIDTH = Util.dipToPixel2(APP.getAppContext(), 28);
    public static int ICON_HEIGHT = Util.dipToPixel2(APP.getAppContext(), 28);

    public Paint circlePaint;
    public Bitmap bitmap;
    public int resId;
    public TextPaint textPaint;

    public SelectCircleDrawable() {
        initDefaults();
    }

    public void drawIcon(Canvas canvas, int resId) {
        this.resId = resId;
        // The themed drawable must be a BitmapDrawable, or the cast throws.
        BitmapDrawable drawable = (BitmapDrawable) ThemeManager.getInstance().getDrawable(this.resId);
        bitmap = drawable.getBitmap();
        canvas.drawBitmap(bitmap, null, getBounds(), circlePaint);
    }

    public void initDefaults() {
        resId = SELECTED_RES;
        circlePaint = new Paint();
        circlePaint.setColor(ThemeManager.getInstance().getColor(R.color.bookshelf_download_cicle));
        bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), resId);
        // Overwrites the 28dp defaults with the bitmap's real size.
        ICON_WIDTH = bitmap.getWidth();
        ICON_HEIGHT = bitmap.getHeight();
        setBounds(0, 0, ICON_WIDTH, ICON_HEIGHT);
    }
}
