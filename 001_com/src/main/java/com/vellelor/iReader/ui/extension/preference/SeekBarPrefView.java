/*
 * Presents an integer preference as a dialog with a seek bar whose position is an offset from a
 * minimum, scaled by a factor to give the stored value. setValue turns an outside value into the
 * offset kept in mValue. onBindDialogView sizes the bar and places the thumb there, and
 * onProgressChanged previews the scaled value while dragging. onDialogClosed commits a changed
 * offset on the positive button. Conversion uses the current minimum and factor, so setMin and
 * setFactor must come before setValue.
 */
package com.vellelor.iReader.ui.extension.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReader.R;

public class SeekBarPrefView extends DialogPrefView implements
		SeekBar.OnSeekBarChangeListener {
	private static final String androidns = "http://schemas.android.com/apk/res/android";
	private Context mContext;
	private SeekBar mSeekBar;
	private TextView mSplashText, mValueText;
	String mPrefixFmt;
	String mTitleFmt;
	TextView mTextView;
	/**
	 * The committed bar offset from mMin, not the stored value; only setValue and a positive
	 * dialog close change it.
	 */
	int mValue;
	private String mDialogMessage;
	private int mDefault;
	int mMax;
	int mMin;
	int mFactor;

	public SeekBarPrefView(Context context) {
		super(context, null);
		mContext = context;
		mDialogMessage = "";
		mDefault = 0;
		mMax = 100;
		mMin = 0;
		mFactor = 1;
	}

	public SeekBarPrefView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mFactor = 1;

		mDialogMessage = attrs.getAttributeValue(androidns, "dialogMessage");
		mDefault = attrs.getAttributeIntValue(androidns, "defaultValue", 0);
		mMax = attrs.getAttributeIntValue(androidns, "max", 100);
	}

	@Override
	protected View onCreateDialogView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);

		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.seekbarpref, null);

		mTextView = (TextView) layout.findViewById(R.id.seekbar_pref_text);

		mSeekBar = (SeekBar) layout.findViewById(R.id.seekbar_pref_seekbar);
		mSeekBar.setOnSeekBarChangeListener(this);

		showBrightnessText(getValue());
		return layout;
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);

		// The bar spans the unscaled range, e.g. max 20, min 5 and factor 10 give progress 0..15
		// and shown values 50..200.
		mSeekBar.setMax(mMax - mMin);
		mSeekBar.setProgress(mValue);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setTitle(mDialogTitle).setIcon(R.drawable.ic_dlg)
				.setPositiveButton(mPositiveButtonText, this)
				.setNegativeButton(mNegativeButtonText, this);
	}

	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		// Preview only: progress 3 with min 5 and factor 10 shows 80, and nothing is saved until
		// the dialog closes.
		showBrightnessText((value + mMin) * mFactor);
	}

	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
	}

	public void setMax(int max) {
		mMax = max;
	}

	public void setMin(int min) {
		mMin = min;
	}

	public int getMax() {
		return mMax;
	}

	public void setValue(int progress) {
		// Integer division truncates, so with factor 10 and min 5 both 120 and 125 become offset
		// 7, which reads back as 120; a factor of 0 throws ArithmeticException.
		mValue = progress / mFactor - mMin;

		if (mSeekBar != null)
			mSeekBar.setProgress(mValue);
		setText();
	}

	/**
	 * Reads the committed, cached offset; with offset 7, min 5 and factor 10 this gives
	 * (7 + 5) * 10 = 120.
	 */
	public final int getValue() {
		return (mValue + mMin) * mFactor;
	}

	public final void setFactor(int value) {
		mFactor = value;
	}

	public final void setPrefix(String prefix) {
		mPrefixFmt = prefix;
	}

	public final void setPrefix(int rsID) {
		mPrefixFmt = mContext.getString(rsID);
	}

	public final void setTitle(String title) {
		mTitleFmt = title;
	}

	@Override
	public final void setTitle(int rsID) {
		mTitleFmt = mContext.getString(rsID);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult) {
			// A thumb that ends where it started saves nothing, and a cancel leaves mValue as it
			// was, so the next open restores it.
			int value = mSeekBar.getProgress();
			if (value != mValue) {
				mValue = value;
				save(getValue());
				setText();
			}
		}
	}

	protected void showBrightnessText(int value) {
		String t = String.valueOf(value);
		if (mPrefixFmt != null)
			t = String.format(mPrefixFmt, t);
		mTextView.setText(t);
	}

	protected void setText() {
		CharSequence title = mTitleFmt;
		// The title format gets the scaled value as a decimal string; with no format, the raw
		// title text is shown as is.
		String value = String.format("%d", getValue());

		if (value != null && mTitleFmt != null)
			title = String.format(mTitleFmt, value);

		if (title != null && mText != null)
			mText.setText(title);
	}
}
