/*
 * Supplies a font picker whose rows each show a font's name drawn in that font. Names and
 * typefaces are parallel lists indexed by position. The base ArrayAdapter builds the row TextView,
 * and getView only sets the typeface and text on it.
 */
package com.vellelor.iReader.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FontArrayAdapter extends ArrayAdapter<CharSequence>{
	ArrayList<CharSequence> mFontNames, mFontNameValues;
	ArrayList<Typeface> mTypefaces;
	int mSize, mCapacity;
	
	public FontArrayAdapter(Context context,
			int resource,
			int textViewResourceId,
			ArrayList<CharSequence> objects, 
			ArrayList<CharSequence> values,
			ArrayList<Typeface> typefaces) {
		super(context, resource, textViewResourceId, objects);
		
		mFontNames = objects;
		mFontNameValues = values;
		mTypefaces = typefaces;
	}
	
	public int getCount() {
		return mFontNames.size();
	}
	  
	 
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (view != null){
			TextView t = (TextView)view;
			Typeface tf = mTypefaces.get(position);

			// A null typeface leaves the row as the base adapter drew it, in the default face.
			if (t != null && tf != null) {
				t.setTypeface(tf);
				t.setText(mFontNames.get(position));
			}
	    }
		return view;
	}
}
