package app.setting;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;

public class SettingNavigator {
    /**
     * 打开我的设置界面
     *
     * @param activity The Activity to from
     */
    public static void openMySettings(Activity activity) {
        // Plain start from the given activity with no extras.
        Intent intent = new Intent(activity, ActivityMySetting.class);
        activity.startActivity(intent);
    }

    /**
     * 打开阅读设置界面
     *
     * @param activity The Activity to from
     * @param filter   value passed as the setting_type extra
     */
    public static void openReaderSettings(Activity activity, String filter) {
        Intent intent = new Intent(activity, ActivityReaderSetting.class);
        intent.putExtra("setting_type", filter);
        // Starts through APP rather than the given activity, with request code 17. The activity
        // argument is used only to build the intent.
        APP.startActivityForResult(intent, 17);
    }
}
