/*
 * Holds the fixed strings and integers that ad-related code uses as a shared vocabulary: command
 * names, argument keys, ad position identifiers, and error codes paired with message texts. There
 * are no methods, no mutable state and no required call order, and each member is a public static
 * final constant set from a literal. Such compile-time constants are copied by javac into every
 * class that references them, so a changed value only reaches callers once they are recompiled.
 * Code on both sides of an exchange must use exactly the same literal, including letter case.
 */
package com.torbedor.iReader.module.idriver.ad;

/**
 * Declares no constructor, so Java supplies a public no-argument one. Every member is static, so
 * an instance would hold nothing.
 */
public class ADConst {
    // 通知广告Main到哪个位置逻辑
    public static final String COMMAND_MEASURE_VIEW = "command_measure_view";

    //阅读-点击过渡
    public static final String COMMAND_CLICK_DIALOG = "CLICK_DIALOG";
    /**
     * This value and COMMAND_CLICK_DIALOG are upper-case literals, unlike most command values.
     * Java string equality and hashing are case-sensitive, so a lower-case spelling would be a
     * different key.
     */
    public static final String COMMAND_HAS_CLOSE_DIALOG = "HAS_CLOSE_DIALOG";
    //预加载广告
    public static final String COMMAND_LOAD_AD = "load_ad";
    //广告是否加载完成
    public static final String COMMAND_IS_LOAD_AD = "is_load_ad";
    //展示图片是否加载
    public static final String COMMAND_SHOW_AD = "show_ad";

    /**
     * The enable and disable literals differ only in their first word. COMMAND_TURN_PAGE carries a
     * command_ prefix inside its literal, so none of the three collides with another.
     */
    public static final String COMMAND_ENABLE_TURN_PAGE = "enable_turn_page";
    public static final String COMMAND_DISABLE_TURN_PAGE = "disable_turn_page";
    public static final String COMMAND_TURN_PAGE = "command_turn_page";
    //是否显示广告
    public static final String COMMAND_IS_SHOW_AD = "is_show_ad";
    //获取点击位置
    public static final String COMMAND_GET_CLICK_RANDOM = "command_get_click_random";
    /**
     * Declared after COMMAND_GET_CLICK_RANDOM. The two literals differ only in their command_
     * versus param_ prefix, so they are separate strings.
     */
    public static final String PARAM_CLICK_RANDOM = "param_click_random";
    //不让调用touch
    public static final String COMMAND_CLICK_AD = "click_ad";

    /**
     * Both literals start with an upper-case COMMAND_ followed by lower-case text, a mixed form
     * that appears again near the end of the class. The exact case is part of each value.
     */
    public static final String COMMAND_SHOW_TTS_REWARD_DIALOG = "COMMAND_show_tts_reward_dialog";
    public static final String COMMAND_TTS_REWARD_SHOW = "COMMAND_tts_reward_show";
    //get高度
    public static final String COMMAND_GET_HEIGHT = "get_height";
    //关闭弹框
    public static final String COMMAND_CLOSE_AD = "close_ad";
    //Banner曝光点
    public static final String COMMAND_EXPOSE_BANNER = "expose_banner";
    //是否拉取章节结尾广告
    public static final String COMMAND_NEED_LOAD_CHAP_END = "need_load_chapter_end";

    /**
     * The literal is chap_end_isshown, while PARAM_CHAP_END_ISSHOWN further down uses
     * param_chap_end_isshown. The shared stem does not make them the same key.
     */
    public static final String COMMAND_CHAP_END_ISSHOWN = "chap_end_isshown";

    public static final String COMMAND_CAN_SHOW_STEP_2_DIALOG = "can_show_step_2_dialog";

    public static final String COMMAND_SHOULD_SHOW_AD_DIALOG = "should_show_ad_dialog";

    public static final String COMMAND_OPEN_BOOK = "open_book";

    /**
     * theme_change and on_theme_change are two distinct values, and PARAM_THEME_NAME below them is
     * a third string.
     */
    public static final String COMMAND_THEME_CHANGE = "theme_change";
    public static final String COMMAND_ON_THEME_CHANGE = "on_theme_change";
    public static final String PARAM_THEME_NAME = "theme_name";

