/*
 * Ties one ad view, given as a CommonNativeClickViewInterface, to exposure and click reporting for
 * its ADModel. registerView attaches one shared click listener to the root view and to each
 * sub-view present, a pre-draw listener that detects exposure, and a touch listener that records
 * the last touch position. The first pre-draw pass in which the view is visible marks the ad
 * exposed, captures its screen bounds, stamps and queues the exposure reporters, notifies the
 * ExposureListener, and then removes itself. Clicks are dropped until exposure has happened. After
 * that, each click reports a view id, starts the deep-link handling, and queues click reporters
 * stamped with the same touch and bound values.
 */
package com.vivo.adsdk.ads.unified.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.group.base.FeedAdParams;
import com.vivo.adsdk.ads.unified.list.view.ListVideoView;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.nativead.view.LabelView;
import com.vivo.adsdk.ads.unified.nativead.view.description.PointDescriptionView;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.BackUrlInfo;
import com.vivo.adsdk.common.model.ReporterInfo;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.util.DeepLinkUtil;
import com.vivo.adsdk.common.util.DeviceInfo;
import com.vivo.adsdk.common.util.ReportUtils;
import com.vivo.adsdk.common.util.VOpenLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CommonNativeClickHelper {

    private static final String TAG = "CommonNativeClickHelper";
    private Context context;
    private ADModel adModel;
    private FeedAdParams feedAdParams;
    private String adReqId;
    private ViewClickListener viewClickListener;
    private ExposureListener exposureListener;
    private TextView buttonTv;
    private boolean isEndingCardView;
    private PointDescriptionView descriptionView;
    private LabelView labelView;
    private View endingCardView;
    private TextView endingCardDownloadView;
    /**
     * Set to true on the first visible pre-draw and never reset, so exposure is reported at most
     * once per helper and earlier clicks are ignored.
     */
    private boolean mIsExposure = false;
    private CommonNativeClickViewInterface registerView;
    /**
     * Held weakly; each click passes its current referent, which may be null, to the deep-link
     * handler.
     */
    private WeakReference<IActionDismiss> actionDismissRef;

    /**
     * -999 marks a coordinate that has not been captured; any still unset when a report is built
     * is sent as -999. mX and mY are relative to the registered view, and mRealX and mRealY are
     * raw screen coordinates; all four are overwritten on every touch.
     */
    private int mX = -999;
    private int mY = -999;
    private int mRealX = -999;
    private int mRealY = -999;
    private int mLeftTopX = -999;
    private int mLeftTopY = -999;
    private int mRightBottomX = -999;
    private int mRightBottomY = -999;

    public CommonNativeClickHelper(Context context, ADModel adModel, String adReqId, FeedAdParams feedAdParams) {
        this.context = context;
        this.adModel = adModel;
        this.adReqId = adReqId;
        this.feedAdParams = feedAdParams;
    }

    /**
     * Fills the bounds only while any of the four is still -999. Each pair is copied only when
     * DeviceInfo returns at least two values, so a null result leaves that pair at -999. With no
     * registered view, nothing changes.
     */
    private void getArea() {
        if (mLeftTopX == -999 || mLeftTopY == -999
                || mRightBottomX == -999 || mRightBottomY == -999) {
            if (registerView != null) {
                int[] tempLeftTop = DeviceInfo.getLeftTop((View) registerView);
                int[] tempRightBottom = DeviceInfo.getRightBottom((View) registerView);
                if (tempLeftTop != null && tempLeftTop.length >= 2) {
                    mLeftTopX = tempLeftTop[0];
                    mLeftTopY = tempLeftTop[1];
                }

                if (tempRightBottom != null && tempRightBottom.length >= 2) {
                    mRightBottomX = tempRightBottom[0];
                    mRightBottomY = tempRightBottom[1];
                }
            }
        }
    }

    /**
     * Must run before any exposure or click can be seen; a null view is ignored. Each optional
     * sub-view gets the shared listener only if it exists. The button gets it only when the view
     * does not report a big download button.
     */
    public void registerView(final CommonNativeClickViewInterface registerView) {
        if (registerView == null) {
            return;
        }

        // Generation is reported on every call with a non-null view, before any listener is
        // attached.
        DataReportUtil.adViewGenerate(adReqId, adModel);
        this.registerView = registerView;
        this.actionDismissRef = registerView.getActionDismissRef();
        ((View) this.registerView).setOnClickListener(onClickListener);
        this.buttonTv = this.registerView.getButton();
        View downloadView = this.registerView.getDownloadView();
        boolean isBigDownloadButton = this.registerView.getIsBigDownloadButton();
        this.descriptionView = this.registerView.getDescriptionView();
        this.endingCardView = this.registerView.getEndingCardView();
        this.endingCardDownloadView = this.registerView.getEndingCardDownloadView();
        this.isEndingCardView = this.registerView.isEndingCardView();
        this.labelView = this.registerView.getLabelView();
        if (labelView != null) {
            labelView.setOnClickListener(onClickListener);
        }

        if (endingCardView != null) {
            endingCardView.setOnClickListener(onClickListener);
        }

        if (endingCardDownloadView != null) {
            endingCardDownloadView.setOnClickListener(onClickListener);
        }

        if (descriptionView != null) {
            descriptionView.setOnClickListener(onClickListener);
        }

        if (this.buttonTv != null && !isBigDownloadButton) {
            this.buttonTv.setOnClickListener(onClickListener);
        }

        if (downloadView != null) {
            downloadView.setOnClickListener(onClickListener);
        }

        // If adding the pre-draw listener throws, the error is only logged, exposure is never
        // flagged, and every later click returns early.
        try {
            ((View) this.registerView).getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
        } catch (Exception e) {
            VOpenLog.w(TAG, e.getMessage() + "");
        }

        ((View) this.registerView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the click listener still fires.
                // The position stored here is what later reports carry.
                mX = (int) event.getX();
                mY = (int) event.getY();
                mRealX = (int) event.getRawX();
                mRealY = (int) event.getRawY();
                return false;
            }
        });

    }

    /**
     * 为外部的类提供可供重写的接口，可以完成点击之前的回调和数据采集
     */
    public interface ViewClickListener extends View.OnClickListener {
    }

    /**
     * 监听曝光的回调接口
     */
    public interface ExposureListener {
        /**
         * Called at most once per helper, from the pre-draw pass, after the exposure reporters
         * have been queued.
         */
        public void onExposure();
    }

    public void setExposureListener(ExposureListener exposureListener) {
        this.exposureListener = exposureListener;
    }

    public void setViewClickListener(ViewClickListener viewListener) {
        this.viewClickListener = viewListener;
    }


    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener =
            new ViewTreeObserver.OnPreDrawListener() {
                // Reused across passes and reset to empty first, so a rect from an earlier pass
                // cannot count.
                private Rect mRect = new Rect();

                @Override
                public boolean onPreDraw() {
                    mRect.set(0, 0, 0, 0);
                    // Partial visibility is enough: the view needs to be shown and to have some
                    // visible part according to getGlobalVisibleRect.
                    if (registerView != null && ((View) registerView).isShown() && ((View) registerView).getGlobalVisibleRect(mRect)) {
                        if (!mIsExposure) {
                            // 获取曝光范围
                            mIsExposure = true;
                            // Bounds are captured at exposure time, but the touch fields hold
                            // whatever the last touch recorded. With no earlier touch they go out
                            // as -999.
                            getArea();
                            adModel.getAdMarkInfo().setExposured(true);
                            // The exposure path asks for reporters with arguments 2 and 0. A null
                            // list skips the stamping loop and goes directly to the queue call.
                            ArrayList<ReporterInfo> exposureReport = adModel.getReporterRequestFromUrlType(2, 0);
                            if (exposureReport != null) {
                                for (int i = 0; i < exposureReport.size(); i++) {
                                    ReporterInfo repoterInfo = exposureReport.get(i);
                                    if (repoterInfo != null) {
                                        repoterInfo.setTouchX(mX);
                                        repoterInfo.setTouchY(mY);
                                        repoterInfo.setRealX(mRealX);
                                        repoterInfo.setRealY(mRealY);
                                        repoterInfo.setAdLeftTopX(mLeftTopX);
                                        repoterInfo.setAdLeftTopY(mLeftTopY);
                                        repoterInfo.setAdRightBottomX(mRightBottomX);
                                        repoterInfo.setAdRightBottomY(mRightBottomY);
                                        repoterInfo.setSubPuuid(adModel.getPositionID());
                                        repoterInfo.setMaterialId(adModel.getMaterialUUID());
                                    }
                                }
                            }

                            ReportUtils.sendReporterInQueue(exposureReport);
                            DataReportUtil.adViewExposure(adReqId, adModel, true);

                            if (exposureListener != null) {
                                exposureListener.onExposure();
                            }
                        }
                        // Removal runs on every visible pass, exposed or not, from both the last
                        // root view's observer and the registered view's. An exception is
                        // swallowed and leaves the listener attached, but the exposure flag still
                        // blocks repeat reports.
                        try {
                            View iv = registerView.getLastRootView();
                            if (null != iv) {
                                iv.getViewTreeObserver().removeOnPreDrawListener(this);
                            }
                            ((View) registerView).getViewTreeObserver().removeOnPreDrawListener(this);
                        } catch (Exception e) {
                        }
                    }

                    // Returning true lets the current frame draw.
                    return true;
                }
            };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The external listener runs first, before the exposure check, so it fires even for
            // clicks the helper then ignores.
            if (viewClickListener != null) {
                viewClickListener.onClick(view);
                if (registerView != null) {
                    registerView.getVideoUrl();
                }

                if (registerView != null) {
                    registerView.getCurrentPosition();
                }

            }

            // 未曝光时不处理点击
            if (!mIsExposure) {
                // Clicks before exposure stop here, after the external listener has already run.
                return;
            }

            BackUrlInfo backUrlInfo = null;
            if (feedAdParams != null) {
                backUrlInfo = feedAdParams.getBackUrlInfo();
            }
            // One time value stamps the model's referrer click timestamp and is also passed into
            // click reporter building, so both carry the same milliseconds reading.
            long time = System.currentTimeMillis();
            adModel.setReferrerClickTimestampSeconds(String.valueOf(time));

            // A click on the ending card of a list video view hides the card and calls
            // recovery(false) before the click is reported.
            if (registerView instanceof ListVideoView && view == endingCardView) {
                endingCardView.setVisibility(View.INVISIBLE);
                ((ListVideoView) registerView).recovery(false);
            }

            // Reference comparison picks the view id: registered view 1, description 3, ending
            // card 4, label 5. These four pass true to dealFeedAdClick and report the current
            // button text, or an empty string when there is no button.
            if (view == registerView) {
                // 上报view id 1
                DataReportUtil.clickAd(context, adReqId, adModel, "1", buttonTv != null ? buttonTv.getText().toString() : "", System.currentTimeMillis());
                DeepLinkUtil.dealFeedAdClick(context, adModel, backUrlInfo, feedAdParams, true, adReqId, actionDismissRef != null ? actionDismissRef.get() : null, null);
            } else if (view == descriptionView) {
                // 上报view id 3
                DataReportUtil.clickAd(context, adReqId, adModel, "3", buttonTv != null ? buttonTv.getText().toString() : "", System.currentTimeMillis());
                DeepLinkUtil.dealFeedAdClick(context, adModel, backUrlInfo, feedAdParams, true, adReqId, actionDismissRef != null ? actionDismissRef.get() : null, null);
            } else if (view == endingCardView) {
                // 上报view id 4
                DataReportUtil.clickAd(context, adReqId, adModel, "4", buttonTv != null ? buttonTv.getText().toString() : "", System.currentTimeMillis());
                DeepLinkUtil.dealFeedAdClick(context, adModel, backUrlInfo, feedAdParams, true, adReqId, actionDismissRef != null ? actionDismissRef.get() : null, null);
            } else if (view == labelView) {
                // 上报view id 5
                DataReportUtil.clickAd(context, adReqId, adModel, "5", buttonTv != null ? buttonTv.getText().toString() : "", System.currentTimeMillis());
                DeepLinkUtil.dealFeedAdClick(context, adModel, backUrlInfo, feedAdParams, true, adReqId, actionDismissRef != null ? actionDismissRef.get() : null, null);
            } else {
                // Any other view, such as the button, download view or ending card download view,
                // reports id 2 with text from DataProcessUtil.getButtonText and passes false to
                // dealFeedAdClick.
                DataReportUtil.clickAd(context, adReqId, adModel, "2", DataProcessUtil.getButtonText(isEndingCardView, endingCardDownloadView, buttonTv), System.currentTimeMillis());
                DeepLinkUtil.dealFeedAdClick(context, adModel, backUrlInfo, feedAdParams, false, adReqId, actionDismissRef != null ? actionDismissRef.get() : null, null);
            }
            // Click reporters get the same touch and bound values as exposure, and the list is
            // queued even when it is null.
            ArrayList<ReporterInfo> clickReport = adModel.getReporterRequestFromUrlType(3, 0, time);
            if (clickReport != null) {
                for (int i = 0; i < clickReport.size(); i++) {
                    ReporterInfo repoterInfo = clickReport.get(i);
                    repoterInfo.setTouchX(mX);
                    repoterInfo.setTouchY(mY);
                    repoterInfo.setRealX(mRealX);
                    repoterInfo.setRealY(mRealY);
                    repoterInfo.setAdLeftTopX(mLeftTopX);
                    repoterInfo.setAdLeftTopY(mLeftTopY);
                    repoterInfo.setAdRightBottomX(mRightBottomX);
                    repoterInfo.setAdRightBottomY(mRightBottomY);
                    repoterInfo.setSubPuuid(adModel.getPositionID());
                    repoterInfo.setMaterialId(adModel.getMaterialUUID());
                }
            }

            ReportUtils.sendReporterInQueue(clickReport);
        }
    };
}
