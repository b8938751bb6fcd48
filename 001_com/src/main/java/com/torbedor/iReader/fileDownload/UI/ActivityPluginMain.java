/*
 * Shows the plugins carried in the launching Intent as a list and lets the user download, install,
 * update and uninstall them. loadPlugins filters the list, hands it to a PluginAdapter, and
 * auto-starts any paths in downloadIds. Each row's ViewHolder works out its status from
 * FileDownloadManager, the files on disk, PluginFactory and PluginInstaller, and its click and
 * long-click listeners drive the next step. The base-class callbacks deleteItem, cancelDownload
 * and refreshItem feed download progress and menu actions back into the visible rows. A row's
 * download file path is the key shared by all these steps.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.navigation.Launcher;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.plugin.PluginOffice;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.read.R;

import shelfholder.DownloadState;
import app.slide.PluginInfo;
import app.slide.SlideInfo;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import app.util2.BitmapUtil;
import app.util5.PackageUtil;
import download.DownloadItem;
import download.FileDownloadManager;
import download.DownloadTask;
import g9.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import jd.LanguageUtil;

/**
 * 插件中心
 */
public class ActivityPluginMain extends ActivityPluginBase {

    /**
     * Preference keys under which saveVersion stores, and computeStatus reads, the last saved
     * version of the pdf, dict and tts plugins as a float.
     */
    public static final String KEY_PDF_VERSION = "pdf_new_plug_version";
    public static final String KEY_DICT_VERSION = "dict_plug_version";
    public static final String KEY_TTS_VERSION = "tts_plug_version";

    /**
     * Backs the list view with the filtered PluginInfo list; all status logic lives in ViewHolder.
     */
    public class PluginAdapter extends BaseAdapter {
        public ArrayList<PluginInfo> list;

