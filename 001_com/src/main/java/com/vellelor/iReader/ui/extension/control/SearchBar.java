/*
 * A search bar with a text field and previous and next buttons, inflated once in the constructor
 * and placed into or taken out of a caller's ViewGroup. add() puts it first among the parent's
 * children, refreshes the button icons from UserData and resets mFindState to NOT_STRAT. Callers
 * read the query with getText() and receive button presses through the listeners they set.
 */
package com.vellelor.iReader.ui.extension.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;

public final class SearchBar {
	public static int NOT_STRAT = 0;
	public static int TO_NEXT = 1;
	public static int TO_PRE = 2;
	
	View mSearchBar;
	EditText mContent; 
	ImageButton mNextButton;
	ImageButton mPreButton;
	View.OnClickListener mPreClickListener;
	View.OnClickListener mNextClickListener;
	
	/**
	 * Reset to NOT_STRAT by add(); any other value is set by callers.
	 */
	public int mFindState;
	public SearchBar(Context context) {
		// Inflated without a parent, so the bar stays detached until add() places it.
		mSearchBar = LayoutInflater.from(context).inflate(R.layout.searchbar, null);
		mPreButton = (ImageButton)mSearchBar.findViewById(R.id.search_bar_pre);
		mNextButton = (ImageButton)mSearchBar.findViewById(R.id.search_bar_next);
		mContent = (EditText)mSearchBar.findViewById(R.id.search_bar_text);
	}
	
	public void setPreClickListener(View.OnClickListener listener) {
		mPreClickListener = listener;
		mPreButton.setOnClickListener(mPreClickListener);
	}
	
	public void setNextClickListener(View.OnClickListener listener) {
		mNextClickListener = listener;
		mNextButton.setOnClickListener(mNextClickListener);
	}
	
	public void add(ViewGroup parent) {
		UserData ud = UserData.getInstance();
		// The icons come from UserData on every add(), so a change there shows the next time the
		// bar is added.
		mPreButton.setImageResource(ud.mPreId);
		mNextButton.setImageResource(ud.mNextId);
		// Removing the bar first lets add() run again on the same parent without a duplicate-child
		// error, and it moves the bar back to index 0 if it sat elsewhere.
		parent.removeView(mSearchBar);
		parent.addView(mSearchBar, 0);
		mFindState = NOT_STRAT;
	}
	
	public boolean isAdded(ViewGroup parent) {
		// Only direct children are checked, by identity.
		for(int i=0; i<parent.getChildCount(); ++i) {
			if (mSearchBar == parent.getChildAt(i)) return true;
		}
		return false;
	}
	
	public void remove(ViewGroup parent) {
		parent.removeView(mSearchBar);
	}
	
	public String getText() {
		return mContent.getText().toString();
	}
}
