/*
 * Builds the child view for a native ad from its ADModel, picking a concrete view class from a
 * numeric tag. createListNativeChildView switches on the model's file tag and passes each list
 * view the title, ad tag text, optional app details and picture URLs taken from the first
 * material. createNativeExpressChildView switches on the style template id and forwards its
 * display flags unchanged. Both methods return null when the model has no materials, so callers
 * must check the result before using it. Unknown tags do not fail: they fall back to a big image
 * list view or a DefaultView.
 */
package com.vivo.adsdk.ads.unified.common;

import android.content.Context;

import com.vivo.adsdk.ads.unified.list.view.BaseNativeListChildView;
import com.vivo.adsdk.ads.unified.list.view.ListBigImageView;
import com.vivo.adsdk.ads.unified.list.view.ListGroupImageView;
import com.vivo.adsdk.ads.unified.list.view.ListSmallImageView;
import com.vivo.adsdk.ads.unified.list.view.ListVideoView;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.nativead.view.BaseNativeExpressChildView;
import com.vivo.adsdk.ads.unified.nativead.view.main.AppbarImageView;
import com.vivo.adsdk.ads.unified.nativead.view.main.AppbarScoreImageView;
import com.vivo.adsdk.ads.unified.nativead.view.main.AppbarScoreVideoView;
import com.vivo.adsdk.ads.unified.nativead.view.main.AppbarVideoView;
import com.vivo.adsdk.ads.unified.nativead.view.main.BigButtonImageView;
import com.vivo.adsdk.ads.unified.nativead.view.main.BigButtonVideoView;
import com.vivo.adsdk.ads.unified.nativead.view.main.DefaultView;
import com.vivo.adsdk.ads.unified.nativead.view.main.DescriptionImageView;
import com.vivo.adsdk.ads.unified.nativead.view.main.DescriptionVideoView;
import com.vivo.adsdk.ads.unified.nativead.view.main.EndingCardVideoView;
import com.vivo.adsdk.ads.unified.nativead.view.main.HBarrageImageView;
import com.vivo.adsdk.ads.unified.nativead.view.main.HBarrageVideoView;
import com.vivo.adsdk.ads.unified.nativead.view.main.LabelImageView;
import com.vivo.adsdk.ads.unified.nativead.view.main.LabelVideoView;
import com.vivo.adsdk.ads.unified.nativead.view.main.PopularImageView;
import com.vivo.adsdk.ads.unified.nativead.view.main.PopularVideoView;
import com.vivo.adsdk.ads.unified.nativead.view.main.SmallButtonImageView;
import com.vivo.adsdk.ads.unified.nativead.view.main.SmallButtonVideoView;
import com.vivo.adsdk.ads.unified.nativead.view.main.VBarrageImageView;
import com.vivo.adsdk.ads.unified.nativead.view.main.VBarrageVideoView;
import com.vivo.adsdk.common.model.ADAppInfo;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.SubString;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static factory methods and keeps no fields, so each call stands on its own.
 */
public class BaseNativeChildViewFactory {

    /**
     * Returns null for null or empty materials. Past that guard, every branch may read material 0.
     * Only the file tag picks the class: 1 gives ListBigImageView, 2 ListSmallImageView, 3
     * ListGroupImageView, 5 ListVideoView, and any other tag, including 4, gives ListBigImageView.
     */
    public static BaseNativeListChildView createListNativeChildView(Context context, ADModel adModel, boolean autoPlay) {
        if (adModel.getMaterials() == null || adModel.getMaterials().size() == 0) {
            return null;
        }
        String title = adModel.getMaterials().get(0).getMaterialTitle();
        // Ad tag text comes from DataProcessUtil and goes through SubString.getSubString with 6
        // before any view receives it.
        String adTagText = SubString.getSubString(DataProcessUtil.getAdTagText(adModel), 6);
        ADAppInfo appInfo = adModel.getAppInfo();
        // Icon, app name and package stay empty strings unless the ad is download style and also
        // carries app info. A non-download ad with app info still gets empty values.
        String iconUrl = "";
        String appName = "";
        String pageName = "";
        if (adModel.isDownloadStyleAd() && appInfo != null) {
            // The app name goes through SubString.getSubString with 9, while the icon URL and
            // package are used as given.
            appName = SubString.getSubString(appInfo.getName(), 9);
            iconUrl = appInfo.getIconUrl();
            pageName = appInfo.getAppPackage();
        }
        switch (adModel.getFileTag()) {
            case 1:
                // Besides the first material's picture, the big image view also gets a ratio that
                // DataProcessUtil derives from that material.
                return new ListBigImageView(context, adModel, adModel.isDownloadStyleAd(),
                        title, appName, adTagText, adModel.getMaterials().get(0).getPicUrl(),
                        pageName, DataProcessUtil.getRationForImageNegativeOneScreen(adModel.getMaterials().get(0)));
            case 2:
                return new ListSmallImageView(context, adModel, adModel.isDownloadStyleAd(),
                        title, appName, adTagText, adModel.getMaterials().get(0).getPicUrl(), pageName);
            case 3: {
                // Collects one picture URL per material, in material order, so a model with three
                // materials yields a three-entry list. The other layouts use only material 0.
                List<String> mPicList = new ArrayList<>();
                List<ADMaterial> mMaterials = adModel.getMaterials();
                if (mMaterials != null && !mMaterials.isEmpty()) {
                    for (ADMaterial mMaterial: mMaterials) {
                        mPicList.add(mMaterial.getPicUrl());
                    }
                }
                return new ListGroupImageView(context, adModel, adModel.isDownloadStyleAd(),
                        title, appName, adTagText, mPicList, pageName);
            }
            // Only this branch passes the icon URL on to its view.
            case 5:
                return new ListVideoView(context, adModel, adModel.isDownloadStyleAd(),
                        title, appName, adTagText, adModel.getMaterials().get(0).getPicUrl(),
                        iconUrl, pageName);
            // Repeats case 1, so tags the switch does not name still get a view instead of null.
            default:
                return new ListBigImageView(context, adModel, adModel.isDownloadStyleAd(),
                        title, appName, adTagText, adModel.getMaterials().get(0).getPicUrl(),
                        pageName, DataProcessUtil.getRationForImageNegativeOneScreen(adModel.getMaterials().get(0)));
        }
    }