    /**
     * reward_video_enter_event carries no command_ prefix, while the three command literals after
     * it do.
     */
    public static final String COMMAND_REWARD_VIDEO_ENTER_EVENT = "reward_video_enter_event";

    public static final String COMMAND_SHOW_TASK_DIALOG = "command_show_task_dialog";

    public static final String COMMAND_BOX_REWARD_VIDEO_DIALOG = "command_box_reward_video_dialog";

    public static final String COMMAND_REFRESH_GOLD_AMOUNT_AND_READTIME = "command_refresh_gold_amount_and_readtime";

    /**
     * These three literals have no command_ prefix, unlike command_measure_view or
     * command_turn_page.
     */
    public static final String COMMAND_ON_RESUME = "on_resume";
    public static final String COMMAND_ON_PAUSE = "on_pause";
    public static final String COMMAND_ON_HIDE = "on_hide";

    // 获取后台的html代码
    public static final String COMMAND_GET_HTML = "get_html";
    /**
     * The literal repeats the constant's own upper-case name, PARAM_HTML, unlike the lower-case
     * keys around it.
     */
    public static final String PARAM_HTML = "PARAM_HTML";
    /**
     * chap_end_coin_reward_get_html ends with get_html, the value of COMMAND_GET_HTML. A suffix
     * test on get_html therefore matches both, while an exact comparison separates them.
     */
    public static final String COMMAND_CHAP_END_COIN_REWARD_GET_HTML = "chap_end_coin_reward_get_html";
    public static final String COMMAND_SET_VIDEO_CALLBACK = "set_video_callback";
    public static final String COMMAND_SET_CALLBACK = "set_callback";

    /**
     * The command literal and PARAM_MONITOR_URLS differ only in their command_ and param_
     * prefixes.
     */
    public static final String COMMAND_REPORT_MONITOR_URLS = "command_report_monitor_urls";
    public static final String PARAM_MONITOR_URLS = "param_monitor_urls";

    public static final String COMMAND_RESET_AD_STATUS = "reset_ad_status";

    /**
     * Both COMMAND_PARAM_ literals are upper-case words with no prefix in the value itself.
     */
    public static final String COMMAND_PARAM_CONTENT_DESCRIPTION = "CONTENT_DESCRIPTION";
    public static final String COMMAND_PARAM_IS_CLOSE_VIEW = "IS_CLOSE_VIEW";

    /**
     * These keys, and the TTS and comment values after them, are plain snake_case strings with no
     * command_ or param_ prefix in their literals.
     */
    public static final String VALUE_CURRENT_GOLD_AMOUNT = "value_current_gold_amount";
    public static final String VALUE_TODAY_READTIME = "value_today_readtime";
    public static final String TTS_ISPLAY = "tts_isplay";
    public static final String TTS_ISPLAY_STATUS = "tts_isplay_status";
    public static final String COMMENT_RESULT_OK = "comment_result_ok";

    /**
     * 存给广告sdk的key
     */
    public static final String COMMAND = "transact_command";

    /**
     * 章节index
     */
    public static final String PARAM_CHAPTER_INDEX = "chapter_index";
    /**
     * PARAM_CHAPTER_INDEX, this key and PARAM_CURR_CHAPTER_INDEX further down hold three different
     * literals: chapter_index, current_chapter_index and curr_chapter_index. A value written under
     * one is not found under another.
     */
    public static final String PARAM_CURRENT_CHAPTER_INDEX = "current_chapter_index";
    public static final String PARAM_PAGE_INDEX = "page_index";
    //pageCount
    public static final String PARAM_PAGE_COUNT = "page_count";
    //当前应用展示的时间
    public static final String PARAM_CURRENT_APP_VIEW_SECS = "current_app_view_secs";
    //当前是否播放
    public static final String PARAM_IS_PLAYING_TTS = "is_playing_tts";
    //当前任务类型
    public static final String PARAM_CURRENT_TASK_TYPE = "current_task_type";
    /**
     * 章节号
     */
    public static final String PARAM_CHAPTER_NUM = "chapter_num";
    /**
     * The literal begins with is_ even though the constant name does not, so the key text is
     * is_chapter_sub_index.
     */
    public static final String PARAM_CHAPTER_SUB_INDEX = "is_chapter_sub_index";
    public static final String PARAM_SCREEN_DURATION = "screen_duration";
    public static final String PARAM_HAS_WATCH_TIME = "has_watch_time";

