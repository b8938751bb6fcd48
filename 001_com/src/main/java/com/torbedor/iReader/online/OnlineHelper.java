/*
 * Bridges a web page to native work: it takes handler Message codes and turns them into payments,
 * popup windows, fee screens, install prompts, cartoon download results and an avatar photo
 * dialog. Most outcomes go back to the page by loading javascript: URLs into the web view, which
 * is held weakly. Popup actions and re-order data arrive through listeners that onResume installs
 * in PopupManager and onPause removes, and the popup actions are queued back onto the host
 * handler. Fields such as mFeePurpose, mIsFullOrder, mReOrderUrl, mIsCallBack and mIsReOrder carry
 * state from one message or callback to a later one. The payment broadcast receiver is registered
 * by some message codes and unregistered by the matching status codes.
 */
package com.torbedor.iReader.online;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cartoon.CartoonHelper;
import w8.CartoonBookUtil;
import com.torbedor.iReader.cartoon.download.BraviLioResult;
import com.torbedor.iReader.cartoon.download.CartoonHeadResult;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.core.fee.FeeHuaFuBao2;
import com.torbedor.iReader.core.fee.FeeSMS3;
import com.torbedor.iReader.core.softUpdate.SoftUpdate;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.thirdplatform.push.PushStartShelfInfo;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.uploadicon.ActivityUploadIcon;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.jalmefen.AccountInfo;
import app.avatarupload.UploadIconHelper;
import app.cartoon.BraviLioManager;
import pay.AlipayPayHelper;
import pay.WxPayHelper;
import app.permission.PermissionUtils;
import app.bookshelf.dialog.PopupConfig;
import app.bookshelf.dialog.PopupManager;
import app.account.SimpleCallback;
import app.bookshelf.dialog.TertiaryTextCallback;
import app.bookshelf.dialog.ValueListener;
import app.bookshelf.dialog.WindowActionListener;
import app.bookshelf.dialog.WindowVisibilityListener;
import app.navigation.PageRouter;
import app.util5.PackageUtil;
import app.util5.StorageUtils;
import app.util2.StringUtil;

/**
 * @ 处理url
 */
