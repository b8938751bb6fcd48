/*
 * Keeps process-wide SDK settings in one instance created lazily by the holder class: its creation
 * time, the per-media configuration, a test-server address and two behaviour flags. Every position
 * lookup delegates to MediaConfig, so initMediaConfig should run first to load saved
 * configuration; until then lookups see a freshly constructed MediaConfig. The flags are plain
 * fields with no locking.
 */
package com.vivo.adsdk.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.adsdk.ads.config.MediaConfig;
import com.vivo.adsdk.ads.config.PositionConfig;

import java.util.List;

/**
 * 广告sdk相关的配置信息
 */
public class VivoADSdkConfig {
    private static final String TAG = "VivoADSdkConfig";
    private static volatile VivoADSdkConfig sVivoADSdkConfig;
    /**
     * Set once in the constructor, so it records in epoch milliseconds when getInstance was first
     * called.
     */
    private long mActiveTime = 0L;//sdk被激活的时间
    private MediaConfig mMediaConfig;
    private String mTestServer;
    private boolean mClientBrowserFirst = false;
    private boolean mManualDownload = false;

    private VivoADSdkConfig() {
        mActiveTime = System.currentTimeMillis();
        mMediaConfig = new MediaConfig();
    }

    public static class VivoADSdkConfigHolder { //单例模式
        private static final VivoADSdkConfig INSTANCE = new VivoADSdkConfig();

        private VivoADSdkConfigHolder() {
        }
    }

    public static VivoADSdkConfig getInstance() {
        return VivoADSdkConfigHolder.INSTANCE;
    }

    public long getActiveTime() {
        return mActiveTime;
    }

    /**
     * Returns 0 for an unknown position, so callers cannot tell a missing position from a real
     * owner value of 0.
     */
    public int getDeeplinkOwner(String positionID) {
        PositionConfig positionConfig = mMediaConfig.getPositionConfigFromID(positionID);
        if (positionConfig != null) {
            return positionConfig.getDeeplinkOwner();
        }
        return 0;
    }

    public MediaConfig getMediaConfig() {
        return mMediaConfig;
    }

    /**
     * Returns null, not an empty list, for an unknown position.
     */
    public List<PositionConfig.ItemOffset> getItemOffsetsFromID(String positionID) {
        PositionConfig positionConfig = mMediaConfig.getPositionConfigFromID(positionID);
        if (positionConfig != null) {
            return positionConfig.getItemOffsets();
        }
        return null;
    }

    public PositionConfig getPositionConfigFromID(String positionID) {
        return mMediaConfig.getPositionConfigFromID(positionID);
    }

    public String getTestServer() {
        return mTestServer;
    }

    /**
     * Saved config is loaded first and an empty mediaID keeps it unchanged. For example, if "A" is
     * stored and "B" is passed, the saved entries are cleared and "B" is adopted, while passing
     * "A" again keeps everything.
     */
    public void initMediaConfig(Context context, String mediaID) {
        mMediaConfig.loadConfigFromSP(context);//从存储中加载配置

        if (TextUtils.isEmpty(mediaID)) {
            return;
        }

        if (!mediaID.equals(mMediaConfig.getMediaID())) {//保存新的MediaID对应的config信息
            mMediaConfig.clearSavedConfigSP(context);//清空和MediaID有关的sp信息
            mMediaConfig.setMediaID(mediaID);
        }
    }

    public boolean isClientBrowserFirst() {
        return mClientBrowserFirst;
    }

    public boolean isManualDownload() {
        return mManualDownload;
    }

    /**
     * 是否使用了TestServer
     *
     * @return true标识使用了测试环境，false无
     */
    public boolean isUseTestServer() {
        return !TextUtils.isEmpty(mTestServer);
    }

    public void setClientBrowserFirst(boolean clientBrowserFirst) {
        mClientBrowserFirst = clientBrowserFirst;
    }

    public void setManualDownload(boolean manualDownload) {
        mManualDownload = manualDownload;
    }

    /**
     * Any non-empty value makes isUseTestServer return true, and null or "" makes it return false.
     */
    public void setTestServer(String testServer) {
        mTestServer = testServer;
    }
}
