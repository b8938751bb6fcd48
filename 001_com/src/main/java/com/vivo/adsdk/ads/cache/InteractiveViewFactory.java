/*
 * Builds the interactive lock-screen view for one ad: it unpacks the ad's interactive snapshot
 * archive, locates the unpacked folder and an optional cover image, and asks ZkViewSDK to render a
 * view from that folder. Each ZkViewSDK callback is relayed to the caller's
 * LockScreenInteractiveADListener, with key maps converted by KeyMapper.toVivoKeys and event info
 * wrapped in VivoEven. The factory is a single holder-based instance whose only mutable state,
 * coverPath, is rewritten on each successful unpack and read when the returned InteractiveView is
 * built. A missing bean or activity, or a null view, yields null, and a failed unpack also
 * notifies the listener.
 */
package com.vivo.adsdk.ads.cache;

import android.content.Context;
import android.view.View;

import com.vivo.adsdk.ads.interactive.LockScreenInteractiveADListener;
import com.vivo.adsdk.ads.interactive.VivoEven;
import com.vivo.adsdk.ads.interactive.bean.InteractiveBean;
import com.vivo.adsdk.ads.interactive.snapshot.KeyMapper;
import com.vivo.adsdk.ads.interactive.snapshot.SnapshotUnzipper;
import com.vivo.adsdk.ads.interactive.view.InteractiveView;
import com.vivo.adsdk.common.marterial.MaterialDownload;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VAdContext;
import com.wrapper.ZkViewSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @description: 互动锁屏View工厂方法
*/
public class InteractiveViewFactory {
    private static final String TAG = "b";

    /**
     * Set when a snapshot holds a cover.jpg and cleared before each snapshot is read, so a snapshot
     * without a cover passes a null cover path.
     */
    private String coverPath;

    /**
     * Private so the only instance is the one held by InstanceHolder.
     */
    private InteractiveViewFactory() {
    }

