/*
 * Paints one selectable swatch: a solid-colour shape (circle, rounded rectangle or pill) or a
 * bitmap clipped to that shape, with an overlay drawable on top while selected. Every constructor
 * runs initPaints, so the paints, mask mode and default corner radius exist before any other call.
 * onLayout sizes the shape rectangle, overlay bounds and circle radius from the measured size, and
 * onDraw then picks the bitmap or the colour path. Call setType before layout, because the pill
 * radius is clamped only in onLayout.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class ImageStyleView extends View {
    /**
     * Drives the overlay in onDraw; setIsSelect keeps it in step with the View's own selected
     * state.
     */
    public boolean selected = false;
    public Paint fillPaint;
    public int radius;
    public RectF shapeRect;
    public Drawable drawable;
    public PorterDuffXfermode xfermode;
    public Bitmap bitmap;
    /**
     * The bitmap path runs only when this is true and a bitmap has been set; otherwise the colour
     * shape is drawn.
     */
    public boolean useBitmap = false;
    // 圆形
    public static final int TYPE_CIRCLE = 1;
    // 矩形
    public static final int TYPE_RENTANGE = 2;
    // 椭圆
    public static final int TYPE_OVAL = 3;

    public int shapeType = TYPE_CIRCLE;
    public Paint strokePaint;
    /**
     * Half the measured width, set in onLayout, so a 60x40 view gets a 30px circle that follows
     * the width rather than the height.
     */
    public int circleRadius;
    public int strokeWidth;

    public ImageStyleView(Context context) {
        super(context);
        initPaints();
    }

    public ImageStyleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ImageStyleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Rectangle and oval draw the same way; they differ only by the corner radius from setType and
     * the clamp in onLayout.
     */
    public final void drawShape(Canvas canvas) {
        switch (shapeType) {
        case TYPE_CIRCLE:
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, fillPaint);
            break;
        case TYPE_RENTANGE:
            canvas.drawRoundRect(shapeRect, radius, radius, fillPaint);
            break;
        case TYPE_OVAL:
            canvas.drawRoundRect(shapeRect, radius, radius, fillPaint);
            break;
        }
    }

    public final void drawDrawable(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    public final void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        // Default corner radius of 5dp, which setType replaces for rectangle and oval.
        radius = Util.dipToPixel(getContext(), 5);
        shapeRect = new RectF();
        // SRC_IN keeps bitmap pixels only where the shape mask was already drawn in the layer.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(getResources().getColor(R.color.color_common_text_accent));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeWidth = (int) getResources().getDimension(R.dimen.shape_selected_stroke_width);
        strokePaint.setStrokeWidth(strokeWidth);

    }

    /**
     * The layer over shapeRect makes SRC_IN compose against the shape mask alone, not the content
     * already under the view; restoreToCount then merges the clipped result down.
     */
    public void drawBitmap(Canvas canvas, Bitmap bitmap, Paint paint) {
        int layerId = canvas.saveLayer(shapeRect.left, shapeRect.top, shapeRect.right, shapeRect.bottom, null, Canvas
                .ALL_SAVE_FLAG);
        // The mask must be solid so the whole shape area keeps the bitmap.
        paint.setStyle(Paint.Style.FILL);
        switch (shapeType) {
        case TYPE_CIRCLE:
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, fillPaint);
            break;
        case TYPE_RENTANGE:
            canvas.drawRoundRect(shapeRect, radius, radius, paint);
            break;
        case TYPE_OVAL:
            canvas.drawRoundRect(shapeRect, radius, radius, paint);
            break;
        }
        // onDraw passes fillPaint here, so the mode is cleared right after the bitmap; otherwise
        // later colour draws with the same paint would also be SRC_IN.
        paint.setXfermode(xfermode);
        // A null source rectangle scales the whole bitmap into shapeRect.
        canvas.drawBitmap(bitmap, null, shapeRect, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(layerId);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (useBitmap && bitmap != null) {
            drawBitmap(canvas, bitmap, fillPaint);
        } else {
            drawShape(canvas);
        }
        // The overlay is drawn last so it sits above both the colour and the bitmap paths.
        if (selected) {
            drawDrawable(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        shapeRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        if (drawable != null) {
            drawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        circleRadius = getMeasuredWidth() / 2;
        if (shapeType == TYPE_OVAL) {
            // The pill's 33dp radius is capped at half the height: at density 2 that is 66px, so a
            // 40px-tall view gets min(20, 66) = 20 and fully rounded ends.
            radius = Math.min(getMeasuredHeight() / 2, radius);
        }
    }

    public void setColor(int color) {
        fillPaint.setColor(color);

    }

    /**
     * Does not invalidate, so the change shows on the next draw.
     */
    public void setBitmap(Bitmap bitmap, boolean flag) {
        useBitmap = flag;
        this.bitmap = bitmap;
    }

    /**
     * setSelected updates the View state, then that state is pushed to the overlay so a state-list
     * drawable shows its selected look.
     */
    public void setIsSelect(boolean b) {
        selected = b;
        invalidate();
        setSelected(b);
        if (drawable != null) {
            drawable.setState(getDrawableState());
        }
    }

    public void setType(int type) {
        shapeType = type;
        switch (shapeType) {
        case TYPE_CIRCLE:
            drawable = getResources().getDrawable(R.drawable.shape_read_bg_item_circle);
            break;
        case TYPE_RENTANGE:
            radius = Util.dipToPixel(getContext(), 4);
            drawable = getResources().getDrawable(R.drawable.shape_read_bg_item_rectangle);
            break;
        case TYPE_OVAL:
            radius = Util.dipToPixel(getContext(), 33);
            drawable = getResources().getDrawable(R.drawable.shape_read_bg_item_oval);
            break;
        }
        // Re-applies the current flag so the newly loaded drawable gets the same state as the old
        // one.
        setSelected(selected);
        drawable.setState(getDrawableState());
    }
}
