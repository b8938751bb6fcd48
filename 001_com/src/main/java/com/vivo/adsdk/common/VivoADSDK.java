/*
 * Declares the public contract of the ad SDK as an abstract class. Callers get the concrete object
 * through the static getInstance, which returns whatever VivoADSDKImp.getInstance supplies, and
 * then use only the methods declared here. Those methods cover initialising with a module id and
 * an optional app code, switching the module id, and refreshing or checking cached ads. They also
 * set download, WeChat, dark-mode, location, account and bitmap options, clear cached ads by
 * position, and register the application lifecycle. Apart from getInstance every member is
 * abstract, so all behaviour and state live in the implementing subclass.
 */
package com.vivo.adsdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.vivo.adsdk.ads.api.DarkModeCondition;
import com.vivo.adsdk.ads.api.IAccountBridge;
import com.vivo.adsdk.ads.api.VcustomCondition;
import com.vivo.adsdk.ads.splash.SplashADSettings;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.model.ADModel;

import java.util.List;

/**
 * 广告基本接口类
 */
public abstract class VivoADSDK {
    /**
     * Returns the implementation typed as this abstract class, so callers depend only on the
     * methods declared here and never on the implementing type.
     */
    public static VivoADSDK getInstance() {
        return VivoADSDKImp.getInstance();
    }

    /**
     * 初始化广告
     */
    public abstract void init(Context context, String moduleId);

    /**
     * 初始化广告，同时传入应用编码
     */
    public abstract void init(Context context, String moduleId, String appCode);

    /**
     * 是否初始化过
     */
    public abstract boolean isInit();

    /**
     * 设置渠道
     */
    public abstract void setModuleId(String moduleId);

    /**
     * 优先使用客户端的webview
     */
    public abstract void setPreferClientWebview();

    /**
     * 刷新广告
     */
    @Deprecated
    public abstract void refreshAD(Activity activity, SplashADSettings settings);

    /**
     * 尝试刷新联盟配置
     */
    public abstract void tryToRefreshMediaConfig();

    /**
     * 判断是否有可显示的缓存广告
     */
    @Deprecated
    public abstract boolean existCachedAd();

    /**
     * 设置广告的path路径
     *
     * @param folderPath path
     */
    public abstract void setAdFolderPath(String folderPath);

    /**
     * 设置微信的 appId
     */
    public abstract void setWXAppId(String wxAppId);

    /**
     * 设置允许app在后台下载
     */
    public abstract void setAllowAppSilentDownload(boolean silentDwonload);

    /**
     * 清除互动广告的缓存
     *
     * @param position 缓存的位置
     */
    public abstract boolean clearADCacheByPositionID(String position);

    /**
     * 初始化安全sdk
     */
    public abstract void initSecuritySDK(Context context);

    /**
     * 获取在后台挂起的时间
     */
    public abstract long getHangTimeInBackground();

    /**
     * Receives a list of ADModel entries to store; how and where they are written is decided by
     * the implementing class.
     */
    public abstract void saveHotADListToDB(List<ADModel> adModel);

    /**
     * 注册application 的生命周期
     */
    public abstract void registerApplicationContext(Application application);

    public abstract void beginToRetryReporter();

    public abstract void setManualDownload();

    public abstract void setVcustomCondition(VcustomCondition condition);

    public abstract void setDarkModeCondition(DarkModeCondition condition);

    public abstract void useTestServer(final String url);

    public abstract void setIntentClearTaskFlag(boolean takeTask);

    public abstract void setAccountBridge(IAccountBridge callback);

    public abstract void setIsCanUseLocation(boolean canUseLocation);

    public abstract void setSmartOptScreenBitmap(boolean smartOptScreenBitmap);
}
