/*
 * Lets the user pick a font from a single-choice dialog listing built-in families plus TTF and TTC
 * files from the folder in the general settings. The first dialog preparation builds the list and
 * arms a scan; showDialog then runs run on a background thread, which posts each font it finds to
 * the handler. The handler appends entries on the UI thread; on the end message it reselects the
 * current value and may restart a scan that closing the dialog cut short. Picking an entry saves
 * its value, a family name or a file path, and notifies the change listener.
 */
package com.vellelor.iReader.ui.extension.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import vellelor.font.FontException;
import vellelor.font.ttf.TTCFont;

import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.ui.adapter.FontArrayAdapter;
import com.vellelor.iReader.utility.Utility;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class FontPrefView extends DialogPrefView implements Runnable {
/**
 * Reads names from font files; its stop flag is how a closed dialog ends a running scan early.
 */
TTCFont mTTCFont;
Handler mHandler;
UserData mData;
/**
 * Set when the font folder should be scanned on the next dialog show or end of scan.
 */
boolean mLoadLocalFonts;
/**
 * True while a scan thread runs; the dialog cannot be cancelled meanwhile.
 */
boolean mLoading;

/**
 * Display names; index i here matches index i in mEntryValues and mTypefaces, so all three must
 * change together.
 */
ArrayList<CharSequence> mEntries;
ArrayList<CharSequence> mEntryValues;
ArrayList<Typeface> mTypefaces;
FontArrayAdapter mFontArrayAdapter;
String mValue;
String mTitleFmt;
String mButFmt;
/**
 * Index picked in the open dialog, or -1 when the current value is not listed.
 */
int mClickedDialogEntryIndex;

/**
 * Carries one found font from the scan thread to the handler.
 */
private static class _Data
{
	public _Data ()
	{
		
	}
	
	public _Data (String _name, String _path, Typeface _ttf)
	{
		mFontName = _name;
		mFontPath = _path;
		mTypeface = _ttf;
	}
	String mFontName;
	Typeface mTypeface;
	String mFontPath;

}

/**
 * Accepts plain files whose text after the last dot is ttf or ttc in any case: "A.TTC" passes,
 * "a.otf" and "noext" do not.
 */
private static class TtfFilter implements FileFilter
{
    public boolean accept(File file) 
    {
        if (file.isDirectory())
        {
            return false;
        }
        String tmp = file.getName();
        int index = tmp.lastIndexOf('.');
        if (-1 != index)
        {
        	tmp = tmp.substring(index + 1);
        	if (tmp.equalsIgnoreCase ("ttf") || tmp.equalsIgnoreCase("ttc"))
        		return true;
        }
        return false;
    }
}
public FontPrefView(Context _context)
{
	super (_context, null);
	newHandler ();
	mTTCFont = new TTCFont();
	mData = UserData.getInstance();
}

public FontPrefView(Context _context, AttributeSet _attrs)
{
	super (_context, _attrs);
	newHandler ();
	mTTCFont = new TTCFont();
	mData = UserData.getInstance();
}

public final void setTitle (String _fmt)
{
	mTitleFmt = _fmt;
}

public final void setTitle (int id)
{
	mTitleFmt = getContext().getString (id);
}

public final void setButtonText (int id)
{
	mButFmt = getContext().getString (id);
}

/**
 * Drops the lists and adapter so their typefaces can be freed; the next dialog preparation
 * rebuilds the built-in entries and arms a new scan.
 */
public final void releaseFontMemory ()
{
	if (mEntries != null)
	{
		mEntries.clear(); mEntryValues.clear(); mTypefaces.clear();
		mEntries = null; mTypefaces = null; mEntryValues = null;
	}
	
	if (mFontArrayAdapter != null)
	{
		mFontArrayAdapter = null;
	}
}

/**
 * Fills the format strings with the listed name of the current value; if the value is not listed
 * yet, the raw format strings are shown. With format "Font: %s" and a value listed as "X", the
 * text is "Font: X".
 */
protected void setText ()
{
	CharSequence t = mTitleFmt;
	CharSequence b = mButFmt;
	CharSequence n = getValueName();
	if (n != null)
	{
		if (mTitleFmt != null)
			t = String.format(mTitleFmt, n);
		if (mButFmt != null)
			b = String.format(mButFmt, n);
	}
	
	if (t != null && mText != null)
		mText.setText (t);

	if (b != null)
		mButton.setText (b);
	
}

/**
 * Searches from the end; null when no value is set or the list is not built.
 */
public CharSequence getValueName ()
{
	if (mValue != null && mEntryValues != null)
	{
		for (int i = mEntryValues.size() - 1; i >= 0; i--)
		{
			CharSequence s = mEntryValues.get(i);
			if (s.equals(mValue))
				return mEntries.get(i);
		}
	}
	
	return null;
}

/**
 * For when the display name is already known: it writes the text directly instead of looking the
 * name up in the list.
 */
public final void setValue (String _name, String _value)
{
	mValue = _value;
	if (mButton != null)
	{
		if (mButFmt != null)
			mButton.setText (String.format(mButFmt, _name));
		else
			mButton.setText (_name);
	}
	
	if (mText != null)
	{
		if (mTitleFmt != null)
		{
			mText.setText (String.format(mTitleFmt, _name));
		}
		else
		{
			mText.setText (_name);
		}
	}
	
}
public void setValue (String _value)
{
	mValue = _value;
	setText();
}

public String getValue ()
{
	return mValue;
}

/**
 * Returns 0 when the value is null or not a decimal integer, such as a family name or a file path.
 */
public int getIntValue ()
{
	int id = 0;
	try {
		id = Integer.parseInt(mValue);
	}catch (NumberFormatException e)
	{
		;
	}
	return id;
}

public void setValueIndex(int _index)
{
	if (mEntryValues != null)
	{
		setValue(mEntryValues.get(_index).toString());
	}
}

/**
 * Exact, case-sensitive match; -1 when not found or when the list is not built.
 */
public int findIndexOfValue(String value) {
	if (value != null && mEntryValues != null) {
	    for (int i = mEntryValues.size() - 1; i >= 0; i--) {
	        if (mEntryValues.get(i).equals(value)) {
	            return i;
	        }
	    }
	}
	return -1;
}

public int getValueIndex()
{
	return findIndexOfValue(mValue);
}

/**
 * Returns an empty string when the picked index is -1 or past the end of the list.
 */
public final String getName()
{
	return (mClickedDialogEntryIndex >= 0 && mClickedDialogEntryIndex < mEntries.size()) ?
			mEntries.get(mClickedDialogEntryIndex).toString() : "";
}

public final Typeface getTypeface()
{
	return mClickedDialogEntryIndex >= 0 && mClickedDialogEntryIndex < mTypefaces.size() ?
			mTypefaces.get(mClickedDialogEntryIndex) : null;
}
@Override
protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
	super.onPrepareDialogBuilder(builder);
	if (mEntries == null || mEntryValues == null)
	{
		mEntries = new ArrayList<CharSequence>();
		mEntryValues = new ArrayList<CharSequence>();
		mTypefaces = new ArrayList<Typeface>();
		for (int i = 0; i < 3; i++)
		{
			String value = Utility.getFontFamily(i);
			Typeface ttf = Typeface.create(value, Typeface.NORMAL);
			if (ttf != null)
			{
				mEntries.add (Utility.getFontFamilyName(i));
				mEntryValues.add(value);
				mTypefaces.add(ttf);
			}
		}
		mLoadLocalFonts = true;
		mFontArrayAdapter = new FontArrayAdapter (getContext(),
				android.R.layout.simple_spinner_dropdown_item,
				android.R.id.text1,
				mEntries,
				mEntryValues,
				mTypefaces);
	}

	// Preselects the current value; -1 leaves no item checked.
	mClickedDialogEntryIndex = getValueIndex();
	builder.setSingleChoiceItems(mFontArrayAdapter,
                mClickedDialogEntryIndex, 
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        FontPrefView.this.mClickedDialogEntryIndex = which;

                        /*
                         * Clicking on an item simulates the positive button
                         * click, and dismisses the dialog.
                         */
                        FontPrefView.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.dismiss();
                    }
                });
	
	/*
	 * The typical interaction for list-based dialogs is to have
	 * click-on-an-item dismiss the dialog instead of the user having to
	 * press 'Ok'.
	 */
	builder.setPositiveButton(null, null);

}

