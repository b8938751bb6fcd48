/*
 * Shows the view's image as a circle with an optional circular border. Each image setter and each
 * size change calls setup, which lays out the border geometry and copies the source bitmap into an
 * owned bitmap masked to a circle. onDraw then stretches that bitmap over the view and strokes the
 * border on top, or falls back to ordinary ImageView drawing when no bitmap is available. Setup
 * calls made before init has run, such as during the ImageView constructor, are deferred through
 * mSetupPending and replayed by init.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.LOG;

/**********
 * 圆形ImageView 上面有独有：头像按钮之类的使用此控件
 *
 */
public class CircleImageView extends ImageView {

	protected final RectF mDrawableRect = new RectF();
	protected final RectF mBorderRect = new RectF();
	protected final RectF mRect = new RectF();
	protected final Paint mBorderPaint = new Paint();
	protected int mBorderColor = DEFAULT_BORDER_COLOR;
	protected float mBorderWidth = 0f;
	protected Bitmap mBitmap;
	protected float mDrawableRadius;
	protected float mBorderRadius;
	protected boolean mReady;
	protected boolean mSetupPending;
	protected int mBitmapWidth;
	protected int mBitmapHeight;
	/**
	 * True only while mBitmap was created by setup, so setup may recycle it on the next call;
	 * false when mBitmap is the caller's own bitmap.
	 */
	private boolean mOwnsBitmap;

	public static final int FLAG_SET = 1; // 设置了
	public static final int FLAG_UNSET = 0;// 未设置
	public static final int DEFAULT_BORDER_COLOR = Color.BLACK;
	public static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

	public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	public CircleImageView(Context context) {
		this(context, null);
	}

	/**
	 * 画图片
	 *
	 * @return
	 */
	public boolean drawImage(Canvas canvas) {

		if (getDrawable() == null) {
			return false;
		}

		// mBitmap 可能为null或已回收
		if (isRecycled(mBitmap)) {
			return false;
		} else {
			// A null source rect takes the whole bitmap and the destination is the full view rect,
			// so the circle mask is scaled with it and stays round only when bitmap and view share
			// an aspect ratio.
			canvas.drawBitmap(mBitmap, null, mRect, null);

		}

		return true;
	}

	/**
	 * 是否画边界：默认是true，子类根据不同的需求，重写该方法返回true or false
	 *
	 * @return
	 */
	public boolean shouldDrawBorder() {
		return true;
	}

	public boolean isRecycled(Bitmap mBitmap) {
		return mBitmap == null || mBitmap.isRecycled();
	}

	// 生成方形区域
	public void generateImageRect() {
		mRect.set(0, 0, getWidth(), getHeight());
	}

	// 生成边框区域
	public void generateBorderRect() {

		mBorderRect.set(0, 0, getWidth(), getHeight());
		// Subtracting the width keeps the stroke, which is centred on the path, inside the view: a
		// 100x80 view with width 4 gives min(38, 48) = 38, so the stroke reaches 40 from the
		// centre, the half height.
		mBorderRadius = Math.min((mBorderRect.height() - mBorderWidth) / 2.0f, (mBorderRect.width() - mBorderWidth) / 2.0f);

		// Insets by the border width on every side; the same 100x80 view with width 4 gives a
		// 92x72 rect and a drawable radius of 36, returned by getRadius.
		mDrawableRect.set(mBorderWidth, mBorderWidth, mBorderRect.width() - mBorderWidth, mBorderRect.height() - mBorderWidth);

		mDrawableRadius = Math.min(mDrawableRect.height() / 2.0f, mDrawableRect.width() / 2.0f);

	}

