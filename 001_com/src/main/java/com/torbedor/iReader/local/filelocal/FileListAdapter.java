/*
 * Supplies the rows of a file-browser list, where each FileItem is shown either as a file or
 * folder row (view type 0) or as a section label row (view type 1), chosen by its mUIType. The
 * adapter keeps its own list of items and a running selectedCount of checked files. Checkbox
 * clicks and the bulk selection methods change both the items' mSelected flags and that count, and
 * most then report the count to the owner's Handler as message 808 with the count in arg1.
 * Sorting, label removal, deletion and replacement all change the same items list in place, and
 * the methods that redraw do so through notifyDataSetChanged.
 */
package com.torbedor.iReader.local.filelocal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.localbook.FileSortComparators;
import app.util2.StringUtil;

public class FileListAdapter extends BaseAdapter
{
	public Activity activity;
	/**
	 * Number of checked files; raised and lowered by checkbox clicks, recomputed by the bulk
	 * methods, and reset to 0 whenever the item list is replaced.
	 */
	public int selectedCount;
	/**
	 * Receives selection-count messages and also runs the delayed shake animation that getView
	 * posts for a newly created highlighted row.
	 */
	public Handler handler;
	/**
	 * Holds the adapter's own list: the constructor and the replace methods copy entries into it,
	 * so later changes to the caller's list are not seen here.
	 */
	public ArrayList<FileItem> items = new ArrayList<FileItem>();
	public LayoutInflater inflater = null;
	/**
	 * Compared with item.mFile.getName(), so it must be a bare file name, not a path.
	 */
	public String highlightFileName;//需要高亮的文件名
	
	/**
	 * A null file list gives an empty adapter; selectedCount starts at 0 even if some passed items
	 * already have mSelected set.
	 */
	public FileListAdapter(Activity a, Handler h, ArrayList<FileItem> files, String highlight)
	{
		this.activity = a;
		items.clear();
		if(files != null)
			items.addAll(files);
		
		this.handler = h;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedCount = 0;
		this.highlightFileName = highlight;
	}
	
