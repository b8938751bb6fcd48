/*
 * Serializable holder for one global popup as read from JSON by fastjson: id and activity id,
 * popup type, activity start and end time, image and jump links, page location, deep link, report
 * links for exposure and clicks, and a showType that matches the per-day or per-person constants.
 */
package com.torbedor.iReader.globalDialog.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 弹窗数据实体
 */
public class GlobalDialogBean implements Serializable {

    /**
     * The popType value marking a reward-video popup.
     */
    public static final int TYPE_REWARD_VIDEO_TYPE = 12;

    /**
     * 按天弹
     */
    public static final int SHOW_TYPE_PER_DAY = 1;

    /**
     * 按人弹
     */
    public static final int SHOW_TYPE_PER_PERSON = 2;

    public int id;
    public String actId;
    /**
     * 弹窗类型
     */
    public int popType;
    @JSONField(name = "startTime")
    public long startTime; //活动开始时间
    @JSONField(name = "endTime")
    public long endTime; //活动结束时间
    /**
     * 弹窗图片链接
     */
    public String picUrl;
    /**
     * 跳转链接
     */
    public String jumpUrl;
    public String pageLocation;
    public String deepLink;
    /**
     * Keeps 1 when the JSON has no internetType field.
     */
    public int internetType = 1;

    /**
     * 妙针上报链接，用于上报弹窗展现
     */
    public String miaozhenExposeUrl;

    /**
     * 妙针上报链接，用于点击弹窗上报信息
     */
    public String miaozhenClickUrl;
    /**
     * 曝光上报URL
     */
    @JSONField(name = "reportUrl")
    public String reportUrl;

    /**
     * 弹窗展现形式
     */
    public int showType;

}
