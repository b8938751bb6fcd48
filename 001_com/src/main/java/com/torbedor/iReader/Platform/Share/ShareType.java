package com.torbedor.iReader.Platform.Share;

/**
 * One share channel of share.cfg: its type key ("weixin", "facebook", ...), label, order and an
 * optional icon URL.
 */
public class ShareType {
    public String mType;
    public String mName;
    public int mSort;
    public String mIconUrl;

    /**
     * The channel of the type key; NONE for a key no channel has.
     */
    public ShareEnum getEnum() {
        if (mType == null) {
            return ShareEnum.NONE;
        }
        switch (mType) {
            case "weibo":
                return ShareEnum.WEIBO;
            case "qq":
                return ShareEnum.QQ;
            case "qq_zone":
                return ShareEnum.QQ_ZONE;
            case "weixin":
                return ShareEnum.WEIXIN;
            case "weixin_friend":
                return ShareEnum.WEIXIN_FRIEND;
            case "sms":
                return ShareEnum.SMS;
            case "alipay":
                return ShareEnum.ALIPAY;
            case "facebook":
                return ShareEnum.FB;
            case "google_plus":
                return ShareEnum.GPLUS;
            case "line":
                return ShareEnum.LINE;
            case "twitter":
                return ShareEnum.TW;
            case "other":
                return ShareEnum.OTHER;
            case "invite":
                return ShareEnum.INVITE;
            case "whatsapp":
                return ShareEnum.WHATSAPP;
            case "copylink":
                return ShareEnum.COPYLINK;
            default:
                return ShareEnum.NONE;
        }
    }
}
