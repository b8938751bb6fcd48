/*
 * Backs a list view with FileItems in which label rows head groups of file rows. getView sends
 * each row to the label or the file binder, and a recycled view is reused only if it holds that
 * layout's key child. The adapter keeps a running selectedCount and reports most changes to the
 * handler as message 808, with mode in obj and the count in arg1. Mutators edit the items list in
 * place and then notify the adapter. In mode 1, rows show checkboxes or an imported marker.
 */
package app.filebrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {
	/**
	 * A running count, adjusted by increments and decrements; only clearSelection and
	 * deselectExcept reset or recount it.
	 */
	public int selectedCount;
	
	public LayoutInflater inflater = null;
	public ArrayList<FileItem> items = null;
	public int mode = 0;// 0: normal, 1.edit;
	public Context context = null;
	public Handler handler = null;
	
	public FileListAdapter(Context context, Handler handler,
			ArrayList<FileItem> items, int mode) {
		this.items = items;
		this.mode = mode;
		this.context = context;
		this.handler = handler;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItem(FileItem item) {
		// The list is created lazily, and nothing is notified, so callers must refresh the view
		// themselves.
		if (null == items) {
			items = new ArrayList<FileItem>();
		}
		items.add(item);
	}
	
	public void decreaseSelectedCount(int count) {
		selectedCount -= count;
		// Clamped at zero: a count of 2 decreased by 5 becomes 0.
		if (selectedCount <= 0) {
			selectedCount = 0;
		}
		sendSelectionMessage();
	}
	
	public final void sendSelectionMessage() {
		if (null == handler) {
			return;
		}
		// Message 808 carries mode in obj and the selection count in arg1.
		Message msg = new Message();
		msg.what = 808;
		msg.obj = mode;
		msg.arg1 = selectedCount;
		handler.sendMessage(msg);
	}

	public void clearSelection() {
		selectedCount = 0;
		if (null != items && items.size() > 0) {
			int count = items.size();
			for (int i = 0; i < count; i++) {
				FileItem item = items.get(i);
				if (item.mSelected) {
					item.mSelected = false;
				}
			}
		}
		sendSelectionMessage();
		// Invalidated rather than changed, so the view rebuilds all rows after every item is
		// unchecked.
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		if (items != null && items.size() > 0) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (items == null) {
			return null;
		}
		// An index past the end gives null instead of throwing.
		if (position >= items.size()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A non-label row is bound as a file row in either mode.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items != null && items.size() > 0 && position < items.size()) {
			FileItem item = items.get(position);
			if (item.isLabel()) {
				return getLabelView(position, convertView, parent);
			}
			return getFileView(position, convertView, parent);
		}
		// With no items or an index out of range, the recycled view is returned as given, which
		// may be null.
		return convertView;
	}

	@SuppressLint("InflateParams")
	public View getLabelView(int position, View convertView, ViewGroup parent) {

		if (position >= getCount() || position < 0) {
			return null;
		}

		FileItem item = (FileItem) getItem(position);
		// A recycled file row lacks the label text id, so a fresh label layout is inflated
		// instead. Passing a null root is why InflateParams is suppressed.
		if (convertView == null
				|| convertView
						.findViewById(R.id.file_list_label_text) == null) {
			convertView = inflater.inflate(
					R.layout.file_browser_label_layout, null);
		}

		((TextView) convertView
				.findViewById(R.id.file_list_label_text))
				.setText(item.mFileName);

		// The view's tag stores the bound item.
		convertView.setTag(item);

		return convertView;
	}

	@SuppressLint("InflateParams")
	public View getFileView(int position, View convertView, ViewGroup parent) {

		final FileItem item = (FileItem) getItem(position);

		// Any failure while inflating or binding is logged, and the view is returned anyway,
		// possibly unbound.
		try {
			if (convertView == null
					|| convertView
							.findViewById(R.id.selectBox) == null) {
				convertView = inflater
						.inflate(R.layout.file_browser_edititem, null);
			}
			bindItemView(position, convertView, item);
			convertView.setTag(item);
		} catch (Exception e) {
			LOG.e(e);
		}

		return convertView;
	}

	/**
	 * Clears every other selected item and sets the count to the selection that remains. It
	 * sends no selection message.
	 */
	public void deselectExcept(String path) {
		selectedCount = 0;
		if (items != null && items.size() > 0) {
			int count = items.size();
			for (int i = 0; i < count; i++) {
				FileItem item = items.get(i);
				// With A and B both selected and path B, A is cleared and the count ends at 1. A
				// matching item that is not selected adds nothing.
				if (!item.getFullPath().equals(path) && item.mSelected) {
					item.mSelected = false;
				} else if (item.mSelected) {
					selectedCount++;
				}
			}
		}
	}

	/**
	 * Searches backwards starting at the item's own index, so a label passed in returns itself. It
	 * returns null if the item is not listed or no label precedes it.
	 */
	public FileItem findLabelBefore(FileItem item) {

		if (null == items) {
			return null;
		}

		int index = items.indexOf(item);
		if (index < 0) {
			return null;
		}

		for (int i = index; i >= 0; i--) {
			FileItem labelItem = items.get(i);
			if (labelItem.isLabel()) {
				return labelItem;
			}
		}

		return null;
	}

	/**
	 * Counts only rows that are not labels, not directories and not already imported.
	 */
	public int countFiles() {
		if (items == null) {
			return 0;
		}
		int count = 0;
		int nCount = items.size();
		for (int i = 0; i < nCount; i++) {
			FileItem item = items.get(i);
			if (!item.isLabel() && !item.isDirectory() && !item.mImport) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Sends a selection message only when the removed item was selected.
	 */
	public void removeItem(FileItem item) {
		if (items != null && items.size() > 0) {
			removeItemAndLabel(item);
			if (item.mSelected) {
				selectedCount--;
				sendSelectionMessage();
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * The index is not advanced after a removal, so consecutive labels are all removed.
	 */
	public void removeLabels() {
		if (items == null) {
			return;
		}
		int index = 0;
		while (items != null && index < items.size()) {
			FileItem item = items.get(index);
			if (item.isLabel()) {
				items.remove(index);
				continue;
			}
			index++;
		}
	}

	/**
	 * Removes the item, and also the label just before it when that label would be left with no
	 * rows: either the item is last and follows a label, or it sits between two labels. With
	 * [L1,a,L2,b], removing b gives [L1,a], and removing a gives [L2,b]. The higher index is
	 * removed first so that frontIndex still points at the label.
	 */
	public final void removeItemAndLabel(FileItem item) {
		int index = items.indexOf(item);
		if (index == items.size() - 1) {
			int frontIndex = index - 1;
			if (frontIndex >= 0) {
				FileItem frontItem = items.get(frontIndex);
				if (frontItem.isLabel()) {
					items.remove(index);
					items.remove(frontIndex);
				} else {
					items.remove(index);
				}
			} else {
				items.remove(index);
			}
		} else {
			int frontIndex = index - 1;
			int nextIndex = index + 1;
			if (frontIndex < 0 || nextIndex > items.size() - 1) {
				items.remove(index);
				return;
			}
			FileItem frontItem = items.get(frontIndex);
			FileItem nextItem = items.get(nextIndex);
			if (frontItem.isLabel() && nextItem.isLabel()) {
				items.remove(index);
				items.remove(frontIndex);
			} else {
				items.remove(index);
			}
		}
	}

	/**
	 * The loop only checks that some listed item shares the path. The passed item itself is the
	 * one given the new File.
	 */
	public void updateItemPath(FileItem item, String newPath) {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				if (item.getFullPath().equals(items.get(i).getFullPath())) {
					item.setFile(new File(newPath), null);
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	public final void bindItemView(int position, View convertView,
			final FileItem item) {

		ImageView imageview = (ImageView) convertView.findViewById(R.id.icon);
		TextView tvSize = (TextView) convertView.findViewById(R.id.item_size);
		final CheckBox ckBox = (CheckBox) convertView.findViewById(R.id.selectBox);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		TextView tvType = (TextView) convertView.findViewById(R.id.item_type);
		View tvInclude = convertView.findViewById(R.id.tvinclude);

		// In mode 1, a row that can't be imported hides its type, marker and checkbox. An imported
		// row shows the marker instead of the checkbox, and any other importable row shows a
		// checkbox with its saved state.
		if (mode == 1) {
			if (!item.canImport()) {
				tvInclude.setVisibility(View.INVISIBLE);
				tvType.setVisibility(View.GONE);
				ckBox.setVisibility(View.INVISIBLE);
			} else {
				tvType.setVisibility(View.VISIBLE);
				ckBox.setChecked(item.mSelected);
				tvType.setText(item.mStrType.toLowerCase());
				if (item.mImport) {
					tvInclude.setVisibility(View.VISIBLE);
					ckBox.setVisibility(View.INVISIBLE);
				} else {
					tvInclude.setVisibility(View.INVISIBLE);
					ckBox.setVisibility(View.VISIBLE);
				}
			}

		}

		int resid = 0;
		// The icon depends on mBookType: types 4 and 6 get 0, which clears the image, and any
		// unlisted type gets the txt icon.
		switch (item.mBookType) {
		case 2:
			resid = R.drawable.file_type_umd;
			break;
		case 3:
			resid = R.drawable.file_type_chm;
			break;
		case 12:
			resid = R.drawable.file_type_pdf;
			break;
		case 14:
			resid = R.drawable.file_type_doc;
			break;
		case 15:
			resid = R.drawable.file_type_docx;
			break;
		case 16:
			resid = R.drawable.file_type_wps;
			break;
		case 17:
			resid = R.drawable.file_type_xls;
			break;
		case 18:
			resid = R.drawable.file_type_xlsx;
			break;
		case 19:
			resid = R.drawable.file_type_et;
			break;
		case 20:
			resid = R.drawable.file_type_ppt;
			break;
		case 21:
			resid = R.drawable.file_type_pptx;
			break;
		case 22:
			resid = R.drawable.file_type_dps;
			break;
		case 4:
		case 6:
			resid = 0;
			break;
		case 5:
			resid = R.drawable.file_type_epub;
			break;
		case 8:
		case 9:
			resid = R.drawable.file_type_ebk;
			break;

		default:
			resid = R.drawable.file_type_txt;
			break;
		}
		imageview.setImageResource(resid);
		text.setText(item.mFileName);
		if (null != ckBox) {
			// The listener is set again on every bind, so a recycled checkbox toggles the item it
			// now shows.
			ckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the item, moves the count by one to match, and reports the new
					// count.
					item.mSelected = !item.mSelected;
					if (item.mSelected) {
						selectedCount++;
					} else {
						selectedCount--;
					}
					sendSelectionMessage();
				}
			});
		}
	}

	/**
	 * Returns the live list, so callers' changes affect the adapter directly.
	 */
	public ArrayList<FileItem> getItems() {
		return items;
	}

	/**
	 * Replaces the list but leaves selectedCount as it was.
	 */
	public void setItems(ArrayList<FileItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

}
