/*
 * Supplies the vertical-patch layout pieces that the base patch view asks for through its
 * overridden create hooks. These are a thin horizontal load progress bar, an ending card, and top
 * and bottom shadow bars, each sized by PatchDataProcessUtil from the screen orientation.
 * Callbacks from the shadow bars are relayed to listeners held by the base view, and the feedback
 * popup state is kept in step between the top bar and this view. Later accessors and setters
 * delegate to the created children, and most of them null-check first. setReversePatchNativeView
 * resizes the same children in place when the orientation flips.
 */
package com.vivo.adsdk.ads.unified.patch.view.main.vertical;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.PlayProgressListener;
import com.vivo.adsdk.ads.unified.nativead.PopupWindowDismissListener;
import com.vivo.adsdk.ads.unified.patch.utils.PatchDataProcessUtil;
import com.vivo.adsdk.ads.unified.patch.utils.UIUtil;
import com.vivo.adsdk.ads.unified.patch.view.BasePatchNativeView;
import com.vivo.adsdk.ads.unified.patch.view.endingcard.VPatchEndingCardView;
import com.vivo.adsdk.ads.unified.patch.view.shadow.BaseBottomShadowView;
import com.vivo.adsdk.ads.unified.patch.view.shadow.BottomSmallShadowView;
import com.vivo.adsdk.ads.unified.patch.view.shadow.TopSmallShadowView;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;

/**
 * 垂直贴片的基础view
 */
