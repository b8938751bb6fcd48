package com.vivo.adsdk.ads.unified.list.view;

import android.content.Context;

import com.vivo.adsdk.common.model.ADModel;

/**
 * A list ad with a small picture (file tag 2): the list layout of ListBigImageView with the
 * picture at the small materials' 3:2 ratio.
 */
public class ListSmallImageView extends ListBigImageView {
    private static final float SMALL_PICTURE_RATIO = 1.5f;

    public ListSmallImageView(Context context, ADModel adModel, boolean isDownloadAd, String title, String appName,
                              String dspName, String picUrl, String buttonName) {
        super(context, adModel, isDownloadAd, title, appName, dspName, picUrl, buttonName, SMALL_PICTURE_RATIO);
    }
}
