/*
 * Supplies fixed string keys that name events such as screen entries, button clicks, file loads,
 * logins, shares, payments and ad callbacks. Nothing here runs, so all behaviour lies in what
 * callers do with the values. Each member is a public static final String set from a literal,
 * which makes it a compile-time constant that javac copies into every class that reads it. Some
 * constants share one value; seven of them all equal "close", for example, so code that receives
 * the string cannot tell which name was used. Values differ in separator, letter case and script,
 * and String.equals keeps every one of those differences.
 */
package g7;

/**
 * Declared final, so no subclass can exist. It declares no constructor and no instance field, so
 * Java supplies a public no-argument constructor, yet an instance would hold nothing. Every member
 * is reached through the class name, as in EventKeys.SEARCH.
 */
public final class EventKeys {

     /**
      * Because the initialiser is a literal, a class that reads BOOK_CITY gets "book_city"
      * compiled into its own bytecode. Editing the text here changes a caller only after that
      * caller is compiled again; a caller built earlier keeps producing the old string.
      */
     public static final String BOOK_CITY="book_city";//书城
     /**
      * Keys in the c-mail group join their words with hyphens, so "c-mail-resend" and
      * "c_mail_resend" are different strings to equals. The group's other members further down
      * (C_MAIL_CHANGE, C_MAIL_PHONE, C_MAIL_OK, C_MAIL_ACC, C_MAIL_PWD, C_MAIL_ACTIVE,
      * C_MAIL_ACTIVED) keep the same hyphen style.
      */
     public static final String C_MAIL_RESEND="c-mail-resend";//邮箱登陆---重发邮件的点击事件
     public static final String RECOMMEND_OFF="recommend_off";
     /**
      * Twenty-four rs_c_ keys follow one grid: a middle word of 5, dislike or close, then one of
      * eight endings: backbook, readfinish, bookshelf, wifi, local, icons, checkin, addbook. Each
      * ending appears with all three middle words, so joining the parts always lands on a declared
      * value; "rs_c_" + "close" + "_" + "wifi" gives "rs_c_close_wifi", the value of
      * RS_C_CLOSE_WIFI.
      */
     public static final String RS_C_5_BACKBOOK="rs_c_5_backbook";
     /**
      * STORE_GO_SIDEBAR belongs with STORE_GO, STORE_GO_NAVA and STORE_GO_FLOAT further down. Each
      * of them begins with "store_go", so a startsWith("store_go") test accepts all four, while
      * equals picks exactly one.
      */
     public static final String STORE_GO_SIDEBAR="store_go_sidebar";

     /**
      * The guide keys come in show and click pairs for signin, unsignin and login, with
      * GUIDE_VOUCHERS as a lone extra. Because "unsignin" contains "signin", a contains("signin")
      * test would match four of the six pairs' values rather than two.
      */
     public static final String GUIDE_VOUCHERS="guide_vouchers";
     /**
      * Each share variant here and in GETBLESSING_SHARE equals its base plus "_share": "getivouch"
      * + "_share" gives "getivouch_share", which equals GETIVOUCH_SHARE.
      */
     public static final String GETIVOUCH="getivouch";
    public static final String BOOKDETAIL_SEARCH="bookdetail_search";//书籍详情搜索
    public static final String BOOK_ENTER="book_enter";//进入书籍
     /**
      * RECHARGE_2 and RECHARGE_3 hold this same "recharge". Java interns string literals, so
      * RECHARGE == RECHARGE_3 is true. Using two of them as case labels in one switch on a String
      * fails to compile with a duplicate label, because both labels are the same constant.
      */
     public static final String RECHARGE="recharge";
     public static final String DRAW="draw";
     /**
      * Twelve keys start with the lowercase camel-case prefix "readMenu": Buy, Search, More,
      * Share, DelMark, Mark, Back, Comment, TTS, Setting, Font and Chapter. A
      * startsWith("readMenu") test takes all twelve but not READ_BOTTOM_MENU ("readBottomMenu") or
      * READ_TOP_MENU ("readTopMenu").
      */
     public static final String READ_MENU_BUY="readMenuBuy";
     /**
      * The value is plain text shaped like a class name and is not tied to any class. Renaming a
      * class elsewhere leaves "ActivitySettingRead" as it is, and matching stays by exact text.
      */
     public static final String ACTIVITY_SETTING_READ="ActivitySettingRead";//阅读设置
     public static final String SIDE_BAR="side_bar";
     public static final String C_MAIL_CHANGE="c-mail-change";//邮箱登陆---点击change按钮
     public static final String ACTIVITY_OFF="activity_off";
     public static final String RS_C_DISLIKE_BACKBOOK="rs_c_dislike_backbook";
     public static final String SIDEBAR_CLICK="sidebar_click";
    public static final String GUIDE_SIGNIN_CLICK="guide_signin_click";
    public static final String GETIVOUCH_SHARE="getivouch_share";
     /**
      * The value ends with an underscore, as do BOOKDETAIL_PUSH_, BOOKDETAIL_REPLY_ and
      * BOOKDETAIL_MORE_. Joined with a number, "bookdetail_class_" + 7 gives "bookdetail_class_7".
      * Nothing in this class limits what may follow the underscore.
      */
     public static final String BOOKDETAIL_CLASS_="bookdetail_class_";
     /**
      * The popup group is POPUP, POPUP_RECEIVE, POPUP_OPEN, POPUP_CLOSE and POPUP_FINISH.
      * POPUP_OPEN_2 repeats "popup_open", so the group holds five distinct strings under six
      * names.
      */
     public static final String POPUP="popup";
     public static final String RECHARGERECORD="rechargerecord";
     public static final String FLOP="flop";
     public static final String READ_MENU_SEARCH="readMenuSearch";
     public static final String SEARCH="search";//搜索
    public static final String C_MAIL_PHONE="c-mail-phone";
     public static final String SIGN_OFF="sign_off";
     public static final String RS_C_CLOSE_BACKBOOK="rs_c_close_backbook";
     public static final String SIDEBAR_RECHARGE="sidebar_recharge";
     public static final String GUIDE_SIGNIN_SHOW="guide_signin_show";
     public static final String GETBLESSING="getblessing";
     public static final String BOOKDETAIL_PUSH_="bookdetail_push_";
     public static final String POPUP_RECEIVE="popup_receive";
     public static final String PAYRECORD="payrecord";
     /**
      * CLICK_2 and CLICK_3 also equal "click", while CLICK_1 is "click_1". A name ending in _1
      * here therefore does not mean the same text as the unnumbered name.
      */
     public static final String CLICK="click";
     public static final String READ_MENU_MORE="readMenuMore";
    public static final String IMPORT_BOOK="import_book";
     public static final String MAIL_ACTIVE_SUCC="mail-active_succ";//激活邮件成功
     /**
      * Only the first word of "TICKET_off" is upper case, unlike "activity_off", "sign_off" and
      * "recommend_off". equals("ticket_off") is false for it, and after toLowerCase() it no longer
      * equals TICKET_OFF.
      */
     public static final String TICKET_OFF="TICKET_off";
     public static final String RS_C_5_READFINISH="rs_c_5_readfinish";
     public static final String SIDEBAR_CHECKIN="sidebar_checkin";
     public static final String GUIDE_UNSIGNIN_SHOW="guide_unsignin_show";
     public static final String GETBLESSING_SHARE="getblessing_share";
     /**
      * HOMECOMMENT has no trailing underscore, but its four longer siblings (publishmaincomm_,
      * replyadditionalcomm_, delete_ and the three all_ keys) do. HOMECHANNEL_COMMENT_ALLCOMM_
      * starts with "homechannel", so a startsWith("homecomment") test does not match it.
      */
     public static final String HOMECOMMENT="homecomment";//首頁_評論
    public static final String POPUP_OPEN="popup_open";
     public static final String MYVOUCHER="myvoucher";
     /**
      * CLOSE_2, CLOSE_3, CLOSE_4, CLOSE_5, CLOSE_6 and CLOSE_7 all hold this same "close", which
      * makes seven names for one string; CLOSE_1 is "close_1". Changing one literal changes only
      * the constant it belongs to, not the other six.
      */
     public static final String CLOSE="close";
    public static final String READ_MENU_SHARE="readMenuShare";
    public static final String IMPORT_LOCAL_BOOK="import_local_book";//导入本地书籍
     public static final String MAIL_ACTIVE_FAIL="mail-active_fail";//激活邮件失败
    /**
     * The open_ keys (bdetail, list, channel, book, category, wps, gbook, 1) all start with
     * "open_", while OPEN is just "open". A startsWith("open") test also accepts "opennotice" from
     * OPENNOTICE, which has no underscore.
     */
    public static final String OPEN_BDETAIL="open_bdetail";//书籍详情
    public static final String RS_C_DISLIKE_READFINISH="rs_c_dislike_readfinish";
     public static final String SIDEBAR_FB="sidebar_fb";
     public static final String GUIDE_UNSIGNIN_CLICK="guide_unsignin_click";
     /**
      * Both longer nochance keys begin with "nochance_", so the base value followed by an
      * underscore is a prefix of each; "nochance" + "_getchance" gives NOCHANCE_GETCHANCE.
      */
     public static final String NOCHANCE="nochance";
     public static final String HOMECOMMENT_PUBLISHMAINCOMM_="homecomment_publishmaincomm_";
    public static final String POPUP_CLOSE="popup_close";
     public static final String BOOTPAGE="bootpage";
    /**
     * GOTOSTORE_2 holds the same "gotostore", so the two are interchangeable wherever the string
     * alone is compared.
     */
    public static final String GOTOSTORE="gotostore";
    public static final String READ_MENU_DEL_MARK="readMenuDelMark";//删除书签按钮记录
    public static final String IMPORT_WIFI_BOOK="import_wifi_book";//导入wifi书籍
     /**
      * Three parallel load families exist: load_wifi_ and load_phone_ each cover epub, txt, pdf,
      * chm, umd, mobi, office and others, while plain load_ covers the same formats plus ebk and
      * adds load_size. So "load_wifi_" + "ebk" gives a string that no constant here holds.
      */
     public static final String LOAD_WIFI_EPUB="load_wifi_epub";//加载wifi模式下本地epub文件
     public static final String OPEN_LIST="open_list";
     public static final String RS_C_CLOSE_READFINISH="rs_c_close_readfinish";
     public static final String SIDEBAR_SHARE="sidebar_share";
     public static final String GUIDE_LOGIN_CLICK="guide_login_click";
     public static final String NOCHANCE_ICOINSBUYCHANCE="nochance_icoinsbuychance";
     public static final String HOMECOMMENT_REPLYADDITIONALCOMM_="homecomment_replyadditionalcomm_";
     /**
      * MYCOMMENT and its four longer keys (click, reply, book_link, chat_link) share the prefix
      * "mycomment". "mycomment_" + "reply" rebuilds MYCOMMENT_REPLY.
      */
     public static final String MYCOMMENT="mycomment";//我的评论
	public static final String SKIP="skip";
	 public static final String SUPPLYSIGN="supplysign";
	 public static final String READ_MENU_MARK="readMenuMark";//添加书签按钮记录
	 /**
	  * The value starts with a capital L ("Login_now"), so it differs from "login_now" and from
	  * LOGINBTN's camel-case "loginBtn".
	  */
	 public static final String LOGIN_NOW="Login_now";
	 public static final String LOAD_WIFI_TXT="load_wifi_txt";//加载wifi模式下本地txt文件
	 public static final String OPEN_CHANNEL="open_channel";
     public static final String RS_C_5_BOOKSHELF="rs_c_5_bookshelf";
     
