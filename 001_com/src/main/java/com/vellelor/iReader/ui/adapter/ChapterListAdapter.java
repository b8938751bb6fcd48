package com.vellelor.iReader.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import vellelor.book.chapter.AbsChapter;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;

import java.util.ArrayList;

/**
 * Shows the chapter titles of the current book and highlights the chapter at mCurChapter.
 */
public class ChapterListAdapter extends BaseAdapter {

    public ChapterListAdapter(Context context, ArrayList<AbsChapter> items) {
        super();
        mItems = items;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The view is not refreshed here; the list must be invalidated before the highlight moves.
     */
    public final void setCurChapter(int index) {
        mCurChapter = index;
    }

    public void setData(ArrayList<AbsChapter> items) {
        mItems = items;
    }

    public void remove(AbsChapter item) {
        if (null != mItems) {
            mItems.remove(item);
        }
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
    public Object getItem(int position) {
        return (position < 0 || position >= mItems.size()) ? null : mItems.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        UserData data = UserData.getInstance();
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.simple_list_item_1, null);
        }

        TextView text = (TextView) convertView;
        AbsChapter t = (AbsChapter) getItem(position);
        // Chapter names are decoded with the open book's charset, so this needs a book stream to
        // be loaded in UserData.
        String charset = data.mStream.mBookItem.mCharset;
        if (null != t) {
            String name = t.getName(charset);
            if (null != name) {
                // An empty name in the first row is replaced with the UMD contents title.
                if (0 == position && name.length() <= 0) {
                    name = mContext.getResources().getString(R.string.umd_content);
                }
                text.setText(name);
            }
        }
        // Both branches set the colours because rows are recycled; otherwise the highlight would
        // stay on reused rows.
        if (mCurChapter == position) {
            text.setBackgroundColor(0xbb222222); // cursor
            text.setTextColor(0xffffffff);
        } else {
            text.setBackgroundColor(0x00000000); // cursor
            text.setTextColor(0xff000000);
        }
        return convertView;
    }

    ArrayList<AbsChapter> mItems;
    SharedPreferences mSharedPrefs; // 配置信息
    LayoutInflater mInflater;
    Context mContext;
    /**
     * The default of -1 matches no row, so nothing is highlighted until setCurChapter is called.
     */
    int mCurChapter = -1;

    static class ViewHolder {
        ImageView icon;
        TextView text;
    }
}
