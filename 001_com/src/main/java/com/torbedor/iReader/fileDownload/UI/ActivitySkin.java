/*
 * Shows the reader skin list: a fixed header row for the built-in skin, rows for downloadable
 * skins of type 2 read from FileDownloadManager, and a footer that asks the server for the list
 * again. On create, initSkinViews builds the list and calls refreshList, which starts a
 * SourceFetcher request when nothing is stored. The fetch callback adds the returned items as
 * download tasks and reloads the list on the UI thread. Tapping a row either applies an already
 * downloaded skin or starts its download, and refreshItem updates a visible row's status as the
 * download advances. applySkin saves the choice and relaunches HomeActivity.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.Consumer;
import download.FileDownloadManager;
import download.DownloadItem;
import download.SourceFetcher;
import g9.DownloadInfo;
import app.util2.BitmapUtil;

public class ActivitySkin extends ActivityPluginBase {
    public static final String KEY_SKIN_POS = "skin_pos";
    public String currentSkin;
    public SkinListAdapter skinAdapter;

    /**
     * Shows a cancelable progress dialog and fetches list type 2; the dialog stays up until
     * downloadListener hides it on status 0 or 5.
     */
    private void requestSkinList() {
        APP.showProgressDialog(getString(R.string.dealing_tip),
                new Consumer() {

                    @Override
                    public void accept(Object obj) {
                        // helper is read when the user cancels, so it reaches the fetcher assigned
                        // just below; the null check covers a cancel that comes before that
                        // assignment.
                        if (helper != null) {
                            helper.cancel();
                        }
                    }

                }, null);

        helper = new SourceFetcher(downloadListener);
        helper.fetch(2);
    }

    /**
     * Status 0 reports a network error and status 5 stores the returned items; any other status is
     * ignored and leaves the progress dialog on screen.
     */
    public SourceFetcher.Callback downloadListener = new SourceFetcher.Callback() {

        @Override
        public void onResult(int status, ArrayList<DownloadItem> items) {
            switch (status) {
                case 0:
                    APP.showToast(R.string.tip_net_error);
                    APP.hideProgressDialog();
                    break;
                case 5:
                    APP.showToast(R.string.skin_list_over);

                    // applyItems reloads with init set to true, so an empty result here cannot
                    // start another fetch.
                    applyItems(items);
                    APP.hideProgressDialog();
                    break;
                default:
                    break;
            }

        }
    };

    private void initSkinViews() {
        setTitle(getString(R.string.title_skin));
        // Read once per screen; row binding and refreshList compare skin names against this value
        // to mark and scroll to the selected row.
        currentSkin = ConfigMgr.getInstance().getGeneralConfig().mReaderSkin;

        Context cxt = getApplicationContext();
        ItemHolder holder;
        final ListView list = listView;
        list.setDividerHeight(Util.dipToPixel(cxt, 10));
        // header
        View header = View.inflate(cxt, R.layout.skin_list_item_layout, null);
        // footer
        View footer = View.inflate(this, R.layout.list_footer_load_more_layout,
                null);
        // Header and footer are added before setAdapter, which older Android releases require for
        // ListView.
        list.addHeaderView(header);
        list.addFooterView(footer);
        footer.setOnClickListener(footerClickListener);
        // adapter
        skinAdapter = new SkinListAdapter();
        list.setAdapter(skinAdapter);
        // header: 内置的默认皮肤
        holder = new ItemHolder();
        // The header reuses the row layout and holder for the built-in skin, shown with status 4,
        // no size text and zero progress.
        holder.bindViews(header);
        holder.setData("经典木纹", "", 0, 4);
        // setData has just attached the holder's own listener, which reads its item; the header
        // holder never gets an item, so these views must be switched to itemClickListener
        // afterwards.
        OnClickListener l = itemClickListener;
        holder.statusView.setOnClickListener(l);
        holder.iconView.setOnClickListener(l);
        // The tag lets refreshItem walk over the header as well; its holder has a null item, so it
        // is skipped there.
        header.setTag(holder);
        refreshList(false);
    }

    public OnClickListener footerClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            requestSkinList();
        }
    };

    public OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String name = "经典木纹";
            applySkin(name);
        }
    };

    /**
     * Loads stored type 2 items into the adapter. With init false, an empty store starts
     * requestSkinList and a stored list scrolls to the current skin; with init true, as after a
     * fetch, neither happens, so an empty result cannot loop into repeated fetches.
     */
    private void refreshList(boolean init) {
        FileDownloadManager db = FileDownloadManager.getInstance();
        List<DownloadItem> data = db
                .getInfosByType(2);
        if (data == null || data.isEmpty()) {
            if (!init) {
                requestSkinList();
            }
        } else {
            // A null or empty store leaves the adapter's previous items in place.
            skinAdapter.setItems(data);
            skinAdapter.notifyDataSetChanged();
        }
        if (!init) {
            // 恢复当前位置
            int count = (data == null ? 0 : data.size());
            for (int i = 0; i < count; ++i) {
                // Positions index the adapter's data; the header views are added for the list position.
                if (data.get(i).name.equals(currentSkin)) {
                    // With one header and the current skin at data index 2, the selected list
                    // position is 3.
                    listView.setSelection(i + listView.getHeaderViewsCount());
                    break;
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSkinViews();
    }

    /**
     * Returns early for an empty name or the skin already in use, so reselecting the current skin
     * neither logs an event nor restarts the home screen.
     */
    public void applySkin(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String skin = ConfigMgr.getInstance().getGeneralConfig().mReaderSkin;
        if (skin.equals(name)) {
            return;
        }
        Map<String, String> ext = new HashMap<String, String>();
        // pos comes from the launching intent's KEY_SKIN_POS extra and is 0 when that extra is
        // absent.
        ext.put("pos", String.valueOf(getIntent().getIntExtra(KEY_SKIN_POS, 0)));
        ext.put("val", name);
        BEvent.event("skin_select", ext);
        TaskMgr.getInstance().addFeatureTask(17);
        // The skin is saved before HomeActivity is started, so the relaunched screen finds it when
        // it sees apply_skin_flag.
        ConfigMgr.getInstance().getGeneralConfig().setReaderSkin(name);

        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        intent.putExtra("apply_skin_flag", true);
        // Unless APP.keepTask is set, the home screen opens in a fresh task with the old task
        // cleared.
        if (!APP.keepTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
        startActivity(intent);

        return;
    }

    /**
     * Rows are recycled through the ItemHolder kept in each view's tag; getView rebinds that
     * holder to the item at the position.
     */
    public class SkinListAdapter extends BaseAdapter {

        public List<DownloadItem> items;

        public SkinListAdapter() {
        }

        private void setItems(List<DownloadItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // Before the first setItems the list is null and counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ItemHolder holder;
            if (convertView == null) {
                view = View.inflate(getApplicationContext(),
                        R.layout.skin_list_item_layout, null);
                holder = new ItemHolder();
                holder.bindViews(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemHolder) view.getTag();
            }
            holder.bindItem((DownloadItem) getItem(position));
            return view;
        }

    }

    /**
     * Items of any type other than 2 are ignored. Only the rows currently on screen are scanned,
     * matched by task file path, and only the first match is refreshed; rows off screen show the
     * new state when getView binds them again.
     */
    @Override
    public void refreshItem(DownloadItem item) {
        if (item != null) {
            if (item.type != 2) {
                return;
            }
        }
        ItemHolder holder;
        int count = listView.getChildCount();
        for (int i = 0; i < count; ++i) {
            View convertView = listView.getChildAt(i);
            Object obj = convertView.getTag();
            if (obj != null) {
                holder = (ItemHolder) obj;
                if (holder.item != null) {
                    if (holder.item.task.filePath
                            .equals(item.task.filePath)) {
                        holder.refreshStatus();
                        break;
                    }
                }
            }
        }
    }

    /**
     * One holder lives in the tag of each row view and is reused when the row is recycled, so item
     * always refers to the row's latest binding.
     */
    public class ItemHolder {

        public TextView nameView;
        public UIDownloadIconImageView iconView;
        public UIDownloadStatuTextView statusView;
        public TextView sizeView;
        public DownloadItem item;
        public OnClickListener clickListener;

        public ItemHolder() {
            // The listener reads item at click time, so it follows whichever item the recycled row
            // is bound to now.
            clickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A status 4 task whose download folder still exists is applied at once; in
                    // every other case, including a status 4 item whose folder is gone, the task
                    // is started again through the download manager.
                    if (item.task.status == 4) {
                        String path = FileDownloadConfig
                                .getDownloadPath(item.name);
                        if (FILE.isDirExist(path)) {
                            // 直接使用皮肤
                            applySkin(item.name);
                            return;
                        }
                    }
                    FileDownloadManager db = FileDownloadManager.getInstance();
                    db.startTask(item.task.filePath);
                }
            };
        }

        private void bindViews(View view) {
            nameView = (TextView) view
                    .findViewById(R.id.download_item_Name);
            iconView = (UIDownloadIconImageView) view
                    .findViewById(R.id.download_item_icon);
            statusView = (UIDownloadStatuTextView) view
                    .findViewById(R.id.download_item_Status);
            sizeView = (TextView) view
                    .findViewById(R.id.download_item_Size);

            // The icon is one third of the display width tall, for example 360 pixels on a 1080
            // pixel wide display.
            iconView.getLayoutParams().height = DeviceInfor.DisplayWidth() / 3;
        }

        /**
         * A null item only clears the holder's reference; the previous text and icon stay on
         * screen.
         */
        private void bindItem(DownloadItem item) {
            this.item = item;
            if (item == null) {
                return;
            }
            String size = "";
            sizeView.setVisibility(View.VISIBLE);
            size += getString(R.string.skin_list_skin_size)
                    + item.showSize;
            double progress = 0;
            // Progress is derived from the task's total and downloaded byte counts.
            progress = DownloadInfo.percentOf(item.task.totalSize,
                    item.task.downloadedBytes);
            setData(item.name, size, progress, item.task.status);
            String path = FileDownloadConfig
                    .getIconPath(item.fileName);
            VolleyLoader.getInstance().get(getApplicationContext(), R.drawable.software_skin_default);
            // Loads the icon from iconUrl, cached at a local path derived from fileName.
            VolleyLoader.getInstance().get(item.iconUrl, path, new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // The path is recomputed from the holder's item when the response arrives; the
                    // row may have been rebound to another skin in the meantime, so a bitmap whose
                    // cache key no longer matches is dropped instead of showing the wrong icon.
                    String requestPath = FileDownloadConfig
                            .getIconPath(ItemHolder.this.item.fileName);
                    if (!BitmapUtil.isBitmapInvalid(response.bitmap)
                            && response.cacheKey.equals(requestPath)) {
                        iconView.setImageBitmap(response.bitmap);
                        iconView.postInvalidate();
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {

                }
            });
        }

        /**
         * Resets the icon to the default drawable until the real icon loads, marks the row
         * selected when its title equals currentSkin, and attaches the holder's click listener to
         * the status and icon views.
         */
        private void setData(String title, String tag, double progress,
                             int status) {
            nameView.setText(title);
            sizeView.setText(tag);
            statusView.setDownloadState(status, progress, title
                    .equals(currentSkin));
            iconView
                    .setBackgroundResource(R.drawable.software_skin_default);
            iconView.setImageResource(R.drawable.software_skin_default);
            // 设置点击事件
            statusView.setOnClickListener(clickListener);
            iconView.setOnClickListener(clickListener);
        }

        /**
         * Updates only the status view from the task's current state, leaving name, size and icon
         * as they are.
         */
        private void refreshStatus() {
            double progress = 0;
            progress = DownloadInfo.percentOf(item.task.totalSize,
                    item.task.downloadedBytes);
            statusView.setDownloadState(item.task.status, progress,
                    item.name.equals(currentSkin));
        }
    }

    /**
     * Posts the work to the UI thread, where each returned item is added as a download task and
     * the list is then reloaded.
     */
    private void applyItems(final ArrayList<DownloadItem> items) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = items == null ? 0 : items.size();
                for (int i = 0; i < count; i++) {
                    DownloadItem item = items.get(i);
                    FileDownloadManager db = FileDownloadManager.getInstance();
                    db.addTask(item);
                }
                refreshList(true);
            }
        });
    }
}
