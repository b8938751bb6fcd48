/*
 * Wires a patch ad view to exposure and click reporting. registerView attaches one shared click
 * listener to the view and its download buttons. It also adds a touch listener that records tap
 * coordinates, and a pre-draw listener that sends one exposure report once the view is shown with
 * part of it on screen. Exposure and click reports carry the recorded tap and view-bounds
 * coordinates. Every click reaches the optional ViewClickListener, but deep-link handling and
 * click reports run only after exposure.
 */
package com.vivo.adsdk.ads.unified.patch;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.group.base.FeedAdParams;
import com.vivo.adsdk.ads.unified.patch.utils.PatchDataProcessUtil;
import com.vivo.adsdk.ads.unified.patch.utils.PatchDataReportUtil;
import com.vivo.adsdk.ads.unified.patch.view.BasePatchNativeView;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.BackUrlInfo;
import com.vivo.adsdk.common.model.ReporterInfo;
import com.vivo.adsdk.common.util.DeepLinkUtil;
import com.vivo.adsdk.common.util.DeviceInfo;
import com.vivo.adsdk.common.util.ReportUtils;
import com.vivo.adsdk.common.util.VOpenLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 小窗广告点击帮助类
 * 1.注册整个广告小窗单独的View(点击以此View为动作事件)
 * 2.注册下载按钮的View(点击以此View为动作事件)
 */
public class PatchNativeClickHelper {
    private static final String TAG = "PatchNativeClickHelper";

    private ViewClickListener viewClickListener;

    public interface ViewClickListener extends View.OnClickListener {
    }

    /**
     * 曝光监听器
     */
    private ExposureListener exposureListener;

    public interface ExposureListener {
        void onExposure();
    }

    /**
     * 是否曝光
     */
    private boolean mIsExposure = false;

    /**
     * 点击位置信息
     */
    private int mX = -999, mY = -999, mRealX = -999, mRealY = -999;

    /**
     * 广告控件的位置信息
     */
    private int mLeftTopX = -999, mLeftTopY = -999, mRightBottomX = -999, mRightBottomY = -999;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 广告模型
     */
    private ADModel adModel;

    /**
     * Request id used by the view-generate report and by deep-link click handling.
     */
    private String adReqId;

    /**
     * Set only by registerView; before that, getArea and onPreDraw return early.
     */
    private BasePatchNativeView registerView;

    private TextView downloadButton;

    /**
     * 末尾卡片控件
     */
    private TextView endingCardDownloadView;

    /**
     * Held weakly and read at click time, so get() may return null, and that null is passed on to
     * DeepLinkUtil.
     */
    private WeakReference<IActionDismiss> actionDismissRef;

    private FeedAdParams feedAdParams;

    public PatchNativeClickHelper(Context context, ADModel adModel, String adReqId, FeedAdParams feedAdParams) {
        this.context = context;
        this.adModel = adModel;
        this.adReqId = adReqId;
        this.feedAdParams = feedAdParams;
    }

    /**
     * 获取广告的位置信息
     */
    private void getArea() {
        // -999 marks a coordinate not yet captured. Once all four bounds are known they are kept
        // and never measured again. If DeviceInfo returns a null or too-short array, that pair
        // stays -999 and is reported as -999.
        if (mLeftTopX != -999 && mLeftTopY != -999 && mRightBottomX != -999 && mRightBottomY != -999) {
            return;
        }

        if (registerView == null) {
            return;
        }
        int[] leftInts = DeviceInfo.getLeftTop(registerView);
        int[] rightInts = DeviceInfo.getRightBottom(registerView);

        if (leftInts != null && leftInts.length >= 2) {
            mLeftTopX = leftInts[0];
            mLeftTopY = leftInts[1];
        }

        if (rightInts != null && rightInts.length >= 2) {
            mRightBottomX = rightInts[0];
            mRightBottomY = rightInts[1];
        }
    }

    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        private Rect mRect = new Rect();

