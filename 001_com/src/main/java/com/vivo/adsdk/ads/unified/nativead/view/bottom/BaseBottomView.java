package com.vivo.adsdk.ads.unified.nativead.view.bottom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.DialogShowListener;
import com.vivo.adsdk.ads.unified.nativead.PopupWindowDismissListener;
import com.vivo.adsdk.ads.unified.patch.view.popupwindow.PatchFeedbackPopupWindow;
import com.vivo.adsdk.ads.unified.patch.view.popupwindow.WeakOnDismissListener;
import com.vivo.adsdk.common.model.ADDislikeInfo;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.util.ReportUtils;

import java.util.List;

/**
 * Bottom bar of a native express ad: inflates the subclass's layout into itself (parentView) at
 * construction. The download button hands its click to the enclosing ad view (whose click helper
 * does the ad action); the close button opens the dislike popup, or with custom feedback hands the
 * click to the close listener.
 */
public abstract class BaseBottomView extends FrameLayout {

    protected View parentView;
    protected ADModel adModel;
    protected int mediaSceneType;
    private CloseListener closeListener;
    private boolean customFeedback;
    private DialogShowListener dialogShowListener;
    private PopupWindowDismissListener dialogDismissListener;
    private PatchFeedbackPopupWindow feedbackPopupWindow;

    public BaseBottomView(Context context) {
        this(context, null);
    }

    public BaseBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public interface CloseListener {
        void onCloseClick();

        int getFeedbackLocation();

        void onCustomFeedback(View view);

        void onNotInterestedCloseClick();
    }

    public abstract int getLayoutId();

    public abstract void changeDarkMode(int mode, boolean isDarkMode);

    public abstract void setAdData(ADModel adModel);

    public abstract void setButton(ADModel adModel);

    public abstract void setDownloadButtonText(String text);

    public abstract TextView getButton();

    public abstract View getFeedBackShowView();

    public void initView(Context context) {
        parentView = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    public void setMediaSceneType(int mediaSceneType) {
        this.mediaSceneType = mediaSceneType;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setCustomFeedback(boolean customFeedback) {
        this.customFeedback = customFeedback;
    }

    public void setDialogShowListener(DialogShowListener dialogShowListener) {
        this.dialogShowListener = dialogShowListener;
    }

    public void setDialogDismissListener(PopupWindowDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    public void cancelNegativeFeedback() {
        if (feedbackPopupWindow != null && feedbackPopupWindow.isShowing()) {
            feedbackPopupWindow.dismiss();
        }
    }

    /** The button's click goes to the nearest enclosing view that handles clicks (the ad view). */
    public void buttonClick() {
        ViewParent parent = getParent();
        while (parent instanceof View) {
            View view = (View) parent;
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            parent = view.getParent();
        }
    }

    public void closeClick(final ADModel adModel, View view) {
        if (adModel == null) {
            return;
        }
        if (customFeedback) {
            if (closeListener != null) {
                closeListener.onCustomFeedback(view);
            }
            return;
        }
        int location = closeListener != null ? closeListener.getFeedbackLocation() : 0;
        feedbackPopupWindow = new PatchFeedbackPopupWindow(getContext(), view, location, adModel, "", false);
        feedbackPopupWindow.setOnDismissListener(new WeakOnDismissListener<>(dialogDismissListener));
        feedbackPopupWindow.setDislikeListener(new PatchFeedbackPopupWindow.DislikeListener() {
            @Override
            public void onListener(String dislikeId) {
                if (closeListener != null) {
                    closeListener.onCloseClick();
                }
                StringBuilder feedBack = new StringBuilder();
                List<ADDislikeInfo> infos = adModel.getADDislikeInfos();
                if (infos != null && dislikeId != null) {
                    for (ADDislikeInfo info : infos) {
                        if (info != null && TextUtils.equals(dislikeId, info.getId())) {
                            feedBack.append(info.getId()).append(":").append(info.getType());
                            DataReportUtil.clickFeedback(adModel, info.getName());
                        }
                    }
                }
                ReportUtils.sendDislikeAd(adModel.getDislikeUrl(), feedBack.toString());
            }

            @Override
            public void onNotInterestedListener() {
                if (closeListener != null) {
                    closeListener.onNotInterestedCloseClick();
                }
                DataReportUtil.clickFeedback(adModel, "不感兴趣");
            }
        });
        feedbackPopupWindow.show();
        if (dialogShowListener != null) {
            dialogShowListener.onShow(null);
        }
    }
}
