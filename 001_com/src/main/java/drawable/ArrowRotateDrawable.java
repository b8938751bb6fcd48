package drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/** An arrow picture drawn turned by a number of degrees around its centre (0 as drawn). */
public class ArrowRotateDrawable extends BitmapDrawable {
    public float degrees;

    public ArrowRotateDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setDegrees(float degrees) {
        this.degrees = degrees;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.rotate(degrees, getBounds().exactCenterX(), getBounds().exactCenterY());
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
