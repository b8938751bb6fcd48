package com.vivo.adsdk.ads.unified.patch.view.shadow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.PlayProgressListener;
import com.vivo.adsdk.ads.unified.patch.view.countdown.CountdownView;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;

/**
 * Top strip of a patch ad: a back arrow at the left (shown in landscape, the full-screen player)
 * and the countdown with its close at the right. The countdown's ticks can drive a picture
 * patch's progress (setImageProgress).
 */
public class TopSmallShadowView extends FrameLayout {
    private final CountdownView mCountdownView;
    private final TextView mBackView;
    private CountdownListener mCountdownListener;
    private BackListener mBackListener;

    public interface CountdownListener {
        void close(int countDown);
    }

    public interface BackListener {
        void onBack();
    }

    public TopSmallShadowView(Context context) {
        super(context);
        int margin = DensityUtils.dp2px(context, 12f);
        mBackView = new TextView(context);
        mBackView.setText("<");
        mBackView.setTextColor(Color.WHITE);
        mBackView.setTextSize(20);
        mBackView.setPadding(margin, 0, margin, 0);
        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackListener != null) {
                    mBackListener.onBack();
                }
            }
        });
        addView(mBackView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mCountdownView = new CountdownView(context);
        mCountdownView.setCountdownListener(new CountdownView.CountdownListener() {
            @Override
            public void close(int status) {
                if (mCountdownListener != null) {
                    mCountdownListener.close(status);
                }
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        params.rightMargin = margin;
        addView(mCountdownView, params);
    }

    public void setData(ADModel adModel) {
        mCountdownView.setData(adModel);
    }

    public void setChildLayoutParams(boolean isLandscape) {
        mBackView.setVisibility(isLandscape ? VISIBLE : GONE);
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        mCountdownListener = countdownListener;
    }

    public void setBackListener(BackListener backListener) {
        mBackListener = backListener;
    }

    public void setIsFeedback(boolean isFeedback) {
        mCountdownView.setIsFeedback(isFeedback);
    }

    /** A picture patch has no player: the countdown's progress becomes the patch's progress. */
    public void setImageProgress(PlayProgressListener patchView) {
        mCountdownView.setPlayProgressListener(patchView);
    }
}
