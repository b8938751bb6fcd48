package com.vellelor.iReader.ui.extension.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellelor.iReader.R;

/**
 * A row with a title and a button; the button opens a dialog that subclasses fill
 * (onCreateDialogView, onPrepareDialogBuilder) and that reports back through onDialogClosed.
 */
public abstract class DialogPrefView extends PreferenceView implements DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener {
TextView mText;
Button mButton;
AlertDialog mDialog;
CharSequence mDialogTitle;
CharSequence mPositiveButtonText;
CharSequence mNegativeButtonText;
int mWhichButtonClicked;

public DialogPrefView(Context _context, AttributeSet _attrs)
{
	super (_context, _attrs);
	LayoutInflater li = (LayoutInflater)_context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    li.inflate(R.layout.intentpref, this, true);
    mText = (TextView) findViewById(R.id.text);
	mButton = (Button) findViewById(R.id.button);
	mPositiveButtonText = _context.getString(android.R.string.ok);
	mNegativeButtonText = _context.getString(android.R.string.cancel);
	mButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			showDialog(null);
		}
	});
}

public void setTitle (int id)
{
	mText.setText (getContext().getString(id));
}

public void setButtonText (int id)
{
	mButton.setText (getContext().getString(id));
}

public void setDialogTitle (int id)
{
	mDialogTitle = getContext().getString(id);
}

public void setDialogTitle (CharSequence title)
{
	mDialogTitle = title;
}

public void setEnabled (boolean enabled)
{
	enableDependences(enabled);
	mText.setEnabled (enabled);
	mButton.setEnabled (enabled);
}

/**
 * The dialog's own view; null leaves the dialog to the builder's list or message.
 */
protected View onCreateDialogView()
{
	return null;
}

protected void onBindDialogView(View view)
{
}

/**
 * The title falls back to the row's title when no dialog title was set.
 */
protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
{
	builder.setTitle(mDialogTitle != null ? mDialogTitle : mText.getText())
			.setPositiveButton(mPositiveButtonText, this)
			.setNegativeButton(mNegativeButtonText, this);
}

protected void showDialog(Bundle state)
{
	mWhichButtonClicked = DialogInterface.BUTTON_NEGATIVE;
	AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
	View contentView = onCreateDialogView();
	if (contentView != null)
	{
		onBindDialogView(contentView);
		builder.setView(contentView);
	}
	onPrepareDialogBuilder(builder);
	mDialog = builder.create();
	mDialog.setOnDismissListener(this);
	mDialog.show();
}

public void onClick(DialogInterface dialog, int which)
{
	mWhichButtonClicked = which;
}

public void onDismiss(DialogInterface dialog)
{
	mDialog = null;
	onDialogClosed(mWhichButtonClicked == DialogInterface.BUTTON_POSITIVE);
}

protected void onDialogClosed(boolean positiveResult)
{
}
}
