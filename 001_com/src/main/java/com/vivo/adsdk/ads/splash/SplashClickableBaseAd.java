/*
 * Base for splash ads that turns ad view events into reports and listener callbacks. Touch,
 * gesture, player and dismiss callbacks build parameter maps and send them through ReportUtils,
 * queued ReporterInfo lists and VisibleReports. They also forward clicks, presents, dismisses and
 * failures to the SplashADListener. reportShowEvent must run before clicks and dismissal, because
 * it records the show time, actionType and viewStatus that the later reports read. adModel is
 * never assigned in this class, and most report methods return early while it is null.
 */
package com.vivo.adsdk.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.common.absInterfaces.AbsShowAdInterface;
import com.vivo.adsdk.common.adview.BaseAdView;
import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.constants.VivoADErrorCode;
import com.vivo.adsdk.common.imp.NetworkAdDisabler;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.marterial.MaterialDownload;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.ADReportUrl;
import com.vivo.adsdk.common.model.ReporterInfo;
import com.vivo.adsdk.common.util.ADModelUtil;
import com.vivo.adsdk.common.util.DeepLinkUtil;
import com.vivo.adsdk.common.util.ReportUtils;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.visiablereports.ReportMode;
import com.vivo.adsdk.visiablereports.VisibleReports;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementing ADViewEventListener lets the ad view drive every report below. Implementing the
 * platform show success listener lets the first level-1 show reporter call back into this
 * instance. onPreNotify, onAttached and onPlatformAdShowReportSuc are empty here.
 */
public abstract class SplashClickableBaseAd implements BaseAdView.ADViewEventListener, ReporterInfo.OnPlatformAdShowReportSucListener {
    private static final String TAG = "SplashClickableBaseAd";

    /**
     * Held weakly so the splash does not keep the Activity alive. Readers call get() and skip
     * their work when it returns null; handleClick is the exception and passes the value straight
     * to DeepLinkUtil.
     */
    protected WeakReference<Context> contextRef;
    /**
     * May be null. Every callback on it is null-checked and wrapped in try/catch, so an exception
     * thrown by the host app is only logged and reporting goes on.
     */
    protected SplashADListener splashListener;
    /**
     * Most methods return early while this is null. fillCommonParams instead skips the ad fields
     * and still writes reqId.
     */
    protected ADModel adModel;
    /**
     * Set to a NetworkAdDisabler in the constructor and not read again in this class.
     */
    protected AbsShowAdInterface showAdInterface;

    /**
     * Sent as sdk_req_id in splash-show reports. It is also sent as reqId unless reportLinkType
     * selects the ad's own request id.
     */
    private String sdkReqId;
    private boolean reportLinkType;
    /**
     * Zero means no start time was given through setStartTime, and then getElapsedTime reports 0
     * instead of a huge difference from the epoch.
     */
    protected long startTime;
    private SplashADSettings2 config;
    protected String positionId;
    /**
     * Defaults to "0" and is replaced through setLaunchType. It is sent with click, gesture,
     * non-button click, exposure-end and video reports, while the show report uses the source
     * argument instead.
     */
    private String launchType = "0";
    /**
     * Set when reportShowEvent runs and subtracted in onAdDismiss to get the exposure duration.
     */
    private long showStartTime = 0;

    /**
     * Volatile because onLoadResult runs reportFail on the UI thread while other threads may read
     * or set these flags. failReported makes reportFail one-shot, and finished, never set true in
     * this class, blocks it entirely.
     */
    protected volatile boolean failReported = false;
    protected volatile boolean finished = false;

    /**
     * Captured by reportShowEvent and passed to the interaction report on a later click.
     */
    private int actionType;
    /**
     * Shared, mutable base for splash-show reports. onLoadResult and reportShowEvent write status
     * and other keys into it in place before reportSplashAdShow copies it. When it is null, both
     * skip that report.
     */
    protected Map<String, String> reportParams;

    /**
     * Set by reportShowEvent. getReportViewType maps 1 to view type 3 and 2 to view type 4, and 2
     * also enables the interaction report on click.
     */
    private int viewStatus;

