/*
 * Callback contract for text-to-speech playback: status changes, error codes, start, pause,
 * resume, stop and progress percent.
 */
package app.tts;

import com.torbedor.iReader.Plug.Tts.TTSStatus;

public interface TtsStatusListener {

    /**
     * 状态回调
     */
    void onStatusChanged(TTSStatus status);

    void onError(int errorno);

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    /**
     * 播放进度
     */
    void onProgress(int percent);
}
