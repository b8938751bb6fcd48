/*
 * Builds a video ad card: a video player view, with a preview image, pause icon, network-prompt
 * label, thin progress bar and total-time label stacked on top of it. The constructor wires the
 * player's IMediaCallback to mediaCallback, and those callbacks toggle which overlays show and
 * drive a main-thread handler that refreshes the progress bar once a second while playing.
 * Playback starts on the first global layout after attach when autoStartVideo allows it, and again
 * from visibilityChanged once the card has started. The attach, visibility and focus callbacks and
 * the feedback flag feed isVisible(), which decides between start and pause.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

import com.vivo.ic.NetUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.nativead.MediaListener;
import com.vivo.adsdk.ads.unified.nativead.ModeSwitch;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.LoadBitmapCallable;
import com.vivo.adsdk.common.util.thread.SafeRunnable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

public class BaseNativeExpressVideoView extends RelativeLayout implements ModeSwitch {
    private final TextView noNetTv;
    private final ProgressBar loadProgressBar;
    public final VideoViewLayout mVideoLayout;
    private MediaListener mediaListener;
    private ImageView pauseImageView;
    private ImageView preImageView;
    private VVideoView videoView;
    private final TextView totalTimeTv;
    /**
     * Type and message of the last no-network error, kept so the label's click handler can rebuild
     * an AdError from them.
     */
    private int what;
    private String desc;
    /**
     * Last nonzero position and duration read from the player; zero readings are ignored so the
     * bar never jumps back to 0.
     */
    private int currentPosition;
    private int duration;
    /**
     * Set true by onVideoStart and cleared by the reset methods; visibilityChanged resumes or
     * pauses only while it is true, and its change from false to true marks the first start.
     */
    private boolean isStart = false;
    private ADModel adModel;
    /**
     * While true, start() does nothing and isVisible() reports false.
     */
    private boolean isFeedbackShowing = false;
    private final ADMaterial adMaterial;
    /**
     * The four flags below and isFeedbackShowing are combined in isVisible(); each lifecycle
     * override updates one flag and then calls visibilityChanged().
     */
    private boolean hasWindowFocus = true;
    private boolean visible = false;
    private boolean attached = false;
    private final String picUrl;
    private boolean isMediaControl;
    private boolean isNoImageMode;
    private boolean isDarkMode;
    private int mediaSceneType;

    // 进度条handler
    private Handler progressHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each tick refreshes the bar and, while the player is still playing, queues the next
            // tick 1000 ms later, so the loop stops by itself once playback stops.
            if (videoView != null) {
                try {
                    // 当前进度
                    if (videoView.getCurrentPosition() != 0) {
                        currentPosition = videoView.getCurrentPosition();
                    }
                    // 总时长
                    if (videoView.getDuration() != 0) {
                        duration = videoView.getDuration();
                    }
                    // Both values must be nonzero to avoid dividing by zero; for example 15000 ms
                    // of 60000 ms gives (int)(15000 * 100f / 60000) = 25.
                    if (currentPosition != 0 && duration != 0) {
                        int process = (int) (currentPosition * 100f / duration);
                        loadProgressBar.setProgress(process);
                    }

                } catch (Exception e) {

                }
                if (videoView.isPlaying()) {
                    progressHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    public BaseNativeExpressVideoView(Context context, ADModel adModel, boolean isMediaControl, int
            type, boolean useNoImageMode, int mediaSceneType, boolean isDarkMode) {
        super(context);
        this.adModel = adModel;
        this.isMediaControl = isMediaControl;
        this.isNoImageMode = useNoImageMode;
        this.mediaSceneType = mediaSceneType;
        this.isDarkMode = isDarkMode;

        // 布局参数
        LayoutParams rlLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 布局
        mVideoLayout = new VideoViewLayout(getContext());
        // Children are added in order, so the video sits at the bottom and each later overlay
        // draws above the earlier ones.
        this.addView(mVideoLayout, rlLayoutParams);

        // 视频播放控件
        videoView = new VVideoView(context, null, adModel);
        // The id must be set before the progress bar and time label add ALIGN_BOTTOM and
        // ALIGN_RIGHT rules that point at it.
        videoView.setId(R.id.native_express_video);

        // Requires the model to have at least one material; an empty list makes get(0) throw and
        // the view cannot be built.
        adMaterial = adModel.getMaterials().get(0);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mVideoLayout.addView(videoView, videoParams);
        videoView.setMediaCallback(mediaCallback);
        picUrl = adMaterial.getPicUrl();
        // The material's picture URL is the value given to the player as its video path, and it is
        // also the key used by getLastProgress.
        videoView.setVideoPath(picUrl, adModel.getPositionID(), adModel.getReqId());

        // 预览图
        preImageView = new ImageView(context);
        preImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams preLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mVideoLayout.addView(preImageView, preLayoutParams);

        // 暂停按钮
        pauseImageView = new ImageView(context);
        pauseImageView.setImageBitmap((BitmapFactory.decodeResource(getResources(), R.drawable.vivo_ad_video_pause)));
        pauseImageView.setVisibility(View.VISIBLE);
        LayoutParams pauseLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pauseLayoutParams.addRule(CENTER_IN_PARENT);
        mVideoLayout.addView(pauseImageView, pauseLayoutParams);

        // 连接网络
        noNetTv = new TextView(context);
        noNetTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.vivo_ad_no_net_drawable));
        noNetTv.setVisibility(View.GONE);
        noNetTv.setText("\u8FDE\u63A5\u7F51\u7EDC");
        noNetTv.setPadding(DensityUtils.dp2px(context, 12f), DensityUtils.dp2px(context, 5f),
                DensityUtils.dp2px(context, 12f), DensityUtils.dp2px(context, 5f));
        noNetTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        noNetTv.setTextColor(getResources().getColor(R.color.Write));
        LayoutParams netLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        netLayoutParams.addRule(CENTER_IN_PARENT);
        mVideoLayout.addView(noNetTv, netLayoutParams);
        // Clicking the label reports the stored error values to the listener; before any
        // no-network error they are still 0 and null.
        noNetTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaListener != null) {
                    AdError error = new AdError(what, desc);
                    mediaListener.onVideoNoNetError(error);
                }
            }
        });

        // 进度条
        loadProgressBar = new ProgressBar(getContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        // The bar stays hidden until onVideoStart or onVideoResume shows it; with max 100 its
        // progress is a percentage.
        loadProgressBar.setVisibility(View.GONE);

        loadProgressBar.setMax(100);

        // 重要: 必须是水平的，不能是圆形的，否则无法设置分离进度
        loadProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.vivo_ad_load_native_video_progress));
        // 设置播放进度
        RelativeLayout.LayoutParams loadLayoutParams = new LayoutParams(LayoutParams
                .MATCH_PARENT, DensityUtils.dp2px(getContext(), 2));
        // Pins the 2dp bar to the bottom edge of the video.
        loadLayoutParams.addRule(ALIGN_BOTTOM, R.id.native_express_video);
        mVideoLayout.addView(loadProgressBar, loadLayoutParams);

        // 总时长
        totalTimeTv = new TextView(getContext());
        totalTimeTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.vivo_ad_total_time_drawable));
        totalTimeTv.setText(DataProcessUtil.getTotalTime(adModel));
        totalTimeTv.setTextColor(getResources().getColor(R.color.Write));
        totalTimeTv.setIncludeFontPadding(false);
        totalTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        totalTimeTv.setPadding(
                DensityUtils.dp2px(getContext(), 8), DensityUtils.dp2px(getContext(), 3),
                DensityUtils.dp2px(getContext(), 8), DensityUtils.dp2px(getContext(), 3));
        RelativeLayout.LayoutParams totalTVLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        totalTVLayoutParams.addRule(ALIGN_RIGHT, R.id.native_express_video);
        totalTVLayoutParams.addRule(ALIGN_BOTTOM, R.id.native_express_video);
        totalTVLayoutParams.rightMargin = DensityUtils.dp2px(getContext(), 8);
        totalTVLayoutParams.bottomMargin = DensityUtils.dp2px(getContext(), 8);
        mVideoLayout.addView(totalTimeTv, totalTVLayoutParams);
        // Both mode switches run last because they act on preImageView, which must already exist.
        changeNoImageMode(useNoImageMode);
        changeDarkMode(isDarkMode);
    }

    /**
     * Returns the saved position only when the saved URL equals this card's URL; an empty URL or a
     * different saved URL gives 0, so playback starts from the beginning.
     */
    private int getLastProgress() {
        if (!TextUtils.isEmpty(picUrl)) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("video_pref", Context.MODE_PRIVATE);
            String lastVideoUrl = sharedPreferences.getString("last_play_video_url", "");
            if (picUrl.equals(lastVideoUrl)) {
                return sharedPreferences.getInt("last_play_video_progress", 0);
            }
        }
        return 0;
    }

    /**
     * Like reset(), but it hides the pause icon and time label and shows the network label
     * instead.
     */
    private void resetNoNet() {
        isStart = false;
        progressHandler.removeCallbacksAndMessages(null);
        preImageView.setVisibility(View.VISIBLE);
        pauseImageView.setVisibility(View.GONE);
        totalTimeTv.setVisibility(View.GONE);
        noNetTv.setVisibility(View.VISIBLE);
        resetForEnding();
    }

    /**
     * Has no effect in media-controlled mode or before the first start; otherwise it plays when
     * isVisible() is true and pauses when it is not.
     */
    private void visibilityChanged() {
        if (!isMediaControl) {
            if (isStart) {
                if (isVisible()) {
                    start();
                } else {
                    pause();
                }
            }
        }
    }

    @Override
    public void changeDarkMode(boolean isDarkMode) {
        // Only scene type 1 switches between a dark and a light background; every other scene uses
        // one background whatever the flag is.
        if (mediaSceneType == 1) {
            if (isDarkMode) {
                preImageView.setBackground(getResources().getDrawable(
                        R.drawable.vivo_ad_feed_big_no_image_background_dark_mode_drawable));
            } else {
                preImageView.setBackground(getResources().getDrawable(
                        R.drawable.vivo_ad_feed_no_image_background_drawable));
            }
        } else {
            preImageView.setBackground(getResources().getDrawable(R.drawable.vivo_ad_feed_big_no_image_background_drawable));
        }
    }

    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private Bitmap mPreviewBitmap = null;
    /**
     * The load runs on an executor, so the bitmap is posted to the main looper before any view is
     * touched.
     */
    LoadBitmapCallable.LoadBitmapCallback mLoadBitmapCallback = new LoadBitmapCallable.LoadBitmapCallback() {
        @Override
        public void onSuccess(final Bitmap bitmap, String tag) {
            mUIHandler.post(new SafeRunnable(new Runnable() {
                @Override
                public void run() {
                    // The bitmap is cached even in no-image mode, so a later switch back can show
                    // it without loading it again.
                    mPreviewBitmap = bitmap;
                    if (!isNoImageMode) {
                        preImageView.setImageBitmap(bitmap);
                    }
                }
            }));
        }

        @Override
        public void onFail(String tag) {

        }
    };

    @Override
    public void changeNoImageMode(boolean isNoImageMode) {
        // Turning images off clears the preview; turning them on reuses the cached bitmap, or
        // starts a load from local storage only when nothing is cached yet.
        this.isNoImageMode = isNoImageMode;
        if (isNoImageMode) {
            preImageView.setImageBitmap(null);
        } else {
            if (mPreviewBitmap == null) {
                LoadBitmapCallable callable = new LoadBitmapCallable(DataProcessUtil.getPreImageUrl(adModel), mLoadBitmapCallback);
                callable.setOnlyLocalLoad(true);
                callable.setNeedAlpha(true);
                callable.setReqHeight(0);
                callable.setReqWidth(0);
                callable.setSpared(false);
                callable.setNativeExpress(true);
                ThreadUtils.submitOnExecutor(callable);
            } else {
                preImageView.setImageBitmap(mPreviewBitmap);
            }
        }
    }

    /**
     * Playback resumes only when the card controls itself; the flag is cleared in both cases.
     */
    public void closeFeedback() {
        if (videoView != null && !isMediaControl) {
            videoView.resume();
        }
        isFeedbackShowing = false;
    }

    public int getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Seeds the visibility flag from the current view state, because onVisibilityChanged may
        // not fire on attach.
        visible = isShown();
        visibilityChanged();

        // Registered on every attach; the listener removes itself after its first run, so
        // auto-start is tried once per attach.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing attached makes isVisible() false, so a started video pauses when the card
        // leaves the window.
        attached = false;
        visibilityChanged();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        visibilityChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.hasWindowFocus = hasWindowFocus;
        visibilityChanged();
    }

    /**
     * Resets the overlays and stops the progress loop before the player itself is released.
     */
    public void release() {
        reset();
        videoView.release();
    }

    /**
     * Shows the cover state: preview, pause icon and time label, with the network label hidden and
     * progress ticks cancelled.
     */
    public void reset() {
        isStart = false;
        progressHandler.removeCallbacksAndMessages(null);
        preImageView.setVisibility(View.VISIBLE);
        pauseImageView.setVisibility(View.VISIBLE);
        totalTimeTv.setVisibility(View.VISIBLE);
        noNetTv.setVisibility(View.GONE);
        resetForEnding();
    }

    public void resetForCompletion() {
        reset();
    }

    /**
     * Empty here, so the calls from reset() and resetNoNet() do nothing unless a subclass
     * overrides it.
     */
    public void resetForEnding() {

    }

    /**
     * Unlike reset(), this leaves the progress handler running and hides the pause icon, then
     * calls showEndingCard().
     */
    public void resetEnding() {
        isStart = false;
        preImageView.setVisibility(View.VISIBLE);
        pauseImageView.setVisibility(View.GONE);
        totalTimeTv.setVisibility(View.GONE);
        noNetTv.setVisibility(View.GONE);
        showEndingCard();
    }

    public void setMediaListener(MediaListener listener) {
        this.mediaListener = listener;
    }

    /**
     * Pauses only when the card controls itself, but the flag is always set, which blocks start()
     * until closeFeedback() runs.
     */
    public void showFeedback() {
        if (videoView != null && !isMediaControl) {
            videoView.pause(false);
        }
        isFeedbackShowing = true;
    }

    public void showEndingCard() {}

    /**
     * A player that still needs preparing is prepared at the saved position, then started and
     * resumed; otherwise it is only started.
     */
    public void start() {
        if (!isFeedbackShowing) {
            int startPos = getLastProgress();
            if (videoView.needPrepare()) {
                videoView.prepare(startPos);
                videoView.startPlay();
                videoView.resume();
            } else {
                videoView.startPlay();
            }
        }
    }

    /**
     * Auto-start needs self-control and a network type equal to 100 as reported by NetUtils.
     */
    private boolean autoStartVideo() {
        return !isMediaControl && NetUtils.getNetType(getContext()) == 100;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public boolean isVisible() {
        return attached && visible && hasWindowFocus && !isFeedbackShowing;
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs on the first layout pass after attach, when the view has been measured.
            if (autoStartVideo()) {
                start();
            }
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * Callbacks from the player keep the overlays, the progress loop and the outer MediaListener
     * in step with playback.
     */
    protected IMediaCallback mediaCallback = new IMediaCallback() {
        @Override
        public void onBufferingUpdate(int percent) {
            if (loadProgressBar != null) {
                // Buffering percent goes to the secondary progress, which the horizontal style and
                // custom drawable draw separately from playback progress.
                loadProgressBar.setSecondaryProgress(percent);
            }
        }

        @Override
        public void onProgress(long curTime, long totalTime) {

        }

        @Override
        public void onVideoCompletion() {
            // Reports the full duration as the played length, or 0 if there is no player.
            DataReportUtil.playFinished(adModel, videoView == null ? 0 : videoView.getDuration());
            resetForCompletion();
            // Set after reset() because reset only cancels ticks and leaves the bar at its last
            // value.
            loadProgressBar.setProgress(100);
            loadProgressBar.setVisibility(View.GONE);
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
        }

        @Override
        public void onVideoError(int type, int code, String msg) {
            reset();
            if (mediaListener != null) {
                AdError error = new AdError(type, msg);
                mediaListener.onVideoError(error);
            }
        }

        @Override
        public void onVideoNoNetError(int type, int code, String msg) {
            // The overlays are reset before the error values are stored; the label shown by
            // resetNoNet reads them when clicked.
            resetNoNet();
            what = type;
            desc = msg;
        }

        @Override
        public void onVideoPause(boolean isEnd) {
            // Reports the current position as the played length on every pause.
            DataReportUtil.playFinished(adModel, videoView == null ? 0 : videoView.getCurrentPosition());
            // An ending pause leaves the cover hidden; completion is handled in onVideoCompletion.
            if (isEnd) {
                // 视频播放结束时包含在onVideoCompletion中
            } else {
                pauseImageView.setVisibility(View.VISIBLE);
                preImageView.setVisibility(View.VISIBLE);
            }
            noNetTv.setVisibility(View.GONE);
            totalTimeTv.setVisibility(View.VISIBLE);
            loadProgressBar.setVisibility(View.GONE);
            progressHandler.removeCallbacksAndMessages(null);
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoPrepared() {

        }

        @Override
        public void onVideoResume() {
            pauseImageView.setVisibility(View.GONE);
            preImageView.setVisibility(View.GONE);
            noNetTv.setVisibility(View.GONE);
            totalTimeTv.setVisibility(View.GONE);
            loadProgressBar.setVisibility(View.VISIBLE);
            progressHandler.removeCallbacksAndMessages(null);
            // Old ticks are cleared first so only one refresh loop runs at a time.
            progressHandler.sendEmptyMessageDelayed(0,1000);
            if (mediaListener != null) {
                mediaListener.onVideoPlay();
            }
        }

        @Override
        public void onVideoStart() {
            pauseImageView.setVisibility(View.GONE);
            noNetTv.setVisibility(View.GONE);
            preImageView.setVisibility(View.GONE);
            totalTimeTv.setVisibility(View.GONE);
            loadProgressBar.setVisibility(View.VISIBLE);
            startForEnding();
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler.sendEmptyMessageDelayed(0, 1000);

            // The listener gets onVideoStart only on the first start after a reset, but
            // onVideoPlay on every start.
            boolean firstStart = !isStart;
            isStart = true;
            if (mediaListener != null) {
                if (firstStart) {
                    mediaListener.onVideoStart();
                }
                mediaListener.onVideoPlay();
            }
        }

        @Override
        public void netWorkReceiver(int status) {

        }

        @Override
        public void removeCover() {
            pauseImageView.setVisibility(View.GONE);
            preImageView.setVisibility(View.GONE);
        }

    };

    /**
     * Empty here; onVideoStart calls it each time playback starts.
     */
    public void startForEnding() {

    }

    public void pause() {
        videoView.pause(false);
    }

    public void prepare() {
        videoView.prepare();
    }
}
