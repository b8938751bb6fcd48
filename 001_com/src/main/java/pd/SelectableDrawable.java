package pd;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A gallery item drawn in its selected look while selected: selectedColor is the colour resource
 * the subclass draws the selected state with.
 */
public abstract class SelectableDrawable extends Drawable {
    public boolean selected;
    public int selectedColor;

    public void onSelect() {
        selected = true;
        invalidateSelf();
    }

    public void onDeselect() {
        selected = false;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
