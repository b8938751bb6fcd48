/*
 * A RelativeLayout that plays one ad video through UnionVideoPlayer onto a surface from
 * VSurfaceView, with a loading spinner, a download-speed label and a mobile-data prompt drawn over
 * it. setVideoPath stores the URL, and prepare then opens a player via openVideo. The player
 * reports back through videoCallback, which updates the integer videoStatus and posts view changes
 * and mediaCallback calls to a main-looper handler. startPlay either starts playback at once or
 * arms autoStart so that onPrepared starts it. The surface arrives separately through
 * surfaceListener and is attached once per hasInit cycle. A connectivity receiver can pause
 * playback behind the prompt or restart it, and release tears down the player, ticker, audio focus
 * and receiver.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

import com.vivo.ic.NetUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.thread.SafeRunnable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Most work triggered by player callbacks is posted to handler, so view changes and most
 * mediaCallback calls run on the main looper. Flags that are read from those posted tasks are
 * volatile.
 */
public class VVideoView extends RelativeLayout {
    private static final String TAG = "VVideoView";
    private static final int TIME_INTERVAL = 1000;
    private static final int DEFAULT_NET_TIME = 4000;
    private static final int DEFAULT_SKIP_FRAME = 1500;
    // 播放器
    UnionVideoPlayer unionVideoPlayer;
    // 播放器类型
    VideoConstant.PlayerType playerType = VideoConstant.PlayerType.EXO;
    // 视频播放纹理
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    // 视频路径
    private String videoPath;
    private TextView exceptionDesc;
    private TextView continuePlay;
    // VSurfaceView，包含TextureView 或者 SurfaceView
    private VSurfaceView vSurfaceView;
    // 视频播放状态(1初始化，4播放中，5暂停，6恢复播放，7停止，8异常，10播放完成，11播放器资源释放)
    private int videoStatus = 1;
    /**
     * Guards registerNet and unRegisterNet, so the receiver is registered at most once at a time
     * and is only unregistered after a registration.
     */
    private volatile boolean hasRegister = false;
    /**
     * True once the current surface has been handed to the player. Surface destruction, completion
     * and releaseNonPos clear it, so the next prepare or updateSurface attaches a surface again.
     */
    private volatile boolean hasInit = false;
    volatile boolean isSkipFrame = false;
    volatile boolean isChangeVideo = false;
    /**
     * Makes resetSurfaceView resize the video view only once per player. Completion and
     * releaseNonPos clear it.
     */
    private volatile boolean hasSet = false;
    // 事件回调
    IMediaCallback mediaCallback;
    /**
     * Bound to the main looper. All view updates in this class and most mediaCallback calls are
     * posted through it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When false, startLooper does nothing, so onProgress is never reported.
     */
    private boolean isNeedLooper = false;
    private TextView netSpeedTv;
    /**
     * Non-null only while the progress ticker runs. startLooper keeps an existing one, and
     * stopLooper shuts it down and sets it to null.
     */
    private ScheduledExecutorService executorService;
    /**
     * The previous byte count sampled by setNetSpeedText. A value of 0 means no sample yet, so the
     * first call only records a count.
     */
    private long lastTotalRxBytes = 0;
    private FrameLayout vivoAdExceptionLay;
    /**
     * Set by startPlay when the player is not prepared yet, so that onPrepared starts playback as
     * soon as it is ready.
     */
    private boolean autoStart = false;
    // 播放进度
    long currentPosition;
    private RelativeLayout.LayoutParams tvLp;
    /**
     * Set by pause and cleared by resume. It stops onPrepared from auto-starting, so a pause
     * requested during preparation is kept.
     */
    private boolean forcePause;
    private View loadingView;
    private ADModel mAdModel;
    // 准备中
    private volatile boolean isPreparing = false;
    // 准备就绪
    private volatile boolean isPrepared = false;
    // 是否已暂停
    private volatile boolean isPause = false;
    // 是否保持屏幕常亮
    private boolean screenOn = true;
    // Surface 生命周期
    private SurfaceListener surfaceListener = new SurfaceListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture holder, int width, int height) {
            // A texture that is reported again is ignored, so a new Surface is wrapped only when
            // the texture changes.
            if (surfaceTexture != holder) {
                surfaceTexture = holder;
                surface = new Surface(holder);
                // Attaches only if no surface is attached yet and a player exists. If the surface
                // arrives before the player, prepare attaches it later.
                updateSurface();
            }
        }

        @Override
        public void onSurfaceTextureDestroyed(SurfaceTexture holder) {
            // The player is detached first so it no longer holds the destroyed surface. Clearing
            // hasInit lets the next surface be attached.
            if (unionVideoPlayer != null) {
                unionVideoPlayer.setSurface(null);
            }
            surface = null;
            hasInit = false;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (surface != holder.getSurface()) {
                surface = holder.getSurface();
                updateSurface();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (unionVideoPlayer != null) {
                unionVideoPlayer.setSurface(null);
            }
            surface = null;
            hasInit = false;
        }
    };
    // 视频播放回调处理
    IVideoCallback videoCallback = new IVideoCallback() {
        @Override
        public void onBufferingUpdate(final int percent) {
            if (mediaCallback != null) {
                handler.post(new SafeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        mediaCallback.onBufferingUpdate(percent);
                    }
                }));
            }
        }

        @Override
        public void onCompletion() {
            // The status is overwritten with 11 later in this same call. Because 11 is not in
            // prepare's blocked list, a later prepare opens the video again.
            videoStatus = 10;
            if (mediaCallback != null) {
                handler.post(new SafeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        mediaCallback.onVideoCompletion();
                    }
                }));
            }
            playerInfo.is_playover = 1;
            // Zeroing the position makes the next start play from the beginning.
            currentPosition = 0;
            isPrepared = false;
            isPreparing = false;
            // Unlike release, completion leaves unionVideoPlayer non-null. The next openVideo
            // releases that player before it creates a new one.
            stopLooper();
            try {
                hasInit = false;
                hasSet = false;
                videoStatus = 11;
                handler.post(new SafeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(GONE);
                        netSpeedTv.setVisibility(GONE);
                        vSurfaceView.getView().setKeepScreenOn(false);
                    }
                }));
                removeAudio();
            } catch (Exception e) {
                VADLog.e(TAG, "" + e.getMessage());
            }
            // The receiver is registered again by the next openVideo.
            unRegisterNet();
        }

        @Override
        public void onError(int what, int extra) {
            // The error path goes through handlerError and then error2End on the main thread,
            // which ends in a full release.
            videoStatus = 8;
            // Error handling is deferred to the main thread, while the progress ticker is stopped
            // right away.
            handlerError(what, extra);
            stopLooper();
        }

        @Override
        public void onPrepared() {
            if (mediaCallback != null) {
                handler.post(new SafeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        mediaCallback.onVideoPrepared();
                    }
                }));
            }
            // Set before the auto-start check. For example, startPlay called during preparation
            // sets autoStart and playback begins here. If the mobile-data prompt has called
            // pause(true) in the meantime, forcePause keeps it paused.
            isPrepared = true;
            if (autoStart && !forcePause) {
                realStart();
            }
        }

        @Override
        public void onStop() {
            videoStatus = 7;
            // Only the status changes and the ticker stops. The player is not released.
            stopLooper();
        }

        @Override
        public void onInfo(int what, int extra) {
            // The two values are passed on as the video width and height. Because of hasSet, only
            // the first such event per player resizes the view.
            resetSurfaceView(what, extra);
        }

        @Override
        public void onInit() {
            videoStatus = 1;
        }

        @Override
        public void onLoadEnd() {
            handler.post(new SafeRunnable(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(GONE);
                    netSpeedTv.setVisibility(GONE);
                }
            }));
        }

        @Override
        public void onLoading() {
            // Runs on the main thread, so each call updates the speed label from the bytes
            // received since the previous loading or open.
            handler.post(new SafeRunnable(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(VISIBLE);
                    setNetSpeedText();
                }
            }));
        }

        @Override
        public void onPause() {
            videoStatus = 5;
        }

        @Override
        public void onRelease() {
            videoStatus = 11;
        }

        @Override
        public void onResume() {
            videoStatus = 6;
        }

        @Override
        public void onStart() {
            videoStatus = 4;
        }
    };

    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int connectionType = NetUtils.getConnectionType(context);
            if (connectionType == 1) {
                // 非 Wi-Fi 网络时提示流量消耗（24 小时内已允许过则不提示）
                SharedPreferences pref = context.getSharedPreferences("video_pref", Context.MODE_PRIVATE);
                // The time is written by the continue button, and the default of 0 makes the
                // prompt appear the first time. With Math.abs, a time from 2 hours ago suppresses
                // the prompt, and one from 25 hours ago (or 25 hours ahead) shows it.
                long lastAllowPlayTime = pref.getLong("last_allow_play_video_time", 0);
                // The limit is 24 × 60 × 60 × 1000 = 86,400,000 ms.
                boolean isFreeForPlay = Math.abs(System.currentTimeMillis() - lastAllowPlayTime) < 24 * 60 * 60 * 1000;
                if (!isFreeForPlay) {
                    vivoAdExceptionLay.setVisibility(VISIBLE);
                    String kb = "";
                    if (mAdModel != null) {
                        long adTotalSize = 0;
                        ArrayList<ADMaterial> materials = mAdModel.getMaterials();
                        if (materials != null) {
                            for (ADMaterial material : materials) {
                                // Preview images are skipped. Each later non-preview material
                                // replaces the value, so the size of the last one is shown.
                                if (!material.getPreviewImageFlag()) {
                                    adTotalSize = material.getSize();
                                }
                            }
                        }
                        // The size is treated as KB. For example, 500 gives "500KB", 2048 gives
                        // 2048/1024 = "2.0MB", and 1,500,000 gives 1,500,000/1,048,576 ≈ "1.4GB".
                        if (adTotalSize > 999 * 1024) {
                            // 超过 999MB 就按 GB 的格式展示
                            kb += String.format("%.1fGB", adTotalSize / (1024.0f * 1024));
                        } else if (adTotalSize > 999) {
                            // 超过 999KB 就按 MB 的格式展示
                            kb += String.format("%.1fMB", adTotalSize / 1024.0f);
                        } else {
                            kb += adTotalSize + "KB";
                        }
                    }
                    // With no ad model the size text stays empty, so the message gives no amount.
                    exceptionDesc.setText(String.format("非Wi-Fi网络，继续播放将消耗%s流量", kb));
                    // Sets forcePause even if nothing is playing yet, which keeps a pending
                    // preparation from auto-starting behind the prompt.
                    pause(true);
                }
            } else if (connectionType != 0) {
                // Each event adds ":type:position;" to the record. For example, type 2 at 15300 ms
                // adds ":2:15300;".
                playerInfo.disconnect = playerInfo.disconnect + ":" + connectionType + ":" + currentPosition + ";";
                // Pending main-thread tasks from this view are kept, so start, pause, resume,
                // surface and loading-view updates posted just before a network change still run.
                // Only type 2 hides the overlay and restarts playback; other non-zero types just
                // record the event and notify the callback.
                if (connectionType == 2) {
                    vivoAdExceptionLay.setVisibility(GONE);
                    // Starts from the saved position if paused, plays at once if prepared, or
                    // otherwise arms autoStart.
                    startPlay();
                }
                if (mediaCallback != null) {
                    mediaCallback.netWorkReceiver(connectionType);
                }
            }
        }
    };
    // 播放器信息
    PlayerInfo playerInfo = new PlayerInfo();

    public VVideoView(Context context, AttributeSet attrs, ADModel adModel) {
        // Delegates with no attributes through the three-argument constructor. mAdModel is
        // assigned afterwards, which is enough because only netReceiver reads it, when a broadcast
        // arrives.
        this(context, null);
        this.mAdModel = adModel;
    }

    public VVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 准备
     */
    public void prepare() {
        try {
            // A player is opened only when the status is outside 2, 4, 5, 6, 7 and 9. From 1
            // (initial), 8 (error) or 11 (completed or released) it opens, and openVideo releases
            // any old player first. Exceptions are only logged.
            boolean isNotPrepare = videoStatus == 2
                    || videoStatus == 4
                    || videoStatus == 5 || videoStatus == 6
                    || videoStatus == 7 || videoStatus == 9;
            if (!isNotPrepare) {
                openVideo();
                // Covers a surface that already existed before the player did. In that case
                // updateSurface found no player, so the surface is attached here.
                if (!hasInit && isEnableSurface(surface)) {
                    hasInit = true;
                    unionVideoPlayer.setSurface(surface);
                }
            }
        } catch (Exception e) {
            VADLog.e(TAG, "" + e.getMessage());
        }
    }

    public VVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        // initView runs first, so the video surface is the bottom child and the spinner, label and
        // prompt are drawn above it.
        super(context, attrs, defStyleAttr);
        initView();
        initLoadingView();
    }

    /**
     * Runs on the main thread through handlerError. onVideoError itself is delivered on a
     * background thread through ThreadUtils.commonNonUiExecute.
     */
    final void error2End(final int what, final int extra) {
        if (mediaCallback != null) {
            ThreadUtils.commonNonUiExecute(new Runnable() {
                @Override
                public void run() {
                    mediaCallback.onVideoError(what, extra, "");
                }
            });
        }
        // The position is read before release, which nulls the player and zeroes currentPosition.
        // It is restored afterwards for getErrorCurrentPosition. For example, an error at 12000 ms
        // gives 12000 → 0 → 12000.
        long errorPosition = unionVideoPlayer != null ? unionVideoPlayer.getCurrentPosition() : currentPosition;
        playerInfo.time = "" + errorPosition;
        playerInfo.is_playover = 0;
        release();
        currentPosition = errorPosition;
    }

    private void handlerError(final int what, final int extra) {
        handler.post(new SafeRunnable(new Runnable() {
            @Override
            public void run() {
                error2End(what, extra);
            }
        }));
    }

    private boolean isEnableSurface(Surface surface) {
        if (surface != null) {
            return true;
        }

        return false;
    }

    /**
     * Fits the video inside this view and keeps its aspect ratio. For example, a 1080×600 view and
     * a 1920×1080 video give w = 0.5625 and h ≈ 0.5556. So k ≈ 0.5556, and the layout becomes
     * about 1066×600, centred.
     */
    private void resetSurfaceView(int videoWidth, int videoHeight) {
        final int vw = videoWidth;
        final int vh = videoHeight;

        handler.post(new SafeRunnable(new Runnable() {
            @Override
            public void run() {
                if (hasSet) {
                    return;
                }
                hasSet = true;

                if (tvLp == null) {
                    tvLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    tvLp.addRule(CENTER_IN_PARENT);
                }

                int width = getMeasuredWidth();
                // Before layout the measured size is 0, so the screen size stands in.
                if (width <= 0) {
                    width = getContext().getResources().getDisplayMetrics().widthPixels;
                }

                int height = getMeasuredHeight();
                if (height <= 0) {
                    height = getContext().getResources().getDisplayMetrics().heightPixels;
                }

                float w = (float) width / vw;
                float h = (float) height / vh;
                float k = Math.min(w, h);

                tvLp.width = (int) (vw * k);
                tvLp.height = (int) (vh * k);
                vSurfaceView.getView().setLayoutParams(tvLp);
            }
        }));
    }

    private void updateSurface() {
        handler.post(new SafeRunnable(new Runnable() {
            @Override
            public void run() {
                // The check runs on the main thread, as does the one in prepare's caller chain, so
                // a surface is attached at most once per hasInit cycle.
                if (!hasInit && unionVideoPlayer != null) {
                    hasInit = true;
                    unionVideoPlayer.setSurface(surface);
                }
            }
        }));
    }

    private void initLoadingView() {
        // The id lets netSpeedTv be placed BELOW the spinner.
        loadingView = new ProgressBar(getContext());
        loadingView.setId(R.id.video_view_loading);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.width = DensityUtils.dp2px(getContext(), 24);
        layoutParams.height = DensityUtils.dp2px(getContext(), 24);
        loadingView.setLayoutParams(layoutParams);
        loadingView.setVisibility(GONE);
        // loading
        addView(loadingView);

        // 速度
        netSpeedTv = new TextView(getContext());
        netSpeedTv.setTextColor(Color.WHITE);
        netSpeedTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        netSpeedTv.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(BELOW, R.id.video_view_loading);
        lp.topMargin = DensityUtils.dp2px(getContext(), 16);
        addView(netSpeedTv, lp);

        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        vivoAdExceptionLay = new FrameLayout(getContext());
        vivoAdExceptionLay.setBackgroundColor(Color.parseColor("#99000000"));
        // Hidden until netReceiver shows it for the mobile-data prompt.
        vivoAdExceptionLay.setVisibility(GONE);
        addView(vivoAdExceptionLay, layoutParams1);

        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.CENTER_VERTICAL;
        RelativeLayout exceptionLay = new RelativeLayout(getContext());
        vivoAdExceptionLay.addView(exceptionLay, lp1);

        LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp3.topMargin = DensityUtils.dp2px(getContext(), 24f);
        lp3.addRule(CENTER_HORIZONTAL);
        exceptionDesc = new TextView(getContext());
        exceptionDesc.setId(R.id.v_video_exception_desc);
        exceptionDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.dp2px(getContext(), 52 / 12f));
        exceptionDesc.setTextColor(Color.parseColor("#B8FFFFFF"));
        exceptionDesc.setGravity(14);
        exceptionLay.addView(exceptionDesc, lp3);

        LayoutParams lp2 = new LayoutParams(DensityUtils.dp2px(getContext(), 95), DensityUtils.dp2px(getContext(), 33));
        lp2.topMargin = DensityUtils.dp2px(getContext(), 15);
        lp2.addRule(CENTER_HORIZONTAL);
        lp2.addRule(BELOW, exceptionDesc.getId());
        continuePlay = new TextView(getContext());
        continuePlay.setGravity(Gravity.CENTER);
        continuePlay.setText("继续播放");
        continuePlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtils.dp2px(getContext(), 28 / 6f));
        continuePlay.setTextColor(Color.parseColor("#FFFFFF"));
        continuePlay.setBackground(getResources().getDrawable(R.drawable.vivo_ad_video_btn_round_bg));
        // Hides the prompt and starts playback. It also records the current time, which keeps
        // netReceiver from showing the prompt again for 24 hours.
        continuePlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vivoAdExceptionLay.setVisibility(GONE);
                startPlay();

                SharedPreferences.Editor edit = getContext().getSharedPreferences("video_pref", Context.MODE_PRIVATE).edit();
                edit.putLong("last_allow_play_video_time", System.currentTimeMillis());
                edit.apply();
            }
        });

        exceptionLay.addView(continuePlay, lp2);
        // The receiver is registered in the constructor and again by openVideo, and unregistered
        // by release or completion, so a view that is never released keeps it registered.
        registerNet();
    }

    private void initView() {
        vSurfaceView = new VSurfaceView(getContext(), 1);
        // The listener keeps surface and surfaceTexture in step with the surface view's lifecycle.
        vSurfaceView.setSurfaceListener(surfaceListener);
        addView(vSurfaceView.getView());
        setBackgroundColor(Color.BLACK);
    }

    /**
     * 打开视频
     */
    private void openVideo() {
        // Without a path nothing is opened and no receiver is registered.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        // release also resets currentPosition to 0 and unregisters the network receiver, so
        // opening a second video discards the saved position; the receiver is registered again.
        if (unionVideoPlayer != null) {
            release();
        }
        // Does nothing if the constructor's registration is still active.
        registerNet();
        if (unionVideoPlayer == null) {
            unionVideoPlayer = new UnionVideoPlayer(getContext(), playerType);
            unionVideoPlayer.setVideoPath(videoPath);
            // 准备
            unionVideoPlayer.prepare();
            // Makes needPrepare return false until onPrepared or a release. The speed call here
            // only records the first byte sample, because lastTotalRxBytes is still 0 after the
            // reset of a fresh view.
            isPreparing = true;
            loadingView.setVisibility(VISIBLE);
            setNetSpeedText();
        } else {
            if (videoCallback != null) {
                videoCallback.onPrepared();
            }
        }
        unionVideoPlayer.setVideoCallback(videoCallback);

    }

    /**
     * Used only when the player is already prepared. start posts its work and also calls
     * startLooper, and that second call returns early because the executor already exists.
     */
    private void realStart() {
        // 开始
        start();
        // 轮询器
        startLooper();
    }

    /**
     * Listens for the platform connectivity-change broadcast on this view's context.
     */
    final void registerNet() {
        if (!hasRegister) {
            hasRegister = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            getContext().registerReceiver(netReceiver, filter);
        }
    }

    /**
     * Releases the player and resets every playback flag, but leaves currentPosition and the
     * network receiver alone. release wraps it to handle both of those.
     */
    final void releaseNonPos() {
        try {
            if (unionVideoPlayer != null) {
                unionVideoPlayer.release();
                unionVideoPlayer = null;
            }
            hasInit = false;
            isPrepared = false;
            isPreparing = false;
            isPause = false;
            hasSet = false;
            // Status 11 lets a later prepare open the video again.
            videoStatus = 11;
            handler.post(new SafeRunnable(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(GONE);
                    netSpeedTv.setVisibility(GONE);
                    vSurfaceView.getView().setKeepScreenOn(false);
                }
            }));
            removeAudio();
        } catch (Exception e) {
            VADLog.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * 移除音频焦点
     */
    private void removeAudio() {
        try {
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        } catch (Exception e) {

        }
    }

    /**
     * 申请音频焦点
     */
    private void requestAudio() {
        try {
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Requested with no listener, so focus loss is not reported to this view.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {

        }
    }

    /**
     * Shows the bytes received between two calls. For example, a previous count of 5,000,000 and a
     * current count of 5,200,000 give 200,000, formatted by transferFormatByteSingle. A difference
     * of 0 leaves the label as it was.
     */
    private void setNetSpeedText() {
        long totalRxBytes = DataProcessUtil.getTotalRxBytes(getContext());
        if (lastTotalRxBytes != 0) {
            long speed = (totalRxBytes - lastTotalRxBytes) * 1000 / 1000;
            lastTotalRxBytes = totalRxBytes;
            if (speed != 0) {
                netSpeedTv.setText(DataProcessUtil.transferFormatByteSingle((int) speed));
                netSpeedTv.setVisibility(VISIBLE);
            }
        } else {
            lastTotalRxBytes = totalRxBytes;
        }
    }

    private void startLooper() {
        if (isNeedLooper) {
            if (executorService != null) {
                return;
            }
            executorService = Executors.newSingleThreadScheduledExecutor();
            // After a 1000 ms delay, and then every 1000 ms, the executor thread only posts a
            // task. The player is queried on the main thread.
            executorService.scheduleAtFixedRate(new SafeRunnable(new Runnable() {
                @Override
                public void run() {
                    handler.post(new SafeRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaCallback != null && unionVideoPlayer != null) {
                                mediaCallback.onProgress(unionVideoPlayer.getCurrentPosition(), unionVideoPlayer.getDuration());
                            }
                        }
                    }));
                }
            }), 1000, 1000, TimeUnit.MILLISECONDS);
        }
    }

    private void stopLooper() {
        try {
            if (executorService != null) {
                // Stops future ticks. A tick already posted may still run, which is why it checks
                // for a null player.
                executorService.shutdownNow();
                executorService = null;
            }
        } catch (Exception e) {

        }
    }

    private void unRegisterNet() {
        try {
            // If unregistering throws, the error is logged and hasRegister stays true.
            if (hasRegister) {
                getContext().unregisterReceiver(netReceiver);
                this.hasRegister = false;
            }
        } catch (Exception e) {
            VADLog.e(TAG, "" + e.getMessage());
        }
    }

    public int getCurrentPosition() {
        // The local copy makes the null check and the call use the same reference.
        UnionVideoPlayer player = unionVideoPlayer;
        return player != null ? (int) player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        UnionVideoPlayer player = unionVideoPlayer;
        return player != null ? (int) player.getDuration() : 0;
    }

    /**
     * forcePause is set immediately rather than posted, so a concurrent onPrepared already sees
     * it. The posted part acts only while the status is 4 or 6, and it saves the position for the
     * next start or resume. isMobile is passed on to onVideoPause, and netReceiver passes true.
     */
    public void pause(final boolean isMobile) {
        forcePause = true;
        handler.post(new SafeRunnable(new Runnable() {
            @Override
            public void run() {
                boolean isPauseStatus = videoStatus == 4
                        || videoStatus == 6;
                if (isPauseStatus) {
                    if (unionVideoPlayer != null) {
                        currentPosition = unionVideoPlayer.getCurrentPosition();
                        unionVideoPlayer.pause();
                    }
                    if (mediaCallback != null) {
                        mediaCallback.onVideoPause(isMobile);
                    }
                    loadingView.setVisibility(GONE);
                    netSpeedTv.setVisibility(GONE);
                    videoStatus = 5;

                    removeAudio();
                    vSurfaceView.getView().setKeepScreenOn(false);

                    stopLooper();

                    isPause = true;
                }
            }
        }));
    }

    public void prepare(long position) {
        // The stored position is where the first start after preparation begins playing.
        currentPosition = position;
        prepare();
    }

    /**
     * 释放数据
     */
    public void release() {
        // Order: zero the position, stop the ticker, release the player and flags, then unregister
        // the receiver.
        currentPosition = 0;
        stopLooper();
        releaseNonPos();
        unRegisterNet();
    }

    /**
     * 恢复播放
     */
    public void resume() {
        // Acts only from status 5. While the mobile-data prompt is visible, it only asks the
        // callback to remove its cover and stays paused, so playback then needs the continue
        // button or a network change.
        forcePause = false;
        handler.post(new SafeRunnable(new Runnable() {
            @Override
            public void run() {
                if (videoStatus == 5) {
                    if (vivoAdExceptionLay.getVisibility() == VISIBLE) {
                        if (mediaCallback != null) {
                            mediaCallback.removeCover();
                        }
                        return;
                    }
                    if (unionVideoPlayer != null) {
                        // Playback restarts from the position saved by pause.
                        unionVideoPlayer.start(currentPosition);
                    }
                    if (mediaCallback != null) {
                        mediaCallback.onVideoResume();
                    }
                    if (vivoAdExceptionLay.getVisibility() == VISIBLE) {
                        vivoAdExceptionLay.setVisibility(GONE);
                    }
                    loadingView.setVisibility(GONE);
                    netSpeedTv.setVisibility(GONE);
                    videoStatus = 6;

                    requestAudio();
                    if (screenOn) {
                        vSurfaceView.getView().setKeepScreenOn(true);
                    }
                    startLooper();
                }
            }
        }));
    }

    /**
     * 设置视频显示宽高
     */
    public void setDimension(int[] d) {
        // Expects d to hold a width then a height. The surface view's params are changed in place,
        // and they are RelativeLayout params because initView added the view to this layout.
        if (vSurfaceView != null) {
            LayoutParams lp = (LayoutParams) vSurfaceView.getView().getLayoutParams();
            lp.width = d[0];
            lp.height = d[1];
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    /**
     * 设置静音
     */
    public void setMute(boolean mute) {
        // With no player yet, nothing changes, so the call has an effect only after prepare has
        // created a player.
        if (unionVideoPlayer != null) {
            if (mute) {
                unionVideoPlayer.setVolume(0.0f);
            } else {
                unionVideoPlayer.setVolume(1.0f);
            }
        }
    }

    /**
     * 屏幕保持常亮
     */
    public void setScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
        // Applied at once only while playing (status 4 or 6). Otherwise the value is stored, and
        // the next start or resume uses it.
        if (videoStatus == 6 || videoStatus == 4) {
            if (vSurfaceView != null) {
                vSurfaceView.getView().setKeepScreenOn(screenOn);
            }
        }
    }

    public void setVideoPath(String path, String puuid, String reqId) {
        // The path is read by openVideo on the next prepare. All three values are kept in
        // playerInfo.
        videoPath = path;
        playerInfo.url = path;
        playerInfo.puuid = puuid;
        playerInfo.reqId = reqId;
    }

    public void startPlay() {
        // A paused video restarts from its saved position. A prepared one starts with the ticker,
        // and otherwise onPrepared starts it through autoStart.
        if (isPause) {
            start();
        } else {
            if (isPrepared) {
                realStart();
            } else {
                autoStart = true;
            }
        }
    }

    public void start() {
        // If the mobile-data prompt is visible, it only asks the callback to remove its cover and
        // does not play. Otherwise playback starts from currentPosition, which is 0 after
        // completion or release.
        handler.post(new SafeRunnable(new Runnable() {
            @Override
            public void run() {
                if (vivoAdExceptionLay.getVisibility() == VISIBLE) {
                    if (mediaCallback != null) {
                        mediaCallback.removeCover();
                    }
                    return;
                }
                if (unionVideoPlayer != null) {
                    unionVideoPlayer.start(currentPosition);
                }
                if (mediaCallback != null) {
                    mediaCallback.onVideoStart();
                }
                videoStatus = 4;
                loadingView.setVisibility(GONE);
                netSpeedTv.setVisibility(GONE);
                requestAudio();
                isChangeVideo = false;
                isSkipFrame = false;
                if (screenOn) {
                    vSurfaceView.getView().setKeepScreenOn(true);
                }

                startLooper();
            }
        }));
    }

    /**
     * @return 错误时的进度
     */
    public int getErrorCurrentPosition() {
        // After an error this is the position where it occurred. Otherwise it is the last position
        // saved by pause or passed to prepare.
        return (int) currentPosition;
    }

    public boolean isPlaying() {
        // Statuses 4 (started) and 6 (resumed) count as playing, and paused, stopped, completed,
        // released and error states do not.
        return videoStatus == 4 || videoStatus == 6;
    }

    public boolean needPrepare() {
        // 准备就绪，或准备中不需要进行调用
        return !isPrepared && !isPreparing;
    }

    public void setMediaCallback(IMediaCallback cb) {
        mediaCallback = cb;
    }

    public void setNeedLooper(boolean isNeedLooper) {
        this.isNeedLooper = isNeedLooper;
    }

    public void setPlayerType(VideoConstant.PlayerType type) {
        playerType = type;
    }
}
