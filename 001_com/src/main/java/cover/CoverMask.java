package cover;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Darkens a book cover: a black layer over its bounds.
 */
public class CoverMask {
    public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Draws the mask: alpha (0..255) is the darkness of the layer, scaled by strength (0..1).
     */
    public static void draw(Canvas canvas, Rect bounds, int alpha, float strength) {
        if (canvas == null || bounds == null || bounds.isEmpty()) {
            return;
        }
        int a = Math.max(0, Math.min(255, Math.round(alpha * strength)));
        paint.setColor(a << 24);
        canvas.drawRect(new RectF(bounds), paint);
    }
}
