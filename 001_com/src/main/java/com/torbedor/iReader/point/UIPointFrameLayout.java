/*
 * Shows a red-dot badge over an inflated layout. The badge is a plain dot, a numbered bubble, or
 * hidden. Each setPoint overload writes the shared fields pointMode and pointNum and then calls
 * updateView. updateView reads those fields to choose a drawable and the text, and sets the view's
 * visibility.
 */
package com.torbedor.iReader.point;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import badge.PointInfo;

import com.torbedor.read.R;

public class UIPointFrameLayout extends FrameLayout {

	public ImageView pointImageView;
	public TextView pointTextView;
	public int pointMode = -1;
	public int pointNum;
	public String moreText;

	//-1 dismiss 
	//0 onePoint
	//1 redPoint

	public UIPointFrameLayout(Context context) {
		super(context);
		initView(context);
	}

	public UIPointFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public UIPointFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.point_frame_layout, this, true);
		pointImageView = (ImageView) findViewById(R.id.point_iv);
		pointTextView = (TextView) findViewById(R.id.point_tv);
		pointMode = -1;
		pointNum = 0;
		moreText = "...";
	}

	/**
	 * Only stores the overflow text; it shows only on the next updateView, through setPoint or a
	 * direct call, and only when the count is over 99.
	 */
	public void setMoreShowing(String moreText) {
		this.moreText = moreText;
	}

	public void setPoint(String number) {

	}

	public void setPoint(int number) {
		pointNum = number;
		// A zero count hides the badge. Any other count, negatives included, selects the numbered
		// mode 1.
		pointMode = (number == 0) ? -1 : 1;
		updateView();
	}

	public void setPoint(final PointInfo l) {
		// A null info hides the badge with count 0. An inactive one keeps its status as the mode
		// but counts as 1.
		pointMode = (l == null ? -1 : l.status);
		pointNum = (l == null ? 0 : (l.isActive() ? l.count : 1));
		updateView();		
	}

	public void updateView() {
		pointImageView.setPadding(0, 0, 0, 0);
		if (pointMode != -1) {
			setVisibility(View.VISIBLE);
			// Mode 0, or any visible mode whose count is 0, draws the plain dot with empty text.
			if (pointMode == 0 || pointNum == 0) {
				pointTextView.setText("");
				pointImageView.setImageResource(R.drawable.redpoint_one);
			} else {
				String showNum = String.valueOf(pointNum);
				
				// Examples: 7 gives redpoint_num with "7"; 42 gives redpoint_two with "42"; 150
				// gives redpoint_two with moreText, which is "..." by default. Negative counts
				// take the under-10 branch.
				if (pointNum < 10){
					pointImageView.setImageResource(R.drawable.redpoint_num);
					
				} else {
					if (pointNum > 99) {
					    showNum = moreText;
					}
					pointImageView.setImageResource(R.drawable.redpoint_two);
				}
				pointTextView.setText(showNum);
			}
		} else {
			setVisibility(View.GONE);
		}
	}
}
