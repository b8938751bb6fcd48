/*
 * Base for the settings rows: holds the key, the change listener and the list of dependent views
 * that subclasses enable or disable. Subclasses call save to commit a value to the default shared
 * preferences under the key, and callPrefChangeListener to report it. No value is stored until
 * setKey has been called.
 */
package com.vellelor.iReader.ui.extension.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public abstract class PreferenceView extends RelativeLayout {
public interface OnPreferenceChangeListener
{
	/**
	 * The return value is ignored by callPrefChangeListener, so returning false does not stop a
	 * save.
	 */
	boolean onPreferenceChange (PreferenceView _v, Object _value);
}

String mKey;
SharedPreferences mSharedPrefs;
OnPreferenceChangeListener mPrefChangeListener;
ArrayList<PreferenceView> mDependenceList;

public PreferenceView(Context _context)
{
	this (_context, null);
}

public PreferenceView(Context _context, AttributeSet _attrs)
{
	super (_context, _attrs);
	mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(_context);
	mDependenceList = new ArrayList<PreferenceView> ();
}

public void setKey (String _key)
{
	mKey = _key;
}

/**
 * Writes nothing and returns false while no key is set; commit writes synchronously.
 */
public boolean save (boolean _value)
{
	if (mSharedPrefs != null && mKey != null)
	{
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putBoolean(mKey, _value);
		editor.commit();
		return true;
	}else
		return false;
}

public boolean save (String _value)
{
	if (mSharedPrefs != null && mKey != null)
	{
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString(mKey, _value);
		editor.commit();
		return true;
	}else
		return false;
}

/**
 * Stored as a string, so it reads back as a String.
 */
public boolean save (CharSequence _value)
{
	if (mSharedPrefs != null && mKey != null)
	{
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putString(mKey, _value.toString());
		editor.commit();
		return true;
	}else
		return false;
}

public boolean save (int _value)
{
	if (mSharedPrefs != null && mKey != null)
	{
		SharedPreferences.Editor editor = mSharedPrefs.edit();
		editor.putInt(mKey, _value);
		editor.commit();
		return true;
	}else
		return false;
}

/**
 * Duplicates are allowed; a view added twice is toggled twice.
 */
public void addDependence (PreferenceView v)
{
	mDependenceList.add(v);
}

public void clearDependences ()
{
	mDependenceList.clear();
}

/**
 * Matches by identity and removes only the first occurrence.
 */
public void removeDependence (PreferenceView v)
{
	for (int i = 0; i < mDependenceList.size(); i++)
	{
		if (mDependenceList.get(i) == v)
		{
			mDependenceList.remove(i);
			break;
		}
	}
}

public void setPrefChangeListener (OnPreferenceChangeListener _change)
{
	mPrefChangeListener = _change;
}

public void callPrefChangeListener (Object _value)
{
	if (mPrefChangeListener != null)
		mPrefChangeListener.onPreferenceChange (this, _value);
}

protected void enableDependences (boolean flag)
{
	for (int i = 0; i < mDependenceList.size(); i++)
		mDependenceList.get(i).setEnabled (flag);
}

/**
 * Each subclass decides whether its dependants follow.
 */
public abstract void setEnabled (boolean enabled);

}
