/*
 * A TextView subclass that adds nothing: each constructor calls the matching TextView constructor,
 * and onDetachedFromWindow only calls through.
 */
package com.torbedor.iReader.bookclub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipsizeTextView extends TextView {

	public EllipsizeTextView(Context context) {
		super(context);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The four-argument TextView constructor exists only from API level 21.
	 */
	public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

}
