/*
 * Wraps one ADModel as a feed ad response. The getters derive the title, description, icon, image
 * URLs and sizes from the model's materials and app info, and registerView attaches the listeners
 * that drive reporting. A touch listener records the latest touch coordinates, and a pre-draw
 * listener sends the exposure report once, when the container is first visible. The click listener
 * sends click reports only after that exposure, and both kinds of reporter are stamped from the
 * same shared touch and area fields.
 */
package com.vivo.adsdk.ads.group.feed.vivo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.api.IActionDismiss;
import com.vivo.adsdk.ads.api.IActionSwitch;
import com.vivo.adsdk.ads.group.base.FeedAdParams;
import com.vivo.adsdk.ads.group.feed.IFeedAdResponse;
import com.vivo.adsdk.ads.view.IBtnTextListener;
import com.vivo.adsdk.ads.view.VivoNativeAdContainer;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.AdRpkApp;
import com.vivo.adsdk.common.model.BackUrlInfo;
import com.vivo.adsdk.common.model.ReporterInfo;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.util.DeepLinkUtil;
import com.vivo.adsdk.common.util.DeviceInfo;
import com.vivo.adsdk.common.util.NumberUtils;
import com.vivo.adsdk.common.util.ReportUtils;
import com.vivo.adsdk.common.util.VOpenLog;

import java.util.ArrayList;
import java.util.List;

public class VFeedAdResponse implements IFeedAdResponse {
    public static final String TAG = "VFeedAdResponse";
    /**
     * Number of parts a width*height pair must have; it is also the minimum length getArea accepts
     * for a corner array.
     */
    public static final int DIMENSIONS_LENGTH = 2;

    private ADModel mADModel;
    private String reqId = "";
    private Context mContext;
    private boolean mIsExposure = false;
    private boolean mIsClicked = false;
    /**
     * -999 marks a coordinate not yet recorded. The touch fields keep that value until the first
     * touch on the container, and reporters receive it unchanged.
     */
    private int mX = -999;
    private int mY = -999;
    private int mRealX = -999;
    private int mRealY = -999;
    private int mLeftTopX = -999;
    private int mLeftTopY = -999;
    private int mRightBottomX = -999;
    private int mRightBottomY = -999;
    /**
     * Button text from the last creative view that implements IBtnTextListener; it is sent with
     * click reports and is empty when there is none.
     */
    private String btnWord = "";
    private IActionDismiss mActionDismiss;
    private IActionSwitch mActionSwitch;

    public VFeedAdResponse(Context context, ADModel adModel, FeedAdParams feedAdParams,
            String reqId, IActionDismiss actionDismiss, IActionSwitch actionSwitch) {
        mContext = context;
        mADModel = adModel;
        mFeedAdParams = feedAdParams;
        this.reqId = reqId;
        mActionDismiss = actionDismiss;
        mActionSwitch = actionSwitch;
    }

    @Override
    public boolean hasDeeplink() {
        boolean flag = false;
        if (mADModel.getDeepLink() != null) {
            flag = true;
        }
        return flag;
    }

    @Override
    public int getSourceType() {
        return 1;
    }

    @Override
    public int getAppStatus() {
        ADAppInfo appInfo = mADModel.getAppInfo();
        int status = 2;
        if (appInfo != null) {
            if (CommonHelper.isAppInstalled(mContext, appInfo.getAppPackage())) {
                status = 1;
            } else {
                status = 0;
            }
        }
        return status;
    }

