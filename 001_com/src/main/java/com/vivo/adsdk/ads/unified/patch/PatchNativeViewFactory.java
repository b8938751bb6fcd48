/*
 * Picks the patch ad view class from the model's file tag: 1 big picture, 2 small picture, 3 group
 * pictures, 5 horizontal video, 10 vertical video. Picture views get the model, video percent and
 * layout type; video views also get isAudioOn. Any other tag yields null, so callers must check
 * the result.
 */
package com.vivo.adsdk.ads.unified.patch;

import android.content.Context;

import com.vivo.adsdk.ads.unified.patch.view.BasePatchNativeView;
import com.vivo.adsdk.ads.unified.patch.view.main.vertical.BigPictureVerticalView;
import com.vivo.adsdk.ads.unified.patch.view.main.vertical.GroupPictureVerticalView;
import com.vivo.adsdk.ads.unified.patch.view.main.vertical.HVideoVerticalView;
import com.vivo.adsdk.ads.unified.patch.view.main.vertical.SmallPictureVerticalView;
import com.vivo.adsdk.ads.unified.patch.view.main.vertical.VVideoVerticalView;
import com.vivo.adsdk.common.model.ADModel;

/**
 * 小窗口View工厂
 */
public class PatchNativeViewFactory {
    public PatchNativeViewFactory() {

    }

    /**
     * 根据属性，创建内容View
     */
    public BasePatchNativeView createPatchNativeView(Context context, ADModel adModel, boolean isAudioOn, int layoutType, float videoPercent, boolean showEndingCard) {
        // adModel must be non-null. Its tag alone decides the view; showEndingCard plays no part
        // in the choice.
        int fileTag = adModel.getFileTag();
        switch (fileTag) {
            case 1:
                //大图
                return new BigPictureVerticalView(context, adModel, videoPercent, layoutType);
            case 2:
                //小图
                return new SmallPictureVerticalView(context, adModel, videoPercent, layoutType);
            case 3:
                //组图
                return new GroupPictureVerticalView(context, adModel, videoPercent, layoutType);
            case 5:
                //横视频
                return new HVideoVerticalView(context, adModel, videoPercent, layoutType, isAudioOn);
            case 10:
                //竖视频
                return new VVideoVerticalView(context, adModel, videoPercent, layoutType, isAudioOn);
            // Tags such as 4 land here and give null rather than an exception.
            default:
                return null;
        }
    }
}
