/*
 * Single callback, onImageCompletion, for implementers tracking image playback end.
 */
package com.vivo.adsdk.ads.unified.nativead;

public interface ImagePlayListener {
    void onImageCompletion();
}
