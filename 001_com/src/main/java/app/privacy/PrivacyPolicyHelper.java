/*
 * Gathers the app's privacy-consent gate, consent dialogs and analytics events into static
 * helpers. Consent is kept under one key in two preference stores plus the in-memory
 * agreedThisSession flag. hasAcceptedPrivacy reads all three, and markNetWarnAccepted and
 * clearNetWarn write both stores. canUseBasicFunction also accepts a separate basic-function flag,
 * and initAfterAgree records consent before starting the SDKs that depend on it. The dialog
 * builders inflate layouts, swallow the Back key and pass button events to the caller's listener,
 * while the span builders turn titles found in string resources into tappable links that open
 * agreement pages.
 */
package app.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bbk.account.base.BBKAccountManager;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.AgreePrivateTipDialog;

import java.util.HashMap;

import app.monitor.ApmMonitor;
import app.stats.upload.TrackingHelper;
import app.util4.DebouncedClickableSpan;
import app.navigation.PageRouter;

/**
 * 隐私政策辅助工具类
 * 统一管理隐私政策的 Span 构建、弹窗展示、更新标志等逻辑
 */
public class PrivacyPolicyHelper {

    /**
     * Holds consent in memory for the running process. initAfterAgree sets it and nothing in this
     * class clears it, so once set, hasAcceptedPrivacy stays true until the process ends.
     */
    public static boolean agreedThisSession = false;

    /**
     * Returns true when any source says yes: the persistent store, this session's flag or the
     * temporary store. A key that was never written counts as false.
     */
    public static boolean hasAcceptedPrivacy() {
        return SPHelper.getInstance().getBoolean("net_warn_key", false) || agreedThisSession
                || SPHelperTemp.getInstance().getBoolean("net_warn_key", false);
    }


    public static void allowBasicFunction() {
        LOG.D("PrivateAggrement", "setCanUseBasic");
        // Written only to the temporary store, unlike the consent key, which markNetWarnAccepted
        // writes to both stores.
        SPHelperTemp.getInstance().setBoolean("key_use_basic_function", true);
    }

    public static boolean canUseBasicFunction() {
        // Returns false only when consent is missing from all three sources and the basic-function
        // flag is also unset. Either one alone is enough to return true.
        if (!hasAcceptedPrivacy() && !SPHelperTemp.getInstance().getBoolean("key_use_basic_function", false)) {
            return false;
        }
        return true;
    }


    public static void showPrivacyDialog() {
        LOG.D("AgreePrivate", "showAgreePrivateDialog");
        // The dialog is attached to whatever activity APP reports as current at the moment of the
        // call.
        AgreePrivateTipDialog dialog = new AgreePrivateTipDialog(APP.getCurrActivity());
        dialog.show();
    }

    public static boolean hasPrivacyUpdate() {
        // Reads a flag kept only in the temporary store and returns false when it was never
        // written. clearPrivacyUpdateFlag is the only writer in this class, and it only writes
        // false.
        return SPHelperTemp.getInstance().getBoolean("vivo_privacy_has_update", false);
    }

    public static void clearPrivacyUpdateFlag() {
        SPHelperTemp.getInstance().setBoolean("vivo_privacy_has_update", false);
    }

    /**
     * 清除所有 net_warn_key 标志。
     */
    public static void clearNetWarn() {
        // agreedThisSession is left as it is, so in a session where it was set, hasAcceptedPrivacy
        // still returns true after this call.
        SPHelper.getInstance().setBoolean("net_warn_key", false);
        SPHelperTemp.getInstance().setBoolean("net_warn_key", false);
    }

    /**
     * 用户点击隐私用户协议更新弹窗按钮后的统一上报。
     *
     * @param clickOpen true=open, false=close
     */
    public static void trackPrivacyUpdateClick(boolean clickOpen) {
        EventMapData data = new EventMapData();
        data.page_type = "welcome";
        data.cli_res_type = "button";
        data.page_name = "启动页";
        data.block_type = "window";
        data.block_name = "隐私用户协议更新弹窗";
        // The button decides both the result name and the station id, so open and close clicks are
        // counted as separate events.
        if (clickOpen) {
            data.cli_res_name = "open";
            data.station_uid = "S16183906320961";
        } else {
            data.cli_res_name = "close";
            data.station_uid = "S161839061082434";
        }
        Util.clickEvent(data);
    }

