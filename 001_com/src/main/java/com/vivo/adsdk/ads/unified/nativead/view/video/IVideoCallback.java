package com.vivo.adsdk.ads.unified.nativead.view.video;

/**
 * Events a player engine (BaseVideoPlayer) reports to its video view.
 */
public interface IVideoCallback {
    void onInit();

    void onPrepared();

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onRelease();

    void onCompletion();

    void onError(int what, int extra);

    /** Reports the video's width and height once they are known. */
    void onInfo(int what, int extra);

    void onBufferingUpdate(int percent);

    void onLoading();

    void onLoadEnd();
}
