/*
 * Builds a video ad card as a vertical stack: a video view, a bottom bar chosen by media scene
 * type, and a divider line, all created in initView. The class keeps no playback logic of its own;
 * it forwards playback, dark-mode, no-image and feedback calls to the two child views. It relays
 * video events from the child to the outer mediaListener and close events to the outer
 * closeListener. Most methods check for null because both fields stay null until initView runs.
 */
package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.unified.nativead.DialogShowListener;
import com.vivo.adsdk.ads.unified.nativead.MediaListener;
import com.vivo.adsdk.ads.unified.nativead.PopupWindowDismissListener;
import com.vivo.adsdk.ads.unified.nativead.view.BaseNativeExpressChildView;
import com.vivo.adsdk.ads.unified.nativead.view.LabelView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.BaseBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultFeedSceneBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultVideoFeedBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.video.BaseNativeExpressVideoView;
import com.vivo.adsdk.ads.unified.nativead.view.video.LabelNativeExpressVideoView;
import com.vivo.adsdk.common.model.ADModel;

/**
 * 视频信息流广告子View
 *
 */
public class LabelVideoView extends BaseNativeExpressChildView {

    /**
     * Video child, created in initView through createVideoView so subclasses can supply another
     * kind; null until then.
     */
    private BaseNativeExpressVideoView nativeExpressVideoView;
    /**
     * Bottom bar whose concrete class depends on mediaSceneType; it owns the button, close and
     * feedback controls.
     */
    private DefaultBottomView defaultBottomView;

    public LabelVideoView(Context context, ADModel adItemData, int labelLocation, boolean isMediaControl, int mediaType, boolean isNoImageMode, int mediaSceneType, boolean isDarkMode, int labelAlignType) {
        super(context, adItemData, labelLocation, isMediaControl, mediaType, isNoImageMode, mediaSceneType, isDarkMode, labelAlignType);
    }

    @Override
    public int getCurrentPosition() {
        // Falls back to the base position when the video view has not been built yet.
        if (nativeExpressVideoView != null) {
            return nativeExpressVideoView.getCurrentPosition();
        }
        return super.getCurrentPosition();
    }

    @Override
    public String getVideoUrl() {
        if (nativeExpressVideoView != null) {
            // Returns whatever the video view's getPicUrl gives, not a value stored here.
            return nativeExpressVideoView.getPicUrl();
        }
        return super.getVideoUrl();
    }

