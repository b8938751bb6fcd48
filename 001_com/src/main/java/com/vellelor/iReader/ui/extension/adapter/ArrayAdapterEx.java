/*
 * An ArrayAdapter that highlights one row, chosen by index in mSelectedId, where -1 means no row
 * is highlighted. Factory methods build it from a text-array resource, picking the highlighted row
 * either by index or by a case-insensitive text match.
 */
package com.vellelor.iReader.ui.extension.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * @ingroup Framework
 * @brief 带选中值的静态数组适配器
 */
public class ArrayAdapterEx<T> extends ArrayAdapter<T> {

	/**
	 * Index of the highlighted row; it is compared against positions in getView and is never
	 * range-checked.
	 */
	int mSelectedId;
	
	/**
	 * Constructor
	 * @param context
	 * @param textViewResourceId
	 */
	public ArrayAdapterEx(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		mSelectedId = -1;
	}

	/**
	 * Constructor
	 * @param context
	 * @param textViewResourceId
	 * @param selectId
	 */
	public ArrayAdapterEx(Context context, int textViewResourceId, int selectId) {
		super(context, textViewResourceId);
		mSelectedId = selectId;
	}

	/**
	 * Constructor
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public ArrayAdapterEx(Context context, int textViewResourceId, T[] objects) {
		super(context, textViewResourceId, objects);
		mSelectedId = -1;
	}

	/**
	 * Constructor
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 * @param selectId
	 */
	public ArrayAdapterEx(Context context, int textViewResourceId, T[] objects, int selectId) {
		super(context, textViewResourceId, objects);
		mSelectedId = selectId;
	}

	public static ArrayAdapterEx<CharSequence> createFromResource(Context context, int textArrayResId, int textViewResId, int selectId) {
		CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
		return new ArrayAdapterEx<CharSequence>(context, textViewResId, strings, selectId);
	}
	
	/**
	 * Picks the first entry that equals selectedStr ignoring case; a null string or no match
	 * leaves the selection at -1.
	 */
	public static ArrayAdapterEx<CharSequence> createFromResource(Context context, int textArrayResId, int textViewResId, String selectedStr) {
		CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
		int selectId = -1;
		if((selectedStr != null) && (strings != null)){
			for(int i = 0 ; i < strings.length ; i++){
				if(selectedStr.equalsIgnoreCase(strings[i].toString())){
					selectId = i;
					break;
				}
			}
		}

		return new ArrayAdapterEx<CharSequence>(context, textViewResId, strings, selectId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast below assumes textViewResourceId inflates a TextView as its root.
		View tv = super.getView(position, convertView, parent);
		if (tv != null) {
			TextView text = (TextView)tv;
			// Non-selected rows get their colours reset explicitly, because a recycled view may
			// carry the highlight from an earlier position.
			if (position == mSelectedId) {
		        text.setTextColor(0xFFFFFFFF);
		        text.setBackgroundColor(0xBB222222);
			} else {
		        text.setTextColor(0xFF000000);
		        text.setBackgroundColor(0x00000000);
			}
		}
		return tv;
	}
}
