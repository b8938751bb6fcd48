/*
 * Shows a title and a color swatch button that opens a color picker; pressing OK saves the picked
 * ARGB value under the key. A click runs showColorD, the picker calls onClose back on this view,
 * and only a real change reaches the change listener. The swatch is the only place the current
 * color is held.
 */
package com.vellelor.iReader.ui.extension.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.ui.dialog.PickColorD;
import com.vellelor.iReader.ui.extension.button.ColorButton;

public class ColorPrefView extends PreferenceView implements PickColorD.PickColorInterface {
TextView mText;
ColorButton mButton;
PickColorD mDialog;

private View.OnClickListener myClick =
	new View.OnClickListener ()
		{

			@Override
			public void onClick(View v) 
			{
				showColorD();
			}
			
		};

public ColorPrefView(Context _context)
{
	this (_context, null);
}

public ColorPrefView(Context _context, AttributeSet _attrs)
{
	super (_context, _attrs);
	LayoutInflater li = (LayoutInflater)_context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    li.inflate(R.layout.colorpref, this,
            true);
    mText = (TextView) findViewById(R.id.text);
	mButton = (ColorButton) findViewById(R.id.color_button);
	mButton.setOnClickListener (myClick);
	
	RelativeLayout.LayoutParams layoutParam =
		(RelativeLayout.LayoutParams)mText.getLayoutParams();
	
	// Same API level 3 title alignment as the check view, with -1 acting as a true rule.
	if (Build.VERSION.SDK != null && Build.VERSION.SDK.equals("3"))
	{
		layoutParam.addRule (RelativeLayout.ALIGN_PARENT_TOP, -1);
		mText.setLayoutParams (layoutParam);
	}
}

public void setEnabled(boolean enabled)
{
	// Dependants follow this view's enabled state directly.
	enableDependences (enabled);
	mText.setEnabled (enabled);
	mButton.setEnabled(enabled);
	
}

public void setTitle (int id)
{
	mText.setText (getContext().getString(id));
}

public void setButtonText (int id)
{
	mButton.setText (getContext().getString(id));
}

/**
 * Sets only the swatch; nothing is saved and no listener is called.
 */
public void setValue (int _argb)
{
	mButton.setSolidColor (_argb);
}

public int getValue ()
{
	return mButton.getSolidColor();
}

/**
 * Any picker still open is dismissed first, so at most one dialog is tied to this view; the new
 * one starts from the swatch's current color.
 */
protected void showColorD()
{
	if (mDialog != null)
		mDialog.dismiss();
	mDialog = new PickColorD (getContext(), mButton.getSolidColor());
	mDialog.setListener(this);
	mDialog.show();
}

@Override
public void onClose(DialogInterface dialog, boolean ok ) {
	// Cancel changes nothing. On OK with swatch 0xFF000000 and pick 0xFFFF0000, the swatch updates
	// and the listener gets the new color; picking the same color skips both, but the value is
	// still saved.
	if (ok)
	{
		int c = ((PickColorD)dialog).getColor();
		if (mButton.getSolidColor() != c)
		{
			mButton.setSolidColor (c);
			callPrefChangeListener (c);
		}
		save (c);

	}
}

}
