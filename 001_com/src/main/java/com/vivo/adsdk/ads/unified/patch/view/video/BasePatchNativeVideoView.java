/*
 * Wraps a VVideoView in a RelativeLayout that stacks a cover image, a centered pause icon, a
 * no-network prompt and a total-time label over the video, and switches those overlays as the
 * player reports events through mediaCallback. Player callbacks drive isStart, which overlays are
 * shown, a once-per-second progress poll, and calls to the outside MediaListener and
 * PlayProgressListener. Attach, visibility, window-focus and feedback changes all pass through
 * visibilityChanged. It pauses or restarts playback only after playback has started once, and only
 * when the host does not control the media. Empty hooks are called at reset, start and ending
 * points.
 */
package com.vivo.adsdk.ads.unified.patch.view.video;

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
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.nativead.MediaListener;
import com.vivo.adsdk.ads.unified.nativead.PlayProgressListener;
import com.vivo.adsdk.ads.unified.nativead.view.video.IMediaCallback;
import com.vivo.ic.NetUtils;
import com.vivo.adsdk.ads.unified.nativead.view.video.VVideoView;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.LoadBitmapCallable;
import com.vivo.adsdk.common.util.thread.SafeRunnable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

public class BasePatchNativeVideoView extends RelativeLayout {

    private VVideoView videoView;
    private ImageView pauseImageView;
    private final TextView noNetTv;
    /**
     * Last nonzero position and duration read from the player, kept so a momentary zero reading
     * does not reset the computed progress.
     */
    private int currentPosition;
    private int duration;
    private final ADMaterial adMaterial;
    private PlayProgressListener progressListener;
    private String desc;
    /**
     * Error code and text from the latest no-network error, passed to the MediaListener when the
     * no-network prompt is tapped.
     */
    private int what;
    private MediaListener mediaListener;
    private final String picUrl;
    /**
     * Set by the first onVideoStart and cleared by reset, resetNoNet and resetEnding.
     * visibilityChanged only acts while it is set, and its false-to-true change is what triggers
     * MediaListener.onVideoStart.
     */
    private boolean isStart = false;

    private final TextView totalTimeTv;
    private boolean isFeedbackShowing = false;
    private boolean hasWindowFocus = true;
    private boolean visible = false;
    private boolean attached = false;
    /**
     * When true the host drives playback: no auto-start on layout, no pause or restart on
     * visibility changes, and showing or closing feedback leaves the player alone.
     */
    private boolean isMediaControl;
    private boolean isMute;

    /**
     * Polls the player on the main thread: each message converts position over duration into a
     * percentage for the progress listener, then queues the next poll one second later for as long
     * as the player reports playing.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (videoView == null) {
                return false;
            }
            int progress = -1;

            try {
                if (videoView.getCurrentPosition() != 0) {
                    currentPosition = videoView.getCurrentPosition();
                }
                if (videoView.getDuration() != 0) {
                    duration = videoView.getDuration();
                }
                if (currentPosition != 0 && duration != 0) {
                    // For example, position 15000 and duration 60000 give 15000 * 100 / 60000 =
                    // 25. Float math keeps position * 100 from overflowing int on long videos.
                    progress = (int) (((float) currentPosition) * 100f / duration);
                    if (progressListener != null) {
                        progressListener.setProgress(progress);
                    }
                }
            } catch (Exception e) {
            }

            // A failed read only skips this update; the next poll is still queued while playing,
            // and stops on its own once playback ends.
            if (videoView.isPlaying()) {
                progressHandler.sendEmptyMessageDelayed(0, 1000);
            }
            return false;
        }
    });
    private ADModel adModel;

    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private Bitmap mPreviewBitmap = null;

    private ImageView preImageView;
    /**
     * Receives the cover bitmap from a background task and hands it to the UI thread before
     * touching the ImageView. A failed load leaves the cover empty.
     */
    LoadBitmapCallable.LoadBitmapCallback mLoadBitmapCallback = new LoadBitmapCallable.LoadBitmapCallback() {
        @Override
        public void onFail(String msg) {
        }

        @Override
        public void onSuccess(final Bitmap bitmap, String id) {
            mUIHandler.post(new SafeRunnable(new Runnable() {
                public void run() {
                    mPreviewBitmap = bitmap;
                    preImageView.setImageBitmap(bitmap);
                }
            }));
        }
    };

