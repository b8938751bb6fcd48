package com.vellelor.iReader.ui.utility;

import android.content.Context;
import android.view.animation.AnimationUtils;

public class PageScroller
{
    int mStartX;
    int mStartY;
    int mFinalX;
    int mFinalY;
    
    int mMinX;
    int mMaxX;
    int mMinY;
    int mMaxY;
    
    int mCurrX;
    int mCurrY;
    long mStartTime;
    int mDuration;
    float mDurationReciprocal;
    float mDeltaX;
    float mDeltaY;
    boolean mFinished;
    float mViscousFluidScale;
    float mViscousFluidNormalize;
    /**
     * Holds up to 256 precomputed X positions; a scroll needing more frames overflows the array.
     */
    int [] mX =new int[256];
    float mTimePassed;
    float mVelocity;
    int mCount;
	int mI;

    public PageScroller(Context context) 
    {
        mFinished = true;
        final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
    }

    /**
     * Returns whether the scroller has finished scrolling.
     * 
     * @return True if the scroller has finished scrolling, false otherwise.
     */
    public final boolean isFinished() 
    {
        // Finished once every precomputed frame has been read through getCurrX.
        return mCount >= mI;
    }

    /**
     * Returns the current X offset in the scroll.
     * 
     * @return The new X offset as an absolute distance from the origin.
     */
    public final int getCurrX() 
    {
        // Each call uses up one frame, so calling it more than once per frame skips positions.
        return mX[mCount++];
    }

    /**
     * Returns the current Y offset in the scroll.
     * 
     * @return The new Y offset as an absolute distance from the origin.
     */
    public final int getCurrY() 
    {
        return mCurrY;
    }

    /**
     * Returns the start X offset in the scroll.
     * 
     * @return The start X offset as an absolute distance from the origin.
     */
    public final int getStartX()
    {
        return mStartX;
    }

    /**
     * Returns the start Y offset in the scroll.
     * 
     * @return The start Y offset as an absolute distance from the origin.
     */
    public final int getStartY()
    {
        return mStartY;
    }

    /**
     * Call this when you want to know the new location.  If it returns true,
     * the animation is not yet finished.
     */
    public boolean computeScrollOffset()
    {
        if (mFinished) return false;
        
        // systemClock is never used; timing is driven only by the fixed 16 ms step below.
        final long systemClock = (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
        
        // Every call steps a fixed 16 ms of simulated time, about one 60 fps frame; a 250 ms
        // scroll gives about 16 frames.
        mTimePassed += 16.0f;

        if (mTimePassed < mDuration) 
        {
            final float sc = mTimePassed * mDurationReciprocal;
            
            final float x = viscousFluid(sc);
            mCurrX = mStartX + Math.round(x * mDeltaX);
            mCurrY = mStartY + Math.round(x * mDeltaY);
            if(mCurrX == mFinalX && mCurrY == mFinalY)
            {
            	mFinished = true;
            }
        } 
        else 
        {
            mCurrX = mFinalX;
            mCurrY = mFinalY;
            mFinished = true;
        }
        return true;
    }

    /**
     * Start scrolling by providing a starting point and the distance to travel.
     * 
     * @param startX Starting horizontal scroll offset in pixels. Positive numbers will scroll the content to the left.
     * @param startY Starting vertical scroll offset in pixels. Positive numbers will scroll the content up.
     * @param dx Horizontal distance to travel. Positive numbers will scroll the content to the left.
     * @param dy Vertical distance to travel. Positive numbers will scroll the content up.
     * @param duration Duration of the scroll in milliseconds.
     */
    public void startScroll(int startX, int startY, int dx, int dy,int duration) 
    {	
        mFinished = false;

        mDuration = duration;
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mStartX = startX;
        mStartY = startY;
        mFinalX = startX + dx;
        mFinalY = startY + dy;
        mDeltaX = dx;
        mDeltaY = dy;
        // A duration of 0 gives an infinite reciprocal; the first step then lands straight on the
        // final position.
        mDurationReciprocal = 1.0f / mDuration;
        // This controls the viscous fluid effect (how much of it)
        mViscousFluidScale = 10.0f;
        // must be set to 1.0 (used in viscousFluid())
        mViscousFluidNormalize = 1.0f;
        // Normalize must be 1 while viscousFluid(1) is measured so that the curve ends at exactly
        // 1.0 after scaling.
        mViscousFluidNormalize = 1.0f / viscousFluid(1.0f);
        
        mTimePassed = 0;
        mCount = 0;
    	mI = 0;
        // The whole path is computed ahead of time; it ends at the final X because the last step
        // lands on it.
        while(computeScrollOffset())
        {
        	// mI ends up as the frame count that isFinished checks against.
        	mX[mI++] = mCurrX;
        }
    }

    /**
     * Stop the scroll in its tracks, posting when it would normally land.
     */
    public void abortAnimation() 
    {
        // The frame table is emptied so isFinished reports true, and the next getCurrX gives the final X.
        mX[0] = mFinalX;
        mCount = 0;
        mI = 0;
        mCurrX = mFinalX;
        mCurrY = mFinalY;
        mFinished = true;
    }

    /**
     * Modifies the time of the computed scroll position for a given value of x.
     * @param x
     * @return
     */
    private float viscousFluid(float x) 
    {
        x *= mViscousFluidScale;
        // Below 1 the curve accelerates, and past 1 it decays exponentially from exp(-1) toward 1,
        // so the two parts meet at x = 1.
        if (x < 1.0f) 
        {
            x -= (1.0f - (float)Math.exp(-x));
        } 
        else 
        {
            float start = 0.36787944117f;   // 1/e == exp(-1)
            x = 1.0f - (float)Math.exp(1.0f - x);
            x = start + x * (1.0f - start);
        }
        x *= mViscousFluidNormalize;
        return x;
    }

}
