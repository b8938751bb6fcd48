package com.vivo.adsdk.ads.unified.nativead.view.image;

import android.content.Context;
import android.widget.LinearLayout;

import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.nativead.ModeSwitch;
import com.vivo.adsdk.common.model.ADModel;

/**
 * The group pictures of an appbar ad (file tag 3): the materials side by side (GroupImageChildView);
 * they load once not in no-image mode; dark mode changes nothing on the pictures.
 */
public class AppbarGroupImageChildView extends LinearLayout implements ModeSwitch {
    private final ADModel adModel;
    private final int[] dimensions;
    private final GroupImageChildView groupImageChildView;
    private boolean loaded;

    public AppbarGroupImageChildView(Context context, ADModel adModel, int orientation, boolean isNoImageMode,
                                     int mediaSceneType, boolean isDarkMode, int mediaType) {
        super(context);
        this.adModel = adModel;
        dimensions = DataProcessUtil.getMaterialDimensions(adModel.getMaterials().isEmpty() ? null
                : adModel.getMaterials().get(0).getMaterialDimensions());
        groupImageChildView = new GroupImageChildView(context, dimensions, adModel, 0);
        addView(groupImageChildView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        changeNoImageMode(isNoImageMode);
    }

    @Override
    public void changeNoImageMode(boolean noImageMode) {
        if (!noImageMode && !loaded) {
            loaded = true;
            groupImageChildView.setGroupImageBitmap(getContext(), dimensions, adModel);
        }
    }

    @Override
    public void changeDarkMode(boolean darkMode) {
    }
}
