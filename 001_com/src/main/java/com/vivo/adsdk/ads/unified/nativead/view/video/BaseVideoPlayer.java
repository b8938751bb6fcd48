/*
 * Abstract video player: it stores the surface, path and callback, and leaves path loading,
 * preparing, playback control, volume and position queries to subclasses.
 */
package com.vivo.adsdk.ads.unified.nativead.view.video;

import android.view.Surface;

public abstract class BaseVideoPlayer {
    /**
     * Package-private, so subclasses in this package read them directly.
     */
    IVideoCallback videoCallback;
    String videoPath;
    Surface surface;

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setVideoCallback(IVideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public abstract void setVideoPath(String videoPath);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void prepare();

    public abstract void release();

    public abstract void pause();

    public abstract void setVolume(float volume);

    public abstract void start();

    public abstract void start(long startTime);
}