    /**
     * Delegates with a null params map, so reportParams stays null and no splash-show report is
     * sent from onLoadResult or reportShowEvent. reportLinkType is set afterwards because the
     * delegated constructor does not take it.
     */
    public SplashClickableBaseAd(Context context, SplashADSettings2 config, String sdkReqId, boolean reportLinkType) {
        this(context, config, sdkReqId, null);

        this.reportLinkType = reportLinkType;
    }

    /**
     * config must not be null, since its position id is read at once and its target class,
     * back-url info and close flag are read later.
     */
    public SplashClickableBaseAd(Context context, SplashADSettings2 config, String sdkReqId, Map<String, String> params) {
        startTime = 0;
        this.showAdInterface = new NetworkAdDisabler();
        this.contextRef = new WeakReference(context);
        this.config = config;
        this.positionId = config.getPositionID();
        this.sdkReqId = sdkReqId;
        this.reportParams = params;
    }

    @Override
    public void onPreNotify(long replyDelayMs, long adSavedMs) {

    }

    @Override
    public void onAttached() {

    }

    /**
     * Sends a cfrom 117 video-play report with the material's play type, then queues the url-type
     * 5 reporters with play mode 5.
     */
    @Override
    public void onPlayerStart() {
        VADLog.i(TAG, "splash ad onPlayerStart");
        int playType = getPlayType();
        reportVideoPlay("117", String.valueOf(playType), 0);
        reportPlayStart();
    }

    /**
     * Decides on click whether the normal url-type 3 reporters or the interaction report path is
     * used.
     */
    public boolean isInteractive(ADModel ad) {
        return ADModelUtil.isInteractiveSplash(ad);
    }

    /**
     * Posts to the UI thread. When reportParams exists, errorCode 0 records status -1 and any
     * other code records 0, along with the load end time, before the splash-show report is sent.
     * reportFail then runs for every code, including 0, subject to its own guards.
     */
    public void onLoadResult(final int errorCode) {
        ThreadUtils.uiExecute(new Runnable() {
            @Override
            public void run() {
                if (reportParams != null) {
                    if (errorCode == 0) {
                        reportParams.put("status", String.valueOf(-1));
                    } else {
                        reportParams.put("status", String.valueOf(0));
                    }
                    reportParams.put("load_end_time", String.valueOf(System.currentTimeMillis()));
                    reportSplashAdShow(reportParams, sdkReqId);
                }
                reportFail(errorCode);
            }
        });
    }

    /**
     * A click is reported in several layers: the cfrom 212 click log, the row event mark, the
     * reporter queue or interaction report, third-party visible click reports, and finally the
     * listener and deep-link handling.
     */
    @Override
    public void onAdTouch(float x, float y, int clickArea, boolean isClickAble, int touchType, int downloadOrDeep, boolean isCloseClicked, boolean isLxButton) {

        VADLog.i(TAG, "splash ad click event, touchX: " + x + " touchY: " + y);
        if (adModel == null) {
            return;
        }

        // When downloadOrDeep is 1, only the cfrom 212 log is skipped; the coordinates, event mark
        // and other reports below still run.
        if (downloadOrDeep != 1) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("cfrom", "212");
            // 填充公共参数
            fillCommonParams(adModel, params);
            params.put("coords", x + "*" + y);
            params.put("launchType", launchType);
            params.put("clickarea", String.valueOf(clickArea));
            // Inverted flag: a non-clickable touch is sent as "1" and a clickable one as "0".
            params.put("clickabletype", !isClickAble ? "1" : "0");
            if (clickArea == 105) {
                params.put("clicktype", "2");
            }

            if (!TextUtils.isEmpty(adModel.getLinkUrl())) {
                params.put("url", adModel.getLinkUrl());
            }
            params.put("touch", String.valueOf(touchType));
            params.put("view_status", "" + viewStatus);
            // sec_mstatus is 1 when at least one sub-flag "4" material already has its picture
            // downloaded, else 0.
            boolean haveCache = isMaterialDownloaded(adModel);
            params.put("sec_mstatus", "" + ((haveCache) ? 1 : 0));

            String installReferrer = adModel.getDecodeInstallReferrer();
            if (!TextUtils.isEmpty(installReferrer)) {
                params.put("install_referrer", installReferrer);
            }
            ReportUtils.sendReporter("https://adlog.example/click", params);
        }

