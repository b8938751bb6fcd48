/*
 * Turns JSON update configs and stored download records into queued downloads, and installs plugin
 * packages once their files are on disk. Config entry points (enqueueJsonDownloads,
 * enqueueTimedTasks) add DownloadItem records to the shared FileDownloadManager singleton, then
 * run checkPluginUpdates or processPendingTasks to act on every record of a given type.
 * User-facing requests go through handleDownloadRequest and startDownload, which check existing
 * records, installed packages, network type and free space before installTask starts the transfer.
 * Items are always located by file path, so each path identifies at most one record in the
 * manager.
 */
package plugin.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.navigation.Launcher;
import app.util2.DateUtil;
import app.util5.PackageUtil;
import app.util5.ZipExtractor;
import app.util2.StringUtil;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.PatchUtil;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.read.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import download.DownloadItem;
import download.ExtraInfo;
import download.FileDownloadManager;
import download.SourceFetcher;


/**
 * Queues, downloads and installs plugin, APK and font tasks.
 */
public class PluginUpdater {
    /**
     * Size in MB above which a download outside Wi-Fi asks for confirmation.
     */
    public static final int SIZE_LIMIT_MB = 10;
    /**
     * Set to true in queueTasks just before each font-type download is started there; this class
     * never resets it.
     */
    public static boolean forceDownload;

    /**
     * Same as installTask: it starts the download recorded at the path rather than installing a
     * package.
     */
    public static void installPlugin(String path) {
        installTask(path);
    }


