/*
 * Draws a vertical three-colour linear gradient over the drawable's bounds. The shader is built
 * once in the constructor, with stops at 0, 0.42 and 0.78 of a run that ends at 35% of the display
 * height. For example, on a 2000 px display the run ends at 700 px, the middle colour sits at 294
 * px and the end colour is reached at 546 px, and CLAMP extends it below that.
 */
package app.promotion2;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

import com.torbedor.iReader.app.DeviceInfor;

public class GradientBackgroundDrawable extends Drawable {

    /**
     * Read only by initGradient, so a colour changed afterwards would not reach the shader.
     */
    private int startColor;
    private int midColor;
    private int endColor;

    public GradientBackgroundDrawable(@ColorInt int startColor, @ColorInt int midColor, @ColorInt int endColor) {
        this.startColor = startColor;
        this.midColor = midColor;
        this.endColor = endColor;
        initGradient();
    }

    private Paint paint;


    private void initGradient() {
        paint = new Paint();
        paint.setAntiAlias(true);

        int[] colors = new int[]{startColor, midColor, endColor};
        float[] positions = new float[]{0, 0.42f, 0.78f};

        // The gradient uses canvas coordinates from y = 0, not the bounds, so bounds that start
        // lower show a later part of the gradient.
        paint.setShader(new LinearGradient(0, 0,
                0, DeviceInfor.DisplayHeight() * 0.35f, colors, positions, Shader.TileMode.CLAMP));
    }

    /**
     * Alpha and colour filter act on the same paint that draw uses, and invalidateSelf requests a
     * redraw so they take effect.
     */
    @Override
    public void setAlpha(int alpha) {
        if (paint != null) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the colours passed in may carry alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, paint);
    }
}
