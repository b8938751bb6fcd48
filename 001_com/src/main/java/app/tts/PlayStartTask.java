/*
 * Starts a speech session on the main thread once the engine is ready. It stops any earlier
 * session callback and clears voice notifications. It then either applies the configured mode,
 * speed and voice or, when the configured mode is online and the network check fails, falls back
 * to the local voice. Both paths begin the layout's speech mode, start the player, log a start
 * event, record the session start time, claim media buttons and audio focus and show the
 * notification. Finally it logs the voice name, first looking it up and saving it to the read
 * config when none is stored.
 */
package app.tts;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.ui.MediaButtonReceiver;
import com.torbedor.iReader.task.TaskMgr;

import java.util.HashMap;

import app.bookshelf.folder.VoiceNotificationManager;

public class PlayStartTask implements Runnable {
    public final TtsPlayListener listener;

    public PlayStartTask(TtsPlayListener ttsPlayListener) {
        this.listener = ttsPlayListener;
    }

    @Override
    public void run() {
        // Without a player the engine failed to start, so the user is told and the loading dialog
        // is dismissed.
        if (TtsController.getPlayer(this.listener.controller) == null) {
            APP.showToast(R.string.tts_tip_init_tts_fail);
            APP.hideProgressDialog();
            return;
        }
        if (TtsController.getCallback(this.listener.controller) != null) {
            // The previous callback is told to stop before a new session takes over.
            TtsController.getCallback(this.listener.controller).onStop();
        }
        TaskMgr.getInstance().addFeatureTask(10);
        Config_Read readConfig = ConfigMgr.getInstance().getReadConfig();
        int netType = Device.getNetType();
        VoiceNotificationManager.getInstance().stopAndClear();
        PluginRely.startService(2, TtsController.getContext(this.listener.controller), null, "com.torbedor.ireader.voice.unregister");
        PluginRely.startService(1, TtsController.getContext(this.listener.controller), null, "com.torbedor.ireader.subscribe.clearnotification");
        String eventId = "bkmu13020101";
        // Mode 1 is MODE_ONLINE; only that mode combined with a net type of -1 takes the local
        // fallback branch below.
        if (readConfig.mTTSMode != 1 || netType != -1) {
            String lastVoiceId = readConfig.getTTSVoiceId();
            String lastVoiceName = readConfig.getTTSVoiceName();
            // The layout enters speech mode before the controller is configured and the player
            // started.
            TtsController.getLayout(this.listener.controller).startTTS();
            this.listener.controller.setTtsMode(readConfig.mTTSMode);
            this.listener.controller.setSpeed(readConfig.mTTSSpeed);
            this.listener.controller.setVoice(lastVoiceId);
            this.listener.controller.setVolume(100);
            TtsController.getPlayer(this.listener.controller).play();
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("tg", String.valueOf(readConfig.mTTSMode));
            arrayMap.put("set", String.valueOf(netType == 3 ? 1 : 2));
            arrayMap.put("val", String.valueOf(readConfig.mTTSSpeed));
            arrayMap.put("pos", String.valueOf(1));
            // Needs a host with a book attached, since the book id goes into the start event.
            arrayMap.put("bid", String.valueOf(TtsController.getHost(this.listener.controller).getBookItem().mBookID));
            BEvent.event("bkmu13", arrayMap);
            // The session start is an uptime timestamp taken right after play begins.
            TtsController.setSessionStart(this.listener.controller, SystemClock.uptimeMillis());
            MediaButtonReceiver.abortEnabled = true;
            // Failures to register the media button receiver are ignored so playback still goes
            // on.
            try {
                TtsController.getAudioManager(this.listener.controller).registerMediaButtonEventReceiver(TtsController.getMediaButtonComponent(this.listener.controller));
            } catch (Exception e) {
            }
            TtsController.getAudioManager(this.listener.controller).requestAudioFocus(this.listener.controller, 3, 1);
            TtsController.showNotificationOf(this.listener.controller);
            // With no stored voice name, the name is found by index, reading the voice id list and
            // name list as parallel arrays.
            if (TextUtils.isEmpty(lastVoiceName)) {
                // Mode 0 searches the local lists, any other mode the online lists.
                String[] onlineVoiceIds = readConfig.mTTSMode == 0 ? TtsController.getLocalVoiceIds(this.listener.controller) : TtsController.getOnlineVoiceIds(this.listener.controller);
                int i = 0;
                // The first matching id ends the task; if no id matches, the loop returns without
                // logging a name.
                while (true) {
                    int i2 = i;
                    if (i2 < onlineVoiceIds.length) {
                        if (onlineVoiceIds[i2].equals(lastVoiceId)) {
                            ArrayMap<String, String> arrayMap2 = new ArrayMap<>();
                            if (readConfig.mTTSMode == 0) {
                                // Writing the name field and reading it back through
                                // getTTSVoiceName gives the value that is then saved and logged.
                                readConfig.mTTSNameL = TtsController.getLocalVoiceNames(this.listener.controller)[i2];
                                lastVoiceName = readConfig.getTTSVoiceName();
                                readConfig.changeTTSVoiceNameLocalTo(lastVoiceName);
                                eventId = "bkmu13020101";
                            } else {
                                readConfig.mTTSNameO = TtsController.getOnlineVoiceNames(this.listener.controller)[i2];
                                lastVoiceName = readConfig.getTTSVoiceName();
                                readConfig.changeTTSVoiceNameOnlineTo(lastVoiceName);
                                // Online voices are logged under a separate event id.
                                eventId = "bkmu130202";
                            }
                            arrayMap2.put("val", lastVoiceName);
                            BEvent.event(eventId, arrayMap2);
                            return;
                        }
                        i = i2 + 1;
                    } else {
                        return;
                    }
                }
            } else {
                ArrayMap<String, String> arrayMap3 = new ArrayMap<>();
                arrayMap3.put("val", lastVoiceName);
                // A stored name is logged directly, with the online event id unless the mode is 0.
                if (readConfig.mTTSMode != 0) {
                    eventId = "bkmu130202";
                }
                BEvent.event(eventId, arrayMap3);
            }
        } else {
            // online mode is not usable here: play with the local voice instead
            if (TtsController.getCallback(this.listener.controller) != null) {
                // The callback is sent error code 0 before the local fallback starts.
                TtsController.getCallback(this.listener.controller).onError(0);
            }
            TtsController.getLayout(this.listener.controller).startTTS();
            // Mode is forced to 0, MODE_LOCAL, and the local voice id replaces whatever voice the
            // configured mode would use.
            this.listener.controller.setTtsMode(0);
            this.listener.controller.setSpeed(readConfig.mTTSSpeed);
            this.listener.controller.setVoice(readConfig.mTTSVoiceL);
            this.listener.controller.setVolume(100);
            TtsController.getPlayer(this.listener.controller).play();
            ArrayMap<String, String> arrayMap4 = new ArrayMap<>();
            arrayMap4.put("tg", String.valueOf(0));
            arrayMap4.put("bid", String.valueOf(TtsController.getHost(this.listener.controller).getBookItem().mBookID));
            arrayMap4.put("set", String.valueOf(0));
            BEvent.event("bkmu13", arrayMap4);
            TtsController.setSessionStart(this.listener.controller, SystemClock.uptimeMillis());
            MediaButtonReceiver.abortEnabled = true;
            try {
                TtsController.getAudioManager(this.listener.controller).registerMediaButtonEventReceiver(TtsController.getMediaButtonComponent(this.listener.controller));
            } catch (Exception e2) {
            }
            TtsController.getAudioManager(this.listener.controller).requestAudioFocus(this.listener.controller, 3, 1);
            TtsController.showNotificationOf(this.listener.controller);
            // Same name lookup as above, but over the local lists only, saving through the local
            // setter and logging the local event id.
            if (TextUtils.isEmpty(readConfig.getTTSVoiceName())) {
                for (int i = 0; i < TtsController.getLocalVoiceIds(this.listener.controller).length; i++) {
                    if (TtsController.getLocalVoiceIds(this.listener.controller)[i].equals(readConfig.mTTSVoiceL)) {
                        readConfig.mTTSNameL = TtsController.getLocalVoiceNames(this.listener.controller)[i];
                        String tTSVoiceName = readConfig.getTTSVoiceName();
                        readConfig.changeTTSVoiceNameLocalTo(tTSVoiceName);
                        HashMap<String, String> arrayMap5 = new HashMap<>();
                        arrayMap5.put("val", tTSVoiceName);
                        BEvent.event("bkmu13020101", arrayMap5);
                        return;
                    }
                }
                // No matching local id means nothing is logged.
                return;
            }
            HashMap<String, String> voiceNameMap = new HashMap<>();
            voiceNameMap.put("val", readConfig.getTTSVoiceName());
            BEvent.event("bkmu13020101", voiceNameMap);
        }
    }
}
