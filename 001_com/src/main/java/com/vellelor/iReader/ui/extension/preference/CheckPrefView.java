/*
 * Shows a title beside a check box bound to a stored boolean. Each change of the box reports the
 * new state to the change listener, saves it under the key, then enables or disables the dependent
 * views to match. setValue sets the box from code; because setChecked fires the listener only when
 * the state really changes, a real change also saves and reports.
 */
package com.vellelor.iReader.ui.extension.preference;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReader.R;

public class CheckPrefView extends PreferenceView {
TextView mText;
CheckBox mButton;


/**
 * Order matters here: the listener sees the new value before it is committed, and dependants
 * follow only after the save.
 */
private CompoundButton.OnCheckedChangeListener checkedListener =
	new CompoundButton.OnCheckedChangeListener () {
		@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
	    callPrefChangeListener (isChecked); 
	    save (isChecked);
	    enableDependences (isChecked);
	}
};

public CheckPrefView(Context _context)
{
	this (_context, null);
}

public CheckPrefView(Context _context, AttributeSet _attrs)
{
	super (_context, _attrs);
	LayoutInflater li = (LayoutInflater)_context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    li.inflate(R.layout.checkpref, this,
            true);
    mText = (TextView) findViewById(R.id.text);
	mButton = (CheckBox) findViewById(R.id.check_button);
	mButton.setOnCheckedChangeListener(checkedListener);
	
	RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)mText.getLayoutParams();
	// On API level 3 the title is pinned to the top of the layout; -1 acts as a true rule value
	// for RelativeLayout.
	if (Build.VERSION.SDK != null && Build.VERSION.SDK.equals("3"))
	    {
			layoutParam.addRule (RelativeLayout.ALIGN_PARENT_TOP, -1);
			mText.setLayoutParams (layoutParam);
	    }
}

public void setTitle (int id)
{
	mText.setText (getContext().getString(id));
}

public void setValue (boolean _check)
{
	mButton.setChecked (_check);
	// Dependants are updated even when the state is unchanged, since the listener does not fire
	// then.
	enableDependences (_check);
}

public boolean getValue ()
{
	return mButton.isChecked();
}

public void addDependence (PreferenceView _dep)
{
	mDependenceList.add (_dep);
	// A newly added dependant starts enabled only if the box is checked right now.
	_dep.setEnabled (mButton.isChecked());
}

public void setEnabled(boolean enabled)
{
	// Dependants stay enabled only if this view is enabled and checked; enabled but unchecked
	// still leaves them disabled.
	enableDependences (enabled && mButton.isChecked());
	mText.setEnabled (enabled);
	mButton.setEnabled(enabled);
	
}
}
