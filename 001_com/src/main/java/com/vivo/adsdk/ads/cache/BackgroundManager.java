/*
 * Prepares a splash ad before it is shown. startBackgroundTask admits one run at a time through
 * the started flag. It clears AdDataCache on a worker thread and loads the ad's cached material
 * into it: a list of bitmaps for performance ads, GIF bytes or a bitmap for images, and nothing
 * extra for video. createHotAdView then builds an InteractiveSplashAdView or SplashAdView on the
 * UI thread from that cached data and stores it back in AdDataCache. Early rejections, worker
 * exceptions and the end of the UI task call setStarted(false), which lets the next
 * startBackgroundTask run.
 */
package com.vivo.adsdk.ads.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.vivo.adsdk.ads.config.PositionConfig;
import com.vivo.adsdk.common.adview.BaseAdView;
import com.vivo.adsdk.common.adview.InteractiveSplashAdView;
import com.vivo.adsdk.common.adview.SplashAdView;
import com.vivo.adsdk.common.marterial.MaterialDownload;
import com.vivo.adsdk.common.marterial.MaterialHelper;
import com.vivo.adsdk.common.marterial.MaterialImageCache;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.ScreenButton;
import com.vivo.adsdk.common.util.ADModelUtil;
import com.vivo.adsdk.common.util.AdDataManager;
import com.vivo.adsdk.common.util.BitmapUtil;
import com.vivo.adsdk.common.util.ClassUtil;
import com.vivo.adsdk.common.util.DeviceInfo;
import com.vivo.adsdk.common.util.Fastblur;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VAdContext;
import com.vivo.adsdk.common.util.VivoADSdkConfig;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.util.List;

public class BackgroundManager {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile BackgroundManager instance;

    /**
     * True while a preparation is in flight; cleared through setStarted(false) from the worker or
     * UI thread.
     */
    private volatile boolean started = false;

    private BackgroundManager() {

    }

    /**
     * Distribution types 3 and 4 are passed as a flag when material is fetched or a local path is
     * resolved.
     */
    private boolean isSpecialDistribution(int distributionType) {
        boolean isSpecial = false;
        if (distributionType == 3 || distributionType == 4) {
            isSpecial = true;
        }
        return isSpecial;
    }

