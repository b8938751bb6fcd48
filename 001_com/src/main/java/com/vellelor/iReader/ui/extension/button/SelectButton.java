/*
 * A CompoundButton that, when built from code, takes a label and fixed styling: clickable,
 * focusable, black 16sp centred text and a drawable-resource background. Click toggling of the
 * checked state comes from CompoundButton.
 */
package com.vellelor.iReader.ui.extension.button;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.vellelor.iReader.R;

/**
 * radio check button
 */
public class SelectButton extends CompoundButton {
	/**
	 * Constructor
	 * @param context
	 */
	public SelectButton(Context context, CharSequence str) {
		super(context, null);
		
		this.setClickable(true);
		this.setFocusable(true);
		this.setTextColor(Color.BLACK);
		this.setTextSize(16);
		this.setText(str);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundResource(R.drawable.selectbutton);
	}
    
	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	protected SelectButton(Context context, AttributeSet attrs) {
		// This attribute-based constructor applies none of the styling above.
		super(context, attrs);
	}
}