    /**
     * notify_index and refresh_notify are separate commands. PARAM_IS_NOTIFY_ON is the only value
     * in this group with a param_ prefix.
     */
    public static final String COMMAND_NOTIFY_INDEX = "notify_index";
    //更新广告header
    public static final String COMMAND_REFRESH_NOTIFY = "refresh_notify";
    public static final String PARAM_IS_NOTIFY_ON = "param_is_notify_on";

    /**
     * Both literals start with notice_read_page_, so a prefix match would accept either one. Only
     * an exact comparison tells changed from reset.
     */
    public static final String COMMAND_PAGE_CHANGED = "notice_read_page_changed";
    public static final String COMMAND_PAGE_RESET = "notice_read_page_reset";

    /**
     * These two position values are lower-case and start with video_, unlike most of the
     * upper-case position identifiers below.
     */
    public static final String POS_BOOK_SHELF = "video_bookshelf";
    public static final String POS_BOOK_PAGE = "video_book";

    public static final String POS_VIVO_VIDEO_PAGES_PAY = "VIVO_VIDEO_PAGES_PAY";
    public static final String POS_VIVO_VIDEO_CHAPTEREND_PAY = "VIVO_VIDEO_CHAPTEREND_PAY";

    public static final String POS_SIGN_PAGE = "video_sign";

    /**
     * 所以位置的广告走一份逻辑
     */
    public static final String POS_ALL = "POS_ALL";

    /**
     * LOCAL_READ_END, declared below, ends with this value, READ_END. A suffix test on READ_END
     * therefore matches both positions.
     */
    public static final String POS_READ_BOTTOM = "READ_END";

    // 视频广告key
    public static final String POS_VIDEO_QUIT_READ = "VIDEO_QUITREADING";

    public static final String POS_BOOKSHELF_QUITREADING = "BOOKSHELF_QUITREADING";

    public static final String POS_LOCAL_READ_BOTTOM = "LOCAL_READ_END";

    // 章节结尾视频广告key
    public static final String POS_CHAPTER_END = "READ_CPT_END";

    // 章节结尾视频广告key
    public static final String POS_BOOK_CHAP_END = "VIDEO_CHAPTEREND";

    // 章节结尾视频广告key
    public static final String POS_BOOK_CHAP_END_FREE = "VIDEO_CHAPTEREND_FREE";

    // 本地书 章节结尾视频广告key
    public static final String POS_LOCAL_BOOK_CHAP_END = "LOCALBOOK_CHAPTEREND";

    // 视频宝箱广告key
    public static final String POS_VIDEO_CHEST = "VIDEO_CHEST";

    /**
     * VIDEO_READINGTIME and VIDEO_EXITWINDOW share the VIDEO_ prefix with VIDEO_CHEST,
     * VIDEO_QUITREADING and the chapter-end video positions. Telling them apart needs the full
     * literal.
     */
    public static final String POS_VIDEO_READING_TIME = "VIDEO_READINGTIME";

    public static final String POS_VIDEO_EXIT_WINDOW = "VIDEO_EXITWINDOW";

    // 激励视频
    public static final String POS_CHAPTERREWARD_VIDEO = "CHAPTERREWARD_VIDEO";
    // 免看广告(下载App拿书)
    public static final String POS_DOWNLOAD_APP_BOOK_NEW = "DOWNLOAD_APP_BOOK_NEW";
    // 免看广告(解锁章节只看免广)
    public static final String ACTION_UNLOCK_CHAPTER_DOWNLOAD_APP_REWARD_RECEIVED = "action_unlock_chapter_download_app_reward_received";
    public static final String ACTION_REWARD_TIME_EXPIRED = "action_reward_time_expired";

    // TTS激励视频
    public static final String POS_TTS_UNLOCK_VIDEO = "TTS_UNLOCK_VIDEO";

    /**
     * This value shares the READ_CPT_ prefix with READ_CPT_END above and READ_CPT_TEXT below. The
     * three differ only in their last word.
     */
    public static final String POS_CHAPTER_START = "READ_CPT_TOP";

    // 书屋原生广告
    public static final String POS_BOOKSHELF_NATIVE = "BOOKSHELF_NATIVE";
    /**
     * Unlike the POS_ value before it, this is a lower-case key literal.
     */
    public static final String PARAM_BOOK_SHELF_SHOW_AD_LINE = "book_shelf_show_ad_line";

