/*
 * Lets the user pick a position counted in hundredths, shown as an integer part and a two-digit
 * fraction in two text fields beside a seek bar. Moving the bar rewrites both fields, and
 * getPosition reads the fields back as integer*100 + fraction. The three button actions come from
 * the caller through setters and are attached in onStart, so they must be set before the dialog is
 * shown. Each start restores mOrgPosition to the bar.
 */
package com.vellelor.iReader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.listener.RangeNumberKeyListener;

public class SeekStreamD extends Dialog {
	Context mContext;
	/**
	 * Set by the constructor and setPosition and restored to the seek bar on every onStart.
	 */
	public int mOrgPosition;
	/**
	 * Reset to false on each onStart; nothing in this class sets it to true.
	 */
	public boolean mHasClickGoto;
	Button mOkBT;
	Button mGotoBT;
	Button mCancelBT;
	EditText mIntEdit;
	EditText mDeciEdit;
	public SeekBar mSeekBar;
	UserData mData;
	TextView mTitle;
	/**
	 * Cached integer part and fraction of the last position shown or read.
	 */
	int mInt;
	int mDeci;

	public SeekStreamD(Context context, int pos) {
		super(context);
		mContext = context;
		mOrgPosition = pos;
		// 4537 splits into 45 and 37.
		mInt = pos / 100;
		mDeci = pos % 100;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seekdlg);
		mData = UserData.getInstance();
		mSeekBar = (SeekBar) findViewById(R.id.seekdlg_seekbar);
		mIntEdit = (EditText) findViewById(R.id.seekdlg_int);
		mDeciEdit = (EditText) findViewById(R.id.seekdlg_deci);
		mGotoBT = (Button) findViewById(R.id.seekdlg_goto);
		mOkBT = (Button) findViewById(R.id.seekdlg_ok);
		mCancelBT = (Button) findViewById(R.id.seekdlg_cancel);
		mTitle = (TextView) findViewById(R.id.seekdlg_title);
		mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
		// The 0-100 bound on the integer field and 0-99 on the fraction field follow the 0..10000
		// range that setPosition accepts.
		InputFilter[] input = new InputFilter[] { new RangeNumberKeyListener(0,
				100) };
		mIntEdit.setFilters(input);
		input = new InputFilter[] { new RangeNumberKeyListener(0, 99) };
		mDeciEdit.setFilters(input);
	}

	protected void onStart() {
		mHasClickGoto = false;
		// Setting the progress fires mSeekBarListener when the value changes, and that fills both
		// text fields.
		mSeekBar.setProgress(mOrgPosition);
		// Listeners are attached here, so a setter called after the dialog has started takes
		// effect only at the next onStart.
		if (mOkClickListener != null) {
			mOkBT.setOnClickListener(mOkClickListener);
		}
		if (mGotoClickListener != null) {
			mGotoBT.setOnClickListener(mGotoClickListener);
		}
		if (mCancelClickListener != null) {
			mCancelBT.setOnClickListener(mCancelClickListener);
		}
	}

	protected void onStop() {
	}

	public final void setPosition(int pos) {
		// Values outside 0..10000 are ignored and leave every field unchanged.
		if (pos < 0 || pos > 10000) {
			return;
		}
		mOrgPosition = pos;
		mInt = mOrgPosition / 100;
		mDeci = mOrgPosition % 100;
		mIntEdit.setText(mInt + "");
		// %02d keeps the fraction at two digits, so 5 shows as 05.
		mDeciEdit.setText(String.format("%02d", mDeci));
		mSeekBar.setProgress(mOrgPosition);
	}

	public final int getPosition() {
		String intText = mIntEdit.getText().toString().trim();
		String deciText = mDeciEdit.getText().toString().trim();
		try {
			// An empty integer field counts as 0.
			if (false == (intText == null || intText.length() < 1)) {
				mInt = Integer.parseInt(mIntEdit.getText().toString());
			} else {
				mInt = 0;
			}
			if (false == (deciText == null || deciText.length() < 1)) {
				// A single fraction digit is read as tenths, so "45" and "5" give 4550, not 4505.
				if (deciText.length() == 1) {
					mDeci = Integer.parseInt(mDeciEdit.getText().toString()) * 10;
				} else {
					mDeci = Integer.parseInt(mDeciEdit.getText().toString());
				}
			} else {
				mDeci = 0;
			}
		} catch (NumberFormatException e) {

		}

		// If a field fails to parse, its part keeps the earlier cached value.
		return mInt * 100 + mDeci;
	}

	View.OnClickListener mOkClickListener;
	View.OnClickListener mGotoClickListener;
	View.OnClickListener mCancelClickListener;

	public final void setOkClickListener(View.OnClickListener listener) {
		mOkClickListener = listener;
	}

	public final void setGotoClickListener(View.OnClickListener listener) {
		mGotoClickListener = listener;
	}

	public final void setCancelClickListener(View.OnClickListener listener) {
		mCancelClickListener = listener;
	}

	SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Copies every progress change into the two fields, so 1203 shows as 12 and 03.
			mInt = progress / 100;
			mDeci = progress % 100;
			mIntEdit.setText("" + mInt);
			mDeciEdit.setText(String.format("%02d", mDeci));
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			int progress = seekBar.getProgress();
			mInt = progress / 100;
			mDeci = progress % 100;
			mIntEdit.setText("" + mInt);
			mDeciEdit.setText(String.format("%02d", mDeci));
		}

	};
}
