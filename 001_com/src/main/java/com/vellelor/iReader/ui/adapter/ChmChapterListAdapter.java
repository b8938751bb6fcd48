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
import vellelor.book.chm.ChmChapter;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.utility.TranslateHtmlWord;

import java.util.ArrayList;

/**
 * Shows CHM chapters, including a "back" entry that leads up one level, and highlights the current
 * one.
 */
public class ChmChapterListAdapter extends BaseAdapter {

    public ChmChapterListAdapter(Context context, ArrayList<AbsChapter> items) {
        super();
        mItems = items;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = UserData.getInstance();
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setData(ArrayList<AbsChapter> items) {
        mItems = items;
    }

    public final void setCurChapter(int index) {
        mCurChapter = index;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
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

        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.simple_list_item_1, null);
        }
        TextView text = (TextView) convertView;

        // The cast requires every item to be a ChmChapter, even though the list is declared as
        // AbsChapter.
        ChmChapter t = (ChmChapter) getItem(position);
        if (null != t) {
            String name = t.getName();
            if (null != name) {
                // The back item always shows the up-level title, whatever its name is.
                if (t.isBackItem()) {
                    text.setText(R.string.up_level_title);
                } else {
                    // HTML entities are translated only when an '&' is present, which avoids work
                    // on plain names.
                    if (-1 != name.indexOf("&")) {
                        name = TranslateHtmlWord.translate(name);
                    }
                    text.setText(name);
                }

            }
        }
        // Both colour branches are needed to undo the highlight on recycled rows.
        if (mCurChapter == position) {
            text.setBackgroundColor(0xbb222222); // cursor
            text.setTextColor(0xffffffff);
        } else {
            text.setBackgroundColor(0x00000000); // cursor
            text.setTextColor(0xff000000);
        }
        return convertView;
    }

    protected Context mContext;
    protected ArrayList<AbsChapter> mItems;
    LayoutInflater mInflater;
    /**
     * This starts at 0, so the first row is highlighted until setCurChapter changes it.
     */
    int mCurChapter;
    UserData mData;
    SharedPreferences mSharedPrefs; // 配置信息

    static class ViewHolder {
        ImageView icon;
        TextView text;
    }
}