        // Stored on the model so that reportNonButtonClick and later reporters can read the last
        // touch point.
        adModel.setTouchX(x);
        adModel.setTouchY(y);

        // Event 3 marks a click on the ad row; reportShowEvent marks event 2 for a show.
        VivoADSDKImp.getInstance().markEvent(3, adModel.getADRowID());

        // One timestamp is shared by the referrer click time, the reporter request and the
        // interaction report, so all of them carry the same click time.
        long timeNow = System.currentTimeMillis();
        // 每次点击广告设置这次点击的时间戳
        adModel.setReferrerClickTimestampSeconds(String.valueOf(timeNow));

        // 若非邀请函按钮点击，则进行普通广告点击上报动作
        if (!isInteractive(adModel)) {
            // Url type 3 is requested with 1 for a top-view ad and 0 otherwise, and each returned
            // reporter is tagged with the click area, top-view part, sub puuid and material id.
            ArrayList<ReporterInfo> reporterInfos = adModel.getReporterRequestFromUrlType(3, (ADModel.isTopView(adModel.getFileTag())) ? 1 : 0, timeNow);
            if (reporterInfos != null) {
                for (int i = 0; i < reporterInfos.size(); i++) {
                    ReporterInfo reporterInfo = reporterInfos.get(i);
                    reporterInfo.setClickArea(clickArea);
                    reporterInfo.setTopViewPart("1");
                    reporterInfo.setSubPuuid(adModel.getPositionID());
                    reporterInfo.setMaterialId(adModel.getMaterialIdOfScreen());
                }
            }
            ReportUtils.sendReporterInQueue(reporterInfos);
        }

        // 当广告为邀请函广告时，点击行为以邀请函"立即报名"按钮等具体行为的点击事件上报为主
        if (isInteractive(adModel)) {
            // An interactive ad is reported only when viewStatus is 2 or the touch was on the lx
            // button; otherwise its click adds nothing to the reporter queue.
            if (viewStatus == 2 || isLxButton) {
                ReportUtils.sendReporterInteraction(adModel, viewStatus, downloadOrDeep, actionType, this, timeNow);
            }
        }

