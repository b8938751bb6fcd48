package com.vivo.adsdk.ads.unified.patch.view.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vivo.adsdk.common.model.ADDislikeInfo;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;

import java.util.List;

/**
 * The dislike popup of an ad: one row per dislike reason of the ad, and "不感兴趣" (not
 * interested). A row click tells the listener and closes the popup. It shows under the anchor, or
 * above it when feedbackLocation is 1; in landscape it shows at the screen's right side.
 */
public class PatchFeedbackPopupWindow extends PopupWindow {

    public interface DislikeListener {
        void onListener(String dislikeId);

        void onNotInterestedListener();
    }

    private final View mAnchor;
    private final int mFeedbackLocation;
    private final boolean mLandscape;
    private DislikeListener mDislikeListener;

    public PatchFeedbackPopupWindow(Context context, View anchor, int feedbackLocation, ADModel adModel, String source, boolean landscape) {
        super(context);
        mAnchor = anchor;
        mFeedbackLocation = feedbackLocation;
        mLandscape = landscape;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = DensityUtils.dp2px(context, 12f);
        content.setPadding(padding, padding / 2, padding, padding / 2);
        List<ADDislikeInfo> infos = adModel == null ? null : adModel.getADDislikeInfos();
        if (infos != null) {
            for (final ADDislikeInfo info : infos) {
                if (info != null) {
                    content.addView(row(context, info.getName(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            if (mDislikeListener != null) {
                                mDislikeListener.onListener(info.getId());
                            }
                        }
                    }));
                }
            }
        }
        content.addView(row(context, "不感兴趣", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mDislikeListener != null) {
                    mDislikeListener.onNotInterestedListener();
                }
            }
        }));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView row(Context context, String text, View.OnClickListener listener) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(Color.BLACK);
        row.setTextSize(14);
        int padding = DensityUtils.dp2px(context, 8f);
        row.setPadding(0, padding, 0, padding);
        row.setOnClickListener(listener);
        return row;
    }

    public void setDislikeListener(DislikeListener dislikeListener) {
        mDislikeListener = dislikeListener;
    }

    public void show() {
        if (mAnchor == null || mAnchor.getWindowToken() == null) {
            return;
        }
        if (mLandscape) {
            showAtLocation(mAnchor, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0);
        } else if (mFeedbackLocation == 1) {
            getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            showAsDropDown(mAnchor, 0, -mAnchor.getHeight() - getContentView().getMeasuredHeight());
        } else {
            showAsDropDown(mAnchor);
        }
    }
}
