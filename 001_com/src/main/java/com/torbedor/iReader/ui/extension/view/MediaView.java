/*
 * Plays a video from a URI on this SurfaceView and lets an Android MediaController drive it.
 * setVideoURI stores the source and calls openVideo, but opening only goes ahead once
 * surfaceCreated has supplied a holder, so surfaceCreated calls openVideo again. Calls to start
 * and seekTo made before the asynchronous prepare finishes are kept in playPending and
 * seekPosition. They are replayed in onPrepared, or in surfaceChanged once the surface has taken
 * the video's size. surfaceDestroyed releases the player, and onMeasure shrinks one side so the
 * view keeps the video's aspect ratio.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.torbedor.iReader.tools.LOG;

/**
 * 基于SurfaceView的视频播放视图<br>
 */
public class MediaView extends SurfaceView implements
        MediaController.MediaPlayerControl {

    public String logTag = "MediaView";

    /**
     * Source to play; openVideo returns at once while this is null.
     */
    public Uri uri;

    /**
     * Cached length in milliseconds, where -1 means not yet known; openVideo sets it to -1, and so
     * does getDuration when called before preparation.
     */
    public int duration;

    /**
     * Size reported by the player, 0 until known; onMeasure and the size-match checks in
     * onPrepared and surfaceChanged compare against these.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Last size passed to surfaceChanged; a queued seek and start wait until this equals the video
     * size.
     */
    public int surfaceWidth;
    public int surfaceHeight;

    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; openVideo needs it to attach the
     * display.
     */
    public SurfaceHolder surfaceHolder = null;
    public MediaPlayer mediaPlayer = null;
    public MediaController mediaController;
    public MediaPlayer.OnCompletionListener completionListener;
    public MediaPlayer.OnPreparedListener preparedListener;
    public int bufferPercentage;
    /**
     * Seek requested before preparation, in milliseconds; 0 means no seek is queued, so a queued
     * seek to 0 is never replayed.
     */
    public int seekPosition;
    public MediaPlayer.OnErrorListener errorListener;
    /**
     * Set in onPrepared and cleared in openVideo; start, seekTo, pause, getDuration,
     * getCurrentPosition and isPlaying only reach the player while it is true.
     */
    public boolean prepared;
    /**
     * A start requested before the player could start; cleared once start runs or by pause.
     */
    public boolean playPending;
    public Context context;

    public VideoShowHideListener showHideListener = null;

    /**
     * Clears the queued start and seek so they are not applied to the new source. If the surface
     * does not exist yet, openVideo returns early and surfaceCreated opens the source later.
     */
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        playPending = false;
        seekPosition = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public final void openVideo() {
        if (uri == null || surfaceHolder == null) return;

        // 后台停止播放（如果正在播放）
        Intent stopIntent = new Intent("com.android.music.musicservicecommand");
        stopIntent.putExtra("command", "pause");
        context.sendBroadcast(stopIntent);

        // Each call builds a fresh player; the previous one is reset and released first so only
        // one player holds the surface.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            // prepared and duration are reset before prepareAsync, so callers see the new source
            // as unprepared until onPrepared fires.
            prepared = false;
            duration = -1;
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            bufferPercentage = 0;
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; the player reports readiness later through
            // internalPreparedListener.
            mediaPlayer.prepareAsync();
            // Binds the controller to the new player, disabled until prepared.
            attachMediaController();
        } catch (Exception ex) {
            LOG.E(logTag, "Unable to open content: " + uri);
            // A failure goes through the same path as player errors: the controller is hidden and
            // the external error listener is told. Then the half-built player, if one exists, is
            // released.
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {

        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

            // Sizes are read from the player rather than from the callback arguments. setFixedSize
            // makes the surface match the video so surfaceChanged can later see equal sizes; a 0
            // width or height leaves the surface unchanged.
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
            }
        }
    };

    /**
     * 准备completed。
     */
    public MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        // Applies the queued seek and start. When the video has a size, they run here only if the
        // surface already matches it; otherwise surfaceChanged applies the seek and start once the
        // surface reaches that size.
        public void onPrepared(MediaPlayer player) {
            prepared = true;

            // The external listener runs before the queued seek and start below and receives this
            // view's current player.
            if (preparedListener != null) preparedListener.onPrepared(mediaPlayer);


            if (mediaController != null) mediaController.setEnabled(true);

            videoWidth = player.getVideoWidth();
            videoHeight = player.getVideoHeight();

            if (videoWidth != 0 && videoHeight != 0) {

                getHolder().setFixedSize(videoWidth, videoHeight);

                if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {

                    if (seekPosition != 0) {

                        mediaPlayer.seekTo(seekPosition);
                        seekPosition = 0;
                    }

                    if (playPending) {
                        mediaPlayer.start();
                        playPending = false;

                        if (mediaController != null) mediaController.show();
                    } else if (!isPlaying() && (seekPosition != 0 || getCurrentPosition() > 0)) {
                        if (mediaController != null) mediaController.show(0);
                    }
                }
            } else {
                // With no video size, there is no surface size to wait for, so the queued seek and
                // start apply at once.
                if (seekPosition != 0) {

                    mediaPlayer.seekTo(seekPosition);
                    seekPosition = 0;
                }

                if (playPending) {
                    mediaPlayer.start();
                    playPending = false;
                }
            }
        }
    };

    public MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer player) {


            // The controller is hidden before the external listener is notified.
            if (mediaController != null) mediaController.hide();

            if (completionListener != null) completionListener.onCompletion(mediaPlayer);
        }
    };

    /**
     * 在错误设置
     */
    public MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        // Always returns true, whatever the external listener returns. MediaPlayer therefore
        // treats every error as handled and does not go on to call the completion listener.
        public boolean onError(MediaPlayer player, int framework_err, int impl_err) {

            LOG.E(logTag, "Error: " + framework_err + "," + impl_err);

            if (mediaController != null) mediaController.hide();

            if (errorListener != null) {
                if (errorListener.onError(mediaPlayer, framework_err, impl_err)) {
                    return true;
                }
            }

            return true;
        }
    };

    public MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

            bufferPercentage = percent;
        }
    };

    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            // Stored even when the player is not ready, so onPrepared can later compare against
            // the current surface size.
            surfaceWidth = width;
            surfaceHeight = height;

            // The pending seek and start are applied only after onPrepared has run and the surface
            // has taken the video's exact size.
            if (mediaPlayer != null && prepared && videoWidth == width && videoHeight == height) {

                if (seekPosition != 0) {
                    mediaPlayer.seekTo(seekPosition);
                    seekPosition = 0;
                }

                if (playPending) {
                    mediaPlayer.start();
                    playPending = false;
                }

                // The controller is shown each time prepared and size-matched state is reached
                // here.
                if (mediaController != null) mediaController.show();
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {

            // Opening waits for this callback because setDisplay needs a live surface.
            surfaceHolder = holder;
            openVideo();
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // The holder is dropped and the player released, so a later surfaceCreated reopens the
            // source from seekPosition, which is not saved here.
            surfaceHolder = null;
            if (mediaController != null) mediaController.hide();
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    };

    /**
     * Returns desiredSize limited by the parent's constraint. Example: desired 640 with AT_MOST
     * 500 gives 500, and with EXACTLY 500 gives 500 even if desired were 300.
     */
    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
        int result = desiredSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                /*
                 * Parent says we can be as big as we want. Just don't be larger
                 * than max size imposed on ourselves.
                 */
                result = desiredSize;
                break;

            case MeasureSpec.AT_MOST:
                /*
                 * Parent says we can be as big as we want, up to specSize. Don't
                 * be larger than specSize, and don't be larger than the max size
                 * imposed on ourselves.
                 */
                result = Math.min(desiredSize, specSize);
                break;

            case MeasureSpec.EXACTLY:
                // No choice. Do what we are told.
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * The push-buffer type is the legacy setting older platforms need for video surfaces. Focus is
     * requested so onKeyDown receives media keys.
     */
    public final void initView() {
        videoWidth = 0;
        videoHeight = 0;
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public MediaView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initView();
    }

    public MediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * 设置视频的比例大小
     *
     * @param width
     * @param height
     */
    public void setVideoScale(int width, int height) {

        // Sets width and height in pixels, overriding onMeasure's choice. The view must already
        // have layout params, that is, it must have been added to a parent.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        lp.width = width;
        setLayoutParams(lp);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Example: video 640x360 in an exact 1080x1920 space. 640*1920 is greater than 1080*360,
        // so height becomes 1080*360/640 = 607 and width stays 1080. Equal ratios leave both sides
        // unchanged.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys skip this block so the system still handles them. Other
        // keys act only once prepared, with a player and a controller present.
        if (prepared && keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL
                && mediaPlayer != null
                && mediaController != null) {

            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {

                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }

                // Play/pause is consumed here; stop and all other keys still fall through to super
                // after acting.
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    && mediaPlayer.isPlaying()) {

                pause();
                mediaController.show();
            } else {
                toggleMediaController();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Assumes mediaController is non-null; every caller checks before calling.
     */
    public final void toggleMediaController() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    /**
     * Returns false, so the touch toggles the controller without being consumed.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (prepared && mediaPlayer != null && mediaController != null) {
            toggleMediaController();
        }
        return false;
    }

    public boolean onTrackballEvent(MotionEvent ev) {
        if (prepared && mediaPlayer != null && mediaController != null) {
            toggleMediaController();
        }
        return false;
    }

    public final void attachMediaController() {


        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            // Anchors the controller to the parent when there is one, so it lays over the whole
            // container; it stays disabled until prepared.
            View anchorView = this.getParent() instanceof View ? (View) this .getParent() : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(prepared);
        }
    }

    public void setMediaController(MediaController controller) {
        // The outgoing controller is hidden before it is replaced.
        if (mediaController != null) mediaController.hide();

        mediaController = controller;
        attachMediaController();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Before preparation the request is only queued, and onPrepared or surfaceChanged replays it.
     */
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            playPending = false;
        } else {
            playPending = true;
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Cleared even when nothing was playing, which cancels a start queued before preparation.
        playPending = false;
    }

    /**
     * Caches the first positive duration from the player; before preparation it resets the cache
     * to -1. Example: a prepared 60-second clip returns 60000, and later calls return the cache
     * without asking the player.
     */
    public int getDuration() {
        if (mediaPlayer != null && prepared) {
            if (duration > 0) return duration;

            duration = mediaPlayer.getDuration();
            return duration;
        }

        duration = -1;
        return duration;
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null && prepared) return mediaPlayer.getCurrentPosition();

        return 0;
    }

    /**
     * Before preparation the position is queued, and a later call overwrites an earlier queued
     * one.
     */
    public void seekTo(int millisecond) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(millisecond);
        } else {
            seekPosition = millisecond;
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null && prepared) return mediaPlayer.isPlaying();

        return false;
    }

    /**
     * Last percent from bufferingListener, which openVideo resets to 0; returns 0 when there is no
     * player.
     */
    public int getBufferPercentage() {
        if (mediaPlayer != null) return bufferPercentage;

        return 0;
    }

    /**
     * MediaController reads these flags to decide which buttons to enable; here all three report
     * false.
     */
    public boolean canPause() {
        return false;
    }

    public boolean canSeekBackward() {
        return false;
    }

    public boolean canSeekForward() {
        return false;
    }

    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Stops and releases the player but leaves prepared and the queued flags unchanged; the next
     * openVideo builds a new player.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The optional listener hears when the view enters and leaves a window, before the
        // superclass handles it.
        if (showHideListener != null) showHideListener.onShow();
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (showHideListener != null) showHideListener.onHide();
        super.onDetachedFromWindow();
    }

    public void setVideoShowHideListener(VideoShowHideListener listener) {
        this.showHideListener = listener;
    }

    public interface VideoShowHideListener {
        void onShow();

        void onHide();
    }

}
