/*
 * Shows a dialog that explains how the screen is split into gesture regions. It has two parts: a
 * text drawing of stacked bands, built once from string resources in onCreate, and a detail text
 * filled in onStart from the UserData screen size and the two ratios given to setXY. setXY must be
 * called before the dialog is shown.
 */
package com.vellelor.iReader.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;

public class GestureRegionD extends Dialog{
	UserData mData;
	Context mContext;
	
	TextView mDrawing;
	TextView mDetail;
	int mXRatio, mYRatio;
	
	public GestureRegionD(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gestureregiond);
		
		mData = UserData.getInstance();
		mDrawing = (TextView)findViewById(R.id.drawing);
		mDetail = (TextView)findViewById(R.id.detail);
		
		init();
	}
	
	@Override
	protected void onStart() {
		String tpl = mContext.getString(R.string.gesture_region_detail);
		
		int sx = mData.mScreenWidth;
		int sy = mData.mScreenHeight;
		
		// x1 and y1 are the edge band sizes and x2, y2 what remains in the middle; for a 480x800
		// screen with ratios 4 and 5 this gives x1=120, y1=160, x2=240, y2=480. A ratio of zero
		// throws ArithmeticException here.
		int x1 = sx / mXRatio;
		int y1 = sy / mYRatio;
		int x2 = sx - 2 * x1;
		int y2 = sy - 2 * y1;
		
		// The argument order must match the placeholders of the gesture_region_detail string,
		// which receives 22 values in this order.
		tpl = String.format(tpl, sx, sy, mXRatio, mYRatio, 
				x2, y1,
				x2, y1,
				x1, y2,
				x1, y2, x2, y2,
				x1, y1, x1, y1, x1, y1, x1, y1);
		mDetail.setText(tpl);
	}
	
	public final void setXY(int x, int y) {
		mXRatio = x;
		mYRatio = y;
	}
	
	private void init() {
		String seperator = mContext.getString(R.string.gesture_region_drawing_seperator);
		String fill = mContext.getString(R.string.gesture_region_drawing_fill);
		String top = mContext.getString(R.string.gesture_region_drawing_top);
		String center = mContext.getString(R.string.gesture_region_drawing_center);
		String bottom = mContext.getString(R.string.gesture_region_drawing_bottom);
		
		// The drawing is three separated blocks (top, centre and bottom), each a label line padded
		// with fill lines. The centre block gets three fill lines on each side, and the final
		// separator has no trailing newline.
		mDrawing.append(seperator + '\n');
		mDrawing.append(fill + '\n');
		mDrawing.append(top + '\n');
		mDrawing.append(fill + '\n');
		mDrawing.append(seperator + '\n');
		
		for (int i = 0; i < 3; ++i) {
			mDrawing.append(fill + '\n');
		}
		mDrawing.append(center + '\n');
		for (int i = 0; i < 3; ++i) {
			mDrawing.append(fill + '\n');
		}
		
		mDrawing.append(seperator + '\n');
		
		mDrawing.append(fill + '\n');
		mDrawing.append(bottom + '\n');
		mDrawing.append(fill + '\n');
		mDrawing.append(seperator);
	}
	
}
