package com.vellelor.iReader.listener;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

/**
 * Accepts decimal digits only, and only while the whole field stays a number no greater than max.
 */
public class RangeNumberKeyListener extends NumberKeyListener {
	private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
	final int mMax;

	public RangeNumberKeyListener(int min, int max) {
		mMax = max;
	}

	@Override
	protected char[] getAcceptedChars() {
		return DIGITS;
	}

	public int getInputType() {
		return InputType.TYPE_CLASS_NUMBER;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		CharSequence out = super.filter(source, start, end, dest, dstart, dend);
		CharSequence accepted = out != null ? out : source.subSequence(start, end);
		String result = dest.subSequence(0, dstart).toString() + accepted + dest.subSequence(dend, dest.length());
		if (result.length() == 0) {
			return out;
		}
		try {
			long value = Long.parseLong(result);
			if (value > mMax) {
				return "";
			}
		} catch (NumberFormatException e) {
			return "";
		}
		return out;
	}
}
