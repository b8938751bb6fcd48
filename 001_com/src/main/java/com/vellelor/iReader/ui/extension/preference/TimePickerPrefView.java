/*
 * Shows a title line and a button that opens a 24-hour time picker, and stores the chosen hour and
 * minute under two separate shared preference keys. The title is a format filled with the stored
 * hour and minute. setTitle refreshes it, and so does each pick. The keys, and the preferences
 * object held by the base class, must be set before setTitle, or both fields read as 0.
 */
package com.vellelor.iReader.ui.extension.preference;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.vellelor.iReader.R;

/**
 * 通过时间选择对话框进行设置的Preference
 */
public class TimePickerPrefView extends PreferenceView {

	TextView mText;
	Button mButton;
	String mTitleFmt;
	TimePickerDialog mTimeDialog;
	String mHourKey, mMinKey;

	private OnClickListener myClick = new OnClickListener() {
		public void onClick(View v) {
			showTimeDialog();
		}
	};

	/**
	 * Writes both keys in one commit, then formats the title from the picked values instead of
	 * reading the preferences again; e.g. a format of %02d:%02d with 7 and 5 gives 07:05.
	 */
	private TimePickerDialog.OnTimeSetListener myTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			SharedPreferences.Editor editor = mSharedPrefs.edit();
			editor.putInt(mHourKey, hourOfDay);
			editor.putInt(mMinKey, minute);
			editor.commit();

			String title = String.format(mTitleFmt, hourOfDay, minute);
			mText.setText(title);
		}
	};

	public TimePickerPrefView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.intentpref, this, true);

		mText = (TextView) findViewById(R.id.text);
		mButton = (Button) findViewById(R.id.button);
		mButton.setOnClickListener(myClick);
	}

	public TimePickerPrefView(Context context) {
		this(context, null);
	}

	public final void setTitle(int resId) {
		mTitleFmt = getContext().getString(resId);
		setTitle();
	}

	public final void setTitle(String titleFormat) {
		mTitleFmt = titleFormat;
		setTitle();
	}

	public final void setButtonText(int resId) {
		mButton.setText(getContext().getString(resId));
	}
	
	public final void setHourKey(String key) {
		mHourKey = key;
	}
	
	public final void setMinuteKey(String key) {
		mMinKey = key;
	}
	
	public final int getHour(int defHour) {
		return mSharedPrefs != null && mHourKey != null ? mSharedPrefs.getInt(mHourKey, defHour) : defHour;
	}
	
	public final int getMinute(int defMin) {
		return mSharedPrefs != null && mMinKey != null ? mSharedPrefs.getInt(mMinKey, defMin) : defMin;
	}
	
	public void setEnabled(boolean enabled) {
		enableDependences(enabled);
		mText.setEnabled(enabled);
		mButton.setEnabled(enabled);
	}

	private void showTimeDialog() {
		int hour = getHour();
		int minute = getMinute();

		// The dialog is created on first use and reused; later opens only move it to the currently
		// stored time.
		if (null == mTimeDialog) {
			mTimeDialog = new TimePickerDialog(getContext(), myTimeSetListener,
					hour, minute, true);
		} else {
			mTimeDialog.updateTime(hour, minute);
		}

		mTimeDialog.show();
	}

	/**
	 * These private variants default to 0 when the preferences or the key are missing, unlike the
	 * public ones, which take a caller default.
	 */
	private final int getHour() {
		return (mSharedPrefs != null && mHourKey != null) ? mSharedPrefs.getInt(mHourKey, 0) : 0;
	}

	private final int getMinute() {
		return mSharedPrefs != null && mMinKey != null ? mSharedPrefs.getInt(mMinKey, 0) : 0;
	}

	public final void setTitle() {
		int hour = getHour();
		int min = getMinute();

		// Needs a title format from one of the one-argument setTitle overloads; a null format
		// makes String.format throw NullPointerException.
		final String title = String.format(mTitleFmt, hour, min);
		mText.setText(title);
	}
}
