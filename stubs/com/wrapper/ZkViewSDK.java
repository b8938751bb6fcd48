// Stand-in for the interactive-ad engine's ZkViewSDK (an outside SDK no registry serves): there is
// no engine here, so creating an interactive view fails (the listener hears onLoadFailed and no
// view comes back) and the engine calls on a view (pause, resume, release, mute, skip) have
// nothing to drive.
package com.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

public class ZkViewSDK {
    private static final ZkViewSDK INSTANCE = new ZkViewSDK();

    /** Keys of the ad texts handed to an interactive view. */
    public enum KEY {
        KEY_AD_TITLE, KEY_AD_DESC
    }

    /** The touch that triggered an interactive event. */
    public static class ZkEventInfo {
        public MotionEvent downEvent;
        public long downTime;
        public int downX;
        public int downY;
        public MotionEvent upEvent;
        public long upTime;
        public int upX;
        public int upY;
    }

    /** What an interactive view tells its ad. */
    public interface ZkViewListener {
        void onLoadSuccess(Map keyValue, String clickId, int effectType, Map extraInfo);

        void onLoadFailed(Map keyValue, String clickId, Map extraInfo);

        void doAction(Map keyValue, String componentType, ZkEventInfo ev, String value, int resultCode, Map extraInfo);

        void doAdClick(Map keyValue, String clickId, ZkEventInfo ev, int clickType, String clickValue, int resultCode, Map extraInfo);

        void preLoadInfo(Map keyValue, Map preLoadInfo);

        void onSceneExpose(Map keyValue, String exposureType, String sceneId, int exposureTime, Map exposureExtra);

        void onVideoStart(Map keyValue, String clickId, int playTime, int totalTime, Map videoExtra);

        void onVideoPause(Map keyValue, String clickId, int playTime, int totalTime, int playStatus, Map videoExtra);

        void onVideoPlayEnd(Map keyValue, String clickId, int playTime, int totalTime, int playStatus, Map videoExtra);

        void onVideoProgress(Map keyValue, String clickId, int playTime, int totalTime, int playStatus, Map videoExtra);

        void doOtherAction(Map keyValue, String clickId, ZkEventInfo ev, int retCode, Map extraInfo);
    }

    /** No engine: the load fails at once and there is no view. */
    public View createView(Activity activity, Context context, String resourceDir, boolean autoPlay, Map<KEY, Object> keyValue,
                           int resType, Map<String, Object> extra, ZkViewListener listener) {
        if (listener != null) {
            listener.onLoadFailed(keyValue, null, null);
        }
        return null;
    }

    public static ZkViewSDK getInstance() {
        return INSTANCE;
    }

    public void pause(View view) {
    }

    public void resume(View view) {
    }

    public void release(View view) {
    }

    public void setVideoMute(View view, boolean mute) {
    }

    public void showSkip(View view, int seconds) {
    }
}