	public Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}

		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		try {
			Bitmap bitmap;

			if (drawable instanceof ColorDrawable) {
				bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
			} else {
				// A drawable without an intrinsic size reports -1, so createBitmap throws
				// IllegalArgumentException; that and OutOfMemoryError yield null.
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);

			return bitmap;
		} catch (OutOfMemoryError | IllegalArgumentException e) {
			return null;
		}
	}

	public void init() {
		// Goes through super because the overridden setScaleType only validates and never stores
		// the value.
		super.setScaleType(DEFAULT_SCALE_TYPE);
		mReady = true;

		if (mSetupPending) {
			setup(getBitmapFromDrawable(getDrawable()));
			mSetupPending = false;
		}
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_CircleBorderWidth, 0);
		// Any non-zero value of this attribute replaces the width with a fixed half-pixel
		// hairline.
		if(a.getDimensionPixelSize(R.styleable.CircleImageView_CircleBorderWidthFloat, 0) != 0) {
            mBorderWidth = 0.5f;
        }
		mBorderColor = a.getColor(R.styleable.CircleImageView_CircleBorderColor, DEFAULT_BORDER_COLOR);
		a.recycle();
		init();
	}

	@Override
	public ScaleType getScaleType() {
		return DEFAULT_SCALE_TYPE;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!drawImage(canvas)) {
			try {
				super.onDraw(canvas);
			} catch (Throwable e) {
				LOG.e(e);
			}
		}

		// setBorder rebuilds mBorderPaint and the border rects from the stored values.
		if (mBorderWidth != 0 && shouldDrawBorder()) {
			canvas.drawCircle(getWidth() >> 1, getHeight() >> 1, mBorderRadius, mBorderPaint);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The border and image rects depend on the view size, so they and the masked bitmap are
		// rebuilt here.
		setup(getBitmapFromDrawable(getDrawable()));
	}

	/**
	 * @param color
	 * @param width <p>
	 *              主要方法
	 *              </p>
	 */
	public void setBorder(int color, float width) {
		mBorderWidth = width;
		mBorderColor = color;
		setBorderPaint();
		generateBorderRect();
		invalidate();
	}

	/**
	 * 设置边界画笔
	 */
	public void setBorderPaint() {
		mBorderPaint.setStyle(Paint.Style.STROKE);// 边界
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setColor(mBorderColor);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		setup(bm);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		setup(getBitmapFromDrawable(getDrawable()));
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		setup(getBitmapFromDrawable(getDrawable()));
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (scaleType != DEFAULT_SCALE_TYPE) {
			throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
		}
	}

	public void setup(Bitmap bm) {
		if (!mReady) { // 可能还为准备好，比如此时mSetupPending为true
			mSetupPending = true;
			return;
		}
		setBorderPaint();// 先设置边界值，然后再来设置矩阵值，
		generateBorderRect();// 决定边界值

		try {
			mBitmapHeight = bm.getHeight();
			mBitmapWidth = bm.getWidth();
			// Recycles only a mask this view created earlier; a caller's bitmap kept by the
			// failure path is left alone.
			if (mOwnsBitmap && mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			mBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
			mOwnsBitmap = true;
			final Paint paint = new Paint();
			// 先画圆
			paint.setAntiAlias(true);
			// 用做遮罩的图片呢是一定要绘制的
			Canvas canvas = new Canvas(mBitmap);
			// Integer division: a 100x60 bitmap gets a circle centred at (50, 30) with radius 30.
			// SRC_IN below keeps source pixels only where this circle is opaque.
			canvas.drawCircle(mBitmapWidth / 2, mBitmapHeight / 2, Math.min(mBitmapWidth, mBitmapHeight) / 2, paint);
			// 设置相交形式
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// 最后绘制我们的原图片本身
			canvas.drawBitmap(bm, null, new RectF(0, 0, mBitmapWidth, mBitmapHeight), paint);

			generateImageRect();
		} catch (Throwable e) {
			// Any failure, including a null bitmap, leaves the unmasked source as mBitmap; if that
			// is null, drawImage returns false and onDraw uses the default drawing.
			generateImageRect();// 失败时直接使用原图片
			mOwnsBitmap = false;
			mBitmap = bm;
		}

		ViewCompat.postInvalidateOnAnimation(this);
	}

	public float getRadius(){
	    return mDrawableRadius;
    }
}