        @Override
        public boolean onPreDraw() {
            mRect.set(0, 0, 0, 0);
            // Until the view is shown and has a visible rect, this returns true without removing
            // itself, so the frame still draws and the check repeats on the next frame.
            if (null == registerView || !registerView.isShown() || !registerView.getGlobalVisibleRect(mRect)) {
                return true;
            }

            // mIsExposure makes exposure fire once; the click listener also checks it.
            if (!mIsExposure) {
                mIsExposure = true;
                getArea();

                adModel.getAdMarkInfo().setExposured(true);
                // The touch fields still hold -999 here unless a tap was recorded before the view
                // first became visible.
                ArrayList<ReporterInfo> exposureReportArrList = adModel.getReporterRequestFromUrlType(2, 0);
                if (exposureReportArrList != null) {
                    for (int index = 0; index < exposureReportArrList.size(); index++) {
                        ReporterInfo info = exposureReportArrList.get(index);
                        if (info != null) {
                            info.setTouchX(mX);
                            info.setTouchY(mY);
                            info.setRealX(mRealX);
                            info.setRealY(mRealY);

                            info.setAdLeftTopX(mLeftTopX);
                            info.setAdLeftTopY(mLeftTopY);
                            info.setAdRightBottomX(mRightBottomX);
                            info.setAdRightBottomY(mRightBottomY);

                            info.setSubPuuid(adModel.getPositionID());
                            info.setMaterialId(adModel.getMaterialUUID());

                        }
                    }
                }

                ReportUtils.sendReporterInQueue(exposureReportArrList);
                PatchDataReportUtil.adViewExposure(adModel);
                if (exposureListener != null) {
                    exposureListener.onExposure();
                }
            }

            // Removes itself from the last root view's observer and from the view's own observer.
            // Exceptions are swallowed, so a failed removal does not stop the frame.
            try {
                View view = registerView.getLastRootView();
                if (null != view) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                registerView.getViewTreeObserver().removeOnPreDrawListener(this);

            } catch (Exception ignore) {
            }

            return true;
        }
    };

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The host hook runs on every click, even before exposure, when nothing else follows.
            if (viewClickListener != null) {
                viewClickListener.onClick(v);
            }
            if (!mIsExposure) {
                return;
            }

            BackUrlInfo backUrlInfo = null;
            if (feedAdParams != null) {
                backUrlInfo = feedAdParams.getBackUrlInfo();
            }
            // One timestamp is stored on the model and used to build the click reports, so both
            // agree.
            long clickTime = System.currentTimeMillis();
            adModel.setReferrerClickTimestampSeconds(String.valueOf(clickTime));

            // A tap on the whole view reports source "1" with the download button text, then calls
            // deep-link handling with true. A tap on either button first calls deep-link handling
            // with false, then reports source "2" with text taken from those buttons.
            if (v == registerView) {

                PatchDataReportUtil.clickAd(context, adModel, "1", downloadButton == null ? "" : downloadButton.getText().toString(), System.currentTimeMillis());
                DeepLinkUtil.dealPatchAdClick(context, adModel, backUrlInfo, feedAdParams, true, adReqId,  actionDismissRef != null ? actionDismissRef.get() : null);
            } else {
                DeepLinkUtil.dealPatchAdClick(context, adModel, backUrlInfo, feedAdParams,false, adReqId,  actionDismissRef != null ? actionDismissRef.get() : null);
                PatchDataReportUtil.clickAd(context, adModel, "2", PatchDataProcessUtil.getContent(endingCardDownloadView, downloadButton), System.currentTimeMillis());
            }

            // Bounds come from exposure time, so they describe where the view was when it first
            // became visible.
            ArrayList<ReporterInfo> clickRepArr = adModel.getReporterRequestFromUrlType(3, 0, clickTime);

            if (clickRepArr != null) {
                for (int index = 0; index < clickRepArr.size(); index++) {
                    ReporterInfo info = clickRepArr.get(index);
                    info.setTouchX(mX);
                    info.setTouchY(mY);
                    info.setRealX(mRealX);
                    info.setRealY(mRealY);

                    info.setAdLeftTopX(mLeftTopX);
                    info.setAdLeftTopY(mLeftTopY);
                    info.setAdRightBottomX(mRightBottomX);
                    info.setAdRightBottomY(mRightBottomY);

                    info.setSubPuuid(adModel.getPositionID());
                    info.setMaterialId(adModel.getMaterialUUID());
                }
            }


            ReportUtils.sendReporterInQueue(clickRepArr);
        }
    };


    /**
     * A null view is ignored. Each call sends a view-generate report and replaces the registered
     * view; the exposure flag and cached bounds stay as they were.
     */
    public void registerView(BasePatchNativeView patchNativeView) {
        if (patchNativeView == null) {
            return;
        }

        PatchDataReportUtil.adViewGenerate(adReqId, adModel);
        registerView = patchNativeView;

        actionDismissRef = registerView.getActionDismissRef();
        // The view and both buttons share this listener; onClick tells them apart by comparing
        // with registerView.
        registerView.setOnClickListener(onClickListener);

        downloadButton = registerView.getDownloadButton();
        endingCardDownloadView = registerView.getEndingCardDownloadButton();

        if (downloadButton != null) {
            downloadButton.setOnClickListener(onClickListener);
        }

        if (endingCardDownloadView != null) {
            endingCardDownloadView.setOnClickListener(onClickListener);
        }


        try {
            // If adding fails, it is only logged; exposure then never happens through this
            // listener, so clicks are not reported either.
            registerView.getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
        } catch (Exception e) {
            VOpenLog.w(TAG, "" + e.getMessage());
        }

        registerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stores view-relative and raw screen coordinates, truncated to int. Returning
                // false leaves the event to normal handling, so the click still fires after these
                // fields update. The listener sits only on the main view, so a button tap consumed
                // by the button leaves the previous values.
                mX = (int) event.getX();
                mY = (int) event.getY();
                mRealX = (int) event.getRawX();
                mRealY = (int) event.getRawY();
                return false;
            }
        });
    }

    /**
     * Called once, right after the first exposure report is queued.
     */
    public void setExposureListener(ExposureListener exposureListener) {
        this.exposureListener = exposureListener;
    }

    public void setViewClickListener(ViewClickListener clickListener) {
        this.viewClickListener = clickListener;
    }
}
