package com.vivo.adsdk.ads.unified.nativead.view.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;

/**
 * The small picture of an appbar ad (file tag 2): the appbar picture at a third of the screen
 * width, keeping the material's ratio.
 */
public class AppbarSmallImageChildView extends AppbarImageChildView {

    public AppbarSmallImageChildView(Context context, ADModel adModel, int orientation, boolean isNoImageMode,
                                     int mediaSceneType, boolean isDarkMode, int mediaType) {
        super(context, adModel, orientation, isNoImageMode, mediaSceneType, isDarkMode, mediaType);
        View image = findViewById(R.id.native_express_image);
        int[] size = DataProcessUtil.getMaterialDimensions(adModel.getMaterials().get(0).getMaterialDimensions());
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = DensityUtils.getScreenWidth(context) / 3;
        params.height = size[0] > 0 ? size[1] * params.width / size[0] : params.width * 2 / 3;
        image.setLayoutParams(params);
    }
}
