/*
 * Shows a title and a button that launches an intent supplied by the caller. With an activity set,
 * the launch goes through startActivityForResult with request code 0, so that activity gets the
 * result; otherwise the view's context starts it and no result comes back. Enabling or disabling
 * this view passes the same state to its dependants.
 */
package com.vellelor.iReader.ui.extension.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellelor.iReader.R;

public class IntentPrefView extends PreferenceView {
TextView mText;
Button mButton;
Activity mActivity;
Intent mIntent;

private View.OnClickListener myClick =
	new View.OnClickListener ()
		{

			@Override
			public void onClick(View v) 
			{
				// Clicks do nothing until setIntent has been called.
				if (mIntent != null)
				{
					if (mActivity != null)
						mActivity.startActivityForResult(mIntent, 0);
					else
						getContext().startActivity(mIntent); 
				}
			}
			
		};

public IntentPrefView(Context _context)
{
	this (_context, null);
}

public IntentPrefView(Context _context, AttributeSet _attrs)
{
	super (_context, _attrs);
	LayoutInflater li = (LayoutInflater)_context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    li.inflate(R.layout.intentpref, this,
            true);
    mText = (TextView) findViewById(R.id.text);
	mButton = (Button) findViewById(R.id.button);
	mButton.setOnClickListener (myClick);
}


public void setTitle (int id)
{
	mText.setText (getContext().getString(id));
}

public void setTitle (String title)
{
	mText.setText (title);
}

public void setButtonText (int id)
{
	mButton.setText (getContext().getString(id));
}

public void setIntent (Intent _intent)
{
	mIntent = _intent;
}

/**
 * Needed only when the caller wants the launched screen's result.
 */
public final void setActivity (Activity _activity)
{
	mActivity = _activity;
}

public void setEnabled (boolean flag)
{
	enableDependences (flag);
	mText.setEnabled (flag);
	mButton.setEnabled (flag);
}

}
