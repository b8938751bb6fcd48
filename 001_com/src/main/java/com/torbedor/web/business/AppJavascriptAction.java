/*
 * Connects a web page running in a DWebView to native services. Each @JavascriptInterface method
 * reads its argument as JSON through toString() and acts through the web provider from
 * WebProviderLocator, StepSensor, MMKV or the calendar helpers. It answers with a JsResult2 whose
 * code is 0 on success and 1 on failure. Methods that take a LoadCallback reply through onSuccess
 * even when they fail, while the others return their JSON directly. The page given to the
 * constructor is kept in mPage and tested with instanceof to pick page-specific behavior, and ad
 * requests travel as Bundles keyed by COMMAND and come back keyed by the REWARD_ constants.
 */
package com.torbedor.web.business;

import android.Manifest;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.tencent.mmkv.MMKV;
import com.torbedor.eva.web.bridge.EvaJavascriptAction;
import com.torbedor.eva.web.dsbridge.DWebView;
import com.torbedor.eva.web.ui.base.EvaActivity;
import com.torbedor.eva.web.ui.base.EvaFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import app.util.NotificationGuide;
import com.torbedor.web.business.business.CoinTaskWebView;
import com.torbedor.web.business.business.WelfareFragment;
import com.torbedor.web.business.motionsensor.StepSensor;
import com.torbedor.web.business.permission.PermissionHead;
import app.permission.PermissionUtils;
import com.torbedor.web.business.selfprovider.IVivoProviderKt;

import app.common.ActivityStack;
import app.common.AppContext;
import app.common.MessageDispatcher;

import callback.LoadCallback;

import calendar.util.CalendarConstants;
import calendar.util.CalendarEvent;
import calendar.util.CalendarEventHelper;

import permissions.PermissionCallback;
import permissions.PermissionRequest;

import permissionkit.PermissionManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import track.TrackEventListener;
import track.TrackParentNode;

import web.ReplyCallback;
import web.WebProviderLocator;

import jsbridge.JsResult2;

/**
 * Implements TrackParentNode so that tracking lookups made on the bridge are forwarded to the
 * hosting page's mViewTrack through getParentNode.
 */
public class AppJavascriptAction extends EvaJavascriptAction implements IAppJavascriptAction, TrackParentNode {

    /**
     * 激励广告
     */
    public static final String REWARD_ACTION = "reward_action";
    /**
     * Bundle keys read from the ad transact reply: the action, the data string handed back to the
     * page, and the reward flag; REWARD_VIDEO_FINISH is the only action value that
     * onAdResultNotify answers, compared ignoring case.
     */
    public static final String REWARD_CALLBACK_DATA = "reward_callback_data";
    /**
     * Key under which createBundle forwards the page's raw params string, set only when that
     * string is non-empty.
     */
    public static final String REWARD_PARAMS_FROM_H5 = "reward_params_from_h5";
    public static final String REWARD_VIDEO_FINISH = "reward_video_finish";
    public static final String REWARD_STATUS = "reward_status";


    /**
     * Values placed under COMMAND to tell adTransact which request is meant: recommended books,
     * the first ad price, or an ad button click or show reported by the page.
     */
    public static final String COMMAND_GET_RECOMMEND_BOOKS = "COMMAND_GET_RECOMMEND_BOOKS";
    public static final String COMMAND_WELFARE_REWARD_FIRST_AD_PRICE = "COMMAND_WELFARE_REWARD_FIRST_AD_PRICE";
    public static final String COMMAND_WELFARE_REWARD_BUTTON_CLICK = "COMMAND_WELFARE_REWARD_BUTTON_CLICK";
    public static final String COMMAND_WELFARE_REWARD_BUTTON_SHOW = "COMMAND_WELFARE_REWARD_BUTTON_SHOW";

