/*
 * Adds one right-aligned delete button to the base bottom bar, next to the inherited count label
 * and select-all button. The button starts disabled, and setActionClickListener gives it the same
 * listener as select-all.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class MessageBottomNavigationLayout extends BottomNavigationBaseLayout {

	public TextView deleteButton;


	public MessageBottomNavigationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initButtons(context);
	}

	public MessageBottomNavigationLayout(Context context) {
		super(context);
		initButtons(context);
	}

	private void initButtons(Context context) {
		deleteButton = new TextView(context);
		deleteButton.setText(getResources().getString(R.string.message_checked_delete));
		deleteButton.setTextSize(16);
		// Tag 2 is how a shared listener recognises this button, and it has the same value as
		// TYPE_ADD in the base class.
		deleteButton.setTag(2);
		deleteButton.setGravity(Gravity.CENTER);
		int paddingLR = Util.dipToPixel2(context, 5);
		deleteButton.setPadding(paddingLR, 0, paddingLR, 0);
		deleteButton.setEnabled(false);
		deleteButton.setTextColor(getResources().getColor(R.color.white));
		deleteButton.setBackgroundResource(R.drawable.message_bottom_navigation_right_btn_bg);

		// The button is a fixed 120 dp wide, as tall as the bar, and pinned to the right edge.
		LayoutParams deleteBtnParams = new LayoutParams(Util.dipToPixel2(context, 120),LayoutParams.MATCH_PARENT);
		deleteBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		addView(deleteButton, deleteBtnParams);
	}

	@Override
	public void setActionClickListener(android.view.View.OnClickListener listener) {
		super.setActionClickListener(listener);
		deleteButton.setOnClickListener(listener);
	}

	public TextView getDeleteButton() {
		return deleteButton;
	}
}
