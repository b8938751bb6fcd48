/*
 * Two int constants telling apart layouts without and with a video box.
 */
package com.vivo.adsdk.ads.unified;

public interface VideoBoxType {
    int TYPE_NO_VIDEO_BOX = 1;

    int TYPE_VIDEO_BOX = 2;
}
