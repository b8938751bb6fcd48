/*
 * Shows a list of FileItem entries as rows with an icon, name, last-modified date and a size or
 * child count. It reads and changes the caller's ArrayList in place, and none of its methods call
 * notifyDataSetChanged. getView reuses rows through a holder stored in each row's tag. Icon sizing
 * and alignment are set only when a row is first inflated. When mHasParent is set, position 0 is
 * drawn as a back row. That row still counts in getCount and maps to mFiles.get(0), but its
 * contents are not shown.
 */
package com.vellelor.iReader.ui.extension.adapter;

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

public class AbsFileBrowserAdapter extends BaseAdapter {
	/**
	 * Caches a row's child views in the row's tag, so findViewById runs once per inflated row and
	 * not on every bind.
	 */
	static class FileItemViewHolder {
		TextView itemName;
		TextView itemSize;
		TextView itemDate;
		View itemBG;
		ImageView icon;
	};
	
    protected LayoutInflater mInflater;
    protected ArrayList<FileItem> mFiles;
    protected Context mContext;
    SharedPreferences mSharedPrefs;
    /**
     * Label read once from resources and placed after a folder's child count, so a count of 12
     * shows as "12 " followed by this text.
     */
    String mItemString;
    /**
     * When true, position 0 is drawn as the back row whatever mFiles holds at index 0.
     */
    public boolean mHasParent;

    /**
     * Keeps a reference to the given list, so later changes to it by the caller show up on the
     * next getView.
     */
    public AbsFileBrowserAdapter(Context context, ArrayList<FileItem> files, boolean hasParent) {
        assert (files != null);
        mFiles = files;
        mContext = context;
        mHasParent = hasParent;
        mInflater = LayoutInflater.from(context);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mItemString = context.getResources().getString(R.string.item);
    }
    
    /**
     * Swaps only the list reference and back-row flag; the caller must refresh the view
     * afterwards.
     */
    public void setData(ArrayList<FileItem> files, boolean hasParent){
    	mFiles = files;
    	mHasParent = hasParent;
    }
    
    public ArrayList<FileItem> getData(){
    	return mFiles;
    }

    @Override
    public int getCount() {
        return mFiles.size();
    }

    @Override
    public Object getItem(int position) {
    	// Returns null for positions outside the list, and getView skips binding when that
    	// happens.
    	if ((position >= 0) && (position < mFiles.size())) {
            return mFiles.get(position);
    	}
        
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so removing an item changes the ids of every item after it.
        return position;
    }

    public void removeItem(int position) {
    	// Out-of-range positions are ignored and no exception is thrown.
    	if ((position >= 0) && (position < mFiles.size())) {
    		mFiles.remove(position);
    	}
    }

    public void addItem(FileItem item){
    	mFiles.add(item);
    }
    
    public void addItem(int position, FileItem item){
    	// ArrayList.add throws IndexOutOfBoundsException when position is negative or greater than
    	// the current size.
    	mFiles.add(position, item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	UserData data = UserData.getInstance();
    	final FileItemViewHolder holder;
    	
    	View view = convertView;
    	if(view == null){
    		view = mInflater.inflate(R.layout.filebrowseritem, null);
    		holder = new FileItemViewHolder();
    		holder.itemBG = view.findViewById(R.id.layout);
    		holder.itemName = (TextView)view.findViewById(R.id.text);
    		holder.itemSize = (TextView)view.findViewById(R.id.item_size);
    		holder.itemDate = (TextView)view.findViewById(R.id.item_date);
    		holder.icon = (ImageView)view.findViewById(R.id.icon);
    	
    		// These layout tweaks run only on inflation; recycled rows keep the params they were
    		// given then.
    		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)holder.icon.getLayoutParams();
    		// On high-DPI devices the icon is pinned to 82 by 82 raw pixels, overriding the
    		// layout's size.
    		if(data.isHighDPI()){
    			layoutParam.height = 82;
    			layoutParam.width = 82;
    			holder.icon.setLayoutParams(layoutParam);
    		}
    		//SDK3.0时图标靠顶部显示
    		if(UserData.isSDK3()){
				layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				holder.icon.setLayoutParams(layoutParam);
    		}
    		
    		view.setTag(holder);
    	}else{
    		holder = (FileItemViewHolder)view.getTag();
    	}
    	
    	// Text fields are cleared because a recycled row may still hold the name, size and date of
    	// a file.
    	if (mHasParent && position == 0) {
    		holder.itemName.setText("");
    		holder.itemSize.setText("");
    		holder.itemDate.setText("");
    	    holder.icon.setImageResource(data.mBackBigId);
    	    holder.itemBG.setBackgroundResource(R.drawable.brown_listitem_bg);

    	} else {
            final FileItem item = (FileItem)getItem(position);
            if(item != null) {
	            // File type codes map to icons; codes 5 and 7 share one icon, and any unlisted
	            // code uses the same icon as code 4.
	            if (item.isFile()) {
	                switch (item.getFileType()) {
	                    case 2:
	                        holder.icon.setImageResource(data.mChmId);
	                        break;
	                    case 3:
	                        holder.icon.setImageResource(data.mHtmlId);
	                        break;
	                    case 4:
	                        holder.icon.setImageResource(data.mTxtId);
	                        break;
	                    case 5:
	                    case 7:
	                        holder.icon.setImageResource(data.mUmdId);
	                        break;
	                    case 6:
	                        holder.icon.setImageResource(data.mImgId);
	                        break;
	                    default:
	                        holder.icon.setImageResource(data.mTxtId);
	                        break;
	                }
	                
	                // Bytes become KB, and become MB only from 1024 KB up. For example, 512000
	                // bytes shows 500.00KB and 3145728 bytes shows 3.00MB. String.format uses the
	                // default locale, so the decimal separator can vary.
	                double size = (double) item.mFile.length() / 1024;
					if (size < 1024) {
						// 小于1M，用K显示
						holder.itemSize.setText(String.format("%.2fKB", size));

					} else {
						// 大于等于1M，用M显示
						size = size / 1024;
						holder.itemSize.setText(String.format("%.2fMB", size));
					}
					holder.itemBG.setBackgroundResource(R.drawable.yellow_listitem_bg);
	
	            }  else {
	            	// Folders show their child count, not a byte size, and share the brown
	            	// background with the back row.
	            	holder.itemBG.setBackgroundResource(R.drawable.brown_listitem_bg);
	            	holder.icon.setImageResource(data.mFolderId);
	            	holder.itemSize.setText(String.format("%d %s", item.mCount, mItemString));
	            }
	            
	            holder.itemDate.setText(item.getLastModified());
	    		holder.itemName.setText(item.mFile.getName());
            }
    	}
    	return view;
    }
}
