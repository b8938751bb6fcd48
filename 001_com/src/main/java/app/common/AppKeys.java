/*
 * Collects shared string constants: keys that name stored values, action strings for SMS-result
 * and download events, update fields and a file-name suffix. The class holds no state or logic, so
 * each value is purely an identifier that every writer and reader must spell exactly alike.
 */
package app.common;

public class AppKeys {

    public static final String PLAYER_RECORD_KEY = "key_com_plugin_player_record";
    public static final String SKIN_KEY = "zy.skin";
    
    public static final String PRIVACY_AGREED_KEY = "agree_privacy";
    public static final String SMS_SEND_RESULT_ACTION = "com.torbedor.iReader.smssendresult";
    
    /**
     * The eight download actions share one prefix and differ only in their final segment, one
     * segment per stage.
     */
    public static final String DOWNLOAD_WAIT_ACTION = "com.torbedor.iReader.download.Wait";
    public static final String DOWNLOAD_START_ACTION = "com.torbedor.iReader.download.Start";
    public static final String DOWNLOAD_PAUSE_ACTION = "com.torbedor.iReader.download.Pause";
    public static final String DOWNLOAD_ERROR_ACTION = "com.torbedor.iReader.download.Error";
    public static final String DOWNLOAD_FINISH_ACTION = "com.torbedor.iReader.download.Finish";
    public static final String DOWNLOAD_CANCEL_ACTION = "com.torbedor.iReader.download.Cancel";
    public static final String DOWNLOAD_CHANGE_ACTION = "com.torbedor.iReader.download.Change";
    public static final String DOWNLOAD_INSTALL_ACTION = "com.torbedor.iReader.download.Install";
    
    public static final String IS_DIFF_UPDATE_KEY = "isDiffUpdate";
    public static final String UPDATE_URL_KEY = "updateURL";

    public static final String DNS_CONFIG_KEY = "dns_config";
    public static final String FONT_LIST_KEY = "KEY_FONT_LIST";
    public static final String WLAN_MAC_ADDRESS_KEY = "wlan_mac_address";
    public static final String NET_WARN_KEY = "net_warn_key";
    
    /**
     * Separate from PRIVACY_AGREED_KEY and PRIVACY_DIALOG_DISAGREE_KEY; the three privacy keys
     * name three distinct values.
     */
    public static final String PRIVACY_DIALOG_CLICKED_KEY = "privacy_dialog_has_click";
    public static final String PRIVACY_DIALOG_DISAGREE_KEY = "privacydialog_disagree_key";

    /**
     * Includes its leading dot, so it is appended directly to a name.
     */
    public static final String ANALYSIS_SUFFIX = ".analysis";
    public static final String MIIT_HELPER_OAID_KEY = "sp_key_miithelper_oaid";

    public static final String PREFS_P1_KEY = "SP_P1";
    public static final String TOUF_OAID_UPLOAD_KEY = "SP_KEY_TOUF_OAID_UPLOAD";
    public static final String TOUF_IMEI_UPLOAD_KEY = "SP_KEY_TOUF_IMEI_UPLOAD";

    public static final String CARTOON_IMEI_KEY_1 = "key_cartoon_imei_1";
    public static final String CARTOON_IMEI_KEY_2 = "key_cartoon_imei_2";
}
