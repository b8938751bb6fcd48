/*
 * A video ad view that plays a clip through VPlayer inside a TextureView. Around the clip it shows
 * a preview image, a play/pause control, exception and end-of-play overlays, and an app card for
 * opening, deep-linking or downloading the advertised app. VPlayer calls back into this view's
 * IMPlayListener methods, and AppDownLoadHelper reports package status and progress through
 * IDownloadListener. A main-looper Handler, with this class as its callback, drives 200 ms polling
 * of play and download progress and a delayed error display. A network receiver registered while
 * attached pauses playback or shows a data-usage prompt, and playback position and a daily
 * mobile-data allowance persist in the "video_pref" SharedPreferences.
 */
package com.vivo.adsdk.common.adview;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.api.IDownloadCondition;
import com.vivo.adsdk.ads.view.RoundImageView;
import com.vivo.adsdk.common.adview.support.LandingVideoReporter;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.marterial.MaterialDownload;
import com.vivo.adsdk.common.media.VPlayer;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADDeepLink;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.receiver.NetConnectChangedReceiver;
import com.vivo.adsdk.common.util.AppDownLoadHelper;
import com.vivo.adsdk.common.util.BitmapUtil;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.DeepLinkUtil;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.vivohttp.RequestCallback;
import com.vivo.ic.NetUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements the player, download and handler callbacks itself, so all three feed one shared set
 * of view fields. The player and download helper are created here and released in onDestroy.
 */