    @Override
    public void changeNoImageMode(boolean isNoImageMode) {
        // Forwards only to the video view, because the bottom bar has no no-image handling here.
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.changeNoImageMode(isNoImageMode);
        }
    }

    @Override
    public void changeDarkMode(boolean isDarkMode) {
        // The base class runs first, then each child that exists gets the same flag.
        super.changeDarkMode(isDarkMode);
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.changeDarkMode(isDarkMode);
        }

        if (defaultBottomView != null) {
            // The bottom bar also gets mediaSceneType, since its styling depends on the scene as
            // well as the mode.
            defaultBottomView.changeDarkMode(mediaSceneType, isDarkMode);
        }
    }

    @Override
    public void prepare() {
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.prepare();
        }
    }

    @Override
    public void resume() {
        if (nativeExpressVideoView != null) {
            // Resuming maps to start on the video view; there is no separate resume call on the
            // child.
            nativeExpressVideoView.start();
        }
    }

    @Override
    public void pause() {
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.pause();
        }
    }

    @Override
    public void cancelNegativeFeedback() {
        if (defaultBottomView != null) {
            defaultBottomView.cancelNegativeFeedback();
        }
    }

    @Override
    public void setCustomFeedback(boolean isCustomFeedback) {
        if (defaultBottomView != null) {
            defaultBottomView.setCustomFeedback(isCustomFeedback);
        }
    }

    @Override
    public TextView getButton() {
        // There is no null check, so initView must have run first or this throws.
        return defaultBottomView.getButton();
    }

    @Override
    public void initView(Context context, ADModel adItemData, int labelAlignType) {
        // The base setup runs first, so the fields this class reads, such as mediaSceneType and
        // the listeners, are ready before the children are built.
        super.initView(context, adItemData, labelAlignType);

        nativeExpressVideoView = createVideoView(context, adItemData);
        // The order of the addView calls sets the child order: video first, then the bottom bar,
        // then the line from addLineView.
        addView(nativeExpressVideoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Each callback checks mediaListener when the event fires, not when it is set, so a
        // listener attached later still gets the events.
        nativeExpressVideoView.setMediaListener(new MediaListener() {
            @Override
            public void onVideoPlay() {
                if (mediaListener != null) {
                    mediaListener.onVideoPlay();
                }
            }

            @Override
            public void onVideoPause() {
                if (mediaListener != null) {
                    mediaListener.onVideoPause();
                }
            }

            @Override
            public void onVideoStart() {
                if (mediaListener != null) {
                    mediaListener.onVideoStart();
                }
            }

            @Override
            public void onVideoNoNetError(AdError error) {
            }


            @Override
            public void onVideoError(AdError error) {
                if (mediaListener != null) {
                    mediaListener.onVideoError(error);
                }
            }

            @Override
            public void onVideoCompletion() {
                if (mediaListener != null) {
                    mediaListener.onVideoCompletion();
                }
            }

            @Override
            public void onVideoCached() {
                if (mediaListener != null) {
                    mediaListener.onVideoCached();
                }
            }
        });

        // A scene type of 0 picks the feed-scene bar, and any other value, for example 1 or -1,
        // picks the video-feed bar.
        if (mediaSceneType == 0) {
            defaultBottomView = new DefaultFeedSceneBottomView(context);
        } else {
            defaultBottomView = new DefaultVideoFeedBottomView(context);
        }
        // 设置媒体场景
        defaultBottomView.setMediaSceneType(mediaSceneType);
        defaultBottomView.setAdData(adItemData);
        // The video is released after a close only when an outer closeListener exists; with none
        // set, the click does nothing and playback continues.
        defaultBottomView.setCloseListener(new BaseBottomView.CloseListener() {
            @Override
            public void onCloseClick() {
                if (closeListener != null) {
                    closeListener.onCloseClick();
                    nativeExpressVideoView.release();
                }
            }

            @Override
            public void onCustomFeedback(View view) {
                if (closeListener != null) {
                    closeListener.onCustomFeedback(view);
                }
            }

            @Override
            public void onNotInterestedCloseClick() {
                if (closeListener != null) {
                    closeListener.onNotInterestedCloseClick();
                    nativeExpressVideoView.release();
                }
            }

            @Override
            public int getFeedbackLocation() {
                if (closeListener != null) {
                    return closeListener.getFeedbackLocation();
                }
                return 0;
            }
        });
        // While the bottom bar's feedback dialog is open, the video shows its feedback state, and
        // the dismiss listener below clears it again; the two form a pair.
        defaultBottomView.setDialogShowListener(new DialogShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                nativeExpressVideoView.showFeedback();
            }
        });
        defaultBottomView.setDialogDismissListener(new PopupWindowDismissListener() {
            @Override
            public void onDismiss() {
                nativeExpressVideoView.closeFeedback();
            }
        });
        addView(defaultBottomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addLineView();
    }

    @Override
    public View getFeedBackShowView() {
        // Like getButton, this needs initView to have run.
        return defaultBottomView.getFeedBackShowView();
    }

    @Override
    public void setIsCustomFeedbackShow(boolean isCustomFeedbackShow) {
        if (nativeExpressVideoView == null) {
            return;
        }
        if (isCustomFeedbackShow) {
            nativeExpressVideoView.showFeedback();
        } else {
            nativeExpressVideoView.closeFeedback();
        }
    }


    @Override
    public void destroyNotRemoveView() {
        // The base cleanup runs first, then the video is released; the views themselves stay
        // attached.
        super.destroyNotRemoveView();
        if (nativeExpressVideoView != null) {
            nativeExpressVideoView.release();
        }
    }

    /** The video part: the labelled video here; other styles show another video view. */
    protected BaseNativeExpressVideoView createVideoView(Context context, ADModel adItemData) {
        return new LabelNativeExpressVideoView(context, adItemData,
                labelLocation, isMediaControl, mediaType, isNoImageMode, mediaSceneType, isDarkMode);
    }

    /**
     * Gives subclasses access to the private video field; it returns null before initView.
     */
    protected BaseNativeExpressVideoView getVideoView() {
        return nativeExpressVideoView;
    }

    @Override
    public LabelView getLabelView() {
        // Only the labelled video view carries a LabelView, so any other view from createVideoView
        // falls back to the base label.
        if (nativeExpressVideoView instanceof LabelNativeExpressVideoView) {
            return ((LabelNativeExpressVideoView) nativeExpressVideoView).getLabelView();
        }
        return super.getLabelView();
    }
}
