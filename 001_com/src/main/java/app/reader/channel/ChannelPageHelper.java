/*
 * Builds launch arguments for the ch_teenager channel page and adjusts the device channel id and
 * read config through a holder-based singleton. applyReadConfig refreshes the channel id and
 * rebuilds the device query string. It then removes dynamic shortcuts and sets page-turn effect 1
 * and screen direction 0.
 */
package app.reader.channel;

import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;

import app.util4.ShortcutHelper;

public final class ChannelPageHelper {


    public static final String CHANNEL_NAME = "ch_teenager";

    /**
     * Every flag is fixed and only the url varies. After URL.appendURLParam, pca is joined with &
     * when the url already has a query and with ? otherwise; for example, x?a=1 becomes
     * x?a=1&pca=channel-visit.
     */
    public static Bundle buildChannelArgs(String url) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTitle", false);
        bundle.putBoolean("isShow", true);
        bundle.putBoolean("isShowTitlebar", false);
        bundle.putBoolean("isShowBackground", true);
        bundle.putBoolean("isHomePage", true);
        bundle.putBoolean("isBookLibrary", true);
        bundle.putBoolean("isMultiTab", true);
        bundle.putBoolean("isTeenagerMode", true);
        bundle.putString("channelName", CHANNEL_NAME);
        bundle.putBoolean("loadDataOnVisible", true);
        url = URL.appendURLParam(url);
        String page = url + (url.contains("?") ? "&" : "?") + "pca=channel-visit";
        bundle.putString("url", page);


        return bundle;
    }

    public final void refreshDeviceUrl() {
        // Device.channelId is replaced before the query string is rebuilt from the app context.
        Device.channelId = resolveDeviceUrl();
        DeviceInfor.buildQueryString(APP.getAppContext());
    }

    // 将末尾两位替换为 channelSuffix
    public final String resolveDeviceUrl() {
        // An id that already ends with the suffix is returned unchanged; an id shorter than two
        // characters makes substring throw.
        if (Device.channelId.endsWith(Device.channelSuffix)) {
            return Device.channelId;
        }
        return Device.channelId.substring(0, Device.channelId.length() - 2) + Device.channelSuffix;
    }

    public void applyReadConfig() {
        // Refreshes through the singleton rather than this instance, so the same channel id update
        // happens whichever instance is called.
        getInstance().refresh();
        ShortcutHelper.removeDynamicShortcuts(APP.getAppContext());
        Config_Read cfg = ConfigMgr.getInstance().getReadConfig();
        cfg.changeTurnBookEffectTo(1);
        cfg.changeScreenDirctionTo(0);
    }


    public static class InstanceHolder {
        public static final ChannelPageHelper INSTANCE = new ChannelPageHelper();

        public static ChannelPageHelper getInstance() {
            return INSTANCE;
        }
    }

    public static ChannelPageHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    public ChannelPageHelper() {
    }


    public void refresh() {
        refreshDeviceUrl();
    }
}