    // Loads the cached material of the ad into the data cache before building its view
    private void setPreRenderInfo(ADModel adModel) {
        // With no materials, the method only logs, and started is left as it is.
        if (adModel != null && adModel.getMaterials() != null && adModel.getMaterials().size() >= 1) {
            // Rejects performance ads without pic material, and other ads that have neither video
            // nor picture splash material.
            if ((adModel.isPerformanceAd() && !adModel.isPicMDOfPerformance()) || (!adModel.isPerformanceAd() && (!adModel.isVideoMDOfSplash() && !adModel.isPicMDOfSplash()))) {
                setStarted(false);
                return;
            }
            ADMaterial materialOfScreen = adModel.getMaterialOfScreen();
            if (materialOfScreen == null) {
                setStarted(false);
                return;
            }
            // Video is only considered for non-performance ads, so performance ads always take the
            // bitmap-list path.
            boolean isVideo = !adModel.isPerformanceAd() ? adModel.isVideoMD() : false;
            VADLog.i("BackgroundManager", "setPreRenderAdModelInfo read cache image info");
            if (adModel.isPerformanceAd()) {
                List<Bitmap> bitmapList = MaterialImageCache.loadCachedMaterialBitmaps(adModel);
                // createHotAdView reads indices 0, 1 and 2 of this list, so fewer than three
                // bitmaps drops the cached ad row and its material cache.
                if (bitmapList == null || bitmapList.size() < 3) {
                    AdDataManager.getInstance().deleteCacheSplashAdById(adModel.getADRowID());
                    MaterialImageCache.getInstance().clearMaterialCache(adModel);
                } else {
                    AdDataCache.getInstance().setAdModel(adModel);
                    AdDataCache.getInstance().setBitmapList(bitmapList);
                    // Same rule as showFullScreen in createHotAdView: a performance ad whose DSP
                    // id is not "1", or whose file tag is 2 or 3.
                    boolean canShowCover = adModel.isPerformanceAd() && (!TextUtils.equals(adModel.getDspId(), "1") || adModel.getFileTag() == 2 || adModel.getFileTag() == 3);
                    String materialDimensions = materialOfScreen.getMaterialDimensions();
                    // && binds before ||, so this is true for file tag 1 with "720*1280"
                    // dimensions, or for file tag 10 at any size.
                    boolean needBackgroundBlur = adModel.getFileTag() == 1 && materialDimensions.equals("720*1280") || adModel.getFileTag() == 10;
                    if (!canShowCover && needBackgroundBlur) {
                        try {
                            // Blurs the second bitmap and draws it over a #1F1F1F background. Any
                            // failure is swallowed, which leaves the cover bitmap null.
                            Bitmap fastbitmap = Fastblur.fastBlurWorker(bitmapList.get(1), 2.0f, 80);
                            Bitmap blurBitmap = BitmapUtil.drawBitmapBackground(Color.parseColor("#1F1F1F"), fastbitmap, 128);
                            AdDataCache.getInstance().setCoverBitmap(blurBitmap);
                        } catch (Exception e) {
                        }
                    }
                }
            } else if (!isVideo) {
                boolean isGif = materialOfScreen.isGif();
                VADLog.d("BackgroundManager", "setPreRenderAdModelInfo isGif:" + isGif);
                // GIFs are kept as raw bytes; other images are decoded to a bitmap bounded by the
                // device width and height.
                if (isGif) {
                    byte[] imageData = MaterialDownload.getBytes(materialOfScreen.getPicUrl());
                    // The model is cached only when the data loaded, so a missing file leaves
                    // AdDataCache empty after the earlier clear.
                    if (imageData != null) {
                        AdDataCache.getInstance().setAdModel(adModel);
                        AdDataCache.getInstance().setImageData(imageData);
                    }
                } else {
                    int width = DeviceInfo.getDeviceWidth();
                    int height = DeviceInfo.getDeviceHeight();
                    Bitmap bitmap = MaterialDownload.getBitmap(materialOfScreen.getPicUrl(), false, width, height, isSpecialDistribution(adModel.getDistributionType()));
                    if (bitmap != null) {
                        AdDataCache.getInstance().setAdModel(adModel);
                        AdDataCache.getInstance().setBitmap(bitmap);
                    }
                }
            } else {
                VADLog.i("BackgroundManager", "isVideo ad setPreRenderAdModel");
                // Video ads cache only the model; the view later reads the video from its local
                // file path.
                AdDataCache.getInstance().setAdModel(adModel);
            }
            VADLog.i("BackgroundManager", "setPreRenderAdModelInfo read cache image info end");
            ScreenButton screenButton = adModel.getScreenButton();
            // Ready is set only when the screen button has a URL that MaterialHelper reports as
            // downloaded.
            if (screenButton != null && !TextUtils.isEmpty(screenButton.getUrl()) && MaterialHelper.from().isScreenButtonDownload(screenButton.getUrl())) {
                AdDataCache.getInstance().setReady(true);
            }
            // Called even when loading stored nothing, because the UI task is what resets started
            // and displayed.
            createHotAdView(adModel, isVideo);
        } else {
            VADLog.i("BackgroundManager", "has not find fit ad start next check");
        }
    }

