package app.setting;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.tools.Util;

public class SettingHelper {

    /**
     * The preferences file is opened under this exact spelling, so changing it would point at a
     * new, empty file and leave the stored URLs behind.
     */
    public static final String SP_NAME = "SettingHepler";
    public static final String KEY_ACCOUNT_SAFETY_URL = "AccountSafetyUrl";
    public static final String KEY_AUTO_BUY_URL = "AutoBuyUrl";

    public SharedPreferences preferences;
    public ConfigChanger configChanger;

    public SettingHelper() {
        configChanger = new ConfigChanger();
        // The file is opened through the application context with the app-wide mode from
        // APP.getPreferenceMode(), so it does not depend on any activity's lifetime.
        preferences = APP.getAppContext().getSharedPreferences(SP_NAME, APP.getPreferenceMode());
    }

    public void setAccountSafetyUrl(String url) {
        if (!TextUtils.isEmpty(url)
                && (url.startsWith("http://") || url.startsWith("https://"))) {
            Util.setSetting(preferences, KEY_ACCOUNT_SAFETY_URL, url);
        }
    }

    /**
     * Uses the same scheme check as setAccountSafetyUrl, but writes under its own key.
     */
    public void setAutoBuyUrl(String url) {
        if (!TextUtils.isEmpty(url)
                && (url.startsWith("http://") || url.startsWith("https://"))) {
            Util.setSetting(preferences, KEY_AUTO_BUY_URL, url);
        }
    }

    public String getBlankText() {
        return "";
    }

    /**
     * The flag goes only to CartoonHelper's double-click zoom setting, whatever the method name
     * suggests.
     */
    public void setCartoonEnabled(boolean isChecked) {
        CartoonHelper.setDoubleClickZoomEnabled(isChecked);
    }

    /**
     * Forwards to CartoonHelper's sensor setting.
     */
    public void setCartoonMode(boolean isChecked) {
        CartoonHelper.setSensorEnabled(isChecked);
    }

    /**
     * Forwards to CartoonHelper's network alert setting.
     */
    public void setCartoonOption(boolean isChecked) {
        CartoonHelper.setNetworkAlertEnabled(isChecked);
    }

    /**
     * This setter and all the ones below pass their argument unchanged to ConfigChanger, and no
     * range or value is checked here.
     */
    public void setCloudEnabled(boolean isChecked) {
        configChanger.enableCloud(isChecked);
    }

    /**
     * The int goes straight to ConfigChanger, so the values it accepts are whatever
     * customLightUpTimeTo allows.
     */
    public void setCustomLightUpTime(int what) {
        configChanger.customLightUpTimeTo(what);
    }

    public void setDisableAnimation(boolean isChecked) {
        configChanger.disableAnimation(isChecked);
    }

    public void setFullScreenNextPage(boolean isChecked) {
        configChanger.enableFullScreenNextPage(isChecked);
    }

    public void setGlobalRealBook(boolean isChecked) {
        configChanger.enableGlobalRealBook(isChecked);
    }

    public void setMindTime(int what) {
        configChanger.restMindTimeTo(what);
    }

    public void setReadProgStyle(int what) {
        configChanger.restReadProgStyleTo(what);
    }

    public void setShowBatteryNumber(boolean isChecked) {
        configChanger.enableShowBatteryNumber(isChecked);
    }

    public void setShowBottomInfoBar(boolean isChecked) {
        configChanger.enableShowBottomInfoBar(isChecked);
    }

    public void setShowImmersive(boolean isChecked) {
        configChanger.enableShowImmersive(isChecked);
    }

    public void setShowSysBar(boolean isChecked) {
        configChanger.enableShowSysBar(isChecked);
    }

    public void setShowTopInfoBar(boolean isChecked) {
        configChanger.enableShowTopInfoBar(isChecked);
    }

    public void setTwoPage(boolean isChecked) {
        configChanger.enableTwoPage(isChecked);
    }

    public void setVolumeKeyEnabled(boolean isChecked) {
        configChanger.enableVolumeKey(isChecked);
    }
}
