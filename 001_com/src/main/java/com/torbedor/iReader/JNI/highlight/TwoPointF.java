/*
 * A pair of points with helpers for the straight-line distance between them and for the direction
 * of point 2 from point 1 along one axis.
 */
package com.torbedor.iReader.JNI.highlight;

import android.graphics.PointF;

public class TwoPointF
{
	public PointF mPoint1 = new PointF();
	public PointF mPoint2 = new PointF();

	public void printInfo()
	{
	}

	/**
	 * 是否是向右或向上
	 */
	public boolean isForward(boolean isHor)
	{
		// Only one axis is compared. With isHor true, point1.x=10 and point2.x=4 gives true, and
		// equal coordinates give false.
		return isHor ? (mPoint2.x < mPoint1.x) : (mPoint2.y < mPoint1.y);
	}

	/**
	 * 两个点的距离
	 */
	public static float getDistanceOf(float x1, float y1, float x2, float y2)
	{
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}

	public float getDistance()
	{
		return (float) Math.hypot(mPoint2.x - mPoint1.x, mPoint2.y - mPoint1.y);
	}
}
