/*
 * Holds the image viewer's background, position, hint window and hardware-key options in public
 * fields and keeps them in step with a UserData settings store. load reads every value with a
 * default: a white background, the hint window on at position 7, position 1 and all four keys
 * enabled. It then hands gesture loading to GestureSettings. Each setter changes its field and
 * writes the same key to UserData at once. saveSettings writes the whole set, gestures last, to an
 * output stream. Key strings must match exactly across load, the setters and saveSettings, or a
 * saved value will not be read back.
 */
package com.vellelor.iReader.data;

import com.vellelor.iReader.utility.Utility;

import java.io.IOException;
import java.io.OutputStream;

public final class ImageSettings
{
	public int mBGColor;
	public int mPosition;
	public boolean mHintWinEnable;
	public int mHintWinPos;
	public boolean mVolumeKeyEnable;
	public boolean mCameraKeyEnable;
	public boolean mSpaceKeyEnable;
	public boolean mTrackballKeyEnable;
	
	/**
	 * Created with the object, so load and saveSettings can delegate to it without a null check.
	 */
	public GestureSettings mGestureSettings = new GestureSettings();

    public void load(final UserData ud)
	{
		this.mBGColor = Utility.getColor(ud.getStrSetting(
				"ImageBGColor", "white"));
		// The hint window position is kept as text and parsed here. A stored value that is not a
		// decimal integer makes Integer.parseInt throw NumberFormatException, and load stops
		// before the remaining fields.
		this.mHintWinPos = Integer.parseInt(ud.getStrSetting(
				"ImageHintWinPos", "7"));
		this.mHintWinEnable = ud.getBooleanSetting("ImageHintWinEnable",
				true);
		this.mPosition = ud.getIntSetting("ImagePosition", 1);
		// The four key flags have their own method, so they can be reread without touching colors
		// or positions.
		this.loadKeySettings(ud);
		mGestureSettings.loadImageGesture(ud);
	}
	
	public void loadKeySettings(final UserData ud) {
		this.mVolumeKeyEnable = ud.getBooleanSetting("ImageEnableVolumeKey", true);
		this.mCameraKeyEnable = ud.getBooleanSetting("ImageEnableCameraKey", true);
		this.mSpaceKeyEnable = ud.getBooleanSetting("ImageEnableSpaceKey", true);
		this.mTrackballKeyEnable = ud.getBooleanSetting("ImageEnableTrackBallKey", true);		
	}
	
	public void setHintWin(final UserData ud, boolean enable, int hintWinPos)
	{
		this.mHintWinEnable = enable;
		this.mHintWinPos = hintWinPos;
		ud.setSetting("ImageHintWinEnable", enable);
		// Stored as a string, e.g. 7 becomes "7", to match the text form that load parses.
		ud.setSetting("ImageHintWinPos", hintWinPos + "");
	}
	
	public void setBGColor(final UserData ud, final String colorName)
	{
		this.mBGColor = Utility.getColor(colorName);
		// The color name, not the converted int, is stored, so load can run it through
		// Utility.getColor again.
		ud.setSetting("ImageBGColor", colorName);
	}
	
	public void setEnableVolumeKey(final UserData ud, final boolean enable)
	{
		this.mVolumeKeyEnable = enable;
		ud.setSetting("ImageEnableVolumeKey", enable);
	}

	public void setEnableCameraKey(final UserData ud, final boolean enable)
	{
		this.mCameraKeyEnable = enable;
		ud.setSetting("ImageEnableCameraKey", enable);
	}
	
	public void setEnableSpaceKey(final UserData ud, final boolean enable)
	{
		this.mSpaceKeyEnable = enable;
		ud.setSetting("ImageEnableSpaceKey", enable);
	}

	public void setEnableTrackballKey(final UserData ud, final boolean enable)
	{
		this.mTrackballKeyEnable = enable;
		// The key spells TrackBall with a capital B, the same as in loadKeySettings and
		// saveSettings; all three must change together.
		ud.setSetting("ImageEnableTrackBallKey", enable);
	}
	
	public void setPosition(final UserData ud, final int position)
	{
		this.mPosition = position;
		ud.setSetting("ImagePosition", position);
	}
	
	public boolean isZoomMenuEnabled()
	{
		// Only position 0 enables the zoom menu, so the default of 1 from load leaves it off.
		return (this.mPosition == 0);
	}

	public void saveSettings(final OutputStream os) throws IOException
	{
		// The int color is turned back into a name so the stream holds the same form that
		// setBGColor and load use.
		UserData.saveSetting(os, "ImageBGColor", Utility
				.getColorName(this.mBGColor));
		UserData.saveSetting(os, "ImageHintWinEnable", this.mHintWinEnable);
		// Formatted as a decimal string, matching the text written by setHintWin and parsed by
		// load.
		UserData.saveSetting(os, "ImageHintWinPos", String.format("%d",
				mHintWinPos));
		UserData.saveSetting(os, "ImagePosition", this.mPosition);
		UserData.saveSetting(os, "ImageEnableVolumeKey", this.mVolumeKeyEnable);
		UserData.saveSetting(os, "ImageEnableCameraKey", this.mCameraKeyEnable);
		UserData.saveSetting(os, "ImageEnableSpaceKey", this.mSpaceKeyEnable);
		UserData.saveSetting(os, "ImageEnableTrackBallKey", this.mTrackballKeyEnable);
		mGestureSettings.saveImageGesture(os);
	}
}
