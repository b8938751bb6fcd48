/*
 * Holds the extra keys and the target package and activity used to hand a file to the external
 * office viewer. WpsSettingsImpl.openFile writes its settings into a Bundle under these keys and
 * sets the intent's component from WPS_PACKAGE and WPS_PRE_START_ACTIVITY.
 */
package wps;

public class WpsConstants {

    public static final String KEY_OPEN_MODE = "OpenMode";
    public static final String KEY_SEND_SAVE_BROAD = "SendSaveBroad";
    public static final String KEY_SEND_CLOSE_BROAD = "SendCloseBroad";
    public static final String KEY_THIRD_PACKAGE = "ThirdPackage";
    public static final String KEY_CLEAR_BUFFER = "ClearBuffer";
    public static final String KEY_CLEAR_TRACE = "ClearTrace";
    public static final String KEY_CLEAR_FILE = "ClearFile";
    public static final String KEY_VIEW_PROGRESS = "ViewProgress";
    public static final String KEY_AUTO_JUMP = "AutoJump";
    public static final String KEY_SAVE_PATH = "SavePath";
    public static final String KEY_VIEW_SCALE = "ViewScale";
    public static final String KEY_VIEW_SCROLL_X = "ViewScrollX";
    public static final String KEY_VIEW_SCROLL_Y = "ViewScrollY";
    public static final String KEY_CLOSE_FILE = "CloseFile";

    //包名
    public static final String WPS_PACKAGE = "cn.wps.moffice_eng";

    //pre激活
    public static final String WPS_PRE_START_ACTIVITY = "cn.wps.moffice.documentmanager.PreStartActivity2";

    /**
     * Returns the fixed package constant; no lookup is done.
     */
    public static String getWpsPackage() {
        return WPS_PACKAGE;
    }
}
