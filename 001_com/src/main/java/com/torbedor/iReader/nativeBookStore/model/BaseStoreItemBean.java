/*
 * Declares the string keys and style names that store module data is matched against. It also
 * carries the per-module fields shared by store item beans: book id, style, rank section id, name,
 * style and type, data position and the popular-count flag. getRankStyle and getRankTypeForSA
 * derive values from those fields with fallbacks. BookEntity fills the rank id, name, style and
 * book id while building from JSON.
 */
package com.torbedor.iReader.nativeBookStore.model;

import app.util2.StringUtil;

public class BaseStoreItemBean extends BasePageInfoBean {
    /**
     * 解析的Json的Key值
     */
    public static final String JSON_TYPE_VIP = "vip";
    /**
     * Module type keys. JSON_TYPE_AD, JSON_TYPE_TAG and JSON_TYPE_BASE_CATEGORY hold the values
     * that getRankTypeForSA maps to their own labels.
     */
    public static final String JSON_TYPE_BASE_CATEGORY = "base_category";
    public static final String JSON_TYPE_TAG = "tag";
    public static final String JSON_TYPE_MENU = "menu";
    public static final String JSON_TYPE_SECTION = "section";
    public static final String JSON_TYPE_RANKING = "ranking";
    public static final String JSON_TYPE_COMMENT = "comment";
    public static final String JSON_TYPE_AGGREGATE = "aggregate";
    public static final String JSON_TYPE_AD = "ad";
    public static final String JSON_TYPE_NEW_USER = "newUserSection";

    /**
     * "custom_section" is a prefix of the two keys after it, so a startsWith check would match all
     * three; compare whole strings.
     */
    public static final String JSON_TYPE_CUSTOM_SECTION = "custom_section";
    public static final String JSON_TYPE_COMMENT_BOOK = "custom_section_bc";
    public static final String JSON_TYPE_SECTION_CUSTOM_PD = "custom_section_pd";

    public static final String JSON_TYPE_DIAMOND = "diamond";

    /**
     * CUSTOM_SECTION情况下mStyle值
     */
    public static final String SECTION_STYLE_TEXT = "SECTION_STYLE_TEXT";
    /*自定义pd样式*/
    public static final String SECTION_STYLE_CUSTOM_PD = "SECTION_STYLE_CUSTOM_PD";
    /**
     * 标题+多本书籍
     */
    public static final String SECTION_STYLE_CUSTOM_MANY = "SECTION_STYLE_CUSTOM_MANY";
    /**
     * 标题+一本书籍
     */
    public static final String SECTION_STYLE_CUSTOM_SINGLE = "SECTION_STYLE_CUSTOM_SINGLE";
    public static final String SECTION_STYLE_CUSTOM_SIX = "SECTION_STYLE_CUSTOM_SIX";
    public static final String SECTION_STYLE_CUSTOM_SIX_MAXCP = "SECTION_STYLE_CUSTOM_SIX_MAXCP";
    public static final String SECTION_STYLE_CUSTOM_FOUR = "SECTION_STYLE_CUSTOM_FOUR";
    /**
     * 多个文字
     */
    public static final String SECTION_STYLE_CUSTOM_TXT = "SECTION_STYLE_CUSTOM_TXT";
    public static final String SECTION_STYLE_CUSTOM_IMAGE = "SECTION_STYLE_CUSTOM_IMAGE";
    public static final String SECTION_STYLE_SIGLE_BOOK_WEEKLY = "SECTION_STYLE_SIGLE_BOOK_WEEKLY";
    public static final String SECTION_STYLE_SIGLE_BOOK_COMMENT = "SECTION_STYLE_SIGLE_BOOK_COMMENT";
    public static final String SECTION_STYLE_POPULAR_LIST = "SECTION_STYLE_POPULAR_LIST";
    public static final String NEW_STYLE67 = "NEW_STYLE67";
    public static final String NEW_STYLE66 = "NEW_STYLE66";
    public static final String STYPE_TITLE_BAR_IMAGE = "STYPE_TITLE_BAR_IMAGE";
    /**
     * Shares the value "comment" with JSON_TYPE_COMMENT, so an equals check against either
     * constant matches the same input.
     */
    public static final String STYLE_COMMENT = "comment";
    public static final String STYLE_COMMENT_BOTTOM = "comment_bottom";
    public static final String STYLE_BAR = "STYLE_BAR";
    public static final String STYLE_KR_DESC = "STYLE_KR_DESC";
    //标题类型（是否带有倒计时）
    public static final String TITLE_TYPE_WITH_COUNT_DOWN = "TITLE_TYPE_WITH_COUNT_DOWN";
    public static final String STYLE_COMMENT_ITEM = "comment_item";
    public static final String STYLE_COMMENT_REPLY_ITEM = "comment_item_reply";
    public static final String STYLE_COMMENT_MORE_REPLY_ITEM = "comment_item_more_reply";
    /**
     * Holds the same value, "menu", as JSON_TYPE_MENU.
     */
    public static final String STYLE_MENU = "menu";
    /**
     * A numeric code kept as a String, so it must be compared with equals against "11", not
     * parsed; it differs from every SUBJECT_STYLE value.
     */
    public static final String STYLE_SUBJECT_TEXT = "11";
    public static final String SECTION_STYLE_HORIZON_DISCOUNT = "SECTION_STYLE_HORIZON_DISCOUNT";
    public static final String SECTION_STYLE_HORIZON = "SECTION_STYLE_HORIZON";
    public static final String SECTION_STYLE_ONE_BY_MORE = "SECTION_STYLE_ONE_BY_MORE";
    public static final String SECTION_STYLE_SINGLE = "SECTION_STYLE_SINGLE";
    /**
     * Its value is SECTION_STYLE_CUSTOM_BC, not the constant's own name, so data must carry that
     * string to match.
     */
    public static final String SECTION_STYLE_COMMENT_BOOK = "SECTION_STYLE_CUSTOM_BC";
    public static final String SECTION_STYLE_SINGLE_BANNER_HORIZON = "SECTION_STYLE_SINGLE_BANNER_HORIZON";
    public static final String SECTION_STYLE_SINGLE_BOOK_HORIZON_ROW = "SECTION_STYLE_SINGLE_BOOK_HORIZON_ROW";
    public static final String SECTION_STYLE_SINGLE_ROW_HORIZON = "SECTION_STYLE_SINGLE_ROW_HORIZON";
    public static final String SECTION_STYLE_SINGLE_ROW_VERTICAL = "SECTION_STYLE_SINGLE_ROW_VERTICAL";
    public static final String SECTION_STYLE_SINGLE_BOOK_VERTICAL_ROW = "SECTION_STYLE_SINGLE_BOOK_VERTICAL_ROW";
    public static final String SECTION_STYLE_MORE_ROW_PIC_165_93 = "SECTION_STYLE_MORE_ROW_PIC_165_93";
    public static final String SECTION_STYLE_MORE_ROW_PIC_165_220 = "SECTION_STYLE_MORE_ROW_PIC_165_220";
    public static final String SECTION_STYLE_MORE_ROW_PIC_165_165 = "SECTION_STYLE_MORE_ROW_PIC_165_165";
    public static final String SECTION_STYLE_DOUBLE_ROW_VERTICAL = "SECTION_STYLE_DOUBLE_ROW_VERTICAL";
    /**
     * Camel case like JSON_TYPE_NEW_USER rather than upper case like the other SECTION_STYLE
     * values; its value is that key with V2 appended.
     */
    public static final String SECTION_STYLE_NEW_USER_V2 = "newUserSectionV2";

