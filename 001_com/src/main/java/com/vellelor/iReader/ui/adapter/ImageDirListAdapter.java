/*
 * Lists ThumbnailItem entries as rows with a thumbnail image beside a file name, reusing rows
 * through a ViewHolder kept in the view tag. setData only swaps the list reference, so the caller
 * must call notifyDataSetChanged for the change to show.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.ThumbnailItem;
import com.vellelor.iReader.data.UserData;

import java.util.ArrayList;

public class ImageDirListAdapter extends BaseAdapter {
	SharedPreferences mSharedPrefs;
	Context mContext;
	
	LayoutInflater mInflater;
	ArrayList<ThumbnailItem> mItems;

	public ImageDirListAdapter(Context context,	ArrayList<ThumbnailItem> items) {
		mItems = items;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public void setData(ArrayList<ThumbnailItem> items) {
		mItems = items;
	}
	
	public int getCount() {
		assert(mItems!=null);
		return mItems.size();
	}

	/**
	 * Returns null for an out-of-range position, and getView then leaves the row's icon and text
	 * as they were.
	 */
	public Object getItem(int location) {
		if( (location>=0) && (location<mItems.size())) {
			return mItems.get(location);
		}else {
			return null;
		}
	}

	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder  {
        TextView text;
        ImageView icon;
     }

	public View getView(int position, View convertView, ViewGroup parent) {
		UserData.getInstance();
		ViewHolder holder;
		
		if( convertView == null ) {
			convertView = mInflater.inflate(R.layout.dlglistitem, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text0);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The icon size is checked on every bind, not only on inflate, so each row ends up 60 by
		// 60 whatever the layout file gave it. setLayoutParams runs only when the height differs,
		// which avoids a relayout on each bind.
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
		int thumbnailW = 60;
		if( thumbnailW != layoutParam.height){
			layoutParam.height = layoutParam.width = thumbnailW;
			holder.icon.setLayoutParams(layoutParam);
		}
		
		ThumbnailItem t = (ThumbnailItem)getItem(position);
		if( t != null ) {
			// The name comes from the underlying file item, and icon and text are updated only
			// when it is non-null.
			String name = t.mFileItem.getName();
			if(name != null) {
				// Without a bitmap the icon is cleared so a recycled row shows no earlier image.
				if(t.mBitmap != null) {
					holder.icon.setImageBitmap(t.mBitmap);
				} else {
					holder.icon.setImageDrawable(null);
				}

				holder.text.setText(name);
			}
		}
		return convertView;
	}
	
}
