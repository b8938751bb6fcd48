/*
 * A window that lists the names of missing fonts in a formatted message, built from the names
 * supplied before build runs.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.torbedor.iReader.app.APP;

public class WindowFontLost extends WindowBase
{

	private TextView fontNameView;
	private String[] fontNames;

	public WindowFontLost(Context context)
	{
		super(context);
	}

	public WindowFontLost(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WindowFontLost(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Must be set before build, which reads its length.
	 */
	public void setFontNames(String[] fontNames)
	{
		this.fontNames = fontNames;
	}

	@Override
	public void build(int flags)
	{
		super.build(flags);
		enableAnimation();
		fontNameView = (TextView) findViewById(R.id.lost_font_name);
		// Joins the non-empty names, each followed by a comma, so {"A", "", "B"} becomes "A,B,".
		// If no name is usable, the text view keeps its layout text.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < fontNames.length; i++)
		{
			String name = fontNames[i];
			if (!TextUtils.isEmpty(name))
			{
				builder.append(name);
				builder.append(",");
			}
		}
		if (builder.length() > 0)
		{
			String format = String.format(APP.getString(R.string.pop_fonts_lost), builder.toString());
			fontNameView.setText(format);
		}

	}

}
