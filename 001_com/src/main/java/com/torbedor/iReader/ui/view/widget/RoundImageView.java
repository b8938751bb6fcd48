/*
 * Draws an image view's drawable through a BitmapShader as a circle with a white ring, a rounded
 * rectangle, or a square with a white frame, chosen by type. Measuring makes the circle and square
 * modes square and derives circleRadius from the smaller side. Each draw converts the drawable to
 * a bitmap, builds a scaled shader in applyShader, then paints the chosen shape with it. type and
 * borderRadius survive state saving through a Bundle, while BORDER_OFFSET and defaultRadius are
 * static, so changing them affects every instance.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

/**
 * 自定义图片控件 可以选择圆角文矩形, 圆形, 矩形
 */
public class RoundImageView extends ImageView {
    public static final String STATE_INSTANCE_KEY = "state_instance";
    public static final String STATE_TYPE_KEY = "state_type";
    public static final String STATE_BORDER_RADIUS_KEY = "state_border_radius";

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND_RECT = 1;
    public static final int TYPE_SQUARE = 2; // 带边框

    public static final int DEFAULT_BORDER_RADIUS_DP = 10;
    /**
     * Computed once when the class loads, from the application context; it is the stroke width of
     * the ring and the frame.
     */
    public static final int BORDER_WIDTH = Util.dipToPixel2(APP.getAppContext(), 2);

    /**
     * Inset shared by all instances; half of it shifts the drawing right, and in square mode also
     * down, and it is subtracted from the circle radius and the scaled image size.
     */
    public static int BORDER_OFFSET = Util.dipToPixel2(APP.getAppContext(), 10);

    public BitmapShader shader;

    public Paint fillPaint, borderPaint; // 片, 边界线都是画笔, 用于绘制
    public Matrix shaderMatrix; // 着色器矩阵, 用于缩放bitmap

    public RectF roundRect; // 圆角矩形边界
    public Rect clipRect; // 矩形

    public int borderRadius; // 圆角的曲率
    /** A corner radius in pixels that every RoundImageView takes over its own (0: none set). */
    public static int defaultRadius;

    /**
     * Takes effect at the next draw of every round-rect view.
     */
    public static void setDefaultRadius(int radiusPx) {
        defaultRadius = radiusPx;
    }
    public int viewSize; // view需要展示的宽或高,(两者相等) 圆形时的 直径;
    public int circleRadius; // 圆形半径(radius)