@Override
protected void onDialogClosed(boolean positiveResult) {
	mTTCFont.stop(true);
	if (mLoading)
		mLoadLocalFonts = true;
	super.onDialogClosed(positiveResult);
	if (positiveResult &&
	mClickedDialogEntryIndex>= 0 && mEntryValues != null) {
		String pre = mEntryValues.get(mClickedDialogEntryIndex).toString();
		if (!pre.equals(mValue))
		{
			setValue (pre);
			save (pre);
			callPrefChangeListener (pre);
		}
	}
}
@Override
protected void showDialog(Bundle state) {
	super.showDialog(state);
	// The folder is scanned once per list build, and again if closing the dialog stopped a scan;
	// mLoadLocalFonts is cleared even when the folder is missing.
	if (mLoadLocalFonts && !mLoading && mData.mGeneralSettings.mFontPath != null)
	{
		File dirF = new File(mData.mGeneralSettings.mFontPath);
		if (dirF.exists() && dirF.isDirectory())
		{
			Thread loadFonts = new Thread (this);
			mDialog.setCancelable(false);
			mLoading = true;
			loadFonts.start();
		}
		mLoadLocalFonts = false;
	}
}

@Override
public void run() {
	String dir = mData.mGeneralSettings.mFontPath;
	File file = new File (dir);
	String path;
	File[] list = file.listFiles(new TtfFilter());
	String ff;
	mTTCFont.stop(false);
	for (int i = 0; i < list.length && !mTTCFont.isStop(); i++)
	{
		file = list[i];
		path = file.getAbsolutePath ();
		mTTCFont.close();
		try {
			ff = mTTCFont.getFontName(path);
		}
		catch (FontException e)
		{
			continue;
		}
		if (ff == null)
		{
			ff = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
		}
		mTTCFont.close();
		Typeface tf = Typeface.createFromFile(path);
		if (tf != null)
		{
			Message msg = Message.obtain();
			msg.what = 207;
			msg.obj = new _Data (ff, path, tf);
			mHandler.sendMessage(msg);
		}
	}
	mHandler.sendEmptyMessage(0);
}

