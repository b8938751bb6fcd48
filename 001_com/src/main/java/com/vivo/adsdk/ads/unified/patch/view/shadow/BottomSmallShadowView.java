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
import com.vivo.adsdk.common.util.DensityUtils;

/**
 * Bottom strip of a small-window patch ad: tag, title, download button, mute (video ads only),
 * full screen and close (dislike popup). The download button hides once the ending card shows.
 */
public class BottomSmallShadowView extends BaseBottomShadowView {
    private final TextView mAdTagTv;
    private final TextView mAdContentTv;
    private final TextView mDownloadTv;
    private final ImageView mMuteIv;
    private final ImageView mCloseIv;
    private MuteListener mMuteListener;
    private boolean mMute;

    public interface MuteListener {
        void onMute(boolean isMute);
    }

    public BottomSmallShadowView(Context context) {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_patch_bottom_big_layout, this);
        mAdTagTv = rootView.findViewById(R.id.tv_ad_tag);
        mAdContentTv = rootView.findViewById(R.id.tv_content);
        mDownloadTv = rootView.findViewById(R.id.tv_download);
        mMuteIv = rootView.findViewById(R.id.iv_mute);
        mCloseIv = rootView.findViewById(R.id.iv_close);
        mMuteIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMute = !mMute;
                mMuteIv.setSelected(mMute);
                if (mMuteListener != null) {
                    mMuteListener.onMute(mMute);
                }
            }
        });
        rootView.findViewById(R.id.iv_not_full_screen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreen(v);
            }
        });
        mCloseIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeClick(mADModel, v);
            }
        });
    }

    public void setData(ADModel adModel) {
        mADModel = adModel;
        mAdTagTv.setText(DataProcessUtil.getAdTagText(adModel));
        mDownloadTv.setText(PatchDataProcessUtil.getButtonDefaultText(getContext(), adModel));
        if (adModel.getAppInfo() != null) {
            mAdContentTv.setText(adModel.getAppInfo().getName());
        }
        mMuteIv.setVisibility(DataProcessUtil.isVideo(adModel) ? VISIBLE : INVISIBLE);
    }

    /** Landscape (the full-screen player) gets a larger side padding. */
    public void setChildLayoutParams(boolean isLandscape) {
        int padding = DensityUtils.dp2px(getContext(), isLandscape ? 24f : 12f);
        View bar = getChildAt(0);
        bar.setPadding(padding, bar.getPaddingTop(), padding, bar.getPaddingBottom());
    }

    public void setMuteListener(MuteListener muteListener) {
        mMuteListener = muteListener;
    }

    public void setDownloadVisibility() {
        mDownloadTv.setVisibility(GONE);
    }

    @Override
    public void setDownloadButtonText(String packageName) {
        mDownloadTv.setText("打开");
    }

    @Override
    public TextView getDownloadButton() {
        return mDownloadTv;
    }

    @Override
    public View getFeedBackShowView() {
        return mCloseIv;
    }
}
