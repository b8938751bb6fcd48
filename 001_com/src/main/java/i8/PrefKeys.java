/*
 * Collects string constants: short lowercase words first, then KEY_-prefixed strings for popups,
 * push, A/B tests, new-user recharge and the reader. Every field is a compile-time constant, so
 * Java copies its value into each class that uses it. A changed value reaches a user only after
 * that user is recompiled.
 */
package i8;

/**
 * Key constants
 */
public class PrefKeys {

    public static final String READER = "reader";

    public static final String START_FLAG = "start_flag";
    /**
     * Both are one-character digit strings, not ints, so comparing them with numeric values needs
     * a conversion.
     */
    public static final String CODE_2 = "2";
    public static final String CODE_1 = "1";
    public static final String POPUP = "popup";    //弹窗
    public static final String PUSH = "push";    //push消息
    public static final String SUBSCRIBE = "subscribe";    //已关注书籍
    public static final String BOOK_STORE = "book_store";    //书城
    public static final String CANCEL_ACCOUNT = "cancel_account";    //账户注销
    public static final String ACTION_PAYMENT = "action_payment";    //结算功能
    public static final String AB_TEST = "ab_test";    //AB实验
    public static final String ACTIVITY_INFO = "activity_info";    //活动信息
    /**
     * NORM_GROUP's value is camel case and EXPERIMENT_ID_1's contains a hyphen, unlike the
     * snake-case values around them, so match them exactly.
     */
    public static final String NORM_GROUP = "normGroup";    //对照组
    public static final String EXPERIMENT_ID_1 = "exp-1";    //实验ID，标记实验组

    /*------------ 弹窗相关 ------------*/
    public static final String CANCEL_ACCOUNT_STATUS_KEY = "KEY_CANCEL_ACCOUNT_STATUS";    //账号注销状态
    public static final String CANCEL_ACCOUNT_DIALOG_TODAY_KEY = "KEY_CANCEL_ACCOUNT_STATUS_HAS_SHOW_DIALOG_TODAY";    //账号注销弹窗当日是否已经显示
    /**
     * Here and in the next line the value's word order differs from the field name (HAS_SHOWN,
     * HAS_IS_SHOW), so search stored entries by the value string.
     */
    public static final String WELFARE_TAB_GUIDE_SHOWN_KEY = "KEY_HAS_SHOWN_WELFARE_TAB_GUIDE";    //福利tab引导气泡是否显示过
    public static final String PAYMENT_RETENTION_DIALOG_SHOWN_KEY = "KEY_HAS_IS_SHOW_PAYMENT_RETENTION_DIALOG";    //支付挽留弹窗是否显示过
    public static final String FIRST_TIME_PAYMENT_CHAPTER_SHOWN_KEY = "KEY_HAS_FIRST_TIME_PAYMENT_CHAPTER";    //第一次进入收费章节的提示
    public static final String DEEPLINK_SOURCE_KEY = "KEY_DEEPLINK_SOURCE"; //记录用户通过Deeplink进入app时的来源
    public static final String READER_SHOW_TOAST_WHEN_SLIDE_UP_IN_KEY = "KEY_READER_SHOW_TOAST_WHEN_SLIDE_UP_IN";    //阅读器上滑进入时的提示

    /*------------ push相关 ------------*/
    public static final String PUSH_SWITCH_BIG_BUNDLE_KEY = "KEY_PUSH_SWITCH_BIG_BUNDLE";    //push推送大包总开关
    public static final String PUSH_SWITCH_ACTIVITY_KEY = "KEY_PUSH_SWITCH_ACTIVITY";    //push推送福利-活动开关
    public static final String PUSH_SWITCH_AI_RECOMMEND_KEY = "KEY_PUSH_SWITCH_AI_RECOMMEND";    //push推送-ai推荐开关
    public static final String PUSH_SWITCH_RECOMMEND_KEY = "KEY_PUSH_SWITCH_RECOMMEND";    //push推送-推荐开关
    public static final String PUSH_SWITCH_IVOUCHER_EXPIRED_KEY = "KEY_PUSH_SWITCH_IVOUCHER_EXPIRED";    //push推送福利-绿钞过期开关

    /**
     * All share the KEY_AB_TEST_ prefix. Only the first three continue with BOOKSTORE and the next
     * three with BOOK_, so a KEY_AB_TEST_BOOKSTORE prefix match finds just the first three.
     */
    public static final String AB_TEST_BOOKSTORE_EXP_ID_AB_TEST_KEY = "KEY_AB_TEST_BOOKSTORE_EXP_ID";
    public static final String AB_TEST_BOOKSTORE_USER_GROUP_ID_KEY = "KEY_AB_TEST_BOOKSTORE_USER_GROUP_ID";
    public static final String AB_TEST_BOOKSTORE_OPERATION_KEY = "KEY_AB_TEST_BOOKSTORE_OPERATION";
    public static final String AB_TEST_BOOK_DETAIL_INREAD_KEY = "KEY_AB_TEST_BOOK_DETAIL_INREAD";
    public static final String AB_TEST_BOOK_ADD_TO_SHELF_PAGE_KEY = "KEY_AB_TEST_BOOK_ADD_TO_SHELF_PAGE";
    public static final String AB_TEST_BOOK_ADD_TO_SHELF_CHAPTER_KEY = "KEY_AB_TEST_BOOK_ADD_TO_SHELF_CHAPTER";

    public static final String AB_TEST_FEE_TPL_KEY_ALIAS = "KEY_AB_TEST_FEE_TPL";
    /**
     * Initialized from the alias rather than a second literal, so both names always hold the same
     * string and editing the alias changes both.
     */
    public static final String AB_TEST_FEE_TPL_KEY = AB_TEST_FEE_TPL_KEY_ALIAS;

    public static final String NEW_USER_RECHARGE_ACTIVITY_STATUS_KEY = "KEY_NEW_USER_RECHARGE_ACTIVITY_STATUS";    //新人引导充值活动状态
    public static final String NEW_USER_RECHARGE_ACTIVITY_NAME_KEY = "KEY_NEW_USER_RECHARGE_ACTIVITY_NAME";    //新人引导充值活动名称
    public static final String NEW_USER_RECHARGE_ACTIVITY_URL_KEY = "KEY_NEW_USER_RECHARGE_ACTIVITY_URL";    //新人引导充值活动url
    public static final String NEW_USER_RECHARGE_ACTIVITY_AMOUNT_KEY = "KEY_NEW_USER_RECHARGE_ACTIVITY_AMOUNT";    //新人引导充值面额

    public static final String READER_FEE_GUIDE_MASK_SHOWN_KEY = "KEY_READER_HAS_SHOWN_FEE_GUIDE_MASK";    //fee guide mask shown
}
