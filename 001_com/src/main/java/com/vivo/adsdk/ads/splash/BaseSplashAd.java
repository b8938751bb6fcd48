/*
 * Loads the full-screen creative for one ad model and then builds and fills its splash view.
 * prepareAndShow submits a single background task that downloads GIF bytes or a screen-sized
 * bitmap into shared fields. It then blocks on that task's Future and, if the task succeeds, posts
 * createAdView to the main looper, or defers the call through AttachStateListener until a video
 * container is attached. createAdView picks InteractiveSplashAdView or SplashAdView, hands it the
 * prepared image, GIF or video path, and notifies splashListener. onAttached later starts the
 * skip-button countdown from getShowTime and getSkipCountDown.
 */
package com.vivo.adsdk.ads.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.vivo.adsdk.ads.config.PositionConfig;
import com.vivo.adsdk.common.adview.BaseAdView;
import com.vivo.adsdk.common.adview.InteractiveSplashAdView;
import com.vivo.adsdk.common.adview.SplashAdView;
import com.vivo.adsdk.common.exception.AdSdkException;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.marterial.MaterialDownload;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.AdDataManager;
import com.vivo.adsdk.common.util.ClassUtil;
import com.vivo.adsdk.common.util.DeviceInfo;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.VivoADSdkConfig;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Splash ad that prepares its screen material off the main thread and then builds either an
 * interactive or a plain splash view on the main thread. Each failure path records a "reason" code
 * in reportParams before calling onLoadResult, so callers can tell the failures apart.
 */
public abstract class BaseSplashAd extends SplashClickableBaseAd {

    /**
     * Stays null until createAdView runs on the main thread, which is why hideOtherViews and
     * handleTouch check it before use.
     */
    protected BaseAdView adView;
    protected SplashADSettings settings;
    private ViewGroup container;
    protected boolean interactive;
    /**
     * Written by the background task in prepareAndShow and read later by the runnable that
     * createAdView posts to the main thread; together with gifBytes it holds the non-performance
     * creative.
     */
    protected Bitmap adBitmap;
    /**
     * This and the next three bitmaps are read only on the performance-ad path, where they are
     * passed as a group to setPerformanceADImage.
     */
    protected Bitmap performanceImage;
    protected Bitmap performanceIcon;
    protected Bitmap performanceCover;
    protected Bitmap performanceBadge;
    /**
     * Set only for GIF creatives that are not performance ads; the plain view falls back to it
     * when adBitmap is null.
     */
    protected byte[] gifBytes;
    /**
     * Bound to the main looper, so the view-building runnable runs on the UI thread whichever
     * thread calls prepareAndShow.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseSplashAd(Context context, SplashADSettings settings, String positionId, Map<String, String> reportParams) {
        super(context, settings, positionId, reportParams);
        this.settings = settings;
    }

    private boolean isCustomViewType(int distributorType) {
        // Distribution types 3 and 4 are the same pair tested inline when fetching the bitmap and
        // when resolving a video path.
        return distributorType == 3 || distributorType == 4;
    }

    /**
     * Returns false with no model or for video; otherwise it is true only when the guide bar tag
     * has at least four characters, so "abcd" gives true and "abc" gives false.
     */
    private boolean hasGuideBar() {
        if (adModel == null) {
            return false;
        }
        if (adModel.isVideoMD()) {
            return false;
        } else {
            String guideBarContent = adModel.getGuideBarTag();
            if (TextUtils.isEmpty(guideBarContent)) {
                return false;
            } else {
                return guideBarContent.length() >= 4;
            }
        }
    }

    /**
     * 判断是否是底部部分点击,若不是底部部分点击,null对象或其他类型都为全屏点击
     */
    private boolean isBottomClickArea() {
        // Any click-area value other than 2, or a missing model, counts as full-screen clicking.
        if (adModel == null) return false;
        return 2 == adModel.getClickArea();
    }

