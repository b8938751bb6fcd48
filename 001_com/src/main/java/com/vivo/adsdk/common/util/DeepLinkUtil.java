/*
 * Turns a click on an ad model into a launch. Public entry points branch on the ad style to a
 * deep-link attempt, a quick-app link, a mini-program request or a direct hand-off to the host
 * listener. A deep-link attempt parses the link into an Intent, pins it to the ad's package, keeps
 * only exported matching activities and starts the first usable one; a failure falls back to a
 * landing path that opens the installed app, an app detail or store page, or a web page. When an
 * IActionDismiss is given and the ad has a lock screen, launches run inside the Runnable handed to
 * doActionDismiss, and host listener callbacks are wrapped so their exceptions never stop the
 * flow.
 */
package com.vivo.adsdk.common.util;

import com.vivo.adsdk.common.popup.ToastHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.adsdk.ads.ClickableBaseADListener;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.api.IActionSwitch;
import com.vivo.adsdk.ads.group.base.FeedAdParams;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.patch.utils.PatchDataReportUtil;
import com.vivo.adsdk.common.absInterfaces.IStartActivityListener;
import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADDeepLink;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.ADReportUrl;
import com.vivo.adsdk.common.model.AdQuickLink;
import com.vivo.adsdk.common.model.BackUrlInfo;
import com.vivo.adsdk.common.model.MiniProgram;
import com.vivo.adsdk.common.net.HttpUtils;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.reportsdk.ReportSDKImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the only fields are constants, so the helpers keep no mutable state
 * of their own; install state comes from the SDK singleton each time it is needed.
 */
public final class DeepLinkUtil {


    /**
     * Package name checked by tryReqWeChat; the mini-program request is only sent when this client
     * is installed.
     */
    private final static String WXShareClient = "com.tencent.mm";
    /**
     * Every quick-link intent is pinned to this package, so dealRpkQuickLink resolves and starts
     * only activities that belong to it.
     */
    public static final String HYBRID_PACKAGE = "com.vivo.hybrid";

    public static final String TAG = "DeepLinkUtil";

    /**
     * Serialises the ad into the JSON string handed to the host with an H5_DOWNLOAD jump. Missing
     * app info yields empty strings and zero sizes rather than absent keys, so the host always
     * gets the same key set. An exception is logged and the object built so far is still returned,
     * so the result may be partial but is never null.
     */
    private static String buildDownloadJSON(ADModel mADModel) {
        JSONObject downloadJson = new JSONObject();
        try {
            downloadJson.put("ad_uuid", mADModel.getAdUUID());
            downloadJson.put("ad_token", mADModel.getToken());
            downloadJson.put("ad_position_id", mADModel.getPositionID());
            downloadJson.put("ad_style", mADModel.getAdStyle());
            downloadJson.put("source", mADModel.getSource());
            downloadJson.put("mCustomH5Source", mADModel.getCustomH5Source());
            if (mADModel.getAppInfo() != null) {
                downloadJson.put("appid", mADModel.getAppInfo().getId());
                downloadJson.put("name", mADModel.getAppInfo().getName());
                downloadJson.put("package_name", mADModel.getAppInfo().getAppPackage());
                downloadJson.put("download_url", mADModel.getAppInfo().getDownloadUrl());
                downloadJson.put("total_size", mADModel.getAppInfo().getSize());
                downloadJson.put("icon_url", mADModel.getAppInfo().getIconUrl());
                downloadJson.put("version_code", mADModel.getAppInfo().getVersionCode());
                downloadJson.put("channel_ticket", mADModel.getAppInfo().getChannelTIcket());
            } else {
                downloadJson.put("appid", "");
                downloadJson.put("name", "");
                downloadJson.put("package_name", "");
                downloadJson.put("download_url", "");
                downloadJson.put("total_size", 0);
                downloadJson.put("icon_url", "");
                downloadJson.put("version_code", 0);
                downloadJson.put("channel_ticket", "");
            }

            // Joins material UUIDs with commas and drops the trailing one: UUIDs m1 and m2 give
            // "m1,m2," and then "m1,m2". The size check keeps subSequence from getting a negative
            // end on an empty list.
            if (mADModel.getMaterials() != null && mADModel.getMaterials().size() > 0) {
                StringBuilder mMaterialsJson = new StringBuilder();
                for (ADMaterial material : mADModel.getMaterials()) {
                    mMaterialsJson.append(material.getMaterialUUID()).append(",");
                }
                downloadJson.put("materialids", mMaterialsJson.subSequence(0, mMaterialsJson.length() - 1));

            } else {
                downloadJson.put("materialids", "");
            }

            // Each report URL becomes an object with type, level and url; with none, an empty
            // array is still written so the key is always present.
            if (mADModel.getReportUrls() != null && mADModel.getReportUrls().size() > 0) {
                JSONArray monitorJsonArr = new JSONArray();
                for (ADReportUrl follower : mADModel.getReportUrls()) {
                    JSONObject itemMonitor = new JSONObject();
                    itemMonitor.put("type", follower.getType());
                    itemMonitor.put("level", follower.getLevel());
                    itemMonitor.put("url", follower.getUrl());
                    monitorJsonArr.put(itemMonitor);
                }
                downloadJson.put("monitorUrls", monitorJsonArr);

            } else {
                downloadJson.put("monitorUrls", new JSONArray());
            }

        } catch (JSONException e) {
            VADLog.e(TAG, e.getMessage() + "");
        } catch (Exception e) {
            VADLog.e(TAG, e.getMessage() + "");
        }
        return downloadJson.toString();
    }

    /**
     * Entry point for clicks that come with a ClickableBaseADListener. Styles 1, 2, 5, 6 and 10
     * try the deep link, 7 hands the link URL to the host as SELF_DEFINE, 8 tries the quick link
     * and 11 the mini-program; any other style, and a null model, do nothing.
     */
    public static void dealClick(Context context, ADModel mADModel, ClickableBaseADListener ADListener, boolean needDeepLinkDirectly,
                                 String requestID, boolean forceLanding, BackUrlInfo backInfo) {
        if (mADModel == null) {
            return;
        }
        VADLog.d(TAG, "begin deal ad clicked");
        int adStyle = mADModel.getAdStyle();
        switch (adStyle) {
            case 1:
            case 2:
            case 5:
            case 6:
            case 10:
                dealDeeplink(context, mADModel, ADListener, needDeepLinkDirectly, requestID, forceLanding, backInfo);
                break;
            case 7:
                String quickLinkUrl = mADModel.getLinkUrl();
                safelyNeedJump(VivoADConstants.AdJumpType.SELF_DEFINE, quickLinkUrl, null, mADModel, ADListener);
                break;
            case 8:
                // The quick-link report source is 2 when the deep link is wanted directly and 1
                // otherwise; the feed and patch entry points map their autoDown flag the other way
                // round, with true giving 1.
                dealRpkQuickLink(context, mADModel, backInfo, ADListener, false, null, requestID, (needDeepLinkDirectly ? 2 : 1), false, null);
                break;
            case 11:
                dealWxMiniProgram(context, mADModel, ADListener, null);
                break;
            default:
                break;
        }

    }