public class VivoVideoView extends FrameLayout implements View.OnClickListener, VPlayer.IMPlayListener,
        AppDownLoadHelper.IDownloadListener, Handler.Callback{

    public static final String TAG = "VivoVideoView";

    /**
     * What codes for mUIHandler, dispatched in handleMessage. The two progress codes re-send
     * themselves every 200 ms while their condition holds.
     */
    public static final int UPDATE_PKG_DOWNLOAD_PROGRESS = 0x01;
    public static final int UPDATE_PKG_DOWNLOAD_STATUS = 0x02;
    public static final int UPDATE_VIDEO_PLAY_PROGRESS = 0x03;
    public static final int SHOW_EXCEPTION = 0x04;

    private Context context;
    private ADModel mAdModel;
    private TextureView mSurfaceView;
    private View mPlayOver; //播放结束布局
    private View mExceptionLay; //播放异常布局
    private TextView mExceptionDesc;
    private View mDownLoadLay; // 下载组件
    private RoundImageView mPkgIcon; //app icon
    private View mReplayLay;//重播
    private ProgressBar mLoadVideoProgress; //视频加载进度
    private ProgressBar mLoadingProgress; //视频加载
    private ImageView mPlayStatusView;
    private String mediaSource;
    private TextView mPkgTitleTv;
    private View mDownloadBtnLay;
    private TextView mPkgDownloadTv;
    private TextView mRefreshTv;
    private TextView mContinuePlay;
    private TextView mSettingNetTv;
    private ProgressBar mPkgDownloadProgress;
    private NetConnectChangedReceiver mReceiver;
    private ImageView mPreview;
    private AppDownLoadHelper mAppDownLoadHelper;
    private VPlayer mMPlayer;
    /**
     * Bound to the main looper, so posted runnables and messages touch views on the UI thread even
     * when sent from player, download or worker callbacks. onDestroy clears every pending entry.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper(), this);
    private IDownloadCondition mDownloadCondition;
    /**
     * Last status from onPkgDownloadStatus, empty until the helper reports. "1" keeps the
     * download-progress poll running, and it is the only status that lets onPkgDownloadProgress
     * move the bar.
     */
    private String pkgDownloadStatus = "";
    /**
     * 第一次是否加载首帧
     */
    private boolean firstLoadPreviewImage = true;

    /**
     * 应用商店是否支持后台下载
     */
    private int appStoreSupportState = -1;
    /**
     * app是否允许静默后台下载安装
     */
    private boolean allowAppSilentDownload = true;
    /**
     * 视频播放状态
     */
    private int v_status = 1;
    /**
     * Set to -1 when the network drops, and to 1 by the continue, replay, play/pause and refresh
     * actions. allowPlay refuses while it is -1.
     */
    private volatile int preNetException = 0;
    /**
     * True between onComplete and the next onStart. While true, the play-status touch shows the
     * icon but skips swapping its image.
     */
    private boolean playedFinish = false;
    /**
     * 是否是第一次报视频播放异常
     */
    private boolean firstReportError = true;
    /**
     * When set, app-opening actions are handed to it as a runnable with an int code instead of
     * running at once.
     */
    private IActionDismiss mActionDismiss;

    public VivoVideoView(Context context) {
        this(context,null);
    }

    public VivoVideoView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors end here, so init runs once per instance: it inflates the layout,
     * wires the listeners and builds the player.
     */
    public VivoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }


    /**
     * VPlayer asks this through onAllowPlay. Example: on mobile data with
     * last_allow_play_video_time stored 3 hours ago, 10,800,000 ms is under 86,400,000, so play is
     * allowed. With the default 0 the test never passes, so mobile play needs the continue button
     * first. Math.abs also accepts a stored time up to a day ahead.
     */
    private boolean allowPlay(){
        if (preNetException == -1){//判断之前是否视频异常
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences("video_pref", Context.MODE_PRIVATE);
        long lastAllowPlayVideoTimeInDay = sp.getLong("last_allow_play_video_time",0);
        boolean allowPlayInDay = Math.abs(System.currentTimeMillis() - lastAllowPlayVideoTimeInDay) < 3600 * 24 * 1000;
        if(NetUtils.isConnectWifi(context) || (NetUtils.isConnectMobile(context) && allowPlayInDay)){ //wifi 或者流量且一天内用户允许播放
            return true;
        }else {
            return false;
        }
    }

    /**
     * Builds the deep-link attempt as a runnable so it can run now or be deferred through
     * mActionDismiss with code 1. If the deep link fails, it falls back to opening the app and
     * reports type 5 instead of 4. An exception inside is logged and the report is skipped.
     */
    private void dealDeeplink(final ADModel adModel, int actionSource) {
       final Runnable runnable = new Runnable() {
           @Override
           public void run() {
               try {

                   int type = 4;
                   boolean isDeeplinkSuccess = DeepLinkUtil.dealDeeplink(context, adModel, null);
                   if (isDeeplinkSuccess) {
                       type = 4;
                   } else {
                       openAppSafely(adModel);
                       type = 5;
                   }
                   //上报
                   LandingVideoReporter.sendPkgDownload(mAdModel,type,actionSource);
               }catch (Exception e){
                   VOpenLog.w("VivoVideoView","" + e.getMessage());
               }
           }
       };

        if (mActionDismiss != null) {
            mActionDismiss.doActionDismiss(runnable, 1);
        } else {
            runnable.run();
        }
    }

    /**
     * Wires every clickable child to onClick and builds the VPlayer last. The touch listener below
     * reads mMPlayer only on later touches, after the player exists. Silent-download permission is
     * read once here from the SDK singleton.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.vivo_ad_video_view,this,true);

        mPreview = (ImageView) findViewById(R.id.vivo_ad_preview);

        //播放组件
        mSurfaceView = findViewById(R.id.vivo_ad_surface);
        mSurfaceView.setVisibility(VISIBLE);
        //播放异常
        mExceptionLay = findViewById(R.id.vivo_ad_exception_lay);
        mExceptionDesc = findViewById(R.id.vivo_ad_exception_desc);

        mRefreshTv = findViewById(R.id.vivo_ad_refresh);
        mRefreshTv.setOnClickListener(this);

        mSettingNetTv = findViewById(R.id.vivo_ad_setting_net);
        mSettingNetTv.setOnClickListener(this);

        mContinuePlay = findViewById(R.id.vivo_ad_continue_play);
        mContinuePlay.setOnClickListener(this);

        mPlayOver = findViewById(R.id.vivo_ad_play_over);

        mDownloadBtnLay = findViewById(R.id.vivo_ad_download_btn_lay);

        mDownLoadLay = findViewById(R.id.vivo_ad_download_lay);
        mPkgTitleTv = findViewById(R.id.vivo_ad_pkg_title);
        mPkgTitleTv.setOnClickListener(this);

        mPkgDownloadTv = findViewById(R.id.vivo_ad_pkg_download_text);

        // Dims the button while it is pressed. Returning false leaves the event unconsumed, so the
        // click still reaches onClick.
        mDownloadBtnLay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha(0.7f);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setAlpha(1.0f);
                        break;
                    default:
                        break;

                }
                return false;
            }
        });
        mDownloadBtnLay.setOnClickListener(this);

        mPkgDownloadProgress = findViewById(R.id.vivo_ad_pkg_download_progress);

        mPkgIcon = findViewById(R.id.vivo_ad_pkg_icon);
        mPkgIcon.setOnClickListener(this);
        mPkgIcon.setRoundRadius(DensityUtils.dp2px(context,20));

        mReplayLay = findViewById(R.id.vivo_ad_replay_lay);
        mReplayLay.setOnClickListener(this);

        mLoadVideoProgress = findViewById(R.id.vivo_ad_load_video_progress);

        mPlayStatusView = findViewById(R.id.vivo_ad_play_status);
        mPlayStatusView.setOnClickListener(this);

        mLoadingProgress = findViewById(R.id.vivo_ad_loading_video);

        // A touch on the player area reveals the play-status icon unless the app card, exception
        // layout or loading spinner is showing. After completion the icon is shown with its image
        // unchanged. Otherwise it shows pause while playing and play while stopped, matching what
        // onClick does when the icon is tapped. Returning false never consumes the touch.
        findViewById(R.id.vivo_ad_play_status_lay).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(mDownLoadLay.getVisibility() == VISIBLE || mExceptionLay.getVisibility() == VISIBLE || mLoadingProgress.getVisibility() == VISIBLE){
                    return false;
                }

                mPlayStatusView.setVisibility(VISIBLE);

                if(playedFinish){
                    return false;
                }

                if(mMPlayer.isPlaying()){
                    mPlayStatusView.setImageResource(R.drawable.vivo_ad_pause);
                }else {
                    mPlayStatusView.setImageResource(R.drawable.vivo_ad_play);
                }
                return false;
            }
        });

        // Not center-cropped and with sound on. The player reports back through the IMPlayListener
        // methods of this view.
        mMPlayer = new VPlayer(mSurfaceView);
        mMPlayer.setPlayListener(this);
        mMPlayer.setCenterCrop(false);
        mMPlayer.setSilent(false);

        allowAppSilentDownload = VivoADSDKImp.getInstance().isAllowAppSilentDownload();

    }

    /**
     * With mActionDismiss set, the launch goes through it with code 100 (openAppStore below uses
     * 101); otherwise it happens immediately.
     */
    private void openAppSafely(final ADModel adModel) {
        if (mActionDismiss != null) {
            mActionDismiss.doActionDismiss(new Runnable() {
                @Override
                public void run() {
                    CommonHelper.openAppSafely(context, adModel.getAppPackage());
                }
            }, 100);
        } else {
            CommonHelper.openAppSafely(context, adModel.getAppPackage());
        }

    }

    private void openAppStore(final ADModel adModel) {
        if (mActionDismiss != null) {
            mActionDismiss.doActionDismiss(new Runnable() {
                @Override
                public void run() {
                    CommonHelper.openAppStore(context, adModel, true);
                }
            }, 101);
        } else {
            CommonHelper.openAppStore(context, adModel, true);
        }
    }

    /**
     * Also pushed into the current download helper; setAdModel applies it to any helper built
     * later, so the call order does not matter.
     */
    public void setActionDismiss(IActionDismiss actionDismiss) {
        mActionDismiss = actionDismiss;
        if (mAppDownLoadHelper != null) {
            mAppDownLoadHelper.setActionDismiss(actionDismiss);
        }
    }

    public void setAdModel(ADModel adModel) {
        setAdModel(adModel, System.currentTimeMillis());
    }

    /**
     * Replacing the model releases the old download helper before building a new one, then
     * reapplies any action dismiss and download condition set earlier. The status query is sent as
     * a message, so it runs on the main thread after this call returns and after the listener is
     * attached.
     */
    public void setAdModel(ADModel adModel, long clickTs) {
        adModel.setReferrerClickTimestampSeconds(String.valueOf(clickTs));
        this.mAdModel = adModel;
        updatePreviewImage(adModel);
        if (mAppDownLoadHelper != null) {
            mAppDownLoadHelper.release();
        }
        mAppDownLoadHelper = new AppDownLoadHelper(context, adModel);
        if (mActionDismiss != null) {
            mAppDownLoadHelper.setActionDismiss(mActionDismiss);
        }
        if (mDownloadCondition != null) {
            mAppDownLoadHelper.setDownloadCondition(mDownloadCondition);
        }
        mAppDownLoadHelper.setDownloadListener(this);
        mUIHandler.sendEmptyMessage(UPDATE_PKG_DOWNLOAD_STATUS);

    }

    /**
     * Resumes from the saved position only when url equals last_play_video_url; a different URL
     * starts wherever VPlayer starts by default. Null or empty URLs are stored in mediaSource but
     * never reach the player.
     */
    public void setMediaSource(String url){
        this.mediaSource = url;
        if(mMPlayer != null && !TextUtils.isEmpty(url)){

            SharedPreferences sp = context.getSharedPreferences("video_pref", Context.MODE_PRIVATE);
            String preVideoUrl = sp.getString("last_play_video_url","");
            if(url.equals(preVideoUrl)){
                int progress = sp.getInt("last_play_video_progress",0);
                mMPlayer.setLastProgress(progress);
            }
            mMPlayer.setMediaSource(url);
        }
    }

    /**
     * Variant for a MediaPlayer created elsewhere. It uses the same resume rule as setMediaSource,
     * and a positive cacheProgress seeds the buffered part of the progress bar before the player
     * is handed over.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer, String url, boolean isCompleted, int cacheProgress) {
        this.mediaSource = url;

        if(mMPlayer != null && !TextUtils.isEmpty(url)){

            //如果是播放前次播放的视频，设置上次观看进度
            SharedPreferences sp = context.getSharedPreferences("video_pref", Context.MODE_PRIVATE);
            String preVideoUrl = sp.getString("last_play_video_url","");
            if(url.equals(preVideoUrl)){
                int progress = sp.getInt("last_play_video_progress",0);
                mMPlayer.setLastProgress(progress);
            }

            if (cacheProgress > 0) {
                mLoadVideoProgress.setSecondaryProgress(cacheProgress);
            }

            mMPlayer.setMediaPlayer(mediaPlayer, url, isCompleted);
        }

    }

    public void setDownloadCondition(IDownloadCondition downLoadCondition) {
            this.mDownloadCondition = downLoadCondition;
            if (mAppDownLoadHelper != null) {
                mAppDownLoadHelper.setDownloadCondition(downLoadCondition);
            }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        //页面从前台进入后台时暂停播放
        if(visibility != VISIBLE){
            if(mMPlayer != null && mMPlayer.isPlaying()){

                //记录播放数据
                if(!TextUtils.isEmpty(mediaSource)){
                    SharedPreferences sp = context.getSharedPreferences("video_pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edt = sp.edit();
                    edt.putString("last_play_video_url", mediaSource);
                    edt.putInt("last_play_video_progress", mMPlayer.getCurrentPosition());
                    edt.apply();
                }

                mMPlayer.safelyPause();
            }
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.vivo_ad_refresh) {//刷新
            refreshVideo();
        } else if (id == R.id.vivo_ad_setting_net) {//设置网络
            CommonHelper.openWifiSetting(context);
            LandingVideoReporter.sendPlayAction(mAdModel,mMPlayer.getCurrentPosition(),v_status,4);

        } else if (id == R.id.vivo_ad_continue_play) {//继续播放
            // Marks the network as usable again and stamps last_allow_play_video_time. That stamp
            // opens the 24-hour mobile-data window checked by allowPlay, refreshVideo and the
            // network receiver.
            preNetException = 1;
            mExceptionLay.setVisibility(GONE);
            if(mMPlayer != null){
                mMPlayer.safelyPlay();
            }

            //保存每天允许播放标记
            SharedPreferences devicePrefs = context.getSharedPreferences("video_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = devicePrefs.edit();
            edit.putLong("last_allow_play_video_time", System.currentTimeMillis());
            edit.apply();

            LandingVideoReporter.sendPlayAction(mAdModel,mMPlayer.getCurrentPosition(),v_status,2);
        } else if (id == R.id.vivo_ad_download_btn_lay || id == R.id.vivo_ad_pkg_title || id == R.id.vivo_ad_pkg_icon) {//下载
            // source records which card element was tapped (icon 1, title 2, button 3) and is
            // passed on with every download report.
            int source = 0;
            if (id == R.id.vivo_ad_pkg_icon) {
                source = 1;
            } else if (id == R.id.vivo_ad_pkg_title) {
                source = 2;
            } else if (id == R.id.vivo_ad_download_btn_lay) {
                source = 3;
            }

            ADModel adModel = mAdModel;
            if(adModel != null){
                int type = 0;
                // An installed app is opened by deep link when the link has status 1 and a URL,
                // and opened directly otherwise. Silent download runs only if the helper reported
                // support state 1 and the SDK allows it; every other case goes to the app store.
                // The deep-link branch returns early because dealDeeplink sends its own report. If
                // the helper is null on the silent path, type stays 0 and is still reported.
                boolean isAppInstalled = isAppInstalled(adModel); //检测app是否安装
                if (isAppInstalled) {
                    ADDeepLink deeplink = adModel.getDeepLink(); //是否支持应用唤醒
                    if (deeplink != null && deeplink.getStatus() == 1 && !TextUtils.isEmpty(deeplink.getUrl())) {
                        dealDeeplink(adModel, source);
                        return;
                    } else {
                        openAppSafely(adModel);
                        type = 5;
                    }
                } else if (this.appStoreSupportState == 1 && this.allowAppSilentDownload) {
                    AppDownLoadHelper downLoadHelper = mAppDownLoadHelper;
                    if (downLoadHelper != null) {
                        downLoadHelper.downloadApp();
                        mUIHandler.sendEmptyMessage(UPDATE_PKG_DOWNLOAD_PROGRESS);
                        type = 7;
                    }
                } else {
                    openAppStore(adModel);
                    type = 3;
                }
                LandingVideoReporter.sendPkgDownload(mAdModel,type,source);
            }

        } else if (id == R.id.vivo_ad_replay_lay) { //重播
            // Hides the end-of-play layouts right away instead of waiting for the rendering-start
            // callback.
            preNetException = 1;
            mMPlayer.safelyPlay();
            mPlayOver.setVisibility(GONE);
            mDownLoadLay.setVisibility(GONE);
            mReplayLay.setVisibility(GONE);

            LandingVideoReporter.sendPlayAction(mAdModel,mMPlayer.getCurrentPosition(),v_status,1);

        }else if(id == R.id.vivo_ad_play_status){
            // Toggles playback and records 6 after pause or 5 after play in v_status before
            // reporting.
            preNetException = 1;
            mPlayStatusView.setVisibility(GONE);
            if(mMPlayer.isPlaying()){
                mMPlayer.safelyPause();
                v_status = 6;
            }else {
                mMPlayer.safelyPlay();
                v_status = 5;
            }
            LandingVideoReporter.sendPlayAction(mAdModel,mMPlayer.getCurrentPosition(),v_status,6);
        }
    }

    @Override
    public boolean onAllowPlay() {
        return allowPlay();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // Cancels a pending SHOW_EXCEPTION, so an internal error followed by prepare within 300 ms
        // shows no overlay.
        mUIHandler.removeMessages(SHOW_EXCEPTION); //取消异常展示

        // The info callback posts its view changes to the main handler. On the first rendered
        // frame it reports the start with the duration and clears the preview and every overlay.
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {

                if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){//渲染开始
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LandingVideoReporter.sendVideoStart(mAdModel,mMPlayer.getDuration());
                            mPreview.setVisibility(GONE);
                            mReplayLay.setVisibility(GONE);
                            mPlayOver.setVisibility(GONE);
                            mDownLoadLay.setVisibility(GONE);
                            mExceptionLay.setVisibility(GONE);
                        }
                    });

                }

                return true;
            }
        });

        // The app icon download starts only once the player is prepared.
        updatePkgIcon(mAdModel);

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffered percent goes straight into the secondary progress, which the play-progress
        // poll compares against.
        mLoadVideoProgress.setSecondaryProgress(percent);
    }

    @Override
    public void onComplete() {
        // Shows the end layout and replay button; whether the app card also shows depends on ad
        // style. Style 1 shows it only when a deep link exists and the app is installed. Any other
        // style shows it whenever the app info has a package.
        v_status = 2;
        playedFinish = true;
        //获取model
        ADModel adModel = mAdModel;

        mPlayOver.setVisibility(VISIBLE);
        mReplayLay.setVisibility(VISIBLE);
        mLoadingProgress.setVisibility(GONE);
        mLoadVideoProgress.setProgress(100);

        if (adModel != null) {
            boolean isHasDeepLink = false;

            if (adModel.getAdStyle() == 1) {
                isHasDeepLink = adModel.getDeepLink() != null && isAppInstalled(adModel);

                if (isHasDeepLink) {
                    mDownLoadLay.setVisibility(VISIBLE);
                    mExceptionLay.setVisibility(GONE);
                } else {
                    mDownLoadLay.setVisibility(GONE);
                }
            } else {
                ADAppInfo adAppInfo = adModel.getAppInfo();
                isHasDeepLink = adAppInfo == null || TextUtils.isEmpty(adAppInfo.getAppPackage());

                if (isHasDeepLink) {
                    mDownLoadLay.setVisibility(GONE);
                } else {
                    mDownLoadLay.setVisibility(VISIBLE);
                    mExceptionLay.setVisibility(GONE);
                }
            }

            mPlayStatusView.setVisibility(GONE);
        } else {
            mDownLoadLay.setVisibility(GONE);
            mExceptionLay.setVisibility(GONE);
        }

        // The title prefers the app name cut to 20 characters, then the source cut to 10. Example:
        // a 26-letter name keeps its first 20; an empty name with source "ABCDEFGHIJKL" shows
        // "ABCDEFGHIJ".
        String appName = "";
        if(mAdModel != null){
            ADAppInfo adAppInfo = mAdModel.getAppInfo();
            if(adAppInfo != null){
                appName = adAppInfo.getName();
                if(!TextUtils.isEmpty(appName)){
                    appName = appName.substring(0,Math.min(20,appName.length()));
                }
            }

            if(TextUtils.isEmpty(appName)){
                appName = mAdModel.getSource();
                if(!TextUtils.isEmpty(appName)){
                    appName = appName.substring(0,Math.min(10,appName.length()));
                }
            }

        }
        mPkgTitleTv.setText(appName + "");

        // Refreshes the card label from the last reported package status now that the card may be
        // visible.
        updatePkgDownloadTv(pkgDownloadStatus, mAdModel);

        //记录播放数据
        if(!TextUtils.isEmpty(mediaSource)){
            SharedPreferences sp = context.getSharedPreferences("video_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor edt = sp.edit();
            edt.putString("last_play_video_url", mediaSource);
            edt.putInt("last_play_video_progress", 0);
            edt.apply();
        }
    }

    @Override
    public void onInternalError(int errorCode, int extra) {
        // Delays the exception overlay by 300 ms so onPrepared can still cancel it. Only the first
        // error in this view's lifetime is reported, whether it comes from here or from onError.
        mUIHandler.sendEmptyMessageDelayed(SHOW_EXCEPTION,300);
        if(firstReportError){
            firstReportError = false;
            LandingVideoReporter.sendVideoError(mAdModel,"",errorCode + "",extra + "");
        }
    }

    @Override
    public void onError(String errorMsg) {
        // Shows the overlay at once on the main thread, with no delay to cancel.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                showPlayException();
            }
        });
        if(firstReportError){
            firstReportError = false;
            LandingVideoReporter.sendVideoError(mAdModel,errorMsg + "","","");
        }
    }


    @Override
    public void onStart() {
        // Clears the finished flag, starts the 200 ms play-progress poll and resets the saved
        // position for this URL to 0. The position is written again only when the window is hidden
        // or on completion.
        playedFinish = false;
        mUIHandler.sendEmptyMessageDelayed(UPDATE_VIDEO_PLAY_PROGRESS,200);

        if(!TextUtils.isEmpty(mediaSource)){
            SharedPreferences sp = context.getSharedPreferences("video_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor edt = sp.edit();
            edt.putString("last_play_video_url", mediaSource);
            edt.putInt("last_play_video_progress", 0);
            edt.apply();
        }
    }

    public int getCurrentPosition(){
        if(mMPlayer != null){
            return mMPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void onAttachedToWindow() {
        // Pairs with the unregistration in onDetachedFromWindow; each attach registers a fresh
        // receiver.
        super.onAttachedToWindow();
        //注册网络变化的广播
        registerNetReceiver(getContext());
    }

    private void registerNetReceiver(Context context) {

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new NetConnectChangedReceiver();
        mReceiver.setListener(new NetConnectChangedReceiver.NetStateListener() {
            @Override
            public void onConnectChanged(int netType, boolean isConnected) {
                StringBuilder logStr = new StringBuilder();
                logStr.append("netType: ").append(netType);
                logStr.append(" isConnected: ").append(isConnected);

                if(isConnected){
                    if(netType == ConnectivityManager.TYPE_WIFI){
                        mExceptionLay.setVisibility(GONE);
                        if(mMPlayer.getCurrentPosition() != 0 && mMPlayer.getCurrentPosition() == mMPlayer.getDuration()){
                            mPlayOver.setVisibility(VISIBLE);
                            mDownLoadLay.setVisibility(VISIBLE);
                        }else {
                            mPlayOver.setVisibility(GONE);
                            mDownLoadLay.setVisibility(GONE);
                        }
                    }else {
                        SharedPreferences sp = context.getSharedPreferences("video_pref", Context.MODE_PRIVATE);
                        long lastAllowPlayVideoTimeInDay = sp.getLong("last_allow_play_video_time",0);
                        boolean allowPlayInDay = Math.abs(System.currentTimeMillis() - lastAllowPlayVideoTimeInDay) < 3600 * 24 * 1000;

                        if(!allowPlayInDay){
                            mLoadingProgress.setVisibility(GONE);
                            mPreview.setVisibility(GONE);
                            mExceptionLay.setVisibility(VISIBLE);
                            long size = 0;

                            String sizeStr = "";
                            if(mAdModel != null){
                                ArrayList<ADMaterial> materials = mAdModel.getMaterials();
                                if(materials != null){
                                    // The size comes from the last material in list order that
                                    // lacks the preview flag; it stays 0 if there is none.
                                    for (ADMaterial mtr:materials){
                                        if(!mtr.getPreviewImageFlag()){
                                            size = mtr.getSize();
                                        }
                                    }
                                }

                                // The size is treated as kilobytes. Example: 2048 exceeds 999 but
                                // not 1,022,976, giving "2.0MB"; 1,500,000 gives 1500000 /
                                // 1048576, shown as "1.4GB"; 500 gives "500KB". String.format uses
                                // the default locale, so the decimal separator can vary.
                                if(size > 999 * 1024){
                                    sizeStr = String.format("%.1fGB",size / (1024 * 1024f));
                                }else if(size > 999){
                                    sizeStr = String.format("%.1fMB",size / 1024f);
                                }else{
                                    sizeStr = size + "KB";
                                }
                            }

                            mExceptionDesc.setText(String.format("非Wi-Fi网络，继续播放将消耗%s流量",sizeStr));
                            mRefreshTv.setVisibility(GONE);
                            mSettingNetTv.setVisibility(GONE);
                            mContinuePlay.setVisibility(VISIBLE);
                            mPlayOver.setVisibility(GONE);
                            mDownLoadLay.setVisibility(GONE);
                            mMPlayer.safelyPause();
                            v_status = 3;
                        }

                    }
                }else{
                    preNetException = -1;
                    mMPlayer.safelyPause();
                    showPlayException();
                    v_status = 4;
                }
            }
        });



        // A registration failure is caught and only logged, and playback still works without the
        // receiver. Unregistering later then throws, and that is logged the same way.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
            }else {
                context.registerReceiver(mReceiver, filter);
            }
        } catch (Throwable t) {
            VOpenLog.d(TAG,t.getMessage() +"");
        }
    }


    /**
     * Error variant of the exception layout: the refresh and network-settings buttons are shown,
     * continue is hidden, and the preview, spinner, end layout, card and play icon are hidden. The
     * data-use prompt in the network listener reuses this layout with the opposite buttons.
     */
    private void showPlayException(){
        mLoadingProgress.setVisibility(GONE);
        mPreview.setVisibility(GONE);
        mExceptionLay.setVisibility(VISIBLE);
        mExceptionDesc.setText("视频播放异常，请尝试刷新或检查网络设置");
        mRefreshTv.setVisibility(VISIBLE);
        mSettingNetTv.setVisibility(VISIBLE);
        mContinuePlay.setVisibility(GONE);
        mPlayOver.setVisibility(GONE);
        mDownLoadLay.setVisibility(GONE);
        mPlayStatusView.setVisibility(GONE);
    }

    /**
     * The network check runs on a worker thread and posts its result back to the main handler. It
     * repeats allowPlay's Wi-Fi and allowance rule but ignores preNetException, and sets it to 1
     * before playing. The report goes out immediately with the position at tap time.
     */
    public void refreshVideo(){
        if(mExceptionLay != null){
            mExceptionLay.setVisibility(GONE);
        }

        ThreadUtils.commonNonUiExecute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = context.getSharedPreferences("video_pref", Context.MODE_PRIVATE);
                long lastAllowPlayVideoTimeInDay = sp.getLong("last_allow_play_video_time",0);
                boolean allowPlayInDay = Math.abs(System.currentTimeMillis() - lastAllowPlayVideoTimeInDay) < 3600 * 24 * 1000;
                 if(NetUtils.isConnectWifi(context) || (NetUtils.isConnectMobile(context) && allowPlayInDay)){
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            preNetException = 1;
                            mMPlayer.safelyPlay();
                        }
                    });
                }else{
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showPlayException();
                        }
                    });

                }
            }
        });

        LandingVideoReporter.sendPlayAction(mAdModel,mMPlayer.getCurrentPosition(),v_status,3);


    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        //解注册网络变化的广播
        unRegisterNetReceiver(getContext());
    }

    private void unRegisterNetReceiver(Context context) {
        try {
            context.unregisterReceiver(mReceiver);
        } catch (Throwable t) {
            VOpenLog.d(TAG,t.getMessage() + "");
        }
    }



    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        if (UPDATE_PKG_DOWNLOAD_PROGRESS == what) {
            if (mAppDownLoadHelper != null) {
                mAppDownLoadHelper.updateDownloadProgress();
                // "1": 下载中，继续轮询进度
                if ("1".equals(this.pkgDownloadStatus)) {
                    mUIHandler.sendEmptyMessageDelayed(UPDATE_PKG_DOWNLOAD_PROGRESS, 200);
                }
            }
        } else if (UPDATE_PKG_DOWNLOAD_STATUS == what) {
            if (this.mAppDownLoadHelper != null) {
                // The answer arrives through onPkgDownloadStatus and onPkgSilentDownState.
                this.mAppDownLoadHelper.queryPackageStatus();
            }
            // 视频播放进度
        } else if(UPDATE_VIDEO_PLAY_PROGRESS == what){
            // Example: duration 60,000 ms at position 15,000 gives progress 25. With buffering at
            // 40 the spinner hides and v_status becomes 2. With buffering at 20 the spinner shows,
            // v_status becomes 7 and the play icon hides. Reaching the end also counts as
            // buffered. A duration of 0 or less leaves the bar untouched.
            long duration = mMPlayer.getDuration();
            if(duration > 0){
                long cur = mMPlayer.getCurrentPosition();
                int progress = (int) (cur * 100f / duration);
                mLoadVideoProgress.setProgress(progress);


                if(progress < mLoadVideoProgress.getSecondaryProgress() || duration <= cur){ //已缓冲
                    mLoadingProgress.setVisibility(GONE);
                    v_status = 2;
                }else{
                    mLoadingProgress.setVisibility(VISIBLE);
                    v_status = 7;
                    mPlayStatusView.setVisibility(GONE);
                }
            }

            // The poll keeps itself alive only while the player is playing. Once it stops, the
            // spinner hides and polling ends until the next onStart.
            if (mMPlayer.isPlaying()) {
                mUIHandler.sendEmptyMessageDelayed(UPDATE_VIDEO_PLAY_PROGRESS, 200);
            }else{
                mLoadingProgress.setVisibility(GONE);
            }
        } else if(SHOW_EXCEPTION == what){
            showPlayException();
        }
        return false;
    }

    /**
     * False for a null model; otherwise CommonHelper checks the model's package.
     */
    private boolean isAppInstalled(ADModel adModel) {
        if (adModel != null) {
            return CommonHelper.isAppInstalled(this.context, adModel.getAppPackage());
        }
        return false;
    }

    @Override
    public void onPkgDownloadProgress(String pkgName, int progress) {
        // Ignored unless the last status is "1", so progress that arrives after a status change
        // leaves the bar alone.
        if("1".equals(this.pkgDownloadStatus)){
            this.mPkgDownloadProgress.setProgress(progress);
            this.mPkgDownloadTv.setText(progress + "%");
        }
    }

    /**
     * Picks the card label. An installed app gets a deep-link or open label whatever the status.
     * With no status yet, the ad style decides, and styles 2 and 5 get the install label.
     * Otherwise each listed status has its own label, and "1" clears it so the percentage from
     * onPkgDownloadProgress shows. An unlisted status leaves the label unchanged. Every status but
     * "1" fills the progress bar to its maximum.
     */
    private void updatePkgDownloadTv(String pkgDownloadStatus, ADModel adModel) {
        if (adModel != null) {
            if (isAppInstalled(adModel)) {
                ADDeepLink deepLink = adModel.getDeepLink();
                if (deepLink != null && deepLink.getStatus() == 1 && !TextUtils.isEmpty(deepLink.getUrl())) {
                    this.mPkgDownloadTv.setText("查看详情");
                } else {
                    this.mPkgDownloadTv.setText("立即打开");
                }
            } else if (TextUtils.isEmpty(pkgDownloadStatus)) {
                int adStyle = adModel.getAdStyle();
                if (adStyle == 2 || adStyle == 5) {
                    this.mPkgDownloadTv.setText("立即安装");
                } else {
                    this.mPkgDownloadTv.setText("查看详情");
                }
            } else if ("0".equals(pkgDownloadStatus)) {
                this.mPkgDownloadTv.setText("立即安装");
            } else if ("1".equals(pkgDownloadStatus)) {
                this.mPkgDownloadTv.setText("");
            } else if ("2".equals(pkgDownloadStatus)) {
                this.mPkgDownloadTv.setText("正在安装");
            } else if ("3".equals(pkgDownloadStatus) || "4".equals(pkgDownloadStatus)) {
                ADDeepLink deepLink2 = adModel.getDeepLink();
                if (deepLink2 == null || deepLink2.getStatus() != 1 || TextUtils.isEmpty(deepLink2.getUrl())) {
                    this.mPkgDownloadTv.setText("立即打开");
                } else {
                    this.mPkgDownloadTv.setText("查看详情");
                }
            } else if ("5".equals(pkgDownloadStatus)) {
                this.mPkgDownloadTv.setText("重新安装");
            } else if ("6".equals(pkgDownloadStatus)) {
                this.mPkgDownloadTv.setText("重新下载");
            } else if ("7".equals(pkgDownloadStatus)) {
                this.mPkgDownloadTv.setText("等待下载");
            } else if ("8".equals(pkgDownloadStatus) || "9".equals(pkgDownloadStatus)) {
                this.mPkgDownloadTv.setText("继续安装");
            } else if ("10".equals(pkgDownloadStatus)) {
                this.mPkgDownloadTv.setText("安装中");
            }
        }
        if (!"1".equals(pkgDownloadStatus)) {
            this.mPkgDownloadProgress.setProgress(this.mPkgDownloadProgress.getMax());
        }
    }

    @Override
    public void onPkgDownloadStatus(String pkgName, String status) {
        // The status drives both the label and the polling: "1" starts the progress poll right
        // away with delay 0, and any other status cancels it.
        this.pkgDownloadStatus = status;
        updatePkgDownloadTv(status, mAdModel);
        if ("1".equals(status)) {
            mUIHandler.sendEmptyMessageDelayed(UPDATE_PKG_DOWNLOAD_PROGRESS, 0);
        } else {
            mUIHandler.removeMessages(UPDATE_PKG_DOWNLOAD_PROGRESS);
        }
    }

    @Override
    public void onPkgSilentDownState(int supportSilentDownload) {
        // onClick uses silent download only when this value is 1, so until the helper reports, the
        // initial -1 sends taps to the app store.
        this.appStoreSupportState = supportSilentDownload;
    }

    /**
     * Download callback for the preview image and the app icon, told apart by imageType. The view
     * is held weakly, so a pending download does not keep a discarded view alive, and results are
     * dropped once the view is gone. Decoding after success runs on a worker thread; failure is
     * forwarded on the calling thread.
     */
    public static class ImageLoadCallback implements RequestCallback<File> {
        /**
         * 缩略图
         */
        private static final int TYPE_THUMB = 1;

        /**
         * 应用图标
         */
        private static final int TYPE_ICON = 2;

        private WeakReference<VivoVideoView> viewRef;

        private int imageType;

        public ImageLoadCallback(VivoVideoView vivoVideoView, int imageType) {
            viewRef = new WeakReference<>(vivoVideoView);
            this.imageType = imageType;
        }

        @Override
        public void onSuccess(File file) {
            final VivoVideoView target = viewRef.get();
            if (target != null) {
                ThreadUtils.commonNonUiExecute(new Runnable() {
                    @Override
                    public void run() {
                        if(imageType == TYPE_THUMB){
                            target.loadPreviewImageSuccess(file);
                        }else if(imageType == TYPE_ICON){
                            target.loadPkgIconSuccess(file);
                        }
                    }
                });

            }
        }

        @Override
        public void onFailed(int statusCode, long expectSize) {
            final VivoVideoView target = viewRef.get();
            if (target != null) {
                if(imageType == TYPE_THUMB){
                    target.loadPreviewImageFail();
                }else if(imageType == TYPE_ICON){
                    target.loadPkgIconFail();
                }
            }
        }

    }

    /**
     * The icon URL comes from the app info, falling back to the source avatar; with neither, the
     * default icon is set.
     */
    private void updatePkgIcon(ADModel adModel) {
        String iconUrl = "";
        if (adModel != null) {
            ADAppInfo appInfo = adModel.getAppInfo();

            if (appInfo != null) {
                iconUrl = appInfo.getIconUrl();
            }
            if (TextUtils.isEmpty(iconUrl)) {
                iconUrl = adModel.getSourceAvatar();
            }
        }

        if(!TextUtils.isEmpty(iconUrl)){
            MaterialDownload.downloadUrl(false, iconUrl, true, new ImageLoadCallback(this, ImageLoadCallback.TYPE_ICON), 1);
        }else{
            loadPkgIconFail();
        }
    }

    /**
     * Downloads the first material flagged as a preview image. With no such material nothing is
     * loaded and the preview keeps what it had.
     */
    private void updatePreviewImage(ADModel adModel) {
        ArrayList<ADMaterial> materiallist;
        ADMaterial material = null;
        if (adModel != null && (materiallist = adModel.getMaterials()) != null && !materiallist.isEmpty()) {
            Iterator<ADMaterial> it = materiallist.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ADMaterial adMaterial = it.next();
                if (adMaterial.getPreviewImageFlag()) {
                    material = adMaterial;
                    break;
                }
            }
        }
        if (material != null) {
            MaterialDownload.downloadUrl(false, material.getPicUrl(), true, new ImageLoadCallback(this, ImageLoadCallback.TYPE_THUMB), 1);
        }
    }

    /**
     * Decodes the image at the view's own size. Before layout that size is 0, so the first such
     * call re-posts itself once through View.post to retry after layout, and a later zero-size
     * call gives up. The bitmap is set through the main handler because the first call comes from
     * a worker thread.
     */
    public void loadPreviewImageSuccess(final File file){
        int width = getWidth();
        int height = getHeight();

        boolean delyLoadImage = width <= 0 || height <= 0;
        if (delyLoadImage && firstLoadPreviewImage) {
            firstLoadPreviewImage = false;
            post(new Runnable() {
                @Override
                public void run() {
                    loadPreviewImageSuccess(file);
                }
            });
            return;
        }

        if(width <= 0 || height <= 0){
            return;
        }

        try {
            Bitmap bitmap = BitmapUtil.getFitSampleBitmap(file.getAbsolutePath(), width, height);
            if (bitmap != null) {
                final Bitmap fitSampleBitmap = bitmap;
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPreview.setImageBitmap(fitSampleBitmap);
                    }
                });
            } else {
                loadPreviewImageFail();
            }
        }catch (Exception e){
            VOpenLog.d(TAG,"" + e.getMessage());
            loadPreviewImageFail();
        }
    }

    public void loadPreviewImageFail(){
    }

    /**
     * Decodes the icon to a 64 dp square and sets it on the main thread. A null bitmap or an
     * exception falls back to the default icon.
     */
    public void loadPkgIconSuccess(File file){
        int dp64 = DensityUtils.dp2px(context,64);
        try{
            Bitmap bitmap = BitmapUtil.getFitSampleBitmap(file.getAbsolutePath(), dp64, dp64);
            if (bitmap != null) {
                final  Bitmap finalBitmap = bitmap;
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPkgIcon.setImageBitmap(finalBitmap);
                    }
                });
            } else {
                loadPkgIconFail();
            }
        }catch (Exception e){
            VOpenLog.d(TAG,"" + e.getMessage());
            loadPkgIconFail();
        }


    }

    /**
     * Posts to the main handler, so both the worker thread and the download callback can call it.
     */
    public void loadPkgIconFail(){
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mPkgIcon.setImageResource(R.drawable.vivo_ad_pkg_default_icon);
            }
        });
    }

    /**
     * Reads the duration and position for the progress report before destroying the player. It
     * then releases the download helper and drops every pending handler message, which stops both
     * polling loops.
     */
    public void onDestroy() {
        if (mMPlayer != null) {
            //上报播放进度
            LandingVideoReporter.sendVideoProgress(mAdModel,playedFinish,mMPlayer.getDuration(),mMPlayer.getCurrentPosition());
            mMPlayer.destroy();
        }
        if (mAppDownLoadHelper != null) {
            mAppDownLoadHelper.release();
        }
        mUIHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Resumes only when no app card, exception layout or loading spinner is visible, so while one
     * of them shows, playback restarts only through its own buttons or callbacks.
     */
    public void onResume() {

        if(!(this.mDownLoadLay.getVisibility() == VISIBLE || this.mExceptionLay.getVisibility() == VISIBLE || mLoadingProgress.getVisibility() == VISIBLE )){
            if(this.mMPlayer != null){
                this.mMPlayer.onResume();
            }
        }

    }

    /**
     * Pauses without saving the position; the position is saved in onWindowVisibilityChanged.
     */
    public void onPause() {
        if(this.mMPlayer != null){
            this.mMPlayer.safelyPause();
        }
    }

}
