package com.vivo.adsdk.ads.unified.nativead.view.bottom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut.DefaultBottomView;
import com.vivo.adsdk.common.model.ADModel;

/**
 * Bottom bar of a popular app ad: the app's name followed by its download count.
 */
public class PopularBottomView extends DefaultBottomView {

    public PopularBottomView(Context context) {
        super(context);
    }

    public PopularBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopularBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_default_bottom_layout;
    }

    @Override
    public void setAdData(ADModel adModel) {
        super.setAdData(adModel);
        if (adModel != null && adModel.getAppInfo() != null && !TextUtils.isEmpty(adModel.getAppInfo().getDownloadCount())) {
            TextView text = parentView.findViewById(R.id.tv_default_ad_text);
            text.setText(adModel.getAppInfo().getName() + "  " + adModel.getAppInfo().getDownloadCount() + "次下载");
        }
    }
}
