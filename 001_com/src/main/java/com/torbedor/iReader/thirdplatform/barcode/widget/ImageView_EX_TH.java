/*
 * An ImageView whose image and background come from the current reader skin when that skin is not
 * the default, and from the plain resources otherwise. Each constructor reads the themebackground
 * and src attributes into backgroundResId and imageResId and applies them. The overridden setters
 * store any non-zero id, so applyTheme can reapply both after a skin switch.
 */
package com.torbedor.iReader.thirdplatform.barcode.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

/** 带有主题功能的 imageview.*/
public class ImageView_EX_TH extends ImageView{
	public int backgroundResId;
	public int imageResId;
	public ImageView_EX_TH(Context context) {
		super(context);
		initThemeAttrs(context,null);
	}

	public final void initThemeAttrs(Context context, AttributeSet attrs) {
		// Ids the attributes do not supply stay 0, and the two setters called below then return
		// without doing anything.
		TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.themeBackGround);
		if (a.hasValue(R.styleable.themeBackGround_themebackground)) {  
			backgroundResId = a.getResourceId(R.styleable.themeBackGround_themebackground, 0); 
		}
		
		if (a.hasValue(R.styleable.themeBackGround_src)) {
			imageResId = a.getResourceId(R.styleable.themeBackGround_src, 0);
		}
		a.recycle();
		
		setImageResource(imageResId);
		setBackgroundResource(backgroundResId);
    }
	
	
	/**
	 * 统一主题，xml与代码
	 */
	public void applyTheme(){
		setBackgroundResource(backgroundResId);
		setImageResource(imageResId);
	}
	
	/**
	 * Under a non-default skin, a themed drawable, when available, is set as the background in
	 * place of the plain background resource.
	 */
	@Override
	public void setBackgroundResource(int resid)
	{
		// Zero is ignored, so this override cannot clear the background; the stored id and the
		// current background stay as they were.
		if(resid==0)
		{
			return;
		}
		backgroundResId = resid;
		// Any exception from the skin check or the theme lookup is swallowed, and the plain
		// resource is used instead.
		try	{
			if(!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin))
			{
				Drawable img = APP.mITheme.theme(backgroundResId);
				if(img!=null){
					super.setBackgroundDrawable(img);
					return;
				}
			}
		}catch (Exception e) {
		}
		super.setBackgroundResource(backgroundResId);	
	}
	/**
	 * 根据资源id设置对应图片，并保存资源id，如果当前主题不是默认主题，使用主题中的图片。
	 */
	@Override
	public void setImageResource(int resid)
	{
		// Same rules as setBackgroundResource: zero is ignored, the id is kept for applyTheme, and
		// a failed theme lookup falls back to the plain image.
		if(resid==0)
		{
			return;
		}
		imageResId = resid;
		try	{
			if(!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin))
			{
				Drawable img = APP.mITheme.theme(imageResId);
				if(img!=null){
					super.setImageDrawable(img);
					return;
				}
			}
		}catch (Exception e) {
		}
		super.setImageResource(imageResId);
	}
	
	public ImageView_EX_TH(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThemeAttrs(context,attrs);
	}

	public ImageView_EX_TH(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initThemeAttrs(context,attrs);
	}
}
