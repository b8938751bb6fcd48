/*
 * Builds a fixed set of gallery cells, one per label. Each cell is a FrameLayout wrapping a
 * GalleryDrawableItem that paints its label as a TruncatedTextItem. The constructor that takes a
 * middle style calls buildStyledItems, and the other calls buildItems. updateLabels repeats that
 * choice based on whether value is still -1. All views are created up front, and selection state
 * lives in the inherited drawables and currentIndex.
 */
package pd;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.GalleryDrawableItem;
import com.torbedor.read.R;

import java.util.List;

public class GalleryAdapter extends GalleryBaseAdapter{
	public List<String> labels;
	public FrameLayout[] itemContainers;
	public int firstStyle = -1;
	public int value = -1;
	public int lastStyle = -1;
	
	public GalleryAdapter(Context context, List<String> labels, int currentIndex, 
			int firstStyle, int value, int lastStyle, 
			String extra){
		this.firstStyle = firstStyle;
		this.lastStyle =lastStyle;
		this.value = value;
		this.labels = labels;
		// A non-empty extra label is appended to the caller's own list object, so that list grows
		// by one.
		if (extra != null && !extra.equals(""))
			this.labels.add(extra);
		this.currentIndex = currentIndex;
		selectedIndex = -1;
		buildStyledItems(context);
	}
	
	private void buildItems(Context context){
		final int len = labels.size();
		drawables = new GalleryDrawableItem[len];
		itemContainers = new FrameLayout[len];
		
		for (int i = 0; i  < len; i++){
			itemContainers[i] = new FrameLayout(context);
			itemContainers[i].setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.WRAP_CONTENT));
			// The last cell gets lastStyle and every other cell gets firstStyle, so three labels
			// give first, first, last. A single label gets lastStyle.
			if (len == 1)
				drawables[i] = new GalleryDrawableItem(context, lastStyle, selectedIndex);
			else if (len > 1){
				if (i == len - 1)
					drawables[i] = new GalleryDrawableItem(context, lastStyle, selectedIndex);
				else
					drawables[i] = new GalleryDrawableItem(context, firstStyle, selectedIndex);
			} else 
				drawables[i] = new GalleryDrawableItem(context, lastStyle, selectedIndex);
			// Each label sits centred in a 120 by 40 dip box. The converted pixel width is also
			// the width the text is cut to fit.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Util.dipToPixel(context, 120),
					Util.dipToPixel(context, 40));
			drawables[i].setImageDrawable(new TruncatedTextItem(labels.get(i), R.color.color_font_Subject_Selector, layoutParams.width));
			drawables[i].setScaleType(ImageView.ScaleType.CENTER);
			layoutParams.gravity = Gravity.CENTER;
			itemContainers[i].addView(drawables[i], layoutParams);
		}
	}
	
	/**
	 * Rebuilds every cell from the new list. If value is still -1, as the five-argument
	 * constructor leaves it, buildItems is used; any other value selects buildStyledItems.
	 */
	public void updateLabels(List<String> labels, String extra, Context context){
		this.labels = labels;
		if (value == -1)
			buildItems(context);
		else
			buildStyledItems(context);
	}

	@Override
	public int getCount() {
		if (labels == null)
			return 0;
		else
			return labels.size();
	}

	@Override
	public Object getItem(int position) {
		if (labels == null)
			return null;
		else
			return labels.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and the stored container is returned. The position wraps modulo
		// the cell count, so position 5 with 3 cells returns cell 2.
		final int realPos = position % drawables.length;
		
		return itemContainers[realPos];
	}
	

	private void buildStyledItems(Context context) {
		final int len = labels.size();
		drawables = new GalleryDrawableItem[len];
		itemContainers = new FrameLayout[len];
		
		for (int i = 0; i  < len; i++){
			itemContainers[i] = new FrameLayout(context);
			itemContainers[i].setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.WRAP_CONTENT));
			// One label uses value. Two labels both use value, because the middle branch needs
			// more than two. With more labels the ends get firstStyle and lastStyle, so four
			// labels give first, value, value, last.
			if (len == 1)
				drawables[i] = new GalleryDrawableItem(context, value, selectedIndex);
			else if (len > 2){
				if (i == 0)
					drawables[i] = new GalleryDrawableItem(context, firstStyle, selectedIndex);
				else if (i == len-1)
					drawables[i] = new GalleryDrawableItem(context, lastStyle, selectedIndex);
				else
					drawables[i] = new GalleryDrawableItem(context, value, selectedIndex);
			} else {
				drawables[i] = new GalleryDrawableItem(context, value, selectedIndex);
			}
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Util.dipToPixel(context, 120),
					Util.dipToPixel(context, 40));
			drawables[i].setImageDrawable(new TruncatedTextItem(labels.get(i), R.color.color_font_Subject_Selector, layoutParams.width));
			drawables[i].setScaleType(ImageView.ScaleType.CENTER);
			layoutParams.gravity = Gravity.CENTER;
			itemContainers[i].addView(drawables[i], layoutParams);
		}
	}

	public GalleryAdapter(Context context, List<String> labels, int currentIndex, 
			int firstStyle, int lastStyle, 
			String extra){
		this.firstStyle = firstStyle;
		this.lastStyle = lastStyle;
		this.labels = labels;
		if (extra != null && !extra.equals(""))
			this.labels.add(extra);
		this.currentIndex = currentIndex;
		selectedIndex = -1;
		buildItems(context);
	}
}
