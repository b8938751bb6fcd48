/*
 * Fills a full-screen bottom overlay for a patch ad from an inflated layout that shows the ad tag,
 * app name, download button, a mute icon, and close and exit-full-screen buttons. setData stores
 * the model and populates the views. The close icon routes into the base class's closeClick, and
 * the exit icon notifies the ExitFullScreenListener.
 */
package com.vivo.adsdk.ads.unified.patch.view.shadow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.patch.utils.PatchDataProcessUtil;
import com.vivo.adsdk.common.model.ADModel;

public class BottomBigShadowView extends BaseBottomShadowView {

    private TextView mAdTagTv;
    private ImageView mAdCloseIv;
    private TextView mAdContentTv;
    private TextView mDownloadTv;
    private ImageView mMuteIv;
    private BottomBigShadowView.ExitFullScreenListener mExitFullScreenListener;


    /**
     * Only the context constructor exists, so inflation happens once here. setData must follow
     * before the close button can open feedback, because closeClick ignores a null model.
     */
    public BottomBigShadowView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout as a child of this view, so rootView
        // is this view itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_patch_bottom_big_layout, this);
        mAdTagTv = rootView.findViewById(R.id.tv_ad_tag);
        mAdCloseIv = rootView.findViewById(R.id.iv_close);
        mAdContentTv = rootView.findViewById(R.id.tv_content);
        mDownloadTv = rootView.findViewById(R.id.tv_download);
        mMuteIv = rootView.findViewById(R.id.iv_mute);
        ImageView notFullScreenIv = rootView.findViewById(R.id.iv_not_full_screen);

        notFullScreenIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExitFullScreenListener != null) {
                    mExitFullScreenListener.onExitFullScreen();
                }
            }
        });

        mAdCloseIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeClick(mADModel, v);
            }
        });
    }

    public void setData(ADModel adModel) {
        this.mADModel = adModel;
        mAdTagTv.setText(DataProcessUtil.getAdTagText(adModel));
        mDownloadTv.setText(PatchDataProcessUtil.getButtonDefaultText(getContext(), adModel));
        // The content text keeps its layout default when the model has no app info.
        if (adModel.getAppInfo() != null) {
            mAdContentTv.setText(adModel.getAppInfo().getName());
        }
        // 视频广告才显示
        if (DataProcessUtil.isVideo(adModel)) {
            mMuteIv.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout for non-video ads.
            mMuteIv.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setDownloadButtonText(String packageName) {
        if (mDownloadTv != null) {
            mDownloadTv.setText("打开");
        }
    }

    @Override
    public TextView getDownloadButton() {
        return mDownloadTv;
    }

    @Override
    public View getFeedBackShowView() {
        if (null != mAdCloseIv) {
            return mAdCloseIv;
        }
        return null;
    }

    public void setExitFullScreenListener(BottomBigShadowView.ExitFullScreenListener exitFullScreenListener) {
        this.mExitFullScreenListener = exitFullScreenListener;
    }

    public interface ExitFullScreenListener {
        void onExitFullScreen();
    }
}
