/*
 * Base for gallery adapters that keep an array of drawable items and mark one of them as current.
 */
package pd;

import android.widget.BaseAdapter;

import com.torbedor.iReader.ui.extension.pop.item.GalleryDrawableItem;

abstract public class GalleryBaseAdapter extends BaseAdapter{
	public GalleryDrawableItem[] drawables;
	public int offset = 0;
	public int scrollPosition = 0;
	public int selectedIndex = -1;
	public int currentIndex = -1;
	
	/**
	 * Uncovers and deselects the previous item, then covers and selects the new one, with position
	 * wrapping modulo the item count. drawables must already be built, and currentIndex, unless it
	 * is -1, must lie inside the array.
	 */
	public void selectItem(int position){
		if (currentIndex != -1){
			drawables[currentIndex].setCover(false);
			SelectableDrawable listen = (SelectableDrawable)drawables[currentIndex].getDrawable();
			if (listen != null)
				listen.onDeselect();
		} 
		
		currentIndex = position%drawables.length;
		drawables[currentIndex].setCover(true);
		SelectableDrawable listen = (SelectableDrawable)drawables[currentIndex].getDrawable();
		if (listen != null)
			listen.onSelect();
	}
	

	
}