    private boolean isSkipEnabled() {

        // Dereferences adModel without a null check, so it may only be called once a model is
        // loaded. A performance ad whose fileTag is neither 11 nor 4 always enables skip; every
        // other ad depends only on whether getPlayType() is 0.
        if (adModel.isPerformanceAd()) {
            if (adModel.getFileTag() != 11 && adModel.getFileTag() != 4) {
                return true;
            }
        }
        return getPlayType() == 0;
    }

    /**
     * 拿到跳过按钮的计时
     */
    public int getSkipCountDown() {
        // With a show time of 5: a model delay of 8 is capped to 5, and a delay of 2 returns 2.
        // With no model delay, a settings countdown of 4 returns 4, and with neither set the full
        // 5 is used.
        if (adModel.getSkipCountDownDelay() > getShowTime()) {
            return getShowTime();
        } else if (adModel.getSkipCountDownDelay() > 0) {
            return adModel.getSkipCountDownDelay();
        } else if (settings.getCountDownTime() > 0) {
            return settings.getCountDownTime();
        }

        return getShowTime();
    }

    /**
     * 开屏展示时长
     *
     * @return the second
     */
    public int getShowTime() {
        // Defaults to 3 seconds; a positive model delay wins over the settings value, and the
        // model may be null here.
        int timex = 3;
        if (adModel != null && adModel.getShowTimeDelay() > 0) {
            timex = adModel.getShowTimeDelay();
            return timex;
        } else if (settings.getAdShowTime() > 0) {
            timex = settings.getAdShowTime();
            return timex;
        }
        return timex;
    }

