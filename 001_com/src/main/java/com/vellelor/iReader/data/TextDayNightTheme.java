/*
 * Holds the active reading theme: text and search colours, information bar colours, screen
 * brightness and an optional background image. It carries TextColorTheme's fields and keys plus
 * mScreenBrightness, stored under TextDayScrBrightness or TextNightScrBrightness. loadDayTheme or
 * loadNightTheme overwrites every public field from UserData, and the matching save methods write
 * them back to UserData or to a stream with identical keys, while saveScreenBrightness persists
 * only the brightness. The decoded background image is cached privately and a load does not
 * refresh it, so after a path change callers need getBgImageDrawable(true) or freeBgImageDrawable
 * first.
 */
package com.vellelor.iReader.data;

import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class TextDayNightTheme {
	/**
	 * Created once and mutated in place by the load methods, so holders of this reference see the
	 * newly loaded colours.
	 */
	public TextAttributes.Color  mTextColors = new TextAttributes.Color();		
	public boolean mBGImageEnable;
	public String mBGImagePath;
	
	public int mInforBarTextColor;
	public int mInforBarBgColor;
	
	/**
	 * Loaded with a default of 0 when no brightness has been saved for the chosen mode.
	 */
	public int mScreenBrightness;
	
	private BitmapDrawable mBGImageDrawable;
	/**
	 * Decodes only when a path is set and either nothing is cached or forced is true, and only if
	 * the path names a regular file; otherwise the cached drawable is returned, which may be null
	 * or belong to an earlier path.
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
	/**
	 * Dropping the reference makes the next getBgImageDrawable call decode the file again.
	 */
	public final void freeBgImageDrawable(){
		mBGImageDrawable = null;
	}
	public final void setBgImageDrawable(BitmapDrawable  bgImgDrawable){
		mBGImageDrawable = bgImgDrawable;
	}
	
	/**
	 * Writes just the brightness under the key of the mode given by isNight, not the mode that was
	 * last loaded, so passing the wrong flag stores it under the other mode.
	 */
	public final void saveScreenBrightness(UserData userData, boolean isNight){
		if(isNight){
			userData.setSetting("TextNightScrBrightness", mScreenBrightness);
		}
		else{
			userData.setSetting("TextDayScrBrightness", mScreenBrightness);
		}
	}
	
	public final void loadDayTheme(UserData userData){
		mTextColors.mFontColor = userData.getColorSetting("TextDayFontColor", 0xFFFFFFFF);
		mTextColors.mBgColor = userData.getColorSetting("TextDayBGColor", 0xFFB46C6C);
		mTextColors.mSearchTextFontColor = userData.getColorSetting("TextDaySearchTextFontColor", 0xFFA0522D);
		mTextColors.mSearchTextBgColor = userData.getColorSetting("TextDaySearchTextBgColor", 0xFF00FF00);
		mInforBarTextColor = userData.getColorSetting("InforBarDayFgColor", 0xFFFFFFFF);
		// Read with getIntSetting rather than getColorSetting like the colours above, with a
		// default of 0.
		mInforBarBgColor = userData.getIntSetting("InforBarDayBgColor", 0);
		mScreenBrightness = userData.getIntSetting("TextDayScrBrightness", 0);
		mBGImageEnable = userData.getBooleanSetting("TextDayEnableBgImg", false);
		mBGImagePath = userData.getStrSetting("TextDayBgImgPath", "/sdcard");
	}
	public final void loadNightTheme(UserData userData){
		mTextColors.mFontColor = userData.getColorSetting("TextNightFontColor", 0xFFFFFFFF);
		mTextColors.mBgColor = userData.getColorSetting("TextNightBGColor", 0xFF444444);
		mTextColors.mSearchTextFontColor = userData.getColorSetting("TextNightSearchTextFontColor", 0xFFFFFFFF);
		mTextColors.mSearchTextBgColor = userData.getColorSetting("TextNightSearchTextBgColor", 0x00FF8000);
		mInforBarTextColor = userData.getColorSetting("InforBarNightFgColor", 0xFFFFFFFF);
		mInforBarBgColor = userData.getIntSetting("InforBarNightBgColor", 0xFF778899);
		mScreenBrightness = userData.getIntSetting("TextNightScrBrightness", 0);
		mBGImageEnable = userData.getBooleanSetting("TextNightEnableBgImg", false);
		mBGImagePath = userData.getStrSetting("TextNightBgImgPath", "/sdcard");
	}
	
	public final void saveDayTheme(UserData userData){
		userData.setSetting("TextDayFontColor", mTextColors.mFontColor);
		userData.setSetting("TextDayBGColor", mTextColors.mBgColor);
		userData.setSetting("TextDaySearchTextFontColor", mTextColors.mSearchTextFontColor);
		userData.setSetting("TextDaySearchTextBgColor", mTextColors.mSearchTextBgColor);
		userData.setSetting("InforBarDayFgColor", mInforBarTextColor);
		userData.setSetting("InforBarDayBgColor", mInforBarBgColor);
		// Brightness is saved here with the rest of the theme as well as by saveScreenBrightness;
		// both use the same key.
		userData.setSetting("TextDayScrBrightness", mScreenBrightness);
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
		userData.setSetting("TextNightScrBrightness", mScreenBrightness);
		userData.setSetting("TextNightEnableBgImg", mBGImageEnable);
		userData.setSetting("TextNightBgImgPath", mBGImagePath);
	}
	
	/**
	 * Same keys and values as saveDayTheme, but written to a stream through the static
	 * UserData.saveSetting; stream errors propagate as IOException.
	 */
	public final void saveDaySettings(OutputStream stream) throws IOException{
		UserData.saveSetting(stream, "TextDayFontColor", mTextColors.mFontColor);
		UserData.saveSetting(stream, "TextDayBGColor", mTextColors.mBgColor);
		UserData.saveSetting(stream, "TextDaySearchTextFontColor", mTextColors.mSearchTextFontColor);
		UserData.saveSetting(stream, "TextDaySearchTextBgColor", mTextColors.mSearchTextBgColor);
		UserData.saveSetting(stream, "InforBarDayFgColor", mInforBarTextColor);
		UserData.saveSetting(stream, "InforBarDayBgColor", mInforBarBgColor);
		UserData.saveSetting(stream, "TextDayScrBrightness", mScreenBrightness);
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
		UserData.saveSetting(stream, "TextNightScrBrightness", mScreenBrightness);
		UserData.saveSetting(stream, "TextNightEnableBgImg", mBGImageEnable);
		UserData.saveSetting(stream, "TextNightBgImgPath", mBGImagePath);
	}
}
