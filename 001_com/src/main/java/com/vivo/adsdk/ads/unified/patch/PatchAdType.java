/*
 * Integer codes for patch ad picture and video layouts; the values are not consecutive.
 */
package com.vivo.adsdk.ads.unified.patch;

public interface PatchAdType {
    // 大图
    int TYPE_BIG_PICTURE = 1;
    // 小图
    int TYPE_SMALL_PICTURE = 2;
    // 组图
    int TYPE_GROUP_PICTURE = 3;
    // 横屏视频
    int TYPE_HORIZONTAL_VIDEO = 5;
    // 竖屏视频
    int TYPE_VERTICAL_VIDEO = 10;
}
