package com.vivo.adsdk.common.adview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.vivo.adsdk.ads.config.PositionConfig;
import com.vivo.adsdk.common.constants.VivoADConstants;
import com.vivo.adsdk.common.model.ScreenButton;
import com.vivo.adsdk.common.util.DensityUtils;

import java.util.List;

/**
 * The full-screen splash ad: its picture (or video, or GIF) filling the view, an
 * ad tag, a skip button that counts the seconds down (dismissing when it reaches 0, or at a tap
 * when allowed), and at the bottom the media's logo or its own bottom view. Show and touches are
 * reported through BaseAdView (addListener on the picture or video).
 */
public class SplashAdView extends BaseAdView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    protected final boolean mIsVideo;
    private final boolean mSkipEnabled;
    private final String mAdTag;
    private ImageView mImageView;
    private VideoView mVideoView;
    private TextView mSkipView;
    private LinearLayout mBottomLayout;
    private int mShowTime;
    private long mPreNotifyTime;
    private boolean mHotLauncher;
    private int mRemain;

    public SplashAdView(Context context, ADViewEventListener listener, boolean bottomClickable, int clickRedirect,
                        boolean isVideo, boolean skipEnabled, boolean clickAreaMatched, boolean hasGuideBar,
                        List<PositionConfig.ItemOffset> itemOffsets, ScreenButton screenButton, boolean performance,
                        boolean downloadStyle, boolean showFullScreen, boolean needHalfScreen, int fileTag,
                        String guideBarTag, String adTag) {
        super(context, listener, clickRedirect);
        mIsVideo = isVideo;
        mIsMedia = isVideo;
        mIsStaticPic = !isVideo;
        mSkipEnabled = skipEnabled;
        mHasGuideBar = hasGuideBar;
        onlyActionButtonClickable = !bottomClickable;
        mAdTag = adTag;
        addView(createLayout(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addListener(screenButton);
    }

    @Override
    public View createLayout() {
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);
        mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mIsVideo) {
            mVideoView = new VideoView(getContext());
            root.addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        int margin = DensityUtils.dp2px(getContext(), 16f);
        TextView tag = new TextView(getContext());
        tag.setText(mAdTag == null || mAdTag.isEmpty() ? "广告" : mAdTag);
        tag.setTextColor(Color.WHITE);
        tag.setBackgroundColor(Color.parseColor("#66000000"));
        LayoutParams tagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        tagParams.setMargins(margin, margin * 2, margin, margin);
        root.addView(tag, tagParams);
        mSkipView = new TextView(getContext());
        mSkipView.setTextColor(Color.WHITE);
        mSkipView.setBackgroundColor(Color.parseColor("#66000000"));
        mSkipView.setPadding(margin / 2, margin / 4, margin / 2, margin / 4);
        mSkipView.setVisibility(GONE);
        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.setMargins(margin, margin * 2, margin, margin);
        root.addView(mSkipView, skipParams);
        mBottomLayout = new LinearLayout(getContext());
        mBottomLayout.setOrientation(LinearLayout.VERTICAL);
        mBottomLayout.setGravity(Gravity.CENTER);
        root.addView(mBottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    @Override
    public void setADImage(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    @Override
    public void setPerformanceADImage(Bitmap logo, Bitmap posalIcon, String clickBtnName, Bitmap downLoadIcon,
                                      String posalDesc, String clickBtnDesc, Bitmap posalImg) {
        mImageView.setImageBitmap(posalImg != null ? posalImg : logo);
        TextView desc = new TextView(getContext());
        desc.setTextColor(Color.WHITE);
        desc.setGravity(Gravity.CENTER);
        desc.setText((posalDesc == null ? "" : posalDesc) + (clickBtnName == null ? "" : "\n" + clickBtnName));
        mBottomLayout.addView(desc);
    }

    /** The video file to play; it starts once prepared, and its start and end are reported. */
    @Override
    public void setMediaSource(String mediaSource) {
        if (mVideoView == null || mediaSource == null) {
            return;
        }
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
                reportAdPlayerStart();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reportAdPlayerEnd(mp.getDuration(), 0);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reportAdPlayerEnd(0, what);
                return true;
            }
        });
        mVideoView.setVideoPath(mediaSource);
    }

    @Override
    public void setCoverDrawable(String path) {
        Bitmap cover = path == null ? null : BitmapFactory.decodeFile(path);
        if (cover != null) {
            mImageView.setImageBitmap(cover);
        }
    }

    /** The GIF plays over the whole view, scaled to cover it (CenterCropGifView). */
    @Override
    public void setGifBytes(byte[] gifBytes) throws Exception {
        CenterCropGifView gifView = new CenterCropGifView(getContext());
        if (!gifView.setGifBytes(gifBytes)) {
            throw new Exception("gif unreadable");
        }
        ((FrameLayout) mImageView.getParent()).addView(gifView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setCustomSplashBottomView(View view) {
        if (view != null) {
            mBottomLayout.addView(view);
        }
    }

    @Override
    public void setFullScreenLogoView(Bitmap logo, Drawable mediaBackground) {
        ImageView logoView = new ImageView(getContext());
        if (logo != null) {
            logoView.setImageBitmap(logo);
        }
        if (mediaBackground != null) {
            mBottomLayout.setBackground(mediaBackground);
        }
        mBottomLayout.addView(logoView);
    }

    /** Shows the skip button counting skipTime seconds down; at 0 the ad is over. */
    @Override
    public void showSkipBtn(int skipTime, boolean isNeedClick) {
        mHasJumpButton = mSkipEnabled;
        mRemain = Math.max(skipTime, 0);
        mSkipView.setVisibility(VISIBLE);
        mSkipView.setOnClickListener(isNeedClick ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacksAndMessages(null);
                reportAdDismiss(VivoADConstants.DismissReason.SKIP_AD);
            }
        } : null);
        tick();
        if (mPreNotifyTime > 0) {
            preNotify(mPreNotifyTime, mShowTime);
        }
    }

    private void tick() {
        mSkipView.setText("跳过 " + mRemain);
        if (mRemain <= 0) {
            reportAdDismiss(VivoADConstants.DismissReason.COUNT_FINISH);
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRemain--;
                tick();
            }
        }, 1000);
    }

    @Override
    public void setPreNotifyTime(long preloadVideoTime) {
        mPreNotifyTime = preloadVideoTime;
    }

    @Override
    public void setShowTime(int showTime) {
        mShowTime = showTime;
    }

    @Override
    public void setHotLauncher(boolean hotLauncher) {
        mHotLauncher = hotLauncher;
    }

    @Override
    public void hideOtherView() {
        mSkipView.setVisibility(GONE);
        mBottomLayout.setVisibility(GONE);
    }

    @Override
    public boolean isAllowMultiClick() {
        return false;
    }

    @Override
    public View getObservedView() {
        return mVideoView != null ? mVideoView : mImageView;
    }

    @Override
    public void onDetachedFromWindow() {
        mHandler.removeCallbacksAndMessages(null);
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDetachedFromWindow();
    }
}
