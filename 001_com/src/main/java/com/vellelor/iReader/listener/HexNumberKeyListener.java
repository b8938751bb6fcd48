package com.vellelor.iReader.listener;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

/**
 * Accepts hex digits only, while the field holds at most max of them (max 6 for an RGB colour).
 */
public class HexNumberKeyListener extends NumberKeyListener {
	private static final char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f', 'A', 'B', 'C', 'D', 'E', 'F'};
	final int mMaxLength;

	public HexNumberKeyListener(int minLength, int maxLength) {
		mMaxLength = maxLength;
	}

	@Override
	protected char[] getAcceptedChars() {
		return HEX;
	}

	public int getInputType() {
		return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		CharSequence out = super.filter(source, start, end, dest, dstart, dend);
		int added = out != null ? out.length() : end - start;
		int length = dest.length() - (dend - dstart) + added;
		if (length > mMaxLength) {
			return "";
		}
		return out;
	}
}