     public static final String SIDEBAR_RATE="sidebar_rate";
     public static final String GUIDE_LOGIN_SHOW="guide_login_show";
     public static final String NOCHANCE_GETCHANCE="nochance_getchance";
     public static final String HOMECOMMENT_DELETE_="homecomment_delete_";
     public static final String MYCOMMENT_CLICK="mycomment_click";
     /**
      * The sex_ and booktype_ keys end in one of three region tags: cn, en and kor. "sex_" + "kor"
      * equals SEX_KOR, and "booktype_" + "en" equals BOOKTYPE_EN.
      */
     public static final String SEX_CN="sex_cn";
     public static final String CHARGE="charge";
     public static final String READ_MENU_BACK="readMenuBack";
     public static final String OPEN_BOOK="open_book";
    public static final String LOAD_WIFI_PDF="load_wifi_pdf";//加载wifi模式下本地pdf文件
    public static final String OPEN_CATEGORY="open_category";
    public static final String RS_C_DISLIKE_BOOKSHELF="rs_c_dislike_bookshelf";

    public static final String SIDEBAR_CLOUDSHELF="sidebar_cloudshelf";
    /**
     * LABSETTINGS_1 and LABSETTINGS_2 extend LABSETTINGS ("labsettings") with "_1" and "_2". LAB
     * ("lab") is a prefix of all three.
     */
    public static final String LABSETTINGS_1="labsettings_1";
    public static final String CLASS1="class1";
    public static final String HOMECHANNEL_COMMENT_ALLCOMM_="homechannel_comment_allcomm_";
    public static final String MYCOMMENT_REPLY="mycomment_reply";
    public static final String MAN="man";
    public static final String CLOSE_2="close";
    public static final String READ_MENU_COMMENT="readMenuComment";
    public static final String ACTIVITY_CARTOON="ActivityCartoon";//漫画
    public static final String LOAD_WIFI_CHM="load_wifi_chm";//加载wifi模式下本地chm文件
    /**
     * The TTS keys keep "TTS" in upper case and vary the next word: "TTS_click_" with download,
     * success and stop, "TTSread_click_" with download and cancel, and "TTSuse_click". A
     * startsWith("TTS_") test skips the TTSread and TTSuse values.
     */
    public static final String TTS_CLICK_DOWNLOAD="TTS_click_download";
    public static final String RS_C_CLOSE_BOOKSHELF="rs_c_close_bookshelf";
    public static final String SIDEBAR_PLUGIN="sidebar_plugin";

    public static final String LABSETTINGS_2="labsettings_2";
    public static final String CLASS1_ENTER="class1_enter";
    public static final String HOMECOMMENT_ALL_BYHOT_="homecomment_all_byhot_";
    public static final String MYCOMMENT_BOOK_LINK="mycomment_book_link";//我的评论-书籍链接
    public static final String WOMEN="women";
    public static final String GUESSLIKE="guesslike";
    public static final String READ_MENU_TTS="readMenuTTS";
    public static final String USER_CENTER="user_center";
    public static final String LOAD_WIFI_UMD="load_wifi_umd";//加载wifi模式下本地umd文件
    public static final String TTS_CLICK_SUCCESS="TTS_click_success";
    public static final String BOOKMARK_DOWN="bookmark_down";
    public static final String SIDEBAR_APP="sidebar_app";

