/*
 * Builds a settings row that pairs a text label with a SwitchCompat, inflated from a layout into
 * this RelativeLayout. Each constructor calls initView, which makes a click anywhere on the row
 * toggle the switch. Each change of the switch state, whether from a tap, a row click or
 * setChecked, goes through checkChangeListener to the optional CheckChangeListener. The remaining
 * setters change the label's text, colour and left icon.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.SwitchCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;

import view.CheckChangeListener;

public class Line_SwitchCompat extends RelativeLayout {

	public TextView subjectView;
	public SwitchCompat switchButton;
	/**
	 * Stays null until setCheckListener is called; until then, state changes are not passed on to
	 * anyone.
	 */
	public CheckChangeListener checkListener;

	public Line_SwitchCompat(Context context) {
		super(context);
		initView(context);
	}

	public Line_SwitchCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public Line_SwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public Line_SwitchCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	/**
	 * Inflating with attachToRoot true makes the layout's views children of this row, so
	 * findViewById finds them right after. Both listener fields are already assigned here, because
	 * Java runs field initializers before the constructor body that calls this method.
	 */
	public final void initView(Context context) {
		LayoutInflater inflater = APP.getLayoutInflater(context);
		inflater.inflate(R.layout.swithcompat_view_check_line, this, true);
		subjectView = (TextView) findViewById(R.id.subject);
		switchButton = (SwitchCompat) findViewById(R.id.switch_button);
		switchButton.setOnCheckedChangeListener(checkChangeListener);
		setOnClickListener(rowClickListener);
		setBackgroundColor(Color.TRANSPARENT);
	}

	public OnClickListener rowClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggling instead of setting a fixed value means a row click and a tap on the switch
			// itself produce the same state change and the same callback.
			switchButton.setChecked(!switchButton.isChecked());
		}
	};

	public CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (checkListener != null) {
				checkListener.onCheck(Line_SwitchCompat.this, isChecked);
			}
		}
	};

	public boolean isChecked() {
		return switchButton.isChecked();
	}

	/**
	 * SwitchCompat calls checkChangeListener only when the value really changes, so setting true
	 * on a row that is already checked sends no callback, while a real change notifies
	 * checkListener just as a user tap would.
	 */
	public void setChecked(boolean checked) {
		switchButton.setChecked(checked);
	}

	public void setCheckListener(CheckChangeListener checkListener) {
		this.checkListener = checkListener;
	}

	public void setSubjectResource(int resourcId) {
		subjectView.setText(resourcId);
	}

	public void setSubjectString(String subjectFormat) {
		subjectView.setText(subjectFormat);
	}

	public void setSubjectTextColor(int color) {
		subjectView.setTextColor(color);
	}
	
	public void setSubjectDrawable(int resourceId) {
		// A resource id of 0 leaves the current icon in place. Bounds are set to the bitmap's own
		// size because setCompoundDrawables draws with whatever bounds the drawable already has.
		if (resourceId != 0) {
			Bitmap bitmap = VolleyLoader.getInstance().get(getContext(), resourceId);
			Drawable drawable = new BitmapDrawable(bitmap);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			subjectView.setCompoundDrawables(drawable, null, null, null);
		}
	}

	public void setSubjectResourceId(int resource) {
		subjectView.setText(resource);
	}

	public void setSubjectLabel(String label) {
		subjectView.setText(label);
	}
}
