package com.vivo.adsdk.ads.unified.nativead.view.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultBottomView;
import com.vivo.adsdk.common.model.ADModel;

/**
 * Bottom bar of an app ad with its score: the app's name followed by its rating in half stars
 * (DataProcessUtil.getRating; none below 3).
 */
public class RatingBottomView extends DefaultBottomView {

    public RatingBottomView(Context context) {
        super(context);
    }

    public RatingBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_default_bottom_layout;
    }

    @Override
    public void setAdData(ADModel adModel) {
        super.setAdData(adModel);
        float rating = DataProcessUtil.getRating(adModel);
        if (adModel != null && adModel.getAppInfo() != null && rating > 0) {
            TextView text = parentView.findViewById(R.id.tv_default_ad_text);
            text.setText(adModel.getAppInfo().getName() + "  " + rating + "分");
        }
    }
}