    /**
     * SCREEN is also the start of SCREEN_AD and SCREEN_1 at the end of the class, so only an exact
     * match singles out this position.
     */
    public static final String POS_SPLASH = "SCREEN";

    /**
     * The value is the one-character string "1", not the integer 1. Calling equals between it and
     * an Integer of 1 gives false.
     */
    public static final String REWARD_POS_ACTION_SHOW = "1";

    /**
     * Both page insert positions share the INSERTCONTENT_ prefix and differ only in TOP versus
     * BOTTOM.
     */
    public static final String POS_PAGE_TOP = "INSERTCONTENT_TOP";
    public static final String POS_PAGE_BOTTOM = "INSERTCONTENT_BOTTOM";
    public static final String POS_NEW_FREE_BOOKDETAIL_AD = "NEW_FREE_BOOKDETAIL_AD";

    public static final String PARAM_ACTION = "param_action";
    public static final String ACTION_NO_AD_GIFT = "action_no_ad_gift";
    public static final String AD_SOURCE_VIVO = "vivoADnet";//vivo渠道广告

    public static final String PARAM_FREETYPE = "free_type";

    public static final String PARAM_CHAPTER_PRICE = "chapter_price";
    public static final String PARAM_HAS_DETAIL_PAGE = "has_detail_page";

    // 跳过开屏广告
    public static final String CUSTOM_VIEW_SKIP = "custom_view_skip";// 跳过点击

    /**
     * The literal keeps a param_ prefix, while PARAM_BOOK_EDGE_WIDTH further down is
     * book_edge_width without one. They are different keys.
     */
    public static final String PARAM_BOOK_SIDE_WIDTH = "param_book_side_width";

    // 广告错误码
    public static final int API_NO_FILL = 100;
    /**
     * Each integer code is paired with a message constant named after it plus _STR. The two codes
     * in the 100 range both have messages starting with "请求成功", meaning the request itself
     * succeeded.
     */
    public static final String API_NO_FILL_STR = "请求成功，但没有广告填充";

    public static final int API_JSON_ERR = 101;
    public static final String API_JSON_ERR_STR = "请求成功，但是数据解析异常";

    /**
     * From here the codes run without gaps from 200 to 210. For example, 207 is
     * AD_ERROR_RESOURCES_LOAD_TIMEOUT, whose message says resource loading timed out.
     */
    public static final int API_NET_ERR = 200;
    public static final String API_NET_ERR_STR = "网络错误";


    /**
     * The message for 201 also begins with "请求成功": the request succeeded, but the wait time ran
     * out, so display conditions were not met.
     */
    public static final int API_TIMEOUT = 201;
    public static final String API_TIMEOUT_STR = "请求成功，但超时时间已到，不符合显示条件";

    public static final int API_ERROR = 202;
    public static final String API_ERROR_STR = "资源错误";


    public static final int AD_ERROR_LOST_RESOURCES = 203;
    public static final String AD_ERROR_LOST_RESOURCES_STR = "资源缺失";

    public static final int AD_ERROR_RENDER_FAIL = 204;
    public static final String AD_ERROR_RENDER_FAIL_STR = "原生模板广告渲染失败";

    public static final int AD_ERROR_NO_NATIVE_EXPRES = 205;
    public static final String AD_ERROR_NO_NATIVE_EXPRES_STR = "原生模板广告渲染失败";

    /**
     * 206 carries the generic unknown-error text, yet it sits between specific codes rather than
     * at the end of the range.
     */
    public static final int AD_ERROR_UNKNOWN = 206;
    public static final String AD_ERROR_UNKNOWN_STR = "未知错误";

    public static final int AD_ERROR_RESOURCES_LOAD_TIMEOUT = 207;
    public static final String AD_ERROR_RESOURCES_LOAD_TIMEOUT_STR = "资源加载超时";

    public static final int AD_ERROR_UNSUPPORTED_AD = 208;
    public static final String AD_ERROR_UNSUPPORTED_AD_STR = "不支持此类型广告";

    public static final int AD_ERROR_NO_AD = 209;
    public static final String AD_ERROR_NO_AD_STR = "无广告";

