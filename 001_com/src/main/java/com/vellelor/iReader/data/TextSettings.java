/*
 * Gathers the text reader's settings: font, shadow, layout, information bar, gestures, the
 * day/night theme, page turning, auto scroll, search, line indent and hardware key options. load
 * reads them from UserData, delegating each group to its own load method and loading only the
 * theme mUseNightTheme selects into mTextDayNightTheme. saveSettings writes the same keys to a
 * stream, with several integers stored as decimal strings that load parses back with
 * Integer.parseInt. setPageTurningEffect and useDayOrNightTheme each update one field and its
 * stored value together.
 */
package com.vellelor.iReader.data;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

public final class TextSettings {	
	
	public TextAttributes.Font mTextFont = new TextAttributes.Font();
	public TextAttributes.Shadow  mTextFontShadow = new TextAttributes.Shadow();
	public TextAttributes.Layout  mTextLayout = new TextAttributes.Layout();
	public InformationBarSettings  mInforBarSetting = new InformationBarSettings();
	
	public TextDayNightTheme mTextDayNightTheme = new TextDayNightTheme();
	
	public GestureSettings mGestureSettings = new GestureSettings();
	
	public int mPageTurningEffect;	
	public int mPageTurningTime;
	public boolean mPageSeparator;
	public int mVolumeUpKey;
	public int mVolumeDownKey;
	
	public boolean mCameraKeyEnable;
	public boolean mSpaceKeyEnable;
	public boolean mPadUpDownEnable;
	public boolean mPadLeftRightEnable;
	public boolean mPadCenterEnable;
	public boolean mAutoScrollCoverMode;
	public boolean mShowLastLineOfPrePage;
	public boolean mUseNightTheme;
	public int mAutoScrollMode;
	public int mAutoScrollPixels;
	public int mAutoScrollInterval;
	public int mAutoScrollIntervalStep;
	
	public boolean mStartWithBackSearch;	
	public boolean mSearchWithCaseSensitive;
	
	public int mLineIndentType;
	public int mLineIndentCount;
	public boolean mIsLineIndent;
	public boolean mIsShowBlankLines;
	public boolean mIsPageTurningContinue;
	
	/**
	 * Reads only the hardware key and pad options; load calls it, and being public it can also
	 * refresh just these fields.
	 */
	public void loadKeySettings(UserData userData){
		mVolumeUpKey = userData.getIntSetting("TextVolumeUpKey", 2);
		mVolumeDownKey = userData.getIntSetting("TextVolumeDownKey", 1);		
		mCameraKeyEnable = userData.getBooleanSetting("TextEnableCameraKey", true);
		mSpaceKeyEnable = userData.getBooleanSetting("TextEnableSpaceKey", true);
		mPadUpDownEnable = userData.getBooleanSetting("TextEnablePadUpDown", true);
		mPadLeftRightEnable = userData.getBooleanSetting("TextEnablePadLeftRight", false);
		mPadCenterEnable = userData.getBooleanSetting("TextEnablePadCenter", true);
	}
	
	public  void load(UserData userData, boolean isLoadBgImg, Context context){
		// Default page turning time is 1800, or 2200 when UserData reports a high DPI screen; it
		// applies only when nothing is stored.
		String pageTurningTime = "1800";
		if(userData.isHighDPI()){
			pageTurningTime = "2200";
		}
		// These values are stored as strings, so a stored value that is not a decimal integer
		// makes Integer.parseInt throw NumberFormatException and stops the load part-way.
		mPageTurningEffect = Integer.parseInt(userData.getStrSetting("TextPageTurningEffect", "5"));
		mPageTurningTime = Integer.parseInt(userData.getStrSetting("TextPageTurningTime", pageTurningTime));
		mPageSeparator = userData.getBooleanSetting("TextPageSeparator", false);
		mShowLastLineOfPrePage =  (userData.getBooleanSetting("TextShowLastLineOfPrePage", false));
		mUseNightTheme = (userData.getBooleanSetting("TextUseNightTheme", false));
		mAutoScrollMode = Integer.parseInt(userData.getStrSetting("TextAutoScrollMode", "1"));
		// The auto scroll interval is a plain int setting, unlike the string-backed pixel and step
		// values beside it; saveSettings writes it the same way.
		mAutoScrollInterval = userData.getIntSetting("TextAutoScrollInterval", 1500);
		mAutoScrollPixels = Integer.parseInt(userData.getStrSetting("TextAutoScrollPixels", "1"));
		mAutoScrollIntervalStep = Integer.parseInt(userData.getStrSetting("TextAutoScrollIntervalStep", "50"));
		mAutoScrollCoverMode = userData.getBooleanSetting("TextAutoScrollCover", true);
		mStartWithBackSearch = userData.getBooleanSetting("TextStartWithBackSearch", false);
		mSearchWithCaseSensitive = userData.getBooleanSetting("TextSearchWithCasesensitive", false);
		mLineIndentType = Integer.parseInt(userData.getStrSetting("TextLineIndentType", "1"));
		mLineIndentCount = Integer.parseInt(userData.getStrSetting("TextLineIndentCount", "2"));
		mIsLineIndent = userData.getBooleanSetting("TextIsLineIndent", true);
		mIsShowBlankLines = userData.getBooleanSetting("TextIsShowBlankLine", false);
    	mIsPageTurningContinue = userData.getBooleanSetting("TextIsPageTurningContinue", true);
		
		loadKeySettings(userData);
		mGestureSettings.loadTextGesture(userData);
		mTextFont.loadSettings(userData);
		mTextFontShadow.loadSettings(userData);
		mTextLayout.loadSettings(userData);
		mInforBarSetting.loadSettings(userData);
		
		// Only one theme is held at a time; the other stays in UserData until the flag changes and
		// load runs again.
		if(mUseNightTheme){
			mTextDayNightTheme.loadNightTheme(userData);
		}
		else{
			mTextDayNightTheme.loadDayTheme(userData);
		}
	}
	