    /**
     * Queues plugin downloads from a JSON array.
     */
    public static void enqueueJsonDownloads(String jsns) {
        // Any exception, such as a non-object array entry, ends the whole call silently, so later
        // entries and the final checkPluginUpdates are skipped.
        try {
            if (StringUtil.isEmpty(jsns))
                return;
            JSONArray configArray = new JSONArray(jsns);
            int len = configArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = configArray.getJSONObject(i);
                String fileName = obj.optString("type", "");
                // Names containing path separators or NUL, and "." or "..", are dropped because
                // the name becomes part of the plugin directory and zip paths.
                if (!isPlainFileName(fileName)) {
                    continue;
                }
                String version = obj.optString("version", "");
                double versionValue;
                try {
                    // A missing or non-numeric version skips the entry, since every later
                    // comparison is numeric.
                    versionValue = Double.parseDouble(version);
                } catch (NumberFormatException e) {
                    continue;
                }
                String downloadtype = obj.optString("downloadType", "");
                String url = obj.optString("downloadUrl", "");

                Map<String, Plug_Manifest> installedPlugin = PluginManager.getInstalledPlugin();
                HashMap<String, Double> defaultPlugin = PluginManager.getDefaultPlugin();
                // && binds tighter than ||, so the entry is skipped if either the installed
                // version or the built-in default version is at least the offered one; e.g.
                // installed 2.0 with an offer of 2.0 is skipped, while an offer of 2.1 is queued.
                if (installedPlugin != null && installedPlugin.get(fileName) != null && installedPlugin.get(fileName).getVersion() >= versionValue
                        || defaultPlugin != null && defaultPlugin.get(fileName) != null && defaultPlugin.get(fileName) >= versionValue) {
                    // this version is already installed
                    continue;
                }

                ExtraInfo extra = new ExtraInfo();
                extra.putValue("downloadtype", downloadtype);
                String filePath = PluginUtil.getZipPath(fileName);
                String diffUrl = obj.optString("diffUrl", "");
                // With a diffUrl the patch is downloaded to the diff zip path, and the full URL is
                // kept under "updateURL" so retryTask can fall back to it if patching fails.
                if (!TextUtils.isEmpty(diffUrl)) {
                    extra.putValue("updateURL", url);
                    url = diffUrl;
                    filePath = PluginUtil.getDiffZipPath(fileName);
                    extra.putValue("isDiffUpdate", "true");
                }

                // The plugin directory is created before the item is queued so the download has a
                // folder to write into.
                FILE.createDir(PluginUtil.getPlugDir(fileName));
                // Type 25 marks plugin items, which checkPluginUpdates later reads back with
                // itemsOfType(25).
                DownloadItem task = new DownloadItem(25, filePath, 0, url, "", fileName, "", "", "",
                        "", versionValue, "", true, extra);
                task.silentMode = true;
                FileDownloadManager.getInstance().notifyAdded(task);
            }
            checkPluginUpdates();
        } catch (Exception e) {
        }
    }

    /**
     * Queues downloads from a JSON array, skipping entries outside their time window.
     */
    public static void enqueueTimedTasks(String jsns) {
        try {
            if (StringUtil.isEmpty(jsns))
                return;
            JSONArray configArray = new JSONArray(jsns);
            int len = configArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObj = configArray.getJSONObject(i);
                String stime = jsonObj.optString("startTime", "");
                String etime = jsonObj.optString("endTime", "");
                // The time window is applied only when both bounds are given, and both ends count
                // as inside; an entry with only one bound is always queued.
                if (!stime.equalsIgnoreCase("") && !etime.equalsIgnoreCase("")) {
                    long startLong = DateUtil.toMillis(stime);
                    long endLong = DateUtil.toMillis(etime);
                    long now = System.currentTimeMillis();
                    if (now < startLong || now > endLong) {
                        continue;
                    }
                }
                // A missing "AppData" object makes buildAppItem return null, and the entry is
                // skipped.
                JSONObject app = jsonObj.optJSONObject("AppData");
                String url = jsonObj.optString("Url", "");
                DownloadItem task = buildAppItem(app, url);
                if (task == null) {
                    continue;
                }
                task.silentMode = true;
                FileDownloadManager.getInstance().notifyAdded(task);
            }
            processPendingTasks();
        } catch (Exception e) {
        }
    }


    /**
     * Queues the pending APK and font tasks, fetching them on Wi-Fi when none are stored.
     */
    public static void loadPendingTasks() {
        // Type 1 and type 7 records are handled the same way: use the stored ones, or fetch a
        // fresh list when none exist.
        ArrayList<DownloadItem> pendingTasks = itemsOfType(1);
        int apkTaskSize = pendingTasks == null ? 0 : pendingTasks.size();
        // The context check comes after reading the records, but the method does nothing without
        // an application context.
        if (APP.getAppContext() == null) {
            return;
        }
        if (apkTaskSize == 0) {
            // The early return leaves the whole method, so when there are no type 1 records and
            // the network type is not 3, type 7 is not examined either.
            if (Device.getNetworkType() != 3) {
                return;
            }
            // The fetched list arrives asynchronously and goes through the same queueTasks path as
            // stored records.
            SourceFetcher fetcher = new SourceFetcher(new SourceFetcher.Callback() {
                @Override
                public void onResult(int type, ArrayList<DownloadItem> tasks) {
                    queueTaskList(tasks);
                }
            });
            fetcher.fetch(1);
        } else {
            queueTasks(pendingTasks);
        }
        ArrayList<DownloadItem> tasks1 = itemsOfType(7);
        int size = tasks1 == null ? 0 : tasks1.size();
        if (size == 0) {
            if (Device.getNetworkType() != 3) {
                return;
            }
            SourceFetcher fetcher = new SourceFetcher(new SourceFetcher.Callback() {
                @Override
                public void onResult(int type, ArrayList<DownloadItem> tasks) {
                    queueTaskList(tasks);
                }
            });
            fetcher.fetch(7);
        } else {
            queueTasks(tasks1);
        }
    }

    /**
     * Completes an already finished task, otherwise starts the download.
     */
    public static synchronized void handleDownloadRequest(Context ctx, DownloadItem tmpTask) {
        if (tmpTask == null) {
            return;
        }
        // The file path is the lookup key in the manager despite the variable name.
        String url = tmpTask.getFilePath();
        DownloadItem oldTask = FileDownloadManager.getInstance().getInfo(url);

        // An existing record with status 1 is only handed to completeIfDone; any other state goes
        // on to the full startDownload checks.
        if (oldTask != null && oldTask.task.status == 1) {
            FileDownloadManager.getInstance().completeIfDone(url);
            return;
        }
        startDownload(ctx, tmpTask);
    }

    public static void queueTaskList(ArrayList tasks) {
        queueTasks(tasks);
    }

    /**
     * Adds the task to the download queue and starts it, asking first when a large file
     * would be loaded outside Wi-Fi.
     */
    public static synchronized void startDownload(Context ctx, DownloadItem tmpTask) {
        if (tmpTask == null) {
            // ctx must be non-null here even though the task is null, because it is used to load
            // the message.
            APP.showToast(ctx.getString(R.string.apk_download_fail));
            return;
        }
        if (tmpTask.extra == null) {
            APP.showToast(ctx.getString(R.string.apk_download_fail));
            return;
        }
        // A file already at the target path is treated as finished and offered for install instead
        // of being downloaded again.
        if (FILE.isExist(tmpTask.task.filePath)) {
            PackageUtil.installApkIfApk(ctx, tmpTask.task.filePath);
            return;
        }

        String packageName = tmpTask.extra.getApkPackageName();
        boolean shouldCompare = false;
        DownloadItem oldTask = FileDownloadManager.getInstance().getInfo(tmpTask.getFilePath());
        if (oldTask != null && oldTask.task.status == 1) {
            // Re-adding the existing status-1 record with silentMode off makes it visible again
            // instead of creating a duplicate.
            oldTask.silentMode = false;
            FileDownloadManager.getInstance().notifyAdded(oldTask);
            return;
        } else if (oldTask == null || (oldTask != null && oldTask.task.status == 4)) {
            shouldCompare = true;
        }
        if (oldTask == null && !tmpTask.silentMode) {
            APP.showToast(tmpTask.name + " " + ctx.getString(R.string.market_add_task));
        }
        if (shouldCompare) {
            // When the installed app can be updated, the old record and its data are dropped first
            // so the new item replaces it; if it is installed and not updatable, the request ends
            // with a toast.
            if (PackageUtil.isUpdatable(ctx, packageName, tmpTask.extra.getVersionCode())) {
                finishTask(tmpTask.task.filePath, true);
            } else if (PackageUtil.isInstalled(ctx, packageName)) {
                APP.showToast(R.string.txt_tip_have_install);
                return;
            }
        }
        // The item is added before the network and space checks, so it stays queued even when
        // those checks stop the start.
        FileDownloadManager.getInstance().notifyAdded(tmpTask);

        int net = Device.getNetworkType(ctx);
        if (net == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        double sizeMb = estimateSizeMb(tmpTask);
        // Free space is compared with the size parsed from the task's showSize, which is 0 when
        // unknown, so unknown sizes always pass.
        if (!hasEnoughStorage(sizeMb)) {
            APP.showDialog_OK(APP.getString(R.string.tanks_tip), APP.getString(R.string.storage_not_min_freeSpcae), null, null);
            return;
        }
        if (net != 3) {
            // Only sizes strictly above SIZE_LIMIT_MB prompt on a network other than type 3: a
            // "10m" item starts directly, a "10.5m" item asks first.
            if (sizeMb > SIZE_LIMIT_MB && tmpTask.task.status != 1) {
                APP.showChoiceDialog(APP.getString(R.string.tanks_tip), APP.getString(R.string.apk_download_tips),
                        R.array.apk_download_wifi_tips, new ListenerDialogEvent() {
                            @Override
                            public void onEvent(int msgid, Object objLeft, Object objRight, int totalPages) {
                                // msgid 2 ends the dialog with no action; otherwise objRight is
                                // cast to a String and used as the task path when objLeft is true.
                                if (msgid == 2) {
                                    return;
                                }
                                if ((Boolean) objLeft) {
                                    installPlugin((String) objRight);
                                }
                            }
                        }, tmpTask.task.filePath);
                return;
            }
        }

        installTask(tmpTask.task.filePath);
    }


    // installs downloaded plugin packages
    public static void checkPluginUpdates() {
        // Works on a snapshot of the type 25 records; for each one it decides whether the record
        // is finished (removed) or still needs its download started.
        ArrayList<DownloadItem> tasks2 = itemsOfType(25);

        int size = tasks2 == null ? 0 : tasks2.size();
        if (APP.getAppContext() == null) {
            return;
        }
        for (int i = 0; i < size; i++) {
            DownloadItem tmpTask = tasks2.get(i);
            String filePath = tmpTask.getFilePath();
            // -1 stands for "not present", so any real version compares above it.
            Double oldversion = -1d;
            Double defaultversion = -1d;
            boolean shouldCompare;
            if (PluginManager.getInstalledPlugin().containsKey(tmpTask.fileName)) {
                oldversion = PluginManager.getInstalledPlugin().get(tmpTask.fileName).getVersion();
            }
            if (PluginManager.getDefaultPlugin().containsKey(tmpTask.fileName)) {
                defaultversion = PluginManager.getDefaultPlugin().get(tmpTask.fileName);
            }
            //增量更新
            if (!TextUtils.isEmpty(tmpTask.extra.getValue("isDiffUpdate"))) {
                // The downloaded diff is applied with PatchUtil to produce the full zip at the zip
                // path, and the diff file is deleted whether or not patching worked.
                if (FILE.isExist(filePath)) {
                    PatchUtil.patch(PluginUtil.getAPKPath(tmpTask.fileName), PluginUtil.getZipPath(tmpTask.fileName), filePath);
                    FILE.deleteFileSafe(new File(tmpTask.getFilePath()));
                    if (!FILE.isExist(PluginUtil.getZipPath(tmpTask.fileName))) {
                        // A missing result falls back to a full download; retryTask runs
                        // checkPluginUpdates again itself, so this loop returns instead of
                        // continuing.
                        retryTask(tmpTask);
                        return;
                    } else {
                        // The patched zip must parse as an Android package archive with
                        // application info; otherwise it is deleted and the full download is
                        // retried.
                        PackageInfo info = IreaderApplication.getInstance().getPackageManager().getPackageArchiveInfo(PluginUtil.getZipPath(tmpTask.fileName), PackageManager.GET_META_DATA);
                        if (info == null||info.applicationInfo==null) {
                            FILE.deleteFileSafe(new File(PluginUtil.getZipPath(tmpTask.fileName)));
                            retryTask(tmpTask);
                            return;
                        } else {

                            AbsPlugin plugin = PluginFactory.createPlugin(tmpTask.fileName);
                            Plug_Manifest meta = readZipManifest(tmpTask.fileName);
                            // The package is installed only if its own manifest version is at
                            // least the queued version and strictly newer than both the default
                            // and the installed versions; e.g. queued 3.0, manifest 3.0, installed
                            // 2.5 installs, while manifest 2.5 deletes the zip.
                            if (meta != null && Double.valueOf(meta.version) >=tmpTask.version && Double.valueOf(meta.version) >  defaultversion && Double.valueOf(meta.version) >  oldversion) {

                                PluginInstaller.getInstance().install(plugin, tmpTask);
                                shouldCompare = true;

                            } else {
                                FILE.deleteFileSafe(new File(PluginUtil.getZipPath(tmpTask.fileName)));
                                shouldCompare = false;
                            }

                        }

                    }
                } else {
                    shouldCompare = false;
                }
            } else if (FILE.isExist(filePath)) {
                AbsPlugin plugin = PluginFactory.createPlugin(tmpTask.fileName);
                Plug_Manifest meta = readZipManifest(tmpTask.fileName);
                if (meta != null && Double.valueOf(meta.version) >= tmpTask.version && Double.valueOf(meta.version) > defaultversion && Double.valueOf(meta.version) > oldversion) {

                    PluginInstaller.getInstance().install(plugin, tmpTask);
                    shouldCompare = true;

                } else {
                    FILE.deleteFileSafe(new File(filePath));
                    shouldCompare = false;
                }
            } else {
                // No file yet means the download still has to run, unless the version check below
                // finishes the record.
                shouldCompare = false;
            }
            // A queued version not above the installed or default one finishes the record even if
            // nothing was installed, so outdated offers are not downloaded.
            if (tmpTask.version <= oldversion || tmpTask.version <= defaultversion) {
                shouldCompare = true;
            }

            if (shouldCompare) {
                finishTask(tmpTask.getFilePath(), true);
            } else if (tmpTask.task.status != 1) {
                installTask(filePath);
            }
        }
    }

    public static void showUpdateDialog(DownloadItem tmpTask) {
        if (tmpTask == null) {
            return;
        }
        ExtraInfo extra = tmpTask.extra;
        if (extra == null) {
            return;
        }
        // The plugin main screen opens only for items flagged as second-manager items that are not
        // in silent mode.
        if (!extra.isSecondManager() || tmpTask.silentMode) {
            return;
        }
        Launcher.openPluginMain(APP.getCurrActivity(), null);
    }

    /**
     * @param sizeText size such as "12k", "12kb", "12m" or "12mb"
     * @return sizeMb in MB
     */
    public static double parseSizeMb(String sizeText) {
        if (StringUtil.isEmpty(sizeText))
            return 0;

        // Order matters: "12mb" does not end with "m", so it reaches the "mb" branch; "512k" gives
        // 0.5 and "12kb" gives 12/1024. Text without a known suffix gives 0, and non-numeric text
        // throws NumberFormatException.
        sizeText = sizeText.toLowerCase();
        if (sizeText.endsWith("m")) {
            return Double.parseDouble(sizeText.substring(0, sizeText.length() - 1));
        } else if (sizeText.endsWith("mb")) {
            return Double.parseDouble(sizeText.substring(0, sizeText.length() - 2));
        } else if (sizeText.endsWith("k")) {
            double kb = Double.parseDouble(sizeText.substring(0, sizeText.length() - 1));
            return kb / 1024;
        } else if (sizeText.endsWith("kb")) {
            double kb = Double.parseDouble(sizeText.substring(0, sizeText.length() - 2));
            return kb / 1024;
        }
        return 0;
    }


    /**
     * Installs downloaded plugins, then starts the pending tasks of type 6 on Wi-Fi.
     */
    public static void processPendingTasks() {
        // Plugin records are processed first; then only type 6 records are considered.
        checkPluginUpdates();

        ArrayList<DownloadItem> tasks = itemsOfType(6);
        int size = tasks == null ? 0 : tasks.size();
        int net = Device.getNetworkType();

        double sizeMb = 0;
        for (int i = 0; i < size; i++) {
            DownloadItem task = tasks.get(i);
            // On network type 3 sizes are summed for the space check; on other networks records
            // with status 1 are passed to completeIfDone and nothing new starts.
            if (net == 3) {
                sizeMb += estimateSizeMb(task);
            } else {
                if (task.task.status == 1) {
                    FileDownloadManager.getInstance().completeIfDone(task.getFilePath());
                }
            }
        }

        boolean enough = SDCARD.hasEnoughSpace(sizeMb);
        if (size > 0 && net == 3 && enough) {
            Context ctx = APP.getAppContext();
            if (ctx == null) {
                return;
            }
            for (int i = 0; i < size; i++) {
                DownloadItem task = tasks.get(i);
                String url = task.getFilePath();
                // A download starts only when the file is absent, the status is not 1 and that
                // exact version code is not installed.
                if (!FILE.isExist(url) && task.task.status != 1) {
                    if (!PackageUtil.isVersionInstalled(ctx, task.extra.getApkPackageName(), task.extra.getVersionCode())) {
                        installTask(url);
                    }
                }
            }
        }
    }

    /**
     * 设置任务为完成，会进入升级检测逻辑
     */
    public static void retryTask(DownloadItem task) {
        // The diff record and its data are removed before the full download is queued at the zip
        // path.
        finishTask(task.getFilePath(), true);//设置全量更新url，进行全量下载
        // Removing the flag from the shared ExtraInfo makes the new item, which reuses the same
        // object, take the full-download branch of checkPluginUpdates.
        task.extra.removeValue("isDiffUpdate");
        DownloadItem newTask = new DownloadItem(25, PluginUtil.getZipPath(task.fileName), 0, task.extra.getValue("updateURL"), "", task.fileName, "", "", "",
                "", task.version, "", true, task.extra);
        newTask.silentMode = true;
        FileDownloadManager.getInstance().notifyAdded(newTask);
        checkPluginUpdates();
    }

    /**
     * First normalizes type 1 records into a new list, then, on network type 3 only, starts the
     * downloads that still lack a file.
     */
    public static void queueTasks(ArrayList<DownloadItem> tasks) {
        ArrayList<DownloadItem> newQueue = new ArrayList<DownloadItem>();
        int size = tasks == null ? 0 : tasks.size();
        for (int j = 0; j < size; j++) {
            DownloadItem task = tasks.get(j);
            if (task == null) {
                continue;
            }
            if (task.type == 1) {
                String fontUrl = FileDownloadConfig.getFontFilePath(task.fileName);
                // A downloaded file without the matching font file gets status 4; if the manager
                // holds a live task for it, its total size is filled from the file when still 0,
                // the task is stopped and the record is left out of the queue.
                if (!FILE.isExist(fontUrl) && FILE.isExist(task.getFilePath())) {
                    if (FileDownloadManager.getInstance().getTask(task.getFilePath()) != null) {
                        if (task.task.totalSize == 0) {
                            task.task.totalSize = (int) FILE.getSize(task.getFilePath());
                        }
                        task.task.status = 4;
                        FileDownloadManager.getInstance().stopTask(task.getFilePath());
                        continue;
                    } else {
                        task.task.status = 4;
                    }
                } else if (task.task.status == 5) {
                    task.task.status = 4;
                }
            }
            newQueue.add(task);
        }
        tasks = newQueue;

        // 2. 队列策略判断
        size = tasks.size();
        int net = Device.getNetworkType();
        if (net != 3) {
            return;
        }
        double sizeMb = 0;
        for (int j = 0; j < size; j++) {
            DownloadItem task = tasks.get(j);
            // Only items with neither the download file nor the font file count toward the space
            // estimate; e.g. a type 1 "3m" item adds 30 MB.
            if (net == 3 && !FILE.isExist(task.getFilePath()) && !FILE.isExist(FileDownloadConfig.getFontFilePath(task.fileName))) {
                // font tasks are counted ten times
                sizeMb += task.type == 1 ? estimateSizeMb(task) * 10.0 : estimateSizeMb(task);
            } else if (task.task.status == 1) {
                FileDownloadManager.getInstance().completeIfDone(task.getFilePath());
            }
        }

        boolean enough = SDCARD.hasEnoughSpace(sizeMb);
        if (size > 0 && net == 3 && enough) {
            for (int j = 0; j < size; j++) {
                DownloadItem task = tasks.get(j);
                // Only types 1 and 7 are started here, even though other records were normalized
                // and counted above.
                if (task.type == 1 || task.type == 7) {
                    String fontUrl = FileDownloadConfig.getFontFilePath(task.fileName);
                    if (!FILE.isExist(task.getFilePath()) && !FILE.isExist(fontUrl) && task.task.status != 1) {
                        forceDownload = true;
                        installTask(task.getFilePath());
                    }
                }
            }
        }
    }

    /**
     * Entry point of the "plugin update" jump: same as handleDownloadRequest.
     */
    public static void start(Context ctx, DownloadItem task) {
        handleDownloadRequest(ctx, task);
    }

    /**
     * The download items of one type (never null).
     */
    private static ArrayList<DownloadItem> itemsOfType(int type) {
        List<DownloadItem> list = FileDownloadManager.getInstance().getInfosByType(type);
        // A copy is returned so that callers iterate a snapshot that later changes to the
        // manager's list don't affect, and a null result becomes an empty list.
        return list == null ? new ArrayList<DownloadItem>() : new ArrayList<DownloadItem>(list);
    }

    /**
     * The task is done with (installed, outdated or to be fetched again): its record is dropped.
     */
    private static void finishTask(String filePath, boolean deleteRecord) {
        // Every caller in this class passes true, so the stored record is deleted along with the
        // task.
        FileDownloadManager.getInstance().removeTask(filePath, deleteRecord);
    }

    /**
     * The manifest inside a downloaded plugin package (assets/plugin.meta), or null.
     */
    private static Plug_Manifest readZipManifest(String pluginId) {
        String zip = PluginUtil.getZipPath(pluginId);
        String meta = ZipExtractor.readEntryText(zip, "assets/plugin.meta");
        // The second reader is tried only when the first returns empty text; null is returned when
        // both do.
        if (TextUtils.isEmpty(meta)) {
            meta = ZipExtractor.readEntryTextCompat(zip, "assets/plugin.meta");
        }
        return TextUtils.isEmpty(meta) ? null : new Plug_Manifest(meta);
    }

    /**
     * An APK download item from an "AppData" object of the timed-task config.
     */
    private static DownloadItem buildAppItem(JSONObject app, String url) {
        if (app == null) {
            return null;
        }
        String fileName = app.optString("ApkName", "");
        // An empty or unsafe APK name rejects the whole entry, since the name becomes the download
        // file name.
        if (TextUtils.isEmpty(fileName) || !isPlainFileName(fileName)) {
            return null;
        }
        ExtraInfo extra = new ExtraInfo();
        // "IsInstall" defaults to "1" (true) when absent, while "Is2Manager" must be exactly "1"
        // to be true.
        extra.setFields(app.optString("callback_url", ""), app.optString("ApkPackageName", ""), app.optString("version"),
                app.optInt("versioncode"), false, "1".equals(app.optString("IsInstall", "1")), "1".equals(app.optString("Is2Manager", "")));
        extra.putValue("appId", app.optString("id", ""));
        // Type 6 is what processPendingTasks reads back; the version code also serves as the
        // item's numeric version.
        return new DownloadItem(6, FileDownloadConfig.getDownloadFilePath(fileName), 0, url, app.optString("IconUrl", ""), fileName,
                app.optString("ApkSize", ""), "", "", "", app.optInt("versioncode"), app.optString("ShowName", ""), true, extra);
    }

    private static boolean isPlainFileName(String name) {
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0
                && !".".equals(name) && !"..".equals(name);
    }

    public static double estimateSizeMb(DownloadItem task) {
        try {
            // Unparsable size text counts as 0 MB instead of throwing.
            return parseSizeMb(task.showSize);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean hasEnoughStorage(double sizeMb) {
        double ava = SDCARD.getAvailableSpace();
        // Strictly greater: free space equal to the estimate fails the check.
        return ava > sizeMb;
    }

    /**
     * Starts the download of the task stored at the given path.
     */
    public static void installTask(String filePath) {
        Context context = APP.getAppContext();
        // Nothing happens without both an application context and a stored record for the path, so
        // the record must be added with notifyAdded first.
        DownloadItem tmpTask = FileDownloadManager.getInstance().getInfo(filePath);
        if (context == null) {
            return;
        }
        if (tmpTask == null) {
            return;
        }
        FileDownloadManager.getInstance().startTask(tmpTask.task.filePath);
        // The update screen is considered after the download starts, and showUpdateDialog opens it
        // only for non-silent second-manager items.
        showUpdateDialog(tmpTask);
    }
}
