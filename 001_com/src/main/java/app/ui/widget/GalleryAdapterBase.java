/*
 * Holds the frame views and selection state shared by gallery adapters. selectItem moves the
 * highlight from the previously selected frame to the new one and notifies both frames'
 * SelectableDrawables.
 */
package app.ui.widget;

import android.widget.BaseAdapter;

public abstract class GalleryAdapterBase extends BaseAdapter {

	public FrameImageView frames[];
	public int scrollOffset = 0, scrollRange = 0;
	public int themeResId = -1; // 选中关联的主题ID
	public int selectedIndex = -1;

	/**
	 * The id is wrapped by the frame count, so 5 with 3 frames selects 2. Each affected frame's
	 * drawable must be a SelectableDrawable or the cast throws.
	 */
	public void selectItem(int id) {
		SelectableDrawable dra = null;
		if (selectedIndex != -1) {
			frames[selectedIndex].setHighlighted(false);
			dra = (SelectableDrawable) frames[selectedIndex].getDrawable();
		}
		if (null != dra)
			dra.onDeselect();
		selectedIndex = id;
		selectedIndex %= frames.length;
		frames[selectedIndex].setHighlighted(true);
		dra = (SelectableDrawable) frames[selectedIndex].getDrawable();
		if (null != dra)
			dra.onSelect();
	}
}
