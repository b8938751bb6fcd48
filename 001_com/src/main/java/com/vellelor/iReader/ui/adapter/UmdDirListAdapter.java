/*
 * Lists UmdChapter entries as rows with a page icon and a title. Each title is decoded from raw
 * bytes with the charset of the book held by the current stream. On every getView the stream is
 * taken from the UserData singleton and cast to UmdStream, so it must be one while this list is
 * shown. Rows are reused through a ViewHolder stored in the view tag.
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

import vellelor.book.umd.UmdChapter;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.stream.UmdStream;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class UmdDirListAdapter extends BaseAdapter {
	SharedPreferences mSharedPrefs;
	Context mContext;
	
	LayoutInflater mInflater;
	ArrayList<UmdChapter> mItems;

	public UmdDirListAdapter(Context context,	ArrayList<UmdChapter> items) {
		mItems = items;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public void setData(ArrayList<UmdChapter> items) {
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
		UmdStream umdStream = (UmdStream)data.mStream;

		ViewHolder holder;
		
		if( convertView == null ) {
			convertView = mInflater.inflate(R.layout.dlglistitem, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text0);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			// The high-DPI icon size of 64 by 64 is set once when the row is inflated and stays
			// with the row when it is recycled.
			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
			if(data.isHighDPI()) {
				layoutParam.height = 64;
				layoutParam.width = 64;
				holder.icon.setLayoutParams(layoutParam);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		UmdChapter t = (UmdChapter)getItem(position);
		if( t != null ) {
			String name = t.getName(null);
			if(name != null) {
				holder.icon.setImageResource(data.mPageId);
				try {
					// An empty title at row 0 is replaced by the localized umd_content string
					// instead of being decoded.
					if(position == 0 && name.length()<=0 ) {
						name = mContext.getResources().getString(R.string.umd_content);
					}else {
						// ISO-8859-1 turns each char back into its byte so the bytes can be
						// decoded with the book's charset. If that charset is unsupported, the
						// name keeps its undecoded form.
						name = new String (name.getBytes ("ISO-8859-1"), umdStream.mBookItem.mCharset);
					}
				} catch (UnsupportedEncodingException e) {
				}

				holder.text.setText(name);
			}
		}
		return convertView;
	}

}
