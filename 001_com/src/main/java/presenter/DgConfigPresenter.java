/*
 * Holds editable copies of the app's environment and device settings for a configuration screen
 * and writes them to a dedicated SharedPreferences file. Fields start from the current AppConfig,
 * Device and URL statics and the fragment edits them. savePrefs then persists the chosen values
 * and calls AppConfig.reload so they take effect. clearPrefs wipes the file and reloads, leaving
 * AppConfig to read an empty file. envNames is built in onCreate, so it is null before that runs.
 */
package presenter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppConfig;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.ui.fragment.DgConfigFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

public class DgConfigPresenter extends FragmentPresenter<DgConfigFragment> {
    public int urlType = AppConfig.urlType;
    public int configType = AppConfig.configType;
    public String deviceName = Device.deviceName;
    public String appVersionName = Device.APP_UPDATE_VERSION;
    public String baseUrl = URL.URL_BASE_PHP;
    /**
     * -1 means no topic was chosen, and savePrefs then leaves any stored topic untouched.
     */
    public int topicId = -1;
    public SparseArray<String> envNames;

    public DgConfigPresenter(DgConfigFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEnvNames();
    }

    public final void initEnvNames() {
        envNames = new SparseArray<>();
        envNames.put(1, "灰度");
        envNames.put(2, "仿真");
        envNames.put(3, "正式");
        envNames.put(4, "沙盒");
    }

    public void clearPrefs() {
        IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.dg.SP", APP.getPreferenceMode())
                .edit()
                .clear()
                .apply();
        AppConfig.reload();
    }

    /**
     * An empty or null string skips its key, so a value stored earlier survives. configTypeStr is
     * parsed only when urlType is 2, and a non-numeric value throws NumberFormatException before
     * apply, so nothing from this call is saved.
     */
    public void savePrefs(String configTypeStr, String channelCode, String versionName, String customHost) {
        SharedPreferences.Editor edit = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.dg.SP", APP.getPreferenceMode())
                .edit();
        edit.putInt("com.torbedor.iReader.UrlType", urlType);
        if (urlType == 2) {
            if (!TextUtils.isEmpty(configTypeStr)) {
                configType = Integer.parseInt(configTypeStr);
                edit.putInt("com.torbedor.iReader.configure", configType);
            }
        }
        if (!TextUtils.isEmpty(channelCode)) {
            edit.putString("com.torbedor.iReader.channel", channelCode);
        }
        if (!TextUtils.isEmpty(versionName)) {
            edit.putString("com.torbedor.iReader.innerversion", versionName);
        }
        if (!TextUtils.isEmpty(customHost)) {
            edit.putString("com.torbedor.iReader.custom_host", customHost);
        }
        if (topicId != -1) {
            edit.putInt("com.torbedor.iReader.topic", topicId);
        }
        edit.apply();
        AppConfig.reload();
    }
}