    /**
     * The message paired with 210 is named AD_ERROR_AD_STR_INIT, with _STR before INIT, so a
     * search for AD_ERROR_AD_INIT_STR finds nothing.
     */
    public static final int AD_ERROR_AD_INIT = 210;
    public static final String AD_ERROR_AD_STR_INIT = "广告SDK初始化异常";


    /**
     * Each AD_POS_ value is identical to its constant name, so the string seen at run time matches
     * the source name.
     */
    public static final String AD_POS_CHAPTER_END = "AD_POS_CHAPTER_END"; //章末广告
    public static final String AD_POS_PAGE_PATCH = "AD_POS_PAGE_PATCH";//悬浮卡片广告
    public static final String AD_POS_BOOK_DETAIL_PREFACE = "AD_POS_BOOK_DETAIL_PREFACE"; //书籍详情页预览
    public static final String AD_POS_READ_PREFACE = "AD_POS_READ_PREFACE"; //阅读页文字链

    /**
     * book_id, chapter_name, book_name and content carry no prefix. is_RejectADSettingsClose below
     * keeps mixed case inside its literal.
     */
    public static final String PARAM_BOOK_ID = "book_id";
    public static final String PARAM_CHAPTER_NAME = "chapter_name";
    public static final String PARAM_BOOK_NAME = "book_name";
    public static final String PARAM_CONTENT = "content";
    public static final String PARAM_IS_REJECTADSETTINGSCLOSE = "is_RejectADSettingsClose";
    public static final String PARAM_IS_NEXT_FLIP = "is_next_flip";
    public static final String PARAM_FULL_SCREEN_NEXT_PAGE = "full_screen_next_page";

    /**
     * 已阅读时长
     */
    public static final String PARAM_READ_TIME = "read_time";
    /**
     * The literal is camelCase pageMinPercentInChapter rather than snake_case like read_time above
     * it, and that exact spelling is the key.
     */
    public static final String PARAM_PAGE_PERCENT_IN_CHAPTER = "pageMinPercentInChapter";

    public static final String PARAM_BOOK_VIEW_ID = "book_view_id";
    public static final String PARAM_IS_VLAYOUT = "is_vlayout";
    public static final String PARAM_CURR_CHAPTER_INDEX = "curr_chapter_index";
    public static final String PARAM_OLD_CHAPTER_INDEX = "old_chapter_index";
    public static final String PARAM_NEW_CHAPTER_INDEX = "new_chapter_index";
    public static final String PARAM_OLD_PAGE_INDEX = "old_page_index";
    public static final String PARAM_NEW_PAGE_INDEX = "new_page_index";
    public static final String PARAM_BOOK_EFFECT_MODE = "book_effect_mode";
    public static final String PARAM_POS_FOR_SO = "pos_for_so";

    public static final String PARAM_IS_EXIST_IN_AD_RANGE = "is_exist_in_ad_range";
    public static final String PARAM_IS_CHAPTER_LAST_PAGE = "is_chapter_last_page";

    /**
     * This differs from PARAM_IS_CHAPTER_LAST_PAGE just above: the literal is
     * param_is_last_page_in_chapter_key, so the two keys never share entries.
     */
    public static final String PARAM_IS_LAST_PAGE_IN_CHAPTER_KEY = "param_is_last_page_in_chapter_key";

    public static final String PARAM_AD_NOT_CLICK = "param_ad_not_click";
    public static final String PARAM_AD_RECT = "ad_rect";
    public static final String PARAM_BOOK_ENABLE_SHOWSYSBAR = "book_enable_show_system_bar";
    /**
     * enableNight, and below it is_tokenExpireTime and isNavigationSuccess, use camelCase or mixed
     * case among snake_case neighbours.
     */
    public static final String PARAM_ENABLE_NIGHT = "enableNight";
    public static final String PARAM_IS_AD_VISIBLE = "is_ad_visible";
    public static final String PARAM_IS_TOKENEXPIRETIME = "is_tokenExpireTime";
    public static final String PARAM_IS_FEE_BOOK = "is_fee_book";
    public static final String PARAM_IS_SHOW_GUIDE_UI = "is_show_guide_ui";
    public static final String PARAM_SHOW_OTHER_DIALOG = "show_other_dialog";
    public static final String PARAM_IS_NAVIGATION_SUCCESS = "isNavigationSuccess";
    /**
     * param_is_load_ad and param_is_show_ad differ from is_load_ad and is_show_ad, the COMMAND_IS_
     * values, only by their param_ prefix.
     */
    public static final String PARAM_IS_LOAD_AD = "param_is_load_ad";
    public static final String PARAM_IS_SHOW_AD = "param_is_show_ad";
    public static final String PARAM_VIEW_HEIGHT = "view_height";


