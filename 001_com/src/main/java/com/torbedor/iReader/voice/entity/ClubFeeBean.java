package com.torbedor.iReader.voice.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The fee reply for an audio chapter: its status (3 means it must be bought first), preview
 * details, and where and how the bought chapter is downloaded.
 */
public class ClubFeeBean {
    @JSONField(name = "status")
    public int mStatus;
    @JSONField(name = "isPreview")
    public String isPreview;
    @JSONField(name = "preAudioUrl")
    public String preAudioUrl;
    @JSONField(name = "audioDuration")
    public int audioDuration;
    @JSONField(name = "preAudioDuration")
    public int preAudioDuration;
    /** the order page to open when the chapter must be bought */
    @JSONField(name = "orderInfo")
    public OrderInfo mOrderInfo;
    @JSONField(name = "downloadInfo")
    public DownloadInfo mDownloadInfo;

    public static class OrderInfo {
        @JSONField(name = "url")
        public String mUrl;
    }

    public static class DownloadInfo {
        @JSONField(name = "url")
        public String mDownloadUrl;
        @JSONField(name = "token")
        public String mToken;
        @JSONField(name = "type")
        public String mType;
        @JSONField(name = "vipCode")
        public String mVipCode;
        @JSONField(name = "drmStatus")
        public int mDrmStatus;
        @JSONField(name = "isHighQuality")
        public int isHighQuality;
    }
}
