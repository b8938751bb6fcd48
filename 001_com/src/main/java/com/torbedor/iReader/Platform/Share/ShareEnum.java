package com.torbedor.iReader.Platform.Share;

/**
 * 分享类型
 */
public enum ShareEnum {
    WEIBO,    // sina
    QQ,        // qq
    QQ_ZONE,  // qq空间
    WEIXIN, // 微信
    WEIXIN_FRIEND,
    SMS,
    ALIPAY, // 支付宝
    FB,
    GPLUS,
    LINE,
    TW,
    NONE,
    OTHER,    // 更多
    INVITE, //邀请好友
    NOTE,
    WHATSAPP,
    COPYLINK,
}
