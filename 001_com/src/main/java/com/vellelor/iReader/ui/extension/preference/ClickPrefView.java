/*
 * Pairs a title with a button whose click handling the caller supplies; it stores no value of its
 * own. Its setEnabled changes only the title and button, so dependants added to this view are
 * never enabled or disabled by it.
 */
package com.vellelor.iReader.ui.extension.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellelor.iReader.R;

public class ClickPrefView extends PreferenceView {
TextView mText;
Button mButton;
View.OnClickListener mClickListener;

/**
 * This constructor inflates the same layout as the attribute constructor.
 */
public ClickPrefView(Context _context)
{
	this (_context, null);
}

public ClickPrefView(Context _context, AttributeSet _attrs)
{
	super (_context, _attrs);
	LayoutInflater li = (LayoutInflater)_context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating into this view with attach set to true is what lets the id lookups below find the
    // title and button.
    li.inflate(R.layout.prefview, this,
            true);
    mText = (TextView) findViewById(R.id.text);
	mButton = (Button) findViewById(R.id.button);
}

public void setTitle (int id)
{
	mText.setText (getContext().getString(id));
}

public void setButtonText (int id)
{
	mButton.setText (getContext().getString(id));
}

public void setClickListener (View.OnClickListener _but)
{
	// Kept in a field as well as set on the button; passing null removes click handling.
	mClickListener = _but;
	mButton.setOnClickListener (_but);
}

public void setEnabled(boolean enabled)
{
	mText.setEnabled (enabled);
	mButton.setEnabled(enabled);
	
}
}