    public void startBackgroundTask(final ADModel adModel) {
        // While a run is pending, further calls are ignored until setStarted(false).
        if (started) {
            return;
        }
        started = true;

        ThreadUtils.hotExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    VADLog.i("BackgroundManager", "real start background timer task...");
                    // Clearing first stops data from a previous ad mixing with this one's.
                    clearPreRenderInfo();
                    setPreRenderInfo(adModel);
                } catch (Exception e) {
                    // Without this reset, an exception would leave started true and block every
                    // later call.
                    setStarted(false);
                }
            }
        }, 0);
    }

    public static BackgroundManager getInstance() {
        if (instance == null) {
            synchronized (BackgroundManager.class) {
                if (instance == null) {
                    instance = new BackgroundManager();
                }
            }
        }

        return instance;
    }

    private boolean isClickAreaMatched(ADModel model) {
        if (model == null) {
            return false;
        }
        return 2 == model.getClickArea();
    }

    /**
     * A performance ad whose file tag is neither 11 nor 4 qualifies outright. Every other ad needs
     * play type 0. For example, a performance ad with tag 4 and no screen material gets play type
     * 1 and is refused.
     */
    private boolean canShowHotAd(ADModel model) {
        if (model.isPerformanceAd()) {
            if (model.getFileTag() != 11 && model.getFileTag() != 4) {
                return true;
            }
            if (getScreenPlayType(model) == 0) {
                return true;
            }
            return false;
        } else {
            if (getScreenPlayType(model) == 0) {
                return true;
            }
            return false;
        }
    }

    // Builds the splash view on the UI thread and stores it in the data cache
    private void createHotAdView(final ADModel fitModel, final boolean isVideo) {
        // Views are built on the UI thread; the worker has already filled AdDataCache.
        ThreadUtils.uiExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = VAdContext.getGAppContext();
                    VADLog.i("BackgroundManager", "createHotAdViewAndSetDatas init view isVideo : "+isVideo);
                    if (context != null) {
                        List<PositionConfig.ItemOffset> itemOffsets = VivoADSdkConfig.getInstance().getItemOffsetsFromID(fitModel.getPositionID());
                        boolean showFullScreen = fitModel.isPerformanceAd() && (!TextUtils.equals(fitModel.getDspId(), "1") || fitModel.getFileTag() == 2 || fitModel.getFileTag() == 3);

                        String materialDimensions = "";
                        // Dimensions come from the first material rather than the screen material,
                        // and stay "" when there is none, which fails the "720*1280" match.
                        if (fitModel != null && fitModel.getMaterials().size() > 0) {
                            ADMaterial material = fitModel.getMaterials().get(0);
                            if (material != null) {
                                materialDimensions = material.getMaterialDimensions();
                            }
                        }

                        // Same test as needBackgroundBlur in setPreRenderInfo: tag 1 at
                        // "720*1280", or tag 10.
                        boolean needHalfScreen = fitModel.getFileTag() == 1 && materialDimensions.equals("720*1280");

                        needHalfScreen = needHalfScreen || fitModel.getFileTag() == 10;
                        String guideBarTag = "";
                        // A guide bar tag is passed only for non-performance ads that have a
                        // cached bitmap and for which canShowHotAd is false; otherwise it is "".
                        if (!fitModel.isPerformanceAd() && (AdDataCache.getInstance().getBitmap() != null) && !canShowHotAd(fitModel)) {
                            guideBarTag = fitModel.getGuideBarTag();
                        }

                        if (fitModel.isSplashInteractive(fitModel.getMaterials(), isSpecialDistribution(fitModel.getDistributionType()))) {

                            // File tags other than 48 and 49 need the SimpleDraweeView class
                            // present; without it the cache is cleared and no view is built.
                            if (fitModel.getFileTag() != 48 && fitModel.getFileTag() != 49 && !ClassUtil.isExistClass("com.facebook.drawee.view.SimpleDraweeView")) {
                                clearPreRenderInfo();
                            } else {
                                // File tags 50 and 51 initialise Fresco once, if it has not been
                                // initialised yet.
                                if ((fitModel.getFileTag() == 50 || fitModel.getFileTag() == 51) && !Fresco.hasBeenInitialized()) {
                                    Fresco.initialize(context);
                                }
                                InteractiveSplashAdView interactiveSplashAdView = new InteractiveSplashAdView(context, null, fitModel.isBottomClickable(), fitModel.getClickRedirect(), isVideo, isClickAreaMatched(fitModel), hasGuideBarTag(fitModel), itemOffsets, fitModel.getScreenButton(), fitModel.isDownloadStyleAd(), showFullScreen, needHalfScreen, fitModel.getFileTag(), fitModel.getMaterials(), fitModel.getDistributionType(), guideBarTag, fitModel.getAdTag());

                                // The interactive image path uses only the cached bitmap; GIF
                                // bytes are not consulted here.
                                if (!isVideo) {
                                    Bitmap bitmap = AdDataCache.getInstance().getBitmap();
                                    if (bitmap != null) {
                                        interactiveSplashAdView.setADImage(bitmap);

                                        AdDataCache.getInstance().setAdView(interactiveSplashAdView);
                                        VADLog.i("BackgroundManager", "====is image ad setAdView success==== get fit ad model:" + fitModel.toString());
                                    } else {
                                        VADLog.i("BackgroundManager", "image resources recycled!!!");
                                    }
                                } else {
                                    // For video, the media source and cover both come from the
                                    // local path of the screen material.
                                    interactiveSplashAdView.setHotLauncher(true);
                                    ADMaterial materialOfScreen = fitModel.getMaterialOfScreen();
                                    if (materialOfScreen != null) {
                                        int distributionType = fitModel.getDistributionType();
                                        boolean isSpecial = false;
                                        if (distributionType == 3 || distributionType == 4) {
                                            isSpecial = true;
                                        }
                                        String path = MaterialDownload.getPath(materialOfScreen.getPicUrl(), isSpecial);
                                        interactiveSplashAdView.setMediaSource(path);
                                        interactiveSplashAdView.setCoverDrawable(path);

                                        AdDataCache.getInstance().setAdView(interactiveSplashAdView);
                                    }
                                    VADLog.i("BackgroundManager", "====is video ad setAdView success==== get fit ad model:" + fitModel.toString());
                                }
                            }
                        } else {
                            SplashAdView splashView = new SplashAdView(context, null, fitModel.isBottomClickable(), fitModel.getClickRedirect(), isVideo, canShowHotAd(fitModel), isClickAreaMatched(fitModel), hasGuideBarTag(fitModel), itemOffsets, fitModel.getScreenButton(), fitModel.isPerformanceAd(), fitModel.isDownloadStyleAd(), showFullScreen, needHalfScreen, fitModel.getFileTag(), guideBarTag, fitModel.getAdTag());

                            if (ADModelUtil.isInteractiveSplash(fitModel)) {
                                splashView.setInteractiveDowngrade(true);
                            }

                            if (fitModel.isPerformanceAd()) {
                                List<Bitmap> bitmapList = AdDataCache.getInstance().getBitmapList();
                                Bitmap coverBitmap = AdDataCache.getInstance().getCoverBitmap();
                                List<ADMaterial> materials = fitModel.getMaterials();
                                if (materials != null && materials.size() > 0) {
                                    String title = fitModel.getMaterials().get(0).getMaterialTitle();
                                    String name = "";
                                    if (fitModel.getAppInfo() != null) {
                                        name = fitModel.getAppInfo().getName();
                                    }

                                    String sourceName = fitModel.getAdText();

                                    // Argument order follows the bitmap list indices 0, 1 and 2;
                                    // the cover bitmap may be null when blur was skipped or
                                    // failed.
                                    splashView.setPerformanceADImage(bitmapList.get(0), bitmapList.get(1), title, bitmapList.get(2), name, sourceName, coverBitmap);
                                    AdDataCache.getInstance().setAdView(splashView);
                                }

                            } else if (!isVideo) {
                                Bitmap bitmap = AdDataCache.getInstance().getBitmap();
                                byte[] imageData = AdDataCache.getInstance().getImageData();
                                // A decoded bitmap takes precedence over GIF bytes; with neither,
                                // no view is stored.
                                if (bitmap != null) {
                                    splashView.setADImage(bitmap);

                                    AdDataCache.getInstance().setAdView(splashView);
                                    VADLog.i("BackgroundManager", "====is image ad setAdView success==== get fit ad model:" + fitModel.toString());
                                } else if (imageData != null) {
                                    splashView.setGifBytes(imageData);

                                    AdDataCache.getInstance().setAdView(splashView);
                                    VADLog.i("BackgroundManager", "====is gif ad setAdView success==== get fit ad model:" + fitModel.toString());
                                } else {
                                    VADLog.i("BackgroundManager", "image resources recycled!!!");
                                }
                            } else {
                                splashView.setHotLauncher(true);
                                ADMaterial materialOfScreen = fitModel.getMaterialOfScreen();
                                if (materialOfScreen != null) {
                                    int distributionType = fitModel.getDistributionType();
                                    boolean isSpecial = false;
                                    if (distributionType == 3 || distributionType == 4) {
                                        isSpecial = true;
                                    }

                                    String path = MaterialDownload.getPath(materialOfScreen.getPicUrl(), isSpecial);
                                    splashView.setMediaSource(path);
                                    splashView.setCoverDrawable(path);

                                    AdDataCache.getInstance().setAdView(splashView);
                                }

                                VADLog.i("BackgroundManager", "====is video ad setAdView success==== get fit ad model:" + fitModel.toString());
                            }
                        }
                    }
                    VADLog.i("BackgroundManager", "createHotAdViewAndSetDatas init view end");
                } catch (Exception e) {
                    VADLog.e("BackgroundManager", "create Ad view error: " + e);
                } finally {
                    VADLog.i("BackgroundManager", "finally start next check");
                }
                // Runs after any Exception is caught. It frees the started guard for the next ad
                // and marks the prepared view as not yet displayed.
                BackgroundManager.getInstance().setStarted(false);
                AdDataCache.getInstance().setDisplayed(false);
            }
        });
    }

    /**
     * Resets the model, view, bitmap, GIF bytes, bitmap list and cover bitmap.
     */
    private void clearPreRenderInfo() {
        // The ready and displayed flags are not touched here.
        VADLog.i("BackgroundManager", "clear previous pre render ad info!");
        AdDataCache.getInstance().setAdModel((ADModel) null);
        AdDataCache.getInstance().setAdView((BaseAdView) null);
        AdDataCache.getInstance().setBitmap((Bitmap) null);
        AdDataCache.getInstance().setImageData((byte[]) null);
        AdDataCache.getInstance().setBitmapList((List<Bitmap>) null);
        AdDataCache.getInstance().setCoverBitmap((Bitmap) null);
    }

    private boolean hasGuideBarTag(ADModel adModel) {
        // Video ads never get a guide bar, and the tag needs at least four characters, e.g. "abc"
        // is rejected.
        if (adModel == null || adModel.isVideoMD()) {
            return false;
        } else {
            String tag = adModel.getGuideBarTag();
            return !TextUtils.isEmpty(tag) && tag.length() >= 4;
        }
    }

    private int getScreenPlayType(ADModel adModel) {
        if (adModel != null) {
            ADMaterial materialOfScreen = adModel.getMaterialOfScreen();
            if (materialOfScreen != null) {
                return materialOfScreen.getPlayType();
            }
        }
        // Play type 1 when there is no screen material, so canShowHotAd's play-type test fails.
        return 1;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }
}