    /**
     * ARRANGE_1 to ARRANGE_3 end in digits directly after "arrange_". The dialog keys all begin
     * with "arrange_dialog", so that text is a prefix of "arrange_dialog_show", "arrange_dialog_1"
     * and "arrange_dialogtype_2" alike.
     */
    public static final String ARRANGE_1="arrange_1";
    public static final String CLASS1_OPEN="class1_open";
    public static final String HOMECOMMENT_ALL_BYTIME_="homecomment_all_bytime_";
    public static final String MYCOMMENT_CHAT_LINK="mycomment_chat_link";//我的评论-讨论链接
    public static final String NONE="none";
    public static final String CLICK_2="click";
    public static final String READ_BOTTOM_MENU="readBottomMenu";
    public static final String ONLINE_SEARCH="online_search";//在线搜索
    public static final String LOAD_WIFI_MOBI="load_wifi_mobi";//加载wifi模式下本地mobi文件
    public static final String TTS_CLICK_STOP="TTS_click_stop";
    public static final String BOOKMARK_MORE="bookmark_more";
    public static final String SIDEBAR_FEEDBACK="sidebar_feedback";

    public static final String ARRANGE_2="arrange_2";
    /**
     * The class keys run from class1 to class4. Some carry a trailing underscore (class1_top_,
     * class2_id_, class2_list_, class3_id_, class4_) for text appended after them. "class1" is
     * itself a prefix of "class1_enter" and "class1_open".
     */
    public static final String CLASS1_TOP_="class1_top_";
    public static final String HOMECOMMENT_ALL_SELECTEDITOR_="homecomment_all_selecteditor_";
    /**
     * The bare "id_" fits in front of any appended text; "id_" + 42 gives "id_42".
     */
    public static final String ID_="id_";
    public static final String BOOKTYPE_CN="booktype_cn";

    public static final String GOTOSTORE_2="gotostore";
    public static final String READ_MENU_SETTING="readMenuSetting";
    /**
     * The value contains '+'. If it is put into a URL query or form body without encoding, form
     * decoding turns '+' into a space, so "click-G+" would arrive as "click-G "; percent-encoding
     * gives "click-G%2B".
     */
    public static final String CLICK_G_PLUS="click-G+";
    public static final String LOAD_WIFI_OFFICE="load_wifi_office";//加载wifi模式下本地office文件
    public static final String TTSREAD_CLICK_DOWNLOAD="TTSread_click_download";
    public static final String BACK_UP="back_up";
    public static final String SIDEBAR_SETTINGS="sidebar_settings";