    /**
     * is_freeBook here and is_free_book in PARAM_IS_FREE_BOOK below differ in case and underscore,
     * so they name separate keys.
     */
    public static final String PARAM_IS_FREEBOOK = "is_freeBook";
    public static final String PARAM_IS_FINEBOOK = "is_finebook";
    public static final String PARAM_IS_TIMEFREE_BOOK = "is_timefree_book";
    /**
     * hasPrevChapter and hasPrevChap are two separate keys. A value put under one is not read
     * under the other.
     */
    public static final String PARAM_HAS_PREV_CHAPTER = "hasPrevChapter";
    public static final String PARAM_HAS_PREV_CHAP = "hasPrevChap";
    public static final String PARAM_IS_LOCAL_BOOK = "is_local_book";
    public static final String PARAM_IS_HAS_ASSET = "is_has_asset";

    /**
     * 控制Ad是否从初始位置移动的
     */
    public static final String PARAM_IS_REQUEST_SUCCESS = "is_request_success";
    public static final String COMMAND_AD_VIEW_MOVED = "ad_view_moved";

    /**
     * 判断书籍是否免费的参数
     */
    public static final String PARAM_IS_FREE_BOOK = "is_free_book";


    /**
     * 阅读页面布局修改标签
     */
    public static final String COMMAND_READ_CONFIG_CHANGED = "read_config_changed";

    /**
     * 后台书架添加书籍标签
     */
    public static final String PARAM_IS_ADD_SHELF = "is_add_shelf";

    /**
     * 后台阅读页面数据驱动
     */
    public static final String COMMAND_GET_AD_ID = "get_ad_id";
    public static final String COMMAND_GET_CLOSE_AD_RECT = "get_close_ad_rect";
    public static final String COMMAND_GET_DOING_UNLOCK_CHAPTER_TASK_DATA = "get_doing_unlock_chapter_task_data";
    public static final String COMMAND_HAS_DOING_UNLOCK_CHAPTER_TASK = "has_doing_unlock_chapter_task";
    public static final String COMMAND_GET_AD_SOURCE = "get_ad_source";
    public static final String COMMAND_INIT_AD_FEE = "init_ad_fee";
    public static final String COMMAND_HAS_WATCH_TIME = "has_watch_time";
    public static final String COMMAND_GET_UNLOCK_CHAPTER_AD_DATA = "get_unlock_chapter_ad_data";
    public static final String COMMAND_INIT_AD_IMGS = "init_ad_imgs";
    public static final String PARAM_SHOW_UNLOCK_CHAPTER_DIALOG = "show_unlock_chapter_dialog";
    /**
     * The literal close_cur_patch_page has no action_ prefix, unlike action_reward_time_expired
     * and the other ACTION_ values.
     */
    public static final String ACTION_CLOSE_CUR_PATCH_PAGE = "close_cur_patch_page";


