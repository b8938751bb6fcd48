/*
 * Provides the shared behaviour of bottom overlay views for a patch ad: opening a feedback popup
 * from a close click, forwarding full-screen requests, and keeping the download button's label in
 * step with app state. A subclass supplies the button and sets mADModel. closeClick then either
 * hands off to the CloseListener's custom feedback or builds a PatchFeedbackPopupWindow, whose
 * dislike callbacks report the choice and notify the CloseListener. While attached to a window,
 * the view is registered with the ButtonTextObservable singleton, and update relabels the button
 * when a broadcast package name matches the model's app package.
 */
package com.vivo.adsdk.ads.unified.patch.view.shadow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.ButtonTextObservable;
import com.vivo.adsdk.ads.unified.nativead.PopupWindowDismissListener;
import com.vivo.adsdk.ads.unified.patch.utils.PatchDataProcessUtil;
import com.vivo.adsdk.ads.unified.patch.utils.UIUtil;
import com.vivo.adsdk.ads.unified.patch.view.popupwindow.PatchFeedbackPopupWindow;
import com.vivo.adsdk.ads.unified.patch.view.popupwindow.WeakOnDismissListener;
import com.vivo.adsdk.common.model.ADDislikeInfo;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.util.ReportUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class BaseBottomShadowView extends FrameLayout implements Observer {

    /**
     * Set by subclasses in their data setters. onAttachedToWindow and update both skip their work
     * while it is null.
     */
    protected ADModel mADModel;
    /**
     * 是否是自定义反馈
     */
    private boolean mIsCustomFeedBack = false;

    private PopupWindowDismissListener mDialogDismissListener;
    private CloseListener mCloseListener;
    private FullScreenListener mFullScreenListener;
    private ShowListener mShowListener;
    /**
     * Offset passed to the popup. It is forced to 0 in landscape, otherwise taken from the
     * CloseListener, and kept from the previous call if that listener is null.
     */
    private int feedbackLocation;
    /**
     * Only the most recently created popup is kept, so cancelNegativeFeedback dismisses just that
     * one.
     */
    private PatchFeedbackPopupWindow mPatchFeedbackPopupWindow;

    public BaseBottomShadowView(Context context) {
        this(context, null);
    }

    public BaseBottomShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBottomShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 取消显示信息流反馈弹窗
     */
    public void cancelNegativeFeedback() {
        if (mPatchFeedbackPopupWindow != null && mPatchFeedbackPopupWindow.isShowing()) {
            mPatchFeedbackPopupWindow.dismiss();
        }
    }

    /**
     * Does nothing for a null model. With custom feedback on, only CloseListener.onCustomFeedback
     * runs; no popup is built and the ShowListener is not notified.
     */
    public void closeClick(final ADModel adModel, final View view) {
        if (adModel == null) {
            return;
        }
        if (mIsCustomFeedBack) {
            if (mCloseListener != null) {
                mCloseListener.onCustomFeedback(view);
            }
            return;
        }

        if (null != mShowListener) {
            mShowListener.showFeedbackPop();
        }

        if (UIUtil.isLandscapeScreen(getContext())) {
            feedbackLocation = 0;
        } else {
            if (mCloseListener != null) {
                feedbackLocation = mCloseListener.getFeedbackLocation();
            }
        }

        // A new popup is built on every call, anchored to the clicked view, with an empty string
        // argument and the current orientation.
        mPatchFeedbackPopupWindow = new PatchFeedbackPopupWindow(getContext(), view, feedbackLocation, adModel, "", UIUtil.isLandscapeScreen(getContext()));
        // The dismiss listener is held only weakly through WeakOnDismissListener, so if
        // mDialogDismissListener is null or has been collected, dismissal calls nothing.
        mPatchFeedbackPopupWindow.setOnDismissListener(new WeakOnDismissListener<>(mDialogDismissListener));
        mPatchFeedbackPopupWindow.setDislikeListener(new PatchFeedbackPopupWindow.DislikeListener() {
            @Override
            public void onListener(String dislikeId) {
                // The close callback fires before any reporting. If infos or dislikeId is null, an
                // empty feedback string is still sent below.
                if (mCloseListener != null) {
                    mCloseListener.onCloseClick();
                }
                // Builds "id:type" pairs for every dislike info whose id is contained in
                // dislikeId. A comma is added only between matching pairs.
                StringBuilder feedBack = new StringBuilder();
                List<ADDislikeInfo> infos = adModel.getADDislikeInfos();
                if (infos != null && dislikeId != null) {
                    for (int i = 0; i < infos.size(); i++) {
                        ADDislikeInfo adDislikeInfo = infos.get(i);
                        if (adDislikeInfo != null && dislikeId.contains(adDislikeInfo.getId())) {
                            if (feedBack.length() > 0) {
                                feedBack.append(",");
                            }
                            feedBack.append(adDislikeInfo.getId());
                            feedBack.append(":");
                            feedBack.append(adDislikeInfo.getType());
                        }
                    }
                }
                ReportUtils.sendDislikeAd(adModel.getDislikeUrl(), feedBack.toString());
                if (infos != null && dislikeId != null) {
                    for (int i = 0; i < infos.size(); i++) {
                        ADDislikeInfo adDislikeInfo = infos.get(i);
                        // Here the id must equal dislikeId exactly, and each matching entry sends
                        // one click report carrying its name.
                        if (adDislikeInfo != null && TextUtils.equals(dislikeId, adDislikeInfo.getId())) {
                            DataReportUtil.clickFeedback(adModel, infos.get(i).getName());
                        }
                    }
                }
            }

            @Override
            public void onNotInterestedListener() {
                // The not-interested click is reported only when a CloseListener is set.
                if (mCloseListener != null) {
                    mCloseListener.onNotInterestedCloseClick();
                    DataReportUtil.clickFeedback(adModel, "不感兴趣");
                }
            }
        });
        mPatchFeedbackPopupWindow.show();
    }

    public void fullScreen(View view) {
        if (mFullScreenListener != null) {
            mFullScreenListener.onFullScreen(view);
        }
    }

    public abstract View getFeedBackShowView();

    public abstract TextView getDownloadButton();

    /**
     * When true, closeClick skips the built-in popup and delegates to
     * CloseListener.onCustomFeedback.
     */
    public void setCustomFeedback(boolean customFeedBack) {
        mIsCustomFeedBack = customFeedBack;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resets the button to its default text on every attach, because broadcasts sent while
        // detached are not received; the view then registers for further ones.
        if (getDownloadButton() != null && mADModel != null) {
            getDownloadButton().setText(PatchDataProcessUtil.getButtonDefaultText(getContext(), mADModel));
        }
        ButtonTextObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here stops the shared observable's observer list from keeping this view
        // after it leaves the window.
        ButtonTextObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof ButtonTextObservable) {
            // The argument is cast to a package name string. The button is relabelled only when it
            // equals the model's app package.
            String packageName = (String) arg;
            if (mADModel != null && mADModel.getAppInfo() != null) {
                if (TextUtils.equals(mADModel.getAppInfo().getAppPackage(), packageName)) {
                    setDownloadButtonText(packageName);
                }
            }
        }
    }

    /**
     * Called from update only with the model's own package name; subclasses choose the new label.
     */
    public abstract void setDownloadButtonText(String packageName);

    public void setDialogDismissListener(PopupWindowDismissListener dialogDismissListener) {
        this.mDialogDismissListener = dialogDismissListener;
    }

    public void setCloseListener(CloseListener mCloseListener) {
        this.mCloseListener = mCloseListener;
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.mFullScreenListener = fullScreenListener;
    }

    public void setShowListener(ShowListener showListener) {
        mShowListener = showListener;
    }

    /**
     * Callbacks from closeClick and its popup: onCloseClick on a dislike reason,
     * onNotInterestedCloseClick on not-interested, onCustomFeedback in custom mode, and
     * getFeedbackLocation for the portrait popup offset.
     */
    public interface CloseListener {
        void onCloseClick();

        void onNotInterestedCloseClick();

        void onCustomFeedback(View view);

        int getFeedbackLocation();
    }

    public interface FullScreenListener {
        void onFullScreen(View view);
    }

    public interface ShowListener {
        void showFeedbackPop();
    }
}
