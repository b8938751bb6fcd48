/*
 * Lists what a list ad view offers its host: display modes, lifecycle control, media listener,
 * screen-on flag, report call and feedback and video views.
 */
package com.vivo.adsdk.ads.unified.list.interf;

import android.view.View;

import com.vivo.adsdk.ads.unified.nativead.MediaListener;

public interface ListNativeViewInterface {
    void changeDarkMode(boolean darkMode);

    void changeNoImageMode(boolean noImageMode);

    void destroy();

    View getFeedBackShowView();

    View getVideoView();

    void highlightDisappearsReport(long value1, long value2, long value3);

    void pause();

    void prepare();

    void resume();

    void setMediaListener(MediaListener mediaListener);

    void setScreenOn(boolean screenOn);
}
