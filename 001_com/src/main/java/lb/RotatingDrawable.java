/*
 * Draws a bitmap turned by a settable angle in degrees; setRotation stores the angle and
 * invalidates, so the next draw applies it.
 */
package lb;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class RotatingDrawable extends BitmapDrawable {

    public float rotation;

    public RotatingDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setRotation(float value) {
        rotation = value;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        // The pivot uses integer halves of the intrinsic size, so a width of 101 px gives 50. save
        // and restoreToCount keep the rotation from reaching later drawing on the same canvas.
        canvas.rotate(rotation, getIntrinsicWidth() / 2, getIntrinsicHeight() / 2);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
