/*
 * Carries a status change to the main thread, where run passes it to the listener's handleStatus
 * through dispatchStatus.
 */
package app.tts;

import com.torbedor.iReader.Plug.Tts.TTSStatus;

public class StatusChangeTask implements Runnable {

    public final TTSStatus status;

    public final TtsPlayListener listener;

    public StatusChangeTask(TtsPlayListener listener, TTSStatus status) {

        this.listener = listener;

        this.status = status;
    }

    @Override
    public void run() {
        TtsPlayListener.dispatchStatus(listener, status);
    }
}
