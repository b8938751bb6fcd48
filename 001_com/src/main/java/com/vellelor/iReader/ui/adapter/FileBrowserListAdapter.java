/*
 * Feeds a file-browser ListView from a list of FileItem entries, and can treat row 0 as a back
 * entry. getView inflates a row once, keeps its child views in a FileItemViewHolder stored as the
 * view tag, then fills the icon, size, date and name from the item at that position. Icon resource
 * ids come from the UserData singleton. setData, addItem and removeItem change or replace the
 * backing list without notifying the list, so callers must call notifyDataSetChanged afterwards.
 */
package com.vellelor.iReader.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.FileItem;
import com.vellelor.iReader.data.UserData;

import java.util.ArrayList;

public class FileBrowserListAdapter extends BaseAdapter {
	protected Context mContext;
	/**
	 * When true, row 0 is drawn as the back entry whatever mFiles holds at index 0, while the row
	 * count stays mFiles.size().
	 */
	public boolean mHasParent;
	protected ArrayList<FileItem> mFiles;
	protected LayoutInflater mInflater;
	SharedPreferences mSharedPrefs;
	String mItemString;
	
	public FileBrowserListAdapter(Context context, ArrayList<FileItem> files, boolean parent) {
		assert (files != null);
		mFiles = files;
		mContext = context;
		mHasParent = parent;
		mInflater = LayoutInflater.from(context);
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Localized word placed after a folder's entry count: mCount 12 gives "12 " followed by
		// this string.
		mItemString = context.getResources().getString(R.string.item);
	}
	
	public void setData(ArrayList<FileItem> files, boolean parent) {
		mFiles = files;
		mHasParent = parent;
	}
	
	public ArrayList<FileItem> getData() {
		return mFiles;
	}
	
	public int getCount() {
		return mFiles.size();
	}

	/**
	 * An out-of-range position yields null instead of throwing, and getView then skips filling the
	 * row.
	 */
	public Object getItem(int location) {
		if( (location>=0) && (location<mFiles.size())) {
			return mFiles.get(location);
		}else {
			return null;
		}
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void removeItem(int location) {
		if( (location>=0) && (location<mFiles.size()) ) {
			mFiles.remove(location);
		}		
	}
	
	public void addItem(FileItem fItem) {
		mFiles.add(fItem);
	}
	
	/**
	 * Follows ArrayList rules, so an index below 0 or above size() throws
	 * IndexOutOfBoundsException.
	 */
	public void addItem(int location, FileItem fItem) {
		mFiles.add(location, fItem);
	}
	
	static class FileItemViewHolder  {
        TextView itemName;
        TextView itemSize;
        TextView itemDate;
        ImageView icon;
        View itemBG;
     }

	public View getView(int position, View convertView, ViewGroup parent) {
		UserData data = UserData.getInstance();
		FileItemViewHolder holder;
		
		if( convertView == null ) {
			convertView = mInflater.inflate(R.layout.filebrowseritem, null);

			holder = new FileItemViewHolder();
			holder.itemBG = convertView.findViewById(R.id.layout);
			holder.itemName = (TextView) convertView.findViewById(R.id.text);
			holder.itemSize = (TextView) convertView.findViewById(R.id.item_size);
			holder.itemDate = (TextView) convertView.findViewById(R.id.item_date);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			// Icon sizing runs only when a row is first inflated, and recycled rows keep the
			// parameters they were given then.
			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
			if(data.isHighDPI()) {
				layoutParam.height = 82;
				layoutParam.width = 82;
				holder.icon.setLayoutParams(layoutParam);
			}
			
			if(UserData.isSDK3()) {
				layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				holder.icon.setLayoutParams(layoutParam);

			}
			convertView.setTag(holder);
		} else {
			holder = (FileItemViewHolder) convertView.getTag();
		}
		

		// The back row clears all three text fields so a recycled file row does not carry over its
		// old name, size or date.
		if( mHasParent && position == 0 ) {
			holder.itemName.setText("");
			holder.itemSize.setText("");
			holder.itemDate.setText("");
			holder.icon.setImageResource(data.mBackBigId);
			holder.itemBG.setBackgroundResource(R.drawable.brown_listitem_bg);
		}else {
			FileItem file = (FileItem)getItem(position);
			if( file!=null) {
				if(file.isFile()) {
					// Type codes pick an icon id from UserData. Codes 5 and 7 share one icon, and
					// any unlisted code gets the same icon as 4.
					switch(file.getFileType()) {
					case 2:
						holder.icon.setImageResource(data.mChmId);
						break;
					case 5:
					case 7:
						holder.icon.setImageResource(data.mUmdId);
						break;
					case 3:
						holder.icon.setImageResource(data.mHtmlId);
						break;
					case 6:
						holder.icon.setImageResource(data.mImgId);
						break;
					case 4:
						holder.icon.setImageResource(data.mTxtId);
						break;
					default:
						holder.icon.setImageResource(data.mTxtId);
					}
					
					// Converts the length in bytes to KB. 512,000 bytes gives "500.00KB".
					// 2,621,440 bytes gives 2560 KB, which is not below 1024, so it shows as
					// "2.50MB".
					double size = (double)file.mFile.length() / 1024;
					if( size < 1024 ) {
						holder.itemSize.setText(String.format("%.2fKB", size));
					}else {
						holder.itemSize.setText(String.format("%.2fMB", size/1024));
					}		
					holder.itemBG.setBackgroundResource(R.drawable.yellow_listitem_bg);
					
				}else {
					holder.itemBG.setBackgroundResource(R.drawable.brown_listitem_bg);
					
					holder.icon.setImageResource(data.mFolderId);
					
					// A folder shows its entry count instead of a size.
					holder.itemSize.setText(String.format("%d %s", file.mCount, mItemString));
				}
				
				holder.itemDate.setText(file.getLastModified());
				
				holder.itemName.setText(file.mFile.getName());
			}		
		}

		return convertView;
	}

}
