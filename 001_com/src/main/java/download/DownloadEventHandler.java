/*
 * Reacts to download events on a DownloadItem and to state changes of a FileDownloadInfor. When an
 * item's task has status 4, onEvent first pings any callback URL. It then requires the file on
 * disk to match task.totalSize, clearing the task on a mismatch. Next it routes the item by type:
 * installing or launching apps, installing plugins, or applying a diff patch before the plugin
 * install. Failed events show a toast, and finished events install skins or fonts. Every item that
 * does not return early ends by posting message 99999 to the current screen's handler, running
 * onEventCompleted and, for app installs, sending a broadcast.
 */
package download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Font.FontException;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.PatchUtil;
import com.torbedor.read.R;

import android.content.Intent;
import android.os.Bundle;

import bridge.FontManager;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import plugin.update.PluginUpdater;
import g9.DownloadInfo;
import app.font.FontNameReader;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import app.update.SoftUpdateManager;
import app.util5.PackageUtil;
import app.util2.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载事件处理
 */
public class DownloadEventHandler implements DownloadEventListener, DownloadStateListener {

    public final LinkedHashMap<String, Integer> typeCounts = null;

    /**
     * Runs tasks given to it one at a time, on one background thread, in the order they are
     * submitted.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * [功能] 通知目前的监听者
     *
     * @param di 本次任务
     */
    public static void postDownloadUpdate(DownloadItem di) {
        // With no current handler the update is dropped rather than queued, so screens shown later
        // never receive it.
        Handler handler = APP.getCurrHandler();
        if (handler == null) return;
        // obtainMessage takes a pooled Message already bound to this handler; receivers recognise
        // the update by code 99999 and read the item from obj.
        Message msg = handler.obtainMessage();
        msg.what = 99999;
        msg.obj = di;
        handler.sendMessage(msg);
    }

    /**
     * 下载皮肤插件安装
     *
     * @param di 任务
     */
    private void installSkin(DownloadItem di) {
        // Acts only on tasks in status 4; for any other status the downloaded file stays where it
        // is.
        if (di.task.status != 4) return;
        if (di != null && FILE.isExist(di.getFilePath())) {
            // The skin goes into the folder that getDownloadPath returns for the item's name,
            // under the fixed file name zy.skin.
            String basePath = FileDownloadConfig.getDownloadPath(di.name) + File.separator;
            FILE.createDir(basePath);
            String zyskin = basePath + "zy.skin";
            boolean isCopy = FILE.rename(di.getFilePath(), zyskin);
            /* 安装是否成功 */
            {
                // A failed rename clears the task's state and re-adds the item to the download
                // manager, so the skin downloads again from the start.
                if (isCopy) {
                    APP.showToast(APP.getString(R.string.download_text_success));
                } else {
                    //重新下载
                    di.task.clear();
                    FileDownloadManager.getInstance().notifyAdded(di);
                    APP.showToast(R.string.plugin_extract_fail);
                }
            }
        }
    }