	/**
	 * True only when the bar is enabled and either the screen is full or the bar is not limited to
	 * full screen; for example enabled, full-screen-only and not full screen gives false.
	 */
	public  final boolean isShowInformationBar(boolean isFullScreen){
		boolean ret = false;
		if(mInforBarSetting.mShowInforBar){
			if(isFullScreen || !mInforBarSetting.mOnlyShowInFullScreen){
		    	ret = true;
			}
		}
		
		return ret;
	}  
	
	/**
	 * Maps a shadow value to a step index by integer division by 5, so 12 gives 2 and
	 * shadowIndexToValue(2) gives 10; values between steps do not round-trip.
	 */
	public static final int shadowValueToIndex(int value){
		final int shadowStep = 5;
		return value / shadowStep;
	}
	public static final int shadowIndexToValue(int value){
		final int shadowStep = 5;
		return value * shadowStep;
	}
	
	public  void setPageTurningEffect(UserData userData, String effectIndex){
		// Parsing first means a non-numeric index throws before anything is stored.
		mPageTurningEffect = Integer.parseInt(effectIndex);
		userData.setSetting("TextPageTurningEffect", effectIndex);
	}
	
	public  void useDayOrNightTheme(UserData userData, boolean useNight){
		// Only the flag is changed and stored; mTextDayNightTheme keeps the previously loaded
		// theme until load runs again.
		mUseNightTheme = useNight;
		userData.setSetting("TextUseNightTheme", useNight);
	}
	
	public void saveSettings(OutputStream stream) throws IOException{
		// Integers written with %d as strings match the getStrSetting plus parseInt reads in load.
		UserData.saveSetting(stream, "TextPageTurningEffect", String.format("%d", mPageTurningEffect));
		UserData.saveSetting(stream, "TextPageTurningTime", String.format("%d", mPageTurningTime));
		UserData.saveSetting(stream, "TextPageSeparator", mPageSeparator);
		UserData.saveSetting(stream, "TextVolumeUpKey", mVolumeUpKey);
		UserData.saveSetting(stream, "TextVolumeDownKey", mVolumeDownKey);
		UserData.saveSetting(stream, "TextEnableCameraKey", mCameraKeyEnable);
		UserData.saveSetting(stream, "TextEnableSpaceKey", mSpaceKeyEnable);
		UserData.saveSetting(stream, "TextShowLastLineOfPrePage", mShowLastLineOfPrePage);
		UserData.saveSetting(stream, "TextEnablePadUpDown", mPadUpDownEnable);
		UserData.saveSetting(stream, "TextEnablePadLeftRight", mPadLeftRightEnable);
		UserData.saveSetting(stream, "TextEnablePadCenter", mPadCenterEnable);
		UserData.saveSetting(stream, "TextUseNightTheme", mUseNightTheme);
		UserData.saveSetting(stream, "TextAutoScrollMode", String.format("%d", mAutoScrollMode));
		UserData.saveSetting(stream, "TextAutoScrollCover", mAutoScrollCoverMode);
		UserData.saveSetting(stream, "TextAutoScrollInterval", mAutoScrollInterval);
		UserData.saveSetting(stream, "TextAutoScrollPixels", String.format("%d", mAutoScrollPixels));
		UserData.saveSetting(stream, "TextAutoScrollIntervalStep", String.format("%d", mAutoScrollIntervalStep));		
		UserData.saveSetting(stream, "TextStartWithBackSearch", mStartWithBackSearch);
		UserData.saveSetting(stream, "TextSearchWithCasesensitive", mSearchWithCaseSensitive);
		UserData.saveSetting(stream, "TextLineIndentType", String.format("%d", mLineIndentType));
		UserData.saveSetting(stream, "TextLineIndentCount", String.format("%d", mLineIndentCount));
		UserData.saveSetting(stream, "TextIsLineIndent", mIsLineIndent);
		UserData.saveSetting(stream, "TextIsShowBlankLine", mIsShowBlankLines);
		UserData.saveSetting(stream, "TextIsPageTurningContinue", mIsPageTurningContinue);
		mTextFont.saveSettings(stream);
		mTextLayout.saveSettings(stream);
		mTextFontShadow.saveSettings(stream);
		mInforBarSetting.saveSettings(stream);		
		mGestureSettings.saveTextGesture(stream);
		
		// both themes are written from the stored settings, not only the active one
		final TextDayNightTheme theme = new TextDayNightTheme();
		final UserData userData = UserData.getInstance();
		theme.loadDayTheme(userData);
		theme.saveDaySettings(stream);
		theme.loadNightTheme(userData);
		theme.saveNightSettings(stream);
	}
	
}
