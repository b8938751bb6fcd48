/*
 * An edit text that reports each text change to a listener from BookListDetailAdapter, passing
 * itself and the new text.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import yb.BookListDetailAdapter;

public class ViewEditText extends AppCompatEditText
{
	public BookListDetailAdapter.OnTextChangedListener listener;

	public ViewEditText(Context context)
	{
		super(context);
	}

	public ViewEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The listener stays null until setListener is called, and changes made before then are
		// not reported.
		if (null != listener) {
			listener.onTextChanged(this, text);
		}
	}

	public void setListener(BookListDetailAdapter.OnTextChangedListener listener)
	{
		this.listener = listener;
	}
}
