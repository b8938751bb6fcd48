/*
 * Lists files queued for sending over Wi-Fi in a RecyclerView, one row per FileIndexItem, showing
 * its upload status, name and progress text. Each row's menu button opens a popup whose delete
 * action passes the row's item to the WifiSendPresenter2. setItems must supply a list before the
 * list is laid out, because getItemCount reads items.size().
 */
package com.torbedor.iReader.ui.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.ui.view.UploadStatusView;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import java.util.List;

import presenter.WifiSendPresenter2;

/**
 *  WIFI发送列表
 */
public class WifiSendlistAdapter extends RecyclerView.Adapter<WifiSendlistAdapter.SendlistHolder> {

    public Context            context;
    public List<FileIndexItem>items;
    public WifiSendPresenter2 sendManager;

    public WifiSendlistAdapter(Context context, WifiSendPresenter2 sendManager) {
        this.sendManager = sendManager;
        this.context = context;
    }

    /**
     * Replaces the whole list and refreshes every row.
     */
    public void setItems(List<FileIndexItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public SendlistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout_ attributes from XML are not
        // applied.
        View           view  = LayoutInflater.from(context).inflate(R.layout.wifi_sendlist_item, null);
        return new SendlistHolder(view);
    }

    @Override
    public void onBindViewHolder(SendlistHolder holder, int position) {
        FileIndexItem item = items.get(position);
        // The item is tagged on the menu button so that showItemMenu can read, from its anchor,
        // which item delete targets.
        holder.itemView.setTag(item);
        holder.menuButton.setTag(item);
        holder.statusView.setStatus(item.mUploadStatus);
        holder.nameView.setText(item.mFileName);
        holder.menuButton.setOnClickListener(menuClickListener);

        // Status 1 shows uploaded and total sizes, for example "1.2M/3.4M". Status 4 shows the
        // failure label, 5 the success label, and every other value the waiting label.
        switch (item.mUploadStatus) {
            case 1:
                holder.progressView.setText(String.format("%s/%s", Util.getFileSizeFormatStr(item.mUploadSize),
                        Util.getFileSizeFormatStr(item.mTotalSize)));

                break;
            case 4:
                holder.progressView.setText("传输失败");
                break;
            case 5:
                holder.progressView.setText("传输成功");
                break;
            default:
                holder.progressView.setText("等待传输");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A single listener shared by all rows; it acts only on clicks from the view with the menu id.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.menu) {
                onMenuClick(WifiSendlistAdapter.this, v);
            }
        }
    };

    public static void onMenuClick(WifiSendlistAdapter adapter, View view) {
        adapter.showItemMenu(view);
    }

    /**
     * The popup is focusable, touchable outside and given a non-null background, so a touch
     * outside dismisses it. It appears 5 dp to the right and 45 dp above the anchor's lower edge.
     * Delete dismisses the popup first and then passes the anchor's tagged item to the presenter.
     */
    public final void showItemMenu(final View anchor) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.download_op_menu, null);

        final TextView menuDeleteButton = (TextView) menuView.findViewById(R.id.menu_delete);
        boolean isNightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        if (isNightMode) {
            menuDeleteButton.setBackgroundResource(R.drawable.booklibrary_right_menu_night_bg);
        } else {
            menuDeleteButton.setBackgroundResource(R.drawable.booklibrary_right_menu_bg);
        }
        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        final PopupWindow popupWindow = new PopupWindow(menuView, w, h, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchor, Util.dipToPixel(context, 5), Util.dipToPixel(context, -45));

        menuDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                FileIndexItem item = (FileIndexItem) anchor.getTag();
                getSendManager(WifiSendlistAdapter.this).deleteItem(item);
            }
        });
    }

    /**
     * Holds the four row views that are looked up once per inflated row.
     */
    public class SendlistHolder extends RecyclerView.ViewHolder {
        public UploadStatusView statusView;
        public TextView         nameView;
        public ImageView        menuButton;
        public TextView         progressView;

        public SendlistHolder(View convertView) {
            super(convertView);
            statusView = (UploadStatusView) convertView.findViewById(R.id.status);
            nameView = (TextView) convertView.findViewById(R.id.name);
            menuButton = (ImageView) convertView.findViewById(R.id.menu);
            progressView = (TextView) convertView.findViewById(R.id.progress);
        }
    }

    public static WifiSendPresenter2 getSendManager(WifiSendlistAdapter adapter) {
        return adapter.sendManager;
    }
}
