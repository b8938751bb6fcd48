/*
 * A full-width search bar pinned to the top of the screen that takes a query from an EditText and
 * hands the trimmed text to an OnSearchListener, from either the search button or the keyboard's
 * search action. An option button opens a checklist of two search flags, held both in the UserData
 * singleton's text settings and in its stored settings. SearchBar catches the back key before the
 * input method does, so one press hides the keyboard and cancels the dialog. SearchEditText asks
 * for the soft keyboard whenever its window gains focus.
 */
package com.vellelor.iReader.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;

public class SearchDialog extends Dialog {
	ImageButton mSearchButton;
	ImageButton mOptionButton;
	EditText mEdit;
	OnSearchListener mSearchListener;
	UserData mData;
	Context mContext;
	SearchBar mSearchBar;
	/**
	 * Initial ticks come from the current settings in the order back search, then case
	 * sensitivity; that order must match R.array.search_options and the index test in
	 * mOptionItemClickListener.
	 */
	private View.OnClickListener mOptionClickListener = new View.OnClickListener() {
		public void onClick(View view){
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			boolean[] values = new boolean[] {
					mData.mTextSettings.mStartWithBackSearch,
					mData.mTextSettings.mSearchWithCaseSensitive };
			builder.setMultiChoiceItems(R.array.search_options,
					values, mOptionItemClickListener);
			builder.show();
		}
	};
	private DialogInterface.OnMultiChoiceClickListener mOptionItemClickListener 
		= new DialogInterface.OnMultiChoiceClickListener() {
			// Index 0 is back search and every other index is case sensitivity. Each toggle
			// updates the in-memory flag and the stored setting under its key, so the choice lasts
			// beyond this dialog.
			public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
				if (whichButton == 0) {
					mData.mTextSettings.mStartWithBackSearch = isChecked;
					mData.setSetting("TextStartWithBackSearch", isChecked);
				} else {
					mData.mTextSettings.mSearchWithCaseSensitive = isChecked;
					mData.setSetting("TextSearchWithCasesensitive", isChecked);
				}
			}
		
	};

	public interface OnSearchListener {
		void onSearch(String text);
	}

	/**
	 * Uses the search-bar theme; the UserData singleton is fetched once here and used by both
	 * option handlers.
	 */
	public SearchDialog(Context context) {
		super(context, R.style.Theme_SearchBar);
		mContext = context;
		mData = UserData.getInstance();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window theWindow = this.getWindow();
		// Spans the screen width at the top, sized to its content, and lets the soft keyboard
		// resize the window instead of covering it.
		final WindowManager.LayoutParams lp = theWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.FILL_HORIZONTAL | Gravity.TOP;
		lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		theWindow.setAttributes(lp);
		setContentView(R.layout.searchdlg);
		setCanceledOnTouchOutside(true);
		mSearchButton = (ImageButton) findViewById(R.id.search);
		mEdit = (EditText) findViewById(R.id.text);
		mSearchBar = (SearchBar)findViewById(R.id.search_bar);
		// Gives the bar a back-reference so it can close this dialog on the back key.
		mSearchBar.setSearchDialog(this);
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				performSearch();
			}
		});
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action starts a search; other actions return false so the editor
				// handles them as usual.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					return true;
				}
				return false;
			}
		});
		mOptionButton = (ImageButton) findViewById(R.id.option);
	    mOptionButton.setOnClickListener(mOptionClickListener);
	}

	public void onStop() {
		hideSoftInput();
		super.onStop();
	}
	
	/**
	 * Does nothing when not showing; the keyboard is hidden before the window.
	 */
	public void hide() {
		if (isShowing()) {
			hideSoftInput();
			super.hide();
		}
	}
	
	public void show() {
		super.show();
	}
	
	/**
	 * super.show() runs onCreate on the first call, so the option button exists by the null check.
	 * The options are offered only for text files.
	 */
	public void show(boolean isTextFile) {
		super.show();
		if (mOptionButton != null) {
			mOptionButton.setVisibility(isTextFile ? View.VISIBLE : View.GONE);
		}
	}

	public final void setSearchListener(OnSearchListener listener) {
		mSearchListener = listener;
	}
	
	/**
	 * Hides the keyboard first, then cancels, which also dismisses the dialog.
	 */
	public void onBackPressed () {
		hideSoftInput();
		cancel();
	}
	
	public static class SearchBar extends LinearLayout {
		
		private SearchDialog mSearchDialog;
		
		public SearchBar(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public SearchBar(Context context) {
			super(context);
		}

		public void setSearchDialog(SearchDialog searchDialog) {
			mSearchDialog = searchDialog;
		}
		
		/**
		 * Runs before the input method sees the key, so a single back release closes the dialog
		 * even while the keyboard is open. Key-down events and other keys pass on unchanged.
		 */
		public boolean dispatchKeyEventPreIme(KeyEvent event) {
			final boolean returnBoolean;
            
			if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				mSearchDialog.onBackPressed();
				returnBoolean = true;
			} else {
				returnBoolean = super.dispatchKeyEventPreIme(event);
			}
            
			return returnBoolean;
		}
	}
	
	public static class SearchEditText extends EditText {
		
		public SearchEditText(Context context) {
			super(context);
		}
		
		public SearchEditText(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		
		/**
		 * Shows the keyboard each time the window gains focus, so it opens with the dialog without
		 * a tap on the field.
		 */
		public void onWindowFocusChanged(boolean hasWindowFocus) {
			super.onWindowFocusChanged(hasWindowFocus);
			InputMethodManager inputManager = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (hasWindowFocus) {
				inputManager.showSoftInput(this, 0);
			}
		}
	}
	
	private final void performSearch() {
		// The cast assumes the editor's text is a SpannableStringBuilder.
		String st = ((SpannableStringBuilder) mEdit.getText()).toString();
		if (st != null) {
			st = st.trim();
			// Empty or whitespace-only input is ignored and the dialog stays open, as it does for
			// any input when no listener is set. For example "  word " is passed on as "word".
			if (st.length() >= 1) {
				if (mSearchListener != null) {
					hideSoftInput();
					// Keyboard and dialog are closed before the listener runs.
					cancel();
					mSearchListener.onSearch(st);
				}
			}
		}
	}
	
	private final void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Hides the keyboard with the decor view's window token and again with the edit
			// field's token.
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
			imm.hideSoftInputFromInputMethod(mEdit.getWindowToken(), 0);
		}
	}
}
