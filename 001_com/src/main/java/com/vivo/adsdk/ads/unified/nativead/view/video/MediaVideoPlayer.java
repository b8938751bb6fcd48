package com.vivo.adsdk.ads.unified.nativead.view.video;

import android.media.MediaPlayer;
import android.view.Surface;

import com.vivo.adsdk.common.util.VOpenLog;

/**
 * Player engine on android.media.MediaPlayer; reports its events to the video callback.
 */
public class MediaVideoPlayer extends BaseVideoPlayer {
    private static final String TAG = "MediaVideoPlayer";
    private MediaPlayer player;

    private MediaPlayer player() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (videoCallback != null) {
                        videoCallback.onPrepared();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (videoCallback != null) {
                        videoCallback.onCompletion();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (videoCallback != null) {
                        videoCallback.onError(what, extra);
                    }
                    return true;
                }
            });
            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (videoCallback != null) {
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            videoCallback.onLoading();
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            videoCallback.onLoadEnd();
                        }
                    }
                    return false;
                }
            });
            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    if (videoCallback != null && width > 0 && height > 0) {
                        videoCallback.onInfo(width, height);
                    }
                }
            });
            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (videoCallback != null) {
                        videoCallback.onBufferingUpdate(percent);
                    }
                }
            });
            if (surface != null) {
                player.setSurface(surface);
            }
            if (videoCallback != null) {
                videoCallback.onInit();
            }
        }
        return player;
    }

    @Override
    public void setSurface(Surface surface) {
        super.setSurface(surface);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        try {
            player().setDataSource(videoPath);
        } catch (Exception e) {
            VOpenLog.w(TAG, "setVideoPath " + e.getMessage());
        }
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0L : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player == null ? 0L : player.getDuration();
    }

    @Override
    public void prepare() {
        try {
            player().prepareAsync();
        } catch (IllegalStateException e) {
            if (videoCallback != null) {
                videoCallback.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
            if (videoCallback != null) {
                videoCallback.onRelease();
            }
        }
    }

    @Override
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            if (videoCallback != null) {
                videoCallback.onPause();
            }
        }
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void start() {
        if (player != null) {
            player.start();
            if (videoCallback != null) {
                videoCallback.onStart();
            }
        }
    }

    /** startTime is the position in milliseconds to start from. */
    @Override
    public void start(long startTime) {
        if (player != null) {
            if (startTime > 0) {
                player.seekTo((int) startTime);
            }
            start();
        }
    }
}
