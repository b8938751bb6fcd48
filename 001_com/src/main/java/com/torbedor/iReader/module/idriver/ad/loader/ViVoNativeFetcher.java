/*
 * Loads one vivo native ad into a container supplied by the caller and reports its progress to an
 * IAdLoaderListener. loadAd stores the activity, container and listener, then on the UI thread
 * clears the container, inflates and binds the ad views, and starts a VivoNativeAd request with
 * this object as its callback. The SDK answers through onADLoaded or onNoAD. onADLoaded fills
 * either the large-image layout or the icon layout, registers exposure and clicks, and hands the
 * image to loadBitmap, which raises onAdShow once a bitmap arrives. The view fields must be bound
 * by initAdLayout before onADLoaded can render anything.
 */
package com.torbedor.iReader.module.idriver.ad.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReader.R;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.util.List;

/**
 * Implements NativeAdListener so that the instance itself is the callback handed to VivoNativeAd.
 */
public class ViVoNativeFetcher implements NativeAdListener {

    private static final String TAG = "ad_vivo_native_express";
    /**
     * Reassigned on every loadAd call and read later by the SDK and image callbacks.
     */
    protected Activity mActivity;
    protected IAdLoaderListener mListener;
    private ViewGroup mContainer;


    /**
     * View references are filled by initAdLayout and stay null until it has run.
     */
    private View mAdContent;
    private RelativeLayout mIconAdLayout;
    private ImageView mIcon;
    private TextView mTitle;


    private TextView mDesc;
    private Button mInstall;
    private ImageView mIconAdLogo;


    private RelativeLayout mOneImageAdLayout;
    private ImageView mImg;
    private ImageView mOneAdLogo;

    private VivoNativeAd mVivoNativeAd;


    /**
     * The first response of the last successful load; the click listeners read this field at click
     * time, so a later load changes which ad they report.
     */
    private NativeResponse mAdItem;
    private String mPos;
    private String mSource;

    public ViVoNativeFetcher(String pos, String source) {
        mPos = pos;
        mSource = source;
    }