    /**
     * 隐私政策页面点击同意/不同意的统一上报。
     *
     * @param agreed true=同意, false=不同意
     */
    public static void trackPrivacyClick(boolean agreed) {
        EventMapData data = new EventMapData();
        data.station_uid = "19-204-302-401-500-c";
        data.page_type = "agreement";
        // Only cli_res_type differs between the two answers. The station id, page and base params
        // are the same for both.
        if (agreed) {
            data.cli_res_type = "agree";
        } else {
            data.cli_res_type = "disagree";
        }
        data.page_name = "隐私保护说明页";
        data.block_type = "window";
        data.source = "start_time";
        data.ext = TrackingHelper.getBaseParams();
        Util.clickEvent(data);
    }

    public static void markNetWarnAccepted() {
        SPHelper.getInstance().setBoolean("net_warn_key", true);
        SPHelperTemp.getInstance().setBoolean("net_warn_key", true);
    }

    public static void initAfterAgree() {
        // Consent is persisted and flagged first, so any hasAcceptedPrivacy check made during the
        // initialisations below already returns true.
        markNetWarnAccepted();
        agreedThisSession = true;
        DeviceInfor.initOpenID(APP.getAppContext());
        APP.initShuMeiSDK(APP.getAppContext());
        ApmMonitor.init(IreaderApplication.getInstance());
        BBKAccountManager.getInstance().init(APP.getAppContext());
        // Push initialisation is handed to the UI thread through PluginRely, while the earlier
        // inits run on the calling thread.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PushManager2.getInstance().init2();
            }
        });
    }

    /**
     * 创建流量警告弹窗。
     *
     * @param activity     宿主 Context
     * @param contentStr   主内容描述
     * @param sourceStr    CheckBox 文字（如"删除源文件"）
     * @param positiveStr  确定按钮文字
     * @param negativeStr  取消按钮文字
     * @param listener     回调
     * @return 弹窗控制器
     */
    public static AlertDialogController createNetWarnDialog(Context activity, String contentStr,
                                                            String sourceStr, String positiveStr,
                                                            String negativeStr,
                                                            final IDefaultFooterListener listener) {
        final AlertDialogController controller = new AlertDialogController();
        // Inflated with the application context and no parent. The context passed in is used only
        // when the dialog is shown.
        View view = LayoutInflater.from(APP.getAppContext()).inflate(R.layout.alert_net_warn, null);
        final CheckBox sourceCheckbox = (CheckBox) view.findViewById(R.id.delete_source_checkbox);

        // Wraps the caller's listener so that msg carries the checkbox choice instead of the
        // controller's own message. A hidden checkbox counts as true, and a visible one reports
        // its checked state. With a null listener every event is a no-op.
        controller.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int event, Object msg) {
                if (listener != null) {
                    boolean delSource = true;
                    if (sourceCheckbox.getVisibility() == View.VISIBLE) {
                        delSource = sourceCheckbox.isChecked();
                    }
                    listener.onEvent(event, delSource);
                }
            }
        });
        // A null or empty label leaves the layout's default checkbox text in place.
        if (!TextUtils.isEmpty(sourceStr)) {
            sourceCheckbox.setText(sourceStr);
        }
        // 拦截返回键
        controller.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the Back key, so Back never closes
                // this dialog and the listener is the only way out.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        controller.showDialog(activity, view, contentStr, positiveStr, negativeStr, false);
        return controller;
    }

    /**
     * 创建用户协议弹窗（含底部协议文本）。
     *
     * @param activity      宿主 Activity
     * @param title         主内容描述
     * @param resourceStr   未使用
     * @param positive      确定按钮文字
     * @param negativeStr   取消按钮文字
     * @param listener      回调
     * @return 弹窗控制器
     */
    public static AlertDialogController createUserAgreementDialog(Activity activity, String title,
                                                                  String resourceStr, String positive,
                                                                  String negativeStr,
                                                                  final IDefaultFooterListener listener) {
        final AlertDialogController controller = new AlertDialogController();
        // Inflated as a ViewGroup so that setupBottomAgreementText can find the bottom text view
        // inside it before the dialog is shown.
        ViewGroup view = (ViewGroup) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.alert_user_agreement, null);
        setupBottomAgreementText(activity, view);

        // The caller's listener is attached unwrapped, so it receives the controller's events
        // exactly as sent.
        controller.setListenerResult(listener);

        // 拦截返回键
        controller.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the Back key keeps the agreement dialog open until a
                // button is pressed.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        controller.showNetDialog(activity, view, title, positive, negativeStr, false, true);
        return controller;
    }

    /**
     * 隐私授权弹窗展示上报
     */
    public static void trackAuthorityShow() {
        EventMapData data = new EventMapData();
        data.page_type = "authority_application";
        data.cli_res_type = "expose";
        data.page_name = "授权限申请弹窗";
        data.block_type = "window";
        data.source =  "start_time";
        data.ext = TrackingHelper.getBaseParams();
        // Reported through showEvent rather than clickEvent, as an exposure of the permission
        // dialog.
        Util.showEvent(data);
    }

    /**
     * 启动页曝光上报
     */
    public static void trackWelcomeShow() {
        // Uses the same page and block as trackPrivacyUpdateClick, but carries its own station id
        // and is reported as an exposure.
        EventMapData data = new EventMapData();
        data.page_type = "welcome";
        data.cli_res_type = "expose";
        data.page_name = "启动页";
        data.block_type = "window";
        data.block_name = "隐私用户协议更新弹窗";
        data.station_uid = "S161839044868491";
        Util.showEvent(data);
    }

    /**
     * 隐私政策页曝光上报
     */
    public static void trackAgreementShow() {
        EventMapData data = new EventMapData();
        data.station_uid = "19-204-302-400-500-s";
        data.page_type = "agreement";
        data.cli_res_type = "show";
        data.page_name = "隐私保护说明页";
        data.block_type = "window";
        data.source =  "start_time";
        HashMap<String,Object> map = new HashMap<>();
        // Base params go in first, so the timing key added next overrides any base entry with the
        // same name.
        map.putAll(TrackingHelper.getBaseParams());
        // wel_to_agree is the number of milliseconds since TrackingHelper.readStartTime; for
        // example, a start stamp taken 2500 ms ago yields 2500. A zero start time means none was
        // recorded, and the key is left out.
        if (TrackingHelper.readStartTime != 0L){
            map.put("wel_to_agree", System.currentTimeMillis() - TrackingHelper.readStartTime);
        }
        data.ext = map;
        Util.showEvent(data, false);
    }

    public static void trackAuthorityResult(boolean storage, boolean phone) {
        EventMapData data = new EventMapData();
        data.station_uid = "19-204-302-402-500-c";
        data.page_type = "authority_application";
        data.cli_res_type = "result";
        data.page_name = "授权限申请弹窗";
        data.block_type = "window";
        data.source =  "start_time";
        HashMap<String, Object>map = new HashMap<>();
        // Permissions are sent as the strings "1" or "0"; for example, storage granted and phone
        // denied gives storage=1 and phone=0. Base params are added afterwards, so a base key with
        // the same name would replace these.
        map.put("storage", storage ? "1" : "0");
        map.put("phone", phone ? "1" : "0");
        map.putAll(TrackingHelper.getBaseParams());
        data.ext = map;
        Util.clickEvent(data);
    }


    /**
     * 为底部协议文本设置可点击的隐私政策 / 用户协议链接
     */
    public static void setupBottomAgreementText(final Activity activity, View aboutView) {
        // A null view is ignored. The layout must contain R.id.tv_bottom, and the string must
        // contain both titles in both forms, because a missing one makes indexOf return -1 and
        // setSpan rejects the negative range.
        if (aboutView != null) {
            TextView bottomText = (TextView) aboutView.findViewById(R.id.tv_bottom);

            String agreementStr = aboutView.getContext().getResources().getString(R.string.user_agreement_bottom1);
            SpannableStringBuilder ssb = new SpannableStringBuilder(agreementStr);

            // index1 and index2 find the first bare four-character titles, which become the
            // tappable ranges. The bracketed forms below give the six-character ranges, which are
            // only coloured. When the bracketed title is the first occurrence, the bare index is
            // one past the bracket: a bracket at 10 gives a tappable range of 11–15 inside a
            // coloured range of 10–16.
            int index1 = agreementStr.indexOf("隐私政策");
            int index2 = agreementStr.indexOf("用户协议");

            int indexRelStart = agreementStr.indexOf("《隐私政策》");
            int indexPrStart = agreementStr.indexOf("《用户协议》");
            // Adding 6 covers a title together with its brackets: four characters plus the opening
            // and closing bracket.
            int indexRelEnd = indexRelStart + 6;
            int indexPrEnd = indexPrStart + 6;

            // Declared final so that both anonymous spans can capture it.
            final int linkColor = activity.getResources().getColor(R.color.color_cc60a6f8);

            // index1~index1+4 设置为可点击，点击后跳转隐私政策
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    PageRouter.openWithNewActivity(activity, URL.URL_PRIVACY, null, -1, false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // linkColor is set before super.updateDrawState because ClickableSpan paints
                    // its text colour from ds.linkColor.
                    ds.linkColor = linkColor; // 可点击文本高亮颜色
                    super.updateDrawState(ds);
                }
            }, index1, index1 + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The colour span also covers the brackets, so the whole bracketed title is coloured
            // while only the inner title is tappable.
            ssb.setSpan(new ForegroundColorSpan(linkColor), indexRelStart, indexRelEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // index2~index2+4 设置为可点击，点击后跳转用户协议
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Follows the same route as the privacy link but opens the agreement URL. Both
                    // open a new page through PageRouter with no extras.
                    PageRouter.openWithNewActivity(activity, URL.URL_AGREEMENT, null, -1, false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.linkColor = linkColor; // 可点击文本高亮颜色
                    super.updateDrawState(ds);
                }
            }, index2, index2 + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            ssb.setSpan(new ForegroundColorSpan(linkColor), indexPrStart, indexPrEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            bottomText.setText(ssb);
            bottomText.setMovementMethod(LinkMovementMethod.getInstance()); // 使可点击
        }
    }

    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;

    /**
     * Starts at STATE_OFF; the two constants above name the values it is given here.
     */
    public static int sessionState = STATE_OFF;

    public static SpannableStringBuilder buildAgreementSpannable(Context context, int strResId) {
        // Both colours come from the same resource, so the link looks the same whether pressed or
        // not.
        int linkColor = context.getResources().getColor(R.color.color_agree);
        int clickColor = context.getResources().getColor(R.color.color_agree);
        String fullText = APP.getString(strResId);
        SpannableStringBuilder ssb = new SpannableStringBuilder(fullText);

        String termsText = "《用户协议》";
        // The bracketed agreement title must be present in the text, because an index of -1 makes
        // setSpan fail. The span covers the brackets too, since termsText.length() is 6.
        int termsIdx = fullText.indexOf(termsText);
        ssb.setSpan(new DebouncedClickableSpan(linkColor, clickColor) {
            @Override
            public void onSpanClick(View widget) {
                // Opens the page in the browser through APP rather than through PageRouter as
                // setupBottomAgreementText does.
                APP.openURLByBrowser(URL.URL_BASE_PHP + "/fe3/zybook/other/statement/agreement.html");
            }
        }, termsIdx, termsIdx + termsText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String privacyText = "《隐私协议》";
        int privacyIdx = fullText.indexOf(privacyText);
        ssb.setSpan(new DebouncedClickableSpan(linkColor, clickColor) {
            @Override
            public void onSpanClick(View widget) {
                APP.openURLByBrowser(URL.URL_BASE_PHP
                        + "/agreement-service/formal/vivo/277331d2-04b0-4379-a5e3-cb996763cbde.html");
            }
        }, privacyIdx, privacyIdx + privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 文本中可能出现第二处《隐私协议》
        int privacyIdx2 = fullText.indexOf(privacyText, privacyIdx + privacyText.length());
        // The second search starts just past the first match, so the same match is never found
        // twice. It can only return an index of 6 or more, which makes > 0 mean found. A second
        // occurrence gets an identical link.
        if (privacyIdx2 > 0) {
            ssb.setSpan(new DebouncedClickableSpan(linkColor, clickColor) {
                @Override
                public void onSpanClick(View widget) {
                    APP.openURLByBrowser(URL.URL_BASE_PHP
                            + "/agreement-service/formal/vivo/277331d2-04b0-4379-a5e3-cb996763cbde.html");
                }
            }, privacyIdx2, privacyIdx2 + privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Returned without being attached to a view. The caller must set it on a TextView with a
        // movement method such as LinkMovementMethod for the spans to receive taps.
        return ssb;
    }

}
