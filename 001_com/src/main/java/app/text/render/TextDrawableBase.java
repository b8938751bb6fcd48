/*
 * Base for text drawables that hold a Paint, convert text sizes from sp or dip to pixels and let
 * subclasses lay out text for given bounds through updateLayout. onBoundsChange records that
 * bounds have been set, and applyTextSize only re-runs updateLayout and redraws once that has
 * happened.
 */
package app.text.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

/***
 * 文本渲染基类
 */
public abstract class TextDrawableBase extends Drawable {

    public TextDrawableBase(View callback) {
        setCallback(callback);
    }

    /**
     * A null paint is replaced by a new anti-aliased Paint; a given paint is kept as the same
     * object, not copied.
     */
    public TextDrawableBase(View callback, Paint paint) {
        setCallback(callback);
        if (paint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
        } else {
            mPaint = paint;
        }
    }

    public Paint getPaint() {
        return mPaint;
    }

    public float getTextSize() {
        return mPaint.getTextSize();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public void setTextSizeDip(float textSizeDIP) {
        applyTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDIP);
    }

    public void setTextSizeSp(float textSizeSP) {
        applyTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSP);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public abstract void updateLayout(@NonNull Rect bounds);

    public void setPaint(Paint paint) {
        mPaint.set(paint);
    }

    public int measureTextWidth(String text) {
        return TextUtils.isEmpty(text) ? 0 : (int) mPaint.measureText(text);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    /**
     * Converts the size with the host view's display metrics, or the system metrics when the view
     * has no context; an unchanged pixel size returns early without relayout.
     */
    public void applyTextSize(int unit, float size) {
        View context = (View) getCallback();
        if (context == null) {
            return;
        }
        Context mContext = context.getContext();
        float pixelSize = TypedValue.applyDimension(unit, size, mContext == null ? Resources.getSystem().getDisplayMetrics() : mContext.getResources().getDisplayMetrics());
        if (pixelSize == mPaint.getTextSize()) {
            return;
        }
        mPaint.setTextSize(pixelSize);
        onTextMetricsChanged();
        // Before any bounds are set there is nothing to lay out, so the new size only takes effect
        // on the first setBounds.
        if (boundsChanged) {
            updateLayout(getBounds());
            invalidateSelf();
        }
    }

    /**
     * Final and empty, so subclasses cannot hook into size changes through it.
     */
    public final void onTextMetricsChanged() {
        // 默认无需处理
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        boundsChanged = true;
    }

    public int mWidth, mHeight;
    /**
     * Set once any bounds change reaches onBoundsChange; nothing shown here resets it.
     */
    public boolean boundsChanged = false;

    public Paint mPaint;
}
