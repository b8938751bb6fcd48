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

import vellelor.book.chm.HHCItem;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.utility.TranslateHtmlWord;

import java.util.ArrayList;

/**
 * Shows the entries of a CHM table of contents. The icon marks a back entry, a node with children,
 * or a leaf page.
 */
public class ChmDirListAdapter extends BaseAdapter {

    public ChmDirListAdapter(Context context, ArrayList<HHCItem> items) {
        super();
        mItems = items;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setData(ArrayList<HHCItem> items) {
        mItems = items;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        assert (null != mItems);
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
        ViewHolder holder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.dlglistitem, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text0);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            // The tag is set before the size change; the order does not matter, since both happen
            // only on first inflate.
            convertView.setTag(holder);
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            if (data.isHighDPI()) {
                layoutParam.height = 64;
                layoutParam.width = 64;
                holder.icon.setLayoutParams(layoutParam);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item, or a null result from toString, leaves the recycled row as it was.
        HHCItem t = (HHCItem) getItem(position);
        if (null != t) {
            String name = t.toString();
            if (null != name) {
                // The back check comes first, so a back item with children still shows the back
                // icon.
                if (t.isBackItem()) {
                    holder.icon.setImageResource(data.mBackBigId);
                } else if (t.hasChild()) {
                    holder.icon.setImageResource(data.mBookId);
                } else {
                    holder.icon.setImageResource(data.mPageId);
                }
                // Only names containing '&' go through entity translation.
                if (-1 != name.indexOf("&")) {
                    name = TranslateHtmlWord.translate(name);
                }
                holder.text.setText(name);
            }
        }

        return convertView;
    }

    protected ArrayList<HHCItem> mItems;
    protected Context mContext;
    LayoutInflater mInflater;
    SharedPreferences mSharedPrefs; // 配置信息

    static class ViewHolder {
        ImageView icon;
        TextView text;
    }
}