        private void setList(ArrayList<PluginInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A list that was never set counts as empty, so the list view can bind before
            // loadPlugins runs.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows keep their ViewHolder in the view tag, so views and listeners are looked
         * up only once per inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if ((null != convertView))
                viewHolder = (ViewHolder) convertView.getTag();
            else {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.download_list_status_item_layout1, null);
                viewHolder = new ViewHolder();
                viewHolder.bindViews(convertView);
                convertView.setTag(viewHolder);
            }
            // Rebinding on every call points the holder's info and path at the current plugin, so
            // its listeners act on whatever plugin the row now shows.
            viewHolder.bind((PluginInfo) getItem(position));
            return convertView;
        }
    }


    /**
     * Per-row state: the bound plugin, its download file path and the views; the listeners are
     * fields of the holder and read info and path when they fire.
     */
    public class ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public UIDownloadStatuTextView statusView;
        public PluginInfo info;
        /**
         * Download file path derived from info.name; the key for FileDownloadManager lookups and
         * matched against di.task.filePath in refreshItem.
         */
        public String path;

        /**
         * Both the status view and the whole row get the same click listener, so tapping either
         * runs the same state machine.
         */
        private void bindViews(View root) {
            iconView = root.findViewById(R.id.download_item_Icon);
            nameView = root.findViewById(R.id.download_item_Name);
            statusView = root.findViewById(R.id.download_item_Status);
            statusView.initSmallIcons();
            // clickListener is a field initializer of this holder, so it already exists when
            // bindViews runs from getView.
            statusView.setOnClickListener(clickListener);
            root.setOnClickListener(clickListener);
            root.setOnLongClickListener(longClickListener);
        }

        /**
         * Sets the icon, name and status for one plugin; the status reflects the manager's tracked
         * item for this path, or a synthesized one from disk.
         */
        private void bind(PluginInfo info) {
            if (info != null) {
                this.info = info;
                String fileName = FileDownloadConfig.getDownloadFilePath(info.name);
                this.path = fileName;
            }
            int res = 0;
            // A built-in drawable picked by plugin name is shown at once as the background; any
            // other name gets module_lack until the network icon arrives.
            if (this.info.name.equalsIgnoreCase("pluginwebdiff_pdf")) {
                res = R.drawable.module_pdf;
            } else if (this.info.name.equalsIgnoreCase("plugin_tts")) {
                res = R.drawable.module_tts;
            } else if (this.info.name.equalsIgnoreCase("plugin_dict")) {
                res = R.drawable.module_dict;
            } else if (this.info.name.equalsIgnoreCase("plugin_office")) {
                res = R.drawable.module_office;
            } else {
                res = R.drawable.module_lack;
            }
            // Clearing the bitmap first stops a recycled row from showing the previous plugin's
            // downloaded icon.
            iconView.setImageBitmap(null);
            iconView.setBackgroundResource(res);
            nameView.setText(this.info.showName);

            // Loads the icon asynchronously into a per-plugin cache path; load errors are ignored
            // and leave the fallback background.
            VolleyLoader.getInstance().get(this.info.iconUrl,
                    FileDownloadConfig.getIconPath(this.info.name), new ImageListener() {
                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            // An invalid bitmap leaves the fallback background in place.
                            if (BitmapUtil.isBitmapInvalid(response.bitmap)) {
                                return;
                            }
                            // 用来重新设置图片dpi
                            if (response.cacheKey.equals(FileDownloadConfig.getIconPath(ViewHolder.this.info.name))) {
                                // The height is divided by 81 in floating point, so heights that
                                // are not multiples of 81, or are under 81, keep their fraction.
                                float dpi = response.bitmap.getHeight() / 81.0F * 2 / 3.0F;
                                // Example: a 162px-high icon gives dpi 162/81*2/3 ≈ 1.333; with a
                                // density of 2.0 the bitmap density becomes (int)(160*2.0*1.333) =
                                // 426, so it draws at about 162*160/426 ≈ 61dp, whatever its
                                // source size.
                                response.bitmap.setDensity((int) (160f * density * dpi));
                                iconView.setImageBitmap(response.bitmap);
                                iconView.postInvalidate();
                            }
                        }
                    });
            // A null item here means the manager has no task for this path yet; updateStatus then
            // checks the disk itself.
            DownloadItem item = FileDownloadManager.getInstance().getInfo(this.path);
            updateStatus(item);
        }

        /**
         * Office opens an external app by package name instead of downloading; every other plugin
         * is registered with the manager and started by its file path.
         */
        private void download() {
            if (info.name.equals("plugin_office")) {
                PackageUtil.openApp(APP.getAppContext(), PluginOffice.OFFICE_PACKAGE);
            } else {
                DownloadItem item = toDownloadItem(info);
                if (item == null || !ensureDir(item.fileName)) {
                    APP.showToast(R.string.create_folder_fail);
                    return;
                }
                FileDownloadManager.getInstance().getAndStart(item.getFilePath());
                BEvent.event("down_plugin", info.showName);
                if ("plugin_tts".equalsIgnoreCase(item.fileName)) {
                    BEvent.gaEvent("ActivityPluginMain", "button_press", "TTS_click_download", null);
                    APP.showToast(R.string.tts_download_wait_tip);
                }
            }
        }

        /**
         * Called from refreshItem when the manager reports progress for this row's path.
         */
        private void refreshState() {
            updateStatus(FileDownloadManager.getInstance().getInfo(this.path));
        }

        /**
         * Maps the tracked item to a status and percent for the status view; with no item, status
         * stays 0 and percent 0.
         */
        private void updateStatus(DownloadItem item) {
            double downPercent = 0;
            int status = 0;
            // With no tracked task, a zip at the old location is moved into the new path first, so
            // the existence check below can see it.
            if (item == null) {
                if (!FILE.isExist(this.path)) {
                    // 检测是否存在在老路径存在插件，仅供插件做迁移使用
                    if (FILE.isExist(PluginUtil.getOldVersionZipPath(info.name))) {
                        // 将文件移动目录
                        FILE.rename(PluginUtil.getOldVersionZipPath(info.name), this.path);
                    }
                }
                // An installed plugin or a file on disk gets a task registered with status 4, so
                // later binds find it in the manager.
                if (PluginFactory.createPlugin(info.name).isInstall(0.0, false) || FILE.isExist(this.path)) {
                    item = toDownloadItem(info);
                    if (item != null) {
                        item.task.status = 4;
                        FileDownloadManager.getInstance().addTask(item, 4);
                    }
                }
            }
            // Statuses 4 and 5 are re-derived by computeStatus; other statuses are shown as the
            // task reports them.
            if (item != null) {
                status = item.task.status;
                downPercent = DownloadInfo.percentOf(item.task.totalSize,
                        item.task.downloadedBytes);
                if (status == 4 || status == 5) {
                    status = computeStatus(item);
                }
                AbsPlugin plugin = PluginFactory.createPlugin(info.name);
                // For type-4 plugins that are installed, 6 overrides whatever computeStatus
                // returned.
                if (plugin.getType() == 4 && plugin.isInstall(0.0, false)) {
                    status = 6;
                }
            }
            statusView.setDownloadState(status, downPercent, false);
        }

        /**
         * Derives status for an item the manager reports as 4 or 5. Order: update available (5
         * while installing, else 7), installed (6), file present (4 for type 4, else starts
         * install and returns 5), otherwise clears the task.
         */
        private int computeStatus(DownloadItem item) {
            // -1 stands in for a missing or unparseable server version before it reaches
            // hasUpdate.
            double ver = -1;
            try {
                if (!TextUtils.isEmpty(info.version)) {
                    ver = Double.parseDouble(info.version);
                }
            } catch (NumberFormatException e) {
            }
            // Items whose file is not ready, or whose plugin the factory cannot create, end at
            // status 0.
            if (item != null && item.isFileReady()) {
                AbsPlugin plugin = PluginFactory.createPlugin(item.fileName);
                if (plugin != null) {
                    // Checked before isInstall, so an installed plugin with a newer server version
                    // shows 7 rather than 6.
                    if (plugin.hasUpdate(ver)) {
                        markReady(item);
                        // Returns 5 while an install is running so the row does not offer an
                        // update mid-install.
                        if (PluginInstaller.getInstance().isInstalling(plugin)) {
                            return 5;
                        }
                        float oldver = 0.0F;
                        if (item.fileName.equalsIgnoreCase("pluginwebdiff_pdf")) {
                            oldver = SPHelperTemp.getInstance().getFloat(
                                    KEY_PDF_VERSION, 0.0f);
                        } else if (item.fileName.equalsIgnoreCase("plugin_dict")) {
                            oldver = SPHelperTemp.getInstance().getFloat(
                                    KEY_DICT_VERSION, 0.0f);
                        } else if (item.fileName.equalsIgnoreCase("plugin_tts")) {
                            oldver = SPHelperTemp.getInstance().getFloat(
                                    KEY_TTS_VERSION, 0.0f);
                        }
                        DownloadState state = new DownloadState();
                        if (oldver < (float) ver) {
                            state.status = 0;
                        } else {
                            state.status = -1;
                        }
                        return 7;
                    }
                    // markReady keeps the manager's task at 4 for installed plugins.
                    if (plugin.isInstall(0.0, false)) {
                        markReady(item);
                        return 6;
                    }
                    // The file exists but the plugin is not installed: type-4 plugins wait for a
                    // tap (onClick installs them from status 4); others start installing at once.
                    if (FILE.isExist(FileDownloadConfig.getDownloadFilePath(item.fileName))) {
                        // Returns 4 here without starting the install.
                        if (plugin.getType() == 4) {
                            return 4;
                        }
                        PluginInstaller.getInstance().install(plugin, item);
                        return 5;
                    }
                    // Neither installed nor on disk: the task is cleared and the row re-rendered,
                    // then 0 is returned to the caller.
                    item.task.clear();
                    updateStatus(item);
                }
            }
            return 0;
        }

        /**
         * Creates the plugin's directory for a file name; an empty name returns false without
         * touching the disk.
         */
        private boolean ensureDir(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }
            String plugDir = PluginUtil.getPlugDir(filePath);
            FILE.createDir(plugDir);
            // Succeeds when the directory exists afterwards, including when it already existed
            // before createDir.
            return FILE.isDirExist(plugDir);
        }

        /**
         * Sets status 4 and re-adds the item only when it is not 4 already, so repeated binds do
         * not keep re-adding it.
         */
        private void markReady(DownloadItem item) {
            if (item != null && item.task.status != 4) {
                item.task.status = 4;
                FileDownloadManager.getInstance().addTask(item);
            }
        }

        /**
         * Names other than pdf, dict and tts are not stored; the float cast can lose precision for
         * long version strings.
         */
        private void saveVersion(String fileName, double ver) {
            if ("pluginwebdiff_pdf".equalsIgnoreCase(fileName)) {
                SPHelperTemp.getInstance().seFloat(KEY_PDF_VERSION,
                        (float) ver);
            } else if ("plugin_dict".equalsIgnoreCase(fileName)) {
                SPHelperTemp.getInstance().seFloat(KEY_DICT_VERSION,
                        (float) ver);
            } else if ("plugin_tts".equalsIgnoreCase(fileName)) {
                SPHelperTemp.getInstance()
                        .seFloat(KEY_TTS_VERSION, (float) ver);
            }
        }

        /**
         * Tap handler. The app version is checked first, then the action follows the manager's
         * task: none (download), 5 (ignore), 0 (start or open Office), 4 (install or update),
         * anything else (startTask with pause/continue tracking).
         */
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: VERSION_CODE "700" and applyVersion "720" give 700 < 720, so the tap
                // only prompts an app update; an empty applyVersion becomes 0 and never blocks.
                int ver = Integer.parseInt(Device.VERSION_CODE);
                try {
                    int other = !TextUtils.isEmpty(info.applyVersion) ? Integer
                            .parseInt(info.applyVersion) : 0;
                    if (ver < other) {
                        APP.showToast(R.string.plugin_update_software);
                        // 检测升级
                        SoftUpdate.checkUpdateManually();
                        // 保存插件版本号，否则再次判断成更新状态
                        saveVersion(info.name, Double.parseDouble(info.version));
                        return;
                    }
                } catch (Exception e) {
                }
                // Looked up by path again on every tap rather than cached, since the manager's
                // state changes between binds.
                DownloadItem item = FileDownloadManager.getInstance().getInfo(path);
                if (item == null) {
                    int netType = DeviceInfor.getNetType(APP.getAppContext());
                    if (-1 == netType) {
                        APP.showToast(APP.getString(R.string.tip_net_error));
                    } else {
                        // The confirmation dialog is shown only for the TTS plugin and only when
                        // netType is not 3; every other case downloads directly.
                        final boolean isTTS = netType == 3 || info == null || !"plugin_tts".equalsIgnoreCase(info.name) ? false : true;
                        if (isTTS) {
                            // tts下载二次确认框
                            final String downloadString = ActivityPluginMain.this.getString(R.string.tanks_tip);
                            final String ttsTipString = ActivityPluginMain.this.getString(R.string.tts_down_mobile_net_tip);
                            APP.showDialog_custom(downloadString, ttsTipString,
                                    R.array.alert_btn_d, new ListenerDialogEvent() {
                                        @Override
                                        public void onEvent(int which, Object object, Object owner, int position) {
                                            // which == 2 returns without downloading; otherwise
                                            // the dialog result arrives as a Boolean in object and
                                            // only true downloads.
                                            if (which == 2) {
                                                return;
                                            }
                                            if ((Boolean) object) {
                                                download();
                                            }
                                        }
                                    }, false, null);
                        } else {
                            download();
                        }
                    }
                } else {
                    // Taps are ignored while the task is at status 5.
                    if (item.task.status == 5) {
                        return;
                    }
                    // Status 0: the task is restarted through startTask(path) after a network
                    // check, except Office, which opens its app.
                    if (item.task.status == 0) {
                        if (info.name.equals("plugin_office")) {
                            PackageUtil.openApp(APP.getAppContext(), PluginOffice.OFFICE_PACKAGE);
                        } else {
                            int netType = DeviceInfor
                                    .getNetType(APP.getAppContext());
                            if (-1 == netType) {
                                APP.showToast(APP
                                        .getString(R.string.tip_net_error));
                            } else {
                                if (ensureDir(item.fileName)) {
                                    FileDownloadManager.getInstance()
                                            .startTask(path);
                                    BEvent.event("down_plugin", item.name);
                                } else {
                                    APP.showToast(R.string.create_folder_fail);
                                }
                            }
                        }
                    } else if (item.task.status == 4) {
                        // A factory that cannot create the plugin means a status-4 item cannot be
                        // acted on, so the user is told to update.
                        AbsPlugin plugin = PluginFactory.createPlugin(item.fileName);
                        if (plugin == null) {
                            APP.showToast(APP.getString(R.string.install_fail_and_update));
                        } else {
                            // 没有安装
                            if (!plugin.isInstall(0.0, false)) {
                                // Only type-4 plugins are installed from a tap; computeStatus has
                                // already started installing the other types.
                                if (plugin.getType() == 4) {
                                    PluginInstaller.getInstance().install(plugin, item);
                                }
                            } else {// 已安装需要更新
                                double newVersion = -1;
                                try {
                                    if (!TextUtils.isEmpty(info.version)) {
                                        newVersion = Double.parseDouble(info.version);
                                    }
                                } catch (NumberFormatException e) {
                                }
                                // Updating removes the old task, registers a fresh one for the new
                                // version, starts it and saves the version, then rebinds every
                                // row.
                                if (plugin.hasUpdate(newVersion)) {
                                    FileDownloadManager.getInstance().removeTask(path, true);
                                    DownloadItem toi = toDownloadItem(info);
                                    if (toi != null) {
                                        FileDownloadManager.getInstance().getAndStart(toi.getFilePath());
                                        saveVersion(toi.fileName, newVersion);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        // Remaining statuses all go through startTask(path); the analytics event
                        // is chosen by whether the status was 1 before the call.
                        int netType = DeviceInfor.getNetType(APP.getAppContext());
                        if (-1 == netType) {
                            APP.showToast(APP.getString(R.string.tip_net_error));
                        } else {
                            // Status 1 is logged as suspend, every other status here as continue.
                            if (item.task.status == 1) {
                                BEvent.event("suspend_down_plugin", item.name);
                            } else {
                                BEvent.event("continue_down_plugin", item.name);
                            }
                            // The directory is ensured again because the folder may have been
                            // removed since the task was created.
                            if (ensureDir(item.fileName)) {
                                FileDownloadManager.getInstance().startTask(path);
                                if (item.task.status == 1
                                        && "plugin_tts".equalsIgnoreCase(item.fileName)) {
                                    BEvent.gaEvent("ActivityPluginMain", "button_press", "TTS_click_stop", null);
                                }
                            } else {
                                APP.showToast(R.string.create_folder_fail);
                            }
                        }
                    }
                }

            }
        };

        /**
         * Long press opens the item menu, with deleteItem and cancelDownload as its callbacks, for
         * tracked items not at status 5.
         */
        public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DownloadItem item = FileDownloadManager.getInstance().getInfo(path);
                if (item != null) {
                    AbsPlugin plugin = PluginFactory.createPlugin(info.name);
                    // A type-4 plugin that is not installed and sits at 4 or 0 gets no menu; an
                    // installed one is forced to 4 in memory so the menu treats it as ready.
                    if (plugin.getType() == 4) {
                        if (!plugin.isInstall(0.0, false)
                                && (item.task.status == 4
                                || item.task.status == 0)) {
                            return true;
                        } else if (plugin.isInstall(0.0, false)) {
                            item.task.status = 4;
                        }
                    }
                    // deleteItem only uninstalls at status 4, so the override above is what lets
                    // an installed type-4 plugin be removed.
                    if (item.task.status != 5) {
                        showItemMenu(v, item);
                        BEvent.event("press_plugin", item.name);
                    }
                }
                // Always returns true, consuming the long press so the click listener does not
                // also fire.
                return true;
            }
        };
    }

    /**
     * Builds the header rows and creates the adapter; it must run before loadPlugins, which fills
     * this adapter.
     */
    private void initHeader() {
        Context ctx = getApplicationContext();
        int space = Util.dipToPixel2(ctx, 10);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");

        // 增加插件配置入口
        View head = View.inflate(ctx, R.layout.plugin_center_head, null);
        // Tapping the header calls Launcher.openOfficePlugin.
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.openOfficePlugin(ActivityPluginMain.this);
            }
        });
        TextView titleView = head.findViewById(R.id.plugin_tv);
        titleView.setText(R.string.title_font);
        ImageView iconView = head.findViewById(R.id.plugin_iv);
        iconView.setImageResource(R.drawable.plugin_font_icon);
        Util.setContentDesc(head, "font_button");

        // Untagged spacer views 10dp high; refreshItem skips them because their tag is null.
        View topGap = new View(getApplicationContext());
        topGap.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, space));
        View bottomGap = new View(getApplicationContext());
        bottomGap.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, space));
        // Headers are added before setAdapter, which older platform versions require for ListView.
        listView.addHeaderView(topGap);
        listView.addHeaderView(head);
        listView.addHeaderView(bottomGap);
        adapter = new PluginAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 展示插件
     */
    private void loadPlugins() {
        // Reads the plugin list from the launching Intent, filters it, shows it and then
        // auto-starts any paths in downloadIds.
        SlideInfo slideInfo = null;

        final Intent intent = getIntent();
        // The extra key is "SliedeRow", spelled as it stands; a missing or null extra closes the
        // activity.
        if (intent != null && intent.hasExtra("SliedeRow")) {
            slideInfo = (SlideInfo) intent.getSerializableExtra("SliedeRow");
        }

        if (slideInfo == null) {
            finish();
            return;
        }

        this.setTitle(APP.getString(R.string.home_found_plugin));
        ArrayList<PluginInfo> list = slideInfo.plugins;
        if (list != null && !list.isEmpty()) {
            // Removing through the iterator changes slideInfo.plugins itself, so the adapter
            // receives the filtered list.
            Iterator<PluginInfo> it = list.iterator();
            while (it.hasNext()) {
                PluginInfo info = it.next();
                if ("pluginwebdiff_pdf".equalsIgnoreCase(info.name) || "plugin_office".equalsIgnoreCase(info.name)) {
                    it.remove();
                } else if (!LanguageUtil.getLanguage().startsWith("zh-") &&
                        "plugin_tts".equalsIgnoreCase(info.name)) {
                    // The TTS entry is dropped unless the language starts with "zh-", and the loop
                    // ends once it is removed.
                    it.remove();
                    break;
                }
            }
        }
        // Rows are shown before any auto-download starts, so later addTask calls can update bound
        // rows.
        adapter.setList(slideInfo.plugins);
        adapter.notifyDataSetChanged();

        //自动下载插件
        int len = downloadIds == null ? 0 : downloadIds.length;
        // Each entry of downloadIds is a download file path, matched against each plugin's
        // getDownloadFilePath value.
        for (int i = 0; i < len; i++) {
            String item = downloadIds[i];
            PluginInfo info = null;
            final int size = adapter.getCount();
            for (int index = 0; index < size; index++) {
                PluginInfo pluginInfo = adapter.list.get(index);
                if (FileDownloadConfig.getDownloadFilePath(
                        pluginInfo.name).equals(item)) {
                    info = pluginInfo;
                    break;
                }
            }
            // A path that matches no listed plugin ends the whole method, so the ids after it are
            // not processed.
            if (info == null) {
                return;
            }

            // The same decision as updateStatus: an untracked path is migrated and registered at 4
            // if its file exists, otherwise it is downloaded.
            DownloadItem downloadItem = FileDownloadManager.getInstance().getInfo(item);
            if (downloadItem == null) {
                try {
                    // The file name is the text after the last separator and is used to find the
                    // old-location zip for migration.
                    String fileName = item.substring(item.lastIndexOf(File.separator) + 1);
                    //检测是否存在在老路径存在插件，仅供插件做迁移使用
                    if (!FILE.isExist(item) && FILE.isExist(PluginUtil.getOldVersionZipPath(fileName)))
                        //将文件移动目录
                        FILE.rename(PluginUtil.getOldVersionZipPath(fileName), item);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                // A file already on disk is registered at status 4 rather than downloaded again.
                if (FILE.isExist(FileDownloadConfig.getDownloadFilePath(info.name))) {
                    downloadItem = toDownloadItem(info);
                    if (downloadItem != null) {
                        downloadItem.task.status = 4;
                        FileDownloadManager.getInstance().addTask(downloadItem, 4);
                    }
                } else {
                    int netType = DeviceInfor.getNetType(APP.getAppContext());
                    if (-1 == netType) {
                        APP.showToast(APP.getString(R.string.tip_net_error));
                        return;
                    } else {
                        // The same TTS confirmation rule as the tap handler.
                        final boolean isTTS = netType == 3 || info == null || !"plugin_tts".equalsIgnoreCase(info.name) ? false : true;
                        if (isTTS) {
                            final PluginInfo target = info;
                            final String downloadString = ActivityPluginMain.this.getString(R.string.tanks_tip);
                            final String ttsTipString = ActivityPluginMain.this.getString(R.string.tts_down_mobile_net_tip);
                            APP.showDialog_custom(downloadString, ttsTipString,
                                    R.array.alert_btn_d, new ListenerDialogEvent() {
                                        @Override
                                        public void onEvent(int which, Object object, Object owner, int position) {
                                            if (which == 2) {
                                                return;
                                            }
                                            if ((Boolean) object) {
                                                toDownloadItem(target);
                                                FileDownloadManager.getInstance().getAndStart(item);
                                            }
                                        }
                                    }, false, null);
                            // Returning here leaves any ids after the TTS one unprocessed.
                            return;
                        } else {
                            // Its return value is not needed; the call registers the item with the
                            // manager before getAndStart uses the path.
                            toDownloadItem(info);
                            FileDownloadManager.getInstance().getAndStart(item);
                            if ("plugin_tts".equalsIgnoreCase(info.name)) {
                                APP.showToast(R.string.tts_download_wait_tip);
                            }
                        }
                    }
                }
            } else {
                AbsPlugin plugin = PluginFactory.createPlugin(downloadItem.fileName);
                int itemStatus = downloadItem.task.status;
                // A tracked task is restarted when it is at 0, or at 4 with the newest known
                // version newer than the installed plugin.
                if (itemStatus == 0 || (itemStatus == 4 && plugin != null && plugin.hasUpdate(PluginUtil.getPluginNewestVersion(downloadItem.fileName)))) {
                    FileDownloadManager.getInstance().removeTask(item, true);
                    DownloadItem toi = toDownloadItem(info);
                    if (toi != null) {
                        FileDownloadManager.getInstance().getAndStart(item);
                    }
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
        // The base class runs first; initHeader then loadPlugins, since loadPlugins needs the
        // adapter.
        super.onCreate(savedInstanceState);
        initHeader();
        loadPlugins();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds visible rows so their statuses reflect installs or downloads that happened while
        // the screen was away.
        adapter.notifyDataSetChanged();
        BEvent.gaSendScreen("ActivityPluginMain");
    }

    /**
     * Created in initHeader and used by the holders and the base-class callbacks.
     */
    public PluginAdapter adapter;

    @Override
    public void deleteItem(View anchor, DownloadItem item) {
        if (item.type == 17 && item.task.status == 4) {
            AbsPlugin plugin = PluginFactory.createPlugin(item.fileName);
            PluginInstaller.getInstance().unInstall(plugin, item);
            BEvent.event("unload_plugin", item.name);
        }
    }

    @Override
    public void cancelDownload(View anchor, DownloadItem item) {
        if (item == null) {
            return;
        }
        // Cancel applies only to statuses 0 through 3.
        if (item.task.status == 0
                || item.task.status == 1
                || item.task.status == 2
                || item.task.status == 3) {
            AbsPlugin plugin = PluginFactory.createPlugin(item.fileName);
            if (plugin.isInstall(0.0, false)) {
                // An installed plugin whose download was an update goes back to a status-4 task,
                // so the row shows its installed state again.
                if (plugin.hasUpdate(PluginUtil.getPluginNewestVersion(item.fileName))) {
                    FileDownloadManager.getInstance().removeTask(item.getFilePath());
                    item.task.status = 4;
                    FileDownloadManager.getInstance().addTask(item);
                }
            } else {
                // A plugin that is not installed has its task removed outright with the
                // two-argument removeTask.
                FileDownloadManager.getInstance().removeTask(item.getFilePath(), true);
            }
            BEvent.event("down_plugin_undo", item.name);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshItem(DownloadItem di) {
        // Items of another type are ignored; a null item passes this check.
        if (di != null && di.type != 17) {
            return;
        }
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View item = listView.getChildAt(i);
            Object tag = item.getTag();
            // Only adapter rows carry a ViewHolder tag; the loop stops at the first holder whose
            // path matches the task's file path.
            if (tag != null) {
                ViewHolder holder = (ViewHolder) tag;
                if (holder.info != null && holder.path.equals(di.task.filePath)) {
                    holder.refreshState();
                    break;
                }
            }
        }
    }

    /**
     * Builds a type-17 item for the plugin's download path, registers it with FileDownloadManager
     * and returns the registered task's item; a bad version or any other exception yields null.
     */
    private DownloadItem toDownloadItem(PluginInfo info) {
        try {
            double version = Double.parseDouble(info.version);
            DownloadItem item = new DownloadItem(
                    17,
                    FileDownloadConfig.getDownloadFilePath(info.name),
                    0,
                    info.url,//下载路径
                    info.iconUrl,//图标路径
                    info.name,//下载项的plugname
                    "",
                    info.applyVersion,
                    info.crc,
                    "",
                    version,
                    info.showName,
                    true,
                    null);
            item.iconUrl = info.crc;
            DownloadTask task = FileDownloadManager.getInstance()
                    .addTask(item);
            // addTask can return null, in which case nothing is returned to the caller.
            if (task != null) {
                return task.download;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
