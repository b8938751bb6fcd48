package com.torbedor.iReader.app;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.tools.MD5;

import java.util.Map;
import java.util.TreeMap;

/**
 * Every address of the app's server. All hosts come from ONE setting, SERVER: the system property
 * "ireader.server" (read once, at class load), default http://127.0.0.1:18080 - the local
 * replacement server in stubs/. Absolute http(s) URLs that callers write out in full are moved
 * onto SERVER by rewrite(), keeping their path and query.
 */
public class URL {
    /** The setting's name: -Direader.server=http://host:port */
    public static final String SERVER_PROPERTY = "ireader.server";
    public static final String SERVER_DEFAULT = "http://127.0.0.1:18080";
    public static final String SERVER = readServer();

    private static String readServer() {
        String s = System.getProperty(SERVER_PROPERTY);
        s = TextUtils.isEmpty(s) ? SERVER_DEFAULT : s.trim();
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    /**
     * The setting that names the key which checks the sign-in service's answer (Account.parseLoginResponse):
     * -Direader.signin.key=<Base64 X.509 RSA public key>; without it, the product's own key.
     */
    public static final String SIGN_IN_KEY_PROPERTY = "ireader.signin.key";
    public static final String SIGN_IN_KEY = readSignInKey();

    private static String readSignInKey() {
        String s = System.getProperty(SIGN_IN_KEY_PROPERTY);
        return TextUtils.isEmpty(s) ? com.torbedor.iReader.account.Account.RSA_PUBLIC_KEY : s.trim();
    }

    public static String URL_BASE_PHP = SERVER;
    public static String URL_BASE_PHP_WEB_ROOT = SERVER + "/web";
    public static String URL_BASE_CPS = SERVER + "/cps";
    public static String URL_UC_BASE = SERVER + "/uc";
    public static String URL_UC_HTTPS_BASE = SERVER + "/uc";
    public static String URL_SHARE_BASE = SERVER + "/share";
    /** The app's page in the app market. */
    public static String URL_APP_MARKET = SERVER + "/market/app";
    /** The online home navigation pages, in tab order. */
    public static String[] naviUrls = {SERVER + "/online/home", SERVER + "/online/category", SERVER + "/online/rank"};
    /** A link to open once the online page is ready; empty when none. */
    public static String pendingOpenUrl = "";
    /** The chapter download address the server handed out; empty until then. */
    public static String chapterDownloadUrl = "";

    public static String BARCODE_URL = URL_BASE_PHP + "/barcode_url?pk=client";
    public static String PUSH_CID_BIND_URL = URL_BASE_PHP + "/push_cid_bind_url";
    public static String SHARE_APP_ICON_URL = URL_BASE_PHP + "/share_app_icon_url";
    public static String SHARE_APP_URL = URL_BASE_PHP + "/share_app_url";
    public static String URL_AB = URL_BASE_PHP + "/ab";
    public static String URL_ACCOUNT_AUTH = URL_BASE_PHP + "/account_auth?pk=client";
    public static String URL_ACCOUNT_AUTHCODE_LOGIN = URL_BASE_PHP + "/account_authcode_login";
    public static String URL_ACCOUNT_AUTHOPEN_CODE = URL_BASE_PHP + "/account_authopen_code";
    public static String URL_ACCOUNT_AUTHOPEN_TOKEN = URL_BASE_PHP + "/account_authopen_token";
    public static String URL_ACCOUNT_PASSWORD_REST = URL_BASE_PHP + "/account_password_rest";
    public static String URL_ACCOUNT_PCODE_GET = URL_BASE_PHP + "/account_pcode_get";
    public static String URL_ACCOUNT_PHONENUM_LOGIN = URL_BASE_PHP + "/account_phonenum_login";
    public static String URL_ACCOUNT_PLATFORM_LOGIN = URL_BASE_PHP + "/account_platform_login";
    public static String URL_ACCOUNT_PWD_CHANGE_PWD = URL_BASE_PHP + "/account_pwd_change_pwd";
    public static String URL_ACCOUNT_PWD_CHANGE_SID = URL_BASE_PHP + "/account_pwd_change_sid";
    public static String URL_ACCOUNT_PWD_LOGIN = URL_BASE_PHP + "/account_pwd_login";
    public static String URL_ACCOUNT_QR_LOGIN = URL_BASE_PHP + "/account_qr_login";
    public static String URL_ACCOUNT_REGIST = URL_BASE_PHP + "/account_regist";
    public static String URL_ACCOUNT_SMS_LOGIN = URL_BASE_PHP + "/account_sms_login";
    public static String URL_ACCOUNT_USER_INFO = URL_BASE_PHP + "/account_user_info";
    public static String URL_AGREEMENT = URL_BASE_PHP + "/agreement";
    public static String URL_ALREBEX_DETAIL = URL_BASE_PHP + "/alrebex_detail";
    public static String URL_API_AD_SCREENCONF = URL_BASE_PHP + "/api_ad_screenconf";
    public static String URL_APKREPORT_DOWNLOAD_INFO = URL_BASE_PHP + "/apkreport_download_info";
    public static String URL_APK_REPORT = URL_BASE_PHP + "/apk_report";
    public static String URL_APK_SAVE = URL_BASE_PHP + "/apk_save";
    public static String URL_APP_GIVE = URL_BASE_PHP + "/app_give?pk=client";
    public static String URL_APP_GRAY = URL_BASE_PHP + "/app_gray?id=";
    public static String URL_AUTO_PAYMENT = URL_BASE_PHP + "/auto_payment";
    public static String URL_AVATAR_FRAME = URL_BASE_PHP + "/avatar_frame";
    public static String URL_AVATAR_FRAME_INDEX = URL_BASE_PHP + "/avatar_frame_index";
    public static String URL_BACKUP = URL_BASE_PHP + "/backup";
    public static String URL_BEHAVIOR_UPLOAD = URL_BASE_PHP + "/behavior_upload";
    public static String URL_BKSHELF_RECOMMEND_STATE = URL_BASE_PHP + "/bkshelf_recommend_state";
    public static String URL_BOOKLIST_COLLECT_LIST = URL_BASE_PHP + "/booklist_collect_list";
    public static String URL_BOOKLIST_DELETE_COLLECT = URL_BASE_PHP + "/booklist_delete_collect";
    public static String URL_BOOKLIST_DELETE_MY = URL_BASE_PHP + "/booklist_delete_my";
    public static String URL_BOOKLIST_ISBN_BOOK0 = URL_BASE_PHP + "/booklist_isbn_book0?id=";
    public static String URL_BOOKLIST_ISBN_BOOK1 = URL_BASE_PHP + "/booklist_isbn_book1?id=";
    public static String URL_BOOKLIST_ISBN_BOOK2 = URL_BASE_PHP + "/booklist_isbn_book2?id=";
    public static String URL_BOOKLIST_MANY_BOOK_SHARE = URL_BASE_PHP + "/booklist_many_book_share?id=";
    public static String URL_BOOKLIST_MY_LIST = URL_BASE_PHP + "/booklist_my_list";
    public static String URL_BOOKSHELF_DIGEST_READTIME = URL_BASE_PHP + "/bookshelf_digest_readtime?pk=client";
    public static String URL_BOOKSHELF_DOWNLOAD = URL_BASE_PHP + "/bookshelf_download";
    public static String URL_BOOKSHELF_DOWNLOAD_BOOK = URL_BASE_PHP + "/bookshelf_download_book?id=";
    public static String URL_BOOKSHELF_LABEL = URL_BASE_PHP + "/bookshelf_label";
    public static String URL_BOOKSHELF_REC_DIGEST = URL_BASE_PHP + "/bookshelf_rec_digest";
    public static String URL_BOOKSHELF_REC_VIDEO = URL_BASE_PHP + "/bookshelf_rec_video";
    public static String URL_BOOKSHELF_UPLOAD = URL_BASE_PHP + "/bookshelf_upload";
    public static String URL_BOOK_BBS = URL_BASE_PHP + "/book_bbs?id=";
    public static String URL_BOOK_DETAIL = URL_BASE_PHP + "/book_detail";
    public static String URL_BOOK_DETAIL_CHAPTER = URL_BASE_PHP + "/book_detail_chapter?";
    public static String URL_BOOK_FREETIME = URL_BASE_PHP + "/book_freetime";
    public static String URL_BOOK_ONLINE_DETAIL = URL_BASE_PHP + "/book_online_detail?id=";
    public static String URL_BOOK_ONLINE_DETAIL0 = URL_BASE_PHP + "/book_online_detail0?id=";
    public static String URL_BOOK_ONLINE_DETAIL1 = URL_BASE_PHP + "/book_online_detail1?id=";
    public static String URL_BOOK_ONLINE_DETAIL2 = URL_BASE_PHP + "/book_online_detail2?id=";
    public static String URL_BOOK_ONLINE_DETAIL3 = URL_BASE_PHP + "/book_online_detail3?id=";
    public static String URL_BOOK_REPORT = URL_BASE_PHP + "/book_report";
    public static String URL_BOOK_REWARD = URL_BASE_PHP + "/book_reward?id=";
    public static String URL_BOOT_CONFIG = URL_BASE_PHP + "/boot_config?";
    public static String URL_BOX_REWARD_VIDEO_CONFIG = URL_BASE_PHP + "/box_reward_video_config";
    public static String URL_BOX_REWARD_VIDEO_REWARD = URL_BASE_PHP + "/box_reward_video_reward";
    public static String URL_BUTTONINFO = URL_BASE_PHP + "/buttoninfo";
    public static String URL_CARTOON_ASSET = URL_BASE_PHP + "/cartoon_asset";
    public static String URL_COURTYARD_LIST = URL_BASE_PHP + "/courtyard/list";
    public static String URL_COURTYARD_DETAIL = URL_BASE_PHP + "/courtyard/detail";
    public static String URL_COURTYARD_REPLIES = URL_BASE_PHP + "/courtyard/replies";
    public static String URL_COURTYARD_PERSONAL = URL_BASE_PHP + "/courtyard/personal";
    public static String URL_COURTYARD_BOOKS = URL_BASE_PHP + "/courtyard/books";
    public static String URL_COURTYARD_PUBLISH = URL_BASE_PHP + "/courtyard/publish";
    public static String URL_COURTYARD_LIKE = URL_BASE_PHP + "/courtyard/like";
    public static String URL_COURTYARD_DELETE = URL_BASE_PHP + "/courtyard/delete";
    public static String URL_COURTYARD_REPORT = URL_BASE_PHP + "/courtyard/report";
    public static String URL_COURTYARD_SETTING = URL_BASE_PHP + "/courtyard/setting";
    public static String URL_CARTOON_BATCH = URL_BASE_PHP + "/cartoon_batch?pk=client";
    public static String URL_CARTOON_CHAPLIST_UPDATE = URL_BASE_PHP + "/cartoon_chaplist_update?pk=client";
    public static String URL_CARTOON_DANMU = URL_BASE_PHP + "/cartoon_danmu";
    public static String URL_CARTOON_DANMU_COUNT = URL_BASE_PHP + "/cartoon_danmu_count";
    public static String URL_CARTOON_DANMU_PUBLISH = URL_BASE_PHP + "/cartoon_danmu_publish";
    public static String URL_CHANGE_UPDATE_NOTIFY = URL_BASE_PHP + "/change_update_notify?pk=client";
    public static String URL_CHANNEL_CARTOON = URL_BASE_PHP + "/channel_cartoon";
    public static String URL_CHANNEL_NAV = URL_BASE_PHP + "/channel_nav?pk=client";
    public static String URL_PLUGIN_INFO = URL_BASE_PHP + "/plugin_info?pk=client";
    public static String URL_CHANNEL_NAV_UPLOAD = URL_BASE_PHP + "/channel_nav_upload";
    public static String URL_CHANNEL_INFORMATION = URL_BASE_PHP + "/channel_information?pk=client";
    public static String URL_CHANNEL_LISTEN_BOOK = URL_BASE_PHP + "/channel_listen_book?pk=client";
    public static String URL_CHANNEL_VIP = URL_BASE_PHP + "/channel_vip?pk=client";
    public static String URL_CHAPTER_UPDATE = URL_BASE_PHP + "/chapter_update";
    public static String URL_CHAP_ADVERTISE = URL_BASE_PHP + "/chap_advertise";
    public static String URL_CHAP_FEE = URL_BASE_PHP + "/chap_fee?id=";
    public static String URL_CHAP_FEE_PREVIEW = URL_BASE_PHP + "/chap_fee_preview?id=";
    public static String URL_CHAP_GIFT = URL_BASE_PHP + "/chap_gift?pk=client";
    public static String URL_CHAP_VOTE = URL_BASE_PHP + "/chap_vote?";
    public static String URL_CIRCLE_RECENT_COUNT = URL_BASE_PHP + "/circle_recent_count?pk=client";
    public static String URL_CLOUDBOOKLIST = URL_BASE_PHP + "/cloudbooklist";
    public static String URL_CLOUDBOOKLIST_ALL = URL_BASE_PHP + "/cloudbooklist_all";
    public static String URL_CLOUD_DEL = URL_BASE_PHP + "/cloud_del";
    public static String URL_CLOUD_MY_NOTEBOOK = URL_BASE_PHP + "/cloud_my_notebook";
    public static String URL_CLOUD_NOTEBOOK = URL_BASE_PHP + "/cloud_notebook";
    public static String URL_CLOUD_RESERVE = URL_BASE_PHP + "/cloud_reserve";
    public static String URL_CLOUD_RESERVE_DEL = URL_BASE_PHP + "/cloud_reserve_del";
    public static String URL_CLOUD_NOTEBOOK_DEL = URL_BASE_PHP + "/cloud_notebook_del";
    public static String URL_COLD_READ_BOOK = URL_BASE_PHP + "/cold_read_book";
    public static String URL_COVER_DOWNLOAD = URL_BASE_PHP + "/cover_download?id=";
    public static String URL_CPS_BOOK_RECOMEND = URL_BASE_PHP + "/cps_book_recomend";
    public static String URL_DOWN_NOTEBOOK_FILE = URL_BASE_PHP + "/down_notebook_file?id=";
    public static String URL_DRM_CHAP_TOKEN_DOWNLOAD = URL_BASE_PHP + "/drm_chap_token_download";
    public static String URL_DRM_FREE_CHAP_TOKEN_DOWNLOAD = URL_BASE_PHP + "/drm_free_chap_token_download";
    public static String URL_DRM_FREE_PACK_TOKEN_DOWNLOAD = URL_BASE_PHP + "/drm_free_pack_token_download";
    public static String URL_DRM_FREE_TOKEN_CARTOON_DOWNLOAD = URL_BASE_PHP + "/drm_free_token_cartoon_download";
    public static String URL_DRM_FREE_TOKEN_DOWNLOAD = URL_BASE_PHP + "/drm_free_token_download";
    public static String URL_DRM_MARKET_CHAP_TOKEN_DOWNLOAD = URL_BASE_PHP + "/drm_market_chap_token_download";
    public static String URL_DRM_MARKET_PACK_TOKEN_DOWNLOAD = URL_BASE_PHP + "/drm_market_pack_token_download";
    public static String URL_DRM_MARKET_TOKEN_CARTOON_DOWNLOAD = URL_BASE_PHP + "/drm_market_token_cartoon_download";
    public static String URL_DRM_MARKET_TOKEN_DOWNLOAD = URL_BASE_PHP + "/drm_market_token_download";
    public static String URL_DRM_PACK_TOKEN_DOWNLOAD = URL_BASE_PHP + "/drm_pack_token_download";
    public static String URL_DRM_TIMESTAMP = URL_BASE_PHP + "/drm_timestamp";
    public static String URL_DRM_TOKEN_CARTOON_DOWNLOAD = URL_BASE_PHP + "/drm_token_cartoon_download";
    public static String URL_DRM_TOKEN_DOWNLOAD = URL_BASE_PHP + "/drm_token_download";
    public static String URL_EBK3_KEY_DOWNLOAD = URL_BASE_PHP + "/ebk3_key_download?id=";
    public static String URL_EDITOR_EMOT = URL_BASE_PHP + "/editor_emot?pk=client";
    public static String URL_EDITOR_EMOT_ASSET = URL_BASE_PHP + "/editor_emot_asset?id=";
    public static String URL_EDITOR_EMOT_ORDER = URL_BASE_PHP + "/editor_emot_order";
    public static String URL_EDITOR_IMG_UPLOAD = URL_BASE_PHP + "/editor_img_upload?id=";
    public static String URL_EDITOR_REPLY = URL_BASE_PHP + "/editor_reply";
    public static String URL_EPUB_HEADER_DOWNLOAD = URL_BASE_PHP + "/epub_header_download?id=";
    public static String URL_EPUB_PUB_RES_DOWNLOAD = URL_BASE_PHP + "/epub_pub_res_download?pk=client";
    public static String URL_EXIST_ASSET_BOOK = URL_BASE_PHP + "/exist_asset_book";
    public static String URL_EXP_DOWN = URL_BASE_PHP + "/exp_down";
    public static String URL_EXP_UPLOAD = URL_BASE_PHP + "/exp_upload";
    public static String URL_FIND_ERROR = URL_BASE_PHP + "/find_error";
    public static String URL_FIX_BOOK = URL_BASE_PHP + "/fix_book?pk=client";
    public static String URL_FREE_GET = URL_BASE_PHP + "/free_get";
    public static String URL_FREE_MODE_SIGN_JUMP_DEFAULT = URL_BASE_PHP + "/free_mode_sign_jump_default";
    public static String URL_FREE_SET = URL_BASE_PHP + "/free_set";
    public static String URL_FREE_SHELF_REC_BOOK = URL_BASE_PHP + "/free_shelf_rec_book";
    public static String URL_GET_BOOK_CLASSFY_V721 = URL_BASE_PHP + "/get_book_classfy_v721?id=";
    public static String URL_GET_CHAP_VOTE_COUNT = URL_BASE_PHP + "/get_chap_vote_count";
    public static String URL_GET_MSG_NUM_NEW = URL_BASE_PHP + "/get_msg_num_new";
    public static String URL_GET_RECOMMEND_BOOKS_FOR_EVA_WELFARE = URL_BASE_PHP + "/get_recommend_books_for_eva_welfare";
    public static String URL_GET_SEARCH_KEYS = URL_BASE_PHP + "/get_search_keys";
    public static String URL_GET_SELECTED_CLASSFY_V7800 = URL_BASE_PHP + "/get_selected_classfy_v7800";
    public static String URL_GET_UPDATE_NOTIFY = URL_BASE_PHP + "/get_update_notify?pk=client";
    public static String URL_GET_UPDATE_NOTIFY_LIST = URL_BASE_PHP + "/get_update_notify_list";
    public static String URL_GLOBAL_DIALOG = URL_BASE_PHP + "/global_dialog";
    public static String URL_HEADER_DOWNLOAD = URL_BASE_PHP + "/header_download?id=";
    public static String URL_HELPER_CENTER = URL_BASE_PHP + "/helper_center";
    public static String URL_IDEA_LIST_PARAGRAPH_V720 = URL_BASE_PHP + "/idea_list_paragraph_v720";
    public static String URL_IDEA_NOTE_LIST = URL_BASE_PHP + "/idea_note_list";
    public static String URL_IDEA_NUM_PARAGRAPH = URL_BASE_PHP + "/idea_num_paragraph";
    public static String URL_IDEA_LIST_PERCENT = URL_BASE_PHP + "/idea_list_percent";
    public static String URL_IDEA_NUM_PERCENT = URL_BASE_PHP + "/idea_num_percent";
    public static String URL_IDEA_OTHER_DETAIL = URL_BASE_PHP + "/idea_other_detail?pk=client";
    public static String URL_IDEA_OWNER_DETAIL = URL_BASE_PHP + "/idea_owner_detail?pk=client";
    public static String URL_INIT_MSG_TASK = URL_BASE_PHP + "/init_msg_task";
    public static String URL_LOCAL_RECOMMEND_BOOKS = URL_BASE_PHP + "/local_recommend_books";
    public static String URL_LOCAL_PUSH_LIST = URL_BASE_PHP + "/local_push_list";
    public static String URL_LOCAL_PUSH_UNREAD = URL_BASE_PHP + "/local_push_unread";
    public static String URL_LOCAL_PUSH_STRATEGY = URL_BASE_PHP + "/local_push_strategy";
    public static String URL_LOG_V2 = URL_BASE_PHP + "/log_v2?id=";
    public static String URL_MAGAZINE_BOOK_RECOMEND = URL_BASE_PHP + "/magazine_book_recomend";
    public static String URL_MAGAZINE_ORDER = URL_BASE_PHP + "/magazine_order";
    public static String URL_MARKET = URL_BASE_PHP + "/market";
    public static String URL_MORE_BOOK = URL_BASE_PHP + "/more_book?id=";
    public static String URL_MORE_BOOK_NEW = URL_BASE_PHP + "/more_book_new";
    public static String URL_MY_FEEDBACK = URL_BASE_PHP + "/my_feedback";
    public static String URL_FEEDBACK_LIST = URL_BASE_PHP + "/feedback/list";
    public static String URL_FEEDBACK_DETAIL = URL_BASE_PHP + "/feedback/detail";
    public static String URL_FEEDBACK_POST = URL_BASE_PHP + "/feedback/post";
    public static String URL_FEEDBACK_REPLY = URL_BASE_PHP + "/feedback/reply";
    public static String URL_FEEDBACK_UPLOAD_IMAGE = URL_BASE_PHP + "/feedback/upload_image";
    public static String URL_MY_FINDBOOK = URL_BASE_PHP + "/my_findbook";
    public static String URL_NAVI_RALVOLIA_2_ONLINE = URL_BASE_PHP + "/navi_ralvolia_2_online";
    public static String URL_ONLINE_ACCOUNT = URL_BASE_PHP + "/online_account?pk=client";
    public static String URL_ONLINE_CATEGORY = URL_BASE_PHP + "/online_category?pk=client";
    public static String URL_ONLINE_HOMEPAGE = URL_BASE_PHP + "/online_homepage";
    public static String URL_ONLINE_SHOP_ENTRANCE = URL_BASE_PHP + "/online_shop_entrance?id=";
    public static String URL_ONLINE_SPECIAL_BOOK = URL_BASE_PHP + "/online_special_book";
    public static String URL_PACKORDER = URL_BASE_PHP + "/packorder?pk=client";
    public static String URL_PERSONAL_INFO = URL_BASE_PHP + "/personal_info";
    public static String URL_PERSONAL_INFO_SHARE = URL_BASE_PHP + "/personal_info_share";
    public static String URL_PRAISE_IDEA = URL_BASE_PHP + "/praise_idea";
    public static String URL_PRIVACY = URL_BASE_PHP + "/privacy";
    public static String URL_PUSH_ID_POST = URL_BASE_PHP + "/push_id_post";
    public static String URL_PUSH_READ_CONTINUE_CONFIG = URL_BASE_PHP + "/push_read_continue_config";
    public static String URL_READ_AFTER_PAY_CLOSE_BOOK_UPLOAD = URL_BASE_PHP + "/read_after_pay_close_book_upload?id=";
    public static String URL_READ_BOOK = URL_BASE_PHP + "/read_book";
    public static String URL_READ_SECRET = URL_BASE_PHP + "/read_secret?pk=client";
    public static String URL_REALTIME_BEHAVIOR_UPLOAD = URL_BASE_PHP + "/realtime_behavior_upload";
    public static String URL_REALTIME_BEHAVIOR_UPLOAD_USER_CENTER = URL_BASE_PHP + "/realtime_behavior_upload_user_center";
    public static String URL_RECHARGE_AD_INFO = URL_BASE_PHP + "/recharge_ad_info";
    public static String URL_RECOMMEND_BOOKS = URL_BASE_PHP + "/recommend_books";
    public static String URL_RECOMMEND_FEED_BOOKS = URL_BASE_PHP + "/recommend_feed_books";
    public static String URL_RECOMMEND_SHELF = URL_BASE_PHP + "/recommend_shelf";
    public static String URL_RECOMMEND_TODAY = URL_BASE_PHP + "/recommend_today";
    public static String URL_REC_BOOK = URL_BASE_PHP + "/rec_book";
    public static String URL_REC_BOOK_DESC = URL_BASE_PHP + "/rec_book_desc";
    public static String URL_RELATION = URL_BASE_PHP + "/relation?pk=client";
    public static String URL_RESTORE = URL_BASE_PHP + "/restore";
    public static String URL_SATISFATION = URL_BASE_PHP + "/satisfation";
    public static String URL_SAVE_MONEY_FOR_SHELF = URL_BASE_PHP + "/save_money_for_shelf";
    public static String URL_SCHEME_BACK_POP = URL_BASE_PHP + "/scheme_back_pop?";
    public static String URL_SERVICE_NOTICE = URL_BASE_PHP + "/service_notice?";
    public static String URL_SHARE_CLUB_DETAIL = URL_BASE_PHP + "/share_club_detail?id=";
    public static String URL_SHARE_IMAGE = URL_BASE_PHP + "/share_image";
    public static String URL_SHARE_LINK = URL_BASE_PHP + "/share_link";
    public static String URL_SHARE_NOTE_CHECK = URL_BASE_PHP + "/share_note_check";
    public static String URL_SIGN_JUMP_DEFAULT = URL_BASE_PHP + "/sign_jump_default";
    public static String URL_SVIP_GET_LIMIT_VOUVHER = URL_BASE_PHP + "/svip_get_limit_vouvher";
    public static String URL_SYS_INIT = URL_BASE_PHP + "/sys_init";
    public static String URL_UNBIND_PAGE = URL_BASE_PHP + "/unbind_page";
    public static String URL_UPLOAD_BOOK_CLASSFY_V71000 = URL_BASE_PHP + "/upload_book_classfy_v71000?";
    public static String URL_UPLOAD_EXPERIENCE_READ = URL_BASE_PHP + "/upload_experience_read";
    public static String URL_USER_INFO = URL_BASE_PHP + "/user_info";
    public static String URL_USER_INFOR = URL_BASE_PHP + "/user_infor";
    public static String URL_VERSION = URL_BASE_PHP + "/version";
    public static String URL_VIP_TAB = URL_BASE_PHP + "/vip_tab";
    public static String URL_VOICE_ASSET_LIST = URL_BASE_PHP + "/voice_asset_list?pk=client";
    public static String URL_VOICE_COVER = URL_BASE_PHP + "/voice_cover?id=";
    public static String URL_VOICE_READ_EBK3 = URL_BASE_PHP + "/voice_read_ebk3?pk=client";
    public static String URL_WEBVIEW_CACHE = URL_BASE_PHP + "/webview_cache";
    public static String URL_WEIXIN_SHARE = URL_BASE_PHP + "/weixin_share?pk=client";
    public static String URL_WELFARE_MSG = URL_BASE_PHP + "/welfare_msg?id=";
    public static String URL_WELFARE_MSG_READ = URL_BASE_PHP + "/welfare_msg_read";
    public static String URL_WELFARE_TAB_BUBBLE_IN_FEE_MODE = URL_BASE_PHP + "/welfare_tab_bubble_in_fee_mode";
    public static String URL_WIDGET_RECOMEND = URL_BASE_PHP + "/widget_recomend?";
    public static String URL_WONDERFUL_NOTES = URL_BASE_PHP + "/wonderful_notes?pk=client";

    public static String getBaseUrl() { return URL_BASE_PHP; }

    public static boolean isHttpHttps(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** Moves an absolute http(s) URL onto SERVER, keeping path and query; other text is returned as is. */
    public static String rewrite(String url) {
        if (!isHttpHttps(url) || url.startsWith(SERVER)) {
            return url;
        }
        int slash = url.indexOf('/', url.indexOf("//") + 2);
        return SERVER + (slash < 0 ? "" : url.substring(slash));
    }

    public static String rewriteUrl(String url) { return rewrite(url); }
    public static String wrapUrl(String url) { return rewrite(url); }
    public static String resolve(String url) { return rewrite(url); }
    public static String formatUrl(String url) { return rewrite(url); }
    public static String toConversion(String url) { return rewrite(url); }

    /** A server-relative path ("/x") made absolute; absolute URLs are rewritten. */
    public static String toFullUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return isHttpHttps(url) ? rewrite(url) : SERVER + (url.startsWith("/") ? "" : "/") + url;
    }

    public static String getUrl(String url) { return toFullUrl(url); }

    /** True for URLs of the app's own server (SERVER, or a placeholder "*.example" host). */
    public static boolean isIreaderHost(String url) {
        if (!isHttpHttps(url)) {
            return false;
        }
        if (url.startsWith(SERVER)) {
            return true;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.endsWith(".example");
    }

    public static boolean isEvaHost(String url) { return isIreaderHost(url); }

    public static boolean isOnlineUrl(String url) { return isIreaderHost(url); }

    /** Deep-link schemes PageRouter hands to the system; its own page:// and web links it routes itself. */
    public static boolean isWhiteListScheme(String url) {
        if (url == null) {
            return false;
        }
        return url.startsWith("ireader://") || url.startsWith("zyapp://");
    }

    /** The client id sent in the X-ZY-Client header: version, channel and device. */
    public static String getClientId() {
        return "p1=" + Device.getDeviceId() + "&p2=" + Device.getP2() + "&p3=" + Device.getP3();
    }

    public static String getClient() { return getClientId(); }

    public static String getClientHeader() { return getClientId(); }

    /** The common query parameters (without leading "&"); signed adds zysign over them. */
    public static String getCommonParams(boolean sign) {
        Map<String, String> p = new TreeMap<>();
        p.put("p1", Device.getDeviceId());
        p.put("p2", Device.getP2());
        p.put("p3", String.valueOf(Device.getP3()));
        p.put("p4", Device.getModel());
        p.put("p5", String.valueOf(Device.getSdkVersion()));
        p.put("pc", "10");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(Uri.encode(e.getValue()));
        }
        if (sign) {
            sb.append("&zysign=").append(MD5.getMD5(sb.toString()));
        }
        return sb.toString();
    }

    /** What to add to url for the common parameters: "?..." or "&..." as the url needs. */
    public static String getAppendURLParams(String url, boolean sign) {
        String sep = url == null || !url.contains("?") ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
        return sep + getCommonParams(sign);
    }

    /** The url on SERVER with the common parameters, signed. */
    public static String appendURLParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String u = rewrite(url);
        return u + getAppendURLParams(u, true);
    }

