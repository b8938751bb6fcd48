/*
 * Maps an integer page-turn effect setting to a MultiTouchType by comparing it with numbers parsed
 * from string resources, falling back to UNKNOWN.
 */
package com.torbedor.iReader.ui.multitouch.type;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public enum MultiTouchType
{
	FLIP, SLIDE, COVER, SWITCH, UNKNOWN;
	
	public static MultiTouchType getMultiTouchType(int i)
	{
		MultiTouchType type = MultiTouchType.UNKNOWN;
		// Resources are re-read and parsed on every call, and the first matching check wins; a
		// non-numeric resource string makes Integer.parseInt throw NumberFormatException.
		if (i == Integer
				.parseInt(APP.getString(R.string.pageturn_effect_scroll_value)))
			type = MultiTouchType.SLIDE;
		else
			if (i == Integer.parseInt(APP
					.getString(R.string.pageturn_effect_page_value)))
				type = MultiTouchType.FLIP;
			else
				if (i == Integer.parseInt(APP
						.getString(R.string.pageturn_effect_full_value)))
					type = MultiTouchType.COVER;
				else
					if (i == Integer.parseInt(APP
							.getString(R.string.pageturn_effect_null_value)))
						type = MultiTouchType.SWITCH;
		return type;
	}
}
