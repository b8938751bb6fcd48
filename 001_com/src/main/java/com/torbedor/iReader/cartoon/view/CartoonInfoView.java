/*
 * A horizontal strip, inflated from a layout, that shows chapter title, clock time, network text
 * and battery level. Its owner pushes values in through the setters; the time is set once at
 * creation and again only when refreshTime is called.
 */
package com.torbedor.iReader.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.common.DateUtil;

public class CartoonInfoView extends LinearLayout {

	public TextView chapterView;
	public TextView timeView;
	public TextView networkView;
	public BatteryView batteryView;

	public CartoonInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CartoonInfoView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		setBackgroundColor(this.getResources().getColor(R.color.cartoon_bottom_info_bg));
		setGravity(Gravity.CENTER_VERTICAL);
		inflate(context, R.layout.cartoon_bottom_info_layout, this);
		chapterView = (TextView) findViewById(R.id.cartoon_bottom_info_chapter_tv);
		timeView = (TextView) findViewById(R.id.cartoon_bottom_info_time_tv);
		networkView = (TextView) findViewById(R.id.cartoon_bottom_info_network_tv);
		batteryView = (BatteryView) findViewById(R.id.cartoon_bottom_info_battery);
		timeView.setText(DateUtil.getCurrentTime());
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height is forced to 16 dp whatever the spec asks; only the measured width is kept from
		// the parent pass.
		setMeasuredDimension(getMeasuredWidth(), Util.dipToPixel2(getContext(), 16));
	}

	public void setChapterText(String text) {
		chapterView.setText(text);
	}
	
	public void refreshTime() {
		if (timeView != null) {
			timeView.setText(DateUtil.getCurrentTime());
		}
	}
	
	public void setBatteryLevel(int current, int total) {
		// Float division: 37 of 50 gives 74. A zero total gives Infinity, which the int cast turns
		// into Integer.MAX_VALUE, or NaN and 0 when current is also zero.
		int percent = (int)((float)current * 100 / total);
		if (batteryView != null) {
			batteryView.setValue(percent);
		}
	}
	
	public void setNetworkText(String text) {
		// The network label is shown as soon as it first gets text.
		if (networkView.getVisibility() != View.VISIBLE) {
			networkView.setVisibility(View.VISIBLE);
		}
		networkView.setText(text);
	}
}
