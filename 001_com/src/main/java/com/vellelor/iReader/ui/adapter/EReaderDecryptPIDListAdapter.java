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
import com.vellelor.iReader.data.UserData;

import java.util.ArrayList;

/**
 * Lists saved decrypt keys, one row per key, under a single key icon.
 */
public class EReaderDecryptPIDListAdapter extends BaseAdapter {

    public EReaderDecryptPIDListAdapter(Context context, ArrayList<String> keys) {
        super();
        mInflater = LayoutInflater.from(context);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mKeys = keys;
    }

    public void setData(ArrayList<String> keys) {
        mKeys = keys;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        // keys must not be null; there is no check here.
        return mKeys.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        return (position < 0 || position >= mKeys.size()) ? null : mKeys.get(position);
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
            convertView = mInflater.inflate(R.layout.listitemdef, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            if (data.isHighDPI()) {
                layoutParam.height = 64;
                layoutParam.width = 64;
            } else {
                // Low-DPI rows use a 36-pixel icon, which is smaller than in the other list rows.
                layoutParam.height = 36;
                layoutParam.width = 36;
            }
            holder.icon.setLayoutParams(layoutParam);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each key holds the user name and the card number separated by a NUL character
        String pid = mKeys.get(position).replace("\0", "\n  Credit card: ");
        holder.text.setText("  Username: " + pid);
        holder.icon.setImageResource(data.mPIDId);

        return convertView;
    }

    protected ArrayList<String> mKeys;
    LayoutInflater mInflater;
    SharedPreferences mSharedPrefs; // 配置信息
    protected Context mContext;

    static class ViewHolder {
        ImageView icon;
        TextView text;
    }
}
