/*
 * Builds the bottom bar of a native ad from a label row plus a default bottom bar, both found
 * inside the inflated parent view. Button, feedback, close-listener and download-text calls are
 * passed straight to the default bar, and dark mode goes to both children. setAdData shows or
 * hides the labels for the model and then hands the model on. setAdData, setCloseListener,
 * getFeedBackShowView and getButton use the children with no null check, so initView must have run
 * before them. Subclasses pick the layout.
 */
package com.vivo.adsdk.ads.unified.nativead.view.bottom.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.nativead.view.LabelView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.BaseBottomView;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultBottomView;
import com.vivo.adsdk.common.model.ADModel;

public abstract class LabelBottomView extends BaseBottomView {

    private LabelView labelview; // label 信息
    private DefaultBottomView defaultBottomView;
    private LinearLayout mLabelLayout; // 横向容器


    public LabelBottomView(Context context) {
        this(context, null);
    }

    public LabelBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    @Override
    public void changeDarkMode(int darkMode, boolean isDarkMode) {
        if (null != defaultBottomView) {
            defaultBottomView.changeDarkMode(darkMode, isDarkMode);
        }
        // The background changes only when darkMode is 1; any other mode leaves the label row as
        // it was, while both children still get the call.
        if (null != mLabelLayout) {
            if (darkMode == 1) {
                if (isDarkMode) {
                    mLabelLayout.setBackgroundResource(R.color.vivo_feed_ad_bottom_view_background_night);
                } else {
                    mLabelLayout.setBackgroundResource(R.color.vivo_feed_ad_bottom_view_background);
                }
            }
        }
        if (null != labelview) {
            labelview.changeDarkMode(darkMode, isDarkMode);
        }
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        // labelview and defaultBottomView are looked up in parentView, and mLabelLayout in this
        // view itself.
        labelview = parentView.findViewById(R.id.labelView);
        defaultBottomView = parentView.findViewById(R.id.defaultBottomView);
        mLabelLayout = findViewById(R.id.ll_label);
    }

    @Override
    public void setAdData(ADModel adModel) {
        if (DataProcessUtil.showLabelView(adModel)) {
            labelview.setVisibility(View.VISIBLE);
            // When style info is null, a null list is passed instead of skipping the call.
            labelview.setLabelData(adModel.getStyleInfo() == null ? null : adModel.getStyleInfo().getLabelList(), true);
        } else {
            labelview.setVisibility(View.GONE);
        }
        // Runs after either branch, so the default bar gets the model whether or not labels show.
        defaultBottomView.setAdData(adModel);
    }

    @Override
    public void setButton(ADModel adModel) {
        if (null != defaultBottomView) {
            defaultBottomView.setButton(adModel);
        }
    }

    @Override
    public void setCustomFeedback(boolean customFeedback) {
        if (null != defaultBottomView) {
            defaultBottomView.setCustomFeedback(customFeedback);
        }
    }

    @Override
    public void setDownloadButtonText(String buttonText) {
        if (null != defaultBottomView) {
            defaultBottomView.setDownloadButtonText(buttonText);
        }
    }

    @Override
    public void setCloseListener(BaseBottomView.CloseListener closeListener) {
        // Wraps the caller's listener so each callback is forwarded only when it is non-null; the
        // default bar therefore always holds a non-null listener, even when null is passed in.
        defaultBottomView.setCloseListener(new CloseListener() {

            @Override
            public void onCloseClick() {
                if (null != closeListener) {
                    closeListener.onCloseClick();
                }
            }

            @Override
            public void onCustomFeedback(View view) {
                if (null != closeListener) {
                    closeListener.onCustomFeedback(view);
                }
            }

            @Override
            public void onNotInterestedCloseClick() {
                if (null != closeListener) {
                    closeListener.onNotInterestedCloseClick();
                }
            }

            @Override
            public int getFeedbackLocation() {
                if (null != closeListener) {
                    return closeListener.getFeedbackLocation();
                }
                // With no listener, the feedback location falls back to 0.
                return 0;
            }
        });
    }

    @Override
    public View getFeedBackShowView() {
        return defaultBottomView.getFeedBackShowView();
    }

    @Override
    public TextView getButton() {
        return defaultBottomView.getButton();
    }


    public LabelView getLabelView() {
        return labelview;
    }
}
