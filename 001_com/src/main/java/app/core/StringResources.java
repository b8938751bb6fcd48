/*
 * Holds user-facing strings read from the app's string resources into static constants. All are
 * resolved once, when the class is first initialized, through APP.getResources(). APP must
 * therefore supply resources before any constant is touched, and later resource or locale changes
 * are not picked up. If that lookup throws, class initialization fails and the class cannot be
 * used afterwards.
 */
package app.core;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

/**
 * 字符串资源常量
 */
public class StringResources {

    /**
     * The initializers are method calls, so these are not compile-time constants and are read from
     * the class at run time.
     */
    public static final String addBookshelfSucc = APP.getResources().getString(R.string.add_bookshelf_succ);

    public static final String backupSuccess = APP.getResources().getString(R.string.backup_success);

    public static final String restoreSuccess = APP.getResources().getString(R.string.restore_success);

    public static final String backupError = APP.getResources().getString(R.string.backup_error);

    public static final String restoreError = APP.getResources().getString(R.string.restore_error);

    public static final String waitingBackup = APP.getResources().getString(R.string.waiting_backup);

    public static final String backupData = APP.getResources().getString(R.string.backup_data);

    public static final String onlineBackUp = APP.getResources().getString(R.string.online_back_up);

    public static final String waitingRestore = APP.getResources().getString(R.string.waiting_restore);

    public static final String onlineBackRestore = APP.getResources().getString(R.string.online_back_restore);

    public static final String zhifubaoSubject = APP.getResources().getString(R.string.zhifubao_subject);

    public static final String zhifubaoBody = APP.getResources().getString(R.string.zhifubao_body);

    public static final String chapDownloadIng = APP.getResources().getString(R.string.chap_download_ing);

    public static final String tipNetError = APP.getResources().getString(R.string.tip_net_error);

    /**
     * Reads the resource chap_download_fee_infor.
     */
    public static final String chapDownloadFeeInfo = APP.getResources().getString(R.string.chap_download_fee_infor);

    public static final String chapDownloadBuyFail = APP.getResources().getString(R.string.chap_download_buy_fail);

    public static final String downloadFail = APP.getResources().getString(R.string.download_fail);

    public static final String openingTip = APP.getResources().getString(R.string.opening_tip);

    /**
     * Reads R.string.loading.
     */
    public static final String loadingTip = APP.getResources().getString(R.string.loading);

    public static final String packAcceptSuccess = APP.getResources().getString(R.string.pack_accept_success);

    public static final String dealingTip = APP.getResources().getString(R.string.dealing_tip);

    public static final String smsLoginFail = APP.getResources().getString(R.string.sms_login_fail);

    public static final String smsLoginSuccess = APP.getResources().getString(R.string.sms_login_succ);

    public static final String authorizeSuccess = APP.getResources().getString(R.string.authorize_sucess);
}