    public BasePatchNativeVideoView(Context context, ADModel model, boolean isMediaControl, int videoPosition) {
        super(context);
        adModel = model;
        this.isMediaControl = isMediaControl;

        videoView = new VVideoView(context, null, model);
        videoView.setId(R.id.native_express_video);
        // The model must carry at least one material; the first one supplies the URL used as the
        // video path and for last-progress lookups.
        adMaterial = adModel.getMaterials().get(0);
        LayoutParams videoLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(videoView, videoLP);
        videoView.setMediaCallback(mediaCallback);
        picUrl = adMaterial.getPicUrl();
        videoView.setVideoPath(picUrl, model.getPositionID(), model.getReqId());
        preImageView = new ImageView(context);
        if (mPreviewBitmap == null) {
            LoadBitmapCallable task = new LoadBitmapCallable(DataProcessUtil.getPreImageUrl(model), mLoadBitmapCallback);
            // Only a locally stored copy of the preview image is loaded, so a missing file leaves
            // the cover blank instead of fetching it.
            task.setOnlyLocalLoad(true);
            task.setNeedAlpha(true);
            task.setReqHeight(0);
            task.setReqWidth(0);
            task.setSpared(false);
            task.setNativeExpress(true);
            ThreadUtils.submitOnExecutor(task);
        } else {
            preImageView.setImageBitmap(mPreviewBitmap);
        }
        preImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams preLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Children are added in stacking order: the video, then the cover over it, then the pause
        // icon, the no-network prompt and the total-time label on top.
        addView(preImageView, preLP);

        pauseImageView = new ImageView(context);
        pauseImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.vivo_ad_video_pause));
        pauseImageView.setVisibility(View.VISIBLE);
        LayoutParams pauseLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pauseLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(pauseImageView, pauseLP);

        //无网
        noNetTv = new TextView(context);
        noNetTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.vivo_ad_no_net_drawable));
        noNetTv.setVisibility(View.GONE);
        noNetTv.setText("连接网络");
        noNetTv.setPadding(DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 5));
        noNetTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        noNetTv.setTextColor(getResources().getColor(R.color.Write));
        LayoutParams noNetTvLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        noNetTvLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(noNetTv, noNetTvLP);
        // Tapping the prompt reports the stored no-network error instead of retrying playback
        // here.
        noNetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaListener != null) {
                    mediaListener.onVideoNoNetError(new AdError(what, desc));
                }
            }
        });

        if (progressListener != null) {
            progressListener.setVisibility(View.GONE);
        }

        totalTimeTv = new TextView(getContext());
        totalTimeTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.vivo_ad_total_time_drawable));
        totalTimeTv.setText(DataProcessUtil.getTotalTime(model));
        totalTimeTv.setTextColor(getResources().getColor(R.color.Write));
        totalTimeTv.setIncludeFontPadding(false);
        totalTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        totalTimeTv.setPadding(DensityUtils.dp2px(getContext(), 8), DensityUtils.dp2px(getContext(), 3), DensityUtils.dp2px(getContext(), 8),
                DensityUtils.dp2px(getContext(), 3));
        LayoutParams totalTimeTvLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pins the label to the video's bottom-right corner, inset 8dp on each side, which is why
        // the video is given an id.
        totalTimeTvLP.addRule(RelativeLayout.ALIGN_RIGHT, R.id.native_express_video);
        totalTimeTvLP.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.native_express_video);
        totalTimeTvLP.rightMargin = DensityUtils.dp2px(getContext(), 8);
        totalTimeTvLP.bottomMargin = DensityUtils.dp2px(getContext(), 8);
        addView(totalTimeTv, totalTimeTvLP);
    }

    /**
     * 获取上次播放的进度
     */
    private int getLastProgress() {
        int lastProgress = 0;
        // Returns the progress saved under video_pref only when the saved URL equals this view's
        // URL. An empty URL or a different one yields 0. onDetachedFromWindow erases both keys.
        if (!TextUtils.isEmpty(picUrl)) {
            SharedPreferences sp = getContext().getSharedPreferences("video_pref", Context.MODE_PRIVATE);
            String lastUrl = sp.getString("last_play_video_url", "");
            if (picUrl.equals(lastUrl)) {
                lastProgress = sp.getInt("last_play_video_progress", 0);
            }
        }
        return lastProgress;
    }

    /**
     * Like reset, but hides the pause icon and the total time and shows the no-network prompt over
     * the cover.
     */
    private void resetNoNet() {
        isStart = false;
        progressHandler.removeCallbacksAndMessages(null);
        preImageView.setVisibility(VISIBLE);
        pauseImageView.setVisibility(GONE);
        totalTimeTv.setVisibility(GONE);
        noNetTv.setVisibility(VISIBLE);
        resetForEnding();
    }

    private boolean autoStartVideo() {
        // Auto-start happens only when the host does not control the media and the reported
        // network type equals 100.
        return !isMediaControl && NetUtils.getNetType(getContext()) == 100;
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (autoStartVideo()) {
                start();
            }
            // Runs once per attach. onAttachedToWindow re-registers it, so each attach gets one
            // auto-start check after its first layout.
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * Before the first start this does nothing, so becoming visible never starts a video that has
     * not been played. Afterward it resumes or pauses according to isVisible.
     */
    private void visibilityChanged() {
        if (isMediaControl) {
            return;
        }
        if (isStart) {
            if (isVisible()) {
                start();
            } else {
                pause();
            }
        }
    }

    protected IMediaCallback mediaCallback = new IMediaCallback() {
        @Override
        public void onVideoPrepared() {

        }

        @Override
        public void removeCover() {
            // Called when the first frame replaces the cover, so both the cover and the pause icon
            // go away.
            pauseImageView.setVisibility(GONE);
            preImageView.setVisibility(GONE);
        }

        @Override
        public void onBufferingUpdate(int progress) {
            if (progressListener != null) {
                progressListener.setSecondaryProgress(progress);
            }
        }

        @Override
        public void onVideoNoNetError(int what, int extra, String desc) {
            // resetNoNet runs first, then the error details are stored for the prompt's click
            // handler.
            resetNoNet();
            BasePatchNativeVideoView.this.what = what;
            BasePatchNativeVideoView.this.desc = desc;
        }

        @Override
        public void onVideoError(int what, int extra, String desc) {
            // Resets the overlays and clears isStart before reporting, so the next successful
            // start is again reported as a first start.
            reset();
            if (mediaListener != null) {
                mediaListener.onVideoError(new AdError(what, desc));
            }
        }

        @Override
        public void onVideoStart() {
            pauseImageView.setVisibility(GONE);
            noNetTv.setVisibility(GONE);
            preImageView.setVisibility(GONE);
            totalTimeTv.setVisibility(GONE);
            if (progressListener != null) {
                progressListener.setVisibility(VISIBLE);
            }
            startForEnding();
            // Clearing queued polls before posting one keeps a single one-second polling chain
            // even when start events repeat.
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler.sendEmptyMessageDelayed(0, 1000);
            // Captured before isStart is set: MediaListener.onVideoStart fires only on the first
            // start since the last reset, while onVideoPlay fires on every start.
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
        public void onVideoPause(boolean auto) {
            // Reports the current position as the played amount; a missing player counts as 0.
            DataReportUtil.playFinished(adModel, videoView == null ? 0 : videoView.getCurrentPosition());
            // An automatic pause leaves the video frame visible. A user pause brings back the
            // cover and the pause icon.
            if (!auto) {
                pauseImageView.setVisibility(VISIBLE);
                preImageView.setVisibility(VISIBLE);
            }
            noNetTv.setVisibility(GONE);
            totalTimeTv.setVisibility(VISIBLE);
            if (progressListener != null) {
                progressListener.setVisibility(GONE);
            }
            progressHandler.removeCallbacksAndMessages(null);
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            pauseImageView.setVisibility(GONE);
            preImageView.setVisibility(GONE);
            noNetTv.setVisibility(GONE);
            totalTimeTv.setVisibility(GONE);
            if (progressListener != null) {
                progressListener.setVisibility(VISIBLE);
            }
            // Restarts the single polling chain, as in onVideoStart, without touching isStart.
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler.sendEmptyMessageDelayed(0, 1000);
            if (mediaListener != null) {
                mediaListener.onVideoPlay();
            }
        }

        @Override
        public void onVideoCompletion() {
            // Reports the full duration as played. resetForCompletion clears isStart, and the
            // listener is forced to 100 because the last poll may have shown less.
            DataReportUtil.playFinished(adModel, videoView == null ? 0 : videoView.getDuration());
            resetForCompletion();
            if (progressListener != null) {
                progressListener.setProgress(100);
                progressListener.setVisibility(GONE);
            }
            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }
        }

        @Override
        public void onProgress(long time, long totalTime) {

        }

        @Override
        public void netWorkReceiver(int status) {

        }
    };

    /**
     * Undoes showFeedback. The player is resumed only when the host does not control the media,
     * but the feedback flag is always cleared.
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
        }
        return 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // isShown also checks ancestors, so a view attached inside a hidden parent starts out not
        // visible.
        visible = isShown();
        visibilityChanged();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // attached is already false, so a started video is paused here. The saved last-play URL
        // and progress are then erased.
        visibilityChanged();
        SharedPreferences sp = getContext().getSharedPreferences("video_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("last_play_video_url");
        editor.remove("last_play_video_progress");
        editor.apply();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This fires for changes on this view or an ancestor; only the reported visibility value
        // is kept.
        visible = visibility == VISIBLE;
        visibilityChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.hasWindowFocus = hasWindowFocus;
        visibilityChanged();
    }

    public void release() {
        // Resets overlays and stops polling before the player is released, so no poll runs against
        // a released player.
        reset();
        videoView.release();
    }

    /**
     * Returns to the idle look: cover, pause icon and total time shown, prompt hidden, and isStart
     * cleared so the next start counts as first.
     */
    public void reset() {
        isStart = false;
        progressHandler.removeCallbacksAndMessages(null);
        preImageView.setVisibility(VISIBLE);
        pauseImageView.setVisibility(VISIBLE);
        totalTimeTv.setVisibility(VISIBLE);
        noNetTv.setVisibility(GONE);
        resetForEnding();
    }

    /**
     * Empty hook, called from reset and resetNoNet. startForEnding and showEndingCard are its
     * counterparts for start and ending.
     */
    public void resetForEnding() {

    }

    /**
     * Shows the cover without the pause icon or time label, clears isStart, then calls the
     * showEndingCard hook.
     */
    public void resetEnding() {
        isStart = false;
        preImageView.setVisibility(VISIBLE);
        pauseImageView.setVisibility(GONE);
        totalTimeTv.setVisibility(GONE);
        noNetTv.setVisibility(View.GONE);
        showEndingCard();
    }

    public void resetForCompletion() {
        reset();
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * The mute state is stored only when a player exists; start reapplies it each time it plays.
     */
    public void setMute(boolean mute) {
        if (videoView != null) {
            isMute = mute;
            videoView.setMute(mute);
        }
    }

    public void setProgressListener(PlayProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void showEndingCard() {

    }

    /**
     * Pauses without the automatic flag and blocks start and isVisible until closeFeedback runs.
     */
    public void showFeedback() {
        if (videoView != null && !isMediaControl) {
            videoView.pause(false);
        }
        isFeedbackShowing = true;
    }

    public void start() {
        if (!isFeedbackShowing) {
            videoView.setMute(isMute);
            // A player that still needs preparing is prepared, started and then resumed, in that
            // order. Otherwise startPlay alone continues it. Both paths are skipped while feedback
            // is showing.
            if (videoView.needPrepare()) {
                videoView.prepare();
                videoView.startPlay();
                videoView.resume();
            } else {
                videoView.startPlay();
            }
        }
    }

    public void startForEnding() {

    }

    /**
     * 获取播放视频的url
     */
    public String getPicUrl() {
        return picUrl;
    }

    public VVideoView getVideoView() {
        return videoView;
    }

    /**
     * Playable only when attached, reported visible, holding window focus, and not covered by
     * feedback; any one missing makes visibilityChanged pause.
     */
    public boolean isVisible() {
        return attached && visible && hasWindowFocus && !isFeedbackShowing;
    }

    public void pause() {
        // Always passes false, the same flag showFeedback uses.
        videoView.pause(false);
    }

    public void prepare() {
        videoView.prepare();
    }
}
