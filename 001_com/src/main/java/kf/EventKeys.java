/*
 * Holds a flat catalogue of string key constants, nearly all in lower snake_case, and has no
 * behaviour of its own. Every value is a compile-time constant, so the Java compiler copies the
 * string into each class that reads it. Changing a value therefore takes effect only in callers
 * that are recompiled. INSTANCE is the only instance created here and carries no state.
 */
package kf;

import org.jetbrains.annotations.NotNull;

/**
 * Final, so it cannot be subclassed; with no declared constructor, Java supplies a public
 * no-argument one, so other instances can still be made.
 */
public final class EventKeys {


    /**
     * Declaration order has no effect on any value, and related keys are scattered, so search by
     * value as well as by field name before adding a key that may already exist.
     */
    @NotNull
    public static final String adStatus = "ad_status";
    @NotNull
    public static final String categoryDetailsExpose = "category_details_expose";
    /**
     * Spelled topup here but top_up in topUpExpose and topUpClick, so the two spellings give
     * distinct keys.
     */
    @NotNull
    public static final String topupCancel = "topup_cancel";
    @NotNull
    public static final String page = "page";
    @NotNull
    public static final String topicName = "topic_name";
    @NotNull
    public static final String categoryDetailsBookClick = "category_details_book_click";
    @NotNull
    public static final String topupReturn = "topup_return";
    @NotNull
    public static final String topicId = "topic_id";
    @NotNull
    public static final String categoryDetailsStatusClick = "category_details_status_click";
    @NotNull
    public static final String subscriptionClick = "subscription_click";
    @NotNull
    public static final String shareChannel = "share_channel";
    @NotNull
    public static final String categoryDetailsTagClick = "category_details_tag_click";
    @NotNull
    public static final String subscriptionClose = "subscription_close";
    @NotNull
    public static final String shareResult = "share_result";
    @NotNull
    public static final String popUpExpose = "pop_up_expose";
    /**
     * Many keys come in pairs ending in _expose and _click with the same prefix, such as
     * sign_module_expose and sign_module_click below; nothing ties the halves together, so
     * changing one leaves the other as it was.
     */
    @NotNull
    public static final String signExpose = "sign_expose";
    @NotNull
    public static final String author = "author";
    @NotNull
    public static final String popUpClick = "pop_up_click";
    @NotNull
    public static final String signModuleExpose = "sign_module_expose";
    @NotNull
    public static final String tags = "tags";
    @NotNull
    public static final String operationExpose = "operation_expose";
    @NotNull
    public static final String signModuleClick = "sign_module_click";
    @NotNull
    public static final String bookStatus = "book_status";
    @NotNull
    public static final String operationClick = "operation_click";
    @NotNull
    public static final String missionExpose = "mission_expose";
    @NotNull
    public static final String bindType = "bind_type";
    @NotNull
    public static final String activityModuleExpose = "activity_module_expose";
    @NotNull
    public static final String missionClick = "mission_click";
    /**
     * The value shortens count to cnt, so a search for chapter_count will not find this key;
     * wordCount below uses the same cnt form.
     */
    @NotNull
    public static final String chapterCount = "chapter_cnt";
    @NotNull
    public static final String activityModuleClick = "activity_module_click";
    /**
     * push_receive, push_expose and push_click share a push_ prefix, and push_page_expose and
     * push_reminder_click further down are separate keys again.
     */
    @NotNull
    public static final String pushReceive = "push_receive";
    @NotNull
    public static final String wordCount = "word_cnt";
    @NotNull
    public static final String topicExpose = "topic_expose";
    @NotNull
    public static final String pushExpose = "push_expose";
    @NotNull
    public static final String score = "score";
    @NotNull
    public static final String topicClick = "topic_click";
    @NotNull
    public static final String pushClick = "push_click";
    @NotNull
    public static final String isAddBookshelf = "is_add_bookshelf";
    @NotNull
    public static final String topicDetailsExpose = "topic_details_expose";
    @NotNull
    public static final String deeplinkGot = "deeplink_got";
    @NotNull
    public static final String discountType = "discount_type";
    @NotNull
    public static final String topicDetailsClick = "topic_details_click";
    @NotNull
    public static final String deeplinkOpen = "deeplink_open";
    @NotNull
    public static final String watchTime = "watch_time";
    @NotNull
    public static final String shareDetailsClick = "share_details_click";
    @NotNull
    public static final String horizontalScreen = "horizontal_screen";
    @NotNull
    public static final String endWay = "end_way";
    @NotNull
    public static final String homePageExpose = "home_page_expose";
    @NotNull
    public static final String horizontalPage = "horizontal_page";
    @NotNull
    public static final String endType = "end_type";
    @NotNull
    public static final String homePageClick = "home_page_click";
    /**
     * bookshelf_test_expose shares its prefix with bookshelf_test_id further down; nothing else in
     * this class links them.
     */
    @NotNull
    public static final String bookshelfTestExpose = "bookshelf_test_expose";
    @NotNull
    public static final String isAutoPurchase = "is_auto_purchase";
    @NotNull
    public static final String channelGet = "channel_get";
    @NotNull
    public static final String writerExpose = "writer_expose";
    @NotNull
    public static final String writerBookList = "writer_book_list";
    @NotNull
    public static final String channelExpose = "channel_expose";
    @NotNull
    public static final String writerAuthorClick = "writer_author_click";
    @NotNull
    public static final String interestedBookList = "interested_book_list";
    @NotNull
    public static final String channelClick = "channel_click";
    @NotNull
    public static final String writerRecommendExpose = "writer_recommend_expose";
    @NotNull
    public static final String versionName = "version_name";
    /**
     * amount and amounts differ only by the trailing s, as do billing_id and billing_ids below, so
     * picking the wrong one of a pair yields a different key without any error.
     */
    @NotNull
    public static final String amount = "amount";
    @NotNull
    public static final String bannerExpose = "banner_expose";
    @NotNull
    public static final String writerRecommendClick = "writer_recommend_click";
    @NotNull
    public static final String amounts = "amounts";
    @NotNull
    public static final String bannerClick = "banner_click";
    @NotNull
    public static final String settingsExpose = "settings_expose";
    @NotNull
    public static final String billingId = "billing_id";
    @NotNull
    public static final String channelRecommendExpose = "channel_recommend_expose";
    @NotNull
    public static final String settingsClick = "settings_click";
    @NotNull
    public static final String billingIds = "billing_ids";
    @NotNull
    public static final String channelRecommendClick = "channel_recommend_click";
    @NotNull
    public static final String pushPageExpose = "push_page_expose";
    @NotNull
    public static final String sign = "sign";
    @NotNull
    public static final String bookshelfClick = "bookshelf_click";
    @NotNull
    public static final String pushReminderClick = "push_reminder_click";
    @NotNull
    public static final String missionName = "mission_name";
    @NotNull
    public static final String bookshelfDelete = "bookshelf_delete";
    @NotNull
    public static final String eventBoxExpose = "event_box_expose";
    @NotNull
    public static final String isVoucher = "is_voucher";
    @NotNull
    public static final String isSuccessClaim = "is_success_claim";
    @NotNull
    public static final String meClick = "me_click";
    @NotNull
    public static final String eventBoxClick = "event_box_click";
    @NotNull
    public static final String errorCode = "error_code";
    @NotNull
    public static final String isSuccessEnter = "is_success_enter";
    @NotNull
    public static final String bannerId = "banner_id";
    @NotNull
    public static final String channelId = "channel_id";
    @NotNull
    public static final String isNormalExpose = "is_normal_expose";
    @NotNull
    public static final String fontSize = "font_size";
    /**
     * The value joins paid and chapter without an underscore, unlike chapter_id and the other
     * snake_case values.
     */
    @NotNull
    public static final String paidChapterId = "paidchapter_id";
    @NotNull
    public static final String firstPage = "first_page";
    @NotNull
    public static final String bookDetailsExpose = "book_details_expose";
    /**
     * zyOnclick's value ends in onclick, not _click as the other click keys do.
     */
    @NotNull
    public static final String zyOnclick = "zy_onclick";
    @NotNull
    public static final String isPurchase = "is_purchase";
    /**
     * The value is gener_list exactly as written, and code matching on this string must use the
     * same spelling.
     */
    @NotNull
    public static final String generList = "gener_list";
    @NotNull
    public static final String chapterId = "chapter_id";
    @NotNull
    public static final String secondPage = "second_page";
    @NotNull
    public static final String bookDetailsClick = "book_details_click";
    @NotNull
    public static final String fictionIconClick = "fiction_icon_click";
    @NotNull
    public static final String bannerChannel = "banner_channel";
    @NotNull
    public static final String background = "background";
    @NotNull
    public static final String chapterName = "chapter_name";
    @NotNull
    public static final String pushId = "push_id";
    @NotNull
    public static final String textPreview = "text_preview";
    @NotNull
    public static final String rechargeSubChannel = "recharge_sub_channel";
    @NotNull
    public static final String buttonType = "button_type";
    @NotNull
    public static final String readChapter = "read_chapter";
    @NotNull
    public static final String isSuccessOpen = "is_success_open";
    @NotNull
    public static final String bookModule = "book_module";
    @NotNull
    public static final String bookshelfTestId = "bookshelf_test_id";
    @NotNull
    public static final String isPaidChapter = "is_paid_chapter";
    @NotNull
    public static final String isWatch = "is_watch";
    @NotNull
    public static final String bookExpose = "book_expose";
    /**
     * locale, region and language are three separate keys, and none is derived from another here.
     */
    @NotNull
    public static final String locale = "locale";
    @NotNull
    public static final String bookType = "book_type";
    @NotNull
    public static final String isRecharge = "is_recharge";
    @NotNull
    public static final String moduleType = "module_type";
    @NotNull
    public static final String horizontalSet = "horizontal_set";
    @NotNull
    public static final String bookClick = "book_click";
    @NotNull
    public static final String channelName = "channel_name";
    @NotNull
    public static final String fontName = "font_name";
    @NotNull
    public static final String isLastChapter = "is_last_chapter";
    @NotNull
    public static final String pageSet = "page_set";
    @NotNull
    public static final String bookReadBegin = "book_read_begin";
    @NotNull
    public static final String isNewGuide = "is_new_guide";
    /**
     * is_purchase_id and is_purchase (isPurchase, declared earlier) are distinct keys that only
     * share a prefix.
     */
    @NotNull
    public static final String isPurchaseId = "is_purchase_id";
    @NotNull
    public static final String chapterExpose = "chapter_expose";
    @NotNull
    public static final String backgroundColor = "background_color";
    @NotNull
    public static final String spaceValue = "space_value";
    @NotNull
    public static final String whetherOpen = "whether_open";
    @NotNull
    public static final String beginChapterId = "begin_chapter_id";
    @NotNull
    public static final String readTime = "read_time";
    @NotNull
    public static final String loginType = "login_type";
    @NotNull
    public static final String categoryList = "category_list";
    @NotNull
    public static final String signupTime = "signup_time";
    @NotNull
    public static final String setUp = "set_up";
    @NotNull
    public static final String categoryName = "category_name";
    @NotNull
    public static final String tip = "tip";
    /**
     * brightness_adjustment and brightness_number, declared next, are independent strings.
     */
    @NotNull
    public static final String brightnessAdjustment = "brightness_adjustment";
    @NotNull
    public static final String brightnessNumber = "brightness_number";
    @NotNull
    public static final String isDefaultEnter = "is_default_enter";
    @NotNull
    public static final String testGroupId = "test_group_id";
    @NotNull
    public static final String backgroundColorAdjustment = "background_color_adjustment";
    @NotNull
    public static final String isLogin = "is_login";
    @NotNull
    public static final String bookName = "book_name";
    @NotNull
    public static final String writerRecommendList = "writer_recommend_list";
    @NotNull
    public static final String nightModeAdjustment = "night_mode_adjustment";
    @NotNull
    public static final String bookId = "book_id";
    @NotNull
    public static final String switchCondition = "switch_condition";
    @NotNull
    public static final String fontSizeAdjustment = "font_size_adjustment";
    @NotNull
    public static final String region = "region";
    @NotNull
    public static final String statusName = "status_name";
    @NotNull
    public static final String boxStage = "box_stage";
    @NotNull
    public static final String fontStyleAdjustment = "font_style_adjustment";
    @NotNull
    public static final String readProgress = "read_progress";
    @NotNull
    public static final String deleteType = "delete_type";
    /**
     * The value tagname has no underscore, unlike tag_list and tags, which are separate keys.
     */
    @NotNull
    public static final String tagName = "tagname";
    /**
     * box_click differs from event_box_click declared earlier, and both exist as separate keys.
     */
    @NotNull
    public static final String boxClick = "box_click";
    @NotNull
    public static final String spaceAdjustment = "space_adjustment";
    @NotNull
    public static final String position = "position";
    @NotNull
    public static final String rewardType = "reward_type";
    @NotNull
    public static final String bookReadEnd = "book_read_end";
    /**
     * version_code and version_name (versionName, declared earlier) are kept as separate keys.
     */
    @NotNull
    public static final String versionCode = "version_code";
    @NotNull
    public static final String language = "language";
    @NotNull
    public static final String type = "type";
    @NotNull
    public static final String rechargeType = "recharge_type";
    @NotNull
    public static final String orderExpose = "order_expose";
    @NotNull
    public static final String moduleStyle = "module_style";
    @NotNull
    public static final String modulePosition = "module_position";
    @NotNull
    public static final String frameId = "frame_id";
    @NotNull
    public static final String orderVersion = "order_version";
    @NotNull
    public static final String orderClick = "order_click";
    @NotNull
    public static final String bookshelfBookList = "bookshelf_book_list";
    /**
     * Short values such as source, url, type, name and page equal their field names. The url and
     * source fields in DeepLinkHandler are separate mutable fields, unrelated to these constants.
     */
    @NotNull
    public static final String source = "source";
    @NotNull
    public static final String tagList = "tag_list";
    @NotNull
    public static final String bannerUrl = "banner_url";
    @NotNull
    public static final String channel = "channel";
    @NotNull
    public static final String operationId = "operation_id";
    @NotNull
    public static final String eventIds = "event_ids";
    /**
     * orderEnd sits with orderExpose, orderClick and orderVersion but follows no _expose or _click
     * pattern.
     */
    @NotNull
    public static final String orderEnd = "order_end";
    @NotNull
    public static final String name = "name";
    @NotNull
    public static final String isProtectEyesEnable = "is_protect_eyes_enable";
    @NotNull
    public static final String bookLastExpose = "book_last_expose";
    @NotNull
    public static final String turnPageType = "turn_page_type";
    @NotNull
    public static final String buttonClick = "button_click";
    @NotNull
    public static final String appOpen = "app_open";
    @NotNull
    public static final String writerBookExpose = "writer_book_expose";
    @NotNull
    public static final String isRead = "is_read";
    @NotNull
    public static final String bookshelfBookCount = "bookshelf_book_count";
    @NotNull
    public static final String spaceSet = "space_set";
    @NotNull
    public static final String url = "url";
    @NotNull
    public static final String searchBarClick = "search_bar_click";
    @NotNull
    public static final String interestedBookExpose = "interested_book_expose";
    @NotNull
    public static final String moduleName = "module_name";
    @NotNull
    public static final String categoryListExpose = "category_list_expose";
    /**
     * Written top_up with an underscore, unlike topup_cancel and topup_return near the top of the
     * class.
     */
    @NotNull
    public static final String topUpExpose = "top_up_expose";
    @NotNull
    public static final String moduleId = "module_id";
    @NotNull
    public static final String categoryListClick = "category_list_click";
    @NotNull
    public static final String topUpClick = "top_up_click";


    /**
     * Declared after the constants, but since they are compile-time constants, their values never
     * depend on when this instance is created; the object holds no fields of its own.
     */
    @NotNull
    public static final EventKeys INSTANCE = new EventKeys();


}
