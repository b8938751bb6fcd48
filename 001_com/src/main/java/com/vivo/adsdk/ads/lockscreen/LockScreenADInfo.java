package com.vivo.adsdk.ads.lockscreen;

import com.vivo.adsdk.ads.api.AppointmentInfo;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADDislikeInfo;
import com.vivo.adsdk.common.model.ADIntervalModel;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.web.WebViewBean;

import java.util.List;

/**
 * Read-only view of one lock-screen ad plus actions on it (jump, deep links, reporting, dislike).
 */
public interface LockScreenADInfo {

    /**
     * Get adInfo's title
     */
    String getMataterialTitle();

    /**
     * Get adInfo's summary
     */
    String getMataterialSummary();

    /**
     * Get AD detail level
     */
    int getMatateriaLevel();


    /**
     * Get LockScreenADInfo material ID
     */
    String getMataterialId();


    /**
     * Get LockScreenADInfo material file count
     */
    int getMataterialSize();

    /**
     * Get LockScreenADInfo material all file path
     */
    String getMataterialFilePath();

    /**
     * Get LockScreenADInfo material file path
     */
    String getMataterialFilePath(int index);

    /**
     * Get LockScreenADInfo material file type
     */
    String getMataterialFileType(int index);

    /**
     * Get LockScreenADInfo material type
     */
    int getMaterialType();

    /**
     * Get the ID
     */
    String getADId();

    /**
     * jump appstore
     */
    void jumpAppStore(boolean touchSelf);

    /**
     * Get the token
     */
    String getToken();

    /**
     * Get the indexID
     */
    long getADIndexID();

    /**
     * Get Link URL
     */
    String getLinkUrl();

    /**
     * Get Deep Link
     */
    String getDeepLink();


    /**
     * Get the dislike url
     */
    String getDislikeUrl();

    /**
     * Get the position ID
     */
    String getPositionID();

    /**
     * Get the Dislike info list
     */
    List<ADDislikeInfo> getDislikeInfos();

    /**
     * Deal With LockScreenADInfo RPK quick link
     */
    boolean dealRpkQuickLink(boolean immediatelyLink);

    /**
     * Deal With LockScreenADInfo RPK quick link
     */
    boolean dealRpkQuickLink(boolean isSkipRegulation, boolean openH5);

    /**
     * Deal With LockScreenADInfo WX-min-program
     */
    boolean dealWXMiniProgramLaunch();

    /**
     * Whether the AD can be shown
     */
    boolean isCanShowAD();

    /**
     * ADLog
     */
    void reportShowEvent(int protocol, int execute);

    /**
     * ADLog
     */
    void reportClickEvent(int type);

    /**
     * report deskTop click log
     */
    void reportDeskTopEvent();

    /**
     * ADLog
     */
    void reportClickEvent(int type, long delayTime);

    /**
     * Judgment for buttons display
     */
    boolean isButtonShow();

    /**
     * Judgment for smart_ButtonDelayShow
     */
    long getButtonDelayShow();

    /**
     * App details for download-style ads; may be absent for other styles.
     */
    ADAppInfo getAdAppInfo();

    int getAdStyle();

    AppointmentInfo getAppointmentInfo();

    /**
     * Judge for Appointment
     */
    boolean isAppointmentSupport();

    /**
     * PackageName
     */
    String getPackageName();

    /**
     * @return ADIntervalModelList
     */
    List<ADIntervalModel> getADIntervalModelList();

    /**
     * Local path of the cached picture material.
     */
    String getPicPath();

    String getVideoPath();

    /**
     * URL and file name of the interactive zip, used with LockScreenAD.createInteractiveView.
     */
    String getInteractiveZipUrl();

    String getInteractiveZipName();

    WebViewBean getWebViewBean();

    /**
     * Cache expiry of this ad's material.
     */
    long getCacheExpires();

    /**
     * Performance ads carry their display data in getLockscreenPerformanceInfo rather than the
     * material getters.
     */
    boolean isPerformanceAd();

    LockscreenPerformanceInfo getLockscreenPerformanceInfo();

    /**
     * Underlying model the other getters read from.
     */
    ADModel getAdModel();


    /**
     * Judgment by type and AD type
     */
    void dislikeAD(int type, String type3);
}
