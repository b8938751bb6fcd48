/*
 * A SurfaceView that owns a MediaPlayer, plays one URI on its surface and implements
 * MediaController.MediaPlayerControl so a MediaController can drive it. setVideoURI or
 * setVideoPath stores the URI and calls openVideo, but a player is only built once both the URI
 * and a surface exist, so surfaceCreated calls openVideo again. The player prepares
 * asynchronously, and start and seekTo calls made before that are recorded in startWhenPrepared
 * and seekPosition and applied by internalPreparedListener. When the surface is destroyed the
 * player is released. The internal listeners update local state and then forward events to the
 * client listeners set through the setOn methods.
 */
package com.torbedor.ad.ui.video;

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

import java.io.IOException;

public class MediaView extends SurfaceView implements MediaController.MediaPlayerControl {

    public MediaController controller;
    public Context context;
    /**
     * Null until openVideo builds a player, and null again after stopPlayback or surfaceDestroyed
     * releases it; every control method checks it first.
     */
    public MediaPlayer mediaPlayer = null;
    public String tag = "MediaView";
    public Uri uri;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; openVideo returns early while it
     * is null.
     */
    public SurfaceHolder surfaceHolder = null;

    /**
     * Set true only by internalPreparedListener and reset to false by each openVideo; it gates
     * every player query, so nothing is asked of the player before preparation ends.
     */
    public boolean prepared;
    /**
     * Pending seek in milliseconds, stored while the player is not prepared and applied then
     * cleared by the prepared or surfaceChanged callback; 0 means no pending seek.
     */
    public int seekPosition;
    /**
     * Set by start() before preparation and cleared by pause(), setVideoURI or the prepared
     * callback once it actually starts playback.
     */
    public boolean startWhenPrepared;
    public MediaPlayer.OnCompletionListener completionListener;
    public MediaPlayer.OnPreparedListener preparedListener;
    public MediaPlayer.OnInfoListener infoListener;
    /**
     * Last percentage from the buffering callback, reset to 0 by openVideo for each new player.
     */
    public int bufferPercent;
    public MediaPlayer.OnErrorListener errorListener;

    public MediaView(Context context) {
        super(context);
        this.context = context;
        initVideoView();
    }

