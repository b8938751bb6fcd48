/*
 * Keeps the information bar's visibility, font, shadow and placement in public fields, read from
 * UserData and written to a stream under keys prefixed InforBar. loadSettings chooses a font size
 * default of 13, or 18 on high-DPI screens. It uses the loaded font name as the default path, so
 * an unset path is resolved as a family name. set copies every field from another instance.
 * getTypeface turns the stored path into an Android Typeface.
 */
package com.vellelor.iReader.data;

import android.graphics.Typeface;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class InformationBarSettings
{
	public int mPosition;
	public boolean mShowInforBar;
	public String mFontName;
	public String mFontPath;
	public int mFontSize;
	public int mShadowColor;
	public int mShadowR;
	public int mShadowX;
	public int mShadowY;
	public boolean mIsFontBold;
	public boolean mOnlyShowInFullScreen;

	public void loadSettings(final UserData ud)
	{
		int avg = 13;
		if (ud.isHighDPI())
			avg = 18;

		mShowInforBar = ud.getBooleanSetting("InforBarShow", true);
		mFontName = ud.getStrSetting("InforBarFontName", "Serif");
		// With no stored path, the just-loaded name becomes the path. For example "Serif" is later
		// passed to Typeface.create as a family name.
		mFontPath = ud.getStrSetting("InforBarFontPath", mFontName);
		mFontSize = ud.getIntSetting("InforBarFontSize", avg);
		// The shadow color defaults to opaque black (alpha 0xff), and X, Y and R default to 0
		// below.
		mShadowColor = ud.getColorSetting("InforBarFontShadowColor", 0xff000000);
		mShadowX = ud.getIntSetting("InforBarFontShadowX", 0);
		mShadowY = ud.getIntSetting("InforBarFontShadowY", 0);
		mShadowR = ud.getIntSetting("InforBarFontShadowR", 0);
		mPosition = ud.getIntSetting("InforBarPosition", 1);
		mIsFontBold = ud.getBooleanSetting("InforBarIsFontBold", false);
		mOnlyShowInFullScreen = ud.getBooleanSetting("InforBarOnlyShowInFS", false);
	}

	public void saveSettings(OutputStream os) throws IOException
	{
		UserData.saveSetting(os, "InforBarShow", mShowInforBar);

		UserData.saveSetting(os, "InforBarFontName", mFontName);
		UserData.saveSetting(os, "InforBarFontPath", mFontPath);
		UserData.saveSetting(os, "InforBarFontSize", mFontSize);
		UserData.saveSetting(os, "InforBarFontShadowColor", mShadowColor);
		UserData.saveSetting(os, "InforBarFontShadowX", mShadowX);
		UserData.saveSetting(os, "InforBarFontShadowY", mShadowY);
		UserData.saveSetting(os, "InforBarFontShadowR", mShadowR);
		UserData.saveSetting(os, "InforBarPosition", mPosition);
		UserData.saveSetting(os, "InforBarIsFontBold", mIsFontBold);
		UserData.saveSetting(os, "InforBarOnlyShowInFS", mOnlyShowInFullScreen);
	}

	/**
	 * Copies every field one by one from ts. The fields hold only primitives and Strings, so later
	 * changes to ts's fields do not reach this instance.
	 */
	public final void set(final InformationBarSettings ts)
	{
		mFontName = ts.mFontName;
		mFontPath = ts.mFontPath;
		mFontSize = ts.mFontSize;
		mShadowColor = ts.mShadowColor;
		mShadowR = ts.mShadowR;
		mShadowX = ts.mShadowX;
		mShadowY = ts.mShadowY;
		mPosition = ts.mPosition;
		mShowInforBar = ts.mShowInforBar;
		mIsFontBold = ts.mIsFontBold;
		mOnlyShowInFullScreen = ts.mOnlyShowInFullScreen;
	}

	/**
	 * A path starting with '/' is loaded as a font file, but only if it exists and is not a
	 * directory. Any other non-empty path goes to Typeface.create as a family name with NORMAL
	 * style. A null or empty path, or a missing file, falls back to Typeface.DEFAULT, so the
	 * result is never null. Bold is kept apart in mIsFontBold.
	 */
	public Typeface getTypeface() {
		Typeface typeFace = null;
		if (mFontPath != null && mFontPath.length() > 0) {
			if (mFontPath.charAt(0) == '/') {
				File f = new File(mFontPath);
				if (f.exists() && !f.isDirectory())
					typeFace = Typeface.createFromFile(mFontPath);
			} else {
				typeFace = Typeface.create(mFontPath, Typeface.NORMAL);
			}
		}
		if (typeFace == null)
			typeFace = Typeface.DEFAULT;
		return typeFace;
	}

	
}
