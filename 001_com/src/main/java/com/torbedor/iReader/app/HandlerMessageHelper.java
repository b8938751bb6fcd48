/*
 * Routes handler messages for one activity: mHandler passes each message to handleMessage, which
 * first offers it to the wrapped callback, then runs a UI switch (toasts, progress and alert
 * dialogs, opening a book, download notices, floating views) and, unless isWebPage is set, a
 * payment switch. Payment cases either launch a pay helper or register WxBroadcastReceiver, which
 * turns result broadcasts into success or failure codes posted to the activity's handler. The
 * result cases unregister the receiver, hide the progress dialog and post a toast. mFeePurpose and
 * mIsFullOrder carry order details from the launch cases to onActivityResult, and onDestroy drops
 * queued dialog messages and the receiver.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.fee.FeeHuaFuBao2;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.globalDialog.GlobalDialogMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.FloatViewGroup;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.SVIPToast;

import bridge.SmsSender;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import app.reader.launch.BookLauncher;

import app.stat.SensorsAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import pay.AlipayPayHelper;
import pay.WxPayHelper;

import app.util5.PackageUtil;
import app.util5.StorageUtils;
import app.util2.StringUtil;

import app.shelf.tab.ToastUtil2;

import app.stats.upload.TrackingHelper;

import app.tts.TtsDownloadManager;

/**
 * T is the controller type; only a BaseFragment controller is acted on, by the 920010 to 920013
 * cases, and any other T is ignored there.
 */
public class HandlerMessageHelper<T> implements Handler.Callback {
    public static final int PAY_RESULT_CODE_NET_ERROR = -9001;
    /**
     * Evaluates to -9000, one above the network-error code, so the two codes stay adjacent.
     */
    public static final int PAY_RESULT_CODE_USER_CANCEL = PAY_RESULT_CODE_NET_ERROR + 1;
    /**
     * Code for a result nobody reported; getPayResultJson pairs it with an empty msg.
     */
    public static final int PAY_RESULT_CODE_UNHANDLE = -8000;
    /**
     * Intent extra that WxBroadcastReceiver reads on the two failure broadcasts; its string
     * becomes obj of message 625 or 630.
     */
    public static final String KEY_PAY_RESULT_JSON = "KEY_PAY_RESULT_JSON";

    /**
     * Created with the no-argument constructor, so it dispatches on the looper of the thread that
     * builds the helper; the boolean from handleMessage is dropped here.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            HandlerMessageHelper.this.handleMessage(message);
        }
    };

    protected boolean isWebPage = false; // 标记这个Helper被webview所使用

    protected int mFeePurpose; // 付费目的
    protected int mIsFullOrder;
    /**
     * Only onActivityResult writes this field.
     */
    protected int mFeeResult = -1; // 付费结果：-1:未付费或者付费中;0:付费失败;1:付费成功

    /**
     * Replaced by a new instance on every registerPayReceiver call; unregisterPayReceiver removes
     * whichever instance is current.
     */
    protected WxBroadcastReceiver mWxBroadcastReceiver;

    /**
     * Activity, callback and controller are held weakly so the helper does not keep them alive;
     * once collected, getActivity returns null and handleMessage stops processing.
     */
    protected WeakReference<Activity> mActivity = null;

    protected WeakReference<Handler.Callback> mCallback = null;

    protected WeakReference<T> mControler;

    public HandlerMessageHelper(Activity pAct, Handler.Callback pCallback, T pControler) {
        mActivity = new WeakReference<>(pAct);
        mCallback = new WeakReference<>(pCallback);
        mControler = new WeakReference<>(pControler);
    }

    public Activity getActivity() {
        if (mActivity != null && mActivity.get() != null) {
            return mActivity.get();
        }
        return null;
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Removes queued alert-dialog (3100 to 3103) and progress show/hide (3, 4) messages so
        // none is dispatched after the activity is gone, then drops the pay receiver.
        mHandler.removeMessages(3102);
        mHandler.removeMessages(3101);
        mHandler.removeMessages(3100);
        mHandler.removeMessages(3103);
        mHandler.removeMessages(3);
        mHandler.removeMessages(4);
        unregisterPayReceiver();
    }

