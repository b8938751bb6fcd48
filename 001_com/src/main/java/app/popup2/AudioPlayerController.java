/*
 * Plays an audio clip from a book through the shared SoundPlayer MediaPlayer and shows a floating
 * player view with play/pause and close buttons over the reader. playUrl starts a new clip: it
 * requests audio focus, registers a receiver for headset and phone events, and streams the file
 * through a LocalServer URL. The view is attached only once the player is prepared. play and
 * pause2 toggle playback together with the button icon, while the focus listener and the receiver
 * pause, duck or resume around other audio. release undoes all of this and runs on close,
 * completion, error and setup failure.
 */
package app.popup2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.AuidoView;
import com.torbedor.read.R;

import localserver.LocalServer;

import app.book.BaseBook;

import i8.SoundPlayer;

public class AudioPlayerController {
    /**
     * Fixed view id for the container. playUrl and release look it up under parentView to remove a
     * player view shown earlier.
     */
    public static int frameId = 2701234;
    public Activity activity;
    public ViewGroup parentView;
    public AudioManager audioManager;
    // 降低音量前保存的音量，-1 表示未保存
    public int savedVolume = -1;
    public AudioFocusListener focusListener;
    public FrameLayout container = null;
    /**
     * Despite its name, this is not playback state. It records whether the first headset broadcast
     * after registration has been seen, and playUrl resets it to false before each registration.
     */
    public boolean paused = false;
    public AuidoView audioView;
    /**
     * Guards release so the receiver is unregistered and focus abandoned only after playUrl
     * registered them. A second release in a row does nothing more here.
     */
    public boolean receiverRegistered = false;
    // 失去焦点时是否正在播放，重新获得焦点时据此决定是否恢复
    public boolean resumeOnFocusGain = false;
    public BaseBook host;
    /**
     * Set only in onPrepared. While a new clip prepares, it still holds the previous clip's
     * address (or null), so a repeated playUrl with the new address starts preparation again
     * instead of toggling.
     */
    public String currentUrl = null;

    /**
     * Notified with onShow when the player view is attached, and with onHide on every release.
     */
    public Callback callback = null;

    public interface Callback {
        void onShow();

        void onHide();
    }