        // Third-party click urls are chosen by getReportViewType. For example, a non-top-view ad
        // shown with viewStatus 1 asks for view type 3.
        ArrayList<ADReportUrl> list = adModel.getMZ_MMZ_URL(3, getReportViewType(adModel));
        ArrayList<ReportMode> reportModels = new ArrayList<ReportMode>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ADReportUrl adReportUrl = list.get(i);
                ReportMode reportModel = new ReportMode();
                reportModel.setUuid(adModel.getAdUUID());
                reportModel.setUrl(adReportUrl.getUrl());
                reportModel.setVg(1);
                reportModel.setSdkType(adReportUrl.getSdkTpe());
                reportModels.add(reportModel);
            }
        }
        // The context may have been collected, and an empty list means there is nothing to send,
        // so either case skips VisibleReports.
        Context it = contextRef.get();
        if (reportModels.size() > 0 && it != null) {
            VADLog.i(TAG, "splash ad VisibleReports click");
            VisibleReports.click(it, reportModels);
        }

        // A close-button touch is still reported above but must not open the ad or fire
        // onADClicked.
        if (!isCloseClicked) {
            handleClick();
        }
    }

    /**
     * Builds a cfrom 100 gesture report whose extra keys depend on clickType. For example, 3 adds
     * slideDistance, Xslide and tracexy but no Yslide. 2 adds Yslide instead of Xslide, 5 and 6
     * add both, and 7 adds the back speed and the two degree values.
     */
    @Override
    public void onReportInfo(int clickType, String xSpeedPram, String currentSpeedParam,
                             String backParamString, String currentBackPoint, String clickAreaParams0, String clickAreaParams1,
                             String clickAreaParams3, String xDegreeParams, String currentDegree) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cfrom", "100");
        if (adModel != null) {
            params.put("uuid", adModel.getAdUUID());
            params.put("token", adModel.getToken());
            params.put("puuid", adModel.getPositionID());
            String muuid = adModel.getMaterialIdOfScreen();
            if (!TextUtils.isEmpty(muuid)) {
                params.put("muuid", muuid);
            }
        }
        params.put("launchType", launchType);
        params.put("acSpeed", xSpeedPram);
        params.put("clientAcSpeed", currentSpeedParam);
        params.put("actionType", String.valueOf(clickType));

        if ((clickType == 2 || clickType == 3 || clickType == 5 || clickType == 6)) {
            params.put("slideDistance", backParamString);
            if (clickType == 3 || clickType == 5 || clickType == 6) {
                params.put("Xslide", currentBackPoint);
            }
            if (clickType == 2 || clickType == 5 || clickType == 6) {
                params.put("Yslide", clickAreaParams0);
            }
            params.put("tracexy", clickAreaParams1);
        }
        if (clickType == 7) {
            params.put("backAcSpeed", clickAreaParams3);
            params.put("clientDegree", xDegreeParams);
            params.put("backDegree", currentDegree);
        }
        ReportUtils.sendReporter("https://adlog.example", params);
    }

    /**
     * Records the touch point on the model, when there is one, before the non-button click report
     * reads it back.
     */
    @Override
    public void onTouchOutside(float x, float y) {
        if (adModel != null) {
            adModel.setTouchX(x);
            adModel.setTouchY(y);
        }
        reportNonButtonClick();
    }

    /**
     * Sends a cfrom 118 video-play report with the duration as broadcasttime, then the url-type 9
     * reporters. Those reporters are skipped when the duration is not positive.
     */
    @Override
    public void onPlayerEnd(int currentPosition, int duration) {
        VADLog.i(TAG, "splash ad onPlayerEnd:" + duration);
        int playType = getPlayType();
        reportVideoPlay("118", String.valueOf(playType), duration);
        reportPlayerEnd(currentPosition, duration);
    }

    /**
     * Only SKIP_AD (closed 1) and COUNT_FINISH (closed 0) send an exposure-end report; every
     * reason still leads to jumpToTargetActivity. For example, a show at 1000 ms and a skip at
     * 4000 ms report showTime 3000 with clicktype 1.
     */
    @Override
    public void onAdDismiss(VivoADConstants.DismissReason reason) {
        VADLog.i(TAG, "onSkipEnd dismissReason : " + reason + "\nshowTime : " + showStartTime);
        int spendTime = (int) (System.currentTimeMillis() - showStartTime);
        if (reason.equals(VivoADConstants.DismissReason.SKIP_AD)) {
            reportExposureEnd(spendTime, 1);
        } else if (reason.equals(VivoADConstants.DismissReason.COUNT_FINISH)) {
            reportExposureEnd(spendTime, 0);
        }
        jumpToTargetActivity(reason);
    }

    /**
     * Milliseconds since setStartTime, or 0 when no start time was set; it is used as the elapsed
     * time in the real-time fail report.
     */
    public long getElapsedTime() {
        if (startTime == 0) {
            return 0;
        }
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Falls back to 1 when there is no model or screen material.
     */
    public int getPlayType() {
        if (adModel != null) {
            ADMaterial material = adModel.getMaterialOfScreen();
            if (material != null) {
                return material.getPlayType();
            }
        }
        return 1;
    }

    /**
     * Steps run in order: start the configured target Activity, send onADDismiss, then finish the
     * current Activity if the config asks for it. A missing context or a finishing Activity stops
     * everything, including the dismiss callback.
     */
    public void jumpToTargetActivity(VivoADConstants.DismissReason reason) {
        VADLog.i(TAG, "jumpToTargetActivity reason : " + reason);
        Context context = contextRef.get();
        if (context != null) {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                VADLog.w(TAG, "activity is finishing or null, give up jumpToTargetActivity");
                return;
            }

            Class targetActivityCls = config.getTargetClass();
            if (targetActivityCls != null) {
                try {
                    Intent intent = new Intent(context, targetActivityCls);
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a
                    // context that is not an Activity.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    VADLog.i(TAG, "jumpToTargetActivity class = " + targetActivityCls.getName());
                } catch (Exception e) {
                    VADLog.e(TAG, "jumpToTargetActivity exception happens", e);
                }
            }
            VADLog.i(TAG, "jumpToTargetActivity start call dismiss");
            // 这里只需要发送dismiss时也要发送onADDismiss回调
            if (splashListener != null) {
                VADLog.i(TAG, "jumpToTargetActivity : mClickableBaseADListener is " +
                        "SplashADListener");
                try {
                    splashListener.onADDismiss(reason, ADModel.isTopView(adModel.getFileTag()));
                } catch (Exception e) {
                    VOpenLog.w(TAG, "warn: " + e.getMessage());
                }
            }
            if (config.isCloseCurrentActiviyAfterSkip()) {
                VADLog.i(TAG, "after jumpToTargetActivity close current activity");
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        } else {
            VADLog.w(TAG, "activity is finishing or null, give up jumpToTargetActivity");
        }


    }

    /**
     * The listener hears onADClicked before DeepLinkUtil handles the landing or deep link for the
     * same model and request id.
     */
    public void handleClick() {
        if (splashListener != null) {
            try {
                splashListener.onADClicked();
            } catch (Exception e) {
                VOpenLog.w(TAG, "warn: " + e.getMessage());
            }
        }
        DeepLinkUtil.dealClick(contextRef.get(), adModel, splashListener, false, sdkReqId, false, config.getBackUrlInfo());
    }

    /**
     * Url type 5 is requested with 1 for a top-view ad and 0 otherwise, and each reporter is
     * tagged with play mode 5.
     */
    public void reportPlayStart() {
        if (adModel == null) {
            return;
        }
        String muuid = adModel.getMaterialIdOfScreen();
        ArrayList<ReporterInfo> reporterInfos = adModel.getReporterRequestFromUrlType(5, (ADModel.isTopView(adModel.getFileTag())) ? 1 : 0);
        for (ReporterInfo reporterInfo : reporterInfos) {
            reporterInfo.setTopViewPart("1");
            reporterInfo.setSubPuuid(adModel.getPositionID());
            reporterInfo.setMaterialId(muuid);
            reporterInfo.setPlayMode(5);
        }
        ReportUtils.sendReporterInQueue(reporterInfos);
    }

    public void setSplashADListener(SplashADListener splashListener) {
        this.splashListener = splashListener;
    }

    public void setLaunchType(String launchType) {
        this.launchType = launchType;
    }

    /**
     * Records the show time, actionType and viewStatus that later click and dismiss reports depend
     * on, then notifies onADPresent before the model check. Without a model, the listener still
     * hears of the present but no report is sent.
     */
    public void reportShowEvent(String source, SplashClickableBaseAd clickableBaseAd, boolean isRemoveAbs, int actionType, boolean checkCache, int viewStatus, View mContainer, boolean isVideo) {
        VADLog.i(TAG, "splash ad show event");
        showStartTime = System.currentTimeMillis();
        this.actionType = actionType;
        this.viewStatus = viewStatus;
        if (splashListener != null) {
            VADLog.i(TAG, "onShow : mClickableBaseADListener is SplashADListener");
            try {
                splashListener.onADPresent();
            } catch (Exception e) {
                VOpenLog.w(TAG, "warn: " + e.getMessage());
            }
        }
        if (adModel == null) {
            return;
        }
        // The shared map is switched to status 1 and the reason key is removed, so a failure
        // reason stored earlier is not sent with a successful show.
        if (reportParams != null) {
            reportParams.put("actionType", String.valueOf(actionType));
            if (adModel.getScreenButton() != null) {
                if (adModel.getScreenButton().isScreenButtonConfigUsable()) {
                    // The two negations cancel out: checkCache true gives
                    // screen_button_load_result 0, and false gives 1.
                    boolean screenButtonFailed = !checkCache;
                    boolean checkSucc = !screenButtonFailed;
                    reportParams.put("screen_button_load_result", String.valueOf(!checkSucc ? 1 : 0));
                }
            }
            reportParams.put("status", String.valueOf(1));
            reportParams.remove("reason");
            reportParams.put("uuid", adModel.getAdUUID());
            reportParams.put("token", adModel.getToken());
            String muuid = adModel.getMaterialIdOfScreen();
            if (!TextUtils.isEmpty(muuid)) {
                reportParams.put("muuid", muuid);
            }
            reportSplashAdShow(reportParams, sdkReqId);
        }
        // 上报展示事件
        Map<String, String> params = new HashMap<String, String>();
        params.put("cfrom", "211");
        // 填充公共参数
        fillCommonParams(adModel, params);
        params.put("launchType", source);
        params.put("view_status", "" + viewStatus);
        boolean haveCache = isMaterialDownloaded(adModel);
        params.put("sec_mstatus", "" + ((haveCache) ? 1 : 0));

        String installReferrer = adModel.getDecodeInstallReferrer();
        if (!TextUtils.isEmpty(installReferrer)) {
            params.put("install_referrer", installReferrer);
        }
        ReportUtils.sendReporter("https://adlog.example/show", params);

        VivoADSDKImp.getInstance().markEvent(2, adModel.getADRowID());
        int viewType = getReportViewType(adModel);
        // Here the third argument is actionType, while the click path passes the click timestamp
        // in that position.
        ArrayList<ReporterInfo> reporterInfos = adModel.getReporterRequestFromUrlType(2, viewType, actionType);
        boolean platformListenerSet = false;
        if (reporterInfos != null) {
            for (int i = 0; i < reporterInfos.size(); i++) {
                ReporterInfo reporterInfo = reporterInfos.get(i);
                if (reporterInfo != null) {
                    reporterInfo.setTopViewPart("1");
                    reporterInfo.setSubPuuid(adModel.getPositionID());
                    reporterInfo.setMaterialId(adModel.getMaterialIdOfScreen());
                    // Only the first level-1 reporter gets this instance as its success listener;
                    // later entries still get the top-view part, sub puuid and material id.
                    if (!platformListenerSet && reporterInfo.getLevel() == 1) {
                        VADLog.d(TAG, "this is platform show report, setListener");
                        reporterInfo.setOnPlatformAdShowReportSucListener(this);
                        platformListenerSet = true;
                    }
                }
            }
        }
        // Unlike the click path, this queue call also receives the ad instance, source, position
        // id and viewStatus.
        ReportUtils.sendReporterInQueue(reporterInfos, clickableBaseAd, source, positionId, viewStatus);
        ArrayList<ADReportUrl> list = adModel.getMZ_MMZ_URL(2, viewType);
        ArrayList<ReportMode> reportModels = new ArrayList<ReportMode>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ADReportUrl adReportUrl = list.get(i);
                ReportMode reportModel = new ReportMode();
                reportModel.setUuid(adModel.getAdUUID());
                reportModel.setUrl(adReportUrl.getUrl());
                reportModel.setVg(1);
                reportModel.setSdkType(adReportUrl.getSdkTpe());
                reportModels.add(reportModel);
            }
        }
        // isVideo chooses video visibility tracking or display visibility tracking, both on the
        // given container.
        Context it = contextRef.get();
        if (reportModels.size() > 0 && it != null) {
            VADLog.i(TAG, "splash ad VisibleReports show" + " and isVideo" + isVideo);
            if (isVideo) {
                VisibleReports.reportVideo(it, mContainer, reportModels, 0);
            } else {
                VisibleReports.reportDisplay(it, mContainer, reportModels, 0);
            }
        }
    }

    /**
     * Returns true at the first sub-flag "4" material whose picture url MaterialDownload reports
     * as downloaded. A null model or a null or empty material list gives false.
     */
    private boolean isMaterialDownloaded(ADModel ad) {
        boolean haveCache = false;
        if (ad != null) {
            ArrayList<ADMaterial> materials = ad.getMaterials();
            if (materials != null) {
                if (materials.size() > 0) {
                    for (ADMaterial material : materials) {
                        String subFlag = material.getSubFlag();
                        if (TextUtils.equals(subFlag, "4")) {
                            String url = material.getPicUrl();
                            // The download check is told whether the ad's distribution type is 3
                            // or 4, using isCustomViewType.
                            boolean flag = MaterialDownload.isDownload(url, isCustomViewType(ad.getDistributionType()));
                            if (flag) {
                                haveCache = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return haveCache;
    }

    /**
     * Sends a cfrom 217 report with clickarea 1 and the last touch point stored on the model by
     * onTouchOutside or onAdTouch.
     */
    public void reportNonButtonClick() {
        if (adModel == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("cfrom", "217");
        params.put("clickarea", String.valueOf(1));
        params.put("coords", adModel.getTouchX() + "*" + adModel.getTouchY());
        params.put("launchType", launchType);
        fillCommonParams(adModel, params);
        ReportUtils.sendReporter("https://adlog.example/nonbuttonclick", params);
    }

    /**
     * Reports a failure at most once, and not at all once finished is set. failReported is set
     * before any sending, so a second call returns even if the first one threw.
     */
    public void reportFail(int errorCode) {
        if (failReported) {
            return;
        }

        if (finished) {
            return;
        }
        VOpenLog.d(TAG, "reportFail: errorCode: " + errorCode);
        failReported = true;
        // A translated code of -1 skips the real-time show-result report, but the listener still
        // receives onNoAD with the original code.
        int rs = VivoADErrorCode.transferErrorCode(errorCode);
        if (rs != -1) {
            ReportUtils.sendRealTimeSplashADShowResult(adModel, "0", rs, sdkReqId, getElapsedTime(), "0");
        }
        if (splashListener != null) {
            try {
                splashListener.onNoAD(new AdError(errorCode));
            } catch (Exception e) {
                VOpenLog.w(TAG, "warn: " + e.getMessage());
            }
        }
    }


    /**
     * A duration of 0 or less sends nothing. Otherwise the url-type 9 reporters carry play mode 9,
     * the current position as progress and the duration.
     */
    public void reportPlayerEnd(int currentPosition, int duration) {
        if (adModel == null) {
            return;
        }
        if (duration <= 0) {
            return;
        }
        VADLog.d(TAG, "reportPlayerEnd progress:" + currentPosition + " duration:" + duration);
        String muuid = adModel.getMaterialIdOfScreen();
        ArrayList<ReporterInfo> reporterInfos = adModel.getReporterRequestFromUrlType(9, (ADModel.isTopView(adModel.getFileTag())) ? 1 : 0);
        for (ReporterInfo reporterInfo : reporterInfos) {
            reporterInfo.setPlayMode(9);
            reporterInfo.setPlayProgress(currentPosition);
            reporterInfo.setPlayDuration(duration);
            reporterInfo.setTopViewPart("1");
            reporterInfo.setSubPuuid(adModel.getPositionID());
            reporterInfo.setMaterialId(muuid);
        }
        ReportUtils.sendReporterInQueue(reporterInfos);
    }

    /**
     * Sends cfrom 111 with the exposure time and the model's load timestamp, and clicktype carries
     * the closed flag from onAdDismiss.
     */
    public void reportExposureEnd(int duration, int closed) {
        VADLog.i(TAG, "reportAdExposureEnd : " + duration + "\nclickType : " + closed);
        if (adModel == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("cfrom", "111");
        fillCommonParams(adModel, params);
        params.put("showTime", String.valueOf(duration));
        params.put("reqTime", String.valueOf(adModel.getLoadTimestamp()));
        params.put("clicktype", String.valueOf(closed));
        params.put("launchType", launchType);
        params.put("view_status", "" + viewStatus);
        boolean haveCache = isMaterialDownloaded(adModel);
        params.put("sec_mstatus", "" + ((haveCache) ? 1 : 0));
        ReportUtils.sendReporter("https://adlog.example/ggtganmd", params);
    }

    /**
     * Top-view ads always map to 1. Otherwise viewStatus 1 gives 3, 2 gives 4, and any other value
     * gives 0.
     */
    private int getReportViewType(ADModel ad) {
        int type = 0;
        boolean isTopView = ADModel.isTopView(ad.getFileTag());
        if (!isTopView) {
            if (viewStatus == 1) {
                type = 3;
            } else if (viewStatus == 2) {
                type = 4;
            }
        } else {
            type = 1;
        }
        return type;
    }

    private boolean isCustomViewType(int viewType) {
        return viewType == 3
                || viewType == 4;
    }

    /**
     * broadcasttime is added only for cfrom "118", the player-end report; the start report sends
     * only playtype.
     */
    public void reportVideoPlay(String cfrom, String type, int timeStamp) {
        if (adModel == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("cfrom", cfrom);
        fillCommonParams(adModel, params);
        params.put("playtype", type);
        if ("118".equals(cfrom)) {
            params.put("broadcasttime", String.valueOf(timeStamp));
        }
        params.put("launchType", launchType);
        ReportUtils.sendReporter("https://adlog.example/videoplay", params);
    }

    /**
     * Adds uuid, token, puuid and a non-empty muuid from the ad, then reqId. A null params map
     * does nothing.
     */
    public void fillCommonParams(ADModel ad, Map<String, String> params) {
        if (params == null) {
            return;
        }

        if (ad != null) {
            params.put("uuid", ad.getAdUUID());
            params.put("token", ad.getToken());
            params.put("puuid", ad.getPositionID());
            String muuid = ad.getMaterialIdOfScreen();
            if (!TextUtils.isEmpty(muuid)) {
                params.put("muuid", muuid);
            }
        }

        // reportLinkType chooses between the ad's own request id and this instance's sdkReqId for
        // reqId.
        if (reportLinkType) {
            params.put("reqId", ad.getReqId());
        } else {
            params.put("reqId", sdkReqId);
        }
    }

    public String getRequestId() {
        return sdkReqId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public void reportDeepLink(int deepLinkStatus, String openApkMarketUrl) {
        DeepLinkUtil.reoprtDeepLink(adModel, deepLinkStatus, openApkMarketUrl, sdkReqId);
    }

    /**
     * Static so it can be sent without an instance. It copies the base map, so removing keys here
     * never changes the caller's reportParams. A null base gives a report with only the keys added
     * here.
     */
    public static void reportSplashAdShow(Map<String, String> baseReportInfo, String sdkReqId) {
        VADLog.i(TAG, "reportSplashAdShow : ");
        Map<String, String> params = (baseReportInfo != null) ? new HashMap<String, String>(baseReportInfo) : new HashMap<String, String>();
        params.put("cfrom", "218");
        params.put("sdk_req_id", sdkReqId);
        params.put("splash_end_time", String.valueOf(System.currentTimeMillis()));

        String pickType = params.get("pick_type");
        String showResult = params.get("status");
        // pick_type 1 drops both the spare and cache pick keys, and 2 drops only the cache pick
        // keys. 3 drops only pick_cache_reason, and only when status is "1".
        if (!TextUtils.isEmpty(pickType)) {
            if (pickType.equals(String.valueOf(1))) {
                params.remove("pick_spare_status");
                params.remove("pick_spare_reason");
                params.remove("pick_cache_status");
                params.remove("pick_cache_reason");
            } else if (pickType.equals(String.valueOf(2))) {
                params.remove("pick_cache_status");
                params.remove("pick_cache_reason");
            } else if (pickType.equals(String.valueOf(3))) {
                if (TextUtils.equals(showResult, "1")) {
                    //如果展示成功移除缓存广告拉广告失败的参数
                    params.remove("pick_cache_reason");
                }
            }
        }
        ReportUtils.sendReporter("https://adlog.example/splashAdShow", params);
    }

    /**
     * Sends a cfrom 220 report built from a copy of the base map, with the ad ids when a model
     * exists, the given status, the two durations, and 1 or 0 for the hot-show switch and the
     * foreground state.
     */
    public void reportHotSplashAdShow(Map<String, String> baseReportInfo, String status, long hangInBackground, long intervalTime, boolean enableShowHot, boolean isForeground) {
        VADLog.i(TAG, "reportHotSplashAdShow : ");
        Map<String, String> params = (baseReportInfo != null) ? new HashMap<String, String>(baseReportInfo) : new HashMap<String, String>();
        params.put("cfrom", "220");
        if (adModel != null) {
            params.put("uuid", adModel.getAdUUID());
            params.put("token", adModel.getToken());
            String muuid = adModel.getMaterialIdOfScreen();
            if (!TextUtils.isEmpty(muuid)) {
                params.put("muuid", muuid);
            }
        }
        params.put("sdk_req_id", sdkReqId);
        params.put("status", status);
        //hang_in_background：越过时长
        params.put("hang_in_background", String.valueOf(hangInBackground));
        //interval_time：限制时长
        params.put("interval_time", String.valueOf(intervalTime));
        //enable_show_hot：开关是否开启
        // 1：表示开启，0：表示关闭
        params.put("enable_show_hot", enableShowHot ? "1" : "0");
        //is_foreground：是否处于前台
        params.put("is_foreground", isForeground ? "1" : "0");
        ReportUtils.sendReporter("https://adlog.example/hotSplashAdShow", params);

    }


    @Override
    public void onPlatformAdShowReportSuc() {
    }
}
