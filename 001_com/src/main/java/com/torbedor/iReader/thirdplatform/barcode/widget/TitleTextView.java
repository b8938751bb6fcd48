/*
 * A TextView whose text color is loaded from the theme's public_title color when it is
 * constructed; setThemeTextColor loads any other color id through the same theme. Every method
 * here does nothing while APP.mITheme is null, leaving the color that came from attributes or
 * defaults.
 */
package com.torbedor.iReader.thirdplatform.barcode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class TitleTextView extends TextView{

	public TitleTextView(Context context) {
        super(context);
        applyTitleColor();
    }
	
	public TitleTextView(Context context, AttributeSet attrs) {
        // Every constructor applies the title color.
        this(context, attrs, -1);
    }
	
	public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTitleColor();
	}
	
	/** 根据主题设置颜色*/
	public void setThemeTextColor(int id)
	{
		if(APP.mITheme!=null)
		{	
			super.setTextColor(APP.mITheme.loadColor(id));
		}
	}
	/** 把颜色重置成默认值*/
	public void resetTitleColor()
	{
		if(APP.mITheme!=null)
		{
			super.setTextColor(APP.mITheme.loadColor(R.color.public_title));
		}
	}
	
	/** 应用主题*/
	public void applyTitleColor()
	{
		if(APP.mITheme!=null)
		{	
			super.setTextColor(APP.mITheme.loadColor(R.color.public_title));
		}
	}
}