public class OnlineHelper<T> extends HandlerMessageHelper {
    /**
     * Key name for a pay-result JSON extra; the constant's value is the same text as its name.
     */
    public static final String KEY_PAY_RESULT_JSON = "KEY_PAY_RESULT_JSON";
    /**
     * Held weakly so the helper does not keep the page's web view alive; loadUrl does nothing once
     * the view has been collected.
     */
    public WeakReference<CustomWebView> mWebView;
    /**
     * Set true by copyAndInstallAsset, even when the asset fails to open, and not cleared anywhere
     * in this class.
     */
    public boolean installing = false;
    /**
     * Filled by reOrderListener and read by message 627 as the page to open in ActivityReFee.
     */
    protected String mReOrderUrl;
    /**
     * Starts true, is cleared when reOrderListener gets an empty url, and is set true again after
     * every request-4096 result, so one empty signal suppresses only the next re-order.
     */
    protected boolean mIsReOrder = true;
    /**
     * The photo-source dialog; showPhotoDialog will not build a second one while this one is
     * showing.
     */
    public AlertDialog alertDialog;
    public ListDialogHelper listDialogHelper;
    /**
     * Web view inside the current popup, set by showCityWindow; back presses and window callbacks
     * act on it.
     */
    protected WindowWebView mWindowWebView;
    /**
     * Replaced on each registerWxReceiver call, so unregisterWxReceiver can only reach the most
     * recent receiver.
     */
    protected HandlerMessageHelper.WxBroadcastReceiver mWxBroadcastReceiver;
    /**
     * Installed in PopupManager on resume; it does not touch the window itself but queues a
     * message so the work runs later in handleMessage. Action 1 posts 10003 (show a popup from
     * url), action 2 posts 10004 (run a window callback from JSON), and any other action is
     * ignored.
     */
    public WindowActionListener payCallback = new WindowActionListener() {

        @Override
        public void onAction(String url, int action) {
            // Requires the host activity to be an ActivityBase; any other type fails the cast
            // here.
            Handler handler = ((ActivityBase) getActivity()).getHandler();
            Message msg = handler.obtainMessage();

            switch (action) {
                case 1:
                    // Dropping a pending 10003 first means only the newest show request survives
                    // if several arrive before the handler runs; action 2 also cancels a pending
                    // show before queuing its callback.
                    handler.removeMessages(10003);
                    msg.obj = url;
                    msg.what = 10003;
                    handler.sendMessage(msg);
                    break;
                case 2:
                    handler.removeMessages(10003);
                    msg.obj = url;
                    msg.what = 10004;
                    handler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The popup currently attached, or null when none has been built or after onDismiss has
     * detached it.
     */
    protected CommonWindow mCityWindow;
    /** The pop-up window dims what is behind it (its config's mask). */
    protected boolean mCityWindowMask;
    /**
     * onShow reveals the popup that was added hidden; onDismiss detaches it and clears the field,
     * but only when it still has a parent.
     */
    public WindowVisibilityListener cityWindowListener = new WindowVisibilityListener() {

        @Override
        public void onShow() {
            if (mCityWindow != null) {
                mCityWindow.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDismiss() {
            if (mCityWindow != null) {
                ViewGroup p = (ViewGroup) mCityWindow.getParent();
                if (p != null) {
                    p.removeView(mCityWindow);
                    mCityWindow = null;
                }
            }
        }
    };
    /**
     * Window states: 1 reveals the popup and passes the web view's top to updateTouchBounds, 2 and
     * 3 swap between a half-transparent and a transparent background only when the config asked
     * for a mask, and 4 removes the view.
     */
    public ValueListener cityWindowStateListener = new ValueListener() {
        @Override
        public void onValueChanged(int num) {
            if (mCityWindow != null) {
                switch (num) {
                    case 1:
                        mCityWindow.setVisibility(View.VISIBLE);
                        // mWindowWebView is set together with mCityWindow in showCityWindow, so it
                        // is present whenever this branch can run.
                        mCityWindow.updateTouchBounds(mWindowWebView.getTop());
                        break;
                    case 2:
                        if (mCityWindowMask) {
                            mCityWindow.setBackgroundColor(APP.getResources().getColor(R.color.search_harf_transparent_bg));
                        }
                        break;
                    case 3:
                        if (mCityWindowMask) {
                            mCityWindow.setBackgroundColor(APP.getResources().getColor(R.color.transparent));
                        }
                        break;
                    case 4:
                        // Posting to the main handler delays removal until the current callback
                        // returns; unlike onDismiss, mCityWindow keeps pointing at the removed
                        // view.
                        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {// 延后移除该 view
                            @Override
                            public void run() {
                                if (mCityWindow != null) {
                                    ViewGroup p = (ViewGroup) mCityWindow.getParent();
                                    if (p != null) {
                                        p.removeView(mCityWindow);
                                    }
                                }
                            }
                        });
                        break;
                }
            }
        }
    };
    /**
     * Parses the re-order JSON. {"url":""} clears both mIsCallBack and mIsReOrder, so a cancelled
     * fee screen opens nothing; {"url":"x"} arms mIsCallBack so onActivityResult can post 627. On
     * a parse error the previous state is kept.
     */
    public TertiaryTextCallback reOrderListener = new TertiaryTextCallback() {

        @Override
        public void onTertiaryText(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                mReOrderUrl = jsonObject.optString("url", "");
                if (TextUtils.isEmpty(mReOrderUrl)) {
                    mIsCallBack = false;
                    mIsReOrder = false;
                } else {
                    mIsCallBack = true;
                }
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
            }
        }
    };
    /**
     * Fee purpose and full-order flag are stored before a payment starts; message 613 sends them
     * on as arg1 and arg2 of 614 or 615.
     */
    protected int mFeePurpose;
    protected int mIsFullOrder;
    /**
     * Armed by reOrderListener and used up once in onActivityResult.
     */
    protected boolean mIsCallBack;
    /**
     * Toggled by onPause and onResume; while paused, messages 600 and 627 clear the current
     * account info instead of opening a screen.
     */
    public boolean mIsPause;
    /**
     * Same value as Activity.RESULT_CANCELED, compared against request-4096 results.
     */
    public static final int RESULT_CANCELED = 0;
    /**
     * Codes written into pay-result JSON; getPayResultJson gives the first two a message text and
     * leaves msg empty for any other code.
     */
    public static final int PAY_RESULT_CODE_NET_ERROR = -9001;
    public static final int PAY_RESULT_CODE_USER_CANCEL = -9000;
    public static final int PAY_RESULT_CODE_UNHANDLE = -8000;
    /**
     * Accepts a bare or dotted identifier such as "$cb" or "app.pay_done" and rejects anything
     * with parentheses, spaces or quotes, so a name taken from popup JSON can only name a
     * function.
     */
    private static final Pattern JS_FUNCTION_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * isWebPage is an inherited flag; it is set here so the base helper knows this instance serves
     * a web page.
     */
    public OnlineHelper(Activity activity, CustomWebView webView, Handler.Callback pHandler, T data) {
        super(activity, pHandler, data);
        mWebView = new WeakReference<CustomWebView>(webView);
        isWebPage = true;
    }

    /**
     * Copies a bundled asset into the cache directory and hands the copy to the package installer.
     * If the asset cannot be opened it logs and returns before anything is copied.
     */
    private void copyAndInstallAsset(String filename) {
        installing = true;
        InputStream is = null;
        try {
            is = APP.getAppContext().getAssets().open(filename);
        } catch (Exception e) {
            LOG.E("ireader2", "huaFuBaoInstall error");
            return;
        }

        // The output path is the cache directory string followed directly by the asset name.
        String outFileName = PATH.getCacheDir() + filename;
        FILE.copy(is, outFileName);

        PackageUtil.installApkIfApk(getActivity().getApplicationContext(), outFileName);
    }

    /**
     * Listens for OK/FAIL pairs of three payment broadcasts; each call builds a new receiver and
     * overwrites the field.
     */
    private void registerWxReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK");
        filter.addAction("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL");
        mWxBroadcastReceiver = new WxBroadcastReceiver();
        getActivity().registerReceiver(mWxBroadcastReceiver, filter);
    }

    /**
     * The superclass gets the message first. A true result means consumed; unknown codes and a few
     * handled ones (910015, 910016, 641, 642, 643 end with break) return false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (super.handleMessage(msg)) {
            return true;
        }
        switch (msg.what) {
            case 601:
            case 605: {
                // Success is reported by running a function in the page through a javascript: URL;
                // 602 and 603 report false the same way.
                loadUrl("javascript:smsSendConfirm(" + true + ")");
                hideProgressDialog();
            }
            return true;
            case 13:
            case 100:
                // obj is expected to be the URL string to load.
                loadUrl((String) msg.obj);
                return true;
            case 606: {
                // The bundle must hold a FeeSMS3 under "feeSMS"; otherwise the cast or the call
                // fails.
                FeeSMS3 feeSMS4 = (FeeSMS3) msg.getData().getSerializable("feeSMS");
                feeSMS4.sendSMS();
            }
            return true;
            case 627:
                // Re-order: returns false without opening anything when there is no stored URL or
                // the net type is -1. Otherwise it opens ActivityReFee with request 4097 when not
                // paused. In both open and paused cases the current account info is cleared.
                APP.hideProgressDialog();
                if (TextUtils.isEmpty(mReOrderUrl)) {
                    return false;
                }
                if (Device.getNetType() == -1) {
                    return false;
                }
                if (!mIsPause) {
                    AccountInfo.getInstance().clearCurrent();
                    Intent intent = new Intent(getActivity(), ActivityReFee.class);
                    intent.putExtra("url", mReOrderUrl);
                    startIntentForResult(intent, 4097);
                    Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                } else {
                    AccountInfo.getInstance().clearCurrent();
                }
                return true;
            case 112:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.chapter_accept_fail));
                return true;
            case 10003:
                showCityWindow((String) msg.obj);
                return true;
            case 10004:
                handleWindowCallback((String) msg.obj);
                return true;
            case 119:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                return true;
            case 600: {
                APP.hideProgressDialog();
                if (!mIsPause) {
                    // Opens the fee screen with request 4096, whose cancel result may trigger 627.
                    // start_from is 1 when the current activity is the TXT reader, 2 for any other
                    // activity, and left out when there is no current activity.
                    Intent intent = new Intent(getActivity(), ActivityFee.class);
                    if (APP.getCurrActivity() != null) {
                        if ((APP.getCurrActivity() instanceof Activity_RalvoLia_TXT)) {
                            intent.putExtra("start_from", 1);
                        } else {
                            intent.putExtra("start_from", 2);
                        }
                    }

                    if (msg.getData() != null) {
                        intent.putExtras(msg.getData());
                    }
                    startIntentForResult(intent, 4096);
                    Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                } else {
                    AccountInfo.getInstance().clearCurrent();
                }
            }
            return true;
            case 621:
                // Reloads the configuration and applies its reader skin version to the theme.
                ConfigMgr.getInstance().init();
                APP.mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
                return true;
            case 622: {
                // When the controller is a WebFragment, the fragment loads the URL itself (173
                // also passes arg1 as a nav index); otherwise it loads in this helper's web view.
                if (mControler != null && mControler.get() != null && mControler.get() instanceof WebFragment) {
                    ((WebFragment) mControler.get()).setUrlAndLoad(URL.appendURLParam(URL.URL_MY_FINDBOOK));
                } else {
                    loadUrl(URL.appendURLParam(URL.URL_MY_FINDBOOK));
                }
            }
            return true;
            case 173: {
                if (mControler != null && mControler.get() != null && mControler.get() instanceof WebFragment) {
                    ((WebFragment) mControler.get()).openUrlWithNavIndex(String.valueOf(msg.obj), msg.arg1);
                } else {
                    loadUrl(String.valueOf(msg.obj));
                }
            }
            return true;
            // obj must be a PushStartShelfInfo; a wrong type throws inside the try and is only
            // logged.
            case 3005:
                try {
                    Object obj = msg.obj;
                    if (obj != null) {
                        PushStartShelfInfo info = (PushStartShelfInfo) obj;
                        PushManager2.getInstance().addBooksToShelf(info);
                    }
                } catch (Exception e) {
                    LOG.E("log", e.getMessage());
                }
                return true;
            case 3006: {
                Object obj = msg.obj;
                if (obj != null) {
                    // 3006 re-posts the same object as 3005 after 500 ms through APP's handler.
                    APP.sendMessageDelay(3005, obj, 500L);
                }
            }
            return true;
            case 610:
                hideProgressDialog();
                // Offers to install a bundled apk; the dialog's buttons lead to
                // copyAndInstallAsset or a failure message.
                showInstallDialog2(APP.getString(R.string.huafubao_install_tip), "huafubao.apk");
                return true;
            case 609: {
                APP.hideProgressDialog();
                // The bundle must hold a FeeHuaFuBao2; a large fee gives mIsFullOrder 0, any other
                // fee gives 1, and the purpose comes from the fee object.
                FeeHuaFuBao2 fh = (FeeHuaFuBao2) (msg.getData().getSerializable("feeHuaFuBao"));
                mFeePurpose = fh.mFeePurpose;
                mIsFullOrder = (fh.isLargeFee()) ? 0 : 1;
                fh.openHuaFuBao();
            }
            return true;
            case 612:
                hideProgressDialog();
                // Needs mounted external storage; without it, it shows a toast and returns false.
                if (StorageUtils.isExternalStorageMounted()) {
                    showInstallDialog2(APP.getString(R.string.zhifubao_install_tip), "alipay.apk");
                } else {
                    APP.showToast(R.string.zhifubao_install_error_no_sdcard);
                    return false;
                }
                return true;
            case 613: {
                // A result counts as success only when obj contains ';' and the part before the
                // first ';' contains "9000". Example: "9000;x" leads to 614, "6001;x" to 615, and
                // "9000" with no ';' also to 615.
                int result = 0;
                String json = (String) msg.obj;
                if (json != null && json.indexOf(";") >= 0) {
                    String arr[] = json.split(";");
                    if (arr != null && arr.length > 0) {
                        if (arr[0].indexOf("9000") >= 0) {
                            result = 1;
                        }
                    }
                }
                APP.sendMessage(result == 1 ? 614 : 615, mFeePurpose,
                        mIsFullOrder);
            }
            return true;
            case 614:
                loadUrl("javascript:alipay_status(" + true + ")");
                hideProgressDialog();
                return true;
            case 615: {
                // obj's text is placed unquoted as the second argument, so it must already be a JS
                // literal such as a JSON object. Without obj the default is
                // {"code":-8000,"msg":""}.
                String result = "";
                Object obj = msg.obj;
                if (obj != null) {
                    result = String.valueOf(obj);
                } else {
                    result = getPayResultDefaultJson();
                }
                loadUrl("javascript:alipay_status(" + false + "," + result + ")");
                hideProgressDialog();
            }
            return true;
            case 617: {
                APP.hideProgressDialog();
                // Purpose 2 and full-order 0 are fixed before the payment starts, so 613 forwards
                // these values if it is used next; 611 and 616 do the same.
                mFeePurpose = 2;
                mIsFullOrder = 0;
                new AlipayPayHelper().pay(getActivity(), (String) msg.obj, mFeePurpose, mIsFullOrder);
            }
            return true;
            /* 微信支付 */
            case 611: {
                APP.hideProgressDialog();
                mFeePurpose = 2;
                mIsFullOrder = 0;
                String orderInfo = (String) msg.obj;
                WxPayHelper.getInstance().pay(orderInfo);
            }
            return true;
            case 616: {
                APP.hideProgressDialog();
                mFeePurpose = 2;
                mIsFullOrder = 0;
                String orderInfo = (String) msg.obj;
                WxPayHelper.getInstance().payDirect(orderInfo);
            }
            return true;
            case 624:
                // Each status report unregisters the receiver first; the unregister swallows
                // errors, so a repeated status or a never-registered receiver does no harm.
                unregisterWxReceiver();
                hideProgressDialog();
                loadUrl("javascript:wx_status(" + true + ")");
                return true;
            case 625: {
                String result = "";
                Object obj = msg.obj;
                if (obj != null) {
                    result = String.valueOf(obj);
                } else {
                    result = getPayResultDefaultJson();
                }

                unregisterWxReceiver();
                hideProgressDialog();
                loadUrl("javascript:wx_status(" + false + "," + result + ")");
            }
            return true;
            case 626:
                APP.hideProgressDialog();
                // 626, 631 and 632 register the receiver that later status codes unregister.
                registerWxReceiver();
                return true;
            case 631:
                APP.hideProgressDialog();
                registerWxReceiver();
                return true;
            case 629:
                unregisterWxReceiver();
                hideProgressDialog();
                loadUrl("javascript:qq_wallet_status(" + true + ")");
                return true;
            case 630: {
                String result = "";
                Object obj = msg.obj;
                if (obj != null) {
                    result = String.valueOf(obj);
                } else {
                    result = getPayResultDefaultJson();
                }

                unregisterWxReceiver();
                hideProgressDialog();
                loadUrl("javascript:qq_wallet_status(" + false + "," + result + ")");
            }
            return true;
            case 632:
                APP.hideProgressDialog();
                registerWxReceiver();
                return true;
            case 633:
                unregisterWxReceiver();
                hideProgressDialog();
                loadUrl("javascript:payeco_status(" + true + ")");
                return true;
            case 634:
                unregisterWxReceiver();
                hideProgressDialog();
                loadUrl("javascript:payeco_status(" + false + ")");
                return true;
            case 1111113:
                // Shows the default software update dialog for the host activity.
                SoftUpdate.showUpdateActivityDialogDefault(getActivity());
                return true;
            case 602:
            case 603:
                loadUrl("javascript:smsSendConfirm(" + false + ")");
                hideProgressDialog();
                return true;
            case 8101: {
                APP.hideProgressDialog();
                APP.showToast(APP.getString(R.string.upload_icon_msg_error));
            }
            return true;
            case 910003: {
                // obj must be a BraviLioResult; it is passed to the manager as a download change,
                // and 910004 passes one as a finished paint.
                BraviLioResult ds = (BraviLioResult) msg.obj;
                BraviLioManager.getInstance().onDownloadChanged(ds);
            }
            return true;
            case 910028: {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String uploadUrl = bundle.getString("uploadUrl");
                    int sourceType = bundle.getInt("position");
                    showPhotoDialog(uploadUrl, sourceType);
                }
            }
            return true;
            case 910004:
                BraviLioManager.getInstance().onPaintDownloaded((BraviLioResult) msg.obj);
                return true;
            case 910015:
                // Both codes record the result but break, so handleMessage still returns false for
                // them.
                CartoonHelper.addDownloadResult((BraviLioResult) msg.obj);
                break;
            case 910016:
                CartoonHelper.addDownloadResult((BraviLioResult) msg.obj);
                break;
            case 910017:
                CartoonHelper.setHeadResult((CartoonHeadResult) msg.obj);
                return true;
            case 910018:
                // The first failure only enables retry without a toast; later failures show the
                // update-failed toast. In both cases the head result is stored.
                if (ActivityCartoon.canRetryLoad()) {
                    APP.showToast(APP.getString(R.string.reminder_update_fail));
                } else {
                    ActivityCartoon.setCanRetryLoad(true);
                }
                CartoonHelper.setHeadResult((CartoonHeadResult) msg.obj);
                return true;
            case 641:
                // 641 to 643 do their work and then break, so they also return false.
                APP.hideProgressDialog();
                break;
            case 642:
                loadUrl("javascript:vivo_status(" + true + ")");
                break;
            case 643:
                loadUrl("javascript:vivo_status(" + false + ")");
                break;
            case 628: {
                // The token is placed between single quotes as the JS argument, with no escaping
                // applied.
                String token = (String) msg.obj;
                loadUrl("javascript:getTokenResult('" + token + "')");
            }
            return true;
            default:
                break;
        }

