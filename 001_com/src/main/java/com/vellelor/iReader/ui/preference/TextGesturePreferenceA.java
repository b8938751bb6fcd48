package com.vellelor.iReader.ui.preference;

import android.os.Bundle;

import com.vellelor.iReader.R;
import com.vellelor.iReader.ui.extension.preference.ListPrefView;

/**
 * The text reader's taps and long taps per screen region: the HTML screen's rows, bound to the
 * text gesture settings, their "Text" keys and the text reader's actions.
 */
public class TextGesturePreferenceA extends HtmlGesturePreferenceA {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGestureSettings = mData.mTextSettings.mGestureSettings;
		mXScale.setKey("TextXScale");
		mYScale.setKey("TextYScale");
		bind(mSingleTapLScreen, "TextLScreenTap");
		bind(mSingleTapRScreen, "TextRScreenTap");
		bind(mSingleTapTScreen, "TextTScreenTap");
		bind(mSingleTapBScreen, "TextBScreenTap");
		bind(mSingleTapCScreen, "TextCScreenTap");
		bind(mSingleTapLTScreen, "TextLTScreenTap");
		bind(mSingleTapLBScreen, "TextLBScreenTap");
		bind(mSingleTapRTScreen, "TextRTScreenTap");
		bind(mSingleTapRBScreen, "TextRBScreenTap");
		bind(mLongTapLScreen, "TextLScreenLTap");
		bind(mLongTapRScreen, "TextRScreenLTap");
		bind(mLongTapTScreen, "TextTScreenLTap");
		bind(mLongTapBScreen, "TextBScreenLTap");
		bind(mLongTapCScreen, "TextCScreenLTap");
		bind(mLongTapLTScreen, "TextLTScreenLTap");
		bind(mLongTapLBScreen, "TextLBScreenLTap");
		bind(mLongTapRTScreen, "TextRTScreenLTap");
		bind(mLongTapRBScreen, "TextRBScreenLTap");
	}

	private static void bind(ListPrefView pref, String key) {
		pref.setKey(key);
		pref.setEntries(R.array.txt_gst_setting);
		pref.setEntryValues(R.array.txt_gst_setting_value);
	}
}
