package adrect;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Where an ad view shows on the page when its container is drawn scaled into an image of the page.
 */
public class AdRectHelper {
    /**
     * The view's bounds in its parent, scaled into the image rect; null when the view is not laid
     * out in a parent yet.
     */
    public static RectF getRectInImage(View view, RectF imageRect) {
        if (view == null || imageRect == null || !(view.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent.getWidth() <= 0 || parent.getHeight() <= 0 || view.getWidth() <= 0) {
            return null;
        }
        float sx = imageRect.width() / parent.getWidth();
        float sy = imageRect.height() / parent.getHeight();
        return new RectF(imageRect.left + view.getLeft() * sx, imageRect.top + view.getTop() * sy,
                imageRect.left + view.getRight() * sx, imageRect.top + view.getBottom() * sy);
    }
}
