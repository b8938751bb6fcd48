/*
 * Runs an in-app upgrade flow on top of VivoUpgradeClient. checkForUpgrade builds a new
 * VivoUpgradeDialog for the current activity, attaches three listeners and asks the client to
 * check for an upgrade. The check callback fills the dialog and, by result code, shows it, starts
 * a download or only reports the result. The dialog's state (NORMAL, DOWNLOADING, DOWNLOADED)
 * decides what its ok and cancel buttons do, and the download callback moves it forward or closes
 * it. All listeners share the singleton's dialog field and showErrorInfo flag, so checkForUpgrade
 * must run first, and once dismissDialog clears the field, later dialog updates do nothing.
 */
package app.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.vivo.upgrade.library.VivoUpgradeClient;
import com.vivo.upgrade.library.callback.OnCheckUpgradeListener;
import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgrade.library.data.AppUpgradeInfo;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.window.VivoUpgradeDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VivoUpgradeHelper {
    /**
     * The nested holder delays building the instance until getInstance first touches it, and class
     * initialization makes that single construction thread-safe without locks.
     */
    private static class SingletonHolder {
        private static final VivoUpgradeHelper INSTANCE = new VivoUpgradeHelper();

        private static VivoUpgradeHelper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns the one process-wide helper; its fields persist between checks, so each
     * checkForUpgrade call overwrites the state left by the previous one.
     */
    public static VivoUpgradeHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    private static final String TAG = "VivoSdkUpgradeHelper = >";
    //是否为手动触发，手动触发时提示错误信息
    private boolean showErrorInfo= false;

    //升级提示对话框
    private VivoUpgradeDialog dialog;
    /**
     * Held weakly so the singleton does not keep the activity alive; get() can return null once
     * that activity is gone, and it is read again when the mobile-data confirmation is shown.
     */
    private WeakReference<Context> contextRef;

    //Dialog确定按钮触发事件监听器
    private View.OnClickListener okListener = new View.OnClickListener() {
        // The ok button's effect follows the dialog state: NORMAL starts the upgrade, DOWNLOADING
        // only closes the dialog while the download keeps running because nothing cancels it, and
        // DOWNLOADED hands the file to the installer and closes the dialog.
        @Override
        public void onClick(View v) {
            switch (getDialog().getCurrentState()) {
                case NORMAL:
                    startUpgrade(); //触发立即更新任务
                    break;
                case DOWNLOADING:
                    //触发后台下载
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                    LOG.E(TAG, "触发后台下载");
                    break;
                case DOWNLOADED:
                    //触发安装
                    VivoUpgradeClient.installApk(new OnInstallListener() {
                        @Override
                        public void onInstall(String packageName, boolean isSuccessed) {
                            //提示跳转安装界面的结果
                            PluginRely.showToast("跳转至安装界面" + packageName + (isSuccessed ? " 成功." : " 失败."));
                        }
                    });
                    // The dialog is closed right after the install request, without waiting for
                    // onInstall, which only reports as a toast whether the install screen was
                    // reached.
                    LOG.E(TAG, "触发安装");
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                    break;
            }
        }
    };

    //APK下载过程的监听器
    private OnDownloadListener downloadListener = new OnDownloadListener() {
        // Code 0 is the only success: it switches the dialog to DOWNLOADED and returns early, so
        // the dialog stays open for the install button. Every other code, listed or not, falls
        // through to the dismissal at the end. Listed failures show a toast only for a manual
        // check, so a background download that fails leaves nothing but the log. Example: code 7
        // with showErrorInfo false logs, shows nothing, then closes the dialog if it is showing.
        @Override
        public void onApkDownload(int code, String filePath) {
            LOG.E(TAG, "onApkDownload code: " + code + ", filePath: " + filePath);
            switch (code) {
                case 0:
                    if (getDialog() != null) {
                        getDialog().updateState(VivoUpgradeDialog.DialogState.DOWNLOADED); //切换弹框状态
                    }
                    LOG.E(TAG, "下载成功");
                    return;
                case 2:
                    if (isShowErrorInfo()) {
                        PluginRely.showToast("网络错误");
                    }
                    LOG.E(TAG, "网络错误");
                    break;
                case 3:
                    if (isShowErrorInfo()) {
                        PluginRely.showToast("没有网络连接或者读写文件的权限");
                    }
                    LOG.E(TAG, "没有网络连接或者读写文件的权限.");
                    break;
                case 4:
                    if (isShowErrorInfo()) {
                        PluginRely.showToast("没有应用升级信息");
                    }
                    LOG.E(TAG, "没有应用升级信息.");
                    break;
                case 5:
                    if (isShowErrorInfo()) {
                        PluginRely.showToast("当前正在检查升级，请稍后尝试");
                    }
                    LOG.E(TAG, "当前正在检查升级，请稍后尝试.");
                    break;
                case 6:
                    if (isShowErrorInfo()) {
                        PluginRely.showToast("正在下载...");
                    }
                    LOG.E(TAG, "正在下载...");
                    break;
                case 7:
                    if (isShowErrorInfo()) {
                        PluginRely.showToast("存储空间不足");
                    }
                    LOG.E(TAG, "存储空间不足.");
                    break;
                case 8:
                    if (isShowErrorInfo()) {
                        PluginRely.showToast("文件读写错误");
                    }
                    LOG.E(TAG, "文件读写错误.");
                    break;
                case 9:
                    if (isShowErrorInfo()) {
                        PluginRely.showToast("下载取消");
                    }
                    LOG.E(TAG, "下载取消.");
                    break;
                case 10:
                    if (isShowErrorInfo()) {
                        PluginRely.showToast("未知错误");
                    }
                    LOG.E(TAG, "未知错误.");
                    break;
                default:
                    break;
            }

            // Reached by every non-zero code, including 6 and 9, so a visible dialog is closed
            // after any failed or refused download.
            if (getDialog() != null) {
                if (getDialog().isShowing()) {
                    getDialog().dismiss();
                }
            }
        }

        // Passes each progress value to the dialog unchanged; when the dialog was dismissed or
        // cleared, the value is only logged, and the download itself is unaffected.
        @Override
        public void onProgress(float progress) {
            if (getDialog() != null) {
                getDialog().updateDownloadProgress(progress); //更新Dialog的下载进度
            }
            LOG.E(TAG, "download progress: " + progress);
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        // Cancel also branches on state. In DOWNLOADING it is the only path in this class that
        // stops the client's download before closing. In NORMAL and DOWNLOADED it just closes the
        // dialog, so a finished download is left in place.
        @Override
        public void onClick(View v) {
            switch (getDialog().getCurrentState()) {
                case NORMAL:
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                    LOG.E(TAG, "忽略本次.");
                    break;
                case DOWNLOADING:
                    VivoUpgradeClient.cancelDownload(); //取消下载任务
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                    LOG.E(TAG, "取消下载啦.");
                    break;
                case DOWNLOADED:
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                    LOG.E(TAG, "下次再说.");
                    break;
            }
        }
    };

    //升级监听器，检查结果会以code返回
    private OnCheckUpgradeListener checkUpgradeListener = new OnCheckUpgradeListener() {
        // Runs once per checkUpgrade request. Apart from the no-network exit, it first copies the
        // name, description and size into the dialog when both exist, hides the spinner, then acts
        // on the code. Any exception from the dialog calls is logged and swallowed, so the
        // callback never throws.
        @Override
        public void onCheckUpgrade(int code, AppUpgradeInfo upgradeInfo) {
            // A netType of -1 means no network. The spinner from a manual check is hidden before
            // the callback returns on this path.
            int netType = PluginRely.getNetType();
            if (netType == -1) {
                APP.hideProgressDialog();
                if (isShowErrorInfo()) {
                    APP.showToast(R.string.tip_net_error);
                }
                return;
            }

            // Type 3 counts as Wi-Fi and every other connected type as metered, which decides
            // below between asking through the dialog and downloading silently.
            boolean isNotWifi = netType != 3;

            LOG.E(TAG, "onCheckUpgrade code: " + code);
            //将升级信息填入弹框
            if (upgradeInfo != null && getDialog() != null) {
                getDialog().setNewestVersion(upgradeInfo.getNewVerName());
                getDialog().setUpgradeDesc(upgradeInfo.getUpdateContent());
                getDialog().setNewVersionSize(upgradeInfo.getApkSize());
                LOG.E(TAG, "NewVerName：" + upgradeInfo.getNewVerName());
                LOG.E(TAG, "UpdateContent：" + upgradeInfo.getUpdateContent());
                LOG.E(TAG, "ApkSize：" + upgradeInfo.getApkSize());
                LOG.E(TAG, "ApkSize：" + upgradeInfo.getLevel());
                LOG.E(TAG, "Level：" + upgradeInfo.getLevel());
            }
            // Hidden before the switch so the spinner from a manual check goes away whatever code
            // arrives, including 1 and unlisted codes that do nothing else.
            APP.hideProgressDialog();
            try {
                switch (code) {
                    // An update is available. A manual check only shows the dialog in NORMAL. An
                    // automatic check on metered data shows it and records today's date. On Wi-Fi
                    // it skips showing the dialog, sets NORMAL and calls startUpgrade, which
                    // downloads at once and moves the hidden dialog to DOWNLOADING.
                    case 0:
                        //检查到升级信息，给出相应的升级提示哈
                        if (isShowErrorInfo()) {
                            //手动触发更新请求
                            if (getDialog() != null) {
                                getDialog().updateState(VivoUpgradeDialog.DialogState.NORMAL);
                                if (!getDialog().isShowing()) {
                                    getDialog().show(); //弹出对话框
                                    LOG.E(TAG, "检查到升级信息，给出相应的升级提示哈.手动触发更新，弹出对话框");
                                }
                            }
                        } else {
                            //流量自检则弹出对话框显示
                            if (!isShowErrorInfo() && isNotWifi) {
                                if (getDialog() != null) {
                                    getDialog().updateState(VivoUpgradeDialog.DialogState.NORMAL);
                                    if (!getDialog().isShowing()) {
                                        getDialog().show(); //弹出对话框
                                        // The date is saved as an eight-digit yyyyMMdd string
                                        // under sp_key_ad_vivo_upgrade, and only when this call
                                        // actually opened the dialog; an already visible dialog
                                        // leaves the stored value unchanged.
                                        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyyMMdd");
                                        Date now = new Date();
                                        String str = myFmt2.format(now);
                                        SPHelper.getInstance().setString("sp_key_ad_vivo_upgrade", str);
                                        LOG.E(TAG, "检查到升级信息，给出相应的升级提示哈.流量自检则弹出对话框显示");
                                    }
                                }
                            } else if (!isShowErrorInfo() && !isNotWifi) { //wifi下静默下载
                                if (getDialog() != null) {
                                    getDialog().updateState(VivoUpgradeDialog.DialogState.NORMAL);
                                }
                                // On this branch netType is 3, so startUpgrade takes its Wi-Fi
                                // path and begins downloading without a confirmation; the date
                                // below is stored whether or not a dialog is held.
                                startUpgrade();
                                SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyyMMdd");
                                Date now = new Date();
                                String str = myFmt2.format(now);
                                SPHelper.getInstance().setString("sp_key_ad_vivo_upgrade", str);
                                LOG.E(TAG, "检查到升级信息，给出相应的升级提示哈.WIFI静默下载");
                            }
                        }
                        break;
                    case 1:
                        break;
                    // Codes 2 to 5 only report: a toast for a manual check and a log line either
                    // way, and the dialog stays hidden.
                    case 2:
                        if (isShowErrorInfo()) {
                            PluginRely.showToast("当前已是最新版本");
                        }
                        LOG.E(TAG, "当前已是最新版本哈.");
                        break;
                    case 3:
                        if (isShowErrorInfo()) {
                            PluginRely.showToast("网络错误");
                        }
                        LOG.E(TAG, "网络错误啦.");
                        break;
                    case 4:
                        if (isShowErrorInfo()) {
                            PluginRely.showToast("没有连接网络的权限");
                        }
                        LOG.E(TAG, "没有连接网络的权限啦.");
                        break;
                    case 5:
                        if (isShowErrorInfo()) {
                            PluginRely.showToast("当前正在检查升级");
                        }
                        LOG.E(TAG, "当前正在检查升级啦");
                        break;
                    // Codes 6 and 7 open the dialog whatever triggered the check, so even an
                    // automatic check shows a running download's progress or offers to install a
                    // finished one.
                    case 6:
                        //当前正在下载apk,弹出显示对话框
                        if (getDialog() != null) {
                            getDialog().updateState(VivoUpgradeDialog.DialogState.DOWNLOADING);
                            if (!getDialog().isShowing()) {
                                getDialog().show(); //弹出对话框
                            }
                        }
                        LOG.E(TAG, "当前正在下载apk,弹出显示对话框");
                        break;
                    case 7:
                        //新版本apk已下载,弹出安装对话框
                        if (getDialog() != null) {
                            getDialog().updateState(VivoUpgradeDialog.DialogState.DOWNLOADED);
                            if (!getDialog().isShowing()) {
                                getDialog().show(); //弹出对话框
                            }
                        }
                        LOG.E(TAG, "新版本apk已下载.");
                        break;
                }
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    };

    /**
     * Private so that SingletonHolder holds the only instance.
     */
    private VivoUpgradeHelper() {
    }

    private VivoUpgradeDialog getDialog() {
        return dialog;
    }

    /**
     * Closes and forgets the current dialog; afterwards every callback's null check skips dialog
     * work until checkForUpgrade builds a new one. Does nothing when no dialog is held.
     */
    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * Starts the APK download according to the network. No network gives an error toast and stops.
     * Metered data first shows a confirmation hosted by the stored activity; only event type 11
     * from it switches the dialog to DOWNLOADING and downloads, and only if a dialog is still
     * held. Wi-Fi switches state and downloads at once.
     */
    private void startUpgrade() {
        int netType = PluginRely.getNetType();
        if (netType == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }

        boolean isNotWifi = netType != 3;

        if (isNotWifi) {
            PluginRely.showAlertDialog(new PluginRely.IPluginDefaultFooterListener() {
                @Override
                public void onEvent(int type, Object obj) {
                    switch (type) {
                        case 11:
                            if (getDialog() != null) {
                                getDialog().updateState(VivoUpgradeDialog.DialogState.DOWNLOADING); //切换弹框状态
                                VivoUpgradeClient.downloadApk(downloadListener); //触发立即更新任务
                                LOG.E(TAG, "触发立即更新");
                            }
                            break;
                    }
                }
            }, APP.getAppContext().getString(R.string.download_no_wifi_tip),
                    APP.getAppContext().getString(R.string.download_tip),
                    contextRef.get());
        } else {
            getDialog().updateState(VivoUpgradeDialog.DialogState.DOWNLOADING); //切换弹框状态
            VivoUpgradeClient.downloadApk(downloadListener); //触发立即更新任务
            LOG.E(TAG, "触发立即更新");
        }
    }

    /**
     * Entry point for both manual and automatic checks. The flag is stored before anything else,
     * so every later callback, including those of a download still running from an earlier check,
     * uses the newest value. Nothing happens when no activity is current.
     */
    public void checkForUpgrade(boolean isShowErrorInfo) {
        this.showErrorInfo = isShowErrorInfo;
        LOG.E(TAG, "isShowErrorInfo : " + isShowErrorInfo);
        LOG.E(TAG, "versionCode : 7215510");

        if (APP.getCurrActivity() != null) {
            try {
                // Each call replaces the context and the dialog, dropping the previous dialog
                // reference; the dismiss listener's identity check stops a late dismissal of an
                // older dialog from clearing this one.
                contextRef = new WeakReference<>(APP.getCurrActivity());
                dialog = new VivoUpgradeDialog(contextRef.get());
                dialog.setOnOkListener(okListener);
                dialog.setOnCancelListener(cancelListener);
                // Any dismissal of the current dialog, whether by a button or by the system, runs
                // dismissDialog(). That nulls the field, so callbacks arriving later skip their
                // dialog updates through the null checks.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The parameter shadows the field, so this compares the dismissed dialog
                        // with the one currently held; when the field was already cleared or
                        // replaced, the call is skipped.
                        if (dialog == getDialog()) {
                            dismissDialog();
                        }
                    }
                });
                VivoUpgradeClient.checkUpgrade(checkUpgradeListener); //触发后台静默检查的请求
                // Only a manual check shows the spinner; the check callback hides it, and so does
                // the catch below if setup fails.
                if (showErrorInfo) {
                    APP.showProgressDialog(APP.getAppContext().getResources().getString(R.string.bksh_dialog_processing));
                }
            } catch (Exception e) {
                LOG.e(e);
                APP.hideProgressDialog();
            }
        }
    }

    private boolean isShowErrorInfo() {
        return showErrorInfo;
    }

}
