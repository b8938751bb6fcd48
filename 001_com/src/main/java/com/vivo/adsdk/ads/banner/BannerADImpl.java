package com.vivo.adsdk.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.adsdk.ads.AdError;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.LoadBitmapCallable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.util.List;

/**
 * The banner: asks the ad service for the position's banner ads (type 3) at once and, with a
 * refresh interval, again every interval seconds. The first ad's picture fills the view with its
 * ad tag in the chosen corner and an optional close; showing, a tap (its deep link) and the close
 * are reported and told to the listener; no ad goes to onNoAD with the error code.
 */
public class BannerADImpl extends AbstractBannerAD {
    private static final int AD_TYPE_BANNER = 3;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final FrameLayout mAdView;
    private final ImageView mImageView;
    private final TextView mTagView;
    private final int mRefreshInterval;
    private boolean mExposed;

    public BannerADImpl(Activity activity, String positionId, BannerADListener listener, boolean showClose,
                        int refreshInterval, int adTagLocation) {
        super(activity, positionId, listener);
        mRefreshInterval = refreshInterval;
        mAdView = new FrameLayout(activity);
        mAdView.setVisibility(View.GONE);
        mImageView = new ImageView(activity);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mAdView.addView(mImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(activity, 60f)));
        mTagView = new TextView(activity);
        mTagView.setTextColor(Color.WHITE);
        mTagView.setBackgroundColor(Color.parseColor("#66000000"));
        mAdView.addView(mTagView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, tagGravity(adTagLocation)));
        if (showClose) {
            TextView close = new TextView(activity);
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setPadding(12, 0, 12, 0);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.removeCallbacksAndMessages(null);
                    mAdView.setVisibility(View.GONE);
                    if (mBannerListener != null) {
                        mBannerListener.onADClosed();
                    }
                }
            });
            mAdView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        mAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mADModel == null) {
                    return;
                }
                mIsBtnClick = false;
                reportADClick();
                reportAdThirdPartyEvent(3);
                dealDeeplink();
                if (mBannerListener != null) {
                    mBannerListener.onADClicked();
                }
            }
        });
        fetchAD(AD_TYPE_BANNER);
    }

    private static int tagGravity(int location) {
        switch (location) {
            case BannerView.AD_TAG_LOCTION_TOP_RIGHT:
                return Gravity.TOP | Gravity.END;
            case BannerView.AD_TAG_LOCTION_BOTTOM_LEFT:
                return Gravity.BOTTOM | Gravity.START;
            case BannerView.AD_TAG_LOCTION_BOTTOM_RIGHT:
                return Gravity.BOTTOM | Gravity.END;
            default:
                return Gravity.TOP | Gravity.START;
        }
    }

    @Override
    public View getAdView() {
        return mAdView;
    }

    @Override
    public void fetchADSuccess(List<ADModel> adModels) {
        if (adModels == null || adModels.isEmpty() || adModels.get(0).getMaterials().isEmpty()) {
            fetchADFailure(new AdError(2, "no AD"));
            return;
        }
        mADModel = adModels.get(0);
        mExposed = false;
        mTagView.setText(DataProcessUtil.getAdTagText(mADModel));
        ThreadUtils.submitOnExecutor(new LoadBitmapCallable(mADModel.getMaterials().get(0).getPicUrl(),
                new LoadBitmapCallable.DefaultLoadBitmapCallback(mImageView, mHandler)));
        mAdView.setVisibility(View.VISIBLE);
        if (mBannerListener != null) {
            mBannerListener.onADReceive();
        }
        mAdView.post(new Runnable() {
            @Override
            public void run() {
                if (!mExposed && mAdView.isShown()) {
                    mExposed = true;
                    reportADShow();
                    reportAdThirdPartyEvent(2);
                    if (mBannerListener != null) {
                        mBannerListener.onADExposure();
                    }
                }
            }
        });
        scheduleRefresh();
    }

    @Override
    public void fetchADFailure(AdError error) {
        reportRequestResult(error);
        if (mBannerListener != null) {
            mBannerListener.onNoAD(error == null ? 2 : error.getErrorCode());
        }
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        mHandler.removeCallbacksAndMessages(null);
        if (mRefreshInterval > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchAD(AD_TYPE_BANNER);
                }
            }, mRefreshInterval * 1000L);
        }
    }
}
