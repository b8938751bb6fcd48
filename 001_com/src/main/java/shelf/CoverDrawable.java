/*
 * Holds a bitmap drawable, 25 dp square, that starts with a default resource bitmap and can draw
 * another resource bitmap into its bounds. The constructor loads the default through VolleyLoader
 * and fixes the bounds. drawCover then swaps in the requested bitmap.
 */
package shelf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class CoverDrawable extends BitmapDrawable {

    public static final int NUM_RES = R.drawable.books_management_num;
    public static final int focusIconRes = R.drawable.books_management_skinfont_focus;
    public static final int DEFAULT_COVER_RES = R.drawable.books_management_share;
    public int coverResId;
    public int slot;
    public Bitmap cover;
    public TextPaint paint;
    public int cacheSize;

    public static int ICON_WIDTH = Util.dipToPixel2(APP.getAppContext(), 25);
    public static int ICON_HEIGHT = Util.dipToPixel2(APP.getAppContext(), 25);

    public CoverDrawable() {
        loadCover();
    }

    public void loadCover() {
        coverResId = DEFAULT_COVER_RES;
        cover = VolleyLoader.getInstance().get(APP.getAppContext(), coverResId);
        setBounds(0, 0, ICON_WIDTH, ICON_HEIGHT);
        setAntiAlias(true);
        setDither(true);
    }

    public void drawCover(Canvas canvas, int resId) {
        coverResId = resId;
        // Draws only once a cover exists; if the requested bitmap is null, nothing is drawn and
        // the previous cover stays, though coverResId already names the new resource.
        if (cover != null) {
            Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), coverResId);
            if (bitmap != null) {
                cover = bitmap;
                canvas.drawBitmap(cover, null, getBounds(), null);
            }
        }
    }
}
