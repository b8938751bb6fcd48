/*
 * Builds a list-feed video ad card with three rows: a title, a rounded 16:9 media area and a
 * footer. The media area stacks the video, a preview image, a placeholder image, a pause icon, a
 * "connect network" label, a mute toggle and, for app ads only, an ending card. The footer holds
 * the source name, an optional app name, the action button and the close control. Callers drive
 * playback through resume, pause, prepare and recovery, and the IMediaCallback below answers
 * player events by switching which overlays are visible and forwarding the events to the
 * MediaListener. While the flag set by showDislikeView and cleared by closeDislikeView is true,
 * resume does not start playback.
 */
package com.vivo.adsdk.ads.unified.list.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.nativead.MediaListener;
import com.vivo.adsdk.ads.unified.nativead.view.video.IMediaCallback;
import com.vivo.adsdk.ads.unified.nativead.view.video.VVideoView;
import com.vivo.adsdk.ads.view.BaseRoundImageView;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.LoadBitmapCallable;
import com.vivo.adsdk.common.util.ReflectUtils;
import com.vivo.adsdk.common.util.thread.SafeRunnable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

public class ListVideoView extends BaseNativeListChildView {

    private BaseRoundImageView preImageView;
    private BaseRoundImageView noImageView;
    private TextView titleTextView;
    private TextView dspNameTextView;
    private TextView appNameTextView;
    private ImageView closeButton;
    private TextView button;
    private VVideoView videoView;
    private final TextView noNetTv;
    private ImageView pauseImageView;
    /**
     * Created only for app ads and otherwise null, so every use of it is null-checked.
     */
    private ListEndingCardView listEndingCardView;
    /**
     * Stays null until setMediaListener is called, so every call on it is guarded.
     */
    private MediaListener mediaListener;

    // 外部数据
    private String realVideoUrl;
    /**
     * Also passed to recovery when a video completes, which decides whether the pause icon comes
     * back after the ending.
     */
    private boolean isApp;
    /**
     * True between showDislikeView and closeDislikeView; resume skips playback while it is set.
     */
    private boolean isFeedbackShowing = false;
    private ImageView muteImageView;

    /**
     * Code and description of the last no-network error, saved by onVideoNoNetError and reported
     * only when the user taps noNetTv; before any such error they hold 0 and null.
     */
    private int what;
    private String desc;

    /**
     * Mirrors the player's mute state for the toggle button; onVideoStart resets it to true on
     * every start.
     */
    private volatile boolean isMute = false;
    /**
     * Caches the loaded preview so setResource reads the image only once; it stays null if loading
     * fails, so the next setResource tries again.
     */
    private Bitmap mPreViewBitmap = null;

    /**
     * Field initializers run before the constructor body, so this callback exists before
     * setResource can submit a load that uses it.
     */
    LoadBitmapCallable.LoadBitmapCallback mLoadBitmapCallback = new LoadBitmapCallable.LoadBitmapCallback() {

        @Override
        public void onSuccess(final Bitmap bitmap, String md5) {
            // The load runs on an executor, so the result is posted to the UI handler before the
            // bitmap is stored and the view is touched.
            mUIHandler.post(new SafeRunnable(new Runnable() {
                @Override
                public void run() {
                    mPreViewBitmap = bitmap;
                    preImageView.setImageBitmap(bitmap);
                }
            }));
        }

        // On failure the preview stays empty and mPreViewBitmap stays null.
        @Override
        public void onFail(String md5) {
        }
    };