    public static final String ARRANGE_3="arrange_3";
    public static final String CLASS2_ID_="class2_id_";
    public static final String CHANNEL_MORE_COMMENT_="channel_more_comment_";
    public static final String REOPENPUSH="reopenpush";
    /**
     * CURRENCY_, MAN_ and WOMEN_ keys each use a set of genre words, and the sets are not
     * identical. MAN_ has city and WOMEN_ has cross, neither of which appears under CURRENCY_, so
     * "currency_" + "city" matches no constant.
     */
    public static final String CURRENCY_ANCIENT="currency_ancient";
    public static final String READINGPROCESS="readingprocess";
    public static final String READ_MENU_FONT="readMenuFont";
    public static final String WELCOME_ACTIVITY="WelcomeActivity";
    public static final String CLICK_FB="click-FB";
     public static final String LOAD_WIFI_OTHERS="load_wifi_others";//加载wifi模式下本地其他文件
     public static final String TTSREAD_CLICK_CANCEL="TTSread_click_cancel";
     public static final String BACK_CLICK="back_click";
     /**
      * NIGHTMODE_CLICK extends NIGHTMODE ("nightmode") further down with "_click". The night_ keys
      * use on or off before a context word instead, so "nightmode" is not a prefix of
      * "night_on_read".
      */
     public static final String NIGHTMODE_CLICK="nightmode_click";
     public static final String ARRANGE_DIALOG_SHOW="arrange_dialog_show";
     public static final String CLASS2="class2";
     public static final String CHANNEL_COMMENT_LIKE_="channel_comment_like_";
     public static final String REOPENPUSH_OPEN="reopenpush_open";
    public static final String CURRENCY_MODERN="currency_modern";
    public static final String DOWNLOADCHAPTER="downloadchapter";
     public static final String READ_MENU_CHAPTER="readMenuChapter";
     public static final String CLICK_WECHAT="click-Wechat";
     public static final String LOAD_PHONE_PDF="load_phone_pdf";//加载手机模式下本地pdf文件
     public static final String TTSUSE_CLICK="TTSuse_click";
     public static final String CHANGE_TYPE="change_type";
     public static final String NIGHT_ON_READ="night_on_read";//開啟阅读器夜间模式
     public static final String ARRANGE_DIALOG_1="arrange_dialog_1";
     public static final String CLASS2_LIST_="class2_list_";
     public static final String BOOKDETAIL_ALL_COMMENT="bookdetail_all_comment";
     public static final String REOPENPUSH_LATER="reopenpush_later";
    public static final String CURRENCY_FANTASY="currency_fantasy";
    public static final String DOWNLOADMORE="downloadmore";
     public static final String LOGINBTN="loginBtn";
     public static final String CLICK_PHONE="click-Phone";
     public static final String LOAD_PHONE_EPUB="load_phone_epub";//加载手机模式下本地epub文件
     /**
      * RATEUS_CLICK_5, RATEUS_CLICK_DISLIKE and RATEUS_CLICK_CLOSE share "rateus_click_". The
      * ending "5" is text, not a number, so parsing the ending as an integer works only for the
      * first of the three.
      */
     public static final String RATEUS_CLICK_5="rateus_click_5";
     public static final String CHANGE_TYPE_UP="change_type_up";
     public static final String NIGHT_OFF_READ="night_off_read";//關閉阅读器夜间模式
     public static final String ARRANGE_DIALOG_2="arrange_dialog_2";
     public static final String CLASS3="class3";
     public static final String BOOKDETAIL_DEL_COMMENT="bookdetail_del_comment";
     public static final String INVITE="invite";
    public static final String CURRENCY_MAGIC="currency_magic";
    public static final String PAGE="page";
    public static final String OPENBOOKSHELFBOOK="openBookShelfBook";
     public static final String CLICK_LINE="click-line";
     public static final String LOAD_PHONE_TXT="load_phone_txt";//加载手机模式下本地txt文件
     public static final String RATEUS_CLICK_DISLIKE="rateus_click_dislike";
     public static final String CHANGE_TYPE_DOWN="change_type_down";
     public static final String NIGHT_ON_AUTO="night_on_auto";//設定為自動夜间模式
     public static final String ARRANGE_DIALOG_3="arrange_dialog_3";
     public static final String CLASS3_ID_="class3_id_";
     public static final String BOOKDETAIL_MORE_COMMENT="bookdetail_more_comment";
     public static final String INVITE_CLICK="invite_click";
    public static final String CURRENCY_SWORDSMAN="currency_swordsman";
    public static final String AUTOBUY="autobuy";
    public static final String BOOKSHELF="bookshelf";
    public static final String CLICK_MAIL="click-mail";
    public static final String LOAD_PHONE_CHM="load_phone_chm";//加载手机模式下本地chm文件
    public static final String RATEUS_CLICK_CLOSE="rateus_click_close";
    public static final String CHANGE_BG="change_bg";//更改背景顏色
    public static final String NIGHT_OFF_AUTO="night_off_auto";//設定為非自動夜间模式
    public static final String ARRANGE_DIALOGTYPE_1="arrange_dialogtype_1";
    public static final String CLASS4="class4";
    public static final String BOOKDETAIL_REPLY_="bookdetail_reply_";
    public static final String KORDETAILS="KORdetails";
    public static final String CURRENCY_COMIC="currency_comic";
    /**
     * The first letter of "Checked" and "Unchecked" is upper case, so a lowercase "checked" built
     * elsewhere is not equal to CHECKED.
     */
    public static final String CHECKED="Checked";
    public static final String RECHARGEPAGE="rechargepage";
     /**
      * The click-done keys cannot be formed by appending "done" to the click keys. CLICK_FB +
      * "done" gives "click-FBdone", which differs in case from CLICK_FBDONE, and CLICK_LINE +
      * "done" gives "click-linedone", while CLICK_LINEDONE uses an underscore.
      */
     public static final String CLICK_G_PLUS_DONE="click-G+done";
     public static final String LOAD_PHONE_UMD="load_phone_umd";//加载手机模式下本地umd文件
     public static final String BUTTON_CLICIK_CLOSE="button_clicik_close";
     public static final String ADD_LOGIN="add_login";
     public static final String NIGHT_ON_THEME="night_on_theme";
     public static final String ARRANGE_DIALOGTYPE_2="arrange_dialogtype_2";
     public static final String CLASS4_="class4_";
     public static final String WEB_SHARE="web_share";
     public static final String KORDETAILS_CLICKBOOKS="KORdetails_clickbooks";
     public static final String MAN_FANTASY="man_fantasy";
    public static final String UNCHECKED="Unchecked";
    public static final String CLICKBUTTON="clickbutton";
     public static final String CLICK_FBDONE="click-Fbdone";
     public static final String LOAD_PHONE_MOBI="load_phone_mobi";//加载手机模式下本地mobi文件
     /**
      * The five sequence_click_ keys end in time, name, folder, load and color; "sequence_click_"
      * + "name" rebuilds SEQUENCE_CLICK_NAME.
      */
     public static final String SEQUENCE_CLICK_TIME="sequence_click_time";
     public static final String ADD_LOGIN_PHONE="add_login_Phone";
     public static final String NIGHT_OFF_THEME="night_off_theme";
     public static final String LAB="lab";
     public static final String BOOKDETAIL="bookdetail";
     public static final String SHAREACTIVE_="shareActive_";
     public static final String KORDETAILS_MORE="KORdetails_more";
     public static final String MAN_MAGIC="man_magic";
     public static final String CLICKCHARGE="clickcharge";
     public static final String CLOSE_3="close";
     public static final String CLICK_WECHATDONE="click-Wechatdone";
     public static final String LOAD_PHONE_OFFICE="load_phone_office";//加载手机模式下本地office文件
     public static final String SEQUENCE_CLICK_NAME="sequence_click_name";
     public static final String ADD_LOGIN_HUAWEI="add_login_huawei";
     /**
      * FB_FS_AD starts with "fb_fs_", while the other six ad keys (load, load_succ, load_error,
      * show, dismiss, click) start with "fb_ad_". A startsWith("fb_ad_") test therefore leaves
      * this one out.
      */
     public static final String FB_FS_AD="fb_fs_ad";
     public static final String ARRANGE_DIALOGTYPE="arrange_dialogtype";
     public static final String BOOKDETAIL_OTHER="bookdetail_other";
    public static final String SHARETYPE_="shareType_";
    public static final String KORDETAILS_MOREBOOKS="KORdetails_morebooks";
    public static final String MAN_CITY="man_city";
    public static final String CLOSE_4="close";
    public static final String FROMSHELF="fromshelf";
    public static final String CRASH_HANDLER="CrashHandler";
     public static final String CLICK_PHONEDONE="click-Phonedone";
     public static final String LOAD_PHONE_OTHERS="load_phone_others";//加载手机模式下本地其他文件
     public static final String SEQUENCE_CLICK_FOLDER="sequence_click_folder";
     public static final String ADD_LOGIN_FB="add_login_FB";
     public static final String FB_AD_LOAD="fb_ad_load";
     public static final String OPENBOOK_DIALOG_SHOW="openbook_dialog_show";
     /**
      * A startsWith("bookdetail_more_") test matches this key's value and also
      * "bookdetail_more_comment" from BOOKDETAIL_MORE_COMMENT, so only equals separates the two.
      */
     public static final String BOOKDETAIL_MORE_="bookdetail_more_";
     /**
      * The payment outcome keys are PAY_SUCCESS, PAY_CANCEL and PAY_FAILURE. The failure ending is
      * "failure", while the generic keys elsewhere use "fail" and "failed", so "pay_" + "fail"
      * matches nothing here.
      */
     public static final String WX_PAY="wx_pay";
     public static final String HOMEPAGE="homepage";//首頁
     public static final String MAN_SCHOOL="man_school";
     public static final String BUYCHAPTER="buychapter";//购买章节
     public static final String FROMCHARGE="fromcharge";
     public static final String CLICK_LINEDONE="click_linedone";
     public static final String MANAGE_BOOK_ADD="manage_book_add";
     public static final String SEQUENCE_CLICK_LOAD="sequence_click_load";
     public static final String ADD_LOGIN_G_PLUS="add_login_G+";
     public static final String FB_AD_LOAD_SUCC="fb_ad_load_succ";
     public static final String OPENBOOK_DIALOG_CLICK="openbook_dialog_click";
     public static final String NATIVESTORE="nativestore";
     public static final String PAY_SUCCESS="pay_success";
     public static final String TABBAR="tabbar";
     public static final String MAN_SWORDSMAN="man_swordsman";
     /**
      * A Java identifier cannot start with a digit, so the number moves to the end of the name.
      * The values keep it first: "10chapter", "20chapter", "50chapter", "100chapter" and
      * "200chapter". ALLCHAPTER ("allchapter") uses the same "chapter" ending.
      */
     public static final String CHAPTER_10="10chapter";
     public static final String FIRST_RECHARGE="first_recharge";
     public static final String CLICK_MAILDONE="click_maildone";
     public static final String MANAGE_BOOK_DELETE="manage_book_delete";
     public static final String SEQUENCE_CLICK_COLOR="sequence_click_color";
     public static final String ADD_LOGIN_WECHAT="add_login_Wechat";
     public static final String FB_AD_LOAD_ERROR="fb_ad_load_error";
     public static final String OPENBOOK_DIALOG_CLOSE="openbook_dialog_close";
     public static final String NATIVESTORE_1="nativestore_1";
     public static final String PAY_CANCEL="pay_cancel";
     public static final String TABBAR_CLICK="tabbar_click";
     public static final String MAN_COMIC="man_comic";
     public static final String CHAPTER_20="20chapter";
     public static final String ACTIVITY="activity";
     public static final String CLICK_INSTAGRAMDONE="click_Instagramdone";
     public static final String READ_BOOK_ID="read_book_id";//阅读书籍的id
     /**
      * The six read_flip_ keys each end in a different two-letter code: fz, fg, hd, zd, no and hp.
      * Because every code is two letters, each value is "read_flip_".length() + 2 = 12 characters
      * long.
      */
     public static final String READ_FLIP_FZ="read_flip_fz";//翻页方式：覆盖
     public static final String ADD_LOGIN_LINE="add_login_Line";
     public static final String FB_AD_SHOW="fb_ad_show";
     public static final String LABSETTINGS="labsettings";
     public static final String NATIVESTORE_1_TITLEBAR="nativestore_1_titlebar";
     public static final String PAY_FAILURE="pay_failure";
     public static final String SHELF="shelf";
     public static final String WOMEN_CROSS="women_cross";
     public static final String CHAPTER_50="50chapter";
     public static final String POPUP_OPEN_2="popup_open";
     public static final String CLICK_ZALODONE="click_Zalodone";
     public static final String READ_SBOOK_ID="read_sbook_id";
     public static final String READ_FLIP_FG="read_flip_fg";//翻页方式：仿真
     public static final String ADD_LOGIN_INS="add_login_Ins";
     public static final String FB_AD_DISMISS="fb_ad_dismiss";
     public static final String ARRANGESETTINGS="arrangesettings";
     public static final String NATIVESTORE_1_SIDEBAR="nativestore_1_sidebar";
     /**
      * The value mixes case ("errCode_") and ends in an underscore; "errCode_" + (-1) gives
      * "errCode_-1".
      */
     public static final String ERRCODE_="errCode_";
     public static final String STORE="store";
     public static final String WOMEN_ANCIENT="women_ancient";
     public static final String CHAPTER_100="100chapter";
     public static final String RECHARGE_2="recharge";
     public static final String FIRST_LOGIN="first-login";
     public static final String MANAGE_SBOOK_CLICK="manage_sbook_click";
     public static final String READ_FLIP_HD="read_flip_hd";//翻页方式：horizintal滑动
     public static final String ADD_LOGINDONE="add_logindone";
     public static final String FB_AD_CLICK="fb_ad_click";
     public static final String ARRANGE_DIALOG="arrange_dialog";
     public static final String NATIVESTORE_1_EVRAVIO="nativestore_1_evravio";
     public static final String CHATSTORY="ChatStory";
     public static final String RANKING="ranking";//排行榜
     public static final String WOMEN_MODERN="women_modern";
     public static final String CHAPTER_200="200chapter";
     public static final String RECHARGE_LIST="recharge_list";
     public static final String ACTIVITY_ONLINE="ActivityOnline";
     /**
      * In the click1- family each done key equals its base plus "done": CLICK1_PHONE + "done"
      * gives "click1-Phonedone", equal to CLICK1_PHONEDONE. The same holds for FB, G+, Mail, Line
      * and Wx.
      */
     public static final String CLICK1_PHONE="click1-Phone";
     public static final String MANAGE_SBOOK_DELETE="manage_sbook_delete";
     public static final String READ_FLIP_ZD="read_flip_zd";//翻页方式：自动滑动
     public static final String ADD_LOGINDONE_PHONE="add_logindone_Phone";
     public static final String SFBOOK="sfbook";
     public static final String ARRANGE_DIALOGTYPE_3="arrange_dialogtype";
     public static final String NATIVESTORE_1_PUSH="nativestore_1_push";
     /**
      * DIALOGNOVEL_, CLICKNOVEL_, HOME_1_, HOME_2_ and HOME_3_ end in an underscore. HOME_3
      * ("home_3") has none, so "home_3" + "_" equals HOME_3_ and the two names are not
      * interchangeable.
      */
     public static final String DIALOGNOVEL_="dialognovel_";
     public static final String WELFARE="welfare";//福利中心
     public static final String WOMEN_SWORDSMAN="women_swordsman";
     public static final String ALLCHAPTER="allchapter";
     public static final String POPUP_FINISH="popup_finish";
     /**
      * Several Activity-style values appear twice under different names: ActivityIReaderLab,
      * ActivityLocalBook, ActivitySettingDefault, ActivityOnline, ActivityPluginMain,
      * ActivityCartoon, LoginActivity, LoginMailActivity and ActivityBookShelf (three times). A
      * receiver sees only the shared string.
      */
     public static final String ACTIVITY_IREADER_LAB="ActivityIReaderLab";//实验室
     public static final String ACTIVITY_SETTING_CHM="ActivitySettingCHM";//CHM阅读设置页面
     public static final String ACTIVITY_SETTING_LANGUAGE="ActivitySettingLanguage";//语言设置页面
     public static final String ACTIVITY_SET_PASSWORD="ActivitySetPassword";//锁屏设置密码
     public static final String ACTIVITY_APP_LOCK="ActivityAppLock";//锁屏设置
     public static final String NATIVE_STORE_ACTIVITY="NativeStoreActivity";//原生书城
     public static final String ACTIVITY_REST_MINDER="Activity_RestMinder";//提醒休息的统计
     public static final String CLICK1_FB="click1-FB";
    public static final String SEARCHBAR_HAVE="searchbar_have";
     public static final String READ_FLIP_NO="read_flip_no";//翻页方式：无
     public static final String ADD_LOGINDONE_FB="add_logindone_FB";
     public static final String SFBOOK_TXT="sfbook_txt";
     public static final String BACKGROUND_1="background_1";
     public static final String NATIVESTORE_1_BUTTON="nativestore_1_button";
     public static final String  CLICKNOVEL_="clicknovel_";
     public static final String NEW_WELFARE="new_welfare";
     public static final String WOMEN_SCHOOL="women_school";
     public static final String NEWUSERS="newusers";
     public static final String DETAIL="detail";
     /**
      * ACTIVITY_BOOK_BROWSER_TXT_2 holds the same text, and the value does not repeat the words in
      * the constant name. Lookups must use the value, not a string built from the name.
      */
     public static final String ACTIVITY_BOOK_BROWSER_TXT="Activity_RalvoLia_TXT";//浏览txt页面
     public static final String ACTIVITY_BOOK_BROWSER_TXT_2="Activity_RalvoLia_TXT";//浏览txt页面
     public static final String ACTIVITY_LOCAL_BOOK="ActivityLocalBook";//本地书目录页面
     public static final String CLICK1_G_PLUS="click1-G+";
     public static final String SEARCHBAR_NO="searchbar_no";
     public static final String READ_FLIP_HP="read_flip_hp";//翻页方式：水平翻页
     public static final String ADD_LOGINDONE_G_PLUS="add_logindone_G+";
     public static final String SFBOOK_EPUB="sfbook_epub";
     public static final String BACKGROUND_2="background_2";
     public static final String HOME_1_="home_1_";
     public static final String CLICKPERSONAL="clickpersonal";
     public static final String VIP="vip";
     public static final String WOMEN_COMIC="women_comic";
     public static final String CLOSE_5="close";
     public static final String LIST="list";
     public static final String ACTIVITY_ABOUT="ActivityAbout";//关于
     public static final String BOOKSTOREMAINACTIVITY="BookStoreMainActivity";
     public static final String ACTIVITY_CLOUD="ActivityCloud";
     public static final String CLICK1_ZALO="click1-Zalo";
     public static final String FIRSTSTART="firststart";
     public static final String READ_ICARE_CLICK="read_icare_click";
     public static final String ADD_LOGINDONE_WECHAT="add_logindone_Wechat";
     public static final String SFBOOK_HTML="sfbook_html";
     public static final String LOAD_SIZE="load_size";
     public static final String AD="ad";
     public static final String OPENSTORYLIST="openStoryList";
     public static final String CARTOON="cartoon";//漫画
     public static final String SEX_EN="sex_en";
     public static final String CHARGEPAGE="chargepage";//充值
     public static final String BANNER="banner";
     public static final String ACTIVITY_BOOK_BROWSER_HTML="Activity_RalvoLia_HTML";//浏览HTML页面
     public static final String ACTIVITY_BOOK_NOTE_LIST="ActivityBookNoteList";//本地书书签
     public static final String CLICK1_HUAWEI="click1-Huawei";
     public static final String COLDSTART="coldstart";
     public static final String READ_SHOW_PAGE="read_show_page";
     public static final String ADD_LOGINDONE_LINE="add_logindone_Line";
     public static final String SFBOOK_PDF="sfbook_pdf";
     public static final String LOAD_PDF="load_pdf";
     public static final String BOOKLIST="booklist";
     public static final String CHATSTORYLIST="ChatStoryList";
     public static final String ME="me";
     public static final String BOOKTYPE_EN="booktype_en";
     public static final String CHARGE_2="charge";
     public static final String CLOSE_6="close";//关闭
     public static final String ACTIVITY_CARTOON_2="ActivityCartoon";
     public static final String ACTIVITY_MY_CLOUD_NOTE_LIST="ActivityMyCloudNoteList";//云书签页面
     public static final String CLICK1_MAIL="click1-Mail";
     public static final String CRASH="Crash";
     /**
      * The read_show_ keys end in page, baifenbi, statuebar, top, buttom, power and full. Each is
      * a fixed literal, so a spelling typed elsewhere matches only if it repeats these exact
      * letters.
      */
     public static final String READ_SHOW_BAIFENBI="read_show_baifenbi";
     public static final String CHANGE_TRAD="change_trad";
     public static final String SFBOOK_OFFICE="sfbook_office";
     public static final String LOAD_EPUB="load_epub";
     public static final String VIDEO="video";
     public static final String CHATSTORYWRITE="ChatStoryWrite";
     public static final String DISCOVER="discover";
     public static final String BIOGRAPHIES="Biographies";
     public static final String AD_GP="ad_gp";
     public static final String ACTIVITY_BOOK_SHELF="ActivityBookShelf";//书架
     public static final String LIST_2="list";
     public static final String ACTIVITY_SETTING_DEFAULT="ActivitySettingDefault";//默认阅读模式设置
     public static final String PROXYFRAGMENTACTIVITY="ProxyFragmentActivity";
     public static final String ACTIVITY_POLICY="ActivityPolicy";
     public static final String CLICK1_LINE="click1-Line";
     public static final String CLICK_GENDER_MALE="click_gender_male";//性别_男
     public static final String READ_SHOW_STATUEBAR="read_show_statuebar";
     public static final String CHANGE_Y="change_y";
     public static final String SFBOOK_EBK="sfbook_ebk";
     public static final String LOAD_TXT="load_txt";
     public static final String PLAINTEXT="plaintext";
     public static final String CLICKSTORY="ClickStory";
     public static final String SIGN="sign";
     public static final String COMICS="Comics";
     public static final String SIGN_2="sign";
     public static final String CLICKCOUPON="clickcoupon";
     public static final String ACTIVITY_FORGET_PASSWORD="ActivityForgetPassword";//忘记密码
     public static final String BACKGROUND="background";
     public static final String ACTIVITY_EDIT_NOTE="ActivityEditNote";
     public static final String CLICK1_WX="click1-Wx";
     public static final String CLICK_GENDER_FEMALE="click_gender_female";//性别_女
     public static final String READ_SHOW_TOP="read_show_top";
     /**
      * The change_ keys add type, type_up, type_down, bg, trad, y and row to "change_".
      * "change_type" is itself a prefix of "change_type_up" and "change_type_down".
      */
     public static final String CHANGE_ROW="change_row";
     public static final String SFBOOK_MOBI="sfbook_mobi";
     public static final String LOAD_CHM="load_chm";
     public static final String HOME_2_="home_2_";
     public static final String MESSAGE="message";
     public static final String TASK="task";
     public static final String LITERATURE="Literature";
     public static final String TASK_2="task";
     public static final String COUPONPAGE="couponpage";
     public static final String LOGIN_ACTIVITY="LoginActivity";//登陆
     public static final String CLICK1_INSTAGRAM="click1-Instagram";
     public static final String CLICK_BOOK_C="click_book_c";
     public static final String READ_SHOW_BUTTOM="read_show_buttom";
     public static final String SHAREBS="sharebs";
     public static final String SFBOOK_UNKNOWN="sfbook_unknown";
     public static final String LOAD_UMD="load_umd";
     public static final String SEARCH_="search_";
     /**
      * The message_ keys hold enter_id, mymessage, system, type_, clean, clean_system, clean_user,
      * delete_system and delete_user. MESSAGE_TYPE_ alone ends in an underscore for appended text.
      * "message_clean" is a prefix of both clean variants.
      */
     public static final String MESSAGE_ENTER_ID="message_enter_id";
     public static final String GIFT="gift";
     public static final String THRILLERS="Thrillers";
     public static final String BILL="bill";
     public static final String CHOOSE="choose";
     public static final String ACTIVITY_SETTING_ABROAD="ActivitySettingAbroad";
     public static final String LOGIN_MAIL_ACTIVITY_2="LoginMailActivity";
     public static final String LOGIN_MAIL_ACTIVITY="LoginMailActivity";//邮箱登陆
     public static final String CLICK1_PHONEDONE="click1-Phonedone";
     public static final String CLICK_BOOK_W="click_book_w";
     public static final String READ_SHOW_POWER="read_show_power";
     public static final String SHARERD="sharerd";
     public static final String IMPORT_FREE_SAMPLE_BOOK="import_free_sample_book";
     public static final String LOAD_MOBI="load_mobi";
     public static final String HOME_3="home_3";
     public static final String MESSAGE_MYMESSAGE="message_mymessage";
     public static final String SHARE="share";
     public static final String NONFICTION="Nonfiction";
     public static final String CHARGE_3="charge";//充值
	 public static final String GIVEUP="giveup";
	 public static final String ACTIVITY_PLUGIN_MAIN="ActivityPluginMain";//plugins主页
	 public static final String CHOOSEREGIONACTIVITY="ChooseRegionActivity";
	 public static final String CLICK1_FBDONE="click1-FBdone";
	 public static final String CLICK_BOOK_M="click_book_m";
	 public static final String READ_SHOW_FULL="read_show_full";
	 public static final String SHARE_TYPES="share_types";
	 public static final String IMPORT_SAMPLE_COMFIRM="import_sample_comfirm";
	 public static final String LOAD_OFFICE="load_office";
	 public static final String HOME_3_="home_3_";
	 public static final String DEFAULT_MYMESSAGE="default_mymessage";
	 public static final String FB="fb";
	 public static final String ROMANCE="Romance";
	 public static final String SUCCESS="success";
	 public static final String MYACCOUNT="myaccount";
	 public static final String ACTIVITY_SEARCH_PLUGIN="ActivitySearchPlugin";//plugins搜索页面
	 public static final String CLICK1_G_PLUS_DONE="click1-G+done";
	 public static final String CLICK_BOOK_CW="click_book_cw";
	 public static final String RS_C_5_WIFI="rs_c_5_wifi";
	 /**
	  * SHARE_TYPES_G_PLUS holds "share_types_g+" in lower case, unlike "click-G+". Its '+' needs
	  * the same URL encoding as CLICK_G_PLUS, or form decoding reads it as a space.
	  */
	 public static final String SHARE_TYPES_FB="share_types_fb";
	 public static final String IMPORTT_SAMPLE_CANCEL="importt_sample_cancel";
	 public static final String LOAD_EBK="load_ebk";
	 public static final String BOOKDETAIL_OPEN="bookdetail_open";
	 public static final String CLICK_MYMESSAGE="click_mymessage";
	 public static final String CLOUD="cloud";
	 public static final String BOOKTYPE_KOR="booktype_kor";
	 public static final String FAIL="fail";
	 public static final String MYCOUPON="mycoupon";
	 public static final String ACTIVITY_BOOK_SHELF_2="ActivityBookShelf";//书架
	 public static final String ACTIVITY_ACCOUNT_SETTING="ActivityAccountSetting";//个人资料编辑页面
	 public static final String CLICK1_MAILDONE="click1-Maildone";
	 public static final String CLICK_BOOK_CM="click_book_cm";
	 public static final String RS_C_DISLIKE_WIFI="rs_c_dislike_wifi";
	 public static final String SHARE_TYPES_G_PLUS="share_types_g+";
	 public static final String CHOOSEBG="choosebg";//选择阅读器背景图片
	 public static final String LOAD_OTHERS="load_others";
	 public static final String BOOKDETAILCATALOG_CHAPTER="bookdetailcatalog_chapter";
	 public static final String MESSAGE_SYSTEM="message_system";
	 public static final String PLUGINS="plugins";
	 public static final String SEX_KOR="sex_kor";
	 public static final String REWARD="reward";
	 public static final String GETED="geted";
	 public static final String DB_ADAPTER="DBAdapter";
	 public static final String STORE_CHANNEL_VIEW="StoreChannelView";
	 public static final String CLICK1_LINEDONE="click1-Linedone";
     public static final String CLICK_BOOK_WM="click_book_wm";
     public static final String RS_C_CLOSE_WIFI="rs_c_close_wifi";
     public static final String SHARE_TYPES_LINE="share_types_line";
     public static final String CHOOSEBG1="choosebg1";//选择阅读器背景图片
     public static final String SCHEDULE="schedule";
     public static final String BOOKDETAIL_CATALOG="bookdetail_catalog";
     public static final String MYMESSAGE_CLICK="mymessage_click";
     public static final String APPS="apps";
     /**
      * The Korean-language values are Hangul string literals, so the source must be compiled with
      * the encoding it was saved in; otherwise the constants hold garbled text. Each Hangul
      * syllable is one UTF-16 char, so "판타지".length() is 3, and "무협 만화", which contains a space,
      * has length 5.
      */
     public static final String KOREAN_1="판타지";
     public static final String OPEN="open";
     public static final String NOUSE="nouse";
     public static final String HOMEPAGEVIEW="HomePageView";
     public static final String CLICK1_WXDONE="click1-Wxdone";
     public static final String CLICK_BOOK_CWM="click_book_cwm";
     public static final String RS_C_5_LOCAL="rs_c_5_local";
     public static final String SHARE_TYPES_MORE="share_types_more";
     public static final String CHOOSEBG2="choosebg2";//选择阅读器背景图片
     public static final String SCHEDULE_ON="schedule_on";
     public static final String BOOKDETAIL_COMMENT="bookdetail_comment";
     public static final String MESSAGE_TYPE_="message_type_";
     public static final String NIGHTMODE="nightmode";
     public static final String KOREAN_2="로맨스";
     public static final String START="start";
     public static final String CLICK_3="click";
     public static final String THREAD_DELETEBOOK="Thread_DeleteBook";
     public static final String BOOKDETAILFRAGMENT="BookDetailFragment";
     public static final String CLICK1_INSTAGRAM_2="click1-Instagram";
     public static final String CLICK_BOOK_SKIP="click_book_skip";
     public static final String RS_C_DISLIKE_LOCAL="rs_c_dislike_local";
     public static final String SHARE_TYPES_MAIL="share_types_mail";
     public static final String OPEN_WPS="open_wps";
     public static final String SCHEDULE_OFF="schedule_off";
     public static final String BOOKDETAIL_COMMENT_SUC="bookdetail_comment_suc";
     public static final String MESSAGE_CLEAN="message_clean";
     public static final String ME_2="me";
     public static final String KOREAN_3="무협 만화";
     public static final String CLOSE_7="close";//关闭
     public static final String ACTIVITY_SETTING_CARTOON="ActivitySettingCartoon";
     public static final String FRAGMENT_RECHARGE_PACK_DESC="fragment_recharge_pack_desc";
     public static final String ACTIVITY_CARTOON_DOWNLOAD_NEW="ActivityBraviLioNew";//漫畫下載
     public static final String DETAILCOMMENTFRAGMENT="DetailCommentFragment";
     public static final String LOGIN1_SKIP="login1-skip";
     public static final String CLICK_GENDER_SKIP="click_gender_skip";//性别_跳过
     public static final String RS_C_CLOSE_LOCAL="rs_c_close_local";
     public static final String MAIL_SHARE_DIALOG="mail_share_dialog";
     public static final String COMPET_EXIST="compet_exist";
     public static final String READCHAPTER="readchapter";
     public static final String BOOKDETAIL_LIKE="bookdetail_like";
     public static final String MESSAGE_CLEAN_SYSTEM="message_clean_system";
     public static final String PROFILE="profile";
     public static final String KOREAN_4="로맨스 만화";
     public static final String OPEN_1="open_1";
     public static final String COMMON="common";
     public static final String CATEGORYHOMEFRAGMENT="CategoryHomeFragment";
     public static final String C_MAIL_OK="c-mail-ok";
     public static final String NOTICE="notice";
     public static final String RS_C_5_ICONS="rs_c_5_icons";
     public static final String DIALOG_BACK_SHOW="dialog_back_show";
     /**
      * The dotted values follow the reverse-domain shape Android uses for application package
      * names. The constant names swap the dots for underscores, but the values keep the dots, so
      * "cn.wps.moffice_eng" is the string actually compared.
      */
     public static final String CN_WPS_MOFFICE_ENG="cn.wps.moffice_eng";
     public static final String WREADCHAPTER="wreadchapter";
     public static final String BOOKDETAIL_MAYLIKE="bookdetail_maylike";
     public static final String MESSAGE_CLEAN_USER="message_clean_user";
     public static final String ACCOUNT="account";
     public static final String KOREAN_5="무협";
     public static final String START_1="start_1";
     public static final String ACTIVITY_BOOK_SHELF_3="ActivityBookShelf";//书架
     public static final String MIGRATE="migrate";
     public static final String LOGIN_ACTIVITY_2="LoginActivity";//登陆
     public static final String CATEGORYDETAILFRAGMENT="CategoryDetailFragment";
     public static final String LOGIN_MAIL_SUCC="login-mail-succ";
     public static final String GCM_PUSH="gcm_push";
     public static final String RS_C_DISLIKE_ICONS="rs_c_dislike_icons";
     public static final String DIALOG_BACK_OK="dialog_back_ok";
     public static final String COM_AMAZON_KINDLE="com.amazon.kindle";
     public static final String READ_PROGRESS="read_progress";//记录阅读进度
     public static final String BOOKDETAIL_MAYLIKE_CHANGE="bookdetail_maylike_change";
     public static final String MESSAGE_DELETE_SYSTEM="message_delete_system";
     public static final String RECHARGE_3="recharge";
     public static final String KOREAN_6="추리";
     public static final String CLOSE_1="close_1";
     public static final String SUCCESS_2="success";
     public static final String ACTIVITY_ONLINE_2="ActivityOnline";
     public static final String ACTIVITY_PLUGIN_MAIN_2="ActivityPluginMain";
     public static final String MORELISTFRAGMENT="MoreListFragment";
     public static final String LOGIN_MAIL_FAIL="login-mail-fail";
     public static final String RECENOTICE="recenotice";
     public static final String RS_C_CLOSE_ICONS="rs_c_close_icons";
     public static final String DIALOG_FINISH_SHOW="dialog_finish_show";
     public static final String COM_GOOGLE_ANDROID_APPS_BOOKS="com.google.android.apps.books";
     public static final String ENCRYPTION="encryption";
     public static final String BOOKDETAIL_READNOW="bookdetail_readnow";
     public static final String MESSAGE_DELETE_USER="message_delete_user";
     public static final String VIP_2="vip";
     public static final String MYVOUCHER_2="myvoucher";
     public static final String SHOW_FAIL_1="show_fail_1";
     public static final String SUCCESS_3="success";
     public static final String FILE_UPLOAD_HANDLER="FileUploadHandler";
     public static final String SELECT_BOOK_ACTIVITY="SelectBookActivity";
     public static final String ACTIVITY_ALL_FONT="ActivityAllFont";//字体管理
     public static final String ACTIVITY_LEGAL_PROVISION="ActivityLegalProvision";
     /**
      * This value contains a space ("WelcomeActivity Page"), so it never equals WELCOME_ACTIVITY
      * ("WelcomeActivity"), although startsWith("WelcomeActivity") is true for both.
      */
     public static final String WELCOME_ACTIVITY_PAGE="WelcomeActivity Page";
     public static final String STORYPAGEFRAGMENT="StoryPageFragment";
     public static final String C_REG_MAIL="c-reg-mail";
     public static final String SWITCH_OFF="switch_off";
     public static final String RS_C_5_CHECKIN="rs_c_5_checkin";
     public static final String DIALOG_FINISH_OK="dialog_finish_ok";
     public static final String COM_FLYERSOFT_MOONREADER="com.flyersoft.moonreader";
     public static final String ENCRYPTION_CLICK="encryption_click";
     public static final String BOOKDETAIL_ADDBOOKSHELF="bookdetail_addBookShelf";
     /**
      * The rank_ keys (new, hot, default, button) share "rank_". RANKING's "ranking" also starts
      * with "rank", so startsWith("rank_") separates the two sets and startsWith("rank") does not.
      */
     public static final String RANK_NEW="rank_new";//从排行榜点击新书
     public static final String NEWS="news";
     public static final String GET="get";
     public static final String CLICK_1="click_1";
     public static final String FAILED="failed";
     public static final String STORYSINGLEPAGEFRAGMENT="StorySinglePageFragment";
     public static final String C_FOR_MAIL="c-for-mail";
     public static final String PARSE_ERROR="parse_error";
     public static final String RS_C_DISLIKE_CHECKIN="rs_c_dislike_checkin";
     public static final String SHARE_LOAD="share_load";
     public static final String COM_NAVER_LINEWEBTOON="com.naver.linewebtoon";
     public static final String ENCRYPTION_ON="encryption_on";
     public static final String BOOKDETAIL_FULLLOAD="bookdetail_fullload";
     public static final String RANK_HOT="rank_hot";//从排行榜点击热门
     public static final String BOOKS="books";
     public static final String NOUSED="noused";
     public static final String AD_MV="ad_mv";
     public static final String ACTIVITY_SETTING_NOTIFICATION="ActivitySettingNotification";
     /**
      * SPACE_NOT_ENOUGH, PARSE_ERROR and TYPE_ERROR are lowercase with underscores, unlike CRASH
      * ("Crash") and CRASH_HANDLER ("CrashHandler"), which start with a capital letter.
      */
     public static final String SPACE_NOT_ENOUGH="space_not_enough";
     public static final String BOOKVOLUMESLISTFRAGMENT="BookVolumesListFragment";
     public static final String C_MAIL_ACC="c-mail-acc";
     public static final String TYPE_ERROR="type_error";
     public static final String RS_C_CLOSE_CHECKIN="rs_c_close_checkin";
     public static final String OPEN_GBOOK="open_gbook";
     public static final String TW_COMICO="tw.comico";
     public static final String ENCRYPTION_OFF="encryption_off";
     public static final String BOOKDETAIL_BATCHORDER="bookdetail_batchorder";
     public static final String RANK_DEFAULT="rank_default";//从排行榜点击默认
     public static final String SET="set";
     public static final String SIGNPAGE="signpage";
     public static final String STORELABELSORT="storeLabelSort";
     public static final String ACTIVITY_LOCAL_BOOK_2="ActivityLocalBook";//本地
     public static final String ACTIVITY_SETTING_DEFAULT_2="ActivitySettingDefault";
     public static final String ACTIVITY_IREADER_LAB_2="ActivityIReaderLab";//试验室
     public static final String MESSAGECENTERACTIVITY="MessageCenterActivity";
     public static final String C_MAIL_PWD="c-mail-pwd";
     public static final String SHOW_SUCC="show_succ";
     public static final String RS_C_5_ADDBOOK="rs_c_5_addbook";
     public static final String STORE_GO="store_go";
     public static final String COM_NHN_ANDROID_NBOOKS="com.nhn.android.nbooks";
     public static final String ACTIVITY_CHRISTMAS="activity_christmas";
     public static final String HOME_ADDSHELF="home_addshelf";
     public static final String RANK_BUTTON="rank_button";//从排行榜点击button
     public static final String HELP="help";
     public static final String SIGN_3="sign";
     public static final String TURNONSTORELABEL="turnOnStoreLabel";
     public static final String BUTTON_PRESS="button_press";
     public static final String C_MAIL_ACTIVE="c-mail-active";
     public static final String OPENNOTICE="opennotice";
     public static final String RS_C_DISLIKE_ADDBOOK="rs_c_dislike_addbook";
     public static final String STORE_GO_NAVA="store_go_nava";
     public static final String COM_KAKAO_PAGE="com.kakao.page";
     public static final String CATCHGIFT="catchgift";
     public static final String BOOKDETAIL_LOGIN="bookdetail_login";
     public static final String ACTIVITY_2="activity";
     public static final String ACCOUNT_2="account";
     public static final String SUPPLY="supply";
     public static final String TURNOFFSTORELABEL="turnOffStoreLabel";
     public static final String SCROLL="scroll";
     public static final String C_MAIL_ACTIVED="c-mail-actived";
     public static final String UPDATE_OFF="update_off";
     public static final String RS_C_CLOSE_ADDBOOK="rs_c_close_addbook";
     public static final String STORE_GO_FLOAT="store_go_float";
     /**
      * "ActivityBookShelf_dialog" extends ActivityBookShelf with "_dialog".
      * startsWith("ActivityBookShelf") is true for both values, but equals matches only one.
      */
     public static final String ACTIVITY_BOOK_SHELF_DIALOG="ActivityBookShelf_dialog";
     public static final String CATCH_CLICK="catch_click";
     public static final String BOOKDETAIL_HOME="bookdetail_home";
     public static final String ACTIVITY_ENTER="activity_enter";
     public static final String CHECKVOUCHER="checkvoucher";
     public static final String CHARGE_4="charge";
     /**
      * READ_TOP_MENU pairs with READ_BOTTOM_MENU ("readBottomMenu"). Neither begins with
      * "readMenu", so prefix checks for the read-menu group leave both out.
      */
     public static final String READ_TOP_MENU="readTopMenu";
}