    /**
     * Ad styles. AD_STYLE_SMALL_IMAGE and AD_STYLE_SMALL_IMG are separate values, and
     * AD_STYLE_BIG_IMAGE's value ends in IMG.
     */
    public static final String AD_STYLE_TOP_IMAGE = "AD_STYLE_TOP_IMAGE";
    public static final String AD_STYLE_SMALL_IMAGE = "AD_STYLE_SMALL_IMAGE";
    public static final String AD_STYLE_IMG_345_175 = "AD_STYLE_IMG_345_175";
    public static final String AD_STYLE_SMALL_IMG = "AD_STYLE_SMALL_IMG";
    public static final String AD_STYLE_BIG_IMAGE = "AD_STYLE_BIG_IMG";

    /**
     * Subject styles are numeric codes held as strings, so "17" here and the codes below match
     * only by string equality.
     */
    public static final String SUBJECT_STYLE_COMMENT = "17";


    /**
     * 不同的Subject类型样式
     */
    //图文
    public static final String SUBJECT_STYLE_IMAGE_TEXT = "8";
    //多有书籍列表框
    public static final String SUBJECT_STYLE_MUL_BOOK = "13";
    //单本书籍
    public static final String SUBJECT_STYLE_SINGLE_BOOK = "16";
    //带有标题的图片
    public static final String SUBJECT_STYLE_IMAGE_TITLE = "15";

    // 专题页支持 h1 h2 content image 标签元素
    public static final String SUBJECT_STYLE_H1 = "sps_h1";
    public static final String SUBJECT_STYLE_H2 = "sps_h2";
    public static final String SUBJECT_STYLE_CONTENT = "sps_content";
    public static final String SUBJECT_STYLE_IMAGE = "sps_image";

    // 新用户模块的视图样式
    public static final String VIEW_STYLE_NEW_USER_READ_TASK = "readTask";
    /**
     * Like VIEW_STYLE_NEW_USER_READ_TASK, a camel-case view style name for the new-user module.
     */
    public static final String VIEW_STYLE_NEW_USER_SIGN = "signIn";

    /**
     * Set by BookEntity.build from the entity's value field.
     */
    public String mBookID;
    /**
     * 书籍列表标题的类型
     */
    public String mStyle;
    /**
     * 排行当前的Section的id
     */
    public String mRankID;
    /**
     * 排行当前的Section的Name
     */
    public String mRankName;
    /**
     * 排行当前的Adser的样式
     */
    public String mRankStyle;
    /**
     * 排行当前的Adser的Type
     */
    public String mRankType;

    /**
     * 该模块所在书籍推荐模块的第几个数据
     */
    public int mDataPosition;

    /**
     * 行当前的已读人数是否展示
     */
    public int mPopularCountShow;

    /**
     * Returns mRankStyle when it is not empty, otherwise mStyle, and never returns null. With
     * mRankStyle "" and mStyle "menu" the result is "menu"; with mRankStyle "" and mStyle null it
     * is "". An empty mStyle is returned as is.
     */
    public String getRankStyle() {
        String style = mRankStyle;
        if (StringUtil.isEmpty(style)) {
            style = mStyle;
        }
        if (style == null) {
            style = "";
        }
        return style;
    }

    /**
     * Maps the rank type to a Chinese label: "ad", "tag" and "base_category" get the banner, tag
     * and category module labels. Any other value, including "" or "vip", becomes the book
     * recommendation module label. A null type is returned as null.
     */
    public String getRankTypeForSA() {
        String rankType = mRankType;
        if (rankType != null) {
            switch (rankType) {
                case "ad":
                    rankType = "banner模块";
                    break;
                case "tag":
                    rankType = "标签模块";
                    break;
                case "base_category":
                    rankType = "分类模块";
                    break;
                default:
                    rankType = "书籍推荐模块";
                    break;
            }
        }
        return rankType;
    }

}
