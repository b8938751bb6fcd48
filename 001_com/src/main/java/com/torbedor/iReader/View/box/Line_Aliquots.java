/*
 * Builds a vertical block with an optional subject row (title plus value text) and a horizontal
 * row of equal-weight cells, one inflated FrameLayout per Aliquot, each tagged with its Aliquot.
 * In each cell, child 0 is the label and child 1 is the tip. Clicks pass the view and its tagged
 * Aliquot to aliquotListener. The id-based methods (enable, disable, select, find, tips) scan
 * body's children and match mAliquotId. In selectAliquot a cell's enabled state marks whether it
 * is selected. One of the add methods must run first, because until then body is null and these
 * scans cannot run.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.ArrayList;

import app.view.callback.AliquotListener;

public class Line_Aliquots extends ABSPluginView {
	public TextView subjectView;
	public TextView subjectValueView;
	public LinearLayout body;
	/**
	 * Read only inside addSubjectView, so it must be set through hideValue() before an add method
	 * builds the subject row.
	 */
	public boolean hideValue;
	/**
	 * Horizontal margin in pixels for the label; only addSingleAliquot reads it, and only when it
	 * is non-zero.
	 */
	public int space;
	public AliquotListener aliquotListener;
	public String subject;
	/**
	 * Gates disableOthers and disableAliquot; while false those calls leave every cell unchanged.
	 */
	public boolean disabled;
	/**
	 * Attached to each cell in bindAliquot; whatever value it holds at bind time is the one used,
	 * so set it before adding aliquots.
	 */
	public OnLongClickListener longClickListener;

	public Line_Aliquots(Context context) {
		this(context, null);
	}

	public Line_Aliquots(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
	}

	/**
	 * Relies on every cell carrying its Aliquot as the tag, which each add method sets before
	 * binding.
	 */
	public OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if(aliquotListener != null)
				aliquotListener.onAliquot(view,(Aliquot)view.getTag());
		}
	};

	/**
	 * 重写 不支持
	 */
	@Override
	public void setSubjectColor(int color) {
	}

	/**
	 * Colors stay 0 when the attribute is absent; later code treats 0 as "not set" and keeps the
	 * layout's own color.
	 */
	@Override
	public void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.plugin_attr);
		if(a.hasValue(2)) {
			mSubjectColor = a.getColor(2, 0);
		}
		if(a.hasValue(3)) {
			mValueColor = a.getColor(3, 0);
		}
		if(a.hasValue(0)) {
			subject = a.getString(0);
		}
		a.recycle();
		disabled = false;

	}

	/**
	 * 禁用其他选项
	 * @param id
	 */
	public void disableOthers(int id) {
		// Each cell's target state is enabled exactly when its id differs from id. For cells 1, 2,
		// 3 and id 2, cell 2 is disabled and cells 1 and 3 are enabled. Changes apply only while
		// disabled is true.
		int size = body.getChildCount();
		for (int i = 0; i < size; i++) {
			FrameLayout child = (FrameLayout) body.getChildAt(i);
			Aliquot aliquot =(Aliquot) child.getTag();
			boolean value = !(aliquot.mAliquotId == id);
			if(child.isEnabled() != value) {
				if(disabled)
					 child.setEnabled(value);
			}
		}
	}

	/**
	 * 启用所有选项
	 */
	public void enableAll(){
		int size = body.getChildCount();
		for (int i = 0; i < size; i++) {
			FrameLayout child = (FrameLayout) body.getChildAt(i);
			if(!child.isEnabled()) {
				child.setEnabled(true);
			}
		}
	}

	public void setDisable(boolean bool) {
		disabled = bool;
	}

	/**
	 * A zero mSrcRightDrawableId means no image. Otherwise the bitmap is fetched by that resource
	 * id.
	 */
	private void setAliquotDrawable(TextView view, Aliquot aliquot) {
		if (aliquot.mSrcRightDrawableId == 0) {
			return;
		}
		Bitmap bitmap = VolleyLoader.getInstance().get(getContext(),
				aliquot.mSrcRightDrawableId);
		Drawable drawable = new BitmapDrawable(bitmap);
		// setCompoundDrawables uses the drawable's bounds, so they are set to the bitmap's size
		// first.
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

		switch (aliquot.mGravity) {
		case Gravity.BOTTOM:
			view.setCompoundDrawables(null, null, null, drawable);
			break;
		case Gravity.TOP:
			view.setCompoundDrawables(null, drawable, null, null);
			break;
		case Gravity.LEFT:
			view.setCompoundDrawables(drawable, null, null, null);
			break;
		case Gravity.RIGHT:
			view.setCompoundDrawables(null, null, drawable, null);
			break;
		// Any other gravity, for example Gravity.CENTER, uses the same id as the cell label's
		// background instead of a compound drawable.
		default:
			view.setBackgroundResource(aliquot.mSrcRightDrawableId);
			break;
		}

	}
	/**
	 * 禁用指定选项（仅在禁用模式下生效）
	 * @param id
	 */
    public void disableAliquot(int id){
    	// Stops at the first matching cell, so a duplicate id affects only the earliest one.
    	int size = body.getChildCount();
		for (int i = 0; i < size; i++) {
			FrameLayout child = (FrameLayout) body.getChildAt(i);
			Aliquot aliquot =(Aliquot) child.getTag();
			if(aliquot.mAliquotId == id){
				if(disabled)
					child.setEnabled(false);
				break;
			}
		}
    }
    /**
     * 启用指定选项
     * @param id
     */
    public void enableAliquot(int id){
    	int size = body.getChildCount();
		for (int i = 0; i < size; i++) {
			FrameLayout child = (FrameLayout) body.getChildAt(i);
			Aliquot aliquot =(Aliquot) child.getTag();
			if(aliquot.mAliquotId == id){
				child.setEnabled(true);
				break;
			}
		}
    }

	/**根据id，查找出aliquot对象
	 * @param id
	 * @return
	 */
	public Aliquot findAliquot(int id) {
		// Returns null when no cell has the id, or the first match when ids repeat.
		Aliquot aliquot = null;
		int size = body.getChildCount();
		for (int i = 0; i < size; i++) {
			FrameLayout child = (FrameLayout) body.getChildAt(i);
			Aliquot ali =(Aliquot) child.getTag();
			if(ali.mAliquotId == id){
				aliquot = ali;
				break;
			}
		}
		return aliquot;
	}

	/**单选状态模式，选中一个，默认选中一个，或者在过程中调用
	 * @param id
	 */
	public void selectAliquot(int id){
		// Unlike disableOthers, this ignores the disabled flag. For cells 1, 2, 3 and id 3, only
		// cell 3 ends up enabled.
		int size = body.getChildCount();
		for (int i = 0; i < size; i++) {
			FrameLayout child = (FrameLayout) body.getChildAt(i);
			Aliquot aliquot =(Aliquot) child.getTag();
			boolean value = aliquot.mAliquotId == id;
			if(child.isEnabled() != value) {
				child.setEnabled(value);
			}
		}
	}

	public void hideTip(int id) {
		int size = body.getChildCount();
		for (int i = 0; i < size; i++) {
			FrameLayout child = (FrameLayout) body.getChildAt(i);
			Aliquot aliquot =(Aliquot) child.getTag();
			if(aliquot.mAliquotId == id) {
				// Index 1 is the tip view of the inflated frame layout, which bindAliquot also
				// reads.
				View view = child.getChildAt(1);
				view.setVisibility(View.GONE);
				break;
			}
		}
	}



	public void showTip(int id) {
		int size = body.getChildCount();
		for (int i = 0; i < size; i++) {
			FrameLayout child = (FrameLayout) body.getChildAt(i);
			Aliquot aliquot =(Aliquot) child.getTag();
			if(aliquot.mAliquotId == id) {
				View view = child.getChildAt(1);
				view.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	public void hideValue() {
		this.hideValue = true;
	}

	public void setListenerAliquot(AliquotListener listener) {
		this.aliquotListener = listener;
	}

	/**
	 * 增加副标题及显示的值
	 */
	private void addSubjectView(){
		// Inflated without a parent, so the explicit MATCH_PARENT/WRAP_CONTENT params with 10dp
		// top and bottom margins decide its layout.
		LinearLayout subjectLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.plugin_default_box_subject, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		subjectLayout.setOrientation(LinearLayout.HORIZONTAL);
		subjectView = (TextView) subjectLayout.findViewById(R.id.ID__plugin_subject);
		subjectValueView = (TextView)subjectLayout.findViewById(R.id.ID__plugin_subject_value);
		layoutParams.topMargin = dpToPx(10);
		layoutParams.bottomMargin = dpToPx(10);
		subjectView.setText(subject);
		if(hideValue)
			subjectValueView.setVisibility(View.GONE);
		addView(subjectLayout, layoutParams);
		// The subject color is applied to both texts first; a value color then overrides the value
		// text only.
		if(mSubjectColor != 0) {
			subjectView.setTextColor(mSubjectColor);
			subjectValueView.setTextColor(mSubjectColor);
		}
		if(mValueColor != 0) {
			subjectValueView.setTextColor(mValueColor);
		}
	}

	/** 设置副标题显示内容，value */
	public void setShowValue(String value){
		// Does nothing when no subject row was built, for example when subject was empty at add
		// time.
		if(subjectValueView != null)
			subjectValueView.setText(value);
	}

	/**
	 * A null or empty list returns before body is created. Each successful call appends a new
	 * subject row and a new body, and the body field then refers to the latest one.
	 */
	public void addAliquots(ArrayList<Aliquot> aliquots) {
		int size = 0;
		if (aliquots == null) {
			return;
		} else {
			size = aliquots.size();
		}
		if (size <= 0) {
			return;
		}
		setOrientation(LinearLayout.VERTICAL);
		if(!TextUtils.isEmpty(subject)) {
			addSubjectView();
		}

		body = new LinearLayout(getContext());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		addView(body, layoutParams);
		//Text属性
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 with the same params on every cell splits the row's width equally among the
		// cells.
		itemParams.weight = 1;
		itemParams.gravity = Gravity.CENTER;
		//body
		body.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < size; i++) {
			Aliquot aliquot = aliquots.get(i);
			FrameLayout textLayout = (FrameLayout) LayoutInflater.from(
					getContext()).inflate(R.layout.plugin_view_frame_button,
					null);
			textLayout.setTag(aliquot);
			body.addView(textLayout, itemParams);
			// Cells in the seek subclass get an extra 14dp left margin.
			if(this instanceof Line_Aliquots_Seek) {
				LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) textLayout.getLayoutParams();
				l.leftMargin = Util.dipToPixel(getContext(), 14);
				textLayout.setLayoutParams(l);
			}
			bindAliquot(textLayout);
		}
	}

	/**
	 * Expects a cell already tagged with its Aliquot. A non-empty tip text or a non-zero tip
	 * background makes the tip visible; otherwise the layout's default visibility is kept.
	 */
	public void bindAliquot(FrameLayout textLayout){
		Aliquot aliquot = (Aliquot) textLayout.getTag();
		TextView text = (TextView) textLayout.getChildAt(0);
		TextView tip = (TextView) textLayout.getChildAt(1);
		text.setText(aliquot.mContent);
	
		if (aliquot.mAliquotColor != 0) {
			text.setTextColor(aliquot.mAliquotColor);
		}
		setAliquotDrawable(text, aliquot);
		if (!TextUtils.isEmpty(aliquot.mTipContent)) {
			tip.setVisibility(View.VISIBLE);
			tip.setText(aliquot.mTipContent);
		}
		if (aliquot.mTipBackgroundId != 0) {
			tip.setVisibility(View.VISIBLE);
			tip.setBackgroundResource(aliquot.mTipBackgroundId);
		}
		// Applied even when mBackgroundId is 0, which in Android clears any background the layout
		// set.
		textLayout.setBackgroundResource(aliquot.mBackgroundId);
		textLayout.setOnClickListener(itemClickListener);
		textLayout.setOnLongClickListener(longClickListener);
	}

	public void setSpace(int i) {
		space = i;
	}

	/**
	 * Same flow as the single-argument version, but with 5dp side margins and no explicit body
	 * orientation, so LinearLayout's default horizontal orientation applies.
	 */
	public void addAliquots(ArrayList<Aliquot> aliquots, boolean selectMode) {
		int size = 0;
		if (aliquots == null) {
			return;
		} else {
			size = aliquots.size();
		}
		if (size <= 0) {
			return;
		}
		setOrientation(LinearLayout.VERTICAL);
		if(!TextUtils.isEmpty(subject)) {
			addSubjectView();
		}

		body = new LinearLayout(getContext());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		addView(body, layoutParams);
		//Text属性
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		itemParams.weight = 1;
		itemParams.gravity = Gravity.CENTER;
		itemParams.leftMargin = dpToPx(5);
		itemParams.rightMargin = dpToPx(5);
		//body
		for (int i = 0; i < size; i++) {
			Aliquot aliquot = aliquots.get(i);
			FrameLayout textLayout = (FrameLayout) LayoutInflater.from(
					getContext()).inflate(R.layout.plugin_view_frame_button,
					null);
			textLayout.setTag(aliquot);
			body.addView(textLayout, itemParams);
			bindAliquot(textLayout);
		}
	}

	/**
	 * Builds a body holding one cell. The gravity argument sets the cell's gravity and, when space
	 * is non-zero, also the label's gravity.
	 */
	public void addSingleAliquot(Aliquot aliquot,boolean selectMode,int gravity) {
        if(aliquot == null){
        	return;
        }
		setOrientation(LinearLayout.VERTICAL);
		if(!TextUtils.isEmpty(subject)) {
			addSubjectView();
		}

		body = new LinearLayout(getContext());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		addView(body, layoutParams);
		//Text属性
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		itemParams.weight = 1;
		itemParams.gravity = gravity;
		//body
			FrameLayout textLayout = (FrameLayout) LayoutInflater.from(
					getContext()).inflate(R.layout.plugin_view_frame_button,
					null);
			textLayout.setTag(aliquot);
			body.addView(textLayout, itemParams);
			TextView text = (TextView) textLayout.getChildAt(0);
			if(space!= 0) {
				FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) text.getLayoutParams();
				textParams.leftMargin = textParams.rightMargin = space;
				textParams.gravity = gravity;
			}
			// In select mode only the two backgrounds and the click listener are set: no text,
			// tip, color, compound drawable or long-click binding.
			if(selectMode){
                 text.setBackgroundResource(aliquot.mSrcRightDrawableId);
                 textLayout.setBackgroundResource(aliquot.mBackgroundId);
				 textLayout.setOnClickListener(itemClickListener);
			}else{
			   bindAliquot(textLayout);
			}
	}

	public LinearLayout getBody(){
		return body;
	}

}