public abstract class BasePatchNativeVerticalView extends BasePatchNativeView implements
        PlayProgressListener {

    /**
     * 广告进度
     */
    protected ProgressBar mLoadProgressBar;
    /**
     * Children built by the create hooks. Each stays null until its hook runs, so the methods
     * below test them before use.
     */
    private VPatchEndingCardView mCardView;
    private BottomSmallShadowView mBottomSmallShadowView;
    private TopSmallShadowView mTopSmallShadowView;

    public BasePatchNativeVerticalView(Context context, ADModel adModel, float videoCurrentPosition,
                               int isPlayEndingCard) {
        super(context, adModel, videoCurrentPosition, isPlayEndingCard);
    }

    /**
     * Adds the closeVolume flag to the base constructor; the horizontal video subclass passes its
     * media-control flag through this slot.
     */
    public BasePatchNativeVerticalView(Context context, ADModel adModel, float videoCurrentPosition,
        int isPlayEndingCard, boolean closeVolume) {
        super(context, adModel, videoCurrentPosition, isPlayEndingCard, closeVolume);
    }

    @Override
    public View createProgressBar(Context context) {
        // The horizontal style attribute makes the bar draw as a line rather than a spinner. A max
        // of 100 makes setProgress a percentage: a value of 40 fills 40% of the width.
        mLoadProgressBar = new ProgressBar(getContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        mLoadProgressBar.setMax(100);
        mLoadProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.vivo_ad_load_native_video_progress));
        return mLoadProgressBar;
    }

    @Override
    public RelativeLayout.LayoutParams createEndingCardLayoutParams(Context context) {
        // Index 0 of each dimension array is the width and index 1 is the height, in pixels, as
        // passed to the LayoutParams constructor. The card size also depends on viewHeight.
        int[] background = PatchDataProcessUtil
                .getBackgroundDimension(context, UIUtil.isLandscapeScreen(context), viewHeight);
        return new RelativeLayout.LayoutParams(background[0], background[1]);
    }

    @Override
    public RelativeLayout.LayoutParams createTopLayoutParams(Context context) {
        int[] topShadow = PatchDataProcessUtil
                .getTopShadowDimension(context, UIUtil.isLandscapeScreen(context));
        return new RelativeLayout.LayoutParams(topShadow[0], topShadow[1]);
    }

    @Override
    public RelativeLayout.LayoutParams createBottomLayoutParams() {
        int[] bottomShadow = PatchDataProcessUtil
                .getBottomShadowDimension(getContext(), UIUtil.isLandscapeScreen(getContext()));
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                bottomShadow[0], bottomShadow[1]);
        // Pins the bottom bar to the parent's bottom edge. The top bar gets no rule, so by
        // RelativeLayout default it sits at the top-left.
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return bottomParams;
    }

    @Override
    public View createEndingCardView(Context context) {
        mCardView = new VPatchEndingCardView(context);
        mCardView.setData(adModel);
        return mCardView;
    }

    @Override
    public View createTopShadowView(Context context) {
        mTopSmallShadowView = new TopSmallShadowView(context);
        mTopSmallShadowView.setData(adModel);
        mTopSmallShadowView.setChildLayoutParams(UIUtil.isLandscapeScreen(context));
        // Countdown close events go to the base view's mCountdownListener with the remaining
        // count, and back presses go to mBackListener. Both listeners are read when the event
        // fires, so listeners set after creation still receive them.
        mTopSmallShadowView.setCountdownListener(new TopSmallShadowView.CountdownListener() {
            @Override
            public void close(int countDown) {
                if (mCountdownListener != null) {
                    mCountdownListener.countdownClose(countDown);
                }
            }
        });
        mTopSmallShadowView.setBackListener(new TopSmallShadowView.BackListener() {
            @Override
            public void onBack() {
                if (mBackListener != null) {
                    mBackListener.onBack();
                }
            }
        });
        return mTopSmallShadowView;
    }

    @Override
    public View createBottomShadowView(Context context) {
        mBottomSmallShadowView = new BottomSmallShadowView(context);
        mBottomSmallShadowView.setData(adModel);
        mBottomSmallShadowView.setChildLayoutParams(UIUtil.isLandscapeScreen(context));
        // Each close-related callback forwards to closeListener when one is set. With none set,
        // clicks are dropped and the feedback location falls back to 0.
        mBottomSmallShadowView.setCloseListener(new BaseBottomShadowView.CloseListener() {
            @Override
            public void onCloseClick() {
                if (closeListener != null) {
                    closeListener.onCloseClick();
                }
            }

            @Override
            public int getFeedbackLocation() {
                if (closeListener != null) {
                    return closeListener.getFeedbackLocation();
                }
                return 0;
            }

            @Override
            public void onNotInterestedCloseClick() {
                if (closeListener != null) {
                    closeListener.onNotInterestedCloseClick();
                }
            }

            @Override
            public void onCustomFeedback(View customView) {
                if (closeListener != null) {
                    closeListener.onCustomFeedback(customView);
                }
            }
        });
        mBottomSmallShadowView.setFullScreenListener(new BaseBottomShadowView.FullScreenListener() {
            @Override
            public void onFullScreen(View v) {
                if (mFullScreenListener != null) {
                    mFullScreenListener.onFullScreen(v);
                }
            }
        });
        // Mute toggles go through setMuteState, which is empty here and is overridden by the video
        // subclass to mute its player.
        mBottomSmallShadowView.setMuteListener(new BottomSmallShadowView.MuteListener() {
            @Override
            public void onMute(boolean isMute) {
                setMuteState(isMute);
            }
        });
        // Showing the feedback popup marks both the top bar and this view as in feedback, and
        // dismissing it clears both, so the two flags change together.
        mBottomSmallShadowView.setShowListener(new BaseBottomShadowView.ShowListener() {
            @Override
            public void showFeedbackPop() {
                if (mTopSmallShadowView != null) {
                    mTopSmallShadowView.setIsFeedback(true);
                }
                setIsFeedback(true);
            }
        });
        mBottomSmallShadowView.setDialogDismissListener(new PopupWindowDismissListener() {
            @Override
            public void onDismiss() {
                if (mTopSmallShadowView != null) {
                    mTopSmallShadowView.setIsFeedback(false);
                }
                setIsFeedback(false);
            }
        });
        return mBottomSmallShadowView;
    }

    @Override
    public RelativeLayout.LayoutParams createProgressBarLayoutParams(Context context) {
        // Full width and 2dp tall at the bottom edge; on a density-3 screen that is 6px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 2f));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return lp;
    }

    @Override
    public TextView getDownloadButton() {
        // Requires createBottomShadowView to have run first, because the bottom bar is read here
        // without a null check.
        return mBottomSmallShadowView.getDownloadButton();
    }

    @Override
    public void setProgress(int haveLoaded) {
        if (mLoadProgressBar != null) {
            mLoadProgressBar.setProgress(haveLoaded);
        }
    }

    @Override
    public void setSecondaryProgress(int haveBuffered) {
        if (mLoadProgressBar != null) {
            mLoadProgressBar.setSecondaryProgress(haveBuffered);
        }
    }

    @Override
    public View getFeedBackShowView() {
        if (mBottomSmallShadowView != null) {
            return mBottomSmallShadowView.getFeedBackShowView();
        }
        return null;
    }

    @Override
    public TextView getEndingCardDownloadButton() {
        if (mCardView != null) {
            return mCardView.getEndingCardDownloadView();
        }
        return null;
    }

    @Override
    public void setDownloadVisibility() {
        if (mBottomSmallShadowView != null) {
            mBottomSmallShadowView.setDownloadVisibility();
        }
    }

    /**
     * Returns null until createTopShadowView has run; the picture subclasses call this in their
     * constructors.
     */
    public TopSmallShadowView getTopSmallShadowView() {
        if (mTopSmallShadowView != null) {
            return mTopSmallShadowView;
        }
        return null;
    }

    @Override
    public void cancelNegativeFeedback() {
        if (mBottomSmallShadowView != null) {
            mBottomSmallShadowView.cancelNegativeFeedback();
        }
    }

    @Override
    public void setCustomFeedback(boolean visibility) {
        if (mBottomSmallShadowView != null) {
            mBottomSmallShadowView.setCustomFeedback(visibility);
        }
    }

    @Override
    public void setIsCustomFeedbackShow(boolean isFeedback) {
        if (mTopSmallShadowView != null) {
            mTopSmallShadowView.setIsFeedback(isFeedback);
        }
        setIsFeedback(isFeedback);
    }

    @Override
    public void setReversePatchNativeView(boolean reverse) {
        // The base layout is updated first, then each child's existing LayoutParams are edited in
        // place. The casts assume these are the RelativeLayout params built by the create hooks.
        super.setReversePatchNativeView(reverse);
        // The reverse flag, not the current screen orientation, picks the size here, so the
        // children match the layout being switched to.
        int[] background = PatchDataProcessUtil.getBackgroundDimension(getContext(), reverse, viewHeight);

        // 设置结束页宽高
        if (mCardView != null) {
            RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) mCardView.getLayoutParams();
            cardParams.width = background[0];
            cardParams.height = background[1];
            cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        // 设置 TopShadowView
        int[] topShadow = PatchDataProcessUtil.getTopShadowDimension(getContext(), reverse);
        if (mTopSmallShadowView != null) {
            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) mTopSmallShadowView.getLayoutParams();
            topParams.width = topShadow[0];
            topParams.height = topShadow[1];
            // The children inside the top bar are also re-laid out for the new orientation.
            mTopSmallShadowView.setChildLayoutParams(reverse);
        }

        // 设置 bottomShadowView
        int[] bottomShadow = PatchDataProcessUtil.getBottomShadowDimension(getContext(), reverse);
        if (mBottomSmallShadowView != null) {
            // 设置 bottomShadowView 位置
            RelativeLayout.LayoutParams bottomParams =
                    (RelativeLayout.LayoutParams) mBottomSmallShadowView.getLayoutParams();
            bottomParams.width = bottomShadow[0];
            bottomParams.height = bottomShadow[1];
            // ALIGN_PARENT_BOTTOM is re-added so the resized bottom bar stays on the bottom edge.
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mBottomSmallShadowView.setChildLayoutParams(reverse);
        }

        // 设置 cardView
        if (mCardView != null) {
            // The card's inner children are re-arranged last, after its outer size has been set
            // above.
            mCardView.setChildLayoutParams(reverse);
        }
    }

    /**
     * Hook for the bottom bar's mute button. It is empty here, so mute toggles do nothing unless a
     * subclass overrides it.
     */
    public void setMuteState(boolean mute) {

    }

    @Override
    public void setVisibility(int visibility) {
        if (mLoadProgressBar != null) {
            mLoadProgressBar.setVisibility(visibility);
        }
    }
}
