/*
 * Inflates a shared bottom bar with a count label and a select-all button, and subclasses add
 * their own buttons to it. The constructor inflates and styles the bar, and setActionClickListener
 * later wires the select-all button. The TYPE_ tags let one listener tell the buttons apart by
 * getTag.
 */
package com.torbedor.iReader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

public class BottomNavigationBaseLayout extends RelativeLayout {

	public TextView countView;
	public TextView selectAllView;
	public android.view.View.OnClickListener mOnClickListener;

	public BottomNavigationBaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BottomNavigationBaseLayout(Context context) {
		super(context);
		initView(context);
	}

	public static final int TYPE_SELECT_ALL = 1;
	public static final int TYPE_ADD = 2;
	public static final int TYPE_DELETE = 3;

	public final void initView(Context context) {

		setClickable(true);
		setLongClickable(true);
		View.inflate(context, R.layout.bottom_navi_common, this);
		countView =  findViewById(R.ViewId.tv_count);
		selectAllView = findViewById(R.ViewId.tv_bottom_select_all);
		selectAllView.setTag(TYPE_SELECT_ALL);
		// mOnClickListener is still null while the constructor runs, so select-all only gets a
		// listener once setActionClickListener is called.
		selectAllView.setOnClickListener(mOnClickListener);

		int textColor =  this.getResources().getColor( R.color.theme_color_font);
        countView.setTextColor(textColor);
        this.setBackgroundResource(R.color.color_fffcfcfc);
	}


	/**
	 * Subclasses override this and call super first, so that select-all and their own buttons
	 * share one listener.
	 */
	public void setActionClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
		selectAllView.setOnClickListener(listener);
	}

	public TextView getSelectAllView() {
		return selectAllView;
	}

	public void setCountText(CharSequence title) {
		countView.setText(title);
	}
	public void setSelectAllText(CharSequence title) {
		selectAllView.setText(title);
	}
}