    /**
     * 后台广告参数
     */
    public static final String PARAM_POSITION_ID = "position_id";
    public static final String PARAM_BACK_COLOR = "back_color";
    public static final String PARAM_AD_ID = "param_ad_id";
    public static final String PARAM_BG_IMG = "bg_img";
    /**
     * The key stored by PARAM_USE_BG_IMG is the literal user_bg_img. Reading it needs that
     * constant or that exact text.
     */
    public static final String PARAM_USE_BG_IMG = "user_bg_img";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_FONT_COLOR = "fontColor";
    public static final String PARAM_BOOK_EDGE_WIDTH = "book_edge_width";
    /**
     * The two close-ad keys share the param_close_ad_pos_by_ prefix and differ in code_id versus
     * block_first_id.
     */
    public static final String PARAM_CLOSE_AD_POS_BY_CODE_ID = "param_close_ad_pos_by_code_id";
    public static final String PARAM_CLOSE_AD_POS_BY_BLOCK_FIRST_ID = "param_close_ad_pos_by_block_first_id";
    public static final String PARAM_ENABLE_VOLUME_KEY = "param_enable_volume_key";
    public static final String PARAM_AD_SIZE = "ad_size";
    public static final String PARAM_AD_CAN_CLICK = "param_ad_can_click";
    public static final String PARAM_IS_SHOW_DETAIL_READ_PREFACE = "is_show_detail_read_preface";
    public static final String PARAM_EXTRA_HEIGHT = "param_extra_height";
    public static final String PARAM_IS_AUTO_SCROLLING = "is_auto_scrolling";
    /*章节结尾视频开关*/
    public static final String PARAM_CHAP_END_VIDEO_SWITCH = "chap_end_video_switch";
    public static final String PARAM_CHAP_END_ISSHOWN = "param_chap_end_isshown";
    public static final String PARAM_CHAPTER_END_AD_WIDTH = "chapter_end_ad_width";
    public static final String PARAM_CHAPTER_END_AD_HEIGHT = "chapter_end_ad_height";
    public static final String PARAM_IS_CUR_BOOK_DETAIL = "is_cur_book_detail";
    /**
     * The literal is camelCase localBookVideo, and the constant name starts with JS_DATA_KEY
     * rather than PARAM_.
     */
    public static final String JS_DATA_KEY_LOCAL_BOOK_VIDEO = "localBookVideo";

    public static final String PARAM_BOOK_MEASURE_WIDTH = "book_measure_width";
    public static final String PARAM_BOOK_MEASURE_HEIGHT = "book_measure_height";

    /**
     * 免广配置
     */
    public static final String PARAM_BOOK_DETAIL_DATA = "book_detail_data";
    /**
     * catalog_index and catalog_first_chapter_num share the catalog_ prefix. The is_catalog_ keys
     * below add is_ in front of it.
     */
    public static final String PARAM_CATALOG_INDEX = "catalog_index";
    public static final String PARAM_CATALOG_FIRST_CHAPTER_NUM = "catalog_first_chapter_num";
    public static final String PARAM_IS_FREE = "is_free";
    public static final String PARAM_IS_TIME_FREE = "is_time_free";
    public static final String PARAM_IS_CATALOG_TAIL = "is_catalog_tail";
    public static final String PARAM_IS_CATALOG_FIRST = "is_catalog_first";
    public static final String PARAM_IS_NEED_SHOW_AD = "is_need_show_ad";

    public static final String PARAM_SHOW_REWARD_VIDEO_DIALOG = "show_reward_video_dialog";


    /**
     * The constant name includes TRY, but its literal, prepare_finish_read_ad, does not.
     */
    public static final String COMMAND_TRY_PREPARE_FINISH_READ_AD = "prepare_finish_read_ad";
    public static final String TAG_UNLOCK_CHAPTER_EVENT = "oaps-解锁章节布点";
    public static final String PARAM_UNLOCK_CHAPTER_HAS_COUNT = "unlock_chapter_has_count";
    public static final String PARAM_UNLOCK_CHAPTER_COPY_WRITING = "unlock_chapter_copy_writing";
    public static final String PARAM_UNLOCK_CHAPTER_CURRENT_CHAPTER_INDEX = "unlock_chapter_current_chapter_index";
    /**
     * The value 6 is the only integer here outside the error-code block of 100, 101 and 200 to
     * 210.
     */
    public static final int STATUS_GET_UNLOCK_CHAPTER_SUCC = 6;
    public static final String POS_FEEDS_QUITREADING = "FEEDS_QUITREADING";
    public static final String PARAM_GET_UNLOCK_CHAPTER_AD_DATA_FAIL_TYPE = "get_unlock_chapter_ad_ad_data_fail_type";
    /**
     * Like the TTS commands near the top, these literals start with an upper-case COMMAND_
     * followed by lower-case text.
     */
    public static final String COMMAND_SET_BOOK_INFO = "COMMAND_set_book_info";
    public static final String COMMAND_SET_DRM_FREETYPE_INFO = "COMMAND_set_drm_freetype_info";