    /**
     * 显示跳过按钮
     */
    public void showSkipButton() {
        final int totalTime = getShowTime();
        // For a total of 5 seconds and a countdown of 2, timeRemain is 3, so the button appears
        // after 3000 ms showing a 2-second countdown. A zero or negative value shows it at once.
        int timeRemain = totalTime - getSkipCountDown();

        adView.setShowTime(totalTime);
        VADLog.i("BaseSplashAD", "call show skip Buttion, delay = " + timeRemain);
        if (timeRemain > 0) {
            adView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The countdown is read again when the delayed task runs, and jump button
                    // value 1 is the only one that sets the flag.
                    adView.showSkipBtn(getSkipCountDown(), adModel.getJumpButton() == 1 ? true : false);
                }
            }, timeRemain * 1000);
        } else {
            adView.showSkipBtn(getSkipCountDown(), adModel.getJumpButton() == 1 ? true : false);
        }
    }

    /**
     * Hide other views.
     */
    public void hideOtherViews() {
        if (adView != null) {
            adView.hideOtherView();
        }
    }

    @Override
    public void onPreNotify(long all, long remain) {
        if (splashListener != null) {
            boolean isTopView = false;
            if (adModel != null) {
                // Top-view status comes from the model's fileTag; it stays false when no model is
                // loaded.
                isTopView = ADModel.isTopView(adModel.getFileTag());
            }
            splashListener.preNotify(all, remain, isTopView);
        }
    }

    /**
     * 设置广告展示容器
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * Volatile and created at most once per instance, so a preload call with immediately set to
     * true followed by a later call reuses the same task and its downloaded material.
     */
    private volatile Future<Boolean> prepareFuture = null;

    /**
     * 预加载广告素材,准备好后创建广告视图
     * @param immediately 为 true 时只做预加载,不创建广告视图
     */
    public void prepareAndShow(boolean immediately){
        // Performance ads never count as video. adModel is dereferenced here before the task's own
        // null check, so a model must already be set when this is called.
        boolean isVideo = !adModel.isPerformanceAd() && adModel.isVideoMD();
        ADMaterial screen = adModel.getMaterialOfScreen();
        if (prepareFuture == null) {
            prepareFuture = ThreadUtils.submitOnExecutor(new Callable<Boolean>() {
                @Override
                public Boolean call(){

                    // Needs at least one material; without one, or with no screen material, the
                    // failure is reported with reason 6 and result 2.
                    if (adModel != null && adModel.getMaterials()!= null && adModel.getMaterials().size() >= 1) {
                        ADMaterial adMaterial = screen;
                        if (adMaterial == null) {
                            if (reportParams != null) {
                                reportParams.put("reason", String.valueOf(6));
                            }
                            onLoadResult(2);
                            return false;
                        }

                        // Video material is not downloaded here; createAdView later resolves it to
                        // a local path through MaterialDownload.getPath.
                        if (!isVideo) {
                            boolean isGif = adMaterial.isGif();
                            VADLog.d("BaseSplashAD", "prepareCreateAdView isGif:" + isGif);
                            // Performance ads skip the download entirely, and bmpNull is always
                            // false for them.
                            if (!adModel.isPerformanceAd()) {
                                if (isGif) {
                                    gifBytes = MaterialDownload.getBytes(screen.getPicUrl());
                                } else {

                                    int width = DeviceInfo.getDeviceWidth();
                                    int height = DeviceInfo.getDeviceHeight();
                                    int distributionType = adModel.getDistributionType();
                                    boolean isSpecialDistribution = distributionType == 3 || distributionType == 4;
                                    // The bitmap is requested at the device's full width and
                                    // height so it fills the splash screen.
                                    adBitmap = MaterialDownload.getBitmap(screen.getPicUrl(), false, width, height, isSpecialDistribution);
                                }
                            }

                            // For a non-performance GIF the check fails only when gifBytes is
                            // null; for a still image, only when adBitmap is null.
                            boolean bmpNull = !adModel.isPerformanceAd() && ((gifBytes == null && isGif) || (!isGif && adBitmap == null));
                            if (bmpNull) {
                                VADLog.d("BaseSplashAD", "the bitmap is null, abandon this ad");
                                // The ad is abandoned before the failure is reported, so an ad
                                // whose image could not be loaded is dropped rather than shown.
                                VivoADSDKImp.getInstance().abandonAd(adModel);
                                if (reportParams != null) {
                                    reportParams.put("reason", String.valueOf(15));
                                }
                                onLoadResult(3);
                                return false;
                            }
                        }
                        return true;
                    }

                    if (reportParams != null) {
                        reportParams.put("reason", String.valueOf(6));
                    }
                    onLoadResult(2);
                    return false;
                }
            });
        }

        try {
            // get() blocks the caller until preparation finishes. With immediately set to true the
            // call returns at once and only the preparation runs. If the wait is interrupted or
            // the task throws, no view is created and a load failure is reported.
            if (!immediately && prepareFuture.get()) {
                // With no container nothing is built and no result is reported, so setContainer
                // must be called before a non-preload call.
                if (container != null) {
                    if (isVideo && !container.isAttachedToWindow()) {
                        // 容器尚未挂载到窗口时,等挂载后再创建视频广告视图
                        container.addOnAttachStateChangeListener(new AttachStateListener(BaseSplashAd.this));
                    } else {
                        // Image ads, and video ads whose container is already attached, go
                        // straight to view creation.
                        createAdView(screen, isVideo);
                    }
                }
            }
        } catch (InterruptedException | ExecutionException e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            VADLog.e("BaseSplashAD", "prepare Ad material error: " + e);
            if (reportParams != null) {
                reportParams.put("reason", String.valueOf(17));
            }
            onLoadResult(3);
        }
    }

    /**
     * 在主线程创建广告视图
     * @param material 开屏素材
     * @param isVideo 是否为视频广告
     */
    private void createAdView(ADMaterial material, boolean isVideo) {
        // All view work is posted to the main thread; the background task only fills the bitmap
        // and byte fields.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // If a failure has already been reported, for example by the preparation task, no
                // view is built.
                if (BaseSplashAd.this.failReported) {
                    return;
                }

                try {
                    Context context = contextRef.get();
                    // The context is held weakly; once it has been collected only the end time is
                    // recorded and no load result is sent.
                    if (context == null) {
                        VADLog.e("BaseSplashAD", "activity is null");
                        if (reportParams != null) {
                            reportParams.put("load_end_time", String.valueOf(System.currentTimeMillis()));
                        }
                        return;
                    }
                    // Video playback needs a hardware-accelerated container; the AdSdkException is
                    // caught below and reported as reason 16 with result 17.
                    if (isVideo && (container != null && !container.isHardwareAccelerated())) { //不支持硬件加速,直接失败返回
                        throw new AdSdkException("must open hardwareAccelerated");
                    }
                    List<PositionConfig.ItemOffset> offsetList = VivoADSdkConfig.getInstance().getItemOffsetsFromID(adModel.getPositionID());
                    // For example, a performance ad from DSP "1" with fileTag 2 is optimized, one
                    // from DSP "1" with fileTag 5 is not, and any other DSP is always optimized;
                    // ads that are not performance ads never are.
                    boolean optimized = adModel.isPerformanceAd() && (!TextUtils.equals(adModel.getDspId(), "1") || adModel.getFileTag() == 2 || adModel.getFileTag() == 3);
                    String guideBarContent = "";
                    // Guide bar text is passed only for non-performance image ads with skip
                    // disabled; every other case passes an empty string.
                    if (!adModel.isPerformanceAd() && adBitmap != null && !isSkipEnabled()) {
                        guideBarContent = adModel.getGuideBarTag();
                    }
                    if (adModel.isSplashInteractive(adModel.getMaterials(), isCustomViewType(adModel.getDistributionType()))) {
                        //fileTag 不是 48 或 49 且缺少 Fresco 时,互动广告无法展示
                        if (adModel.getFileTag() != 48 && adModel.getFileTag() != 49 && !ClassUtil.isExistClass("com.facebook.drawee.view.SimpleDraweeView")) {
                            if (reportParams != null) {
                                reportParams.put("reason", String.valueOf(15));
                            }
                            onLoadResult(13);
                            return;
                        } else {
                            // fileTag 为 50 或 51 时确保 Fresco 已初始化
                            if ((adModel.getFileTag() == 50 ||
                                    adModel.getFileTag() == 51)&& !Fresco.hasBeenInitialized()){
                                Fresco.initialize(context);
                            }

                            adView = new InteractiveSplashAdView(context, BaseSplashAd.this,
                                    adModel.isBottomClickable(), adModel.getClickRedirect(), isVideo, isBottomClickArea(), hasGuideBar(),
                                    offsetList, adModel.getScreenButton(), adModel.isDownloadStyleAd(), optimized, interactive,
                                    adModel.getFileTag(), adModel.getMaterials(), adModel.getDistributionType(), guideBarContent, adModel.getAdTag());
                            // The pre-notify time is applied on both view types before any media
                            // is attached.
                            adView.setPreNotifyTime(settings.getPreNotifyTime());
                            // The interactive image path uses only adBitmap, so a GIF creative
                            // without a bitmap fails here with reason 15.
                            if (!isVideo) {
                                if (splashListener != null) {
                                    try {
                                        splashListener.onADScreen(adView, getPlayType(), adModel, ADModel.isTopView(adModel.getFileTag()));
                                    } catch (Exception ex) {
                                        VOpenLog.w("BaseSplashAD", "warn: " + ex.getMessage());
                                    }
                                }
                                if (adBitmap != null) {
                                    adView.setADImage(adBitmap);
                                    VADLog.d("BaseSplashAD", "setImageBitmap ok");
                                } else {
                                    if (reportParams != null) {
                                        reportParams.put("reason", String.valueOf(15));
                                    }
                                    onLoadResult(3);
                                }
                            } else {
                                int distributionType = adModel.getDistributionType();
                                boolean isSpecialDistribution = distributionType == 3 || distributionType == 4;
                                // The view receives the local path of the downloaded video rather
                                // than its URL, resolved with the same type-3/4 rule used for
                                // downloads.
                                adView.setMediaSource(MaterialDownload.getPath(material.getPicUrl(), isSpecialDistribution));

                                if (splashListener != null) {
                                    try {
                                        // onAdPlayerStart is always called before onADScreen, and
                                        // exceptions thrown by the listener are logged and
                                        // swallowed so they cannot fail the load.
                                        splashListener.onAdPlayerStart(getPlayType());
                                        splashListener.onADScreen(adView, getPlayType(), adModel, ADModel.isTopView(adModel.getFileTag()));
                                    } catch (Exception ex) {
                                        VOpenLog.w("BaseSplashAD", "warn: " + ex.getMessage());
                                    }
                                }

                            }
                        }
                    } else {
                        adView = new SplashAdView(context, BaseSplashAd.this, adModel.isBottomClickable(), adModel.getClickRedirect(), isVideo,
                                isSkipEnabled(), isBottomClickArea(), hasGuideBar(), offsetList, adModel.getScreenButton(),
                                adModel.isPerformanceAd(), adModel.isDownloadStyleAd(), optimized, interactive, adModel.getFileTag(), guideBarContent, adModel.getAdTag());
                        // Marks an interactive model that is being shown through the plain view as
                        // a downgrade.
                        if(isInteractive(adModel)){
                            adView.setInteractiveDowngrade(true);
                        }

                        // When both a custom view and a layout resource are configured, the
                        // inflated layout is passed last.
                        if (settings.getCustomView() != null && settings.isSupportCustomView()) {
                            adView.setCustomSplashBottomView(settings.getCustomView());
                        }

                        //通过布局id设置自定义底部视图
                        if (settings.getCustomViewRes() > 0 && settings.isSupportCustomView()) {
                            LayoutInflater inflater = LayoutInflater.from(context);
                            adView.setCustomSplashBottomView(inflater.inflate(settings.getCustomViewRes(), null));
                        }

                        adView.setPreNotifyTime(settings.getPreNotifyTime());

                        if (isVideo) {
                            int distributionType = adModel.getDistributionType();
                            boolean isSpecialDistribution = distributionType == 3 || distributionType == 4;
                            adView.setMediaSource(MaterialDownload.getPath(material.getPicUrl(), isSpecialDistribution));
                            if (splashListener != null) {
                                try {
                                    splashListener.onAdPlayerStart(getPlayType());
                                    splashListener.onADScreen(adView, getPlayType(), adModel, ADModel.isTopView(adModel.getFileTag()));
                                } catch (Exception ex) {
                                    VOpenLog.w("BaseSplashAD", "warn: " + ex.getMessage());
                                }
                            }
                        } else {
                            if (splashListener != null) {
                                try {
                                    splashListener.onADScreen(adView, getPlayType(), adModel, ADModel.isTopView(adModel.getFileTag()));
                                } catch (Exception ex) {
                                    VOpenLog.w("BaseSplashAD", "warn: " + ex.getMessage());
                                }
                            }
                            // Performance ads show the first material's title; the advertiser name
                            // is empty when the model has no app info.
                            if (adModel.isPerformanceAd()) {
                                List<ADMaterial> adMaterials = adModel.getMaterials();
                                if (adMaterials != null && adMaterials.size() > 0) {
                                    String adTitle = adMaterials.get(0).getMaterialTitle();
                                    String advertiserName = adModel.getAppInfo() != null ? adModel.getAppInfo().getName() : "";
                                    String adSource = adModel.getAdText();
                                    adView.setPerformanceADImage(performanceCover, performanceImage, adTitle, performanceIcon, advertiserName, adSource, performanceBadge);
                                }
                            } else if (adBitmap != null) {
                                adView.setADImage(adBitmap);
                                VADLog.d("BaseSplashAD", "setImageBitmap ok");
                            } else if (gifBytes != null) {
                                adView.setGifBytes(gifBytes);
                            } else {
                                if (reportParams != null) {
                                    reportParams.put("reason", String.valueOf(15));
                                }
                                // Reached only when a non-performance image ad has neither a
                                // bitmap nor GIF bytes.
                                onLoadResult(3);
                            }
                        }

                        //性能广告或分发类型为5时,删除相应的缓存广告
                        ThreadUtils.commonNonUiExecute(new Runnable() {
                            @Override
                            public void run() {
                                if (adModel.isPerformanceAd() || adModel.getDistributionType() == 5) {
                                    AdDataManager.getInstance().deleteCacheSplashAdById(adModel.getADRowID());
                                }
                            }
                        });
                    }
                    // The full-screen logo is added only when skipping is enabled and the settings
                    // supply a bitmap or a drawable.
                    if (isSkipEnabled() && (settings.getLogoImgBitmap() != null || settings.getLogoImgDrawable() != null)) {
                        adView.setFullScreenLogoView(settings.getLogoImgBitmap(), settings.getLogoImgDrawable());
                    }

                    // Recorded only when the view was built without throwing; the interactive
                    // early return for missing Fresco skips it.
                    if (reportParams != null) {
                        reportParams.put("load_end_time", String.valueOf(System.currentTimeMillis()));
                    }
                } catch (IllegalArgumentException ie) {
                    VADLog.e("BaseSplashAD", "create Ad view error: " + ie);
                    if (adModel != null && adModel.getMaterials()!= null && adModel.getMaterials().size() >= 1) {
                        VivoADSDKImp.getInstance().abandonAd(adModel);
                    }

                    if (reportParams != null) {
                        reportParams.put("reason", String.valueOf(17));
                    }
                    onLoadResult(3);
                } catch (AdSdkException ae) {
                    VADLog.e("BaseSplashAD", "no hardAccelerated: " + ae);
                    if (reportParams != null) {
                        reportParams.put("reason", String.valueOf(16));
                    }
                    onLoadResult(17);
                } catch (Exception e) {
                    VADLog.e("BaseSplashAD", "create Ad view error: " + e);
                    if (reportParams != null) {
                        reportParams.put("reason", String.valueOf(17));
                    }
                    onLoadResult(3);
                }
            }
        });
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Marks the ad finished before starting the countdown; adView must already exist here
        // because showSkipButton uses it unchecked.
        finished = true;
        showSkipButton();
    }

    /**
     * @param x         手势坐标x
     * @param y         手势坐标y
     * @param eventType 触摸事件类型
     */
    public void handleTouch(int x, int y, int eventType) {
        if (adView != null && adModel != null) {
            // Touches are forwarded only for bottom-clickable ads; other ads ignore them.
            if (adModel.isBottomClickable()) {
                adView.touchHandler(x, y, eventType, 1, 0);
            }
        }
    }

    /**
     * 默认空实现
     */
    public void release() {
    }

    //容器挂载到窗口后再创建广告视图
    public static class AttachStateListener implements View.OnAttachStateChangeListener {

        /**
         * A weak reference, so the listener registered on the container does not keep the ad alive
         * after the ad is released.
         */
        private WeakReference<BaseSplashAd> adRef;

        public AttachStateListener(BaseSplashAd ad){
            adRef = new WeakReference<>(ad);
        }
        @Override
        public void onViewAttachedToWindow(View v) {
            BaseSplashAd ad = adRef.get();
            if (ad != null) {
                if (ad.adModel != null) {
                    // Material and the video flag are read again from the model at attach time
                    // rather than taken from prepareAndShow; a missing model or missing material
                    // reports reason 6 with result 2.
                    ADMaterial material = ad.adModel.getMaterialOfScreen();
                    if (material != null) {
                        boolean isVideo = !ad.adModel.isPerformanceAd() && ad.adModel.isVideoMD();
                        ad.createAdView(material, isVideo);
                    } else {
                        if (ad.reportParams != null) {
                            ad.reportParams.put("reason", String.valueOf(6));
                        }
                        ad.onLoadResult(2);
                    }
                } else {
                    if (ad.reportParams != null) {
                        ad.reportParams.put("reason", String.valueOf(6));
                    }
                    ad.onLoadResult(2);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            BaseSplashAd ad = adRef.get();
            if (ad != null) {
                ViewGroup container = ad.container;
                if (container != null) {
                    // The listener stays registered across attaches and is removed only when the
                    // container detaches while the ad is still reachable.
                    container.removeOnAttachStateChangeListener(this);
                }
            }
        }

    }

}