    public int type;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typo = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);

        // The XML attribute is read in pixels with a 10 dp default, unlike setBorderRadius, which
        // takes dp.
        borderRadius = typo.getDimensionPixelSize(
                R.styleable.RoundImageView_borderRadius
                , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BORDER_RADIUS_DP, getResources().getDisplayMetrics()));

        type = typo.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);

        typo.recycle();

        initPaints();
    }

    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is rendered into a new
     * ARGB_8888 bitmap on every call.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // A drawable with no intrinsic size reports -1, so the view size is used instead.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // The floor of 1 keeps createBitmap from getting a zero size before layout.
        if (width <= 0) width = Math.max(getWidth(), 1);
        if (height <= 0) height = Math.max(getHeight(), 1);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;

    }

    public final void initPaints() {
        shaderMatrix = new Matrix();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(BORDER_WIDTH);
        borderPaint.setStyle(Paint.Style.STROKE);
        //设置边框
        borderPaint.setColor(Color.WHITE);
    }

    /**
     * Takes dp, unlike the XML attribute, and redraws only when the pixel value changes.
     */
    public void setBorderRadius(int borderRadius) {
        int pixel = dpToPx(borderRadius);
        if (this.borderRadius != pixel) {
            this.borderRadius = pixel;
            invalidate();
        }
    }

    /**
     * Unknown values fall back to TYPE_CIRCLE; requestLayout is needed because onMeasure squares
     * the view only for circle and square.
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            if (type != TYPE_ROUND_RECT && type != TYPE_CIRCLE && type != TYPE_SQUARE) {
                this.type = TYPE_CIRCLE;
            }
            requestLayout();
        }
    }

    public final void applyShader(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bitmap;

        if (drawable == null) {
            return;
        } else {
            canvas.save();
            canvas.translate(BORDER_OFFSET / 2, BORDER_OFFSET / 2);
            bitmap = drawableToBitmap(drawable);
            canvas.restore();
        }

        float minScale = 1f;

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        switch (type) {
            case TYPE_CIRCLE:
            case TYPE_SQUARE: // 参数为view的展示size, 对bitmap进行缩放
                    // Example: viewSize 100, BORDER_OFFSET 30 and BORDER_WIDTH 6 leave 64 pixels,
                    // so a 200 by 300 bitmap scales by 0.32 to 64 by 96 and its shorter side spans
                    // the drawn area.
                    minScale = 1.0f * (viewSize - BORDER_OFFSET - BORDER_WIDTH) / Math.min(bitmap.getWidth(), bitmap.getHeight()); // 按比例缩放
                    break;
            // Example: a 300 by 200 view and a 150 by 150 bitmap give max(2, 1.33) = 2, so the
            // scaled 300 by 300 image covers the view and its bottom 100 pixels fall outside,
            // since scaling starts at the top-left corner.
            case TYPE_ROUND_RECT:
            /*
            * 按比例缩放 getWidth为view的宽度
            *
            * */
            minScale = Math.max(
                    getWidth() * 1.0f / bitmap.getWidth(),
                    getHeight() * 1.0f / bitmap.getHeight());
            break;
        }
        shaderMatrix.setScale(minScale, minScale);
        shader.setLocalMatrix(shaderMatrix);
        fillPaint.setShader(shader);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        applyShader(canvas);

        // 水平方向偏移半个 BORDER_OFFSET
        canvas.translate(BORDER_OFFSET / 2, 0);

        // 圆角矩形
        if (type == TYPE_ROUND_RECT) {
            if (roundRect == null) {
                roundRect = new RectF(
                        0,
                        0,
                        this.getWidth(),
                        this.getHeight());
            }
            // A positive static defaultRadius overrides this view's own borderRadius.
            int radius = defaultRadius > 0 ? defaultRadius : borderRadius;
            canvas.drawRoundRect(roundRect, radius, radius, fillPaint);
        /*
        圆形, 先画出一个大圆, 宽为borderWidth,  形成一个圈圈;
            * */
        } else if (type == TYPE_CIRCLE) {
            // The ring is stroked half a stroke inside circleRadius so that its outer edge lands
            // on circleRadius, and the fill starts at the ring's inner edge; circleRadius 35 and
            // BORDER_WIDTH 6 give a ring from 29 to 35 and a fill of radius 29.
            canvas.drawCircle(circleRadius,
                    circleRadius,
                    circleRadius - (BORDER_WIDTH / 2),
                    borderPaint);
            canvas.drawCircle(circleRadius,
                    circleRadius,
                    circleRadius - BORDER_WIDTH,
                    fillPaint);

        } else if (type == TYPE_SQUARE) {
            // Example: circleRadius 35 and BORDER_WIDTH 6 give a frame drawn from 0 to 64 and a
            // content square from 3 to 61.
            canvas.translate(0, BORDER_OFFSET / 2);


            //边框
            canvas.drawRect(0,
                    0,
                    circleRadius * 2 - BORDER_WIDTH,
                    circleRadius * 2 - BORDER_WIDTH,
                    borderPaint);

            //内容区域, 会比边框小 BORDER_WIDTH
            canvas.drawRect(BORDER_WIDTH / 2, BORDER_WIDTH / 2,
                    BORDER_WIDTH / 2 + (circleRadius - BORDER_WIDTH) * 2,
                    BORDER_WIDTH / 2 + (circleRadius - BORDER_WIDTH) * 2,
                    fillPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LOG.E("TAG", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == TYPE_CIRCLE || type == TYPE_SQUARE) {
            // In the round-rect mode viewSize is never set and the size measured by super is
            // kept.
            viewSize = Math.min(getMeasuredWidth(), getMeasuredHeight()); // 取宽高中较小的一个
            // Example: viewSize 100 and BORDER_OFFSET 30 give circleRadius 35.
            circleRadius = (viewSize / 2) - (BORDER_OFFSET / 2);
            setMeasuredDimension(viewSize, viewSize); // 设置宽度和高度一样
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle from onSaveInstanceState carries type and borderRadius; any other state
        // goes straight to super.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(STATE_INSTANCE_KEY));
            type = bundle.getInt(STATE_TYPE_KEY);
            // borderRadius is saved and restored in pixels, so it is not converted again.
            borderRadius = bundle.getInt(STATE_BORDER_RADIUS_KEY);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(STATE_INSTANCE_KEY, super.onSaveInstanceState());
        bundle.putInt(STATE_TYPE_KEY, type);
        bundle.putInt(STATE_BORDER_RADIUS_KEY, borderRadius);
        return bundle;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the round rect for the new size; onDraw creates one only when none exists.
        if (type == TYPE_ROUND_RECT) {
            roundRect = new RectF(0, 0, this.getWidth(), this.getHeight());
        } else if (type == TYPE_SQUARE) {
            clipRect = new Rect(0, 0, this.getWidth(), this.getHeight());
        }
    }

    /**
     * Affects all instances, which use the new inset at their next measure and draw.
     */
    public static void setBorderOffset(int borderOffset) {
        BORDER_OFFSET = borderOffset;
    }
}