    /**
     * Feed counterpart of dealClick that also accepts style 4 and reports through DataReportUtil.
     * A download style of 2 forces autoDown on whatever the caller passed, which changes both the
     * landing fallback and the quick-link source code.
     */
    public static void dealFeedAdClick(Context context, ADModel mADModel, BackUrlInfo backInfo, FeedAdParams feedAdParams, boolean autoDown, String requestID, IActionDismiss actionDismiss, IActionSwitch actionSwitch) {
        if (mADModel == null) {
            return;
        }
        if (mADModel.getDldStyle() == 2) {
            autoDown = true;
        }
        VADLog.d(TAG, "begin deal ad clicked");
        int adStyle = mADModel.getAdStyle();
        switch (adStyle) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 10:
                dealFeedDeeplink(context, mADModel, backInfo, feedAdParams, autoDown, requestID, actionDismiss, actionSwitch);
                break;
            case 8:
                // No listener is passed, so the quick-link path fires no pre-jump callback and its
                // web fallback opens without one.
                dealRpkQuickLink(context, mADModel, backInfo, null, autoDown, feedAdParams, requestID, (autoDown ? 1 : 2), false, actionDismiss);
                break;
            case 11:
                dealWxMiniProgram(context, mADModel, null, actionDismiss);
                break;
            default:
                break;
        }

    }

    /**
     * Same dispatch as dealFeedAdClick for patch ads, without an IActionSwitch; the deep-link
     * branch reports through PatchDataReportUtil instead of DataReportUtil.
     */
    public static void dealPatchAdClick(Context context, ADModel mADModel, BackUrlInfo backInfo, FeedAdParams feedAdParams, boolean autoDown, String requestID, IActionDismiss actionDismiss) {
        if (mADModel == null) {
            return;
        }
        if (mADModel.getDldStyle() == 2) {
            autoDown = true;
        }
        VADLog.d(TAG, "begin deal ad clicked");
        int adStyle = mADModel.getAdStyle();
        switch (adStyle) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 10:
                dealPatchDeeplink(context, mADModel, backInfo, feedAdParams, autoDown, requestID, actionDismiss);
                break;
            case 8:
                dealRpkQuickLink(context, mADModel, backInfo, null, autoDown, feedAdParams, requestID, (autoDown ? 1 : 2), false, actionDismiss);
                break;
            case 11:
                dealWxMiniProgram(context, mADModel, null, actionDismiss);
                break;
            default:
                break;
        }

    }

    /**
     * Tries the deep link and, on each failure after the context check, reports the step that
     * failed and falls back to gotoAdLandingPage. The report codes follow the branch order: 1 null
     * context, 2 no deep link, 3 status 0, 4 empty URL, 5 unparsable URL, 6 no usable activity or
     * app not openable, 8 start refused or threw. Success reports "1" with the package that was
     * targeted.
     */
    private static void dealFeedDeeplink(Context context, ADModel mADModel, BackUrlInfo backInfo, FeedAdParams feedAdParams, boolean autoDown, String requestID, IActionDismiss actionDismiss, final IActionSwitch actionSwitch) {

        // With no context nothing can be started, so only the report is sent and there is no
        // landing fallback; the report call itself receives the null context.
        if (context == null) {
            VOpenLog.d(TAG, "context is null");
            DataReportUtil.callDeeplink(context, requestID, mADModel, "0", "1");
            return;
        }

        ADDeepLink deepLink = mADModel.getDeepLink();
        if (deepLink == null) {
            VOpenLog.d(TAG, "deeplink is null");
            DataReportUtil.callDeeplink(context, requestID, mADModel, "0", "2");
            gotoAdLandingPage(context, mADModel, feedAdParams, autoDown, requestID, actionDismiss, actionSwitch);
            return;
        }

        // A status of 0 marks the deep link as unusable even when its URL is present, so the URL
        // is never parsed in that case.
        if (deepLink.getStatus() == 0) {
            VOpenLog.d(TAG, "deeplink is abnormal");
            DataReportUtil.callDeeplink(context, requestID, mADModel, "0", "3");
            gotoAdLandingPage(context, mADModel, feedAdParams, autoDown, requestID, actionDismiss, actionSwitch);
            return;
        }
        if (TextUtils.isEmpty(deepLink.getUrl())) {
            VOpenLog.d(TAG, "deeplink url is null");
            DataReportUtil.callDeeplink(context, requestID, mADModel, "0", "4");
            gotoAdLandingPage(context, mADModel, feedAdParams, autoDown, requestID, actionDismiss, actionSwitch);
            return;
        }
        // Back-link data is substituted into the URL before parsing, so the parsed Intent carries
        // the caller's return info.
        String dplink = CommonHelper.replaceBackUrl(deepLink.getUrl(), backInfo);
        Intent intent;
        try {
            intent = Intent.parseUri(dplink, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            VADLog.d(TAG, "dealDeeplink parseUri error", e);
            intent = null;
        }
        // Both a thrown parse error and a null result end here, reported as code 5.
        if (intent == null) {
            DataReportUtil.callDeeplink(context, requestID, mADModel, "0", "5");
            gotoAdLandingPage(context, mADModel, feedAdParams, autoDown, requestID, actionDismiss, actionSwitch);
            return;
        }

        // Pinning the package makes the query below return only that app's activities; with no
        // package known, any app matching the link may handle it.
        final String adPackage = getAdPackage(mADModel);
        if (!TextUtils.isEmpty(adPackage)) {
            intent.setPackage(adPackage);
        }

        // Only exported activities are kept, because a non-exported activity in another app cannot
        // be started from this process.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        List<ResolveInfo> fitActivity = new ArrayList<ResolveInfo>();
        if (list != null && !list.isEmpty()) {
            for (ResolveInfo resolveInfo : list) {
                if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.exported) {
                    fitActivity.add(resolveInfo);
                }
            }
        }
        // Resolving is not enough: a known package must also pass isAppInstalled, whose install
        // lists can reject an app the package manager still reports.
        if (fitActivity.isEmpty()
                || (!TextUtils.isEmpty(adPackage) && !DeepLinkUtil.isAppInstalled(context, adPackage))) {
            VOpenLog.i(TAG, "no fitActivity");
            //没有安装的应用
            DataReportUtil.callDeeplink(context, requestID, mADModel, "0", "6");
            gotoAdLandingPage(context, mADModel, feedAdParams, autoDown, requestID, actionDismiss, actionSwitch);
            return;
        }
        String finalDpTarget = "";
        // The first entry with both a package and a class name fixes the explicit component;
        // entries lacking either are skipped. If none qualifies, the intent stays pinned only to
        // its package and the target stays empty. NEW_TASK is added only when the target lives in
        // another app.
        for (ResolveInfo resolveInfo : fitActivity) {
            if (resolveInfo == null || resolveInfo.activityInfo == null
                    || TextUtils.isEmpty(resolveInfo.activityInfo.packageName)
                    || TextUtils.isEmpty(resolveInfo.activityInfo.name)) {
                continue;
            }
            intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            if (!resolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            finalDpTarget = resolveInfo.activityInfo.packageName;
            break;
        }
        final String finalDpTarget1 = finalDpTarget;

        VOpenLog.d(TAG, "go Activity");
        final Intent finalIntent = intent;
        try {
            // The ad token extra is attached before any branch starts the activity, so starts
            // deferred into the dismiss Runnable carry it too.
            deeplinkParams(intent, mADModel);
            if (context instanceof Activity) {
                // On a lock screen the start is deferred into the Runnable given to
                // doActionDismiss with code 1, and the success or failure report is then sent from
                // inside that Runnable rather than here.
                if (actionDismiss != null && DataProcessUtil.hasLockScreen(context, mADModel)) {
                    final String finalDpTarget2 = finalDpTarget1;
                    actionDismiss.doActionDismiss(new Runnable() {
                        @Override
                        public void run() {
                            // Request code -1 asks for no result; a false return means nothing was
                            // started, which is reported as code 8 before the landing fallback.
                            if (!((Activity) context).startActivityIfNeeded(finalIntent, -1)) {
                                DataReportUtil.callDeeplink(context, requestID, mADModel, "0", "8");
                                gotoAdLandingPage(context, mADModel, feedAdParams, autoDown, requestID, actionDismiss, actionSwitch);
                            } else {
                                DataReportUtil.callDeeplink(context, requestID, mADModel, "1", "", finalDpTarget2);
                            }
                        }
                    }, 1);
                } else {
                    if (!((Activity) context).startActivityIfNeeded(intent, -1)) {
                        DataReportUtil.callDeeplink(context, requestID, mADModel, "0", "8");
                        // This direct failure fallback passes no dismiss or switch, so the landing
                        // page opens without the lock-screen handling used by the other fallbacks.
                        gotoAdLandingPage(context, mADModel, feedAdParams, autoDown, requestID, null, null);
                    } else {
                        DataReportUtil.callDeeplink(context, requestID, mADModel, "1", "", finalDpTarget1);
                    }
                }
            } else {
                // Starting from a non-Activity context needs NEW_TASK, and startActivity returns
                // nothing, so success is reported as soon as the call returns without throwing.
                if (actionDismiss != null && DataProcessUtil.hasLockScreen(context, mADModel)) {
                    final String finalDpTarget3 = finalDpTarget1;
                    actionDismiss.doActionDismiss(new Runnable() {
                        @Override
                        public void run() {
                            finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(finalIntent);
                            DataReportUtil.callDeeplink(context, requestID, mADModel, "1", "", finalDpTarget3);
                        }
                    }, 1);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    DataReportUtil.callDeeplink(context, requestID, mADModel, "1", "", finalDpTarget1);
                }
            }
        } catch (Exception e) {
            String exceptionMsg = e.getMessage();
            if (!TextUtils.isEmpty(exceptionMsg) && exceptionMsg.length() > 108) {
                exceptionMsg = exceptionMsg.substring(0, 108);
            }
            // Any exception from the start is reported as code 8 and sent to the landing fallback
            // with the original dismiss and switch.
            DataReportUtil.callDeeplink(context, requestID, mADModel, "0", "8");
            gotoAdLandingPage(context, mADModel, feedAdParams, autoDown, requestID, actionDismiss, actionSwitch);
        }
    }

    /**
     * Same checks, report codes and launch paths as dealFeedDeeplink, reporting through
     * PatchDataReportUtil and falling back to gotoPatchAdLandingPage, which takes no
     * IActionSwitch.
     */
    private static void dealPatchDeeplink(Context context, ADModel mADModel, BackUrlInfo backInfo, FeedAdParams feedAdParams, boolean autoDown, String requestID, IActionDismiss actionDismiss) {
        if (context == null) {
            VOpenLog.d(TAG, "context is null");
            PatchDataReportUtil.callDeeplink(context, requestID, mADModel, "0", "1");
            return;
        }

        ADDeepLink deepLink = mADModel.getDeepLink();
        if (deepLink == null) {
            VOpenLog.d(TAG, "deeplink is null");
            PatchDataReportUtil.callDeeplink(context, requestID, mADModel, "0", "2");
            gotoPatchAdLandingPage(context, mADModel, feedAdParams, autoDown, requestID, actionDismiss);
            return;
        }

        if (deepLink.getStatus() == 0) {
            VOpenLog.d(TAG, "deeplink is abnormal");
            PatchDataReportUtil.callDeeplink(context, requestID, mADModel, "0", "3");
            gotoPatchAdLandingPage(context, mADModel, feedAdParams, autoDown, requestID, actionDismiss);
            return;
        }
        if (TextUtils.isEmpty(deepLink.getUrl())) {
            VOpenLog.d(TAG, "deeplink url is null");
            PatchDataReportUtil.callDeeplink(context, requestID, mADModel, "0", "4");
            gotoPatchAdLandingPage(context, mADModel, feedAdParams, autoDown, requestID, actionDismiss);
            return;
        }
        // Back-link data is substituted before parsing, exactly as in the feed path.
        String dplink = CommonHelper.replaceBackUrl(deepLink.getUrl(), backInfo);

        Intent intent;
        try {
            intent = Intent.parseUri(dplink, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            VADLog.d(TAG, "dealDeeplink parseUri error", e);
            intent = null;
        }
        if (intent == null) {
            PatchDataReportUtil.callDeeplink(context, requestID, mADModel, "0", "5");
            gotoPatchAdLandingPage(context, mADModel, feedAdParams, autoDown, requestID, actionDismiss);
            return;
        }

        final String adPackage = getAdPackage(mADModel);
        if (!TextUtils.isEmpty(adPackage)) {
            intent.setPackage(adPackage);
        }

        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        String finalDpTarget = "";
        List<ResolveInfo> fitActivity = new ArrayList<ResolveInfo>();
        if (list != null && !list.isEmpty()) {
            for (ResolveInfo resolveInfo : list) {
                if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.exported) {
                    fitActivity.add(resolveInfo);
                }
            }
        }
        // An empty exported list, or a known package that isAppInstalled rejects, is reported as
        // code 6.
        if (fitActivity.isEmpty()
                || (!TextUtils.isEmpty(adPackage) && !DeepLinkUtil.isAppInstalled(context, adPackage))) {
            VOpenLog.i(TAG, "no fitActivity");
            //没有安装的应用
            PatchDataReportUtil.callDeeplink(context, requestID, mADModel, "0", "6");
            gotoPatchAdLandingPage(context, mADModel, feedAdParams, autoDown, requestID, actionDismiss);
            return;
        }
        for (ResolveInfo resolveInfo : fitActivity) {
            if (resolveInfo == null || resolveInfo.activityInfo == null
                    || TextUtils.isEmpty(resolveInfo.activityInfo.packageName)
                    || TextUtils.isEmpty(resolveInfo.activityInfo.name)) {
                continue;
            }
            intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            if (!resolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            finalDpTarget = resolveInfo.activityInfo.packageName;
            break;
        }
        final String finalDpTarget1 = finalDpTarget;

        VOpenLog.d(TAG, "go Activity");
        final Intent finalIntent = intent;
        try {
            deeplinkParams(intent, mADModel);
            if (context instanceof Activity) {
                if (actionDismiss != null && DataProcessUtil.hasLockScreen(context, mADModel)) {
                    final String finalDpTarget2 = finalDpTarget1;
                    actionDismiss.doActionDismiss(new Runnable() {
                        @Override
                        public void run() {
                            if (!((Activity) context).startActivityIfNeeded(finalIntent, -1)) {
                                PatchDataReportUtil.callDeeplink(context, requestID, mADModel, "0", "8");
                                gotoPatchAdLandingPage(context, mADModel, feedAdParams, autoDown, requestID, actionDismiss);
                            } else {
                                PatchDataReportUtil.callDeeplink(context, requestID, mADModel, "1", "", finalDpTarget2);
                            }
                        }
                    }, 1);
                } else {
                    if (!((Activity) context).startActivityIfNeeded(intent, -1)) {
                        PatchDataReportUtil.callDeeplink(context, requestID, mADModel, "0", "8");
                        // As in the feed path, the direct failure fallback runs with no dismiss
                        // handler.
                        gotoPatchAdLandingPage(context, mADModel, feedAdParams, autoDown, requestID, null);
                    } else {
                        PatchDataReportUtil.callDeeplink(context, requestID, mADModel, "1", "", finalDpTarget1);
                    }
                }
            } else {
                if (actionDismiss != null && DataProcessUtil.hasLockScreen(context, mADModel)) {
                    final String finalDpTarget3 = finalDpTarget1;
                    actionDismiss.doActionDismiss(new Runnable() {
                        @Override
                        public void run() {
                            finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(finalIntent);
                            PatchDataReportUtil.callDeeplink(context, requestID, mADModel, "1", "", finalDpTarget3);
                        }
                    }, 1);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    PatchDataReportUtil.callDeeplink(context, requestID, mADModel, "1", "", finalDpTarget1);
                }
            }
        } catch (Exception e) {
            String exceptionMsg = e.getMessage();
            if (!TextUtils.isEmpty(exceptionMsg) && exceptionMsg.length() > 108) {
                exceptionMsg = exceptionMsg.substring(0, 108);
            }
            PatchDataReportUtil.callDeeplink(context, requestID, mADModel, "0", "8");
            gotoPatchAdLandingPage(context, mADModel, feedAdParams, autoDown, requestID, actionDismiss);
        }
    }

    /**
     * Synchronous variant with no reporting: returns true once the start call has gone through and
     * false on each early exit or failed start. Failures after the URL is parsed show a toast
     * built by getDpErrorMsg, while the earlier checks fail silently. The model must be non-null
     * because its deep link is read before any check.
     */
    public static boolean dealDeeplink(Context context, ADModel model, BackUrlInfo backInfo) {
        ADDeepLink deepLink = model.getDeepLink();
        if (context == null) {
            return false;
        }
        if (deepLink == null) {
            return false;
        }

        if (deepLink.getStatus() == 0) {
            return false;
        }
        if (TextUtils.isEmpty(deepLink.getUrl())) {
            return false;
        }
        String dplink = CommonHelper.replaceBackUrl(deepLink.getUrl(), backInfo);

        Intent intent;
        try {
            intent = Intent.parseUri(dplink, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            VADLog.d(TAG, "dealDeeplink parseUri error", e);
            intent = null;
        }

        boolean isInstallApp;
        // Only chooses which toast text to show; this check asks the package manager directly and
        // ignores the install lists used by isAppInstalled.
        if (model.getAppInfo() != null && !TextUtils.isEmpty(model.getAppInfo().getAppPackage()) && CommonHelper.isAppInstalled(context, model.getAppInfo().getAppPackage())) {
            isInstallApp = true;
        } else {
            isInstallApp = false;
        }

        if (intent == null) {
            ToastHelper.showToast(context, getDpErrorMsg(context, dplink, isInstallApp), Toast.LENGTH_LONG);
            return false;
        }

        final String adPackage = getAdPackage(model);
        if (!TextUtils.isEmpty(adPackage)) {
            intent.setPackage(adPackage);
        }

        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        List<ResolveInfo> fitActivity = new ArrayList<ResolveInfo>();
        if (list != null && !list.isEmpty()) {
            for (ResolveInfo resolveInfo : list) {
                if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.exported) {
                    fitActivity.add(resolveInfo);
                }
            }
        }
        if (fitActivity.isEmpty()
                || (!TextUtils.isEmpty(adPackage) && !DeepLinkUtil.isAppInstalled(context, adPackage))) {
            //没有安装的应用
            ToastHelper.showToast(context, getDpErrorMsg(context, dplink, isInstallApp), Toast.LENGTH_LONG);
            return false;
        }

        // The host listener sees the intent after it is pinned to the package but before the
        // explicit component and NEW_TASK are set, so a component it sets is replaced by the loop
        // below whenever a usable entry exists.
        IStartActivityListener startActivityListener = model.getIStartActivityListener();
        if (startActivityListener != null) {
            startActivityListener.onProcessIntent(intent);
        }

        for (ResolveInfo resolveInfo : fitActivity) {
            if (resolveInfo == null || resolveInfo.activityInfo == null
                    || TextUtils.isEmpty(resolveInfo.activityInfo.packageName)
                    || TextUtils.isEmpty(resolveInfo.activityInfo.name)) {
                continue;
            }
            intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            if (!resolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            break;
        }

        VADLog.d(TAG, "go Activity");
        try {
            deeplinkParams(intent, model);
            if (context instanceof Activity) {
                if (!((Activity) context).startActivityIfNeeded(intent, -1)) {
                    ToastHelper.showToast(context, getDpErrorMsg(context, dplink, isInstallApp), Toast.LENGTH_LONG);
                    return false;
                }
            } else {
                // A non-Activity context cannot start without NEW_TASK, and there is no return
                // value to check, so reaching the return counts as success.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            ToastHelper.showToast(context, getDpErrorMsg(context, dplink, isInstallApp), Toast.LENGTH_LONG);
            VOpenLog.w(TAG, e.getMessage() + "");
            return false;
        }
    }

    private static String getAdPackage(ADModel model) {
        String adPackage = "";
        if (model == null) {
            return adPackage;
        }
        ADAppInfo appInfo = model.getAppInfo();
        if (appInfo != null) {
            adPackage = appInfo.getAppPackage();
        }
        return adPackage;
    }

    /**
     * Listener-driven deep-link attempt used by dealClick. Each failure is reported through
     * reoprtDeepLink with a text reason and falls back to toAdLandingPage; success reports status
     * 0 with the target package. A null context only reports, with no fallback. The model must be
     * non-null since its deep link is read before the context check.
     */
    public static void dealDeeplink(final Context context, final ADModel mADModel, final ClickableBaseADListener ADListener, boolean needDeepLinkDirectly,
                                    final String requestID, boolean forceLanding, BackUrlInfo backInfo) {

        final String startFailMsg = "startActivity failure";

        ADDeepLink deepLink = mADModel.getDeepLink();
        if (context == null) {
            VADLog.d(TAG, "context is null");
            reoprtDeepLink(mADModel, 1, "context is null", requestID);
            return;
        }

        // A missing deep link is not reported and is the only fallback that passes false for
        // imUseWebAndDown.
        if (deepLink == null) {
            VADLog.d(TAG, "deeplink is null");
            toAdLandingPage(context, mADModel, false, ADListener, needDeepLinkDirectly, forceLanding);
            return;
        }

        // When the position's deep-link owner setting is 2, the host performs the jump: it gets
        // the link URL and the raw deep-link URL, before the status check and back-URL
        // substitution, and the SDK does nothing further.
        if (VivoADSdkConfig.getInstance().getDeeplinkOwner(mADModel.getPositionID()) == 2) {        //2 代表业务方接管deeplink深度跳转
            safelyNeedJump(VivoADConstants.AdJumpType.REAL_DEEPLINK, mADModel.getLinkUrl(), deepLink.getUrl(), mADModel, ADListener);
            return;
        }

        if (deepLink.getStatus() == 0) {
            VADLog.d(TAG, "deeplink is abnormal");
            reoprtDeepLink(mADModel, 1, "deeplink is abnormal", requestID);
            toAdLandingPage(context, mADModel, true, ADListener, needDeepLinkDirectly, forceLanding);
            return;
        }
        if (TextUtils.isEmpty(deepLink.getUrl())) {
            VADLog.d(TAG, "deeplink url is null");
            reoprtDeepLink(mADModel, 1, "deeplink url is null", requestID);
            toAdLandingPage(context, mADModel, true, ADListener, needDeepLinkDirectly, forceLanding);
            return;
        }
        String dplink = CommonHelper.replaceBackUrl(deepLink.getUrl(), backInfo);

        Intent intent;
        try {
            intent = Intent.parseUri(dplink, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            VADLog.d(TAG, "dealDeeplink parseUri error", e);
            intent = null;
        }
        if (intent == null) {
            reoprtDeepLink(mADModel, 1, "deeplink parseUri failure", requestID);
            toAdLandingPage(context, mADModel, true, ADListener, needDeepLinkDirectly, forceLanding);
            return;
        }

        final String adPackage = getAdPackage(mADModel);
        if (!TextUtils.isEmpty(adPackage)) {
            intent.setPackage(adPackage);
        }

        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        String finalDpTarget = "";
        List<ResolveInfo> fitActivity = new ArrayList<ResolveInfo>();
        if (list != null && !list.isEmpty()) {
            for (ResolveInfo resolveInfo : list) {
                if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.exported) {
                    fitActivity.add(resolveInfo);
                }
            }
        }

        if (fitActivity.isEmpty()
                || (!TextUtils.isEmpty(adPackage) && !DeepLinkUtil.isAppInstalled(context, adPackage))) {
            VADLog.i(TAG, "no fitActivity");
            //没有安装的应用
            reoprtDeepLink(mADModel, 1, "no fitActivity", requestID);
            toAdLandingPage(context, mADModel, true, ADListener, needDeepLinkDirectly, forceLanding);
            return;
        }

        IStartActivityListener startActivityListener = mADModel.getIStartActivityListener();
        if (startActivityListener != null) {
            startActivityListener.onProcessIntent(intent);
        }

        for (ResolveInfo resolveInfo : fitActivity) {
            if (resolveInfo == null || resolveInfo.activityInfo == null
                    || TextUtils.isEmpty(resolveInfo.activityInfo.packageName)
                    || TextUtils.isEmpty(resolveInfo.activityInfo.name)) {
                continue;
            }
            intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            if (!resolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            finalDpTarget = resolveInfo.activityInfo.packageName;
            break;
        }
        final String finalDpTarget1 = finalDpTarget;
        VADLog.d(TAG, "go Activity");
        try {
            // The pre-jump callback fires before the start is attempted, so the host is told of a
            // deep-link jump even when the start then fails and the landing fallback runs.
            safelyPreJump(VivoADConstants.AdJumpType.REAL_DEEPLINK, ADListener);
            deeplinkParams(intent, mADModel);
            if (context instanceof Activity) {
                if (!((Activity) context).startActivityIfNeeded(intent, -1)) {
                    reportDeepLink(finalDpTarget1, mADModel, 1, startFailMsg, requestID);
                    toAdLandingPage(context, mADModel, true, ADListener, needDeepLinkDirectly, forceLanding);
                } else {
                    reportDeepLink(finalDpTarget1, mADModel, 0, "success", requestID);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                reportDeepLink(finalDpTarget1, mADModel, 0, "success", requestID);
            }
        } catch (Exception e) {
            // The exception message is cut to at most 108 characters for the reason; an empty or
            // null message falls back to the start-failure text.
            String exceptionMsg = e.getMessage();
            if (!TextUtils.isEmpty(exceptionMsg) && exceptionMsg.length() > 108) {
                exceptionMsg = exceptionMsg.substring(0, 108);
            }
            reoprtDeepLink(mADModel, 1, TextUtils.isEmpty(exceptionMsg) ? startFailMsg : exceptionMsg, requestID);
            toAdLandingPage(context, mADModel, true, ADListener, needDeepLinkDirectly, forceLanding);
        }
    }

    private static String getDpErrorMsg(Context context, String dplink, boolean isInstallApp) {
        String startTag = "://";
        String endTag = "...";
        int startPos = dplink.indexOf(startTag);
        // 只保留 scheme 与链接末尾 3 个字符
        if (startPos != -1 && dplink.length() > startPos + 6) {
            dplink = dplink.substring(0, startPos + 3) + endTag + dplink.substring(dplink.length() - 3);
        }
        if (isInstallApp) {
            return "调起" + dplink + "链接有误";
        } else {
            return "没有找到" + dplink + "对应的应用";
        }
    }

    /**
     * Feed fallback chosen by ad style. Styles 2 and 4 open the app when openable, else the app
     * detail with the web flag set to the opposite of autoDown. Styles 1 and 10 open the web page,
     * and 10 always passes false for the download flag. Styles 5 and 6 open the app when openable,
     * else the web page with download when autoDown, else the app detail. feedAdParams must be
     * non-null wherever the app detail is reached.
     */
    private static void gotoAdLandingPage(Context context, ADModel mADModel, FeedAdParams feedAdParams, boolean autoDown, String requestID, IActionDismiss actionDismiss, IActionSwitch actionSwitch) {
        if (mADModel == null) {
            VOpenLog.d(TAG, "toAdLandingPage mADModel is null");
            return;
        }
        int adStyle = mADModel.getAdStyle();
        if (adStyle == 2 || adStyle == 4) {
            if (isAppInstalled(context, mADModel)) {
                openApp(context, mADModel, null, actionDismiss);
            } else if (autoDown) {
                jumpAppDetail(context, mADModel, null, false, actionDismiss, feedAdParams.getPackageName());
            } else {
                jumpAppDetail(context, mADModel, null, true, actionDismiss, feedAdParams.getPackageName());
            }
        } else if (adStyle == 1 || adStyle == 10) {
            jumpWebview(context, mADModel, null, adStyle == 10 ? false : autoDown, feedAdParams, requestID, actionDismiss, actionSwitch);
        } else if (adStyle == 5 || adStyle == 6) {
            if (isAppInstalled(context, mADModel)) {
                openApp(context, mADModel, null, actionDismiss);
            } else if (autoDown) {
                jumpWebview(context, mADModel, null, true, feedAdParams, requestID, actionDismiss, actionSwitch);
            } else {
                jumpAppDetail(context, mADModel, null, true, actionDismiss, feedAdParams.getPackageName());
            }
        } else {
            VADLog.d(TAG, "toAdLandingPage adStyle is invalid");
        }
    }

    /**
     * Same choice as gotoAdLandingPage, except the web page opens without dismiss or switch
     * handling.
     */
    private static void gotoPatchAdLandingPage(Context context, ADModel mADModel, FeedAdParams feedAdParams, boolean autoDown, String requestID, IActionDismiss actionDismiss) {
        if (mADModel == null) {
            VOpenLog.d(TAG, "toAdLandingPage mADModel is null");
            return;
        }
        int adStyle = mADModel.getAdStyle();
        if (adStyle == 2 || adStyle == 4) {
            if (isAppInstalled(context, mADModel)) {
                openApp(context, mADModel, null, actionDismiss);
            } else if (autoDown) {
                jumpAppDetail(context, mADModel, null, false, actionDismiss, feedAdParams.getPackageName());
            } else {
                jumpAppDetail(context, mADModel, null, true, actionDismiss, feedAdParams.getPackageName());
            }
        } else if (adStyle == 1 || adStyle == 10) {
            jumpWebview(context, mADModel, null, adStyle == 10 ? false : autoDown, feedAdParams, requestID);
        } else if (adStyle == 5 || adStyle == 6) {
            if (isAppInstalled(context, mADModel)) {
                openApp(context, mADModel, null, actionDismiss);
            } else if (autoDown) {
                jumpWebview(context, mADModel, null, true, feedAdParams, requestID);
            } else {
                jumpAppDetail(context, mADModel, null, true, actionDismiss, feedAdParams.getPackageName());
            }
        } else {
            VADLog.d(TAG, "toAdLandingPage adStyle is invalid");
        }
    }

    /**
     * Fallback for the listener-driven dealDeeplink. Unless the style is 2 or needDeepLinkDirectly
     * is set, styles 5 and 6 open the installed app or else go to a host download or web page,
     * styles 1 and 10 open the web page, and others only log. Style 2, or a direct request, opens
     * the installed app or else the app detail with forceLanding as its web flag. The error toasts
     * show only when a deep link exists, since only then did a link attempt fail.
     */
    private static void toAdLandingPage(Context context, ADModel mADModel, boolean imUseWebAndDown, ClickableBaseADListener ADListener, boolean needDeepLinkDirectly, boolean forceLanding) {
        if (mADModel == null) {
            VADLog.d(TAG, "toAdLandingPage mADModel is null");
            return;
        }
        ADDeepLink mADDeepLink = mADModel.getDeepLink();
        int adStyle = mADModel.getAdStyle();
        if (adStyle != 2 && !needDeepLinkDirectly) {
            if (adStyle == 5 || adStyle == 6) {
                if (isAppInstalled(context, mADModel)) {
                    if (mADDeepLink != null) {
                        ToastHelper.showToast(context, "调起链接有误", Toast.LENGTH_LONG);
                    }
                    openApp(context, mADModel, ADListener, null);
                } else {
                    // With manual download configured and a listener present, the host receives
                    // the link URL and the download JSON as an H5_DOWNLOAD jump; without a
                    // listener the web page opens instead.
                    boolean mIsManuDL = VivoADSdkConfig.getInstance().isManualDownload();
                    if (mIsManuDL && ADListener != null) {
                        safelyNeedJump(VivoADConstants.AdJumpType.H5_DOWNLOAD, mADModel.getLinkUrl(), buildDownloadJSON(mADModel), mADModel, ADListener);
                    } else {
                        jumpWebview(context, mADModel, ADListener, false, null, "");
                    }
                }
            } else if (adStyle == 1 || adStyle == 10) {
                jumpWebview(context, mADModel, ADListener, false, null, "");
            } else {
                VADLog.d(TAG, "toAdLandingPage adStyle is invalid");
            }
        } else {
            if (isAppInstalled(context, mADModel)) {
                if (mADDeepLink != null) {
                    ToastHelper.showToast(context, "调起链接有误", Toast.LENGTH_LONG);
                }
                openApp(context, mADModel, ADListener, null);
            } else {
                if (mADDeepLink != null) {
                    ToastHelper.showToast(context, "没有找到对应的应用", Toast.LENGTH_LONG);
                }
                jumpAppDetail(context, mADModel, ADListener, forceLanding, null, null);
            }
        }
    }

    /**
     * Reads the package from the model's app info and applies the same openability test as the
     * String overload; a null model or context, missing app info or an empty package gives false.
     */
    public static boolean isAppInstalled(final Context context, ADModel mADModel) {
        if (mADModel == null || context == null) {
            return false;
        }

        ADAppInfo mADAppInfo = mADModel.getAppInfo();
        String packageName = mADAppInfo == null ? "" : mADAppInfo.getAppPackage();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        //判断应用是否能正常拉活
        VivoADSDKImp vivoADSDKImp = VivoADSDKImp.getInstance();
        CopyOnWriteArraySet<String> needInstalledPackageNameList = vivoADSDKImp.getLocalNeedInstalledAppNameList();
        CopyOnWriteArraySet<String> installedPackageNameList = vivoADSDKImp.getInstalledAppNameList();
        boolean isOpenApkReflection = vivoADSDKImp.isRegisterAppInstallReceiverSuccess();

        boolean canOpen;
        // The install lists are consulted only when the install receiver registered and both lists
        // are non-empty. A package in the need-install list then counts only if it is also in the
        // installed list and the package manager reports it: listed as needing install but absent
        // from the installed list returns false even if present on the device. Other packages, and
        // all packages when the lists cannot be used, go straight to the package manager.
        if (isOpenApkReflection && needInstalledPackageNameList != null && !needInstalledPackageNameList.isEmpty() && installedPackageNameList != null && !installedPackageNameList.isEmpty()) {
            if (!needInstalledPackageNameList.contains(packageName)) {
                canOpen = CommonHelper.isAppInstalled(context, packageName);
            } else {
                if (installedPackageNameList.contains(packageName)) {
                    canOpen = CommonHelper.isAppInstalled(context, packageName);
                } else {
                    canOpen = false;
                }
            }
        } else {
            canOpen = CommonHelper.isAppInstalled(context, packageName);
        }

        return canOpen;
    }

    /**
     * Same test as the model overload, keyed by a package name; the deep-link paths call it so the
     * install lists can reject an app whose activity the query resolved.
     */
    public static boolean isAppInstalled(final Context context, String packageName) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        //判断应用是否能正常拉活
        VivoADSDKImp vivoADSDKImp = VivoADSDKImp.getInstance();
        CopyOnWriteArraySet<String> needInstalledPackageNameList = vivoADSDKImp.getLocalNeedInstalledAppNameList();
        CopyOnWriteArraySet<String> installedPackageNameList = vivoADSDKImp.getInstalledAppNameList();
        boolean isOpenApkReflection = vivoADSDKImp.isRegisterAppInstallReceiverSuccess();

        boolean canOpen;
        if (isOpenApkReflection && needInstalledPackageNameList != null && !needInstalledPackageNameList.isEmpty() && installedPackageNameList != null && !installedPackageNameList.isEmpty()) {
            if (!needInstalledPackageNameList.contains(packageName)) {
                canOpen = CommonHelper.isAppInstalled(context, packageName);
            } else {
                if (installedPackageNameList.contains(packageName)) {
                    canOpen = CommonHelper.isAppInstalled(context, packageName);
                } else {
                    canOpen = false;
                }
            }
        } else {
            canOpen = CommonHelper.isAppInstalled(context, packageName);
        }

        return canOpen;
    }

    /**
     * Sends a mini-program launch request and returns whether it was sent. The checks run in order
     * and the last failing one sets the code: 1 empty app id, 2 client not installed, 3 no
     * mini-program or origin id. A report is sent only when all three pass, with success 1, or
     * with 0 and code 4 when sendReq returns false or throws. On any failure the web page opens if
     * the ad has a link URL.
     */
    private static boolean tryReqWeChat(final Context context, final ADModel mADModel, ClickableBaseADListener ADListener) {
        String wxAppId = VivoADSDKImp.getInstance().getWXAppId();
        boolean canOpen = !TextUtils.isEmpty(wxAppId);
        int errorCode = 1;
        if (!CommonHelper.isAppInstalled(context, WXShareClient)) {
            canOpen = false;
            errorCode = 2;
        }

        // Example: app id set and client installed but no origin id gives code 3, sends no report,
        // and opens the web page when a link URL exists.
        MiniProgram mMiniProgram = mADModel.getMiniProgram();
        if (mMiniProgram == null || TextUtils.isEmpty(mMiniProgram.getOriginId())) {
            canOpen = false;
            errorCode = 3;
        }

        if (canOpen) {
            int success = 1;
            try {
                // The API object is created and registered with the configured app id on each
                // request; nothing is kept between clicks.
                IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
                api.registerApp(wxAppId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = mMiniProgram.getOriginId();
                if (!TextUtils.isEmpty(mMiniProgram.getPath())) {
                    req.path = mMiniProgram.getPath();
                }
                // Only the release build of the mini-program is requested; the path field is set
                // only when the model gives a non-empty one.
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                boolean sendReq = api.sendReq(req);
                if (!sendReq) {
                    success = 0;
                    canOpen = false;
                    errorCode = 4;
                }
            } catch (Exception e) {
                canOpen = false;
                success = 0;
                errorCode = 4;
            }

            // On success the code still holds its initial 1 and is reported alongside success 1.
            DataReportUtil.launchWXMiniProgram(mADModel, success, errorCode);
        }

        String linkUrl = mADModel.getLinkUrl();
        if (!canOpen && !TextUtils.isEmpty(linkUrl)) {
            jumpWebview(context, mADModel, ADListener, false, null, "");
        }

        return canOpen;
    }

    /**
     * Tries up to three targets in order and returns true as soon as one is started or handed off:
     * the deep link, then the quick link through the hybrid package, then the web link. Quick-link
     * outcomes are reported with dFrom: null context or model gives code 1, missing URL 2, status
     * 0 with a URL 3, no resolving activity 5, exception 6, and success reports 1 with code 0. A
     * deep-link success sends its own report instead.
     */
    public static boolean dealRpkQuickLink(Context context, ADModel mADModel, BackUrlInfo backInfo, ClickableBaseADListener adListener, boolean imUseWebAndDown, FeedAdParams feedAdParams, String requestID, int dFrom, boolean showWhenLocked, final IActionDismiss actionDismiss) {
        if (context == null || mADModel == null) {
            ReportSDKImp.reportRpkQuickLink(mADModel, dFrom, 0, 1, "");
            return false;
        }

        String adQuickLinkUrl = "";
        if (mADModel.getQuickLink() != null) {
            AdQuickLink mAdQuickLink = mADModel.getQuickLink();
            if (mAdQuickLink != null) {
                adQuickLinkUrl = mAdQuickLink.getUrl();
            }
        }

        AdQuickLink mAdQuickLink = mADModel.getQuickLink();
        final String finalAdQuickLinkUrl = adQuickLinkUrl;
        // A quick link counts only with a non-zero status and a non-empty URL; the URL captured
        // above is kept separately so failure reports can still carry it.
        final boolean hasQuickLink = mAdQuickLink != null && mAdQuickLink.getStatus() != 0 && !TextUtils.isEmpty(mAdQuickLink.getUrl());
        boolean hasDeepLink = false;

        ADDeepLink deepLink = mADModel.getDeepLink();
        // The deep-link attempt runs only when link, non-zero status and URL are all present;
        // every failure inside it falls through to the quick link without a deep-link failure
        // report.
        if (deepLink != null && deepLink.getStatus() != 0 && !TextUtils.isEmpty(deepLink.getUrl())) {
            hasDeepLink = true;
        }

        if (hasDeepLink) {
            String dplink = CommonHelper.replaceBackUrl(deepLink.getUrl(), backInfo);
            Intent intent;
            try {
                intent = Intent.parseUri(dplink, Intent.URI_INTENT_SCHEME);
            } catch (Exception e) {
                VADLog.d(TAG, "dealDeeplink parseUri error", e);
                intent = null;
            }
            if (intent != null) {
                final String adPackage = getAdPackage(mADModel);
                if (!TextUtils.isEmpty(adPackage)) {
                    intent.setPackage(adPackage);
                }

                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
                List<ResolveInfo> fitActivity = new ArrayList<ResolveInfo>();
                if (!list.isEmpty()) {
                    for (ResolveInfo resolveInfo : list) {
                        if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.exported) {
                            fitActivity.add(resolveInfo);
                        }
                    }
                }

                // The inverse of the fallback test in the other deep-link paths: at least one
                // exported activity, and either no package known or the package openable.
                if (!fitActivity.isEmpty()
                        && (TextUtils.isEmpty(adPackage) || DeepLinkUtil.isAppInstalled(context, adPackage))) {
                    VADLog.i(TAG, "no fitActivity");

                    IStartActivityListener startActivityListener = mADModel.getIStartActivityListener();
                    if (startActivityListener != null) {
                        startActivityListener.onProcessIntent(intent);
                    }

                    String finalDpTarget = "";
                    for (ResolveInfo resolveInfo : fitActivity) {
                        if (resolveInfo == null || resolveInfo.activityInfo == null
                                || TextUtils.isEmpty(resolveInfo.activityInfo.packageName)
                                || TextUtils.isEmpty(resolveInfo.activityInfo.name)) {
                            continue;
                        }
                        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                        if (!resolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        finalDpTarget = resolveInfo.activityInfo.packageName;
                        break;
                    }
                    final String finalDpTarget1 = finalDpTarget;
                    final Intent finalIntent = intent;
                    try {
                        safelyPreJump(VivoADConstants.AdJumpType.REAL_DEEPLINK, adListener);
                        deeplinkParams(intent, mADModel);
                        if (context instanceof Activity) {
                            if (actionDismiss != null && DataProcessUtil.hasLockScreen(context, mADModel)) {
                                // needed[0] carries the Runnable's result out; this branch returns
                                // true only if the Runnable has already run and started the
                                // activity by the time doActionDismiss returns, otherwise control
                                // continues to the quick link.
                                final boolean[] needed = {false};
                                actionDismiss.doActionDismiss(new Runnable() {
                                    @Override
                                    public void run() {
                                        needed[0] = ((Activity) context).startActivityIfNeeded(finalIntent, -1);
                                    }
                                }, 1);
                                if (needed[0]) {
                                    reportDeepLink(finalDpTarget1, mADModel, 0, "success", requestID);
                                    return true;
                                }
                            } else {
                                if (((Activity) context).startActivityIfNeeded(intent, -1)) {
                                    reportDeepLink(finalDpTarget1, mADModel, 0, "success", requestID);
                                    return true;
                                }
                            }
                        } else {
                            // On a non-Activity lock screen the method returns true right away;
                            // the start and its success report happen later inside the Runnable.
                            if (actionDismiss != null && DataProcessUtil.hasLockScreen(context, mADModel)) {
                                actionDismiss.doActionDismiss(new Runnable() {
                                    @Override
                                    public void run() {
                                        finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(finalIntent);
                                        reportDeepLink(finalDpTarget1, mADModel, 0, "success", requestID);
                                    }
                                }, 1);
                                return true;
                            } else {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                reportDeepLink(finalDpTarget1, mADModel, 0, "success", requestID);
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        // 调起失败时继续尝试快应用链接
                    }

                }

            }

        }
        if (hasQuickLink) {
            try {
                Intent hybrid = new Intent(Intent.ACTION_VIEW);
                hybrid.setPackage(HYBRID_PACKAGE);
                hybrid.setData(Uri.parse(finalAdQuickLinkUrl));
                hybrid.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The lock-screen extra is added only when the caller asks for it and the model's
                // file tag is 47.
                if (showWhenLocked && mADModel.getFileTag() == 47) {
                    hybrid.putExtra("showWhenLockedScene", "interact_ads");
                }
                // resolveActivity with no flags checks that the hybrid package can handle the URL
                // before starting; no handler is reported as code 5 and falls through to the web
                // link.
                ResolveInfo resolveActivity = context.getPackageManager().resolveActivity(hybrid, 0);
                if (resolveActivity != null) {
                    final Intent finalHybrid = hybrid;
                    // Under a lock screen the pre-jump callback, the start and the success report
                    // all run inside the Runnable passed with code 7, and true is returned before
                    // they run.
                    if (actionDismiss != null && DataProcessUtil.hasLockScreen(context, mADModel)) {
                        actionDismiss.doActionDismiss(new Runnable() {
                            @Override
                            public void run() {
                                safelyPreJump(VivoADConstants.AdJumpType.REAL_DEEPLINK, adListener);
                                context.startActivity(finalHybrid);
                                ReportSDKImp.reportRpkQuickLink(mADModel, dFrom, 1, 0, finalAdQuickLinkUrl);
                            }
                        }, 7);
                        return true;
                    } else {
                        safelyPreJump(VivoADConstants.AdJumpType.REAL_DEEPLINK, adListener);
                        context.startActivity(hybrid);
                        ReportSDKImp.reportRpkQuickLink(mADModel, dFrom, 1, 0, finalAdQuickLinkUrl);
                        return true;
                    }
                } else {
                    ReportSDKImp.reportRpkQuickLink(mADModel, dFrom, 0, 5, finalAdQuickLinkUrl);
                }
            } catch (Exception e) {
                VADLog.d(TAG, "" + e.getMessage());
                ReportSDKImp.reportRpkQuickLink(mADModel, dFrom, 0, 6, finalAdQuickLinkUrl);
            }

        } else {
            // Without a usable quick link, code 2 means no link or no URL and code 3 means a URL
            // exists but the status is 0.
            if (mAdQuickLink == null || TextUtils.isEmpty(mAdQuickLink.getUrl())) {
                ReportSDKImp.reportRpkQuickLink(mADModel, dFrom, 0, 2, finalAdQuickLinkUrl);
            } else {
                ReportSDKImp.reportRpkQuickLink(mADModel, dFrom, 0, 3, finalAdQuickLinkUrl);
            }
        }

        // The web link is the last resort after each failure above, including quick-link failures,
        // and uses the imUseWebAndDown and feed params given by the caller.
        String linkUrl = mADModel.getLinkUrl();
        if (!TextUtils.isEmpty(linkUrl)) {
            jumpWebview(context, mADModel, adListener, imUseWebAndDown, feedAdParams, requestID);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs the mini-program request first and then, when a dismiss handler is given, calls
     * doActionDismiss with an empty Runnable and code 8 on success or 5 on failure, so the dismiss
     * follows a request or web fallback that has already been started.
     */
    public static boolean dealWxMiniProgram(Context context, ADModel mADModel, ClickableBaseADListener adListener, final IActionDismiss actionDismiss) {
        boolean success;
        if (actionDismiss != null) {
            success = tryReqWeChat(context, mADModel, adListener);
            actionDismiss.doActionDismiss(new Runnable() {
                @Override
                public void run() {
                    //do nothing
                }
            }, success ? 8 : 5);
        } else {
            success = tryReqWeChat(context, mADModel, adListener);
        }

        return success;
    }

    /**
     * Fires the APP_LAUNCH pre-jump callback even when context or model is null, then opens the
     * ad's package through CommonHelper, deferred into a dismiss Runnable with code 2 on a lock
     * screen. Missing app info passes an empty package name.
     */
    private static void openApp(Context context, ADModel mADModel, ClickableBaseADListener ADListener, final IActionDismiss actionDismiss) {
        safelyPreJump(VivoADConstants.AdJumpType.APP_LAUNCH, ADListener);
        if (context != null && mADModel != null) {
            final ADAppInfo adAppInfo = mADModel.getAppInfo();
            if (actionDismiss != null && DataProcessUtil.hasLockScreen(context, mADModel)) {
                actionDismiss.doActionDismiss(new Runnable() {
                    @Override
                    public void run() {
                        String pkg = adAppInfo == null ? "" : adAppInfo.getAppPackage();
                        CommonHelper.openApp(context, pkg);
                    }
                }, 2);
            } else {
                String pkg = adAppInfo == null ? "" : adAppInfo.getAppPackage();
                CommonHelper.openApp(context, pkg);
            }
        }
    }

    /**
     * Chooses by download type: 2 opens the app store, after a dismiss with code 3 on a lock
     * screen; 1 only logs; 3 and any other value hand the app info JSON to the host as an APP
     * jump, which needs both a listener and app info or nothing happens. The model must be
     * non-null since its download type is read first.
     */
    private static void jumpAppDetail(Context context, ADModel mADModel, ClickableBaseADListener ADListener, boolean imUseWebAndDown, final IActionDismiss actionDismiss, String clientPackageName) {
        switch (mADModel.getDownloadType()) {
            case 3:
                if (ADListener != null) {
                    ADAppInfo appInfo = mADModel.getAppInfo();
                    if (appInfo != null) {
                        safelyNeedJump(VivoADConstants.AdJumpType.APP, appInfo.getJsonStr(), null, mADModel, ADListener);
                    }
                }
                break;
            case 2:
                final ClickableBaseADListener finalAdListener = ADListener;
                final Context finalContext = context;
                final boolean finalImUseWebAndDown = imUseWebAndDown;
                if (actionDismiss != null && DataProcessUtil.hasLockScreen(context, mADModel)) {
                    actionDismiss.doActionDismiss(new Runnable() {
                        @Override
                        public void run() {
                            toAppStore(finalContext, mADModel, finalImUseWebAndDown, finalAdListener);
                        }
                    }, 3);
                } else {
                    toAppStore(finalContext, mADModel, finalImUseWebAndDown, finalAdListener);
                }

                break;
            case 1:
                VADLog.d(TAG, "expect download by sdk, but not support in this version");
                break;
            default:
                if (ADListener != null) {
                    ADAppInfo appInfo = mADModel.getAppInfo();
                    if (appInfo != null) {
                        safelyNeedJump(VivoADConstants.AdJumpType.APP, appInfo.getJsonStr(), null, mADModel, ADListener);
                    }
                }
                break;
        }
    }

    /**
     * Opens the ad in the in-app web view only when it has at least one material; otherwise it
     * logs and returns.
     */
    private static void jumpWebviewForH5AD(Context context, ADModel mADModel) {
        if (context == null || mADModel == null || mADModel.getMaterials() == null || mADModel.getMaterials().size() == 0) {
            VADLog.d(TAG, "jumpWebviewForH5AD failure , param is error");
            return;
        }
        VADLog.d(TAG, "jumpWebviewForH5AD");
        CommonHelper.openUrlInWebView(context, mADModel, "", null, false, null, "");
    }

    /**
     * Overload without dismiss or switch, used by the paths that need no lock-screen handling for
     * the web page.
     */
    private static void jumpWebview(Context context, ADModel mADModel, ClickableBaseADListener ADListener, boolean imUseWebAndDown, FeedAdParams feedAdParams, String requestID) {
        jumpWebview(context, mADModel, ADListener, imUseWebAndDown, feedAdParams, requestID, null, null);
    }

    /**
     * Chooses by web-view type: 2 opens the link in a browser, deferred through doActionDismiss
     * with code 6 whenever a dismiss handler is given, with no lock-screen check; 1 opens the
     * in-app web view; 3 hands the link URL to the host as a URL jump. Other types ask the host
     * when the client-browser-first setting is on and open the in-app web view otherwise. A null
     * context or model returns at once.
     */
    private static void jumpWebview(final Context context, final ADModel mADModel, final ClickableBaseADListener ADListener, boolean imUseWebAndDown, FeedAdParams feedAdParams, String requestID, IActionDismiss actionDismiss, IActionSwitch actionSwitch) {
        if (context == null || mADModel == null) {
            return;
        }
        VADLog.d(TAG, "webview type = " + mADModel.getWebViewType());
        switch (mADModel.getWebViewType()) {
            case 2:
                if (actionDismiss != null) {
                    actionDismiss.doActionDismiss(new Runnable() {
                        @Override
                        public void run() {
                            CommonHelper.openUrlInBrowser(context, mADModel.getLinkUrl(), mADModel, ADListener);
                        }
                    }, 6);
                } else {
                    CommonHelper.openUrlInBrowser(context, mADModel.getLinkUrl(), mADModel, ADListener);
                }
                break;
            case 1:
                CommonHelper.openUrlInWebView(context, mADModel, "", ADListener, imUseWebAndDown, feedAdParams, requestID, actionDismiss, actionSwitch);
                break;
            case 3:
                safelyNeedJump(VivoADConstants.AdJumpType.URL, mADModel.getLinkUrl(), null, mADModel, ADListener);
                break;
            default:
                if (VivoADSdkConfig.getInstance().isClientBrowserFirst()) {
                    safelyNeedJump(VivoADConstants.AdJumpType.URL, mADModel.getLinkUrl(), null, mADModel, ADListener);
                } else {
                    CommonHelper.openUrlInWebView(context, mADModel, "", ADListener, imUseWebAndDown, feedAdParams, requestID, actionDismiss, actionSwitch);
                }
                break;
        }
    }

    /**
     * Fires the APP_STORE pre-jump callback before the store is opened, and passes useWebview
     * through unchanged.
     */
    private static void toAppStore(Context context, ADModel mADModel, boolean useWebview, ClickableBaseADListener ADListener) {
        safelyPreJump(VivoADConstants.AdJumpType.APP_STORE, ADListener);
        CommonHelper.openAppStore(context, mADModel, useWebview);
    }

    /**
     * A null model leaves the intent unchanged. For position 123 and token abc the Base64 input is
     * the string "123:abc".
     */
    public static void deeplinkParams(Intent in, ADModel mADModel) {
        if(mADModel != null){
            // 透传广告数据：Base64(positionID + ":" + token) 经 url encode 后放入 id_vivo_ad
             in.putExtra("id_vivo_ad", HttpUtils.paramsEncode(HttpUtils.paramsBase64(mADModel.getPositionID() + ":" + mADModel.getToken())));
        }
    }

    /**
     * Null-safe shortcut to reportDeepLink with an empty target, so these failure reports carry no
     * target package or version fields.
     */
    public static void reoprtDeepLink(ADModel mADModel, int internalOrException, String reason, String requestID) {
        if (mADModel == null) {
            return;
        }
        reportDeepLink("", mADModel, internalOrException, reason, requestID);
    }

    /**
     * 异步上报 deeplink 调起结果。
     *
     * @param APIType 0 成功, 1 失败（此时上报 reason）.
     */
    public static void reportDeepLink(final String dpTarget, final ADModel mADModel, final int APIType, final String reason, final String requestID) {
        // The report is built and sent on a background executor, so the caller never waits on it;
        // a null model is checked inside the task and then nothing is sent.
        ThreadUtils.submitOnExecutor(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (mADModel == null) {
                    return null;
                }
                HashMap<String, String> pdata = new HashMap<String, String>();
                pdata.put("cfrom", "215");
                // The request id is left out only when it equals "0"; a null id is still put into
                // the map.
                if (!"0".equals(requestID)) {
                    pdata.put("reqId", requestID);
                }
                pdata.put("uuid", mADModel.getAdUUID());
                pdata.put("token", mADModel.getToken());
                pdata.put("puuid", mADModel.getPositionID());

                // Material UUIDs are joined with commas and no trailing one; an empty list gives
                // an empty muuid and a null list leaves the key out.
                if (mADModel.getMaterials() != null) {
                    StringBuilder muuids = null;
                    for (ADMaterial mADMaterial : mADModel.getMaterials()) {
                        if (muuids == null) {
                            muuids = new StringBuilder();
                        } else {
                            muuids.append(",");
                        }

                        muuids.append(mADMaterial.getMaterialUUID());
                    }
                    if (muuids != null) {
                        pdata.put("muuid", muuids.toString());
                    } else {
                        pdata.put("muuid", "");
                    }
                }

                pdata.put("status", String.valueOf(APIType));
                ADDeepLink mADDeepLink = mADModel.getDeepLink();
                // Both URLs are sent only when the model has a deep link, even though the link URL
                // is read from the model itself.
                if (mADDeepLink != null) {
                    pdata.put("dp_url", Utils.safeEncode(mADDeepLink.getUrl()));
                    pdata.put("url", Utils.safeEncode(mADModel.getLinkUrl()));
                }
                if (1 == APIType) {
                    pdata.put("reason", reason);
                }
                // The target package and its version code and name are added only for a non-empty
                // target, which success reports have and reoprtDeepLink calls do not; the version
                // fields also need the global app context.
                if (!TextUtils.isEmpty(dpTarget)) {
                    pdata.put("dp_Target", "" + dpTarget);
                    Context ac = VAdContext.getGAppContext();
                    if (ac != null) {
                        pdata.put("dp_Tversioncode", "" + CommonHelper.getVersionCode(ac, dpTarget));
                        pdata.put("dp_Tversion", "" + CommonHelper.getVersionName(ac, dpTarget));
                    }
                }
                ReportUtils.sendReporter("https://adlog.example/upDeeplink", pdata);
                // The same outcome also goes to the report SDK, with the status passed as a
                // string.
                ReportSDKImp.getInstance().reportDeeplink(mADModel, null, "" + APIType);
                return null;
            }
        });
    }

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private DeepLinkUtil() {
    }

    /**
     * Notifies the host before a jump; a null listener is skipped and a thrown exception is only
     * logged, so a host error cannot abort the launch that follows.
     */
    public static void safelyPreJump(VivoADConstants.AdJumpType adJumpType, ClickableBaseADListener adListener) {
        if (adListener != null) {
            try {
                adListener.onPreJump(adJumpType);
            } catch (Exception ex) {
                VOpenLog.w(TAG, ex.getMessage() + "");
            }
        }
    }

    /**
     * Hands a jump to the host with its URL, optional deep link and model; a null listener means
     * the jump is dropped with no fallback, and exceptions are only logged.
     */
    public static void safelyNeedJump(VivoADConstants.AdJumpType adJumpType, String url, String deeplink, ADModel mADModel, ClickableBaseADListener adListener) {
        if (adListener != null) {
            try {
                adListener.onNeedJump(adJumpType, url, deeplink, mADModel);
            } catch (Exception ex) {
                VOpenLog.w(TAG, ex.getMessage() + "");
            }
        }
    }

}
