/*
 * Shows CHM chapter nodes as an indented tree, with a collapsed or open icon for directories and a
 * hidden icon for leaf entries. Every item must be a ChmChapterItem, since getView and collapseAll
 * cast without checks. The font color passed to the base class is 0.
 */
package nc;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.chm.ChmChapterItem;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.read.R;

import java.util.ArrayList;

public class ChapterTreeAdapter extends BaseListAdapter{
	
	public ChapterItem currentChapter;
	
	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}
	
	public ChapterTreeAdapter(ArrayList items, ChapterItem currentChapter) {
		super(items, 0);
		this.currentChapter = currentChapter;
	}
	
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.tree_line, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) contentView.findViewById(R.id.group_title_id);
			holder.iconView = (ImageView) contentView.findViewById(com.facebook.R.id.icon);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		
		ChmChapterItem node = (ChmChapterItem) getItem(position);
		int level = node.getLevel();
		// The collapsed-icon bitmap's width is the indent unit; e.g. level 2 with a 24 px bitmap
		// gives 48 px of left padding on the icon.
		Bitmap temp =VolleyLoader.getInstance().get(APP.getAppContext(),R.drawable.tree_less);
		holder.iconView.setPadding(level * temp.getWidth(), holder.iconView.getPaddingTop(), 0, holder.iconView.getPaddingBottom());
		holder.titleView.setText(node.mName);
		if (node.isDirectory() && !node.isExpanded()) {
			holder.iconView.setImageBitmap(VolleyLoader.getInstance().get(APP.getAppContext() , R.drawable.tree_less));
			holder.iconView.setVisibility(View.VISIBLE);
		} else if (node.isDirectory() && node.isExpanded()) {
			holder.iconView.setImageBitmap(VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.tree_open));
			holder.iconView.setVisibility(View.VISIBLE);
		} else if (!node.isDirectory()) {
			holder.iconView.setImageBitmap(VolleyLoader.getInstance().get(APP.getAppContext() , R.drawable.tree_less));
			// INVISIBLE instead of GONE keeps the icon's width, so leaf titles line up with
			// directory titles at the same level.
			holder.iconView.setVisibility(View.INVISIBLE);
		} else {
			holder.iconView.setVisibility(View.VISIBLE);
		}
		return contentView;
	}
	
	public class ViewHolder {
		public TextView titleView;
		public ImageView iconView;
	}
	
	/**
	 * Only clears the expanded flags; it does not call notifyDataSetChanged, so the list shows the
	 * change only after a refresh.
	 */
	public void collapseAll() {
		int count = getCount();
		for (int i = 0; i < count; i++) {
			ChmChapterItem node = (ChmChapterItem) getItem(i);
			if (node.isExpanded()) {
				node.setExpanded(false);
			}
		}
	}

	
}