    //按需竞价--顶部书架广告位来源
    public static final String POS_BOOKSHELF_TOP = "BOOKSHELF_TOP_self";
    /**
     * READ_TEXT is distinct from READ_CPT_TEXT, the value of POS_PARAGRAPHS. Both end in TEXT, so
     * only an exact match tells them apart.
     */
    public static final String POS_PAGE_WORD_LINK = "READ_TEXT";
    public static final String COMMAND_SHOWLOCALBOOKREWARDVIDEODIALOG = "COMMAND_showlocalbookrewardvideodialog";
    public static final String COMMAND_SHOWLOCALBOOKREWARDVIDEOWITHNETDIALOG = "COMMAND_showLocalBookRewardVideoWithNetDialog";
    /**
     * These values are camelCase, some with an underscore, as in checkUserAndBookStatus_Success.
     * None uses a command_ or COMMAND_ prefix.
     */
    public static final String COMMAND_CHECKUSERANDBOOKSTATUS_SUCCESS = "checkUserAndBookStatus_Success";
    public static final String COMMAND_GETBOOKSTATUS_SUCCESS = "getBookStatus_Success";
    public static final String COMMAND_SHOULDSHOWAD_INFEE = "shouldShowAD_InFee";
    public static final String COMMAND_ISFREECHANNELBOOK = "isFreeChannelBook";
    public static final String COMMAND_ISCHAPTERSHOWADBYDRM = "isChapterShowADByDrm";
    public static final String COMMAND_ISFREEBOOK = "isFreeBook";
    public static final String COMMAND_ISFEEBOOKANDFREECHAPTER = "isFeeBookAndFreeChapter";
    public static final String COMMAND_HASGET_BOOKSTATUS = "hasGet_BookStatus";
    public static final String COMMAND_ISLOCALBOOKREWARDTIMEVALID = "isLocalBookRewardTimeValid";

    /**
     * FIRSTSCREEN_PAGES, GLOBAL_PAGES and PAGES all end in PAGES. A suffix test on PAGES covers
     * all three positions, while an exact test picks one.
     */
    public static final String POS_BOOK_FIRST_PAGE = "FIRSTSCREEN_PAGES";
    public static final String POS_GLOBAL_PAGES = "GLOBAL_PAGES";
    public static final String POS_PAGES = "PAGES";
    public static final String POS_READ_PAGE_AD_MANAGER = "READ_PAGE";
    public static final String POS_PARAGRAPHS = "READ_CPT_TEXT";

    public static final String PARAM_POSITION = "param_position";

    public static final String PARAM_RETURN_BOOLEAN = "param_return_boolean";

    //图层通知
    public static final String COMMAND_BOOK_BROWSER_CHAPTER_CHANGE = "command_book_browser_chapter_change";
    /**
     * Among the four book-browser commands, only this literal lacks the command_ prefix:
     * book_browser_destroy.
     */
    public static final String COMMAND_BOOK_BROWSER_DESTROY = "book_browser_destroy";
    public static final String COMMAND_BOOK_BROWSER_FRAGMENT_ON_RESUME = "command_book_browser_fragment_on_resume";
    public static final String COMMAND_BOOK_BROWSER_FRAGMENT_ON_STOP = "command_book_browser_fragment_on_stop";
    /**
     * The literal equals the upper-case constant name, PARAM_SKIP_TIME, as PARAM_HTML does.
     */
    public static final String PARAM_SKIP_TIME = "PARAM_SKIP_TIME";
    /**
     * add_child and add_child_success are separate strings that share a stem.
     */
    public static final String COMMAND_ADD_CHILD = "add_child";
    public static final String PARAM_ADD_CHILD_SUCCESS = "add_child_success";
    public static final String PARAM_IS_OPEN_BOOK = "is_open_book";

    //设置网页强制跳转
    public static final String COMMAND_SET_FORCE_TRANSFER_EVENT = "set_force_transfer_event";
    public static final String PARAM_TRANSFER_EVENT = "param_transfer_event";

    /**
     * SCREEN_AD, SCREEN_1 and PUSH_SCREEN each contain SCREEN, the value of POS_SPLASH. A contains
     * test on SCREEN would match all four positions.
     */
    public static final String POS_SPLASH_SCHEME = "SCREEN_AD";
    public static final String POS_SPLASH_BOOTUP_HOT = "SCREEN_1";
    public static final String POS_SPLASH_PUSH_SCREEN = "PUSH_SCREEN";

}
