/*
 * Turns touches on an ImageView into matrix panning and pinch zoom. While a drag is near the left
 * edge, the image is dimmed and tinted red. On release from that state, and on certain taps,
 * message 2 is sent to the given handler. The matrix saved at each gesture start is the base for
 * every move, so translations and scales are measured from that start rather than accumulated per
 * event. Pointer coordinates are read through MotionEventReflector.
 */
package app.magazine;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.core.MotionEventReflector;

public class ImageZoomListener implements View.OnTouchListener {
	
	public static final int MODE_NONE = 0;
	public static final int MODE_DRAG = 1;
	public static final int MODE_ZOOM = 2;
	
	public Matrix matrix = new Matrix();
	public Matrix saveMatrix = new Matrix();
	
	/**
	 * MODE_DRAG after the first finger goes down, MODE_ZOOM once a second finger lands far enough
	 * away, MODE_NONE after any finger lifts.
	 */
	public int imageMode = MODE_NONE;
		
	public PointF startPoint = new PointF();
	public PointF midPoint = new PointF();
	
	public float startDistance = 1f;
	/**
	 * Last zoom ratio applied; single taps are reported only while it is exactly 1.
	 */
	public float mScale = 1f;
	
	public ImageView imageView;
	
	public int mAlpha;
	public boolean isProcess;
	public Handler handler;
	public GestureDetector gestureDetector;
	
	public ImageZoomListener(Handler handler) {
		this.handler = handler;
		gestureDetector = new GestureDetector(new TapListener());
		MotionEventReflector.init();
	}
	
	
	/** 
     * 计算两触点的中点 
     * mid.x = (event.getX(0) + event.getX(1)) /2 
      * mid.y = (event.getY(0) + event.getY(1)) /2 
     */  
    public final void computeMidPoint(PointF point, MotionEvent event) {  
        float x = MotionEventReflector.getX(event, 0) + MotionEventReflector.getX(event, 1);  
        float y = MotionEventReflector.getY(event, 0) + MotionEventReflector.getY(event, 1);  
        point.set(x / 2, y / 2);  
    }  
      
    /** 
     * 触屏两点间距离 
     * x = event.getX(0) - event.getX(1); 
     * y = event.getY(0) - event.getY(1); 
     * sqrt(x * x + y * y) 
     */  
    public final float computeSpacing(MotionEvent event) {  
        float x = MotionEventReflector.getX(event, 0) - MotionEventReflector.getX(event, 1);  
        float y = MotionEventReflector.getY(event, 0) - MotionEventReflector.getY(event, 1);  
        return (float) Math.sqrt(x * x + y * y);  
    }  

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Alpha starts at full on every event; the listener must be attached to an ImageView,
		// because the view is cast.
		mAlpha = 255;
		imageView = (ImageView) v;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		
		// Events the detector consumes return here, so the matrix, alpha and tint are not updated
		// for them.
		if(gestureDetector.onTouchEvent(event)) {
			return true;
		}
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Starts from the view's current matrix, so a new drag continues from where the image
			// was left.
			matrix.set(imageView.getImageMatrix());
			saveMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			imageMode = MODE_DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = computeSpacing(event);
			// Spacings of 10 px or less are ignored, which keeps tiny or zero distances out of the
			// scale ratio.
			if(startDistance > 10f) {
				saveMatrix.set(matrix);
				computeMidPoint(midPoint, event);
				imageMode = MODE_ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			imageMode = MODE_NONE;
			// Lifting a finger after dragging into the left-edge state sends message 2 once and
			// clears the flag.
			if(isProcess) {
				handler.sendEmptyMessage(2);
				isProcess = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(imageMode == MODE_DRAG) {
				// 平移
				matrix.set(saveMatrix);
				matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);  
				// A drag with finger x below 10 px sets the left-edge state, which this method
				// shows as alpha 120 and a red tint.
				if(event.getX() < 10) {
					isProcess = true;
					mAlpha = 120;
				} else {
					isProcess = false;
				}
			} else if(imageMode == MODE_ZOOM) {
				// 缩放
				float endDistance = computeSpacing(event);  
				
				if(endDistance > 10f) {  
					// Resetting to the saved matrix first keeps the scale relative to the gesture
					// start; e.g. a start spacing of 100 and a current spacing of 150 scale by 1.5
					// around the midpoint, however many moves occurred.
					matrix.set(saveMatrix);//这一句必须有
					float scale = endDistance / startDistance; 
					mScale = scale;
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);  
				}
			}
			break;
		}
		
		imageView.setImageMatrix(matrix);
		imageView.setAlpha(mAlpha);
		if(isProcess) {
			imageView.setColorFilter(Color.RED, PorterDuff.Mode.DST_OVER);
		} else {
			imageView.setColorFilter(null);
		}
		
		// Every event is consumed so the view keeps receiving the rest of the gesture.
		return true;
	}
	
	/**
	 * Double taps always send message 2; single taps send it only while mScale is 1.
	 */
	public class TapListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if(mScale == 1) {
				handler.sendEmptyMessage(2);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			handler.sendEmptyMessage(2);
			return true;
		}

	}

}
