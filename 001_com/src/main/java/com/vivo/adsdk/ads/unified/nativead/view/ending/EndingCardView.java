package com.vivo.adsdk.ads.unified.nativead.view.ending;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.list.view.ListEndingCardView;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;

/**
 * The card over a finished feed video: the app's icon, name and action button (ListEndingCardView)
 * on a dark veil, and a replay text at the top right that tells the replay listener.
 */
public class EndingCardView extends FrameLayout {
    private ListEndingCardView cardView;
    private ReplayListener replayListener;

    public interface ReplayListener {
        void onReplay();
    }

    public EndingCardView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#99000000"));
    }

    public void setAdData(ADModel adModel) {
        removeAllViews();
        String iconUrl = adModel != null && adModel.getAppInfo() != null ? adModel.getAppInfo().getIconUrl() : null;
        String appName = adModel != null && adModel.getAppInfo() != null ? adModel.getAppInfo().getName() : null;
        cardView = new ListEndingCardView(getContext(), iconUrl, appName, "", adModel);
        addView(cardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView replay = new TextView(getContext());
        replay.setText(R.string.vivo_ad_replay);
        replay.setTextColor(Color.WHITE);
        int padding = DensityUtils.dp2px(getContext(), 10f);
        replay.setPadding(padding, padding, padding, padding);
        replay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replayListener != null) {
                    replayListener.onReplay();
                }
            }
        });
        addView(replay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setReplayListener(ReplayListener replayListener) {
        this.replayListener = replayListener;
    }

    public TextView getEndingCardDownloadView() {
        return cardView == null ? null : cardView.getEndingCardDownloadView();
    }
}
