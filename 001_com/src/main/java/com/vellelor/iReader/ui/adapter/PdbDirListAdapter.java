/*
 * Lists PDB chapter entries as rows with a page icon and a title. The row whose index equals the
 * stream's current page number is marked with a star. Titles hold raw bytes inside a String and
 * are decoded with the book's charset when a row is bound. The UserData singleton's mStream is
 * cast to PdbStream both here and in getView, so it must be one whenever this adapter is built or
 * drawn, or ClassCastException follows.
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

import vellelor.book.chapter.ChapterItem;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.stream.PdbStream;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PdbDirListAdapter extends BaseAdapter {
	SharedPreferences mSharedPrefs;
	Context mContext;
	PdbStream mStream;
	UserData mData;
	
	LayoutInflater mInflater;
	ArrayList<ChapterItem> mItems;

	public PdbDirListAdapter(Context context,	ArrayList<ChapterItem> items) {
		mItems = items;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		mData = UserData.getInstance();
		// Captured once here and used for the charset, while getView reads data.mStream again to
		// get the current page.
		mStream = (PdbStream)mData.mStream;
	}
	
	public void setData(ArrayList<ChapterItem> items) {
		mItems = items;
	}
	
	public int getCount() {
		assert(mItems!=null);
		return mItems.size();
	}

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
		UserData data = UserData.getInstance();
		PdbStream stream = (PdbStream)data.mStream;
		ViewHolder holder;
		
		if( convertView == null ) {
			convertView = mInflater.inflate(R.layout.dlglistitem, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text0);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);

			convertView.setTag(holder);
			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
			if(data.isHighDPI()) {
				layoutParam.height = 64;
				layoutParam.width = 64;
				holder.icon.setLayoutParams(layoutParam);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ChapterItem t = (ChapterItem)getItem(position);
		if( t != null ) {
			String name = t.getName();
			if(name != null) {
				holder.icon.setImageResource(mData.mPageId);
				try {
					// ISO-8859-1 maps each char from 0 to 255 back to one byte, so this recovers
					// the original bytes and decodes them with the book's charset.
					name = new String (name.getBytes ("ISO-8859-1"), mStream.mBookItem.mCharset);
					// A null stream skips the star marking.
					if(stream!=null && position == stream.mCurPageNo) {
						name = "★ " + name;
					}
				} catch (UnsupportedEncodingException e) {
					// The platform does not support the book's charset name, so the row shows a
					// fixed placeholder instead of the title.
					name = "Unknown";
				}
				holder.text.setText(name);
			}
		}
		return convertView;
	}

}