    /**
     * Shorthand overload that fills inMuteMode with false, screenSwitchMode with 0 and
     * videoEndMode with true, then forwards everything else. It too returns null when the model
     * has no materials.
     */
    public static BaseNativeExpressChildView createNativeExpressChildView(Context context, ADModel adModel, boolean autoPlay,
                                                                          int fullScreenMode, int videoType, int videoMode) {
        return createNativeExpressChildView(context, adModel, autoPlay, fullScreenMode, videoType, false, 0, true, videoMode);
    }

    /**
     * The template id alone selects the view class, and every branch forwards the mute, screen
     * switch, video end and video mode arguments unchanged. A null result means only that
     * materials were null or empty.
     */
    public static BaseNativeExpressChildView createNativeExpressChildView(Context context, ADModel adModel, boolean autoPlay,
                                                                          int fullScreenMode, int videoType, boolean inMuteMode, int screenSwitchMode, boolean videoEndMode, int videoMode) {
        if (adModel.getMaterials() == null || adModel.getMaterials().size() == 0) {
            return null;
        }
        // A missing style info goes straight to DefaultView before the template id is read, so
        // getTemplateId is never called on null.
        if (adModel.getStyleInfo() == null) {
            return new DefaultView(context, adModel, autoPlay, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);
        }
        switch (adModel.getStyleInfo().getTemplateId()) {
            // Ids 1 and 3 share LabelVideoView with variant argument 1, and id 5 builds the same
            // class with 2. The image side splits the same way: 2 and 4 use 1, and 6 uses 2.
            case 1:
            case 3:
                return new LabelVideoView(context, adModel, 1, autoPlay, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 2:
            case 4:
                return new LabelImageView(context, adModel, 1, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 5:
                return new LabelVideoView(context, adModel, 2, autoPlay, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 6:
                return new LabelImageView(context, adModel, 2, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            // From 7 on, ids come in video/image pairs with the odd id as video: 7/8, 9/10 and so
            // on through 17/18. Id 19 has only a video class, which shifts the pattern so that 20
            // and 22 are video and 21 and 23 are image.
            case 7:
                return new AppbarVideoView(context, adModel, autoPlay, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 8:
                // Video classes receive autoPlay and image classes do not, which is the main
                // difference between the two constructors of each pair.
                return new AppbarImageView(context, adModel, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 9:
                return new PopularVideoView(context, adModel, autoPlay, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 10:
                return new PopularImageView(context, adModel, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 11:
                return new AppbarScoreVideoView(context, adModel, autoPlay, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 12:
                return new AppbarScoreImageView(context, adModel, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 13:
                return new VBarrageVideoView(context, adModel, autoPlay, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 14:
                // Both barrage image views, ids 14 and 16, also leave out fullScreenMode, unlike
                // every other image class here.
                return new VBarrageImageView(context, adModel, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 15:
                return new HBarrageVideoView(context, adModel, autoPlay, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 16:
                return new HBarrageImageView(context, adModel, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 17:
                return new DescriptionVideoView(context, adModel, autoPlay, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 18:
                return new DescriptionImageView(context, adModel, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 19:
                return new EndingCardVideoView(context, adModel, autoPlay, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 20:
                return new SmallButtonVideoView(context, adModel, autoPlay, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 21:
                return new SmallButtonImageView(context, adModel, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 22:
                return new BigButtonVideoView(context, adModel, autoPlay, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            case 23:
                return new BigButtonImageView(context, adModel, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);

            // Ids outside 1 to 23 get the same DefaultView as a missing style info.
            default:
                return new DefaultView(context, adModel, autoPlay, fullScreenMode, inMuteMode, screenSwitchMode, videoEndMode, videoMode);
        }
    }
}
