/*
 * Draws a book-channel cover tilted in 3D, showing a placeholder bitmap until a real cover
 * arrives. setBitmap shows the cover at once. setBitmapAnim starts ProgressAnimation, which writes
 * the shared progress field from 0 to 1 over 500 ms, and onDraw fades the cover in over the
 * placeholder with alpha progress*255. reset returns the view to the placeholder so it can be
 * reused.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.read.R;

import app.util2.BitmapUtil;

public class BookListChannelIconView extends View {	
	public float progress = 0;
	public boolean animating = false;
	public Bitmap defaultBitmap;
	public Bitmap coverBitmap; 
	public Paint paint;
	public Camera camera;
	public Matrix matrix;
	public PaintFlagsDrawFilter drawFilter; 
	public ProgressAnimation animation;

	@Override
	public void onDraw(Canvas canvas) {
		canvas.setDrawFilter(drawFilter);
		// Camera and canvas state are saved here and restored at the end, so the 18-degree
		// rotation does not add up across frames.
		camera.save();
		canvas.save();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			camera.setLocation(0, 0, -5);
		}
		//绕Y轴旋转，以垂直中线为轴形成立体封面效果
		camera.rotateY(18);
		camera.getMatrix(matrix);
		// Shifting by half the height before and after the camera matrix centres the perspective
		// on the vertical midpoint; horizontally the axis stays at x = 0.
		matrix.preTranslate(0, -getHeight()/2);
		matrix.postTranslate(0, getHeight()/2);
		canvas.concat(matrix);
		// The placeholder is skipped only once the cover is fully opaque; at progress 0.5 both are
		// drawn, with the cover at alpha 127.
		if (coverBitmap == null || progress != 1) {
			paint.setAlpha(255);
			canvas.drawBitmap(defaultBitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
		} 
		if (coverBitmap != null && progress>0) {
			paint.setAlpha((int) (progress * 255));
			canvas.drawBitmap(coverBitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
		}
		canvas.restore();
		camera.restore();	
	}


	public void setBitmap(Bitmap bitmap) {
		if (bitmap == null) return;
		// While a fade runs, the animation drives progress; otherwise progress 1 shows the cover
		// at once.
		if (!animating) {
			this.progress = 1;
		}
		coverBitmap = bitmap;
		invalidate();
	}
	
	
	public void setBitmapAnim(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		// Passing the same bitmap again does not restart the fade.
		if (coverBitmap != bitmap) {
			animating = true;
			startAnimation(animation);
			coverBitmap = bitmap;
			invalidate();
		}
		
	}
	

	
	public BookListChannelIconView(Context context) {
		super(context);
		init(context);
	}
	
	public BookListChannelIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context context) {
		defaultBitmap = VolleyLoader.getInstance().get(context, R.drawable.booklist_channel_cover);
		paint = new Paint();
		paint.setAntiAlias(true);
		camera = new Camera();
		matrix = new Matrix();
		drawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG); 
		animation = new ProgressAnimation();
	}
	
	
	public void reset() {
		// The default is loaded again when it is missing or was recycled.
		if (BitmapUtil.isBitmapInvalid(defaultBitmap)) {
			defaultBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.booklist_channel_cover);	
		}
		progress = 0;
		animating = false;
		// Stopping the fade keeps applyTransformation from writing progress back above 0 after
		// this reset.
		clearAnimation();
		coverBitmap = null;
		invalidate();
	}
	

	
	public class ProgressAnimation extends Animation {
		public ProgressAnimation() {
		}
		@Override
		public void applyTransformation(float progress, Transformation t) {
			BookListChannelIconView.this.progress = progress;
			invalidate();
		}
		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// Fill-after keeps the final progress of 1, and the end listener clears animating so
			// later setBitmap calls jump straight to the cover.
			setDuration(500);
			setFillAfter(true);
			setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					animating = false;
				}
			});
		}
	}
}
