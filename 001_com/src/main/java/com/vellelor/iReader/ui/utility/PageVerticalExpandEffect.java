/*
 * Turns a page vertically by clipping the current page above or below a moving seam and drawing
 * the next page on the other side. start sets an Android Scroller to travel height minus
 * mYStartOff along y, and compute advances it. makeEffect turns the distance travelled into clip
 * rectangles. The current page never moves; only its visible part changes.
 */
package com.vellelor.iReader.ui.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.widget.Scroller;

/**
 * @usage 竖向扩展翻页效果
 *
 */
public class PageVerticalExpandEffect extends PageTurningEffect
{
	public PageVerticalExpandEffect(Context context, int xStartOff, int yStartOff) 
	{
		super(context, xStartOff, yStartOff);
		mScroller = new Scroller(context);
	}
	
	public PageVerticalExpandEffect(Context context, 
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
			startY = -mYStartOff;
			deltaY = height - mYStartOff;
		}
		mScroller.startScroll(0, startY, 
							  0, deltaY, 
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
		// Distance travelled: forward runs from 0 to -790, backward from 0 to 790 in that example.
		int yOffset = mScroller.getCurrY() - mScroller.getStartY();
		int topSrc;
		int topDst;
		if(bForward)//滚屏向前
		{
			//当前Y
			topSrc = yOffset - mYStartOff;
			// At yOffset -200 the seam is at 590, so the current page shows above it and the next
			// page is drawn with its top at 590; its clip starts 2 pixels higher, overlapping the
			// seam.
			topDst = topSrc + height;
			canvas.clipRect(0, 0, width, topDst, Region.Op.REPLACE);
			canvas.drawBitmap(currBitmap, 0, 0, mPaint);		

			canvas.clipRect(0, topDst - 2, width, height, Region.Op.REPLACE);
			canvas.drawBitmap(nextBitmap,0, topDst, mPaint);	
		}
		else 
		{	
			// 当前向上的滚动偏移量
			topDst = yOffset + mYStartOff;
			topSrc = topDst - height;
			canvas.clipRect(0, topDst, width, height, Region.Op.REPLACE);
			canvas.drawBitmap(currBitmap, 0, 0, mPaint);		

			canvas.clipRect(0, 0, width, topDst + 2, Region.Op.REPLACE);
			canvas.drawBitmap(nextBitmap, 0, topSrc, mPaint);	
		}
		
		return true;
	}
}
