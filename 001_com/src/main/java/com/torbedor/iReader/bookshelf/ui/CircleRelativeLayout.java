/*
 * Shows a layout whose background is a bitmap clipped to rounded corners. The bitmap comes from
 * the custom_background attribute, from setBgBitmap or from setBgBitmapFromResource, and the
 * corner radius comes from corner_radius. On each draw, onDraw scales the bitmap to the measured
 * size and passes it through createRoundedBitmap, then paints it before the parent class draws.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;

/**
 * 功能描述：带圆角背景
 */
public class CircleRelativeLayout extends RelativeLayout {

    /**
     * Fallback radius in pixels, used both as the field's start value and as getDimension's
     * default.
     */
    public final static int DEFAULT_RADIUS = 6;

    public Bitmap bgBitmap;
    public int cornerRadius = DEFAULT_RADIUS;

    public CircleRelativeLayout(Context context) {
        this(context, null);
    }

    public CircleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default, so without this the rounded background would never be
        // painted.
        setWillNotDraw(false);
        initAttributes(context, attrs, defStyleAttr);

    }

    /**
     * 圆角化Bitmap
     */
    public final Bitmap createRoundedBitmap(Bitmap src, int width, int height) {
        // The rounded rectangle is drawn first so that SRC_IN afterwards keeps source pixels only
        // where that shape is opaque, which cuts the corners off.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source is drawn at 0,0 without scaling, so it must already be width by height;
        // onDraw scales it before calling.
        canvas.drawBitmap(src, 0, 0, paint);
        return target;
    }

    /**
     * 初始化布局属性
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircleRelativeLayout, defStyleAttr, 0);
        // Only attributes actually set in XML or style are visited, so an absent corner_radius
        // leaves cornerRadius at 6.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.CircleRelativeLayout_custom_background) {
                int drawableId = typedArray.getResourceId(attr, 0);
                bgBitmap = BitmapFactory.decodeResource(getResources(), drawableId);

            } else if (attr == R.styleable.CircleRelativeLayout_corner_radius) {
                // getDimension converts the unit to pixels and the cast truncates, for example
                // 8.75 becomes 8.
                cornerRadius = (int) typedArray.getDimension(attr, DEFAULT_RADIUS);
            }
        }
        typedArray.recycle();
    }

    /**
     * 设置背景图
     */
    public void setBgBitmap(Bitmap bitmap) {
        this.bgBitmap = bitmap;
        invalidate();
    }

    /**
     * 设置背景图片
     */
    public void setBgBitmapFromResource(int resId) {
        bgBitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bgBitmap != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // The scaled copy replaces the field, so later draws scale from this copy rather than
            // from the decoded original.
            bgBitmap = Bitmap.createScaledBitmap(bgBitmap, width, height, false);
            canvas.drawBitmap(createRoundedBitmap(bgBitmap, width, height), 0, 0, null);
        }
        // Runs after the background so whatever the parent class paints sits above it.
        super.onDraw(canvas);
    }
}
