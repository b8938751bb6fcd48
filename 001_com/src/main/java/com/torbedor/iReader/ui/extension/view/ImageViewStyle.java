/*
 * Draws a drawable as a circular image inset by padding, then the normal ImageView content, then a
 * ring when selected. Call init before the first draw, because draw uses the paints it creates.
 * The image comes from the drawable field set through setDrawable, not from ImageView's own image.
 * draw turns it into a bitmap and shader once and keeps both until setDrawable clears them.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.Util;

@VersionCode(510)
public class ImageViewStyle extends ImageView {
    public Bitmap bitmap;
    public Paint borderPaint;
    /**
     * 边框宽度
     */
    public static final int borderWidth = Util.dipToPixel(APP.getAppContext(), 2);
    public boolean selected;
    public Paint shaderPaint;
    public Paint textPaint;
    public BitmapShader shader;
    public RectF borderRect = new RectF();
    public Drawable drawable;
    public RectF imageRect = new RectF();
    /**
     * The 5dp inset on every side is used for the clip, the image circle and the selection ring
     * alike.
     */
    public int padding = Util.dipToPixel(APP.getAppContext(), 5);
    public Rect clipRect = new Rect();

    public ImageViewStyle(Context context) {
        super(context);
    }

    public ImageViewStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A BitmapDrawable returns its own bitmap at its own size, and the draw matrix scales it
     * later; any other drawable is drawn into a new ARGB bitmap of the requested size.
     */
    public final Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // The save and restore wrap the clip, so super.draw and the ring are not clipped.
        canvas.save();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (drawable != null) {
            // For example, a 100x100 view with 10px padding gives (10,10,90,90), an 80px square.
            clipRect.set(padding, padding, width - padding, height - padding);
            canvas.clipRect(clipRect);
            drawable.setBounds(clipRect);
            // Shader and bitmap are built once and cached until the drawable is replaced.
            if (shader == null) {
                if (bitmap == null) {
                    bitmap = drawableToBitmap(drawable, clipRect.width(), clipRect.height());
                }
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            Matrix matrix = new Matrix();
            // This maps the bitmap onto clipRect: a 160x160 bitmap in an 80x80 clip scales by 0.5,
            // then moves to (10,10) so its corner meets the clip corner.
            matrix.setScale(clipRect.width() / (float) bitmap.getWidth(), clipRect.height() / (float) bitmap.getHeight());
            matrix.postTranslate(clipRect.left, clipRect.top);
            shader.setLocalMatrix(matrix);
            shaderPaint.setShader(shader);
            imageRect.set(padding, padding, width - padding, height - padding);
            // The radius is half the width, so in a view taller than wide the circle follows the
            // width.
            canvas.drawCircle(imageRect.centerX(), imageRect.centerY(), imageRect.width() / 2, shaderPaint);
        }
        canvas.restore();
        super.draw(canvas);
        if (selected) {
            borderRect.set(padding, padding, width - padding, height - padding);
            // Taking half the stroke off the radius puts the ring's outer edge on the inset edge:
            // 80px wide with a 4px border gives radius 38, and the stroke covers 36 to 40.
            float radius = (borderRect.width() - borderWidth) / 2;
            canvas.drawCircle(width / 2, height / 2, radius, borderPaint);
        }
    }

    public void init(int color, String nameStr, int textColor) {
        borderPaint = new Paint();
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setTextAlign(Paint.Align.CENTER);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(Util.inToPixel(APP.getAppContext(), (float) 0.07));
        textPaint.setTextAlign(Paint.Align.CENTER);
        shaderPaint = new Paint();
        shaderPaint.setAntiAlias(true);
        shaderPaint.setDither(true);
    }

    /**
     * Only stores the flag and does not invalidate, so the ring appears on the next draw.
     */
    public void isSelected(boolean isSelected) {
        selected = isSelected;
    }

    /**
     * Clearing the cached bitmap and shader makes the next draw rebuild them from the new
     * drawable.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        bitmap = null;
        shader = null;
    }

}
