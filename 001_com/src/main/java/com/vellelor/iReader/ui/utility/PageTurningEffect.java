/*
 * Base class for page-turn animations: it holds the start offsets, the duration and an
 * anti-aliased paint, and create maps effect numbers 1 to 4 to the four subclasses. Each subclass
 * supplies a scroller and implements start, compute, isFinished and makeEffect. The frame drawn by
 * makeEffect depends on the scroller state that start sets, so start has to run first.
 */
package com.vellelor.iReader.ui.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.Scroller;

/**
 * @usage 加入特效封装
 *
 */
public abstract class PageTurningEffect
{	
	// 起始位置
	int mXStartOff;
	int mYStartOff;
	/**
	 * Anti-aliased paint that most subclasses use for drawing; makeEffect also receives a caller
	 * Paint.
	 */
	Paint mPaint;

	// 延时时间
	int mTime;
	Context mContext;
	/**
	 * Not set in this class; each subclass constructor assigns it.
	 */
	Scroller mScroller;

	/**
	 * 构造函数
	 */
	public PageTurningEffect(Context context, int xStartOff, int yStartOff)
	{
		mXStartOff = xStartOff;
		mYStartOff = yStartOff;
		// The default duration in milliseconds, passed to startScroll.
		mTime = 250;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mContext = context;
	}
	
	/**
	 * 构造函数，指定渐变效果时间控制
	 * @param xStartOff
	 * @param yStartOff
	 * @param time
	 */
	public PageTurningEffect(Context context, 
							 int xStartOff, int yStartOff, 
							 int time)
	{
		mXStartOff = xStartOff;
		mYStartOff = yStartOff;
		mTime = time;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mContext = context;
	}

	/**
	 * 根据效果编号创建翻页效果，未知编号返回null
	 */
	public static PageTurningEffect create(Context context, int effect)
	{
		// Each effect gets its own offsets: the horizontal scroll gets none, the vertical effects
		// 10 on y, and the horizontal expand 10 on x. Any other number yields null, so callers
		// must check.
		if(1 == effect)
		{
			return new PageHorizontalScrollEffect(context, 0, 0);//横向滚动效果
		}
		else if(2 == effect)
		{
			return new PageVerticalScrollEffect(context, 0, 10);//竖向滚动效果
		}
		else if (3 == effect)
		{
			return new PageHorizontalExpandEffect(context, 10, 0);//横向扩展效果
		}
		else if(4 == effect)
		{
			return new PageVerticalExpandEffect(context, 0, 10);//竖向扩展效果
		}
		

		return null;
	}

	/**
	 * 开始，传入宽度及高度
	 */
	public abstract void start(int width, int height,
							   boolean bForward, boolean bIgnore);
	
	public abstract boolean compute();

	public abstract boolean isFinished();

	/**
	 * 执行滚动效果，子类完成实际绘制绘制
	 */
	public abstract boolean makeEffect(Canvas canvas, 
							  		   Bitmap currBitmap, 
							  		   Bitmap nextBitmap, 
							  		   int width, int height,
							  		   boolean bForward, 
							  		   float firstX, float firstY, 
							  		   Paint p);
}
