/*
 * Builds an edit-mode title bar with a select-all button on the left, a centred "批量管理" title, and
 * a cancel button on the right. initViews creates all three children during construction.
 * setActionClickListener then sends clicks from both buttons and from the bar itself to one
 * listener, which can tell the buttons apart by their TAG_ tags.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class CloudTopEditLayout extends RelativeLayout {

	public static final int TAG_SELECT_ALL = 1;
	public static final int TAG_CANCEL = 2;
	public TextView selectAllButton;
	public TextView cancelButton;

	public CloudTopEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public CloudTopEditLayout(Context context) {
		super(context);
		initViews(context);
	}

	public final void initViews(Context context) {
		selectAllButton = new TextView(getContext());
		selectAllButton.setText("全选");
		selectAllButton.setTextSize(14);
		selectAllButton.setTag(TAG_SELECT_ALL);
		selectAllButton.setTextColor(getResources().getColorStateList(R.color.bookshelf_icon_selector));
		selectAllButton.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams selectParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		selectParams.leftMargin = Util.dipToPixel2(getContext(), 10);
		selectParams.addRule(CENTER_VERTICAL);
		// The 10 dp left margin is reused as padding on every side, which enlarges the touch area
		// around the text.
		selectAllButton.setPadding(selectParams.leftMargin, selectParams.leftMargin, selectParams.leftMargin, selectParams.leftMargin);

		addView(selectAllButton, selectParams);

		TextView text = new TextView(context);
		text.setText("批量管理");
		text.setTextSize(16);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setTextColor(getResources().getColor(R.color.color_common_text_primary));
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// CENTER_IN_PARENT centres the title on the whole bar, whatever the widths of the side
		// buttons.
		textParams.addRule(CENTER_IN_PARENT);

		addView(text, textParams);
		LayoutParams cancelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cancelParams.addRule(ALIGN_PARENT_RIGHT);
		cancelParams.addRule(CENTER_VERTICAL);
		cancelParams.rightMargin = Util.dipToPixel2(context, 10);

		cancelButton = new TextView(context);
		cancelButton.setText("取消");
		cancelButton.setTag(TAG_CANCEL);
		cancelButton.setTextSize(14);
		// The padding reuses the 10 dp right margin, matching the select-all button on the other
		// side.
		cancelButton.setPadding(
				cancelParams.rightMargin,
				cancelParams.rightMargin,
				cancelParams.rightMargin,
				cancelParams.rightMargin);

		ColorStateList csl = getResources().getColorStateList(R.color.bookshelf_icon_selector);
		cancelButton.setTextColor(csl);
		addView(cancelButton, cancelParams);
	}

	public void setActionClickListener(View.OnClickListener listener) {
		selectAllButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
		// Clicks on the bar itself also reach the listener. Unlike the two buttons, the bar gets
		// no tag here.
		setOnClickListener(listener);
	}


	/**
	 * Replaces the "全选" label set during construction.
	 */
	public void setSelectAllText(CharSequence title) {
		selectAllButton.setText(title);
	}
}