	/**
	 * Null items are ignored; the item is appended at the end, outside any sort order or section
	 * label, and the list is redrawn.
	 */
	public void addItem(FileItem item)
	{
		if(item == null)
			return;
		if(items == null)
			items = new ArrayList<FileItem>();
		items.add(item);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 将选中文件的计数减去 mov（最小为 0），并通知选择变化。
	 * 
	 * @param mov 要减去的数量
	 */
	public void reduceSelectedCount(int mov)
	{
		// Example: a count of 3 reduced by 5 gives -2, which the next line clamps to 0.
		selectedCount -= mov;
		selectedCount = selectedCount <= 0 ? 0 : selectedCount;
		notifySelectionChanged();
	}
	
	/**
	 * Builds a new Message on each call: what is 808 and arg1 is the current count; without a
	 * handler nothing is sent.
	 */
	public final void notifySelectionChanged()
	{
		if (handler == null)
			return;
		Message msg = new Message();
		msg.what = 808;
		msg.arg1 = selectedCount;
		handler.sendMessage(msg);
	}
	
	/**
	 * Types 1, 2 and 3 each pick a comparator from FileSortComparators. If the stored
	 * "fileSortType" (2 when unset) already equals type, the method returns before sorting or
	 * saving, so asking for the current order does nothing.
	 */
	public void sortItems(int type)
	{
		switch (type)
		{
			case 1:
			{
				if (SPHelper.getInstance().getInt("fileSortType", 2) == type)
					return;
				// Labels are dropped first so they are not sorted in among the files.
				removeLabels();

				ArrayList<FileItem> items = getItems();
				Comparator<FileItem> comparator = FileSortComparators.getComparator(1, true);

				if (items != null && !items.isEmpty() && comparator != null)
					Collections.sort(items, comparator);
					
				notifyDataSetChanged();
			}
				break;
			case 2:
			{
				if (SPHelper.getInstance().getInt("fileSortType", 2) == type)
					return;
				
				ArrayList<FileItem> items = getItems();
				Comparator<FileItem> comparator = FileSortComparators.getComparator(2, true);

				// Type 2 is the only order that does not call removeLabels first, and the only one
				// that passes the sorted list to LocalFileManager.addSectionHeaders.
				if (items != null && !items.isEmpty() && comparator != null) {
					Collections.sort(items, comparator);
					LocalFileManager.getInstance().addSectionHeaders(items);
				}

				notifyDataSetChanged();
			}
				break;
			case 3:
			{
				if (SPHelper.getInstance().getInt("fileSortType", 2) == type)
					return;
				
				removeLabels();

				ArrayList<FileItem> items = getItems();
				Comparator<FileItem> comparator = FileSortComparators.getComparator(3, true);

				if (items != null && !items.isEmpty() && comparator != null)
					Collections.sort(items, comparator);

				notifyDataSetChanged();
			}
				break;
			default:
				break;
		}
		
		// Reached only when no case returned early; any type outside 1 to 3 sorts nothing but is
		// still saved.
		SPHelper.getInstance().setInt("fileSortType", type);
	}
	
	public void clearSelection()
	{
		// The count is zeroed before the empty check, so on an empty list it returns without
		// messaging the handler.
		selectedCount = 0;
		if (items == null || items.size() <= 0)
			return;
		int count = items.size();
		for (int i = 0; i < count; i++)
		{
			FileItem item = items.get(i);
			if (item.mSelected)
				item.mSelected = false;
		}
		notifySelectionChanged();
		this.notifyDataSetChanged();
	}
	
	//取消第一个不是指定路径的选中项
	public void deselectOneExcept(String fullPath)
	{
		// Decrements selectedCount without messaging the handler or redrawing, so the caller must
		// do that; a null fullPath matches no item, so the first selected item is cleared.
		if (items == null || items.size() <= 0)
			return;
		
		int count = items.size();
		for (int i = 0; i < count; i++)
		{
			FileItem item = items.get(i);
			if (item.getFullPath().equals(fullPath))
			{
				continue;
			}
			if (item.mSelected) {
				item.mSelected = false;
				selectedCount--;
				break;
			}
		}
	}

	@Override
	@SuppressLint({ "DefaultLocale", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View settingView = convertView;
		boolean isAdd = (settingView == null);
		// getViewTypeCount returns 2, so mUIType must be 0 (file or folder row) or 1 (label row).
		int type = getItemViewType(position);
		switch (type)
		{
			case 0:
				ItemHolder holder;
				if (settingView == null)
				{
					holder = new ItemHolder();
					settingView = inflater.inflate(
							R.layout.file_browser_edititem, null);
					holder.setTitle((TextView) settingView
							.findViewById(R.id.text));
					holder.setIcon((ImageView) settingView
							.findViewById(R.id.icon));
					holder.setIconTitle((TextView) settingView
							.findViewById(R.id.icon_title));
					holder.setItemType((TextView) settingView
							.findViewById(R.id.item_type));
					holder.setItemSize((TextView) settingView
							.findViewById(R.id.item_size));
					holder.setSelectBox((AppCompatCheckBox) settingView
							.findViewById(R.id.selectBox));
					holder.setIncludeView(settingView
							.findViewById(R.id.tvinclude));
					holder.setFileSum((TextView) settingView
							.findViewById(R.id.item_file_sum));
					holder.setFlSelectBox(settingView
							.findViewById(R.id.flselectBox));

				} else
				{
					holder = (ItemHolder) settingView.getTag();
				}

				final FileItem item = getItem(position);
				holder.setItem(item);
				settingView.setTag(holder);

				// Folders show the icon image; files instead show a coloured text label for their
				// book type.
				if (item.isDirectory())
				{
					holder.getIconTitle().setVisibility(View.INVISIBLE);
					holder.getIcon().setVisibility(View.VISIBLE);
				}
				else
				{
					holder.getIconTitle().setVisibility(View.VISIBLE);
					holder.getIcon().setVisibility(View.INVISIBLE);
					bindBookTypeLabel(holder.getIconTitle(), item);
				}

				holder.getTitle().setText(item.mFileName);

				//高亮显示指定的文件
				if(item.mFile != null && !StringUtil.isEmpty(highlightFileName) && highlightFileName.equals(item.mFile.getName()))
				{
					holder.getTitle().setTextColor(ThemeManager.getInstance().getColor(R.color.theme_red_font_color));
					//只有新创建的视图才播放动画
					if(isAdd)
					{
						// The shake starts 500 ms later through the handler, on the view captured
						// at creation time.
						final View animView = settingView;
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run() 
							{
								animView.startAnimation(AnimationUtils.loadAnimation(animView.getContext(), R.anim.shake)); 
								
							}
						}, 500);
					}
				}
				else
				{
					holder.getTitle().setTextColor(activity.getResources().getColor(R.color.color_common_text_primary));
				}
				
				// The type view is hidden for every row.
				holder.getItemType().setVisibility(View.INVISIBLE);

				if (item.isFile())
				{
					holder.getItemSize().setVisibility(View.VISIBLE);
					holder.getFileSum().setVisibility(View.INVISIBLE);
					String size = Util.getFileSizeFormatStr(item.mFileSize);
					// An empty formatted size is shown as "0B".
					if (size.equals(""))
						size = "0B";
					holder.getItemSize().setText(size);
					// A file with mImport set shows includeView in place of the checkbox, so it
					// cannot be checked.
					if(item.mImport)
					{
						holder.getSelectBox().setVisibility(View.INVISIBLE);
						holder.getIncludeView().setVisibility(View.VISIBLE);
					}
					else
					{
						holder.getSelectBox().setVisibility(View.VISIBLE);
						holder.getIncludeView().setVisibility(View.INVISIBLE);
					}
				} else
				{
					// For a folder mFileSize is shown as a count: for example 12 becomes "12 "
					// followed by the R.string.item text.
					holder.getFileSum().setVisibility(View.VISIBLE);
					holder.getItemSize().setVisibility(View.INVISIBLE);
					holder.getFileSum().setText(
							String.format("%d %s", item.mFileSize,
									APP.getString(R.string.item)));
					holder.getSelectBox().setVisibility(View.INVISIBLE);
					holder.getIncludeView().setVisibility(View.INVISIBLE);
				}

				// The box mirrors item.mSelected, and a new listener is attached on each bind, so
				// a recycled row toggles the item it now shows.
				holder.getSelectBox().setChecked(item.mSelected);
				holder.getSelectBox().setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Flips the flag, moves the count by one and reports it; no redraw is
						// needed, because the checkbox already shows the new state.
						item.mSelected = item.mSelected ? false : true;
						if (item.mSelected)
							selectedCount++;
						else
							selectedCount--;
						notifySelectionChanged();
					}
				});
				break;
			case 1:
				// Label rows only show the item's mTitle.
				LabelHolder holder_label;
				if (settingView == null)
				{
					holder_label = new LabelHolder();
					settingView = inflater.inflate(
							R.layout.file_browser_label_layout_index, null);
					holder_label.titleView = (TextView) settingView
							.findViewById(R.id.file_list_label_text);
					holder_label.dividerLine = settingView
							.findViewById(R.id.file_list_label_line);
					settingView.setTag(holder_label);
				} else
				{
					holder_label = (LabelHolder) settingView.getTag();
				}

				final FileItem item_l = getItem(position);
				holder_label.item = item_l;
				settingView.setTag(holder_label);
				holder_label.titleView.setText(item_l.mTitle);
				break;
			default:
				break;
		}
		return settingView;
	}
	
	/**
	 * Counts rows that are not labels, not folders and not already imported. Example: [label,
	 * folder, file, imported file] gives 1.
	 */
	public int getFileCount()
	{
		if(items == null)
			return 0;
		
		int num = 0;
		int count = items.size();
		for(int i = 0; i < count; i++)
		{
			FileItem item = items.get(i);
			if(item.isLabel() || item.isDirectory() || item.mImport)
				continue;
			
			num++;
		}
		
		return num;
	}

	/**
	 * Maps the mBookType code to a short label text and a framed background. Codes not listed get
	 * the txt text on a blue frame; codes that set no frame (2, 3, 4, 8, 9, 25) keep the gray one,
	 * and code 4 shows an empty label.
	 */
	public final void bindBookTypeLabel(TextView view, FileItem item)
	{
		if (view != null && item != null)
		{
			int frameRes = R.drawable.shape_local_book_type_gray;
			String text = "";
			switch (item.mBookType)
			{
				case 29:
				{
					text = APP.getString(R.string.local_book_type_hwn);
					frameRes = R.drawable.shape_local_book_type_blue;
				}
					break;
				case 12:
				{
					text = APP.getString(R.string.local_book_type_pdf);
					frameRes = R.drawable.shape_local_book_type_orange;
				}
					break;
				case 9:
				{
					text = APP.getString(R.string.local_book_type_ebk3);
				}
				break;
				case 8:
				{
					text = APP.getString(R.string.local_book_type_ebk2);
				}
				break;
				case 2:
				{
					text = APP.getString(R.string.local_book_type_umd);
				}
					break;
				case 4:
				{
					text = "";
				}
				break;
				case 3:
				{
					text = APP.getString(R.string.local_book_type_chm);
				}
				break;
				case 5:
				case 24:
				{
					text = APP.getString(R.string.local_book_type_epub);
					frameRes = R.drawable.shape_local_book_type_green;
				}
				break;
				case 25:
				{
					text = APP.getString(R.string.local_book_type_mobi);
				}
				break;
				case 14:
				{
					text = APP.getString(R.string.local_book_type_doc);
					frameRes = R.drawable.shape_local_book_type_blue;
				}
				break;
				case 15:
				{
					text = APP.getString(R.string.local_book_type_docx);
					frameRes = R.drawable.shape_local_book_type_blue;
				}
				break;
				case 16:
				{
					text = APP.getString(R.string.local_book_type_wps);
					frameRes = R.drawable.shape_local_book_type_blue;
				}
				break;
				case 17:
				{
					text = APP.getString(R.string.local_book_type_xls);
					frameRes = R.drawable.shape_local_book_type_green;
				}
				break;
				case 18:
				{
					text = APP.getString(R.string.local_book_type_xlsx);
					frameRes = R.drawable.shape_local_book_type_green;
				}
				break;
				case 19:
				{
					text = APP.getString(R.string.local_book_type_et);
					frameRes = R.drawable.shape_local_book_type_green;
				}
				break;
				case 20:
				{
					text = APP.getString(R.string.local_book_type_ppt);
					frameRes = R.drawable.shape_local_book_type_orange;
				}
				break;
				case 21:
				{
					text = APP.getString(R.string.local_book_type_pptx);
					frameRes = R.drawable.shape_local_book_type_orange;
				}
				break;
				case 22:
				{
					text = APP.getString(R.string.local_book_type_dps);
					frameRes = R.drawable.shape_local_book_type_orange;
				}
				break;
				default:
				{
					text = APP.getString(R.string.local_book_type_txt);
					frameRes = R.drawable.shape_local_book_type_blue;
				}
				break;
			}
			view.setText(text);
			view.setBackgroundDrawable(APP.getResources().getDrawable(frameRes));
			// Text longer than three characters uses the small font size, so a four-character
			// label gets the small size and a three-character one the large size.
			if(text.length() > 3)
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, APP.getResources().getDimension(R.dimen.local_book_type_font_size_small));
			else
				view.setTextSize(TypedValue.COMPLEX_UNIT_PX, APP.getResources().getDimension(R.dimen.local_book_type_font_size_large));
		}
	}

	public void removeLabels()
	{
		if (items == null)
			return;

		// The index is not advanced after a removal, because the next element shifts into position
		// i; the list is not redrawn here.
		int i = 0;
		while (items != null && i < items.size())
		{
			if (items.get(i).isLabel())
			{
				items.remove(i);
				continue;
			}
			i++;
		}
	}

	/**
	 * Removes the item and, when it was the only entry under its label, that label too. Example:
	 * [L1, a, L2] with a removed gives [L2]; [L1, a] gives []. The item is removed before its
	 * label so that index - 1 still points at the label. indexOf matches by equals and takes the
	 * first match; an item at index 0 is removed alone.
	 */
	public void removeItem(FileItem item)
	{
		if (items == null || items.size() == 0)
			return;
		int index = items.indexOf(item);
		if (index < 0)
			return;
		if (index == items.size() - 1)
		{
			if (index - 1 >= 0 && items.get(index - 1).isLabel())
			{
				items.remove(index);
				items.remove(index - 1);
			} else
				items.remove(index);
		} else
		{
			if (index - 1 >= 0 && index + 1 <= items.size() - 1)
			{
				FileItem pre = items.get(index - 1);
				FileItem next = items.get(index + 1);
				if (pre.isLabel() && next.isLabel())
				{
					items.remove(index);
					items.remove(index - 1);
				} else
					items.remove(index);
			} else
			{
				items.remove(index);
			}
		}
	}

	public void deleteItem(FileItem item)
	{
		if (item == null)
			return;
		removeItem(item);

		// Unlike reduceSelectedCount, this decrement is not clamped at 0.
		if (item.mSelected)
		{
			selectedCount--;
			notifySelectionChanged();
		}
		notifyDataSetChanged();
	}

	public void selectAllImportable()
	{
		// The count is rebuilt from scratch: files that can be imported and are not yet imported
		// are checked, and every other item is unchecked; an empty list returns without messaging
		// the handler.
		selectedCount = 0;
		if (items == null || items.size() <= 0)
			return;
		int count = items.size();
		for (int i = 0; i < count; i++)
		{
			FileItem item = items.get(i);
			if(item.canImport() && !item.mImport)
			{
				item.mSelected = true;
				selectedCount++;
			}
			else
				item.mSelected = false;
		}
		notifySelectionChanged();
		notifyDataSetChanged();
	}

	/**
	 * The same as replaceItemsNoNotify: neither redraws nor messages the handler, and mSelected
	 * flags on the new items are not counted until countSelectedImportable runs.
	 */
	public void resetItems(ArrayList<FileItem> im)
	{
		items.clear();
		if (im != null)
			items.addAll(im);

		selectedCount = 0;
	}

	public void setItemFile(FileItem item, String filePath) 
	{
		if (item != null && !TextUtils.isEmpty(filePath)) 
		{
			// Points the item at a new File built from the path, passing null as the second
			// argument, then redraws.
			item.setFile(new File(filePath), null);
			notifyDataSetChanged();
		}
	}

	public void replaceItemsNoNotify(ArrayList<FileItem> im)
	{
		items.clear();
		if (im != null)
			items.addAll(im);

		selectedCount = 0;
	}

	/**
	 * Like resetItems, but redraws the list afterwards.
	 */
	public void replaceItems(ArrayList<FileItem> im)
	{
		items.clear();
		if (im != null)
			items.addAll(im);

		selectedCount = 0;
		notifyDataSetChanged();
	}

	/**
	 * Recounts from the mSelected flags, counting only items that canImport(); unlike
	 * selectAllImportable, it does not check mImport.
	 */
	public void countSelectedImportable()
	{
		selectedCount = 0;
		if (items == null || items.size() <= 0)
			return;
		int count = items.size();
		for (int i = 0; i < count; i++)
		{
			FileItem item = items.get(i);
			if (item.mSelected && item.canImport())
			{
				selectedCount++;
			}
		}
		notifySelectionChanged();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() 
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public long getItemId(int position) 
	{
		// The position is the ID, so IDs shift whenever items are sorted, inserted or removed.
		return position;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// The null branch returns the label type, but getCount is 0 then, so the list asks for no
		// positions.
		return items == null ? 1 : items.get(position).mUIType;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	public String getHighlightFileName() {
		return highlightFileName;
	}

	@Override
	public FileItem getItem(int position) 
	{
		return items == null ? null : items.get(position);
	}
	
	/**
	 * Returns the live list rather than a copy; sortItems sorts it in place through this getter.
	 */
	public ArrayList<FileItem> getItems()
	{
		return items;
	}
	
	public void setHighlightFileName(String highlightFileName) {
		this.highlightFileName = highlightFileName;
	}

	/**
	 * Caches a label row's views; getView fills titleView, dividerLine and item, but not checkBox.
	 */
	public static class LabelHolder
	{
		public TextView titleView;
		public CheckBox checkBox;
		public FileItem item;
		public View dividerLine;
	}
	
	/**
	 * Caches a file row's child views, found once when the row is inflated, so that rebinding a
	 * recycled row skips findViewById.
	 */
	public static class ItemHolder
	{
		private AppCompatCheckBox selectBox;
		private ImageView icon;
		private TextView iconTitle;
		private TextView title;
		private TextView itemType;
		private TextView itemSize;
		private TextView fileSum;
		private FileItem item;
		private View includeView;
		private View flSelectBox;
		
		public AppCompatCheckBox getSelectBox() {
			return selectBox;
		}
		
		public ImageView getIcon() {
			return icon;
		}
		
		public TextView getIconTitle() {
			return iconTitle;
		}
		
		public TextView getItemSize() {
			return itemSize;
		}
		
		public TextView getFileSum() {
			return fileSum;
		}

		public TextView getItemType() {
			return itemType;
		}

		public View getIncludeView() {
			return includeView;
		}

		public TextView getTitle() {
			return title;
		}

		public void setSelectBox(AppCompatCheckBox selectBox) {
			this.selectBox = selectBox;
		}

		public void setItem(FileItem item) {
			this.item = item;
		}
		
		public void setIcon(ImageView icon) {
			this.icon = icon;
		}

		public void setIconTitle(TextView iconTitle) {
			this.iconTitle = iconTitle;
		}

		public void setItemSize(TextView itemSize) {
			this.itemSize = itemSize;
		}

		public void setFileSum(TextView fileSum) {
			this.fileSum = fileSum;
		}

		public void setItemType(TextView itemType) {
			this.itemType = itemType;
		}

		public void setIncludeView(View includeView) {
			this.includeView = includeView;
		}

		public void setTitle(TextView title) {
			this.title = title;
		}

		public void setFlSelectBox(View flSelectBox) {
			this.flSelectBox = flSelectBox;
		}
	}

}
