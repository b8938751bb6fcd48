package com.vellelor.iReader.ui.extension.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

/**
 * A preference chosen from a list of entries; each entry has a stored value, taken from an array,
 * from the entries themselves or from their order.
 */
public class ListPrefView extends DialogPrefView {
CharSequence[] mEntries;
CharSequence[] mEntryValues;
String mValue;
String mTitleFmt;
String mButFmt;
int mClickedDialogEntryIndex;

public ListPrefView(Context _context)
{
	this (_context, null);
}

public ListPrefView(Context _context, AttributeSet _attrs)
{
	super (_context, _attrs);
}

/**
 * The title and button text are format strings that take the chosen entry's name.
 */
public void setTitle (int id)
{
	mTitleFmt = getContext().getString (id);
	setText();
}

public void setButtonText (int id)
{
	mButFmt = getContext().getString (id);
	setText();
}

public void setEntries (int arrayId)
{
	mEntries = getContext().getResources().getTextArray(arrayId);
}

public void setEntryValues (int arrayId)
{
	mEntryValues = getContext().getResources().getTextArray(arrayId);
}

/** Each entry is its own value, for lists of numbers such as steps or pixels. */
public void createEntryValues ()
{
	mEntryValues = mEntries == null ? null : mEntries.clone();
}

/** Each entry's value is its position: "0", "1", ... */
public void createEntryValuesByOrder ()
{
	if (mEntries == null)
		return;
	mEntryValues = new CharSequence[mEntries.length];
	for (int i = 0; i < mEntries.length; i++)
		mEntryValues[i] = String.valueOf(i);
}

protected void setText ()
{
	CharSequence n = getValueName();
	if (n == null)
		n = "";
	if (mTitleFmt != null && mText != null)
		mText.setText (String.format(mTitleFmt, n));
	if (mButFmt != null && mButton != null)
		mButton.setText (String.format(mButFmt, n));
}

public CharSequence getValueName ()
{
	int index = findIndexOfValue(mValue);
	return index >= 0 && mEntries != null && index < mEntries.length ? mEntries[index] : null;
}

public void setValue (String _value)
{
	mValue = _value;
	setText();
}

public void setValue (int _value)
{
	setValue (String.valueOf(_value));
}

public String getValue ()
{
	return mValue;
}

/**
 * A value that is not a number, or is null, gives 0.
 */
public int getIntValue ()
{
	int id = 0;
	try {
		id = Integer.parseInt(mValue.trim());
	}catch (NumberFormatException | NullPointerException e)
	{
		;
	}
	return id;
}

public int findIndexOfValue(String value) {
	if (value != null && mEntryValues != null) {
	    for (int i = mEntryValues.length - 1; i >= 0; i--) {
	        if (mEntryValues[i].toString().equals(value)) {
	            return i;
	        }
	    }
	}
	return -1;
}

@Override
protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
	super.onPrepareDialogBuilder(builder);
	mClickedDialogEntryIndex = findIndexOfValue(mValue);
	builder.setSingleChoiceItems(mEntries, mClickedDialogEntryIndex,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ListPrefView.this.mClickedDialogEntryIndex = which;
                        // Picking an entry counts as the positive button and closes the list.
                        ListPrefView.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.dismiss();
                    }
                });
	builder.setPositiveButton(null, null);
}

@Override
protected void onDialogClosed(boolean positiveResult) {
	super.onDialogClosed(positiveResult);
	if (positiveResult && mClickedDialogEntryIndex >= 0 && mEntryValues != null
			&& mClickedDialogEntryIndex < mEntryValues.length) {
		String value = mEntryValues[mClickedDialogEntryIndex].toString();
		// Saving and notifying happen only when the choice differs from the current value.
		if (!value.equals(mValue))
		{
			setValue (value);
			save (value);
			callPrefChangeListener (value);
		}
	}
}
}
