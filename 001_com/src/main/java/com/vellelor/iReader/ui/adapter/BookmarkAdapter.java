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
import com.vellelor.iReader.data.BookmarkItem;
import com.vellelor.iReader.data.UserData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows bookmarks with their name, read position and save time.
 */
public class BookmarkAdapter extends BaseAdapter {

    public BookmarkAdapter(Context context, ArrayList<BookmarkItem> items) {
        super();
        mItems = items;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mDate = new Date();
        mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
    }

    public void setData(ArrayList<BookmarkItem> items) {
        mItems = items;
    }

    /**
     * This returns the live list rather than a copy, so changes made by the caller show up in the
     * adapter.
     */
    public final ArrayList<BookmarkItem> getItems() {
        return mItems;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        assert null != mItems;
        return mItems.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return (position < 0 || position >= mItems.size()) ? null : mItems.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserData data = UserData.getInstance();
        ViewHolder holder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.dlglistitem, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.name = (TextView) convertView.findViewById(R.id.text0);
            holder.date = (TextView) convertView.findViewById(R.id.text1);
            // The date line is made visible here because this shared row layout is also used
            // without it.
            holder.date.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            // Only high-DPI screens change the icon size; other screens keep the size from the
            // layout.
            if (data.isHighDPI()) {
                layoutParam.height = 64;
                layoutParam.width = 64;
                holder.icon.setLayoutParams(layoutParam);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookmarkItem t = (BookmarkItem) getItem(position);
        // Items that are null or unnamed skip the update, so the recycled row keeps its previous
        // text.
        if (null != t && null != t.mName) {
            holder.icon.setImageResource(data.mBookmark64Id);
            holder.name.setText(t.mName);
            mDate.setTime(t.mDate);
            // mLastY is treated as a fraction, so 0.4567 shows as "[45.67%]" followed by the
            // formatted date.
            holder.date.setText(String.format("[%.2f%%]  ", t.mLastY * 100.0F) + mFormatter.format(mDate));
        }
        return convertView;
    }

    ArrayList<BookmarkItem> mItems;
    SharedPreferences mSharedPrefs; // 配置信息
    LayoutInflater mInflater;
    Context mContext;
    SimpleDateFormat mFormatter;
    Date mDate;

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView date;
    }
}
