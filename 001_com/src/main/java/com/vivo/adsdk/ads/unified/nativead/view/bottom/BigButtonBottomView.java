package com.vivo.adsdk.ads.unified.nativead.view.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultBottomView;
import com.vivo.adsdk.common.model.ADModel;

/**
 * Bottom bar under a big-button ad: tag, title and close; the download button is the big one
 * above it, so this bar's own button stays hidden.
 */
public class BigButtonBottomView extends DefaultBottomView {

    public BigButtonBottomView(Context context) {
        super(context);
    }

    public BigButtonBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BigButtonBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_default_bottom_layout;
    }

    @Override
    public void setAdData(ADModel adModel) {
        super.setAdData(adModel);
        getButton().setVisibility(View.GONE);
    }
}
