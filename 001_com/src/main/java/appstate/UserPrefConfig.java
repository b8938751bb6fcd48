package appstate;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;

/**
 * The SharedPreferences files that hold the user's settings, as handed to plugins.
 */
public class UserPrefConfig {

    public static final String[] prefs = {SPHelper.SHAREPREFERENCES_NAME, SPHelperTemp.SHAREPREFERENCES_NAME};
}
