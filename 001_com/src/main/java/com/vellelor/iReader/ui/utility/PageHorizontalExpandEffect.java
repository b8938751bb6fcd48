/*
 * Turns a page horizontally by clipping the current page to a shrinking band while the next page
 * slides in beside it. start sets an Android Scroller to travel width minus mXStartOff along x,
 * and compute advances it by one frame. makeEffect reads how far the scroller has moved from its
 * start and places the clip rectangles and bitmaps from that. A caller runs start and then repeats
 * compute and makeEffect until isFinished.
 */
package com.vellelor.iReader.ui.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.widget.Scroller;

/**
 * @usage 横向扩展翻页效果
 *
 */
public class PageHorizontalExpandEffect extends PageTurningEffect
{

	public PageHorizontalExpandEffect(Context context, int xStartOff, int yStartOff) 
	{
		super(context, xStartOff, yStartOff);
		mScroller = new Scroller(context);
	}
	
	public PageHorizontalExpandEffect(Context context, 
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
		int deltaX;
		int startX;
		if (bForward)
		{
			// With width 480 and mXStartOff 10, forward scrolls from 470 to 0, and backward from
			// -10 to 460.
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
		// Distance travelled so far: forward runs from 0 to -470, backward from 0 to 470 in that
		// example.
		int xOffset = mScroller.getCurrX() - mScroller.getStartX();
		int leftSrc;
		int leftDst;
		if(bForward)//滚屏向前
		{
			//当前X
			leftSrc = xOffset - mXStartOff;
			// At xOffset -100 the current page is clipped to x -110 to 370 and the next page is
			// drawn from x 370; at -470 the band is empty and the next page sits at 0.
			leftDst = leftSrc + width;
			canvas.clipRect(leftSrc, 0, leftDst, height, Region.Op.REPLACE);
			canvas.drawBitmap(currBitmap,0,0, mPaint);		

			// Each clip uses REPLACE, so earlier clips are dropped; the next page's clip starts 2
			// pixels left of the seam, overlapping it.
			canvas.clipRect(leftDst - 2, 0, width, height, Region.Op.REPLACE);
			canvas.drawBitmap(nextBitmap, leftDst, 0, mPaint);	
		}
		else 
		{	
			// 当前向左边的滚动偏移量
			leftDst = xOffset + mXStartOff;
			leftSrc = leftDst - width;
			canvas.clipRect(leftDst, 0, width, height, Region.Op.REPLACE);
			canvas.drawBitmap(currBitmap,0,0, mPaint);		

			canvas.clipRect(0, 0, leftDst + 2, height, Region.Op.REPLACE);
			canvas.drawBitmap(nextBitmap, leftSrc, 0, mPaint);	
		}
		
		return true;
	}

}
