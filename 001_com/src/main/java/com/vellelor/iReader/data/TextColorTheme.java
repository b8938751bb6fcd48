/*
 * Holds one colour theme for the text view: font, background and search-highlight colours,
 * information bar colours, and an optional background image. loadDayTheme and loadNightTheme fill
 * the public fields from UserData under TextDay/TextNight and InforBarDay/InforBarNight keys. Each
 * save method writes the same fields under the same keys, either back into UserData or onto a
 * stream. The decoded image is cached in a private field that loading never touches, so a new path
 * only shows after a forced reload or freeBgImageDrawable.
 */
package com.vellelor.iReader.data;

import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class TextColorTheme {
	/**
	 * Created once and mutated in place by the load methods, so anyone holding this reference sees
	 * the new colours after a load.
	 */
	public TextAttributes.Color  mTextColors = new TextAttributes.Color();		
	
	public boolean mBGImageEnable;
	public String mBGImagePath;
	/**
	 * Cache for the decoded image; null until the first successful getBgImageDrawable call or
	 * after freeBgImageDrawable.
	 */
	private BitmapDrawable mBGImageDrawable;
	
	public int mInforBarTextColor;
	public int mInforBarBgColor;
	
	/**
	 * Decodes only when a path is set and either nothing is cached or forced is true, and only if
	 * the path names a regular file; otherwise it returns whatever is cached, which may be null or
	 * an image from an earlier path.
	 */
	public final BitmapDrawable getBgImageDrawable(boolean forced){
		if(null != mBGImagePath && (null == mBGImageDrawable || forced)){
			File imgFile = new File(mBGImagePath);
			if(imgFile.isFile()){
				mBGImageDrawable = new BitmapDrawable(mBGImagePath);
			}
		}
		return mBGImageDrawable;
	}
	public final void freeBgImageDrawable(){
		// Dropping the reference makes the next getBgImageDrawable call decode the file again.
		mBGImageDrawable = null;
	}
	public final void setBgImageDrawable(BitmapDrawable  bgImgDrawable){
		mBGImageDrawable = bgImgDrawable;
	}
	
	public final void loadDayTheme(UserData userData){
		mTextColors.mFontColor = userData.getColorSetting("TextDayFontColor", 0xFFFFFFFF);
		mTextColors.mBgColor = userData.getColorSetting("TextDayBGColor", 0xFFB46C6C);
		mTextColors.mSearchTextFontColor = userData.getColorSetting("TextDaySearchTextFontColor", 0xFFA0522D);
		mTextColors.mSearchTextBgColor = userData.getColorSetting("TextDaySearchTextBgColor", 0xFF00FF00);
		mInforBarTextColor = userData.getColorSetting("InforBarDayFgColor", 0xFFFFFFFF);
		// Unlike the other colours this one is read with getIntSetting, with a default of 0.
		mInforBarBgColor = userData.getIntSetting("InforBarDayBgColor", 0);
		mBGImageEnable = userData.getBooleanSetting("TextDayEnableBgImg", false);
		// getBgImageDrawable decodes this path only when it names a regular file, so the bare
		// default gives no image unless such a file exists there.
		mBGImagePath = userData.getStrSetting("TextDayBgImgPath", "/sdcard");
	}
	
	public final void loadNightTheme(UserData userData){
		mTextColors.mFontColor = userData.getColorSetting("TextNightFontColor", 0xFFFFFFFF);
		mTextColors.mBgColor = userData.getColorSetting("TextNightBGColor", 0xFF444444);
		mTextColors.mSearchTextFontColor = userData.getColorSetting("TextNightSearchTextFontColor", 0xFFFFFFFF);
		mTextColors.mSearchTextBgColor = userData.getColorSetting("TextNightSearchTextBgColor", 0x00FF8000);
		mInforBarTextColor = userData.getColorSetting("InforBarNightFgColor", 0xFFFFFFFF);
		mInforBarBgColor = userData.getIntSetting("InforBarNightBgColor", 0xFF778899);
		mBGImageEnable = userData.getBooleanSetting("TextNightEnableBgImg", false);
		mBGImagePath = userData.getStrSetting("TextNightBgImgPath", "/sdcard");
	}
	
	/**
	 * Keys here must stay identical to those in loadDayTheme, otherwise saved values are never
	 * read back.
	 */
	public final void saveDayTheme(UserData userData){
		userData.setSetting("TextDayFontColor", mTextColors.mFontColor);
		userData.setSetting("TextDayBGColor", mTextColors.mBgColor);
		userData.setSetting("TextDaySearchTextFontColor", mTextColors.mSearchTextFontColor);
		userData.setSetting("TextDaySearchTextBgColor", mTextColors.mSearchTextBgColor);
		userData.setSetting("InforBarDayFgColor", mInforBarTextColor);
		userData.setSetting("InforBarDayBgColor", mInforBarBgColor);
		userData.setSetting("TextDayEnableBgImg", mBGImageEnable);
		userData.setSetting("TextDayBgImgPath", mBGImagePath);
	}
	
	public final void saveNightTheme(UserData userData){
		userData.setSetting("TextNightFontColor", mTextColors.mFontColor);
		userData.setSetting("TextNightBGColor", mTextColors.mBgColor);
		userData.setSetting("TextNightSearchTextFontColor", mTextColors.mSearchTextFontColor);
		userData.setSetting("TextNightSearchTextBgColor", mTextColors.mSearchTextBgColor);
		userData.setSetting("InforBarNightFgColor", mInforBarTextColor);
		userData.setSetting("InforBarNightBgColor", mInforBarBgColor);
		userData.setSetting("TextNightEnableBgImg", mBGImageEnable);
		userData.setSetting("TextNightBgImgPath", mBGImagePath);
	}
	
	/**
	 * Same keys and values as saveDayTheme, written to a stream through the static
	 * UserData.saveSetting instead of the instance; stream errors propagate as IOException.
	 */
	public final void saveDaySettings(OutputStream stream) throws IOException{
		UserData.saveSetting(stream, "TextDayFontColor", mTextColors.mFontColor);
		UserData.saveSetting(stream, "TextDayBGColor", mTextColors.mBgColor);
		UserData.saveSetting(stream, "TextDaySearchTextFontColor", mTextColors.mSearchTextFontColor);
		UserData.saveSetting(stream, "TextDaySearchTextBgColor", mTextColors.mSearchTextBgColor);
		UserData.saveSetting(stream, "InforBarDayFgColor", mInforBarTextColor);
		UserData.saveSetting(stream, "InforBarDayBgColor", mInforBarBgColor);
		UserData.saveSetting(stream, "TextDayEnableBgImg", mBGImageEnable);
		UserData.saveSetting(stream, "TextDayBgImgPath", mBGImagePath);
	}
	
	public final void saveNightSettings(OutputStream stream) throws IOException{
		UserData.saveSetting(stream, "TextNightFontColor", mTextColors.mFontColor);
		UserData.saveSetting(stream, "TextNightBGColor", mTextColors.mBgColor);
		UserData.saveSetting(stream, "TextNightSearchTextFontColor", mTextColors.mSearchTextFontColor);
		UserData.saveSetting(stream, "TextNightSearchTextBgColor", mTextColors.mSearchTextBgColor);
		UserData.saveSetting(stream, "InforBarNightFgColor", mInforBarTextColor);
		UserData.saveSetting(stream, "InforBarNightBgColor", mInforBarBgColor);
		UserData.saveSetting(stream, "TextNightEnableBgImg", mBGImageEnable);
		UserData.saveSetting(stream, "TextNightBgImgPath", mBGImagePath);
	}
}
