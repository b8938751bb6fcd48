/*
 * A RelativeLayout whose background follows the reader skin. The id comes from the themebackground
 * attribute, or later from setBackgroundResId. Under a non-default skin it resolves to a themed
 * drawable; otherwise it uses the plain resource. Every constructor ends in initThemeAttrs; the
 * one-argument constructor gets there through the two-argument one with null attrs.
 */
package com.torbedor.iReader.thirdplatform.barcode.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

public class ThemeRelativeLayout extends RelativeLayout{
	public int backgroundResId;
	
	public ThemeRelativeLayout(Context context) {
		this(context,null);
	}
	
	public final void initThemeAttrs(Context context, AttributeSet attrs,int defStyle) {
		TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.themeBackGround, defStyle, 0);
		backgroundResId = a.getResourceId(R.styleable.themeBackGround_themebackground, 0);
		applyTheme();
		a.recycle();
    }
	
	public void setBackgroundResId(int id)
	{
		this.backgroundResId=id;
		applyTheme();
	}
	
	public void applyTheme(){
		try	{
			// Under a non-default skin, a null themed drawable falls back to the plain resource.
			if(!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)&&backgroundResId!=0)
			{
				Drawable img = APP.mITheme.theme(backgroundResId);
				if(img==null){//图片为空则退化
					this.setBackgroundResource(backgroundResId);
				}else{
					this.setBackgroundDrawable(img);
				}
			}else{
				// Clearing first drops any themed drawable left from an earlier skin; with id 0
				// the background simply stays cleared.
				this.setBackgroundDrawable(null);
				this.setBackgroundResource(backgroundResId);
			}	
		}catch (Exception e) {
			// The error is logged with the id, and the background is left in whatever state it had
			// reached.
			LOG.E("LOG", "theme RelativeLayout error:"+backgroundResId);
		}
	}
	
	public ThemeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThemeAttrs(context,attrs,0);
	}

	public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThemeAttrs(context,attrs,defStyle);
	}

}