    public final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // 注册后收到的第一条耳机广播为粘性广播，忽略
                if (!paused) {
                    paused = true;
                    return;
                }
                // A state of 0 means the headset was unplugged, so playback pauses. Plugging one
                // in changes nothing.
                int extra = intent.getIntExtra("state", -1);
                String name = intent.getStringExtra("name");
                if (extra == 0) {
                    pause2();
                }
            } else if (action.equals("android.intent.action.NEW_OUTGOING_CALL")
                    || action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                // Any outgoing call or phone state change pauses playback, and nothing here
                // resumes it when the call ends.
                pause2();
            }
        }
    };

    public AudioPlayerController(Activity activity, ViewGroup parentView, BaseBook host) {
        this.activity = activity;
        this.parentView = parentView;
        this.audioManager = (AudioManager) APP.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        this.focusListener = new AudioFocusListener();
        this.host = host;
        audioView = new AuidoView(activity);
        container = new FrameLayout(activity);
        container.setId(frameId);
    }


    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    // Ducking halves the music stream volume; for example, 7 becomes 3 through
                    // integer division. The savedVolume == -1 check keeps a repeated duck event
                    // from saving the already-halved value as the original.
                    if (SoundPlayer.getInstance().getMediaPlayer() != null && SoundPlayer.getInstance().getMediaPlayer().isPlaying() && savedVolume == -1) {
                        // 减小音量
                        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume / 2, 0);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // The playing state is read before pause2 runs, because after the pause
                    // isPlaying would report false.
                    resumeOnFocusGain = isPlaying();
                    pause2();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN: // 上升为永久焦点

                    // Regaining focus resumes playback only if it was playing when focus was lost.
                    if (resumeOnFocusGain) {
                        play();
                    }
                    resumeOnFocusGain = false;
                    // 恢复降低前的音量
                    if (savedVolume != -1) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                        savedVolume = -1;
                    }
                    break;
            }
        }
    }


    /**
     * 释放
     */
    public void release() {
        if (parentView.findViewById(frameId) != null) {
            View view = parentView.findViewById(frameId);
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }

        SoundPlayer.getInstance().release();

        if (receiverRegistered) {
            if (savedVolume != -1) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                savedVolume = -1;
            }
            audioManager.abandonAudioFocus(focusListener);
            APP.getAppContext().unregisterReceiver(headsetReceiver);
            receiverRegistered = false;
        }
        // Clearing currentUrl makes the next playUrl treat any address, including the one just
        // closed, as a new clip.
        currentUrl = null;
        if (callback != null) {
            callback.onHide();
        }
    }

    /**
     * 播放Audio
     */
    public void play() {
        if (SoundPlayer.getInstance().getMediaPlayer() != null) {
            if (!SoundPlayer.getInstance().getMediaPlayer().isPlaying()) {
                // Focus is requested only when a paused player is resumed. If focus is denied, a
                // toast is shown and the button icon stays unchanged.
                if (audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    APP.showToast(R.string.book_video_trun_off_other);
                    return;
                } else {
                    SoundPlayer.getInstance().getMediaPlayer().start();
                }
            }
        }
        if (audioView != null) {
            if (audioView.playButton != null) {
                audioView.playButton.setBackgroundResource(R.drawable.book_view_audio_pause);
            }
        }
    }

    /**
     * 暂停Audio
     */
    public void pause2() {
        if (SoundPlayer.getInstance().getMediaPlayer() != null) {
            if (SoundPlayer.getInstance().getMediaPlayer().isPlaying()) {
                SoundPlayer.getInstance().getMediaPlayer().pause();
            }
        }
        if (audioView != null) {
            if (audioView.playButton != null) {
                audioView.playButton.setBackgroundResource(R.drawable.book_view_audio_play);
            }
        }
    }

    /**
     * Volume keys adjust the music stream directly, showing the system volume UI, and return true
     * to consume the event. All other keys return false and are left to the caller.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                AudioManager mAudioManager=(AudioManager) activity.getSystemService(activity.AUDIO_SERVICE);
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                AudioManager mAudioManager2=(AudioManager) activity.getSystemService(activity.AUDIO_SERVICE);
                mAudioManager2.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns true for every key, so the caller treats all key-up events as consumed.
        return true;
    }


    public void playUrl(final String url) {
        // url must be non-null, since equals is called on it. When it matches the loaded clip, a
        // playing clip pauses and a paused one resumes through play without preparing again.
        if (url.equals(currentUrl) && isPlaying()) {
            pause2();
            return;
        } else if (url.equals(currentUrl)) {
            play();
            return;
        }
        // Any earlier player view is detached and the shared player released before the new clip,
        // so only one clip and one view exist at a time.
        if (parentView.findViewById(frameId) != null) {
            View view = parentView.findViewById(frameId);
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }

        SoundPlayer.getInstance().release();
        if (audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            APP.showToast(R.string.book_video_trun_off_other);
            return;
        }

        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        mediaFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        mediaFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Reset just before registering, so the receiver swallows the sticky headset broadcast
        // delivered on registration.
        paused = false;
        APP.getAppContext().registerReceiver(headsetReceiver, mediaFilter);
        receiverRegistered = true;

        LocalServer vpmanager = LocalServer.getInstance();
        // The clip is served through the local server, started with the book's delegate, and the
        // player reads it over HTTP with the path URL-encoded into the query.
        vpmanager.startServer(host.getDelegate(), 0);
        try {
            MediaPlayer mediaPlayer = SoundPlayer.getInstance().getMediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(activity,
                    Uri.parse(vpmanager.getBaseUrl() + "/?path=" + Util.urlEncode(url)));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    SoundPlayer.getInstance().getMediaPlayer().start();
                    currentUrl = url;

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER;

                    audioView.playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (SoundPlayer.getInstance().getMediaPlayer().isPlaying()) {
                                pause2();
                            } else {
                                play();
                            }
                        }
                    });

                    audioView.closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //关闭操作
                            release();
                        }
                    });

                    // audioView goes into the container only once across clips. The container
                    // itself is added to parentView again on each prepare, after playUrl removed
                    // it by frameId.
                    if (container.getChildCount() == 0) {
                        container.addView(audioView);

                    }
                    parentView.addView(container, params);

                    if (callback != null) {
                        callback.onShow();
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion and error both tear everything down through release, so the view
                    // disappears when a clip ends.
                    release();
                }
            });
            mediaPlayer.setOnErrorListener(new OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    release();
                    // Returning false makes MediaPlayer also call the completion listener, so
                    // release runs twice. The receiverRegistered check keeps the second run from
                    // unregistering again.
                    return false;
                }
            });

            // The call is asynchronous. The view is shown and currentUrl is set only in
            // onPrepared. Exceptions thrown while setting up the player are logged and the
            // audio focus and the receiver are released.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }

    }

    public boolean isPlaying() {
        return SoundPlayer.getInstance().isPlaying();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