    /**
     * 安装task 指定的字体任务
     *
     * @param di 任务
     */
    private void installFont(DownloadItem di) {
        // Same status-4 guard as installSkin, so a call on an unfinished task leaves every file
        // alone.
        if (di.task.status != 4) return;
        // The item's download type is mapped to the font manager's own type code before any file
        // work, and that code is stored with the font by putFont.
        int fontType = FontManager.fromSystemType(di.type);
        if (di != null && FILE.isExist(di.getFilePath())) {

            String fullPath = FileDownloadConfig.getFontFilePath(di.fileName);

            String filePath = di.getFilePath();
            // The file is copied to a .tmp in the cache dir and then renamed to the final font
            // path, so the final path is only written once the copy has succeeded; if the copy
            // throws, the method logs and returns with the download left in place.
            String tempFilePath = PATH.getCacheDir() + di.fileName + ".tmp";
            try {
                FILE.copyByNIO(new File(filePath), new File(tempFilePath));
            } catch (IOException e) {
                LOG.e(e);
                return;
            }
            FILE.rename(tempFilePath, fullPath);
            // The downloaded source is deleted after the rename, so afterwards the font exists
            // only at fullPath.
            FILE.delete(filePath);
            FontNameReader fontReader = new FontNameReader();
            /* 安装注册 */
            {
                try {
                    // The font name is read from the file itself. A name the manager already holds
                    // is not registered twice and leaves fontName unset, and a FontException skips
                    // registration while the copied file stays.
                    String fontName = fontReader.getFontName(fullPath);
                    if (!FontManager.getInstance().containsFont(fontName)) {
                        TypefaceManager.getInstance().addNewFont(fullPath);
                        FontManager.getInstance().putFont(fontName, fullPath, fontType);
                        di.fontName = fontName;
                    }
                } catch (FontException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 处理下载事件，下载完成时按类型安装并通知
     *
     * @param di 这次任务
     * @param ev 事件类型
     */
    @Override
    public void onEvent(DownloadItem di, int ev) {
        // Null items are ignored entirely: no toast, message or broadcast.
        if (di == null) {
            return;
        }
        if (di.task.status == 4) {
            Context appContext = APP.getAppContext();
            DownloadInfo task = di.task;
            // The callback fires before the size check, so the server is pinged with type download
            // even when the check below then rejects the file.
            String callbackUrl = (di.extra == null ? "" : di.extra.getValue(ExtraInfo.KEY_CALLBACK));
            if (!StringUtil.isNullOrEmpty(callbackUrl)) {
                ExtraInfo.sendCallback(callbackUrl, "download");
            }
            // The size must match exactly: for example, 1,048,576 expected but 1,000,000 on disk
            // clears the task, shows a toast unless silent, and returns with no update message or
            // broadcast.
            long curFileSize = FILE.getSize(di.getFilePath());

            if (curFileSize != task.totalSize) {
                task.clear();
                if (!di.silentMode) {
                    APP.showToast(R.string.file_download_size_error);
                }
                return;
            }
            int downloadType = di.type;
            if (downloadType == DownloadItem.TYPE_INSTALL_APP) {
                if (di.extra != null) {
                    LOG.I("LOG", "----ext.mFinshInstall:" + di.extra.isFromIreader());
                    // For the app's own package, a non-empty isDiffUpdate applies a diff patch and
                    // anything else installs the full apk. For other apps, PackageUtil.launchApp
                    // is called with the file path only when IsInstall is 1 and the item is not
                    // silent. Both paths then fall through to the common tail.
                    if (di.extra.isFromIreader()) {
                        if (!TextUtils.isEmpty(di.extra.getValue("isDiffUpdate"))) {
                            SoftUpdateManager.applyDiffPatch(appContext);
                        } else {
                            SoftUpdateManager.installApk(appContext);
                        }
                    } else if (di.extra.isInstalled() && !di.silentMode) {
                        PackageUtil.launchApp(appContext, task.filePath);
                    }
                }
                //执行插件任务
            } else if (downloadType == DownloadItem.TYPE_PLUGIN) {
                // Plugin items return right after install and the event log, so they send no
                // update message, completion call or broadcast.
                installPlugin(di);
                BEvent.event("down_plugin_done", di.name);
                return;
            } else if (downloadType == DownloadItem.TYPE_PATCH) {
                // The patch is applied only when the extra marks a diff update and both the patch
                // file and the installed plugin apk exist; PatchUtil combines them into the zip
                // path, and the patch file is then removed.
                if (di.extra != null && !TextUtils.isEmpty(di.extra.getValue("isDiffUpdate")) && FILE.isExist(di.getFilePath())
                        && FILE.isExist(PluginUtil.getAPKPath(di.fileName))) {
                    PatchUtil.patch(PluginUtil.getAPKPath(di.fileName), PluginUtil.getZipPath(di.fileName), di.getFilePath());
                    FILE.deleteFileSafe(new File(di.getFilePath()));
                    // If no zip was produced, or the package manager cannot read package info from
                    // it, the zip is deleted and the plugin updater retries the task instead of
                    // installing.
                    if (!FILE.isExist(PluginUtil.getZipPath(di.fileName))) {
                        PluginUpdater.retryTask(di);
                        return;
                    }
                    PackageManager pm = IreaderApplication.getInstance().getPackageManager();
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(PluginUtil.getZipPath(di.fileName),
                            PackageManager.GET_META_DATA);
                    if (packageInfo == null || packageInfo.applicationInfo == null) {
                        FILE.deleteFileSafe(new File(PluginUtil.getZipPath(di.fileName)));
                        PluginUpdater.retryTask(di);
                        return;
                    }
                }
                // Reached after a verified patch, or directly for patch items that did not meet
                // the diff conditions.
                installPlugin(di);
                return;
            }
        }

        // Reached by every item that did not return above, including items not in status 4 and
        // finished app installs.
        if (ev == DownloadEventListener.EVENT_FAILED) {
            APP.showToast(R.string.download_net_error_tips);
        } else if (ev == DownloadEventListener.EVENT_FINISHED) {
            int type = di.type;
            // Skins go to installSkin, and the font types plus TYPE_APK go to installFont; each of
            // these repeats the status-4 check.
            switch (type) {
                case DownloadItem.TYPE_SKIN:
                    installSkin(di);
                    break;
                case DownloadItem.TYPE_APK:
                case DownloadItem.TYPE_EXTRA_12:
                case DownloadItem.TYPE_EXTRA_13:
                case DownloadItem.TYPE_FONT:
                case DownloadItem.TYPE_EXTRA_8:
                case DownloadItem.TYPE_EXTRA_9:
                case DownloadItem.TYPE_EXTRA_10:
                    installFont(di);
                    break;
            }
        }
        // These three run in this order for every event that gets this far: screen update,
        // completion hook, broadcast.
        postDownloadUpdate(di);
        onEventCompleted(di, ev);
        sendDownloadBroadcast(di, ev);
    }

    /**
     * Tells the web pages (DownloadReceiver) of an app download: the same broadcasts as
     * WebActionHandler.sendDownloadBroadcast, DownloadType 1 and the file name, by event.
     */
    private static void sendDownloadBroadcast(DownloadItem di, int ev) {
        Context context = APP.getAppContext();
        // Only TYPE_INSTALL_APP items broadcast, and nothing is sent without an application
        // context.
        if (context == null || di.type != DownloadItem.TYPE_INSTALL_APP) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("DownloadType", 1);
        bundle.putString("FileName", di.fileName);
        // Error is the default action, so EVENT_FAILED and any unlisted code send it. Progress
        // adds the percent, and cancel adds the package name when extra info exists.
        String action = "com.torbedor.iReader.download.Error";
        if (ev == DownloadEventListener.EVENT_PROGRESS) {
            bundle.putFloat("percent", (float) di.task.getPercent());
            action = "com.torbedor.iReader.download.Change";
        } else if (ev == DownloadEventListener.EVENT_FINISHED) {
            action = "com.torbedor.iReader.download.Finish";
        } else if (ev == DownloadEventListener.EVENT_CANCELLED) {
            action = "com.torbedor.iReader.download.Cancel";
            if (di.extra != null) {
                bundle.putString("PackageName", di.extra.getApkPackageName());
            }
        }
        Intent intent = new Intent(action);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * Hears fileDownload.FileDownloadManager: tells the current screen (message 99999 with the
     * file info, as the font window and the tts download read it); hands the app's own finished
     * package to the installer, as onEvent does.
     */
    @Override
    public void onStateChanged(FileDownloadInfor infor, int state) {
        // The installer runs only when both the reported state and the stored download status are
        // 4 and the extra info marks the file as the app's own; this happens even when no handler
        // is present.
        if (state == 4 && infor != null && infor.mDownload_INFO.downloadStatus == 4
                && infor.mFileInforExt != null && infor.mFileInforExt.isIreader()) {
            SoftUpdate.installExistingPackage(APP.getAppContext());
        }
        Handler handler = APP.getCurrHandler();
        if (infor == null || handler == null) return;
        Message msg = handler.obtainMessage();
        msg.what = 99999;
        msg.obj = infor;
        handler.sendMessage(msg);
    }

    private void onEventCompleted(final DownloadItem di, int event) {
        Context context = APP.getAppContext();
        if (context == null || di == null) {
            return;
        }
        if (di.type == DownloadItem.TYPE_INSTALL_APP && di.silentMode) {
        }
    }

    /**
     * 安装task 指定的插件任务
     *
     * @param di 下载插件类任务
     */
    private void installPlugin(DownloadItem di) {
        // PluginFactory builds the plugin from the file name; when it returns null, nothing is
        // installed and no error is shown.
        if (di.task.status != 4) return;
        //创建插件
        AbsPlugin plugin = PluginFactory.createPlugin(di.fileName);
        if (plugin != null) {
            PluginInstaller.getInstance().install(plugin, di);
        }
    }
}
