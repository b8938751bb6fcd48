package com.torbedor.iReader.module.idriver.ad;

/**
 * 所有与ID有关联的常量
 */
public class AdIdSpecConst {
    /**
     * 章末(章末广告item)
     */
    public static final int AD_ITEM_PAGE_CHAPTER_END = 0x0C000000;
    /**
     * 翻页(翻页广告item)
     */
    public static final int AD_TYPE_PAGES = 0x01000000;
    /**
     * 章首-广告
     */
    public static final int AD_TYPE_CHAP_START = 0x02000000;
    /**
     * 图书详情-前言
     */
    public static final int AD_TYPE_BOOK_DETAIL_PREFACE = 0x04000000;
    /**
     * 阅读页前言
     */
    public static final int AD_TYPE_READ_PREFACE = 0x03000000;

    /** 阅读页-评论页-福利兑换广告 */
    public static final int AD_TYPE_EVA_WELFARE_EXCHANGE = 0x14000000;

    /** 阅读时长广告ID */
    public static final int AD_TYPE_READ_TIME_VIDEO = 0x05000000;

    /** 章末福利广告ID */
    public static final int AD_TYPE_READ_WELFARE = 0x06000000;
}
