package com.vellelor.iReader.ui.adapter;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the files and folders of one directory for the background image browser. When mHasParent
 * is set, row 0 is a blank "up" entry and does not show its FileItem.
 */
public class BgImageListAdapter extends BaseAdapter {

    /**
     * items must not be null, because getCount and getItem dereference it without a check.
     */
    public BgImageListAdapter(Context context, ArrayList<FileItem> items, boolean hasParent) {
        super();
        assert null != items;
        mFiles = items;
        mContext = context;
        mHasParent = hasParent;
        mInflater = LayoutInflater.from(context);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mItemString = context.getResources().getString(R.string.item);

        mDate = new Date();
        // The formatter and the Date below are reused for every row, so a row only resets the
        // time. Neither is thread-safe, so they must only be used from the UI thread.
        mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
    }

    /**
     * This does not call notifyDataSetChanged; the caller must do that after swapping the list.
     */
    public void setData(ArrayList<FileItem> items, boolean hasParent) {
        mFiles = items;
        mHasParent = hasParent;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return mFiles.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing, and getView then leaves the
        // recycled row's old contents untouched.
        return (position < 0 || position >= mFiles.size()) ? null : mFiles.get(position);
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
        FileItemViewHolder holder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.filebrowseritem, null);
            holder = new FileItemViewHolder();
            holder.itemBG = convertView.findViewById(R.id.layout);
            holder.itemName = (TextView) convertView.findViewById(R.id.text);
            holder.itemSize = (TextView) convertView.findViewById(R.id.item_size);
            holder.itemDate = (TextView) convertView.findViewById(R.id.item_date);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            // The icon size is fixed once when the row is inflated. A recycled row keeps the size
            // it was given then.
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
            if (data.isHighDPI()) {
                layoutParam.height = 64;
                layoutParam.width = 64;
            } else {
                layoutParam.height = 44;
                layoutParam.width = 44;
            }
            holder.icon.setLayoutParams(layoutParam);
            convertView.setTag(holder);
        } else {
            holder = (FileItemViewHolder) convertView.getTag();
        }

        // The parent row clears all three texts so that a recycled file row does not leave its
        // name, size or date behind.
        if (true == mHasParent && 0 == position) {
            holder.itemName.setText("");
            holder.itemSize.setText("");
            holder.itemDate.setText("");
            holder.icon.setImageResource(data.mBackBigId);
            holder.itemBG.setBackgroundResource(R.drawable.brown_listitem_bg);
        } else {
            FileItem file = (FileItem) getItem(position);
            if (null != file) {
                if (file.isFile()) {
                    // File types not listed here keep whatever icon the recycled row last showed.
                    switch (file.getFileType()) {
                    case 4:
                        holder.icon.setImageResource(data.mTxtId);
                        break;
                    case 5:
                        holder.icon.setImageResource(data.mUmdId);
                        break;
                    case 6:
                        holder.icon.setImageResource(data.mImgId);
                        break;
                    case 3:
                        holder.icon.setImageResource(data.mHtmlId);
                        break;
                    case 2:
                        holder.icon.setImageResource(data.mChmId);
                        break;
                    }
                    // The size is shown in KB below 1024 KB and in MB above that. For example,
                    // 1,572,864 bytes is 1536.00 KB, which shows as "1.50MB".
                    double size = file.mFile.length() / 1024.0;
                    if (size < 1024.0) {
                        holder.itemSize.setText(String.format("%.2fKB", size));
                    } else {
                        holder.itemSize.setText(String.format("%.2fMB", (size / 1024.0)));
                    }
                    holder.itemBG.setBackgroundResource(R.drawable.yellow_listitem_bg);
                } else {
                    holder.itemBG.setBackgroundResource(R.drawable.brown_listitem_bg);
                    holder.icon.setImageResource(data.mFolderId);
                    holder.itemSize.setText(String.format("%d %s", file.mCount, mItemString));
                }
                holder.itemName.setText(file.mFile.getName());

                mDate.setTime(file.mFile.lastModified());
                holder.itemDate.setText(mFormatter.format(mDate));
            }
        }
        return convertView;
    }

    protected Context mContext;
    protected ArrayList<FileItem> mFiles;
    protected LayoutInflater mInflater;
    protected boolean mHasParent;
    String mItemString;
    SharedPreferences mSharedPrefs; // 配置信息

    SimpleDateFormat mFormatter;
    Date mDate;

    static class FileItemViewHolder {
        ImageView icon;
        View itemBG;
        TextView itemName;
        TextView itemSize;
        TextView itemDate;
    }
}
