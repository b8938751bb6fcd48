/*
 * Feeds a fixed index strip, a leading label then A to Z and "#", to a fast-scroll list over
 * files. Each cell asks the attached FileListAdapter whether a label item with the same title
 * exists, and matched and unmatched cells are styled differently. Until setListAdapter is called,
 * every cell is styled as unmatched.
 */
package ui.index;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.tools.Util;

import app.filebrowser.FileListAdapter;

import java.util.ArrayList;

public class FastScrollAdapter extends BaseAdapter {
	public static final String[] INDEX_LABELS = { "\u6587\u4ef6\u5939", "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public Context context = null;
	public FileListAdapter listAdapter = null;

	public FastScrollAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Get the position that has the label.
	 */
	public int findLabelPosition(String label) {
		// Linear scan for the first item that is a label with a case-insensitively equal title,
		// e.g. "a" matches a label titled "A"; -1 when there is none or no adapter is set.
		int pos = -1;

		if (listAdapter != null && listAdapter.getCount() > 0) {
			ArrayList<FileItem> items = listAdapter.getItems();

			for (int i = 0; i < items.size(); i++) {
				FileItem item = items.get(i);

				if (item != null && item.mTitle != null
						&& item.mTitle.equalsIgnoreCase(label)
						&& item.isLabel()) {
					return i;
				}
			}
		}

		return pos;
	}

	@Override
	public int getCount() {
		return INDEX_LABELS.length;
	}

	@Override
	public Object getItem(int position) {
		return INDEX_LABELS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		TextView label = null;
		if (convertView == null) {
			label = new TextView(this.context);
			view = label;
		} else {
			// Each new TextView is set as its own tag at the end, so a recycled view's tag yields
			// that same TextView.
			label = (TextView) convertView.getTag();
		}

		final String indexstring = INDEX_LABELS[position];

		// The first label is drawn at size 15, every other at 25.
		if (indexstring.equals(INDEX_LABELS[0])) {
			label.setTextSize(15);
		} else {
			label.setTextSize(25);
		}
		label.setText(indexstring);
		label.setGravity(Gravity.CENTER);
		view.setBackgroundResource(R.drawable.local_fast_item_s);
		label.setTextColor(context.getResources().getColor(
				R.color.color_common_text_tertiary));

		int pos = findLabelPosition(indexstring);
		// A matched label gets white text; an unmatched one gets the color_dialog_fast_enabled_no
		// background and a clickable view.
		if (pos >= 0) {
			label.setClickable(false);
			label.setTextColor(APP.getResources().getColor(R.color.white));
		} else {
			view.setClickable(true);
			view.setBackgroundResource(R.color.color_dialog_fast_enabled_no);

		}
		label.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);

		label.setHeight(Util.dipToPixel(context, 60));
		label.setWidth(Util.dipToPixel(context, 50));
		view.setTag(label);
		return view;
	}

	public void setListAdapter(FileListAdapter listAdapter) {
		this.listAdapter = listAdapter;
	}
}