    @Override
    public String getIconUrl() {
        String picUrl = "";
        ADAppInfo appInfo = mADModel.getAppInfo();
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getIconUrl())) {
            picUrl = appInfo.getIconUrl();
        } else {
            AdRpkApp adRpkApp = mADModel.getRpkApp();
            if (adRpkApp != null && !TextUtils.isEmpty(adRpkApp.getIconUrl())) {
                picUrl = adRpkApp.getIconUrl();
            }
        }
        return picUrl;
    }

    @Override
    public String getTitle() {
        String title = "";
        ArrayList<ADMaterial> materials = mADModel.getMaterials();
        if (materials != null && !materials.isEmpty()) {
            ADMaterial admaterial = materials.get(0);
            if (admaterial != null) {
                title = admaterial.getMaterialTitle();
            }
        }
        return title;
    }

    @Override
    public String getDesc() {
        String desc = "";
        ArrayList<ADMaterial> materials = mADModel.getMaterials();
        if (materials != null && !materials.isEmpty()) {
            ADMaterial admaterial = materials.get(0);
            if (admaterial != null) {
                desc = admaterial.getMaterialSummary();
            }
        }
        return desc;
    }

    @Override
    public String getPreImageUrl() {
        String previewUrl = "";
        ArrayList<ADMaterial> materials = mADModel.getMaterials();
        if (materials != null && !materials.isEmpty()) {
            for (int i = 0; i < materials.size(); i++) {
                ADMaterial admaterial = materials.get(i);
                if (admaterial != null && admaterial.getPreviewImageFlag() && !TextUtils.isEmpty(admaterial.getPicUrl())) {
                    previewUrl = admaterial.getPicUrl();
                    break;
                }
            }
        }
        return previewUrl;
    }

    @Override
    public List<String> getMaterialUrls() {
        ArrayList<String> materialUrls = new ArrayList<String>();
        ArrayList<ADMaterial> aDMaterial = mADModel.getMaterials();
        if (aDMaterial != null && !aDMaterial.isEmpty()) {
            for (int i = 0; i < aDMaterial.size(); i++) {
                ADMaterial admaterial = aDMaterial.get(i);
                if (admaterial != null && !admaterial.getPreviewImageFlag() && !TextUtils.isEmpty(admaterial.getPicUrl())) {
                    materialUrls.add(admaterial.getPicUrl());
                }
            }
        }
        return materialUrls;
    }

    @Override
    public int[] getMaterialDimensions() {
        int[] dimensions = { 0, 0 };
        ArrayList<ADMaterial> aDMaterial = mADModel.getMaterials();
        if (aDMaterial != null && !aDMaterial.isEmpty()) {
            ADMaterial admaterial = aDMaterial.get(0);
            if (admaterial != null) {
                int materialMode = getMaterialMode();
                // Material modes 5 and 10 use the numeric width and height fields; every other
                // mode parses the dimensions string.
                if (materialMode == 5
                        || materialMode == 10) {
                    dimensions = new int[] {admaterial.getWidth(), admaterial.getHeight()};
                } else {
                    String widthHeight = admaterial.getMaterialDimensions();
                    if (!TextUtils.isEmpty(widthHeight) && widthHeight.contains("*")) {
                        // The star is escaped because split takes a regex. "720*1280" gives {720,
                        // 1280}. "720*" splits into one part, because trailing empty strings are
                        // dropped, and "1*2*3" splits into three; both leave {0, 0}.
                        String[] wh = widthHeight.split("\\*");
                        if (wh != null && wh.length == DIMENSIONS_LENGTH) {
                            dimensions = new int[] {NumberUtils.intValue(wh[0]), NumberUtils.intValue(wh[1])};
                        }
                    }
                }
            }
        }
        return dimensions;
    }

    @Override
    public Bitmap getAdLogo() {
        Bitmap bitmap = null;
        if (mContext != null) {
            try {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.vivo_ad_logo_img);
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    @Override
    public int getAdStyle() {
        return mADModel.getAdStyle();
    }

    @Override
    public int getMaterialMode() {
        return mADModel.getFileTag();
    }

    private VivoNativeAdContainer mRegisterView;

    @Override
    public void registerView(VivoNativeAdContainer registerView, List<View> clickViews, List<View> creativeViews, View adLogo) {
        if (registerView == null) {
            return;
        }
        DataReportUtil.adViewGenerate(reqId, mADModel);
        mRegisterView = registerView;
        mRegisterView.setAdModel(mADModel);
        mRegisterView.setReqId(reqId);
        mRegisterView.setOnClickListener(onClickListener);
        if (creativeViews != null && !creativeViews.isEmpty()) {
            for (View view : creativeViews) {
                if (view != null) {
                    view.setOnClickListener(onClickListener);
                    if (view instanceof IBtnTextListener) {
                        IBtnTextListener btnTextListener = (IBtnTextListener) view;
                        // Each text-providing view overwrites btnWord, so the last one in the list
                        // wins.
                        btnWord = btnTextListener.getBtnText();
                        if (btnWord == null) {
                            btnWord = "";
                        }
                    }
                }
            }
        }
        try {
            // A registration failure is only logged; in that case no exposure is ever reported and
            // every click is ignored.
            mRegisterView.getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
        } catch (Exception e) {
            VOpenLog.w(TAG, "" + e.getMessage());
        }
        // Returning false leaves the event unconsumed, so the click listener still fires and reads
        // the coordinates just stored.
        mRegisterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mX = (int)event.getX();
                mY = (int)event.getY();
                mRealX = (int)event.getRawX();
                mRealY = (int)event.getRawY();
                return false;
            }
        });
    }

    @Override
    public Object getAdData() {
        return mADModel;
    }

    @Override
    public String getReqId() {
        return reqId;
    }

    @Override
    public String getPositionId() {
        return mADModel.getPositionID();
    }

    @Override
    public String getToken() {
        return mADModel.getToken();
    }

    /**
     * Fills the container's corner coordinates only while some corner is still -999. Each corner
     * pair is updated only when its array has at least two entries, and nothing changes if no
     * container is registered.
     */
    private void getArea() {
        if (mLeftTopX == -999 || mLeftTopY == -999 || mRightBottomX == -999 || mRightBottomY == -999) {
            if (mRegisterView != null) {
                int[] lt = DeviceInfo.getLeftTop(mRegisterView);
                int[] rb = DeviceInfo.getRightBottom(mRegisterView);
                if (lt != null && lt.length >= DIMENSIONS_LENGTH) {
                    mLeftTopX = lt[0];
                    mLeftTopY = lt[1];
                }
                if (rb != null && rb.length >= DIMENSIONS_LENGTH) {
                    mRightBottomX = rb[0];
                    mRightBottomY = rb[1];
                }
            }
        }
    }

    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener =
        new ViewTreeObserver.OnPreDrawListener() {
            private Rect visibleRect = new Rect();

            @Override
            public boolean onPreDraw() {
                // Reset before each check so the rectangle from an earlier frame is not reused.
                visibleRect.set(0, 0, 0, 0);
                if (mRegisterView != null && mRegisterView.isShown()
                        && mRegisterView.getGlobalVisibleRect(visibleRect)) {
                    // mIsExposure limits the report to one per response, even if the listener runs
                    // again before it is removed.
                    if (!mIsExposure) {
                        mIsExposure = true;
                        getArea();
                        // Setting the exposed mark keeps VivoFeedReportImpl from sending a
                        // no-slide report for this ad.
                        mADModel.getAdMarkInfo().setExposured(true);
                        ArrayList<ReporterInfo> exposureRep =
                            mADModel.getReporterRequestFromUrlType(2, 0);
                        if (exposureRep != null) {
                            for (int i = 0; i < exposureRep.size(); i++) {
                                ReporterInfo r = exposureRep.get(i);
                                if (r != null) {
                                    r.setTouchX(mX);
                                    r.setTouchY(mY);
                                    r.setRealX(mRealX);
                                    r.setRealY(mRealY);
                                    r.setAdLeftTopX(mLeftTopX);
                                    r.setAdLeftTopY(mLeftTopY);
                                    r.setAdRightBottomX(mRightBottomX);
                                    r.setAdRightBottomY(mRightBottomY);
                                    r.setSubPuuid(mADModel.getPositionID());
                                    r.setMaterialId(mADModel.getMaterialUUID());
                                }
                            }
                        }
                        ReportUtils.sendReporterInQueue(exposureRep);
                        DataReportUtil.adViewExposure(reqId, mADModel);
                    }
                    // Once the container is visible, the listener unhooks itself from the last
                    // root view's observer and from the container's; failures are ignored. While
                    // the container stays hidden, the listener remains attached and checks again
                    // on every frame.
                    try {
                        View view = mRegisterView.getLastRootView();
                        if (null != view) {
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        mRegisterView.getViewTreeObserver().removeOnPreDrawListener(this);
                    } catch (Exception e) {
                    }
                }
                // Always returns true, so drawing is never cancelled.
                return true;
            }
        };

    private FeedAdParams mFeedAdParams;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks before the first exposure are dropped with no report and no navigation.
            if (mIsExposure) {
                BackUrlInfo backUrlInfo = null;
                if (mFeedAdParams != null) {
                    backUrlInfo = mFeedAdParams.getBackUrlInfo();
                }
                // The same System.currentTimeMillis value is stored on the model and passed to the
                // click reporter lookup, so both carry it.
                long timestampSeconds = System.currentTimeMillis();
                mADModel.setReferrerClickTimestampSeconds(String.valueOf(timestampSeconds));
                int type = 3;
                // A click on the container itself reports "1" and passes true to the click
                // handler; a click on any creative view reports "2" and passes false.
                if (v == mRegisterView) {
                    DataReportUtil.clickAd(mContext, reqId, mADModel, "1", btnWord);
                    DeepLinkUtil.dealFeedAdClick(mContext, mADModel, backUrlInfo, mFeedAdParams,
                            true, reqId, mActionDismiss, mActionSwitch);
                } else {
                    DataReportUtil.clickAd(mContext, reqId, mADModel, "2", btnWord);
                    DeepLinkUtil.dealFeedAdClick(mContext, mADModel, backUrlInfo, mFeedAdParams,
                            false, reqId, mActionDismiss, mActionSwitch);
                }
                // Click reporters for url type 3 get the same touch and area stamps as the
                // exposure reporters.
                ArrayList<ReporterInfo> clickRep = mADModel.getReporterRequestFromUrlType(type, 0, timestampSeconds);
                if (null != clickRep) {
                    for (int i = 0; i < clickRep.size(); i++) {
                        ReporterInfo r = clickRep.get(i);
                        r.setTouchX(mX);
                        r.setTouchY(mY);
                        r.setRealX(mRealX);
                        r.setRealY(mRealY);
                        r.setAdLeftTopX(mLeftTopX);
                        r.setAdLeftTopY(mLeftTopY);
                        r.setAdRightBottomX(mRightBottomX);
                        r.setAdRightBottomY(mRightBottomY);
                        r.setSubPuuid(mADModel.getPositionID());
                        r.setMaterialId(mADModel.getMaterialUUID());
                    }
                }
                ReportUtils.sendReporterInQueue(clickRep);
            }
        }
    };
}
