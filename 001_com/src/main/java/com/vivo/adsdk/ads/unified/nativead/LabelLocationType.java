/*
 * Int constants 1 and 2 for left-bottom and right-top positions.
 */
package com.vivo.adsdk.ads.unified.nativead;

/**
 * 标签跳转位置
 */
public interface LabelLocationType {
    int TYPE_LEFT_BOTTOM = 1;
    int TYPE_RIGHT_TOP = 2;
}
