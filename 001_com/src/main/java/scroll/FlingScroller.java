/*
 * Computes scroll positions over time for two motions that share one set of fields. startScroll
 * eases from start to start plus delta over a fixed duration, through an interpolator or the
 * built-in viscousFluid curve. fling moves along the initial velocity's direction under constant
 * deceleration, clamped to min/max bounds. Callers start a motion, then call computeScrollOffset
 * each frame and read getCurrX/getCurrY until it returns false.
 */
package scroll;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FlingScroller {
	public final float deceleration;
	
	public int mode;
	
	//x
	public int startX;
	public int finalX;
	public int minX;
	public int maxX;
	public int currX;
	public float deltaX;
	/**
	 * Directions stay at these defaults until fling sets them.
	 */
	public float directionX = 0.0F;
	
	//y
	public int startY;
	public int finalY;
	public int minY;
	public int maxY;
	public int currY;
	public float deltaY;
	public float directionY = 1.0F;
	

	public float velocity;	//current velocity
	public static final int DEFAULT_DURATION = 250;
	public static final int MODE_SCROLL = 0;
	public static final int MODE_FLING = 1;
	
	public int duration;
	public long startTime;
	/**
	 * Set to 1/duration by startScroll and extendDuration, and used only in scroll mode.
	 */
	public float durationReciprocal;
	public boolean finished = true;
	public Interpolator interpolator;


	public static float SPLINE_INFLEXION = 8.0F;
	/**
	 * Reset by the static block so that viscousFluid(1) returns 1.
	 */
	public static float normalizeFactor = 1.0F;

	public FlingScroller(Context context) {
		// With no interpolator, scroll mode eases through viscousFluid.
		this(context, null);
	}
	
	public final boolean isFinished() {
		return finished;
	}
	
	public final void setFinished(boolean finished) {
		this.finished = finished;
	}
	
	public int timePassed() {
		// Elapsed milliseconds since the last start, on the same AnimationUtils clock as
		// startTime.
		return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);	
	}
	
	public final int getDuration() {
		return duration;
	}
	
	public final int getStartY() {
		return startY;
	}
	
	public final int getStartX() {
		return startX;
	}
	
	public final int getCurrY() {
		return currY;
	}
	
	public final int getFinalY() {
		return finalY;
	}
	
	public final int getCurrX() {
		return currX;
	}
	
	public final int getFinalX() {
		return finalX;
	}
	
	public float getCurrVelocity() {
		// Subtracts deceleration × elapsed seconds / 2. Velocity 2000, deceleration 1853 and 500
		// ms elapsed give about 1537.
		return velocity - deceleration * timePassed() / 2000.0F;
	}
	
	public FlingScroller(Context context, Interpolator interpolator) {
		this.interpolator = interpolator;
		float densityDpi = context.getResources().getDisplayMetrics().density;
		// Pixel density × 160 × 386.0878 × scroll friction. Density 2 and friction 0.015 give
		// about 1853.
		deceleration = densityDpi * 160.0F * 386.0878F * ViewConfiguration.getScrollFriction();
	}
	
	public void setFinalY(int finalY) {
		this.finalY = finalY;
		// Recomputes the delta from the current start and clears finished, so computeScrollOffset
		// keeps producing frames.
		deltaY = finalY - startY;
		finished = false;
	}
	
	public void setFinalX(int finalX) {
		this.finalX = finalX;
		deltaX = finalX - startX;
		finished = false;
	}
	
	public boolean computeScrollOffset() {
		if (finished) {
			return false;
		}

		int scale = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
		if (scale < duration) {
			if (mode != MODE_SCROLL) {
				if (mode == MODE_FLING) {
					float time = scale / 1000.0F;
					// Distance is v·t − a·t²/2 along the unit direction, and each axis is then
					// clamped to its min/max. With v 2000, a 1853 and t 0.5 s, that gives 1000 −
					// 231.6 ≈ 768 px.
					float distance = velocity * time - deceleration * time * time / 2.0F;
					currX = Math.min(currX = startX + Math.round(directionX * distance), maxX);
					currX = Math.max(currX, minX);
					currY = Math.min(currY = startY + Math.round(distance * directionY), maxY);
					currY = Math.max(currY, minY);
					// Finishes early when both axes already sit at the clamped final values, for
					// example after hitting a bound.
					if (currX == finalX && currY == finalY) {
						finished = true;
					}
				}
			}
			else {
				// Progress runs from 0 toward 1 as the elapsed time approaches duration.
				float progress = scale * durationReciprocal;
				float scaleFactor;
				
				if (interpolator == null) {
					scaleFactor = viscousFluid(progress);
				}
				else {
					scaleFactor = interpolator.getInterpolation(progress);
				}
				
				currX = startX + Math.round(deltaX * scaleFactor);
				currY = startY + Math.round(scaleFactor * deltaY);
			}
		}
		else {
			// Once time reaches duration, both modes snap to the final values and this call still
			// returns true. The next call returns false.
			currX = finalX;
			currY = finalY;
			finished = true;
		}
		
		return true;

	}
	
	public void startScroll(int startX, int startY, int dx, int dy) {
		startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
	}
	
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		mode = MODE_SCROLL;
		finished = false;
		this.duration = duration;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		this.startX = startX;
		this.startY = startY;
		finalX = startX + dx;
		finalY = startY + dy;
		deltaX = dx;
		deltaY = dy;	
		// A duration of 0 makes this infinite, but computeScrollOffset then takes the elapsed
		// branch and snaps straight to the end.
		durationReciprocal = 1.0F / this.duration;	
	}
	
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
		
        mode = MODE_FLING;
        finished = false;
        float velocity = (float)Math.hypot((double)velocityX, (double)velocityY);
        this.velocity = velocity;
        // The time for velocity to fall to zero, v/a in milliseconds. 2000 / 1853 gives 1079 ms.
        duration = (int)(1000.0F * velocity / deceleration);
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        // Zero velocity would divide by zero, so both directions fall back to 1. Duration and
        // distance are then 0.
        float dirx = velocity == 0.0F ? 1.0F : (float)velocityX / velocity; 
        float diry = velocity == 0.0F ? 1.0F : (float)velocityY / velocity; 
        directionX = dirx;
        directionY = diry;
        // Distance covered until velocity reaches zero, v²/(2a). 2000²/(2·1853) gives about 1079
        // px.
        int totalDistance = (int)(velocity * velocity / (2.0F * deceleration)); 
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        // Projects that distance onto each axis, then clamps it into [min, max].
        finalX = startX + Math.round(directionX * totalDistance);
        finalX = Math.min(finalX, this.maxX);
        finalX = Math.max(finalX, this.minX);
        finalY = startY + Math.round(totalDistance * directionY);
        finalY = Math.min(finalY, this.maxY);
        finalY = Math.max(finalY, this.minY);
	}
		
	/**
	 * Scales progress by SPLINE_INFLEXION. Below 1 it returns x − (1 − e^−x). From 1 upward it
	 * rises from 0.3679 toward 1, so both branches meet at x = 1. At v = 1 (x = 8) the raw value
	 * is about 0.99942.
	 */
	public static float viscousFluid(float v) {
		float result = v * SPLINE_INFLEXION;
		if (result < 1.0F) {
			result -= (1.0F - (float)Math.exp((double)(-result)));
		}
		else {
			result = 1.0F - (float)Math.exp((double)(1.0F - result));
			result = 0.36787945F + 0.63212055F * result;
		}
		
		return result * normalizeFactor;
	}
	
	public void forceFinished() {
		// Snaps to the final position, so the next computeScrollOffset returns false.
		currX = finalX;
		currY = finalY;
		finished = true;
	}
	
	public void extendDuration(int extend) {
		// Sets the motion to end extend ms from now, still measured from the original startTime.
		// 300 ms elapsed and extend 200 give duration 500.
		duration = timePassed() + extend;
		durationReciprocal = 1.0F / this.duration;
		finished = false;
	}
	
	static {
		// Runs after the static field initialisers, so this call still uses factor 1. Storing the
		// reciprocal, about 1/0.99942, makes later viscousFluid(1) calls return 1.
		float x = 1.0F;
		x = 1.0F / viscousFluid(x);
		normalizeFactor = x;
	}

}
