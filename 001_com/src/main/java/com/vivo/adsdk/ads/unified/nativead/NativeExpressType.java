package com.vivo.adsdk.ads.unified.nativead;

/**
 * Odd values are video layouts and even values are image layouts for types 1 to 18 and 20 to 21;
 * type 19 is video only, and from type 22 on the parity is reversed.
 */
public interface NativeExpressType {
    /**
     * 通栏 三标题 视频
     * 图标 标题 多标题
     */
    int TYPE_THREE_LABEL_VIDEO = 1;

    /**
     * 通栏 三标题 图片
     * 图标 标题 多标题
     */
    int TYPE_THREE_LABEL_IMAGE = 2;

    /**
     * 普通+视频 单标题
     * 图标 标题 单标题
     */
    int TYPE_LEFT_ONE_LABEL_VIDEO = 3;

    /**
     * 普通 单标题 图片
     * 图标 标题 单标题
     */
    int TYPE_LEFT_ONE_LABEL_IMAGE = 4;

    /**
     * 反常规 视频
     * 单标题 右无图标
     */
    int TYPE_RIGHT_ONE_LABEL_VIDEO = 5;

    /**
     * 反常规 图片
     * 单标题 右无图标
     */
    int TYPE_RIGHT_ONE_LABEL_IMAGE = 6;

    /**
     * 通栏 单标题 视频
     * 图标 标题 单标题 底部行按钮
     */
    int TYPE_APPBAR_THREE_LABEL_VIDEO = 7;

    /**
     * 通栏 单标题 图片
     * 图标 标题 单标题 底部行按钮
     */
    int TYPE_APPBAR_THREE_LABEL_IMAGE = 8;

    /**
     * 小图 普通 视频
     * 图标 标题 单标题
     */
    int TYPE_APPBAR_ONE_LABEL_VIDEO = 9;

    /**
     * 小图 普通 图片
     * 图标 标题 单标题
     */
    int TYPE_APPBAR_ONE_LABEL_IMAGE = 10;

    /**
     * 小图 评分 视频
     * 图标 标题 单标题 底部行评分
     */
    int TYPE_APPBAR_SCORE_VIDEO = 11;


    /**
     * 小图 评分 图片
     * 图标 标题 单标题 底部行评分
     */
    int TYPE_APPBAR_SCORE_IMAGE = 12;

    /**
     * 弹幕 纵向 视频
     * 图标 标题
     * 作者
     * 点赞数
     */
    int TYPE_VERTICAL_BARRAGE_VIDEO = 13;

    /**
     * 弹幕 纵向 图片
     * 图标 标题
     * 作者
     * 点赞数
     */
    int TYPE_VERTICAL_BARRAGE_IMAGE = 14;

    /**
     * 弹幕 横向 视频
     * 图标 标题
     * 弹幕
     */
    int TYPE_HORIZONTAL_BARRAGE_VIDEO = 15;

    /**
     * 弹幕 横向 图片
     * 图标 标题
     * 弹幕
     */
    int TYPE_HORIZONTAL_BARRAGE_IMAGE = 16;


    /**
     * 长描述 视频
     * 图标 标题
     * 长描述
     */
    int TYPE_DESCRIPTION_VIDEO = 17;

    /**
     * 长描述 图片
     * 图标 标题
     * 长描述
     */
    int TYPE_DESCRIPTION_IMAGE = 18;

    /**
     * 片尾广告 仅视频
     */
    int TYPE_ENDING_CARD_VIDEO = 19;

    /**
     * 小按钮 视频
     */
    int TYPE_SMALL_BUTTON_VIDEO = 20;

    /**
     * 小按钮 图片
     */
    int TYPE_SMALL_BUTTON_IMAGE = 21;

    /**
     * 大按钮 视频
     */
    int TYPE_BIG_BUTTON_VIDEO=22;

    /**
     * 大按钮 图片
     */
    int TYPE_BIG_BUTTON_IMAGE=23;
}
