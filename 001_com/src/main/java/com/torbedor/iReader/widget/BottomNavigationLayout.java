/*
 * Adds an add button pinned to the right and a delete button to its left on top of the base bottom
 * bar. The base constructor runs first and inflates the count and select-all views. initButtons
 * then creates the two buttons, and both start disabled until the caller enables them.
 * setActionClickListener hands one listener to all three buttons, and setAddButtonNarrow can
 * resize the add button later.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

import app.reader.detainment.ThemeColors;

public class BottomNavigationLayout extends BottomNavigationBaseLayout {

	public TextView addButton;
	public TextView deleteButton;


	public BottomNavigationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initButtons(context);
	}

	public BottomNavigationLayout(Context context) {
		super(context);
		initButtons(context);
	}

	private void initButtons(Context context) {
		int paddingUpDown = 0;
		int paddingLR = Util.dipToPixel2(context, 5);

		addButton = new TextView(context);
		addButton.setId(R.ViewId.local_bottom_addbk);
		addButton.setText(getResources().getString(R.string.file_add2shelf_gray));
		addButton.setTextSize(16);
		addButton.setTag(BottomNavigationLayout.TYPE_ADD);
		addButton.setGravity(Gravity.CENTER);
		addButton.setEnabled(false);
		addButton.setTextColor(getResources().getColor(R.color.white));
		addButton.setBackgroundResource(R.drawable.message_bottom_navigation_right_btn_bg);

		// Width is 80 dp when DisplayWidth() is 640 or less and 100 dp otherwise. At a density of
		// 1.5 or lower it is cut to three quarters using integer math, so 150 px becomes 112.
		int width = DeviceInfor.DisplayWidth() <= 640 ? Util.dipToPixel2(
				getContext(), 80) : Util.dipToPixel2(context, 100);
		if(context.getResources().getDisplayMetrics().density<=1.5){
			width=width*3/4;
		}
		LayoutParams addBtnParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);
		addBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		addView(addButton, addBtnParams);

		deleteButton = new TextView(context);
		deleteButton.setText(getResources().getString(R.string.high_line_delete));
		deleteButton.setTextSize(16);
		deleteButton.setTag(TYPE_DELETE);
		deleteButton.setGravity(Gravity.CENTER);
		deleteButton.setPadding(paddingLR, paddingUpDown, paddingLR, paddingUpDown);
		int colorNormal = getResources().getColor(R.color.colorPrimaryDark);
		int colorUnSelected = ThemeColors.withAlpha(colorNormal, 0.5f);

		int colorDisable = getResources().getColor(R.color.color_common_text_disable);
		// The text colour state list is built from the primary-dark colour, that colour at 50%
		// alpha, and the disabled text colour.
		deleteButton.setTextColor(Util.createColorStateList(colorNormal,colorUnSelected,colorDisable));

        deleteButton.setEnabled(false);
		addButton.setBackgroundResource(R.drawable.message_bottom_navigation_right_btn_bg);

		LayoutParams deleteBtnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// LEFT_OF relies on the add button's id set when it was created, so the delete button sits
		// just left of it, separated by the padding_margin_15 right margin.
		deleteBtnParams.addRule(RelativeLayout.LEFT_OF, addButton.getId());
		deleteBtnParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);

		addView(deleteButton, deleteBtnParams);
	}

	@Override
	public void setActionClickListener(android.view.View.OnClickListener listener) {
		super.setActionClickListener(listener);
		addButton.setOnClickListener(listener);
		deleteButton.setOnClickListener(listener);
	}

	/**
	 * Sets a fixed width of 80 dp or 100 dp. Unlike initButtons, this does not apply the
	 * three-quarter reduction for low densities.
	 */
	public void setAddButtonNarrow(boolean isNarrow) {
		LayoutParams params = (LayoutParams) addButton.getLayoutParams();
		if (isNarrow) {
			params.width = Util.dipToPixel2(getContext(), 80);
		} else {
			params.width = Util.dipToPixel2(getContext(), 100);
		}
		addButton.setLayoutParams(params);
	}

	public TextView getAddButton() {
		return addButton;
	}

	public TextView getDeleteButton() {
		return deleteButton;
	}
}
