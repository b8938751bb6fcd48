/*
 * A CompoundButton_EX whose theme step only re-applies the stored background resource. It does
 * nothing when backgroundResId is 0, and it logs instead of throwing if the resource cannot be
 * set.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torbedor.iReader.tools.LOG;

public class CompoundButton_EX_NoTheme extends CompoundButton_EX {

	public CompoundButton_EX_NoTheme(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CompoundButton_EX_NoTheme(Context context) {
		super(context);
	}

	public CompoundButton_EX_NoTheme(Context context, CharSequence text) {
		super(context, text);
	}

	public CompoundButton_EX_NoTheme(Context context, CharSequence text, int i) {
		super(context, text, i);

	}

	@Override
	public void applyTheme() {
		if (backgroundResId == 0)
			return;
		try {
			setBackgroundResource(backgroundResId);
		} catch (Exception e) {
			LOG.E("LOG", "theme CompoundButton_EX_NoTheme theme error:" + backgroundResId);
		}
	}

}
