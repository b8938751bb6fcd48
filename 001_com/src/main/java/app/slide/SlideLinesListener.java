/*
 * Single-method callback handed a loaded list of SlideLine rows.
 */
package app.slide;

import java.util.ArrayList;

public interface SlideLinesListener {

	public void onSlideLinesLoaded(ArrayList<SlideLine> slideLines);
	
}
