/*
 * Shows recently read books from the database as rows with a cover, title, author, last-read date
 * and progress percentage, and deletes books from both the list and the database. Every database
 * step is wrapped in open and close calls on mData.mDBAdapter from the UserData singleton.
 * Deleting a book also removes its bookmarks, its chapters and two cover files: the cover path and
 * that path with "_s" appended. After each change the adapter calls notifyDataSetChanged itself.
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
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.stream.BookItem;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class RecentBookListAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	public ArrayList<BookItem> mBookList;
	SharedPreferences mSharedPrefs;
	DecimalFormat mDecimalFmt;
	ListView mListView;
	UserData mData;
	String mStrUnknown;

	public RecentBookListAdapter(Context context, ListView lv, ArrayList<BookItem> booklist) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		mBookList = booklist;
		// Fixed two-decimal pattern for the progress percentage.
		mDecimalFmt = new DecimalFormat("0.00");
		mListView = lv;
		mStrUnknown = mContext.getString(R.string.unknown);
		mData = UserData.getInstance();
	}
	
	public int getCount() {
		return mBookList.size();
	}

	/**
	 * There is no bounds check, so ArrayList.get throws IndexOutOfBoundsException for a position
	 * outside the list.
	 */
	public Object getItem(int ID) {
		return mBookList.get(ID);
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
        TextView bookName;
        TextView bookInfo;
        TextView bookAuthor;
        TextView bookDate;
        View bgImg;
        ImageView icon;
     }

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;		
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.recentlistitem, null); 
			holder = new ViewHolder();
			holder.bgImg = convertView.findViewById(R.id.rclayout);
			holder.bookName = (TextView) convertView.findViewById(R.id.title);
			holder.bookInfo = (TextView) convertView.findViewById(R.id.info);
			holder.bookAuthor = (TextView) convertView.findViewById(R.id.author);
			holder.bookDate = (TextView) convertView.findViewById(R.id.time);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		
		BookItem item = (BookItem)getItem(position);
		item.getType();
		if( item != null ) {
			if(item.mCoverBitmap != null) {
				holder.icon.setImageBitmap(item.mCoverBitmap);
			}else {
				holder.icon.setImageResource(R.drawable.bookcover_thumnail);
			}

			holder.bookName.setText(item.mName, TextView.BufferType.SPANNABLE);
			holder.bookAuthor.setText(item.getAuthor(mStrUnknown));
			holder.bookDate.setText(item.getLastDateString());
			String info;

			// getLastY is a fraction scaled to percent, so 0.4567 becomes "45.67% " with a
			// trailing space.
			info = String.format("%s%% ", mDecimalFmt.format(item.getLastY()*100));

			holder.bookInfo.setText(info);
		}
		
		return convertView;
	}
	
	public void onResume() {
		// Requeries the list, using the filter and sort SQL from the general settings, only when
		// the refresh flag is set. The flag is then cleared so the next resume skips the query,
		// but the list is redrawn either way.
		if(mData.mRefreshRecentList) {
			
			mData.mDBAdapter.open();
			mBookList = mData.mDBAdapter.queryAll(mData.mGeneralSettings.getFilterSql(),
					mData.mGeneralSettings.getSortSql());
			mData.mDBAdapter.close();
			mData.mRefreshRecentList = false;
		}
		
		notifyDataSetChanged();		
	}
	
	public void removeBook(long id) {
		// id is a list position, not a database id, and out-of-range values do nothing.
		if( id < mBookList.size() && id >= 0){
			BookItem item = mBookList.get((int)id);
			
			mData.mDBAdapter.open();

			// The entry leaves the list, and its bookmarks, chapters and cover files are removed,
			// only when the database delete reports success.
			if(mData.mDBAdapter.delete(item.mID)) {
				mBookList.remove((int)id);
				notifyDataSetChanged();
				
				mData.mDBAdapter.deleteBookmarks(item.mID);
				mData.mDBAdapter.deleteChapters(item.mID);
				if( item.mCover != null ) { // delete cover image file
					File file;
					file = new File(item.mCover);
					file.delete();
					file = new File(item.mCover+"_s");
					file.delete();
				}
			}
			
			mData.mDBAdapter.close();
		}
	}
	
	public void removeCompletedBook() {
		BookItem item;

		String ids = "";
		
		mData.mDBAdapter.open();
		
	    // Walks backwards so that remove(i) shifts only entries already visited.
	    for (int i = mBookList.size()-1; i >=0 ; i--) {
	    	item = mBookList.get(i);
    		// Only books whose getLastY exceeds 0.9999 are removed.
    		if(item.getLastY() > 0.9999f ) {
    			mData.mDBAdapter.delete(item.mID);
    			// Builds a comma list of ids. With id 3 at index 0 and id 7 at index 1, the
    			// backward walk gives "7, 3, " and the appended -1 completes it as "7, 3, -1".
    			ids += item.mID + ", ";

    			mBookList.remove(i);
    			if( item.mCover != null ) {
    				File file;
					file = new File(item.mCover);
					file.delete();
					file = new File(item.mCover+"_s");
					file.delete();
    			}
    		}
    	}
        if(ids.length()>0) {
        	ids += "-1";

        	mData.mDBAdapter.deleteBookmarksByIds(ids);
        	mData.mDBAdapter.deleteChaptersByIds(ids);
        }

        mData.mDBAdapter.close();
		notifyDataSetChanged();
	}

	public void removeAll() {
		String ids = "";
		BookItem item;

		// Cover files are deleted while the ids are collected, before the database is opened.
		for (int i = 0; i < mBookList.size(); i++) {
			item = mBookList.get(i);
			ids += item.mID + ", ";

			if( item.mCover != null ) {
				File file;
				file = new File(item.mCover);
				file.delete();
				file = new File(item.mCover + "_s");
				file.delete();
			}
		}

		mData.mDBAdapter.open();

		if (ids.length() > 0) {
			ids += "-1";
			mData.mDBAdapter.deleteByIds(ids);
			mData.mDBAdapter.deleteBookmarksByIds(ids);
			mData.mDBAdapter.deleteChaptersByIds(ids);
		}

		mData.mDBAdapter.close();

		// The in-memory list is cleared even when it was already empty and nothing was sent to the
		// database.
		mBookList.clear();
		notifyDataSetChanged();
	}
}
