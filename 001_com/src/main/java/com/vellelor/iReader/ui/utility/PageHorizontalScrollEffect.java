/*
 * Turns a page horizontally by drawing only the incoming page through a source window that slides
 * by the scroller's travel. It uses its own accelerating Scroller, which start sets over width
 * minus mXStartOff, which compute steps and which makeEffect reads, in that order. The current
 * bitmap is not drawn.
 */
package com.vellelor.iReader.ui.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.widget.Scroller;

/**
 * @usage 横向滚动翻页效果
 *
 */
public class PageHorizontalScrollEffect extends PageTurningEffect
{
	/**
	 * Declared again here, so it hides PageTurningEffect.mScroller, and every use in this class
	 * refers to this field.
	 */
	Scroller mScroller;
	Rect mSrc;
	Rect mDst;
	Rect mSrc1;
	Rect mDst1;	
	int mI;

	long mExtendTime;
	public PageHorizontalScrollEffect(Context context, int xStartOff, int yStartOff) 
	{
		super(context, xStartOff, yStartOff);
		// An AccelerateInterpolator with factor 1.2 makes the motion begin slowly and speed up.
		mScroller = new Scroller(context, new AccelerateInterpolator(1.2f));
		mExtendTime = 0;
		// 绘制使用区域
		mSrc = new Rect();
		mDst = new Rect();
		mSrc1 = new Rect();
		mDst1 = new Rect();
	}
	
	public PageHorizontalScrollEffect(Context context, 
									  int xStartOff, int yStartOff, 
									  int time) 
	{
		super(context, xStartOff, yStartOff, time);
		mScroller = new Scroller(context, new AccelerateInterpolator(1.2f));
		// 绘制使用区域
		mSrc = new Rect();
		mDst = new Rect();
		mSrc1 = new Rect();
		mDst1 = new Rect();
	}

	/**
	 * 开始滚动
	 * */
	@Override
	public void start(int width, int height, boolean bForward, boolean bIgnore)
	{
		// 计算滚动大小
		int deltaX;
		int startX;
		if (bForward)
		{
			// With width 480 and mXStartOff 0, forward runs from 480 to 0, and backward from 0 to
			// 480.
			deltaX = width - mXStartOff;
			startX = deltaX;
			deltaX = -deltaX;
		} 
		else
		{
			startX = -mXStartOff;
			deltaX = width - mXStartOff;
		}
		mScroller.startScroll(startX, 0, 
							  deltaX, 0, 
							  mTime);
		mI = 0;
	}

	@Override
	public boolean compute() 
	{
		return mScroller.computeScrollOffset();
	}

	@Override
	public boolean isFinished() 
	{
		return mScroller.isFinished();
	}

	/**
	 * 包装效果实体实现
	 * @param canvas
	 * @param currBitmap
	 * @param nextBitmap
	 * @param width
	 * @param height
	 * @param bForward
	 * @return 是否重新绘制当前位置
	 */
	public boolean makeEffect(Canvas canvas, 
			  				  Bitmap currBitmap, 
			  				  Bitmap nextBitmap, 
			  				  int width, int height,
			  				  boolean bForward, 
			  				  float firstX, float firstY, 
			  				  Paint p) 
	{
		// drawOffset is start minus current x: forward it begins at 0 and grows toward 480,
		// backward it falls toward -480.
		int drawOffset = mScroller.getStartX() - mScroller.getCurrX();

		// The source window shifts by drawOffset while the destination is always the whole view,
		// and the caller's Paint p is used, not mPaint.
		mSrc1.set(drawOffset, 0, drawOffset + width, height);
		mDst1.set(0,0, width,height);
		canvas.drawBitmap(nextBitmap, mSrc1, mDst1, p);
		
		return true;
	}

}
