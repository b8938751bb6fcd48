/*
 * Shows a titled row of toggle buttons built from a string array resource and stores the chosen
 * index in one of three forms. setSelector creates the buttons, and setValue checks one without
 * saving. A click goes through select, which checks the tapped button and unchecks the rest; the
 * view then saves and notifies listeners only if the index changed. Child positions in the row
 * match array indexes, which select, setValue and getValueName rely on.
 */
package com.vellelor.iReader.ui.extension.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.ui.extension.button.SelectButton;

/**
 * 可以进行选择设置的Preference
 */
public class SelectPrefView extends PreferenceView {
	/**
	 * Save modes for a changed selection: the index as an int, the index as a decimal string such
	 * as "2", or the label text at that index.
	 */
	public static final int SAVE_ORDER_INT = 0;
	public static final int SAVE_ORDER_STR = 1;
	public static final int SAVE_VALUE_NAME = 2;

	TextView mText;
	LinearLayout mLayout;
	/**
	 * Index of the checked button, or -1 until setValue or a click picks one.
	 */
	int mCurSelected;
	int mSaveMode;
	CharSequence[] mValueNames;
	private OnClickListener myClick = new OnClickListener() {
		public void onClick(View v) {
			int selected = select(v);
			// A click on the button that is already checked gives the same index and stores
			// nothing.
			if (selected >= 0 && selected != mCurSelected) {
				mCurSelected = selected;

				if (SAVE_ORDER_STR == mSaveMode) {
					save("" + selected);
				} else if (SAVE_VALUE_NAME == mSaveMode) {
					save(getValueName(selected));
				} else {
					save(selected);
				}

				callPrefChangeListener(selected);
			}
		}
	};

	public SelectPrefView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.selectpref, this, true);

		mText = (TextView) findViewById(R.id.text);
		mLayout = (LinearLayout) findViewById(R.id.layout);

		mCurSelected = -1;
		mSaveMode = SAVE_ORDER_INT;
	}

	public SelectPrefView(Context context) {
		this(context, null);
	}
	
	public SelectPrefView(Context context, int saveMode) {
		this(context, null);
		mSaveMode = saveMode;
	}

	public void setTitle(int resId) {
		mText.setText(getContext().getString(resId));
	}

	public void setSelector(int textArrayResId) {
		Context context = getContext();
		mValueNames = context.getResources().getTextArray(textArrayResId);

		// Clearing first keeps child positions equal to array indexes when the selector is
		// replaced.
		mLayout.removeAllViews();

		LinearLayout.LayoutParams layoutPara0 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutPara0.weight = 1;
		layoutPara0.rightMargin = 5;
		layoutPara0.leftMargin = 0;

		LinearLayout.LayoutParams layoutPara1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutPara1.weight = 1;
		layoutPara1.rightMargin = 5;
		layoutPara1.leftMargin = 5;

		LinearLayout.LayoutParams layoutPara2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutPara2.weight = 1;
		layoutPara2.rightMargin = 0;
		layoutPara2.leftMargin = 5;

		for (int i = 0; i < mValueNames.length; i++) {
			SelectButton button = new SelectButton(context, mValueNames[i]);
			button.setOnClickListener(myClick);
			// Edge buttons drop their outer margin so the row sits flush, and equal weights share
			// the width; a one-item array uses the first button's parameters.
			if (i == 0)
				mLayout.addView(button, layoutPara0);
			else if (i == mValueNames.length - 1)
				mLayout.addView(button, layoutPara2);
			else
				mLayout.addView(button, layoutPara1);
		}
	}

	/**
	 * An index outside 0..child count - 1 unchecks every button and leaves mCurSelected as it was;
	 * nothing is saved or reported.
	 */
	public void setValue(int index) {
		for (int i = 0; i < mLayout.getChildCount(); i++) {
			SelectButton button = (SelectButton) mLayout.getChildAt(i);
			if (i == index) {
				button.setChecked(true);
				mCurSelected = i;
			} else
				button.setChecked(false);
		}
	}

	/**
	 * Returns the view's position among the children, or -1 if it is not one of them, in which
	 * case every button ends up unchecked.
	 */
	public int select(View view) {
		int selected = -1;

		for (int i = 0; i < mLayout.getChildCount(); i++) {
			SelectButton button = (SelectButton) mLayout.getChildAt(i);
			if (view == button) {
				button.setChecked(true);
				selected = i;
			} else
				button.setChecked(false);
		}

		return selected;
	}

	public int getValue() {
		return mCurSelected;
	}

	/**
	 * Returns null before setSelector and for an out-of-range index such as -1.
	 */
	public CharSequence getValueName(int index) {
		if (mValueNames == null || index < 0 || index >= mValueNames.length)
			return null;

		return mValueNames[index];
	}

	public String getStrValue() {
		return "" + getValue();
	}

	public void setSaveMode(int saveMode) {
		mSaveMode = saveMode;
	}

	public void setEnabled(boolean enabled) {
		enableDependences(enabled);
		mText.setEnabled(enabled);
		for (int i = 0; i < mLayout.getChildCount(); i++) {
			SelectButton button = (SelectButton) mLayout.getChildAt(i);
			button.setEnabled(enabled);
		}
	}
}
