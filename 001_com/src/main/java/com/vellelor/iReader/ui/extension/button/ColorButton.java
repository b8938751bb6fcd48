package com.vellelor.iReader.ui.extension.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * @ingroup extension_buttons
 * @class ColorButton
 * @brief 可定制背景颜色按钮
 */
public class ColorButton extends Button {
	/**
	 * One drawable serves as the background for this button's whole life; the setters change it in
	 * place.
	 */
	GradientDrawable mBGDrawable;
	int mSolidColor;
	int mStrokeColor;

	/**
	 * Constructor
	 * @param context
	 */
	public ColorButton(Context context) {
		super(context);
		createDefDrawable();
	}
    
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public ColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		createDefDrawable();
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ColorButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createDefDrawable();
	}

	/**
	 * 创建默认背景
	 */
	protected void createDefDrawable(){
		// var
		mSolidColor = Color.BLACK;
		mStrokeColor = Color.WHITE;
		
		// obj
		mBGDrawable = new GradientDrawable();
		mBGDrawable.setColor(mSolidColor);
		// The border is 2 pixels wide in every setter.
		mBGDrawable.setStroke(2, mStrokeColor);
		
		this.setBackgroundDrawable(mBGDrawable);
	}
	
	/**
	 * 设置背景色
	 */
	public void setSolidColor(int argb){
		if(argb != mSolidColor){
			// var
			mSolidColor = argb;
			int clr = mStrokeColor;
			// When the fill matches the border, the drawn border color is altered by flipping bits
			// so the outline stays visible; mStrokeColor keeps the requested value.
			if(argb == clr)
				clr = clr ^ 0x00112233; // 强制修改颜色值
			
			mBGDrawable.setColor(mSolidColor);
			mBGDrawable.setStroke(2, clr);
			
			//  Invalidate the entire view for the internal state
			this.invalidate();
		}
	}
	
	/**
	 * 获取背景色
	 */
	@Override
	public int getSolidColor(){
		return mSolidColor;
	}

	/**
	 * 获取边框色
	 */
	public int getStrokeColor(){
		return mStrokeColor;
	}
	
	/**
	 * 设置边框色
	 */
	public void setStrokeColor(int argb){
		if(argb != mStrokeColor){
			// var
			mStrokeColor = argb;
			int clr = mStrokeColor;
			if(mSolidColor == clr)
				clr = clr ^ 0x00112233; // 强制修改颜色值
			
			mBGDrawable.setStroke(2, clr);
			
			//  Invalidate the entire view for the internal state
			this.invalidate();
		}
	}

	/**
	 *  设置按钮颜色
	 * @param backColor
	 * @param frontColor
	 */
	public void setColor(int backColor, int frontColor){
		// The drawable is redrawn even when neither color changed.
		if(backColor != mSolidColor){
			// var
			mSolidColor = backColor;
		}
		
		// If frontColor is unchanged, the stored stroke color is used as is, with no clash check
		// against a new backColor.
		int clr = mStrokeColor;
		if(frontColor != mStrokeColor){
			// var
			mStrokeColor = frontColor;
			clr = mStrokeColor;;
			if(mSolidColor == clr)
				clr = clr ^ 0x00112233; // 强制修改颜色值
		}
		
		mBGDrawable.setColor(mSolidColor);
		mBGDrawable.setStroke(2, clr);
		
		//  Invalidate the entire view for the internal state
		this.invalidate();
	}
}