    public MediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initVideoView();
    }

    public MediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initVideoView();
    }


    /** 控制控件显示的回调函数 */
    public VisibilityListener visibilityListener = null;

    public interface VisibilityListener {
        void onHide();

        void onShow();
    }

    public final void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;
        // Registering the callback is what makes surfaceCreated call openVideo once the surface
        // exists.
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The view takes focus so that onKeyDown receives media keys.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * Clamps a desired size to a measure spec: for a desired 640 and a spec size of 480, AT_MOST
     * gives 480, EXACTLY gives 480 and UNSPECIFIED keeps 640.
     */
    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
        int result = desiredSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = desiredSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(desiredSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                break;
        }
        return result;
    }

    public final void openVideo() {
        if (uri == null || surfaceHolder == null) {
            // not ready for playback just yet, will try
            // again later
            return;
        }
        // Broadcasts a pause command to music services listening for this action before this view
        // starts producing audio.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        context.sendBroadcast(i);
        // Any earlier player is reset and released first, so at most one player is held at a time.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            // The info listener is read only here, so setOnInfoListener reaches only players built
            // by later openVideo calls; the same applies to internalBufferingListener.
            mediaPlayer.setOnInfoListener(infoListener);

            // Clearing prepared and the cached duration makes the control methods report idle
            // values until the new player is prepared.
            prepared = false;
            duration = -1;
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
            bufferPercent = 0;
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once; playback can only begin in internalPreparedListener.
            mediaPlayer.prepareAsync();

            // The controller is attached now but left disabled, because prepared is still false.
            attachMediaController();
        } catch (IOException ex) {
            // Failures to open are reported to the error listener: the player stays unprepared and
            // the control methods keep returning their idle values.
            new StringBuilder().append("Unable to open content: ").append(uri);
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException ex) {
            new StringBuilder().append("Unable to open content: ").append(uri);
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Hides the old controller before replacing it; the new one is wired up only if a player
     * already exists, otherwise openVideo wires it later.
     */
    public void setMediaController(MediaController controller) {
        if (this.controller != null) {
            this.controller.hide();
        }
        this.controller = controller;
        attachMediaController();
    }

    /**
     * Edits the existing layout params object, so the view must already have layout params, for
     * example from being added to a parent.
     */
    public void setVideoLayout(int width, int height) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        lp.height = height;
        lp.width = width;
        this.setLayoutParams(lp);
    }

    /**
     * A new URI drops any pending start and seek from the previous one before opening.
     */
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        startWhenPrepared = false;
        seekPosition = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * After this, mediaPlayer is null, so the control methods return idle values until a new
     * openVideo.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Does nothing without a surface; otherwise start() either plays at once or defers until
     * preparation ends.
     */
    public void resume() {
        if (surfaceHolder != null) {
            start();
        }
    }

    /**
     * Expects controller to be non-null; every caller in this class checks that first.
     */
    public final void toggleMediaControlsVisibility() {
        if (controller.isShowing()) {
            controller.hide();
        } else {
            controller.show();
        }
    }

    /**
     * The controller is connected only when both a player and a controller exist, and it is
     * enabled only once the player is prepared.
     */
    public final void attachMediaController() {
        if (mediaPlayer != null && controller != null) {
            controller.setMediaPlayer(this);
            // 有父控件时以父控件为锚点，否则以自身为锚点
            View anchorView = getParent() instanceof View ? (View) getParent() : this;
            controller.setAnchorView(anchorView);
            controller.setEnabled(prepared);
        }
    }


    // Mediaplayer

    public int duration; // 媒体文件的总长度

    /**
     * Reports 0 when there is no player; otherwise it returns the last value from the buffering
     * callback.
     */
    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercent;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Caches a positive duration: the first call after preparation asks the player, for example
     * 15000 ms, and later calls return the stored 15000. A result of 0 or less is requested again
     * on each call, and while unprepared it returns -1 and clears the cache.
     */
    @Override
    public int getDuration() {
        if (mediaPlayer != null && prepared) {
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        } else {
            duration = -1;
            return duration;
        }
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = (mediaPlayer != null) && prepared
                && mediaPlayer.isPlaying();
        return isPlaying;
    }

    /**
     * True whenever the player is prepared but not playing, including before the first start.
     */
    public boolean isReadyAndPaused() {
        return (mediaPlayer != null) && prepared
                && mediaPlayer.isPlaying() == false;
    }

    /**
     * Reports attach and detach to the visibility listener as show and hide events.
     */
    @Override
    public void onAttachedToWindow() {
        if (this.visibilityListener != null) {
            this.visibilityListener.onShow();
        }
        super.onAttachedToWindow();
    }


    @Override
    public void onDetachedFromWindow() {
        if (this.visibilityListener != null)
            this.visibilityListener.onHide();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys are never handled here and go straight to the
        // superclass.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (this.prepared && isKeyCodeSupported && mediaPlayer != null
                && controller != null) {
            // The headset-hook and media play/pause keys toggle playback.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    controller.show();
                } else {
                    start();
                    controller.hide();
                }

                return true;
            } else {
                // Media stop only pauses, and only while playing; any other supported key toggles
                // the controller.
                if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                        && mediaPlayer.isPlaying()) {
                    pause();
                    controller.show();
                } else {
                    toggleMediaControlsVisibility();
                }

            }
        }

        // Apart from play/pause, the key is still passed to the superclass even after it has been
        // handled above.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 视频画面的宽高值
     */
    public int videoWidth;
    /**
     * Video frame size in pixels, taken from the player on preparation and on size changes, and 0
     * until then; onMeasure uses it as the preferred size.
     */
    public int videoHeight;


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the video size only when the spec is UNSPECIFIED, and otherwise the
        // spec size.
        int w = getDefaultSize(videoWidth, widthMeasureSpec);
        int h = getDefaultSize(videoHeight, heightMeasureSpec);
        // The larger value becomes the width and the smaller the height, so a 1080 by 1920 result
        // is measured as 1920 wide and 1080 high.
        setMeasuredDimension(w > h ? w : h, w >= h ? h : w);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches toggle the controller only once playback is prepared.
        if (this.prepared && mediaPlayer != null && this.controller != null) {
            toggleMediaControlsVisibility();
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (this.prepared && mediaPlayer != null && this.controller != null) {
            toggleMediaControlsVisibility();
        }
        return false;
    }

    /**
     * Clearing startWhenPrepared also cancels a start requested before preparation ended.
     */
    @Override
    public void pause() {
        if (mediaPlayer != null && prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        startWhenPrepared = false;
    }


    // 封装好的方法定位到相应的位置
    @Override
    public void seekTo(int msec) {
        // Before preparation the position is only stored; the prepared or surfaceChanged callback
        // applies it.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            seekPosition = msec;
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            startWhenPrepared = false;
        } else {
            // 尚未准备好，准备完成后再开始播放
            startWhenPrepared = true;
        }
    }

    public int surfaceWidth;
    public int surfaceHeight;

    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        // A pending seek is applied here and the controller is shown only once the surface has the
        // same size as the video, which setFixedSize in the size and prepared callbacks brings
        // about.
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            surfaceWidth = w;
            surfaceHeight = h;
            boolean isValidState = (mediaPlayer != null && prepared
                    && videoWidth == w && videoHeight == h);
            if (isValidState) {
                if (seekPosition != 0) {
                    mediaPlayer.seekTo(seekPosition);
                    seekPosition = 0;
                }
                if (controller != null) {
                    controller.show();
                }
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            // Second entry point into openVideo: a URI set before the surface existed is opened
            // now.
            surfaceHolder = holder;
            openVideo();
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // after we return from this we can't use the surface any more
            surfaceHolder = null;
            // The player is released with the surface, so a new surface opens the video again
            // through surfaceCreated.
            if (controller != null)
                controller.hide();
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    };

    public MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            // A width or height of 0 means the video size is not known yet, so the surface buffer
            // is resized only when both are non-zero.
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
            }

        }
    };

    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    public MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {

            // prepared is set first so that isPlaying and getCurrentPosition below query the
            // player instead of returning idle values.
            prepared = true;
            if (preparedListener != null) {
                // Client listeners receive the mediaPlayer field, not the callback argument.
                preparedListener.onPrepared(mediaPlayer);
            }
            if (controller != null) {
                controller.setEnabled(true);
            }

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
                if (seekPosition != 0) {
                    mediaPlayer.seekTo(seekPosition);
                    seekPosition = 0;
                }

                if (startWhenPrepared) {
                    mediaPlayer.start();
                    startWhenPrepared = false;
                    if (controller != null) {
                        controller.show();
                    }
                } else if (!isPlaying() &&
                        (seekPosition != 0 || getCurrentPosition() > 0)) {
                    if (controller != null) {
                        // Show the media controls when we're paused into a video and make 'em
                        // stick.
                        controller.show(0);
                    }
                }

            } else {
                // With no video size, as for audio-only content, the pending seek and start are
                // applied without touching the surface or the controller.
                if (seekPosition != 0) {
                    mediaPlayer.seekTo(seekPosition);
                    seekPosition = 0;
                }

                if (startWhenPrepared) {
                    mediaPlayer.start();
                    startWhenPrepared = false;
                }
            }
        }
    };

    public MediaPlayer.OnCompletionListener internalCompletionListener = new MediaPlayer.OnCompletionListener() {
        // The controller is hidden before the client listener runs.
        public void onCompletion(MediaPlayer mp) {
            if (controller != null) {
                controller.hide();
            }
            if (completionListener != null) {
                completionListener.onCompletion(mediaPlayer);
            }
        }
    };


    public MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        // Returning true tells MediaPlayer that the error was handled, so the completion callback
        // is not invoked for it.
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            new StringBuilder().append("Error: ").append(framework_err).append(",")
                    .append(impl_err);

            if (controller != null) {
                controller.hide();
            }
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, framework_err, impl_err);
            }
            return true;
        }
    };

    public MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercent = percent;
        }
    };

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * A MediaController reads these three methods to decide which buttons to enable; false reports
     * that pausing and seeking are not supported.
     */
    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    /**
     * Replaces the internal listener with one that still records bufferPercent and then forwards
     * to the given listener, which may be null; only players built by later openVideo calls use
     * it.
     */
    public void setOnBufferingUpdateListener(
            final MediaPlayer.OnBufferingUpdateListener listener) {
        internalBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
                if (listener != null) {
                    listener.onBufferingUpdate(mp, percent);
                }
            }
        };
    }

    /**
     * The completion, error and prepared listeners are read when each event fires, so setting them
     * takes effect on the current player.
     */
    public void setOnCompletionListener(
            MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }
}
