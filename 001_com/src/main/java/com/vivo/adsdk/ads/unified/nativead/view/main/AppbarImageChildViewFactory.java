/*
 * Chooses which appbar image view to build from the model's file tag, and remembers the view it
 * returned so that later dark-mode and no-image-mode changes can be forwarded to it.
 */
package com.vivo.adsdk.ads.unified.nativead.view.main;

import android.content.Context;
import android.view.View;

import com.vivo.adsdk.ads.unified.nativead.ModeSwitch;
import com.vivo.adsdk.ads.unified.nativead.view.image.AppbarGroupImageChildView;
import com.vivo.adsdk.ads.unified.nativead.view.image.AppbarImageChildView;
import com.vivo.adsdk.ads.unified.nativead.view.image.AppbarSmallImageChildView;
import com.vivo.adsdk.common.model.ADModel;

public class AppbarImageChildViewFactory {

    /**
     * Holds only the most recently created view; earlier ones no longer receive mode changes from
     * this factory.
     */
    private View appbarImageView;

    public View createAppbarImageView(Context context, ADModel adModel, int orientation, boolean isNoImageMode,
                                              int mediaSceneType, boolean isDarkMode, int mediaType) {
        // A null context or model returns null and leaves any previously created view as the
        // mode-change target.
        if (context == null) {
            return null;
        }
        if (adModel == null) {
            return null;
        }
        // File tag 2 builds the small variant and 3 the group variant. Every other value,
        // including 0, builds the default AppbarImageChildView.
        if (adModel.getFileTag() == 2) {
            appbarImageView = new AppbarSmallImageChildView(context, adModel, orientation,
                    isNoImageMode, mediaSceneType, isDarkMode, mediaType);
        } else if (adModel.getFileTag() == 3) {
            appbarImageView = new AppbarGroupImageChildView(context, adModel, orientation,
                    isNoImageMode, mediaSceneType, isDarkMode, mediaType);
        } else {
            appbarImageView = new AppbarImageChildView(context, adModel, orientation, isNoImageMode,
                    mediaSceneType, isDarkMode, mediaType);
        }
        return appbarImageView;
    }

    public void changeDarkMode(boolean darkMode) {
        // A change is forwarded only when a view exists and implements ModeSwitch; otherwise the
        // call does nothing.
        if (appbarImageView != null && appbarImageView instanceof ModeSwitch) {
            ((ModeSwitch) appbarImageView).changeDarkMode(darkMode);
        }
    }

    public void changeNoImageMode(boolean noImageMode) {
        if (appbarImageView != null && appbarImageView instanceof ModeSwitch) {
            ((ModeSwitch) appbarImageView).changeNoImageMode(noImageMode);
        }
    }
}