    public Handler getHandler() {

        return mHandler;

    }

    /**
     * Static entry point used by the install dialog's listener to reach copyAndInstallApk on a
     * given helper.
     */
    public static void installApkFor(HandlerMessageHelper<?> helper, String apkName) {

        helper.copyAndInstallApk(apkName);

    }

    public final void showInstallDialog(String msg, final String apkName) {

        // The listener casts the returned object to the asset file name; choice 11 installs it,
        // any other choice posts 615 (the recharge-failure case) for "alipay.apk" or 603 for other
        // files.
        APP.showDialog(msg, new IDefaultFooterListener() {

            @Override
            public void onEvent(int which, Object object) {

                // A null object ends the callback with nothing installed and nothing posted.
                if (object == null) {
                    return;
                }

                String msg = (String) object;

                if (which == 11) {
                    installApkFor(HandlerMessageHelper.this, msg);

                } else {
                    if (msg.equals("alipay.apk")) {
                        APP.sendEmptyMessage(615);
                    } else {
                        APP.sendEmptyMessage(603);
                    }
                }
            }

        }, apkName);
    }

    public final void registerPayReceiver() {

        // Six result actions, an OK and a FAIL for each of the Wx, QQ and PAYECO flows; the
        // receiver maps each one to a message code.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL");
        // Drops any earlier receiver first so repeated calls do not leave an old instance
        // registered beside the new one.
        unregisterPayReceiver();
        mWxBroadcastReceiver = new WxBroadcastReceiver();
        // On API 33 and up, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mWxBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mWxBroadcastReceiver, filter);
        }
    }

    public final void unregisterPayReceiver() {
        // Exceptions are swallowed, so calling this with nothing registered, or calling it twice,
        // has no effect.
        try {
            getActivity().unregisterReceiver(mWxBroadcastReceiver);
        } catch (Exception e) {
        }
    }


    public final void sendRechargeResult(boolean isSuccess) {
        // The message is obtained from this helper's handler, but sendMessage retargets it to the
        // activity's handler; what 2 is the toast case of handleMessage.
        Message message = getHandler().obtainMessage();
        message.what = 2;
        message.obj = isSuccess ? "支付成功" : "充值失败";
        ((ActivityBase) getActivity()).getHandler().sendMessage(message);
    }

    public final void copyAndInstallApk(String apkName) {
        InputStream inputStream = null;
        try {
            // A missing asset logs an error and returns before anything is copied or installed.
            inputStream = APP.getAppContext().getAssets().open(apkName);
        } catch (Exception e1) {
            LOG.E("ireader2", "huaFuBaoInstall error");
            return;
        }

        // The asset is copied under its own name into the cache directory, and that copy is what
        // gets installed.
        String desPath = PATH.getCacheDir() + apkName;
        FILE.copy(inputStream, desPath);

        PackageUtil.installApkIfApk(getActivity().getApplicationContext(),
                desPath);
    }

    public void hideProgressDialog() {
        // Posts code 4, which handleMessage turns into ActivityBase.hideProgressDialog.
        APP.sendEmptyMessage(4);
    }

    public static String getPayResultDefaultJson() {
        return getPayResultJson(PAY_RESULT_CODE_UNHANDLE);
    }

    /**
     * Builds {"code":c,"msg":m}; for example -9001 gives the network-error text as msg, while
     * -8000 and any unknown code give an empty msg.
     */
    public static String getPayResultJson(int code) {
        JSONObject resultJO = new JSONObject();
        String msg = "";
        switch (code) {
            case PAY_RESULT_CODE_NET_ERROR:
                msg = APP.getString(R.string.pay_result_fail_net_error);
                break;

            case PAY_RESULT_CODE_USER_CANCEL:
                msg = APP.getString(R.string.pay_result_fail_user_cancel);
                break;

            case PAY_RESULT_CODE_UNHANDLE:
                msg = "";
                break;

            default:
                break;
        }

        try {
            resultJO.put("code", code);
            resultJO.put("msg", msg);
        } catch (JSONException e) {
            // On a JSON error the exception is logged and the object is still serialized with
            // whatever fields were put.
            LOG.e(e);
        }

        return resultJO.toString();
    }

    /**
     * Maps the six registered actions to codes on the activity's handler: Wx OK 624, Wx FAIL 625,
     * QQ OK 629, QQ FAIL 630, PAYECO OK 633, PAYECO FAIL 634; the first four compare exactly, the
     * last two ignore case.
     */
    public class WxBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A null intent is ignored and no code is posted.
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action.equals("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK")) {
                ((ActivityBase) getActivity()).getHandler().sendEmptyMessage(624);
            } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL")) {
                // Same retargeting as sendRechargeResult: obtained here, sent through the
                // activity's handler with the failure JSON as obj.
                Message message = getHandler().obtainMessage();
                message.what = 625;
                message.obj = intent.getStringExtra(KEY_PAY_RESULT_JSON);
                ((ActivityBase) getActivity()).getHandler().sendMessage(message);
            } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK")) {
                ((ActivityBase) getActivity()).getHandler().sendEmptyMessage(629);
            } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL")) {
                Message message = getHandler().obtainMessage();
                message.what = 630;
                message.obj = intent.getStringExtra(KEY_PAY_RESULT_JSON);
                ((ActivityBase) getActivity()).getHandler().sendMessage(message);
            } else if (action.equalsIgnoreCase("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK")) {
                ((ActivityBase) getActivity()).getHandler().sendEmptyMessage(633);
            } else if (action.equalsIgnoreCase("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL")) {
                ((ActivityBase) getActivity()).getHandler().sendEmptyMessage(634);
            }

        } // onReceive
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Returns true (consumed) without acting once the callback or activity has been collected,
        // so no case below runs against a dead activity.
        if (mCallback == null || mCallback.get() == null) {
            return true;
        }

        if (mActivity == null || mActivity.get() == null) {
            return true;
        }

        // The wrapped callback gets first refusal; if it returns true, neither switch runs.
        if (mCallback != null && mCallback.get() != null && mCallback.get().handleMessage(msg)) {
            return true;
        }

        Activity currentActivity = mActivity.get();
        Activity parcentActivity = currentActivity;
        // For an activity embedded in a parent activity, the alert dialogs below are shown against
        // the parent.
        if (mActivity.get().getParent() != null) {
            parcentActivity = mActivity.get().getParent();
        }

        // Starts as consumed; cases that only partly handle a message, and the default, set it to
        // false so the caller still sees it.
        boolean isRet = true;
        switch (msg.what) {
            // obj is the toast text, as posted by sendRechargeResult.
            case 2:
                ToastUtil2.showText((String) msg.obj);
                break;
            case 3:
                if (mActivity.get() instanceof ActivityBase) {
                    ((ActivityBase) mActivity.get()).showProgressDialog((String) msg.obj);
                }
                break;
            case 4:
                if (mActivity.get() instanceof ActivityBase) {
                    ((ActivityBase) mActivity.get()).hideProgressDialog();
                }
                break;
            case 5:
                if (mActivity.get() instanceof ActivityBase) {
                    ((ActivityBase) mActivity.get()).cancelProgressDialog();
                }
                break;
            case 6:
                SmsSender.failPending();
                break;
            case 9:
                // obj must be an Integer string-resource id; case 20 below takes a Spanned
                // instead.
                ToastUtil2.showStringRes((Integer) msg.obj);
                break;
            case 20:
                ToastUtil2.showSpanned((Spanned) msg.obj);
                break;
            // Opens a book from the Bundle keys BookPathName, BookId, ChapID, OnlineRead, FromWeb,
            // startShelef and the two reader open keys.
            case 110:
                if (mActivity.get() instanceof ActivityBase) {
                    ((ActivityBase) mActivity.get()).hideProgressDialog();
                }
                // 当前不是同一本书的阅读页时才打开
                if (APP.getCurrActivity() != null
                        && (!(APP.getCurrActivity() instanceof Activity_RalvoLia_TXT)
                        || !((Activity_RalvoLia_TXT) APP.getCurrActivity()).isOpening()
                        && ((Activity_RalvoLia_TXT) APP.getCurrActivity()).getBookId()
                        != msg.getData().getInt("BookId"))) {
                    // Records the landing-page duration once, then clears popupShown so a second
                    // open does not report it again.
                    if (TrackingHelper.popupShown && TrackingHelper.pageStartTime > 0) {
                        SensorsAnalytics.trackLandingPage(TrackingHelper.sourceName, "readBook",
                                System.currentTimeMillis() - TrackingHelper.pageStartTime);
                        TrackingHelper.popupShown = false;
                    }
                    // Set before launching so the reader can tell that this path opened it.
                    Activity_RalvoLia_TXT.sOpenFromHandler = true;
                    BookLauncher.launchBrowser(
                            msg.getData().getString("BookPathName"),
                            msg.getData().getInt("BookId"),
                            msg.getData().getInt("ChapID"),
                            msg.getData().getBoolean("OnlineRead"),
                            false, // isDownLoad
                            msg.getData().getBoolean("FromWeb"), msg.getData()
                                    .getBoolean("startShelef"),
                            msg.getData().getString(
                                    Activity_RalvoLia_TXT.KEY_OPEN_PARAM),
                            msg.getData().getBoolean(
                                    Activity_RalvoLia_TXT.KEY_OPEN_FLAG));
                    APP.clearBookStatus();
                } else {
                    // For example, if the reader already shows book 42 and BookId is 42, nothing
                    // is launched and the message is left unconsumed.
                    isRet = false;
                }
                break;
            case 120:
            case 920023:
                APP.hideProgressDialog();
                // obj is the file path; the toast shows the name given by FILE.getNameNoPostfix
                // followed by the failure text.
                APP.showToast(FILE.getNameNoPostfix((String) msg.obj) + mActivity.get().getResources().getString(R.string.download_fail));
                break;
            case 123:
            case 920026:
                APP.showToast(FILE.getNameNoPostfix((String) msg.obj) + mActivity.get().getResources().getString(R.string.download_complete));
                break;
            case 641:
                APP.hideProgressDialog();
                break;
            // Consumed only for a "plugin_tts" download that carries download info, whose status
            // goes to TtsDownloadManager; any other download is left for the caller.
            case 99999:
                isRet = false;
                if (msg.obj instanceof FileDownloadInfor) {
                    FileDownloadInfor fileInfor = (FileDownloadInfor) msg.obj;
                    if (fileInfor != null && fileInfor.mFileName.equals("plugin_tts")
                            && fileInfor.mDownload_INFO != null) {
                        TtsDownloadManager.getInstance().logStatus(fileInfor.mDownload_INFO.downloadStatus);
                        isRet = true;
                    }
                }
                break;
            case 920041:
                // Shows the text only when obj is a String, and always reports the message as
                // unconsumed.
                if (msg.obj != null && msg.obj instanceof String) {
                    SVIPToast.getInstance().popText((String) msg.obj, null, 2);
                }
                isRet = false;
                break;
            // obj is a String array of at least two entries; index 1 is passed before index 0 to
            // showDialog.
            case 3100:
                if (mActivity.get() instanceof ActivityBase) {
                    String[] texts = (String[]) msg.obj;
                    AlertDialogController alertDialogController = ((ActivityBase) mActivity.get())
                            .getAlertDialogController();
                    if (alertDialogController != null) {
                        alertDialogController.showDialog(parcentActivity, texts[1], texts[0]);
                    }
                }
                break;
            case 3101:
                if (mActivity.get() instanceof ActivityBase) {
                    String[] texts = (String[]) msg.obj;
                    AlertDialogController alertDialogController = ((ActivityBase) mActivity.get())
                            .getAlertDialogController();
                    if (alertDialogController != null) {
                        // Same as 3100 but with the buttons from R.array.btn_ok; 3102 uses
                        // R.array.btn_cancel.
                        alertDialogController.showDialog(parcentActivity, texts[1], texts[0], R.array.btn_ok);
                    }
                }
                break;
            case 3102:
                if (mActivity.get() instanceof ActivityBase) {
                    String[] texts = (String[]) msg.obj;
                    AlertDialogController alertDialogController = ((ActivityBase) mActivity.get())
                            .getAlertDialogController();
                    if (alertDialogController != null) {
                        alertDialogController.showDialog(parcentActivity, texts[1], texts[0], R.array.btn_cancel);
                    }
                }
                break;
            case 3103:
                if (mActivity.get() instanceof ActivityBase) {
                    // arg1 is passed as the dialog's button argument; arg2 of 0 or less makes the
                    // dialog cancelable, for example 0 gives cancelable and 1 gives not
                    // cancelable.
                    boolean cancelable = msg.arg2 <= 0;
                    String[] texts = (String[]) msg.obj;
                    AlertDialogController alertDialogController = ((ActivityBase) mActivity.get())
                            .getAlertDialogController();
                    if (alertDialogController != null) {
                        alertDialogController.showDialog(parcentActivity, texts[1], texts[0], msg.arg1, cancelable);
                    }
                }
                break;
            // The four 920010 to 920013 cases act only on a BaseFragment controller and always
            // return false, so the caller still handles them.
            case 920010:
                if (mControler.get() != null && mControler.get() instanceof BaseFragment) {
                    GlobalDialogMgr.getInstance().checkToShowFloat(((BaseFragment) mControler.get()),
                            mControler.get().getClass().getSimpleName(),
                            ((BaseFragment) mControler.get()).getFragmentKey(), true);
                }
                isRet = false;
                break;
            case 920011:
                if (mControler.get() != null && mControler.get() instanceof BaseFragment) {
                    FloatViewGroup floatViewGroup = ((BaseFragment) mControler.get()).mFloatView;
                    if (floatViewGroup != null) {
                        // 920011 stops the float view's scrolling state and 920012 starts it
                        // again.
                        floatViewGroup.setScrolling(false);
                    }
                }
                isRet = false;
                break;
            case 920012:
                if (mControler.get() != null && mControler.get() instanceof BaseFragment) {
                    FloatViewGroup floatViewGroup = ((BaseFragment) mControler.get()).mFloatView;
                    if (floatViewGroup != null) {
                        floatViewGroup.setScrolling(true);
                    }
                }
                isRet = false;
                break;
            case 920013:
                if (mControler.get() != null && mControler.get() instanceof BaseFragment) {
                    GlobalDialogMgr.getInstance().checkToShowDialog(
                            mControler.get().getClass().getSimpleName(),
                            ((BaseFragment) mControler.get()).getFragmentKey());
                }
                isRet = false;
                break;

            default:
                isRet = false;
                break;
        }

        // A web-page helper stops here, so none of the payment codes below are handled for it.
        if (isWebPage) {
            return isRet;
        }
        switch (msg.what) {

            case 609: // 华夫宝
                APP.hideProgressDialog();
                // The fee object arrives in the Bundle under "feeHuaFuBao", and its purpose is
                // copied for onActivityResult.
                FeeHuaFuBao2 feeWx = (FeeHuaFuBao2) msg.getData().getSerializable(
                        "feeHuaFuBao");
                mFeePurpose = feeWx.mFeePurpose;

                // A large fee gives 0 and any other fee gives 1, the reverse of how the flag's
                // name reads.
                mIsFullOrder = feeWx.isLargeFee() ? 0 : 1;
                feeWx.openHuaFuBao();
                return true;

            case 610: // 华夫宝
                hideProgressDialog();
                // Offers to install the bundled "huafubao.apk".
                showInstallDialog(APP.getString(R.string.huafubao_install_tip), "huafubao.apk");
                return true;

            case 611:
                APP.hideProgressDialog();
                // Purpose 2 with mIsFullOrder 0 is also what the 616 and 617 launches record; obj
                // is the order string for WxPayHelper.
                mFeePurpose = 2;
                mIsFullOrder = 0;
                WxPayHelper.getInstance().pay((String) msg.obj);
                return true;

            case 612: // 支付宝
                hideProgressDialog();

                // Without mounted external storage it toasts and breaks, so the method returns
                // isRet, which is false because the first switch had no 612 case.
                if (!StorageUtils.isExternalStorageMounted()) {
                    APP.showToast(R.string.zhifubao_install_error_no_sdcard);
                    break;
                }

                showInstallDialog(APP.getString(R.string.zhifubao_install_tip), "alipay.apk");

                return true;

            case 614:
                sendRechargeResult(true);
                hideProgressDialog();
                return true;

            case 615: {
                // errorData becomes obj as text, or the default JSON (code -8000, empty msg) when
                // obj is null.
                Object errorObj = msg.obj;
                String errorData;
                if (errorObj == null) {
                    errorData = getPayResultDefaultJson();
                } else {
                    errorData = String.valueOf(errorObj);
                }
                sendRechargeResult(false);
                hideProgressDialog();
                return true;
            }

            case 616:
                APP.hideProgressDialog();
                mFeePurpose = 2;
                mIsFullOrder = 0;
                WxPayHelper.getInstance().payDirect((String) msg.obj);
                return true;

            case 617:
                APP.hideProgressDialog();
                mFeePurpose = 2;
                mIsFullOrder = 0;

                // A new AlipayPayHelper is created for each payment and started on the current
                // activity with the recorded purpose and order flag.
                AlipayPayHelper alipayHelper = new AlipayPayHelper();
                alipayHelper.pay(APP.getCurrActivity(), (String) msg.obj, mFeePurpose, mIsFullOrder);

                return true;

            case 624: // 微信支付成功
                // The receiver is unregistered before the toast, so a late duplicate broadcast is
                // not delivered again.
                unregisterPayReceiver();
                hideProgressDialog();
                sendRechargeResult(true);
                return true;

            case 625: { // 微信支付失败
                Object errorObj = msg.obj;
                String errorData;
                if (errorObj == null) {
                    errorData = getPayResultDefaultJson();
                } else {
                    errorData = String.valueOf(errorObj);
                }
                unregisterPayReceiver();
                hideProgressDialog();
                sendRechargeResult(false);
                return true;
            }

            // Registers the receiver so the result broadcast reaches this helper; 631 and 632 do
            // the same.
            case 626:
                APP.hideProgressDialog();
                registerPayReceiver();
                return true;

            case 629: // QQ支付成功
                unregisterPayReceiver();
                hideProgressDialog();
                sendRechargeResult(true);
                return true;

            case 630: { // QQ支付失败
                Object errorObj = msg.obj;
                String errorData;
                if (errorObj == null) {
                    errorData = getPayResultDefaultJson();
                } else {
                    errorData = String.valueOf(errorObj);
                }
                unregisterPayReceiver();
                hideProgressDialog();
                // Only the QQ failure case logs errorData.
                LOG.I("GlobalPay", "qq fail : " + errorData);
                sendRechargeResult(false);
                return true;
            }

            case 631:
                APP.hideProgressDialog();
                registerPayReceiver();
                return true;

            case 632:
                APP.hideProgressDialog();
                registerPayReceiver();
                return true;

            // Like the Wx and QQ cases, except the PAYECO broadcasts carry no result JSON.
            case 633: // payeco支付成功

                unregisterPayReceiver();
                hideProgressDialog();
                sendRechargeResult(true);
                return true;

            case 634: // payeco支付失败

                unregisterPayReceiver();
                hideProgressDialog();
                sendRechargeResult(false);
                return true;

            default:
                break;
        }

        // Codes matched by neither switch reach here with isRet already false.
        return isRet;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getExtras() != null) {
            String action = data.getAction();
            // A result whose action contains the alipay pay prefix becomes 614 for the success
            // action and 615 for any other action, posted with mFeePurpose and mIsFullOrder.
            if (!StringUtil.isEmpty(action) && action.indexOf("com.alipay.android.app.pay") > -1) {
                APP.sendMessage(action.equals("com.alipay.android.app.pay.ACTION_PAY_SUCCESS") ? 614 : 615,
                        mFeePurpose, mIsFullOrder);
            } else if (!TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {
                // Otherwise a non-empty "pay_result" extra sets mFeeResult to 1 when it equals
                // "success" in any case, and to 0 for any other value.
                String payResult = data.getExtras().getString("pay_result");
                mFeeResult = 0;
                mFeePurpose = 2;
                if (payResult.equalsIgnoreCase("success")) {
                    mFeeResult = 1;
                }
            }
        }
    }

}
