/*
 * Receives speech engine events and turns them into work for the controller. Starting playback,
 * highlighting new content and loading more text are posted to the main handler as task objects,
 * each holding this listener to reach the controller. Status changes are posted the same way when
 * they arrive off the main thread and handled in place otherwise. The controller's current content
 * is kept here to spot when the spoken piece changes.
 */
package app.tts;

import android.os.Looper;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.Tts.ErrorCode;
import com.torbedor.iReader.Plug.Tts.ITtsPlayListener;
import com.torbedor.iReader.Plug.Tts.LoadDirction;
import com.torbedor.iReader.Plug.Tts.TTSContent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class TtsPlayListener implements ITtsPlayListener {

    public final TtsController controller;

    public TtsPlayListener(TtsController controller) {
        this.controller = controller;
    }

    public static void dispatchStatus(TtsPlayListener listener, TTSStatus status) {
        listener.handleStatus(status);
    }
    @Override
    public void onInitComplete(boolean success, int availableVoices, String[] localVoiceIds, String[] localVoiceNames, String[] onlineVoiceIds, String[] onlineVoiceNames) {
        // On success the voice lists and capabilities are stored and the config applied before
        // playback is posted, since PlayStartTask reads those lists.
        if (success) {
            APP.isLoadTTS = true;
            TtsController.setCapabilities(controller, availableVoices);
            TtsController.setLocalVoiceIds(controller, localVoiceIds);
            TtsController.setOnlineVoiceIds(controller, onlineVoiceIds);
            TtsController.setLocalVoiceNames(controller, localVoiceNames);
            TtsController.setOnlineVoiceNames(controller, onlineVoiceNames);

            TtsController.loadVoicesOf(controller);

            TtsController.applyConfig(controller, ConfigMgr.getInstance().getReadConfig());
            // start play on ui thread.
            IreaderApplication.getInstance().getMainHandler().post(
                    new PlayStartTask(this));

        } else {
            // On failure the controller is stopped and released and the user warned.
            TtsController.stopAndReleaseOf(controller, BID.TTSStopBy.notRecord);
            APP.showToast(R.string.tts_tip_init_tts_fail);

        }
        // The loading dialog is hidden in both cases.
        APP.hideProgressDialog();
    }

    @Override
    public void onError(ErrorCode errorCode) {
        APP.showToast("error:" + errorCode.name());
    }

    @Override
    public void onStatusChange(TTSStatus status) {
        // change UI status of tts.
        if (Looper.getMainLooper() != Looper.myLooper())
            IreaderApplication.getInstance().getMainHandler().post(
                    new StatusChangeTask(this, status));
        else
            handleStatus(status);
    }

    public final void handleStatus(TTSStatus status) {
        // A Pause while notification is enabled reports done; a Play that does not follow a user
        // pause reports stop. The user-paused flag is then cleared unconditionally, so it only
        // affects the next status.
        if (status == TTSStatus.Pause && TtsController.isNotifyEnabled(controller))
            TtsController.notifyCallbackDoneOf(controller);
        else if (status == TTSStatus.Play && !TtsController.isUserPaused(controller))
            TtsController.notifyCallbackStopOf(controller);
        controller.setUserPaused(false);

        if (TtsController.getCallback(controller) != null)
            TtsController.getCallback(controller).onStatusChanged(status);

        controller.updateNotification();
    }


    @Override
    public void onContentChange(TTSContent currentContent) {
        if (currentContent == null)
            return;
        if (TtsController.getLayout(controller) == null)
            return;
        // The highlight task is posted only when the content object differs by identity from the
        // stored one, so repeated reports of the same piece do not redraw.
        if (currentContent != TtsController.getCurrentContent(controller))
            IreaderApplication.getInstance().getMainHandler().post(
					new ContentChangeTask(this, currentContent));
        TtsController.setCurrentContent(controller, currentContent);
    }


    @Override
    public void onContentComplete(TTSContent currentContent) {

    }

    @Override
    public void onNeedMoreContent(LoadDirction dir, TTSContent currentCont) {
        IreaderApplication.getInstance().getMainHandler().post(
                new LoadContentTask(this, currentCont, dir));
    }
}