private void newHandler ()
{
	// The handler is bound to the thread that built the view, so list changes and dialog calls
	// stay off the scan thread.
	mHandler = new Handler () {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case 0:
			{
				mLoading = false;
				if (mDialog != null)
				{
					mDialog.setCancelable (true);
					ListView lv = mDialog.getListView();
					if (lv != null && mValue != null)
					{
						// Once loading ends, the current value is checked again and scrolled into
						// view; this match ignores case.
						for (int i = 0; i < mEntryValues.size(); i++)
						{
							if (mValue.equalsIgnoreCase((String) mEntryValues.get(i)))
							{
								lv.setItemChecked (i, true);
								lv.setSelection (i);
								break;
							}
						}
					}	
				}
				// Restarts a scan that closing the dialog interrupted, if the dialog is showing
				// again.
				if (mLoadLocalFonts && mDialog != null && mDialog.isShowing()
						&& mData.mGeneralSettings.mFontPath != null)
				{
					mLoadLocalFonts = false;
					if (new File(mData.mGeneralSettings.mFontPath).isDirectory())
					{
						mDialog.setCancelable (false);
						mLoading = true;
						new Thread (FontPrefView.this).start();
					}
				}
			}
				break;
			case 207:
			{
				_Data data = (_Data)msg.obj;
				// Paths already listed are ignored, so a rescan never lists a font twice.
				if (mEntryValues.contains(data.mFontPath))
					break;
				mEntries.add (data.mFontName);
				mEntryValues.add (data.mFontPath);
				mTypefaces.add (data.mTypeface);
				mFontArrayAdapter.notifyDataSetChanged();
			}
				break;
			
			
			}
		}
		
	};
}
}