    /**
     * @param context <pre>
     *                                                                 Feedback Ending Button DSPName AppName
     *                         |--------------------------------------|
     *                         |        AD         Title              |
     *                         |--------------------------------------|
     *                         |       Video (If loading then image)  |
     *                         |       Ending Card (if Has it)        |
     *                         |--------------------------------------|
     *                 </pre>
     */
    public ListVideoView(Context context, ADModel adModel, boolean isApp, String title,
                         String appName, final String dspName, final String realVideoUrl,
                         String endingCardImageUrl, String endingCardLongDesc) {

        super(context, isApp, adModel);
        this.realVideoUrl = realVideoUrl;
        this.isApp = isApp;

        // root
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A RelativeLayout, so title, media area and footer are placed by the BELOW rules that
        // follow.
        ViewGroup rootView = new RelativeLayout(context);
        addView(rootView, rootParams);

        // title
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px
                (context, 312), ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.topMargin = DensityUtils.dp2px(context, 12);
        titleTextView = new TextView(getContext());
        titleTextView.setText(title);
        // The id is needed so the media area's BELOW rule can anchor to the title.
        titleTextView.setId(R.id.list_title);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleTextView.setMaxLines(1);
        rootView.addView(titleTextView, titleParams);

        // Video Layout
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        videoParams.addRule(RelativeLayout.BELOW, titleTextView.getId());
        videoParams.topMargin = DensityUtils.dp2px(context, 6);

        // Sets its own height to 9/16 of its width and clips its children to a rounded outline.
        WHFrameLayout videoLayout = new WHFrameLayout(getContext());
        videoLayout.setRoundRadius(DensityUtils.dp2px(context, 6));
        // The id lets the footer's BELOW rule place it under the media area.
        videoLayout.setId(R.id.list_video_layout);
        rootView.addView(videoLayout, videoParams);

        // video
        FrameLayout.LayoutParams videoViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoViewParams.gravity = Gravity.CENTER;
        // The player starts hidden; setResource or onVideoStart makes it visible.
        videoView = new VVideoView(context, null, adModel);
        // The callback field is already set here because field initializers run before this body.
        videoView.setMediaCallback(mediaCallback);
        videoView.setVideoPath(realVideoUrl, adModel.getPositionID(), adModel.getReqId());
        videoView.setVisibility(View.GONE);
        videoLayout.addView(videoView, videoViewParams);

        // preImage
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added after the video, so in the FrameLayout it draws over the video and covers it until
        // playback starts or resumes.
        preImageView = new BaseRoundImageView(context);
        preImageView.setRoundRadius(DensityUtils.dp2px(context, 6));
        preImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        preImageView.setVisibility(View.GONE);
        videoLayout.addView(preImageView, imageParams);

        // noImage
        FrameLayout.LayoutParams noImageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        noImageParams.gravity = Gravity.CENTER;
        noImageView = new BaseRoundImageView(getContext());
        noImageView.setRoundRadius(DensityUtils.dp2px(context, 6));
        // Left visible from the start, so until setResource runs the placeholder is what the user
        // sees.
        videoLayout.addView(noImageView, noImageParams);

        FrameLayout.LayoutParams pauseParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pauseParams.gravity = Gravity.CENTER;
        pauseImageView = new ImageView(context);
        pauseImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.vivo_ad_video_pause));
        pauseImageView.setVisibility(View.VISIBLE);
        // Visible from the start; the start, resume, completion and cover callbacks hide it.
        videoLayout.addView(pauseImageView, pauseParams);

        FrameLayout.LayoutParams noNetTvParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noNetTvParams.gravity = Gravity.CENTER;
        noNetTv = new TextView(context);
        noNetTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.vivo_ad_no_net_drawable));
        noNetTv.setVisibility(View.GONE);
        noNetTv.setText("连接网络");
        noNetTv.setPadding(DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 12), DensityUtils.dp2px(context, 5));
        noNetTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        noNetTv.setTextColor(getResources().getColor(R.color.Write));
        videoLayout.addView(noNetTv, noNetTvParams);
        // A tap reports the error saved by onVideoNoNetError and does nothing if no listener is
        // set.
        noNetTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaListener != null) {
                    mediaListener.onVideoNoNetError(new AdError(what, desc));
                }
            }
        });

        // muteButton
        FrameLayout.LayoutParams muteParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(context, 24),
                DensityUtils.dp2px(context, 24));
        muteParams.gravity = Gravity.RIGHT;
        muteParams.topMargin = DensityUtils.dp2px(context, 8);
        muteParams.rightMargin = DensityUtils.dp2px(context, 8);
        muteImageView = new ImageView(context);
        muteImageView.setPadding(DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 5));
        muteImageView.setImageResource(R.drawable.vivo_ad_list_silent_icon);
        muteImageView.setBackground(getResources().getDrawable(R.drawable.video_bg_circle));
        // Each tap flips isMute and the player's mute state together and swaps the icon, so the
        // three stay in step.
        muteImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMute) {
                    isMute = false;
                    videoView.setMute(false);
                    muteImageView.setImageResource(R.drawable.vivo_ad_list_no_silent_icon);

                } else {
                    isMute = true;
                    videoView.setMute(true);
                    muteImageView.setImageResource(R.drawable.vivo_ad_list_silent_icon);

                }
            }
        });
        // Hidden until onVideoStart shows it; recovery and changeNoImageMode hide it again.
        muteImageView.setVisibility(View.GONE);
        videoLayout.addView(muteImageView, muteParams);

        // Bottom
        RelativeLayout.LayoutParams footParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 30));
        footParams.addRule(RelativeLayout.BELOW, videoLayout.getId());
        footParams.bottomMargin = DensityUtils.dp2px(context, 6);

        RelativeLayout footView = new RelativeLayout(getContext());
        footView.setGravity(Gravity.CENTER_VERTICAL);
        rootView.addView(footView, footParams);

        // dsp name
        RelativeLayout.LayoutParams dspNameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dspNameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        dspNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        dspNameTextView = new TextView(getContext());
        dspNameTextView.setId(R.id.list_dsp_name);
        dspNameTextView.setText(dspName);
        dspNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        dspNameTextView.setAlpha(0.6f);
        footView.addView(dspNameTextView, dspNameParams);

        // The 19x24 dp frame, not the icon inside it, receives the click that goes to
        // onCloseClick.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 19), DensityUtils.dp2px(context, 24));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);

        FrameLayout close = new FrameLayout(getContext());
        // The id lets the action button's LEFT_OF rule place the button beside the close control.
        close.setId(R.id.list_close_button);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick(view);
            }
        });
        footView.addView(close, closeParams);

        FrameLayout.LayoutParams closeIconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeIconParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        closeIconParams.rightMargin = 0;
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.vivo_ad_list_dislike_icon);
        close.addView(closeButton, closeIconParams);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Keeps the action button to the left of the close control with a 19 dp gap.
        buttonParams.addRule(RelativeLayout.LEFT_OF, R.id.list_close_button);
        buttonParams.rightMargin = DensityUtils.dp2px(context, 19);
        button = new TextView(context);
        button.setText(DataProcessUtil.getButtonDefaultText(context, adModel));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        button.setTextColor(Color.parseColor("#456FFF"));
        footView.addView(button, buttonParams);

        // The app name and the ending card are built only for app ads; otherwise appNameTextView
        // and listEndingCardView stay null.
        if (isApp) {
            RelativeLayout.LayoutParams appNameParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 181),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            appNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // RIGHT_OF works because dspNameTextView was given an id.
            appNameParams.addRule(RelativeLayout.RIGHT_OF, R.id.list_dsp_name);
            appNameParams.leftMargin = DensityUtils.dp2px(context, 15);

            appNameTextView = new TextView(context);
            appNameTextView.setMaxLines(1);
            appNameTextView.setText(appName);
            appNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            appNameTextView.setAlpha(0.6f);
            footView.addView(appNameTextView, appNameParams);

            //ending
            FrameLayout.LayoutParams endingCardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // Added last to the media area, so it draws above the preview image and the video when
            // shown.
            listEndingCardView = new ListEndingCardView(context, endingCardImageUrl, appName, endingCardLongDesc, adModel);
            // Kept invisible until onVideoCompletion shows it, and resume hides it again.
            listEndingCardView.setVisibility(View.INVISIBLE);
            videoLayout.addView(listEndingCardView, endingCardParams);
        }

        ReflectUtils.reflectSetNightMode(closeButton, 0);
        ReflectUtils.reflectSetNightMode(dspNameTextView, 0);
        // Must come after every view above exists, because changeDarkMode dereferences them;
        // isDarkMode comes from the base class.
        changeDarkMode(isDarkMode);
    }

    /**
     * Returns the saved position only when the stored URL equals this ad's URL. With a stored URL
     * equal to realVideoUrl and a saved progress of 5000 it returns 5000; with any other stored
     * URL, or an empty realVideoUrl, it returns 0.
     */
    private int getLastProgress() {
        int progress = 0;
        if (!TextUtils.isEmpty(realVideoUrl)) {
            SharedPreferences sp = getContext().getSharedPreferences("video_pref", Context.MODE_PRIVATE);
            String id = sp.getString("last_play_video_url", "");
            if (realVideoUrl.equals(id)) {
                progress = sp.getInt("last_play_video_progress", 0);
            }
        }
        return progress;
    }

    @Override
    public void changeDarkMode(boolean isDarkMode) {
        if (isDarkMode) {
            titleTextView.setTextColor(getResources().getColor(R.color.vivo_ad_list_dark_mode_title_color));
            noImageView.setBackground(getResources().getDrawable(R.drawable.vivo_ad_list_big_no_image_background_dark_mode_drawable));
            closeButton.setImageResource(R.drawable.vivo_ad_list_dislike_dark_icon);
            dspNameTextView.setTextColor(getResources().getColor(R.color.vivo_color_80FFFFFF));
            if (appNameTextView != null) {
                appNameTextView.setTextColor(getResources().getColor(R.color.vivo_color_80FFFFFF));
            }
        } else {
            titleTextView.setTextColor(getResources().getColor(R.color.vivo_ad_list_text_color));
            noImageView.setBackground(getResources().getDrawable(R.drawable.vivo_ad_list_big_no_image_background_drawable));
            dspNameTextView.setTextColor(getResources().getColor(R.color.vivo_color_66000000));
            if (appNameTextView != null) {
                appNameTextView.setTextColor(getResources().getColor(R.color.vivo_color_66000000));
            }
            closeButton.setImageResource(R.drawable.vivo_ad_list_dislike_icon);
        }
        setBottomLine(isDarkMode);
    }

    @Override
    public void changeNoImageMode() {
        preImageView.setVisibility(View.GONE);

        videoView.prepare();
        videoView.pause(false);

        videoView.setVisibility(GONE);
        muteImageView.setVisibility(GONE);

        pauseImageView.setVisibility(View.VISIBLE);
        noImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeDislikeView() {
        if (videoView != null) {
            videoView.resume();
        }

        isFeedbackShowing = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        videoView.release();
    }

    @Override
    public TextView getEndingCardDownloadView() {
        if (listEndingCardView != null) {
            return listEndingCardView.getEndingCardDownloadView();
        }
        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recovery(false);
    }

    /**
     * isRec true leaves the pause icon as it is. onVideoCompletion passes isApp, so after an app
     * ad ends its icon stays hidden under the ending card, while for other ads it returns.
     */
    public void recovery(boolean isRec) {
        if (!isRec) {
            pauseImageView.setVisibility(View.VISIBLE);
        }

        // Shows the preview, prepares and pauses the player and hides the mute toggle, so the card
        // rests on its cover image.
        preImageView.setVisibility(View.VISIBLE);
        videoView.prepare();
        videoView.pause(false);
        muteImageView.setVisibility(View.GONE);
    }

    @Override
    public void resume() {
        if (listEndingCardView != null && listEndingCardView.getVisibility() == View.VISIBLE) {
            listEndingCardView.setVisibility(View.GONE);
        }

        // While feedback is showing, nothing starts; closeDislikeView resumes the player instead.
        if (!isFeedbackShowing) {
            int progress = getLastProgress();
            // Only a player that needs preparing seeks to the saved progress. An already prepared
            // player is just started, and the saved progress is not used.
            if (videoView.needPrepare()) {
                videoView.prepare(progress);
                videoView.startPlay();
                videoView.resume();
            } else {
                videoView.startPlay();
            }
        }
    }

    @Override
    public void setResource() {
        super.setResource();

        if (mPreViewBitmap == null) {
            // The image URL comes from the ad model; the result arrives through
            // mLoadBitmapCallback.
            LoadBitmapCallable loadBitmapCallable = new LoadBitmapCallable(DataProcessUtil.getPreImageUrl(adModel), mLoadBitmapCallback);
            loadBitmapCallable.setOnlyLocalLoad(true);
            loadBitmapCallable.setNeedAlpha(true);
            loadBitmapCallable.setReqHeight(0);
            loadBitmapCallable.setReqWidth(0);
            loadBitmapCallable.setSpared(false);
            loadBitmapCallable.setNativeExpress(true);
            ThreadUtils.submitOnExecutor(loadBitmapCallable);
        } else {
            preImageView.setImageBitmap(mPreViewBitmap);
        }

        preImageView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        noImageView.setVisibility(View.GONE);
    }

    @Override
    public void setScreenOn(boolean isScreenOn) {
        if (videoView != null) {
            videoView.setScreenOn(isScreenOn);
        }
    }

    @Override
    public void showDislikeView() {
        if (videoView != null) {
            videoView.pause(false);
        }
        isFeedbackShowing = true;
    }

    @Override
    public TextView getButton() {
        return button;
    }

    @Override
    public View getEndingCardView() {
        return listEndingCardView;
    }

    @Override
    public View getFeedBackShowView() {
        return closeButton;
    }

    @Override
    public String getVideoUrl() {
        return realVideoUrl;
    }

    @Override
    public boolean isEndingCardView() {
        return true;
    }

    @Override
    public void pause() {
        videoView.pause(false);
    }

    @Override
    public void prepare() {
        videoView.prepare();
    }

    @Override
    public void setButton() {
        updateButton(button);
    }

    @Override
    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Player events land here. Each handler updates the overlays and, when a listener is set,
     * forwards the event to the MediaListener.
     */
    protected IMediaCallback mediaCallback = new IMediaCallback() {

        @Override
        public void netWorkReceiver(int netType) {
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onProgress(long position, long duration) {
        }

        @Override
        public void onVideoStart() {
            videoView.setMute(true);
            muteImageView.setImageResource(R.drawable.vivo_ad_list_silent_icon);
            isMute = true;
            videoView.setVisibility(View.VISIBLE);
            pauseImageView.setVisibility(View.GONE);
            preImageView.setVisibility(View.GONE);
            noImageView.setVisibility(View.GONE);
            muteImageView.setVisibility(View.VISIBLE);
            if (mediaListener != null) {
                mediaListener.onVideoStart();
                mediaListener.onVideoPlay();
            }
        }

        @Override
        public void onVideoCompletion() {
            pauseImageView.setVisibility(View.GONE);
            preImageView.setVisibility(View.GONE);
            noImageView.setVisibility(View.GONE);
            if (listEndingCardView != null) {
                listEndingCardView.setVisibility(View.VISIBLE);
            }

            if (mediaListener != null) {
                mediaListener.onVideoCompletion();
            }

            recovery(isApp);
        }

        @Override
        public void onVideoError(int what, int extra, String des) {
            if (mediaListener != null) {
                mediaListener.onVideoError(new AdError(what, des));
            }
        }

        @Override
        public void onVideoNoNetError(int what, int extra, String des) {
            ListVideoView.this.what = what;
            desc = des;
        }

        @Override
        public void removeCover() {
            pauseImageView.setVisibility(View.GONE);
            preImageView.setVisibility(View.GONE);
            noImageView.setVisibility(View.GONE);
        }

        @Override
        public void onVideoPrepared() {
        }

        @Override
        public void onVideoPause(boolean isInputPause) {
            if (!isInputPause) {
                pauseImageView.setVisibility(View.VISIBLE);
                preImageView.setVisibility(View.VISIBLE);
            }

            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            pauseImageView.setVisibility(View.GONE);
            preImageView.setVisibility(View.GONE);
            noImageView.setVisibility(View.GONE);
            if (mediaListener != null) {
                mediaListener.onVideoPlay();
            }
        }
    };
}
