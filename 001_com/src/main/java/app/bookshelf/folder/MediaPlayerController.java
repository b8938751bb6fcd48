package app.bookshelf.folder;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.APP;

/**
 * The audio book player: one android MediaPlayer playing a chapter (play mode 0: its downloaded
 * file or its online stream), the chapter's free preview (mode 1) or a guide voice from the app's
 * assets (mode 2, "asset://name"). States: 0 stopped, 1 preparing, 3 playing, 4 paused. Positions
 * go to the callback in milliseconds, once a second while playing; preparing ends with
 * onSpeedChanged(duration).
 */
public class MediaPlayerController {
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    public static final int SOURCE_FILE = 0;
    public static final int SOURCE_ONLINE = 1;

    private static final String ASSET = "asset://";

    private final PlayerCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private int state = STATE_STOPPED;
    private int playMode;
    private int dataSourceType;
    private float speed = 1f;
    private float startPercent;
    private boolean playWhenReady = true;
    private String sourceInfo;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (player != null && state == STATE_PLAYING) {
                int duration = player.getDuration();
                int position = player.getCurrentPosition();
                callback.onProgressChanged(duration > 0 ? position * 100 / duration : 0, position, duration);
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final Runnable delayedPause = new Runnable() {
        @Override
        public void run() {
            pause();
        }
    };

    public MediaPlayerController(PlayerCallback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }

    public int getPlayStatus() {
        return state;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getDataSourceType() {
        return dataSourceType;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    /** A downloaded chapter file, or its stream when the path is a URL; starts at percent (0..1). */
    public void playSource(String path, String token, float percent) {
        open(0, path, percent, true);
    }

    public void playOnline(String url, String token, float speed, int startPercent, boolean paused) {
        this.speed = speed > 0 ? speed : this.speed;
        open(0, url, startPercent / 100f, !paused);
    }

    public void playPreview(String url, float percent) {
        open(1, url, percent, true);
    }

    public void playAsset(String url, boolean playWhenReady) {
        open(2, url, 0, playWhenReady);
    }

    private void open(int mode, String source, float percent, boolean playWhenReady) {
        release();
        playMode = mode;
        startPercent = percent;
        this.playWhenReady = playWhenReady;
        dataSourceType = source != null && (source.startsWith("http://") || source.startsWith("https://")) ? SOURCE_ONLINE : SOURCE_FILE;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> {
            // The end position first: the caller goes on to the next chapter only when it heard this one out.
            callback.onProgressChanged(100, mp.getDuration(), mp.getDuration());
            setState(STATE_STOPPED);
            callback.onCompletion();
        });
        player.setOnBufferingUpdateListener((mp, percentBuffered) -> callback.onBufferingChanged(percentBuffered));
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new Exception("media error " + what + "/" + extra));
            return true;
        });
        try {
            if (source != null && source.startsWith(ASSET)) {
                AssetFileDescriptor fd = APP.getAppContext().getAssets().openFd(source.substring(ASSET.length()));
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                player.setDataSource(source);
            }
            setState(STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            fail(e);
        }
    }

    private void onPrepared() {
        int duration = player.getDuration();
        if (startPercent > 0 && startPercent < 1) {
            player.seekTo((int) (duration * startPercent));
        }
        callback.onSpeedChanged(duration);
        if (playWhenReady) {
            player.start();
            setState(STATE_PLAYING);
            applySpeed();
            handler.post(progressTick);
        } else {
            setState(STATE_PAUSED);
        }
    }

    private void fail(Exception e) {
        release();
        setState(STATE_STOPPED);
        callback.onError(e);
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            callback.onPlayerStateChanged(newState);
        }
    }

    public void pause() {
        handler.removeCallbacks(delayedPause);
        if (player != null && state == STATE_PLAYING) {
            player.pause();
            handler.removeCallbacks(progressTick);
            setState(STATE_PAUSED);
        }
    }

    public void stop() {
        release();
        setState(STATE_STOPPED);
    }

    /** Forgets the current source without telling the listeners, before a new one is loaded. */
    public void resetSource() {
        release();
        state = STATE_STOPPED;
    }

    private void release() {
        handler.removeCallbacks(progressTick);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Goes to percent (0..1) of the chapter and plays on from there, a paused player too. */
    public void seekTo(float percent) {
        if (player != null && (state == STATE_PLAYING || state == STATE_PAUSED)) {
            player.seekTo((int) (player.getDuration() * percent));
            if (state == STATE_PAUSED) {
                player.start();
                setState(STATE_PLAYING);
                applySpeed();
                handler.post(progressTick);
            }
        }
    }

    /** Moves by offset milliseconds, within the chapter. */
    public void seekBy(int offset) {
        if (player != null && (state == STATE_PLAYING || state == STATE_PAUSED)) {
            int target = player.getCurrentPosition() + offset;
            player.seekTo(Math.max(0, Math.min(target, player.getDuration())));
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    /** Only a playing player takes the speed (setting it would start a paused one). */
    private void applySpeed() {
        if (player != null && state == STATE_PLAYING && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    /** Pauses after delay milliseconds (the sleep timer); 0 or less cancels a pending pause. */
    public void setPauseDelay(int delay) {
        handler.removeCallbacks(delayedPause);
        if (delay > 0) {
            handler.postDelayed(delayedPause, delay);
        }
    }
}