    public static String appendURLParamNoSign(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String u = rewrite(url);
        return u + getAppendURLParams(u, false);
    }

    public static String appendParams(String url) { return appendURLParam(url); }
    public static String appendUrlParams(String url) { return appendURLParam(url); }
    public static String buildUrl(String url) { return appendURLParam(url); }
    public static String buildGetUrl(String url) { return appendURLParam(url); }
    public static String buildPostUrl(String url) { return appendURLParam(url); }
    public static String buildRequestUrl(String url) { return appendURLParam(url); }
    public static String withCommonParams(String url) { return appendURLParamNoSign(url); }
    public static String Listen(String url) { return appendURLParam(url); }

    /** The url with key set to value: replaced where present, else added. */
    public static String replaceUrlParam(String url, String key, String value) {
        if (url == null) {
            return null;
        }
        String re = "([?&])" + java.util.regex.Pattern.quote(key) + "=[^&#]*";
        if (java.util.regex.Pattern.compile(re).matcher(url).find()) {
            return url.replaceAll(re, "$1" + key + "=" + java.util.regex.Matcher.quoteReplacement(value));
        }
        return url + (url.contains("?") ? "&" : "?") + key + "=" + value;
    }

    /** The usr parameter of a page URL, "" when it has none. */
    public static String getUserParam(String url) {
        if (url == null) {
            return "";
        }
        String v = Uri.parse(url).getQueryParameter("usr");
        return v == null ? "" : v;
    }

    public static String getSoftUpdateUrl() { return URL_BASE_PHP + "/app/update?"; }
    public static String getUpdateURl() { return URL_BASE_PHP + "/app/update/plugin?"; }
    public static String getUpdateUrlNEW() { return URL_BASE_PHP + "/app/update/plugin_v2?"; }
    public static String getVoiceAlbumInfoUrl(int type) { return URL_BASE_PHP + "/voice/album?type=" + type; }
    public static String getVoiceChapterListUrl(int type) { return URL_BASE_PHP + "/voice/chapters?type=" + type; }
    public static String getVoiceBatchFeeUrl(int type) { return URL_BASE_PHP + "/voice/batchfee?type=" + type; }
    public static String getVoiceAssetUrl(int type) { return URL_BASE_PHP + "/voice/asset?type=" + type; }
}
