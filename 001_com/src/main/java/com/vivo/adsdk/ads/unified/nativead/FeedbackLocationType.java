/*
 * Int constants 0 and 1 for a top or bottom position.
 */
package com.vivo.adsdk.ads.unified.nativead;

/**
 * 不喜欢定制问卷跳转位置
 */
public interface FeedbackLocationType {
    int TYPE_TOP = 0;
    int TYPE_BOTTOM = 1;
}