    /**
     * 获取对象
     */
    public static InteractiveViewFactory getInstance() {
        // Delegates to the holder, whose INSTANCE is created when the holder class is first
        // initialized, so no locking is needed here.
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        private static final InteractiveViewFactory INSTANCE = new InteractiveViewFactory();

        public static InteractiveViewFactory getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns the wrapped view, or null when the bean or its activity is missing, the snapshot
     * fails to unpack, or ZkViewSDK returns no view; only the unpack failure is reported to
     * adListener, through onInteractiveViewError.
     */
    public InteractiveView createInteractiveView(InteractiveBean interactiveBean, String interactiveSnapshot, String materialId,
                                                 String adTitle, String adDesc, final LockScreenInteractiveADListener adListener) {
        if (interactiveBean == null) {
            VADLog.d(TAG, " InteractiveBean is null");
            return null;
        }
        if (interactiveBean.getActivity() == null) {
            VADLog.d(TAG, " activity is null");
            return null;
        }

        // The application context goes to the unpacker and to createView, while the bean's
        // activity is passed to createView separately.
        Context context = VAdContext.getGAppContext();

        String zipFile = MaterialDownload.getInteractiveMaterialPath(materialId);
        String dirName = interactiveSnapshot;
        // The archive path comes from materialId and the snapshot name doubles as the folder name
        // to unpack into; a false result skips view creation, so adListener receives error 1001
        // and the method returns null.
        boolean ok = SnapshotUnzipper.getInstance().unzipSnapshot(context, zipFile, materialId, dirName);
        if (ok) {
            // Cleared before the cover lookup so a cover found for an earlier snapshot is never
            // attached to this one.
            coverPath = null;
            File zFile = new File(zipFile);
            File zParentFile = zFile.getParentFile();
            String dir = null;
            // Example: an archive at /a/b/m.zip with snapshot snap gives dir /a/b/snap and a cover
            // checked at /a/b/snap/cover.jpg. With no parent folder, dir stays null and is passed
            // to createView as it is.
            if (zParentFile != null) {
                // dir是snapshot里面图片所在的路径
                dir = zParentFile.getAbsolutePath() + "/" + dirName;

                // 记录快照目录下封面图的路径
                File coverFile = new File(dir + "/cover.jpg");
                if (coverFile.exists()) {
                    coverPath = coverFile.getAbsolutePath();
                }
            }
            // Title and description are handed to the rendering SDK keyed by its own KEY enum;
            // null values are put as they are.
            HashMap<ZkViewSDK.KEY, Object> map = new HashMap<ZkViewSDK.KEY, Object>();
            map.put(ZkViewSDK.KEY.KEY_AD_TITLE, adTitle);
            map.put(ZkViewSDK.KEY.KEY_AD_DESC, adDesc);
            // The anonymous listener captures adListener, so each callback checks it for null and
            // otherwise forwards its arguments unchanged apart from the key map and the event
            // wrapper.
            View view = ZkViewSDK.getInstance().createView(
                    interactiveBean.getActivity(),
                    context,
                    dir,
                    interactiveBean.isAutoPlay(),
                    map,
                    interactiveBean.getResType(),
                    null,
                    new ZkViewSDK.ZkViewListener() {
                        /**
                         *互动加载成功
                         */
                        @Override
                        public void onLoadSuccess(Map zkKeyValue, String clickID,
                                                  int effectType, Map extraInfo) {
                            if (adListener != null) {
                                // Key maps from the SDK are converted to the listener's key set
                                // before forwarding; effectType and extraInfo pass through
                                // untouched.
                                adListener.onLoadSuccess(KeyMapper.toVivoKeys(zkKeyValue), clickID, effectType, extraInfo);
                            }
                        }

                        /**
                         *互动加载失败
                         */
                        @Override
                        public void onLoadFailed(Map zkKeyValue, String clickID,
                                                 Map extraInfo) {
                            if(adListener != null){
                                adListener.onLoadFailed(KeyMapper.toVivoKeys(zkKeyValue), clickID, extraInfo);
                            }
                        }

                        /**
                         * 互动视图点击以外的动作
                         */
                        @Override
                        public void doAction(Map zkKeyValue, String componentType,
                                             ZkViewSDK.ZkEventInfo ev, String value, int ResultCode,
                                             Map extraInfo) {
                            if(adListener != null){
                                // A new VivoEven wraps the SDK's event info on each call, so the
                                // listener never receives the ZkViewSDK event type.
                                adListener.doAction(KeyMapper.toVivoKeys(zkKeyValue), componentType, new VivoEven(ev), value, ResultCode, extraInfo);
                            }
                        }

                        /**
                         * 互动广告点击
                         */
                        @Override
                        public void doAdClick(Map zkKeyValue, String clickID,
                                              ZkViewSDK.ZkEventInfo ev, int clickType, String clickValue,
                                              int resultCode, Map extraInfo) {
                            if(adListener != null){
                                adListener.doAdClick(KeyMapper.toVivoKeys(zkKeyValue), clickID, new VivoEven(ev), clickType, clickValue, resultCode, extraInfo);
                            }
                        }

                        /**
                         * 互动预加载信息回传
                         */
                        @Override
                        public void preLoadInfo(Map zkKeyValue,
                                                Map preLoadInfo) {
                            if(adListener != null) {
                                adListener.preLoadInfo(KeyMapper.toVivoKeys(zkKeyValue), preLoadInfo);
                            }
                        }

                        /**
                         * 互动场景曝光
                         */
                        @Override
                        public void onSceneExpose(Map zkKayValue, String exposureType,
                                                  String sceneId, int exposureTime, Map exposureExtra) {
                            if(adListener != null){
                                adListener.onSceneExpose(KeyMapper.toVivoKeys(zkKayValue), exposureType, sceneId, exposureTime, exposureExtra);
                            }
                        }

                        // 互动广告视频播放状态
                        @Override
                        public void onVideoStart(Map map, String clickID, int videoPlayTime,
                                                 int videoTotalTime, Map videoExtra) {
                            if(adListener != null){
                                adListener.onVideoStart(KeyMapper.toVivoKeys(map), clickID, videoPlayTime, videoTotalTime, videoExtra);
                            }
                        }

                        // The four video callbacks share one shape: play time, total time and,
                        // except for start, a play status, all relayed as given.
                        @Override
                        public void onVideoPause(Map map, String clickID, int videoPlayTime,
                                                 int videoTotalTime, int videoPlayStatus,Map videoExtra) {
                            if(adListener != null){
                                adListener.onVideoPause(KeyMapper.toVivoKeys(map), clickID, videoPlayTime, videoTotalTime, videoPlayStatus, videoExtra);
                            }
                        }

                        @Override
                        public void onVideoPlayEnd(Map map, String clickID, int videoPlayTime,
                                                   int videoTotalTime, int videoPlayStatus, Map videoExtra) {
                            if(adListener != null){
                                adListener.onVideoPlayEnd(KeyMapper.toVivoKeys(map), clickID, videoPlayTime, videoTotalTime, videoPlayStatus, videoExtra);
                            }
                        }

                        @Override
                        public void onVideoProgress(Map map, String clickID, int videoPlayTime,
                                                    int videoTotalTime, int videoPlayStatus, Map videoExtra) {
                            if(adListener != null){
                                adListener.onVideoProgress(KeyMapper.toVivoKeys(map), clickID, videoPlayTime, videoTotalTime, videoPlayStatus, videoExtra);
                            }
                        }

                        @Override
                        public void doOtherAction(Map map, String clickID,
                                                  ZkViewSDK.ZkEventInfo ev, int retCode, Map extraInfo) {
                            if(adListener != null){
                                adListener.doOtherAction(KeyMapper.toVivoKeys(map), clickID, new VivoEven(ev), retCode, extraInfo);
                            }
                        }
                    });
            // A null view from the SDK falls through to return null without notifying adListener.
            if (view != null) {
                // The wrapped view is built on the SDK view's own context, along with the cover
                // path found for this snapshot, which is null when no cover.jpg exists.
                return new InteractiveView(view.getContext(), view, coverPath);
            }
        } else {
            // 互动快照解压失败
            if (adListener != null) adListener.onInteractiveViewError(1001);
        }
        return null;
    }
}
