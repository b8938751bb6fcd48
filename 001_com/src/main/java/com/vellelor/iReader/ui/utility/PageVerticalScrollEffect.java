/*
 * Turns a page vertically with both pages moving. The current page is drawn shifted by the
 * scroller's travel, and the next page directly below it when going forward or above it when going
 * back. There is no clipping, so the two bitmaps together cover the view. start sets the scroller
 * over height minus mYStartOff, and compute advances it before each makeEffect.
 */
package com.vellelor.iReader.ui.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.Scroller;

/**
 * @usage 竖向滚动翻页效果
 *
 */
public class PageVerticalScrollEffect extends PageTurningEffect
{

	public PageVerticalScrollEffect(Context context, int xStartOff, int yStartOff) 
	{
		super(context, xStartOff, yStartOff);
		mScroller = new Scroller(context);
	}
	
	public PageVerticalScrollEffect(Context context, 
									  int xStartOff, int yStartOff, 
									  int time) 
	{
		super(context, xStartOff, yStartOff, time);
		mScroller = new Scroller(context);
	}

	/**
	 * 开始滚动
	 * */
	@Override
	public void start(int width, int height, boolean bForward, boolean bIgnore)
	{
		// 计算滚动大小
		int deltaY;
		int startY;
		if (bForward)
		{
			// With height 800 and mYStartOff 10, forward scrolls from 790 to 0, and backward from
			// -10 to 780.
			deltaY = height - mYStartOff;
			startY = deltaY;
			deltaY = -deltaY;
		} 
		else
		{
			deltaY = height - mYStartOff;
			startY = -mYStartOff;
		}
		mScroller.startScroll(0, startY, 
							  0, deltaY, 
							  mTime );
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
		int yOffset = mScroller.getCurrY() - mScroller.getStartY();
	
		int topSrc;
		int topDst;

		if(bForward)//滚屏向前
		{
			//当前Y
			topSrc = yOffset - mYStartOff;
			// At yOffset -300 the current page's top is at -310 and the next page's top at 490; at
			// the end, -790 gives -800 and 0, so the next page fills the view.
			topDst = topSrc + height;
			canvas.drawBitmap(currBitmap,0,topSrc, mPaint);		

			canvas.drawBitmap(nextBitmap,0, topDst, mPaint);	
			
		}
		else 
		{	
			// Backward, at the end yOffset is 790, so the current page is pushed down to 800 and
			// the next page lands at 0.
			topDst = yOffset + mYStartOff;
			topSrc = topDst - height;//后一屏布局
			canvas.drawBitmap(currBitmap,0, topDst, mPaint);		

			canvas.drawBitmap(nextBitmap, 0, topSrc, mPaint);	
		}
		
		return true;
	}
}