    /**
     * Values of the page's permission field, matched exactly in hasPermission and
     * requestPermission.
     */
    public static final String PERMISSION_STEP_COUNTER = "STEP_COUNTER";
    public static final String PERMISSION_NOTIFICATION = "NOTIFICATION";
    public static final String PERMISSION_SETPREFER = "PREFER";

    /**
     * 请求免广告权限
     */
    public static final String PERMISSION_FREE_AD = "FREE_AD";

    /**
     * Bundle key carrying the command for the web provider; downLoadApp puts the page's whole
     * argument text under it.
     */
    public static final String COMMAND = "transact_command";

    public static final String TAG = "H5JavascriptAction";

    private DWebView webView;
    /**
     * Page that hosts the bridge, typed as Object so that getParentNode, goTab and
     * welfareRenderResult can branch on its runtime class.
     */
    private Object mPage = null;

    public AppJavascriptAction(Object page, DWebView web) {
        super(page, web);
        mPage = page;
        webView = web;
    }

    /**
     * Builds the ad request Bundle from the page's JSON by copying params and mapping type to a
     * COMMAND. Any parse or null failure is logged and whatever was filled so far is returned,
     * possibly an empty Bundle.
     */
    private Bundle createBundle(Object p) {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(p.toString());
            String type = jsonObject.optString("type");
            String params = jsonObject.optString("params");
            if (!TextUtils.isEmpty(params)) {
                bundle.putString(REWARD_PARAMS_FROM_H5, params);
            }

            // Type matching ignores case, so {"type":"ADCLICK","params":"x"} gives COMMAND =
            // COMMAND_WELFARE_REWARD_BUTTON_CLICK plus the params; any other type leaves COMMAND
            // unset.
            if ("adClick".equalsIgnoreCase(type)) {
                bundle.putString(COMMAND, COMMAND_WELFARE_REWARD_BUTTON_CLICK);
            } else if ("adShow".equalsIgnoreCase(type)) {
                bundle.putString(COMMAND, COMMAND_WELFARE_REWARD_BUTTON_SHOW);
            }
        } catch (Throwable px) {
            LOG.error(TAG, px.getMessage());
        }
        return bundle;
    }


    /**
     * Passes the page's argument text, unparsed, under COMMAND to the provider together with the
     * web view; nothing is sent back to the page, and a null argument throws from toString().
     */
    @Override
    @JavascriptInterface
    public void downLoadApp(Object p) {
        Bundle bundle = new Bundle();
        bundle.putString(COMMAND, p.toString());
        WebProviderLocator.getWebProvider().downLoadApp(bundle,webView);
    }


    /**
     * 广告入口
     */
    @Override
    @JavascriptInterface
    public void adAction(final Object p, final LoadCallback<Object> adActionHandler) {
        LOG.d(TAG, "WelfareJavascriptAction#adClick() 广告入口 adAction " + getParamStr(p));
        // The transact is posted through MessageDispatcher rather than run in place. A null reply
        // Bundle ends the flow without any answer to the page, as do actions other than
        // REWARD_VIDEO_FINISH inside onAdResultNotify.
        MessageDispatcher.post(() -> {
            WebProviderLocator.getWebProvider().adTransact(createBundle(p), (bundle, args) -> {
                if (bundle == null) {
                    return;
                }

                String rewardAction = bundle.getString(REWARD_ACTION, "");
                String rewardCallbackData = bundle.getString(REWARD_CALLBACK_DATA, "");
                boolean rewardStatus = bundle.getBoolean(REWARD_STATUS, false);
                LOG.info(TAG, "- 福利页激励广告，结果返回 -    adRewardResult :" + rewardAction + ", rewardCallBackData: " + rewardCallbackData);
                onAdResultNotify(adActionHandler, rewardAction, rewardStatus, rewardCallbackData);
            });
        });
    }

    /**
     * The page's argument is ignored; the request always asks the provider for the first ad price.
     */
    @Override
    @JavascriptInterface
    public void getAdPrice(Object p, final LoadCallback<Object> adActionHandler) {
        LOG.d(TAG, "WelfareJavascriptAction#adPrice()      .");
        MessageDispatcher.post(() -> {
            Bundle bundle = new Bundle();
            bundle.putString(COMMAND, COMMAND_WELFARE_REWARD_FIRST_AD_PRICE);
            WebProviderLocator.getWebProvider().adTransact(bundle, (b, args) -> {
                if (b == null) {
                    return;
                }
                String adPrice = b.getString(REWARD_CALLBACK_DATA, "");
                LOG.d(TAG, "WelfareJavascriptAction#adPrice()      adPrice: " + adPrice);
                // An empty price is sent as "{}" so the page always receives a JSON text as data.
                JsResult2 jsr = new JsResult2(0, TextUtils.isEmpty(adPrice) ? "{}" : adPrice, "success");
                adActionHandler.onSuccess(jsr.toJson());
            });
        });
    }


    /**
     * Returns the tracking node of the hosting page when it is an EvaActivity or EvaFragment, and
     * null for any other page.
     */
    @Nullable
    @Override
    public TrackParentNode getParentNode() {
        if (mPage instanceof EvaActivity) {
            return ((EvaActivity) mPage).mViewTrack;
        } else if (mPage instanceof EvaFragment) {
            return ((EvaFragment) mPage).mViewTrack;
        }
        return null;
    }

    /**
     * Unlike adAction and getAdPrice, this calls adTransact in place without posting through
     * MessageDispatcher.
     */
    @JavascriptInterface
    @Override
    public void getRecommendBooks(Object p, final LoadCallback<Object> adActionHandler) {
        Bundle bundle = new Bundle();
        bundle.putString(COMMAND, COMMAND_GET_RECOMMEND_BOOKS);
        WebProviderLocator.getWebProvider().adTransact(bundle, new ReplyCallback() {
            @Override
            public void onReply(@Nullable Bundle b, @NonNull Object... args) {
                // When args is present, args[0] becomes the data with code 0; when args is null
                // the page gets code 1 with null data.
                if (args != null) {
                    Object p = args[0];
                    JsResult2 jsResult2 = new JsResult2(0, p, "success");
                    adActionHandler.onSuccess(jsResult2.toJson());
                } else {
                    JsResult2 jsResult2 = new JsResult2(1, null, "fail");
                    adActionHandler.onSuccess(jsResult2.toJson());
                }
            }
        });
    }

    /**
     * Always answers code 0; only the data varies between "on" and "off".
     */
    @Override
    @JavascriptInterface
    public void isOpenDarkMode(Object p, final LoadCallback<Object> adActionHandler) {
        String result = "off";
        try {
            Configuration configuration = ActivityStack.getInstance().getTopActivity().getResources().getConfiguration();
            int uiMode = configuration.uiMode;
            // Masking keeps only the night bits, so a uiMode of UI_MODE_NIGHT_YES |
            // UI_MODE_TYPE_NORMAL reduces to UI_MODE_NIGHT_YES and answers "on"; every other
            // value, including undefined, answers "off".
            int currentMode = uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (currentMode) {
                case Configuration.UI_MODE_NIGHT_YES:
                    result = "on";
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                default:
                    break;
            }
            JsResult2 jsr = new JsResult2(0, result, "success");
            adActionHandler.onSuccess(jsr.toJson());
        } catch (Throwable px) {
            LOG.error("isSystemDarkMode", px.getMessage());
            JsResult2 jsr = new JsResult2(0, "off", "success");
            adActionHandler.onSuccess(jsr.toJson());
        }
    }


    /**
     * 签到提醒 日历状态
     */
    @Override
    @JavascriptInterface
    public void getSignRemindCalendarStatus(Object p, final LoadCallback<Object> adActionHandler) {
        // A null argument returns with no reply at all, so the page's callback never fires.
        if (p == null) {
            return;
        }
        try {
            // The stored choice wins; only when the key was never written does the current
            // calendar permission state act as the default.
            boolean has = MMKV.defaultMMKV().decodeBool("key_calendar_setting", CalendarConstants.hasCalendarPermissions());
            if (has) {
                // A true answer is posted to the main-looper handler, while a false answer is sent
                // at once on the calling thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        JsResult2 jsr = new JsResult2(0, has, "");
                        adActionHandler.onSuccess(jsr.toJson());
                    }
                });
            } else {
                JsResult2 jsr = new JsResult2(0, false, "");
                adActionHandler.onSuccess(jsr.toJson());
            }
        } catch (Exception e) {
            Log.e("js", "do_command error" + e.getMessage());
            JsResult2 jsr = new JsResult2(1, false, "异常");
            adActionHandler.onSuccess(jsr.toJson());
        }
    }

    /**
     * 签到提醒 日历状态设置
     */
    @Override
    @JavascriptInterface
    public void setSignRemindCalendarStatus(Object p, final LoadCallback<Object> adActionHandler) {
        // The argument must be a JSONObject holding a boolean "status"; any other type or a
        // missing key throws and is answered with code 1.
        if (p == null) {
            return;
        }
        try {
            boolean isOk = ((JSONObject) p).getBoolean("status");
            if (isOk) {
                Activity activity = ActivityStack.getInstance().getTopActivity();
                // The explanatory tip is shown only while key_calendar_has_setting is unset, so
                // after the first grant or denial it no longer appears.
                if (!MMKV.defaultMMKV().decodeBool("key_calendar_has_setting")) {
                    PermissionHead.INSTANCE.showReadPhoneStateTip(activity,
                            "用于每日签到的提醒，开启后每日将在固定时间提示领取相应奖励");
                }

                // Both calendar permissions are requested together; the reply to the page is sent
                // from the denied or granted callback, not from this method.
                PermissionRequest.with(activity).permission(Manifest.permission.READ_CALENDAR).permission(Manifest.permission.WRITE_CALENDAR).request(new PermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean isPermanentDenied) {
                        // A denial records that the choice was made and turns the reminder off,
                        // removes the tip, answers code 0 with false, then offers a dialog whose
                        // confirm button opens this app's settings page.
                        MMKV.defaultMMKV().encode("key_calendar_has_setting", true);
                        MMKV.defaultMMKV().encode("key_calendar_setting", false);
                        PermissionHead.INSTANCE.removeView();
                        JsResult2 jsr = new JsResult2(0, false, "");
                        adActionHandler.onSuccess(jsr.toJson());
                        showPermissionDialogFor(AppJavascriptAction.this, activity, activity.getString(R.string.permission_setting_content), new IDefaultFooterListener() {
                            @Override
                            public void onEvent(int what, Object data) {
                                if (what == IDefaultFooterListener.BUTTON_YES) {
                                    PermissionUtils.openAppSettings(activity, AppContext.getApplication().getPackageName());
                                }
                            }
                        });
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean isSystemAlertGranted) {
                        // Both keys are set true before the insert so the stored choice reflects
                        // the grant; a failed insert resets key_calendar_setting afterwards.
                        MMKV.defaultMMKV().encode("key_calendar_setting", true);
                        MMKV.defaultMMKV().encode("key_calendar_has_setting", true);
                        // The reminder spans 9:00 to 9:05 of the day computed by
                        // getTimeOfDayMillis.
                        CalendarEvent calendarEvent = new CalendarEvent("", "枫以签到提醒", "每日签到领金币，连续签到金币更多", CalendarConstants.getTimeOfDayMillis(9, 0), CalendarConstants.getTimeOfDayMillis(9, 5), 100);
                        // Events with the same title are removed before inserting, so turning the
                        // reminder on repeatedly is meant to leave a single event.
                        CalendarEventHelper.removeEventsByTitle(AppContext.getApplication(), calendarEvent.getTitle());
                        int res = CalendarEventHelper.insertEvent(AppContext.getApplication(), calendarEvent);
                        // A result of 0 answers true; any other result turns the reminder off
                        // and answers failure.
                        if (res == 0) {
                            JsResult2 jsr = new JsResult2(0, true, "");
                            adActionHandler.onSuccess(jsr.toJson());
                        } else {
                            MMKV.defaultMMKV().encode("key_calendar_setting", false);
                            JsResult2 jsr = new JsResult2(1, false, "");
                            adActionHandler.onSuccess(jsr.toJson());
                        }

                        PermissionHead.INSTANCE.removeView();
                    }
                });


            } else {
                // Turning the reminder off stores false, answers code 0 with true to confirm the
                // change, then deletes the events by the same title used when inserting.
                MMKV.defaultMMKV().encode("key_calendar_setting", false);
                JsResult2 jsr = new JsResult2(0, true, "");
                adActionHandler.onSuccess(jsr.toJson());
                CalendarEventHelper.removeEventsByTitle(AppContext.getApplication(), "枫以签到提醒");
            }
        } catch (Exception e) {
            Log.e("js", "do_command error" + e.getMessage());
            JsResult2 jsr = new JsResult2(1, Boolean.FALSE, "异常");
            adActionHandler.onSuccess(jsr.toJson());
        }

    }



    /**
     * Event codes passed to onEvent; showPremissionDialog only ever sends BUTTON_YES and
     * BUTTON_CANCEL.
     */
    public interface IDefaultFooterListener {
        int EVENT_CANCEL = 1;
        int BUTTON_YES = 11;
        int BUTTON_CANCEL = 12;
        int BUTTON_Neutral = 13;

        void onEvent(int what, Object data);

    }

    /**
     * Static entry so anonymous callbacks can reach the private dialog builder of a given bridge
     * instance.
     */
    public static AlertDialog showPermissionDialogFor(AppJavascriptAction context, final Activity activity, String contentStr, AppJavascriptAction.IDefaultFooterListener listener) {
        return context.showPremissionDialog(activity, contentStr, listener);
    }

    /**
     * Inflates the permission layout, sets the message text and wires the cancel and setting views
     * to one listener that reports the choice.
     */
    private AlertDialog showPremissionDialog(final Activity activity, String contentStr, IDefaultFooterListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_Privacy);
        View v = View.inflate(activity, R.layout.dialog_permission_setting, null);
        View cancel = v.findViewById(R.id.permission_cancel);
        View setting = v.findViewById(R.id.permission_setting);
        TextView tv = v.findViewById(R.id.permission_content);
        tv.setText(contentStr);
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        // The dialog cannot be closed by touching outside or pressing back, so it ends only
        // through one of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped, so the listener is not told twice for one
                // dialog.
                if (Util.inQuickClick()) {
                    return;
                }

                if (v == null) {
                    return;
                }

                // The dialog is dismissed before the listener runs, so a listener that opens
                // settings leaves no dialog behind.
                if (cancel == v) {
                    dialog.dismiss();
                    listener.onEvent(IDefaultFooterListener.BUTTON_CANCEL, null);
                } else if (setting == v) {
                    dialog.dismiss();
                    listener.onEvent(IDefaultFooterListener.BUTTON_YES, null);
                }
            }
        };

        cancel.setOnClickListener(onClickListener);
        setting.setOnClickListener(onClickListener);
        dialog.show();
        return dialog;
    }

    /**
     * Returns whatever string the web provider builds from the raw argument.
     */
    @Override
    @JavascriptInterface
    public String getSensorsData(Object data) {
        return WebProviderLocator.getWebProvider().getSensorsData(data);
    }

    @Override
    @JavascriptInterface
    public void replyBizProceedAfterPay(Object argrs, final LoadCallback<Object> adActionHandler) {
    }


    /**
     * Returns false for every event without using the listener or the event data.
     */
    @Override
    public boolean onTrackEvent(@NonNull TrackEventListener listener, @NonNull String eventName, @Nullable JSONObject eventObj) {

        return false;
    }

    /**
     * Reads "id" from the argument and opens the play page for it; a null argument or bad JSON
     * throws and is only logged.
     */
    @Override
    @JavascriptInterface
    public void openDrama(Object p) {
        if (p != null) {
            LOG.info(TAG, "p >openDrama " + p.toString());
        }
        try {
            JSONObject jsonObject = new JSONObject(p.toString());
            String bookId = jsonObject.optString("id");
            WebProviderLocator.getWebProvider().gotoPlayPage(bookId, "",null);
        } catch (Exception e) {
            LOG.error(TAG, "p >openDrama Exception " + e);
        }
    }

    /**
     * For "store", a CoinTaskWebView page dismisses its own dialog instead of jumping, while other
     * pages call jumpToStore(1); "welfare" calls jumpToStore(2); any other tab or bad JSON does
     * nothing.
     */
    @Override
    @JavascriptInterface
    public void goTab(Object p) {
        try {
            JSONObject jsonObject = new JSONObject(p.toString());
            String tab = jsonObject.optString("tab");
            if ("store".equals(tab)) {
                if (mPage instanceof CoinTaskWebView) {
                    ((CoinTaskWebView) mPage).dialogDismiss();
                } else {
                    WebProviderLocator.getWebProvider().jumpToStore(1);
                }
            } else if ("welfare".equals(tab)) {
                WebProviderLocator.getWebProvider().jumpToStore(2);
            }
        } catch (JSONException e) {

        }

    }

    /**
     * Only acts when the page is a WelfareFragment with a listener. An exact "success" status
     * calls openSuccess, and any other status, including a missing one read as "", calls openFail
     * with msg.
     */
    @Override
    @JavascriptInterface
    public void welfareRenderResult(Object p) {
        try {
            JSONObject jsonObject = new JSONObject(p.toString());
            String status = jsonObject.optString("status");
            String msg = jsonObject.optString("msg");
            if (mPage instanceof WelfareFragment) {
                WelfareFragment welfareFragment = ((WelfareFragment) mPage);
                if (welfareFragment.getToufangListener() != null) {
                    if (TextUtils.equals(status, "success")) {
                        welfareFragment.getToufangListener().openSuccess();
                    } else {
                        welfareFragment.getToufangListener().openFail(msg);
                    }
                }

            }
        } catch (Exception e) {

        }
    }



    /**
     * Returns code 1 when there is no top activity or step counting is unsupported. Otherwise it
     * answers {"step": n} with code 0, leaving the object empty if putting the value throws.
     */
    @Override
    @JavascriptInterface
    public JSONObject getTodayStep(Object p) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return new JsResult2(1, "", "error").toJson();
        }
        StepSensor stepSensor = StepSensor.INSTANCE;
        if (stepSensor.isSupportStep(activity)) {
            // The sensor is initialised before the count is read on each call.
            stepSensor.init(activity);
            JSONObject data2 = new JSONObject();
            try {
                data2.put("step", (stepSensor.getTodayStep(activity)));
            } catch (JSONException e) {
            }
            return new JsResult2(0, data2, "success").toJson();
        } else {
            return new JsResult2(1, "", "未授予该权限").toJson();
        }
    }

    /**
     * The provider keeps the value; getOriginPageInfo returns it and ignores its own argument.
     */
    @Override
    @JavascriptInterface
    public void setOriginPageInfo(Object p) {
        WebProviderLocator.getWebProvider().setOriginPageInfo(p);
    }

    @Override
    @JavascriptInterface
    public String getOriginPageInfo(Object p) {
        return WebProviderLocator.getWebProvider().getOriginPageInfo();
    }

    /**
     * Always answers code 0, with "collected" set from the provider, or an empty object if putting
     * the value throws.
     */
    @Override
    @JavascriptInterface
    public JSONObject hasCollectBook(Object p) {
        JSONObject data2 = new JSONObject();
        try {
            data2.put("collected", WebProviderLocator.getWebProvider().hasCollectBook());

        } catch (JSONException e) {
        }
        return new JsResult2(0, data2, "success").toJson();
    }

    /**
     * Bad JSON leaves the permission name empty, which falls to the unsupported branch. Code 0
     * means granted or supported and code 1 means not.
     */
    @JavascriptInterface
    @Override
    public JSONObject hasPermission(Object p) {
        String str = "";
        try {
            str = new JSONObject(p.toString()).optString("permission");
        } catch (JSONException e) {

        }
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            return new JsResult2(1, "", "error").toJson();
        }
        JsResult2 jsr;
        if (PERMISSION_STEP_COUNTER.equals(str)) {
            boolean isSupportStep = StepSensor.INSTANCE.isSupportStep(activity);
            jsr = new JsResult2(isSupportStep ? 0 : 1, "", isSupportStep ? "已授予该权限" : "未授予该权限");
        } else if (PERMISSION_NOTIFICATION.equals(str)) {
            boolean isSupportStep = NotificationManagerCompat.from(activity).areNotificationsEnabled();
            jsr = new JsResult2(isSupportStep ? 0 : 1, "", isSupportStep ? "已授予该权限" : "未授予该权限");
        } else if (PERMISSION_SETPREFER.equals(str)) {
            // PREFER is judged by the provider's checkState; only a result of 1 counts as
            // supported.
            Integer method = WebProviderLocator.getWebProvider().checkState(PERMISSION_SETPREFER);
            jsr = new JsResult2(method == 1 ? 0 : 1, "", method == 1 ? "支持该权限" : "不支持该权限");
        } else {
            jsr = new JsResult2(1, "", "不支持该权限");
        }

        return jsr.toJson();
    }

    /**
     * Every path answers through callback.onSuccess, with code 1 for failures, and the
     * step-counter path may answer later from a system permission prompt.
     */
    @Override
    @JavascriptInterface
    public void requestPermission(Object p, LoadCallback<Object> callback) {
        String str = "";
        try {
            str = new JSONObject(p.toString()).optString("permission");
        } catch (JSONException e) {

        }
        JsResult2 jsr;
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            jsr = new JsResult2(1, "", "error");
            callback.onSuccess(jsr.toJson());
            return;
        }
        if (PERMISSION_STEP_COUNTER.equals(str)) {
            StepSensor stepSensor = StepSensor.INSTANCE;
            // If steps are already supported, the sensor is initialised and the page is told at
            // once that the permission is granted.
            if (stepSensor.isSupportStep(activity)) {
                stepSensor.init(activity);
                jsr = new JsResult2(0, "", "已授予该权限");
                callback.onSuccess(jsr.toJson());
                return;
            }
            // When the activity-recognition permission is missing, the system prompt is shown and
            // the answer comes from its callbacks; a grant without a step counter still answers
            // code 1.
            boolean hasPermission = stepSensor.hasStepPermission(activity);
            if (!hasPermission) {
                String[] permission = {"android.permission.ACTIVITY_RECOGNITION"};
                PermissionManager.getInstance().requestPermissions(activity, permission, new PermissionManager.PermissionListener() {
                    @Override
                    public void passPermissions() {
                        StepSensor stepSensor = StepSensor.INSTANCE;
                        if (stepSensor.hasStepCounter(activity)) {
                            stepSensor.setStepOpen(activity, true);
                            stepSensor.init(activity);
                            JsResult2 jsr = new JsResult2(0, "", "已授予该权限");
                            callback.onSuccess(jsr.toJson());
                        } else {
                            JsResult2 jsr = new JsResult2(1, "", "未授予该权限");
                            callback.onSuccess(jsr.toJson());
                        }
                    }

                    @Override
                    public void forbidPermissions() {
                        JsResult2 jsr = new JsResult2(1, "", "未授予该权限");
                        callback.onSuccess(jsr.toJson());
                    }
                });
            } else if (!stepSensor.hasStepCounter(activity)) {
                jsr = new JsResult2(1, "", "未授予该权限");
                callback.onSuccess(jsr.toJson());
            } else if (!stepSensor.isStepOpen(activity)) {
                stepSensor.setStepOpen(activity, true);
                stepSensor.init(activity);
                jsr = new JsResult2(0, "", "调用成功");
                callback.onSuccess(jsr.toJson());
            }
            return;
        } else if (PERMISSION_NOTIFICATION.equals(str)) {
            // Only opens the notification settings screen; success is answered right away,
            // whatever the user then chooses.
            NotificationGuide.openNotificationSettings(activity);
            jsr = new JsResult2(0, "", "调用成功");
            callback.onSuccess(jsr.toJson());
            return;
        } else if (PERMISSION_FREE_AD.equals(str)) {
            // The free-ad request is handed to the provider as an updateUserInfo call and answered
            // as success immediately.
            WebProviderLocator.getWebProvider().updateUserInfo("requestFreeAd", null);
            jsr = new JsResult2(0, "", "调用成功");
            callback.onSuccess(jsr.toJson());
        } else {
            jsr = new JsResult2(1, "", "不支持该权限");
            callback.onSuccess(jsr.toJson());

        }
    }

    /**
     * Always answers code 0 "success", even when the argument cannot be parsed and no toast is
     * shown.
     */
    @JavascriptInterface
    @Override
    public void showToast(Object params, LoadCallback<Object> callback) {
        try {
            JSONObject jsonObject = new JSONObject(params.toString());
            String msg = jsonObject.optString("msg");
            IVivoProviderKt.oppoProvider().showToast(msg);
            JsResult2 jsResult2 = new JsResult2(0, "", "success");
            callback.onSuccess(jsResult2.toJson());
        } catch (Exception e) {
            JsResult2 jsResult2 = new JsResult2(0, "", "success");
            callback.onSuccess(jsResult2.toJson());
        }
    }

    /**
     * Answers only when the action equals REWARD_VIDEO_FINISH ignoring case; any other action
     * leaves the page unanswered. For example, status false with empty data gives JsResult2(1,
     * "{}", ""), while status true with data "x" gives code 0 with "x".
     */
    public static void onAdResultNotify(LoadCallback<Object> adActionHandler, String adRewardResult, boolean rewardStatus, String rewardCallBackData) {
        LOG.d(TAG, "onAdResultNotify() , adActionHandler: + " + adActionHandler);
        if (AppJavascriptAction.REWARD_VIDEO_FINISH.equalsIgnoreCase(adRewardResult)) {
            try {
                int result = 1;
                if (rewardStatus) {
                    result = 0;
                }
                JsResult2 jsr = new JsResult2(result, TextUtils.isEmpty(rewardCallBackData) ? "{}" : rewardCallBackData, "");
                JSONObject jsonObject = jsr.toJson();
                LOG.d(TAG, "onAdResultNotify() , jsonObject:" + jsonObject);
                adActionHandler.onSuccess(jsonObject);

            } catch (Throwable px) {
                LOG.error(TAG, "onAdResultNotify->" + px.getMessage());
                JsResult2 jsr = new JsResult2(1, null, "异常");
                JSONObject jsonObject = jsr.toJson();
                adActionHandler.onSuccess(jsonObject);
            }
        }

    }

    /**
     * Null-safe text of an argument, used for logging.
     */
    public String getParamStr(Object p) {
        if (p != null)
            return p.toString();
        return "";
    }

    /**
     * Handler on the main looper; getSignRemindCalendarStatus posts its positive reply through it.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

}
