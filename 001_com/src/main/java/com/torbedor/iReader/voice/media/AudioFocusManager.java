/*
 * Pauses and resumes an IFocusPlayer in reaction to audio focus changes, phone call state and
 * headset unplugging. The constructor registers the call-state listener and the headset receiver
 * on the application context, and onDestroy undoes both, so each instance needs exactly one
 * onDestroy call. Audio focus is requested and abandoned separately through requestFocus and
 * releaseFocus. The pausedByCall and pausedByFocus flags record that this class itself paused
 * playback, and only those pauses are resumed automatically.
 */
package com.torbedor.iReader.voice.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.torbedor.iReader.app.IreaderApplication;

public class AudioFocusManager {

    public IFocusPlayer player;

    public AudioManager audioManager;

    private PhoneCallListener listener;

    /**
     * Only ringing and idle are handled, and the off-hook state changes nothing. Playback paused
     * on ringing therefore stays paused through an answered call until the line is idle again.
     */
    public class PhoneCallListener extends PhoneStateListener {
        public boolean pausedByCall;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (player.isPlaying()) {
                        player.pause();
                        pausedByCall = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // Phone idle. Resume if the call paused playback.
                    if (pausedByCall && !player.isPlaying()) {
                        player.start();
                        pausedByCall = false;
                    }
                    break;
            }
        }
    }


    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        public boolean pausedByFocus;

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // A gain restarts the player only when pausedByFocus is set, so playback the
                    // user had paused before losing focus stays paused.
                    if (!player.isPlaying()) {
                        if (pausedByFocus) {
                            player.start();
                            pausedByFocus = false;
                        }
                    }
                    break;
                // A change value of 0 stops instead of pausing and leaves pausedByFocus unset, so
                // a later gain does not restart playback.
                case 0:
                    if (player.isPlaying())
                        player.stop();
                    break;
                // Permanent and transient loss are treated alike: both pause and set the flag, so
                // either is resumed on the next gain.
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (player.isPlaying()) {
                        player.pause();
                        pausedByFocus = true;
                    }
                    break;
            }
        }
    };

    public AudioFocusManager(IFocusPlayer player) {
        this.player = player;
        Context context = IreaderApplication.getInstance();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        listener = new PhoneCallListener();
        mgr.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        registerBroadcast();
    }

    public BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // A missing extra defaults to 0 and is handled the same as an unplug.
                int state = intent.getIntExtra("state", 0);
                if (state == 0 && player.isPlaying()) {
                    player.pause();// 拔出耳机的时候暂停播放
                }
            }
        }
    };

    public void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        IreaderApplication.getInstance().registerReceiver(headsetReceiver, intentFilter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * a second call throws. Audio focus is not abandoned here.
     */
    public void onDestroy() {
        IreaderApplication.getInstance().unregisterReceiver(headsetReceiver);
        TelephonyManager mgr = (TelephonyManager) IreaderApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        mgr.listen(listener, PhoneStateListener.LISTEN_NONE);
    }

    public void releaseFocus() {
        audioManager.abandonAudioFocus(focusListener);
    }

    public void requestFocus() {
        // Requests lasting focus on the music stream. The returned grant result is not read, and
        // later changes reach the player only through focusListener.
        audioManager.requestAudioFocus(
                focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

}