    /**
     * When loadSucceed is true, only the references are updated and no request starts. A null
     * activity or container fails at once with code 206.
     */
    public void loadAd(Activity activity, IAdLoaderListener listener, final ViewGroup container, boolean loadSucceed) {
        mActivity = activity;
        mContainer = container;
        mListener = listener;
        if (loadSucceed) {
            return;
        }

        if (mActivity == null || mContainer == null) {

            if (null != mListener) {
                mListener.onAdFailed(206, "未知错误");
            }
        } else {
            // Touches views, so it is posted to the UI thread; the request itself also starts from
            // there.
            PluginRely.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    container.setVisibility(View.VISIBLE);
                    initAdLayout();
                    loadViVoNativeExpressAD();
                }
            });

        }
    }


    private void initAdLayout() {
        if (mContainer != null) {
            // Clearing first keeps repeated loads from stacking layouts in the same container.
            mContainer.removeAllViews();
        }
        // With a non-null root, inflate attaches the layout and returns the container, so the
        // lookups below search the whole container.
        mAdContent = View.inflate(mActivity, R.layout.insert_ad_vivo, mContainer);
        //icon大图标
        mIconAdLayout = mAdContent.findViewById(R.id.icon_ad_layout);
        mIcon = mAdContent.findViewById(com.torbedor.ad.R.id.icon);
        mTitle = mAdContent.findViewById(com.torbedor.ad.R.id.title);

        //进行下载相关的app广告,显示 ("立即下载"button ，以及描述部分)
        mDesc = mAdContent.findViewById(R.id.desc);
        mInstall = mAdContent.findViewById(R.id.install);

        mIconAdLogo = mAdContent.findViewById(R.id.icon_ad_logo);

        mOneImageAdLayout = mAdContent.findViewById(R.id.one_image_ad_layout);
        mImg = mAdContent.findViewById(R.id.img);
        mOneAdLogo = mAdContent.findViewById(R.id.one_ad_logo);


    }

    //获取广告实例
    private void loadViVoNativeExpressAD() {
        try {
            LOG.E(TAG, "loadNativeExpressAD:");
            // An exception thrown while constructing or loading is reported as failure 202 instead
            // of propagating.
            mVivoNativeAd = new VivoNativeAd(mActivity, getPosId(), this);
            mVivoNativeAd.loadAd();
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            if (mListener != null) {
                mListener.onAdFailed(202, "资源错误");
            }
        }
    }

    /**
     * Compared against NativeResponse.getAdType to choose a layout.
     */
    private static final int AD_TYPE_WEB = 1;
    private static final int AD_TYPE_APP = 2;

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        // An empty or null list, or layouts not yet bound, ends in failure 209.
        if (list != null && list.size() > 0 && mIconAdLayout != null && mOneImageAdLayout != null) {
            mAdItem = list.get(0);
            // Only types 1 and 2 are announced as received; any other type leaves view null and
            // ends in failure 203 below.
            if (mAdItem.getAdType() == AD_TYPE_WEB || mAdItem.getAdType() == AD_TYPE_APP) {
                if (mListener != null) {
                    mListener.onAdReceived();
                }
            }
            ImageView imageView = null;
            View view = null;
            String imageUrl = "";

            if (mAdItem.getAdType() == AD_TYPE_WEB) {
                mOneImageAdLayout.setVisibility(View.VISIBLE);
                mIconAdLayout.setVisibility(View.GONE);
                view = mOneImageAdLayout;
                imageView = mImg;
                imageUrl = mAdItem.getImgUrl();
                mOneAdLogo.setImageBitmap(mAdItem.getAdLogo());
            } else if (mAdItem.getAdType() == AD_TYPE_APP) {
                // 应用下载类广告
                if (TextUtils.isEmpty(mAdItem.getImgUrl())) {
                    mOneImageAdLayout.setVisibility(View.GONE);
                    mIconAdLayout.setVisibility(View.VISIBLE);
                    // Status 0 gets the install background; every other status value gets the
                    // detail background.
                    switch (mAdItem.getAPPStatus()) {
                        case 0:
                            mInstall.setBackgroundDrawable(mActivity.getResources().
                                    getDrawable(R.drawable.bg_install_btn));
                            break;
                        case 1:
                            mInstall.setBackgroundDrawable(mActivity.getResources().
                                    getDrawable(R.drawable.bg_detail_btn));
                            break;

                        default:
                            mInstall.setBackgroundDrawable(mActivity.getResources().
                                    getDrawable(R.drawable.bg_detail_btn));
                            break;
                    }

                    // The install button forwards clicks the same way as the whole layout does.
                    mInstall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAdItem.onClicked(v);
                            if (null != mListener) {
                                mListener.onAdClick();
                            }
                        }
                    });
                    mIconAdLogo.setImageBitmap(mAdItem.getAdLogo());
                    mTitle.setText(mAdItem.getTitle());
                    mDesc.setText(mAdItem.getDesc());
                    view = mIconAdLayout;
                    imageView = mIcon;
                    imageUrl = mAdItem.getIconUrl();

                } else {
                    mOneAdLogo.setImageBitmap(mAdItem.getAdLogo());
                    mOneImageAdLayout.setVisibility(View.VISIBLE);
                    mIconAdLayout.setVisibility(View.GONE);
                    view = mOneImageAdLayout;
                    imageView = mImg;
                    imageUrl = mAdItem.getImgUrl();
                }
            }
            // Exposure is reported here, before the image has loaded; onAdShow comes later from
            // loadBitmap.
            if (mContainer != null && view != null) {
                mAdItem.onExposured(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdItem.onClicked(v);
                        if (null != mListener) {
                            mListener.onAdClick();
                        }
                    }
                });
                loadBitmap(imageView, imageUrl);
            } else {
                if (mListener != null) {
                    mListener.onAdFailed(203, "资源缺失");
                }
            }
        } else {
            if (mListener != null) {
                mListener.onAdFailed(209, "无广告");
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Any earlier layout is removed so an empty ad frame is not left on screen.
        LOG.E(TAG, "onNoAD: " + (adError != null ? adError.getErrorMsg() : ""));
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        if (mListener != null) {
            // These defaults are used only when the SDK passes no error object.
            int code = 206;
            String msg = "未知错误";
            if (adError != null) {
                code = adError.getErrorCode();
                msg = adError.getErrorMsg();
            }
            mListener.onAdFailed(code, msg);
        }
    }

    /**
     * An empty URL skips loading, so onAdShow is never raised for that ad. Image errors are
     * reported to the listener through onAdFailed.
     */
    private void loadBitmap(final ImageView imageView, String imageUrl) {
        LOG.E(TAG, "loadBitmap_imageUrl:" + imageUrl);
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // Requested at display size in ARGB_8888.
        PluginRely.loadImage(imageUrl, new ZyImageLoaderListener() {
            @Override
            public void onResponse(Bitmap bitmap, String imageURI, boolean finish) {
                // A null bitmap is ignored, so neither show nor failure is reported for it.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    if (null != mListener) {
                        mListener.onAdShow();
                    }
                }
            }

            @Override
            public void onError(Exception e, String imageURI, Drawable imageFromDiskCache) {
                if (null != mListener) {
                    mListener.onAdFailed(202, "资源错误");
                }
            }
        }, PluginRely.getDisplayWidth(), PluginRely.getDisplayHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Only writes a log entry.
     */
    public void onDestroy() {
        LOG.E(TAG, "onDestroy ");
    }

    /**
     * Returns a fixed string that is passed to the VivoNativeAd constructor.
     */
    private String getPosId() {
        return "YOUR_VIVO_POS_ID";
    }
}
