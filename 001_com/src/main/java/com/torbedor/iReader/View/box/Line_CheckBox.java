/*
 * Shows a row with a label and a CheckBox inflated from a layout. init only finds the two views;
 * the showText and showTextId methods are what attach the check-change listener and, when asked,
 * the row click that toggles the box. Every change of the box's checked state is passed to
 * checkListener with this row, whether it comes from a tap, a row click or setChecked.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torbedor.read.R;

import app.view.callback.ViewBooleanListener;

  /**
   *   单选框填写文字
   */
  public class Line_CheckBox extends ABSPluginView {

  	public CheckBox checkBox;
  	public ViewBooleanListener checkListener;
  	public TextView textView;

  	public Line_CheckBox(Context context) {
  		this(context,null);
  	}

  	public Line_CheckBox(Context context, AttributeSet attrs) {
  		super(context, attrs);
  	}

  	public OnClickListener rowClickListener = new OnClickListener() {
  		@Override
  		public void onClick(View view) {
  			checkBox.setChecked(!checkBox.isChecked());

  		}
  	};

  	/**
  	 * 重写基类的初始化方法
  	 */
  	@Override
  	public void init(Context context, AttributeSet attrs, int defStyle) {
  		// Inflated before the base init so that getChildAt(0) and getChildAt(1) find the layout's
  		// label and CheckBox. This assumes those two remain the first children.
  		LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_check_box_line, this,true);
  		super.init(context, attrs, defStyle);
  		TypedArray a = context.obtainStyledAttributes(attrs,
  				R.styleable.plugin_attr);
  		textView = (TextView) getChildAt(0);
  		checkBox = (CheckBox) getChildAt(1);
  		textView = (TextView) getChildAt(0);
  		if (mSubjectColor != 0) {
  			textView.setTextColor(mSubjectColor);
  		}
  		setOrientation(HORIZONTAL);
  		setGravity(Gravity.CENTER_VERTICAL);
  		a.recycle();
  	}

  	private void initWithClick(){
  		initCheckBox(true);
  	}

  	/**
  	 * Each call sets the listeners again, which replaces the ones already there. With flag false
  	 * the row itself is not clickable and only the box toggles.
  	 */
  	private void initCheckBox(boolean flag) {
  		if (mBackgroundId != 0) {
  			this.setBackgroundResource(mBackgroundId);
  		}
  		checkBox.setOnCheckedChangeListener(checkedChangeListener);
  		if(flag)
  			setOnClickListener(rowClickListener);
  	}

  	/**
  	 * Android fires this on state changes from code too, so setChecked also reaches checkListener
  	 * when the value changes.
  	 */
  	public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
  		@Override
  		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
  			if(checkListener != null){
  				checkListener.onToggle(Line_CheckBox.this, isChecked);
  			}
  		}
  	};


  	/**
  	 * 设置Check
  	 */
  	public void setChecked(boolean check) {
  		checkBox.setChecked(check);
  	}
  	public boolean isChecked(){
  		return checkBox.isChecked();
  	}

  	public void setIcon(int IconID) {
  	}

  	public void setIconPaddingRight(int paddingRight){
  		textView.setCompoundDrawablePadding(paddingRight);
  	}

  	public void showText(String text) {
  		initWithClick();
  		textView.setText(text);
  	}

  	public void showText(String text, boolean clickable) {
  		initCheckBox(clickable);
  		textView.setText(text);
  	}

  	public void showTextId(int id, boolean clickable) {
  		initCheckBox(clickable);
  		textView.setText(id);
  	}

  	public void showTextId(int id) {
  		initWithClick();
  		textView.setText(id);
  	}

  	public void setText(String text) {
  		textView.setText(text);
  	}

  	public void setTextId(int id) {
  		textView.setText(id);
  	}
  	/**
  	 * 设置监听
  	 */
  	public void setListenerCheck(ViewBooleanListener CheckListener) {
  		this.checkListener = CheckListener;
  	}

  	public void setCheckBackground(int backgroundId){
  	}
  	/**
  	 * 重写 设置文字颜色
  	 */
  	@Override
  	public void setSubjectColor(int color) {
  		// mSubjectColor is read after the base call; a value of 0 leaves the label's current color
  		// as it is.
  		super.setSubjectColor(color);
  		if (mSubjectColor != 0) {
  			textView.setTextColor(mSubjectColor);
  		}
  	}
  }