        return false;
    }

    /**
     * Only an ActivityBase host has this dialog to hide; some cases call APP.hideProgressDialog
     * instead.
     */
    @Override
    public void hideProgressDialog() {
        if (getActivity() != null && getActivity() instanceof ActivityBase) {
            ((ActivityBase) getActivity()).hideProgressDialog();
        }
    }

    /**
     * A javascript: URL runs script in the current page rather than navigating; with no live web
     * view the call is dropped.
     */
    public void loadUrl(String url) {
        if (mWebView == null || mWebView.get() == null) {
            return;
        }

        mWebView.get().loadUrl(url);
    }

    /**
     * Reads callback, data, before_close and location from popup JSON. Names that fail
     * isJsFunctionName are dropped, and a location starting with javascript: (trimmed, any case)
     * is dropped. before_close runs in the popup, then the popup is removed, then the main view
     * either navigates to location or calls callback. Example:
     * {"callback":"onPay","data":"{\"ok\":1}","before_close":"bye"} runs bye({"ok":1}) in the
     * popup and then onPay({"ok":1}) in the page.
     */
    public final void handleWindowCallback(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String callback = jsonObject.optString("callback", null);
            String data = toJsValue(jsonObject.optString("data", ""));
            String before_close = jsonObject.optString("before_close", "");
            String location = jsonObject.optString("location", "");
            if (!isJsFunctionName(callback)) {
                callback = null;
            }
            if (!isJsFunctionName(before_close)) {
                before_close = "";
            }
            if (location.trim().toLowerCase().startsWith("javascript:")) {
                location = "";
            }
            if (!StringUtil.isEmpty(before_close) && !StringUtil.isEmpty(data)) {
                // Uses the popup web view directly, so showCityWindow must have run before any
                // 10004 message.
                mWindowWebView.loadUrl("javascript:" + before_close + "(" + data + ")");
            } else if (!StringUtil.isEmpty(before_close)) {
                mWindowWebView.loadUrl("javascript:" + before_close + "()");
            }
            // Removed under key 2, the same key showCityWindow uses when adding.
            PopupManager.getInstance().removeWindow(2, mCityWindow);

            // A non-empty location wins and the callback is not called at all.
            if (!StringUtil.isEmpty(location)) {
                loadUrl(location);
            } else {
                if (!StringUtil.isEmpty(callback) && !StringUtil.isEmpty(data)) {
                    loadUrl("javascript:" + callback + "(" + data + ")");
                } else if (!StringUtil.isEmpty(callback)) {
                    loadUrl("javascript:" + callback + "()");
                }
            }
        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * The whole string must match; null is rejected.
     */
    private static boolean isJsFunctionName(String name) {
        return name != null && JS_FUNCTION_NAME.matcher(name).matches();
    }

    /**
     * Wraps data in brackets and parses it. If it yields exactly one value, that value's JSON text
     * is used; otherwise the raw text is quoted as a JSON string. Examples: "42" gives 42,
     * "{\"a\":1}" gives {"a":1}, and "1,2" parses as two values and gives "\"1,2\"". Empty input
     * is returned unchanged.
     */
    private static String toJsValue(String data) {
        if (StringUtil.isEmpty(data)) {
            return data;
        }
        String json = null;
        try {
            JSONArray array = new JSONArray("[" + data + "]");
            if (array.length() == 1) {
                String text = array.toString();
                json = text.substring(1, text.length() - 1);
            }
        } catch (JSONException e) {
            json = null;
        }
        if (json == null) {
            json = JSONObject.quote(data);
        }
        // Replaces % with a JS escape so it cannot be read as a URL escape when the javascript:
        // URL is loaded.
        return json.replace("%", "\\u0025");
    }

    /**
     * 显示弹窗，加载网页
     *
     * @param json
     */
    public final void showCityWindow(String json) {
        // Only one popup at a time: the method returns while PopupManager still holds any window.
        if (!PopupManager.getInstance().isEmpty()) {
            return;
        }
        PopupConfig config = new PopupConfig();
        config.parseJson(json);
        mCityWindow = new CommonWindow(APP.getAppContext());
        boolean hasTitle = !StringUtil.isEmpty(config.title);
        boolean isClose = config.isClose;
        // Kept in a field because the state listener reads it later to decide whether to tint the
        // background.
        mCityWindowMask = config.mask;
        mCityWindow.setDismissOnOutside(config.maskClose);
        mCityWindow.setCancelable(config.maskTransparent);
        // The title bar is shown when there is a title or a close button.
        mCityWindow.setTitleBarVisible(hasTitle || isClose);
        mCityWindow.setCloseButtonVisible(isClose);
        mCityWindow.setWindowSize(config.size);
        mCityWindow.setTitle(hasTitle, config.title);
        mCityWindow.setVisibilityListener(cityWindowListener);
        mCityWindow.setWindowListener(cityWindowStateListener);
        mCityWindow.setCloseListener(new SimpleCallback() {

            @Override
            public void onDone() {
                PopupManager.getInstance().removeWindow(2, mCityWindow);
            }
        });

        mWindowWebView = mCityWindow.getWebView();
        // Inline html takes priority over url; with neither, the web view loads nothing.
        if (!StringUtil.isEmpty(config.html)) {
            mWindowWebView.loadDataWithBaseURL(null, config.html, "text/html", "utf-8", null);
        } else if (!StringUtil.isEmpty(config.url)) {
            mWindowWebView.loadUrl(config.url);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        // Added hidden and full-size at the bottom; it becomes visible only through onShow or
        // window state 1.
        mCityWindow.setVisibility(View.GONE);
        if (mControler != null) {
            if (mControler.get() != null) {
                if (mControler.get() instanceof Activity) {
                    ((Activity) mControler.get()).addContentView(mCityWindow, lp);
                } else if (mControler.get() instanceof BaseFragment) {
                    ((ViewGroup) ((BaseFragment) mControler.get()).getView()).addView(mCityWindow, lp);
                }
                // Registered only when a controller is alive; with no controller, the window and
                // its web view are still stored in the fields but never attached or registered.
                PopupManager.getInstance().addWindow(2, mCityWindow);
            }
        }
    }

    /**
     * 重写该方法
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 4096 is handled. A cancel while both mIsCallBack and mIsReOrder are set
        // posts 627 once and disarms mIsCallBack. Exceptions here are swallowed.
        try {
            if (requestCode == 4096) {
                if (resultCode == RESULT_CANCELED && mIsCallBack && mIsReOrder) {
                    ((ActivityBase) getActivity()).getHandler().sendEmptyMessage(627);
                    mIsCallBack = false;
                }
                mIsReOrder = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Popup web view history is used first, then the popup is closed if shown; false lets the
     * caller handle back.
     */
    public boolean onBackPress() {
        if (mWindowWebView != null && mWindowWebView.canGoBack()) {
            mWindowWebView.goBack();
            return true;
        } else if (mCityWindow != null && mCityWindow.isShown()) {
            PopupManager.getInstance().removeWindow(2, mCityWindow);
            return true;
        }
        return false;
    }

    /**
     * Closes the list dialog on a configuration change so it is not left over the new layout.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (listDialogHelper != null) {
            listDialogHelper.tryDimissAlertDialog();
        }
    }

    /**
     * Removes both PopupManager listeners so no popup action or re-order data reaches a paused
     * page.
     */
    @Override
    public void onPause() {
        mIsPause = true;
        PopupManager.getInstance().setShelfListener(null);
        PopupManager.getInstance().setTertiaryListener(null);
    }

    /**
     * Reinstalls both listeners; they pair with onPause.
     */
    @Override
    public void onResume() {
        mIsPause = false;
        PopupManager.getInstance().setShelfListener(payCallback);
        PopupManager.getInstance().setTertiaryListener(reOrderListener);
    }

    /**
     * Starts through the controller so the result returns to the activity or fragment that owns
     * it; with no live controller nothing starts.
     */
    public final void startIntentForResult(Intent intent, int requestCode) {
        if (mControler == null) {
            return;
        }
        if (mControler.get() != null) {
            if (mControler.get() instanceof Activity) {
                ((Activity) mControler.get()).startActivityForResult(intent, requestCode);
            } else if (mControler.get() instanceof BaseFragment) {
                ((BaseFragment) mControler.get()).startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * The file name travels as the dialog's payload and comes back as msg. Type 11 installs it;
     * any other type reports failure, as 615 for alipay.apk and 603 otherwise. A null payload is
     * ignored.
     */
    private void showInstallDialog2(String msg, final String fileName) {
        APP.showDialog(msg, new IDefaultFooterListener() {

            @Override
            public void onEvent(int type, Object msg) {
                if (msg == null) {
                    return;
                }

                String fileName = (String) msg;
                if (type == 11) {
                    copyAndInstallAsset(fileName);
                } else {
                    if (fileName.equals("alipay.apk")) {
                        APP.sendEmptyMessage(615);
                    } else {
                        APP.sendEmptyMessage(603);
                    }
                }
            }
        }, fileName);
    }

    /**
     * Errors are ignored, including a receiver that was never registered or was already removed.
     */
    private void unregisterWxReceiver() {
        try {
            getActivity().unregisterReceiver(mWxBroadcastReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Example: -9000 gives {"code":-9000,"msg":<user-cancel text>}; -8000 or any unlisted code
     * gives an empty msg.
     */
    public static String getPayResultJson(int code) {

        JSONObject json = new JSONObject();
        String msg = "";
        switch (code) {
            case PAY_RESULT_CODE_NET_ERROR:
                msg = APP.getString(R.string.pay_result_fail_net_error);
                break;
            case PAY_RESULT_CODE_USER_CANCEL:
                msg = APP.getString(R.string.pay_result_fail_user_cancel);
                break;
        }
        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
        }

        return json.toString();
    }

    /**
     * Offers camera and local photo; a third item for choosing an avatar frame appears only when
     * sourceType is 2. The click switch branches on ids 1 to 3, the same numbers used as map keys
     * here.
     */
    public void showPhotoDialog(final String uploadUrl, final int sourceType) {
        if (alertDialog != null && alertDialog.isShowing()) return;
        Map<Integer,String> map = new ArrayMap<>();
        map.put(1, APP.getString(R.string.upload_icon_take_photo));
        map.put(2, APP.getString(R.string.upload_icon_take_local));
        if (sourceType == 2) {
            map.put(3, APP.getString(R.string.avart_frame_select));
        }
        listDialogHelper = new ListDialogHelper(getActivity(), map);
        OnZYItemClickListener dialogInterface = new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
                // Marks the clicked row in the helper before acting on it.
                getDialogHelper(OnlineHelper.this).updateView(position);
                switch ((int) id) {
                    case 1: {
                        String hitType = "";
                        // sourceType 1 gives hit type "7", 2 gives "6", and any other gives an
                        // empty string; the capture intent starts with request 186 only after
                        // camera permission is granted.
                        if (sourceType == 1) {
                            hitType = "7";
                        } else if (sourceType == 2) {
                            hitType = "6";
                        }
                        PermissionUtils.requestCameraPermission(hitType, new Runnable() {
                            public void run() {
                                startIntentForResultOf(OnlineHelper.this, UploadIconHelper.createCaptureIntent(), 186);
                            }
                        });
                        break;
                    }
                    case 2: {
                        // Opens the local picker with request 187 only when the storage permission
                        // call returns true.
                        if (PermissionUtils.requestStoragePermission(getUploadActivity(OnlineHelper.this))) {
                            Intent intent = new Intent(getFeeActivity(OnlineHelper.this), ActivityUploadIcon.class);
                            startIntentForResultOf(OnlineHelper.this, intent, 187);
                        }
                        break;
                    }
                    case 3: {
                        Bundle bundle = new Bundle();
                        // The avatar frame page opens without its right-side icon.
                        bundle.putBoolean("hideRightIcon", true);
                        PageRouter.open(getFrameActivity(OnlineHelper.this), Util.pinUrlParam(URL.appendURLParamNoSign(URL.URL_AVATAR_FRAME_INDEX), ""), bundle);
                        break;
                    }
                }
            }

        };
        alertDialog = listDialogHelper.buildDialogSys(getActivity(), dialogInterface);
        alertDialog.show();
    }

    /**
     * Static accessors let the anonymous listeners reach the enclosing helper's members; each
     * Activity getter below returns the same host activity.
     */
    public static ListDialogHelper getDialogHelper(OnlineHelper self) {
        return self.listDialogHelper;
    }

    public static String getPayResultDefaultJson() {
        return OnlineHelper.getPayResultJson(PAY_RESULT_CODE_UNHANDLE);
    }

    public static void installAsset(OnlineHelper self, String fileName) {
        self.copyAndInstallAsset(fileName);
    }

    public static void startIntentForResultOf(OnlineHelper self, Intent intent, int requestCode) {
        self.startIntentForResult(intent, requestCode);
    }

    public static Activity getHostActivity(OnlineHelper self){
        return self.getActivity();
    }
    public static Activity getUploadActivity(OnlineHelper self) {
        return self.getActivity();
    }
    public static Activity getFeeActivity(OnlineHelper self) {
        return self.getActivity();
    }
    public static Activity getFrameActivity(OnlineHelper self) {
        return self.getActivity();
    }
}
